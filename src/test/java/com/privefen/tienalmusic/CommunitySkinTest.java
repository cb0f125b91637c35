package com.privefen.tienalmusic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.privefen.tienalmusic.data.SkinInfo;
import com.velvanor.skin.loader.SkinManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Skins: the list from the server, download and apply one (the screens change colour), back to the default. */
@RunWith(RobolectricTestRunner.class)
public class CommunitySkinTest {

    /**
     * Counts every TextView in the tree whose current text colour equals color. There is no
     * visibility check, so hidden views count too.
     */
    private static int countTexts(View v, int color) {
        int n = 0;
        if (v instanceof TextView && ((TextView) v).getCurrentTextColor() == color) n++;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) n += countTexts(((ViewGroup) v).getChildAt(i), color);
        }
        return n;
    }

    /**
     * Casts every item to SkinInfo, so the adapter must hold only SkinInfo. Returns -1 when no
     * name matches exactly.
     */
    private static int position(ListAdapter ad, String name) {
        for (int i = 0; i < ad.getCount(); i++) if (name.equals(((SkinInfo) ad.getItem(i)).name)) return i;
        return -1;
    }

    /** The skins page, reached from the more tab, once the server's list is in. */
    private static GridView skinGrid(MainActivity main) throws Exception {
        main.findViewById(R.id.tab_more_iv).performClick();
        assertTrue(Host.idleUntil(() -> main.findViewById(R.id.more_change_skin_item) != null, 5000));
        main.findViewById(R.id.more_change_skin_item).performClick();
        assertTrue(Host.idleUntil(() -> main.findViewById(R.id.main_skin_gridview) != null, 5000));
        GridView grid = ((com.handmark.pulltorefresh.library.extras.PullToRefreshHeaderGridView)
                main.findViewById(R.id.main_skin_gridview)).getRefreshableView();
        // Waiting for Turquoise lets later position() calls find the row instead of returning -1.
        assertTrue(Host.idleUntil(() -> grid.getAdapter() != null && position(grid.getAdapter(), "Turquoise") >= 0, 10000));
        return grid;
    }

    @Test
    public void downloadApplyAndRestoreDefault() throws Exception {
        Host.startServer();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Host.idleFor(500);
        GridView grid = skinGrid(main);

        int turquoise = Color.parseColor("#00897b");
        View root = main.getWindow().getDecorView();
        // Nothing is turquoise before the skin is applied, so a later count above zero can only
        // come from the skin.
        assertEquals(0, countTexts(root, turquoise));
        ListAdapter ad = grid.getAdapter();
        // The adapter builds a fresh row because convertView is null, so the row's button listener
        // works without the row being on screen.
        ad.getView(position(ad, "Turquoise"), null, grid).findViewById(R.id.skin_item_down_button).performClick();
        assertTrue(Host.idleUntil(() -> SkinManager.getInstance().isExternalSkin(), 15000));
        // The skin flag can turn true before the views are repainted, so this extra idle lets the
        // recolouring run before counting.
        Host.idleFor(300);
        assertTrue(countTexts(root, turquoise) > 0);

        // The same button on the Default row switches back from the external skin.
        ad.getView(position(ad, "Default"), null, grid).findViewById(R.id.skin_item_down_button).performClick();
        assertTrue(Host.idleUntil(() -> !SkinManager.getInstance().isExternalSkin(), 10000));
        Host.idleFor(300);
        assertEquals(0, countTexts(root, turquoise));
        assertFalse(SkinManager.getInstance().isExternalSkin());
    }

    /** A skin's detail page opens from the list, shows the skin and settles (its layout does not loop). */
    @Test
    public void skinDetailOpensFromTheList() throws Exception {
        Host.startServer();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Host.idleFor(500);
        GridView grid = skinGrid(main);
        grid.performItemClick(null, position(grid.getAdapter(), "Turquoise"), 0);
        assertTrue(Host.idleUntil(() -> main.findViewById(R.id.skin_detail_name_tv) != null
                && "Turquoise".equals(((TextView) main.findViewById(R.id.skin_detail_name_tv)).getText().toString()), 5000));
    }
}
