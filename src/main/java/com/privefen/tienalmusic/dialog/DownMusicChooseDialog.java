/*
 * Shows a bottom list with two download options, normal quality and high quality, the latter
 * marked with a VIP icon. When a row is picked it closes the dialog and passes that row's tag to
 * an OnDataClickListener.
 */
package com.privefen.tienalmusic.dialog;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.adapters.IconRightAdapter;
import com.privefen.tienalmusic.adapters.data.IconText;
import com.privefen.tienalmusic.listeners.OnDataClickListener;

import java.util.ArrayList;

/**
 * 下载选择对话框
 *
 */
public class DownMusicChooseDialog extends BottomListItemDialog implements AdapterView.OnItemClickListener {
    public static final int ACTION_DOWN_NORMAL = 0;
    public static final int ACTION_DOWN_HQ = 1;
    private IconRightAdapter mIconRightAdapter = null;
    private OnDataClickListener mDataClickListener = null;
    public DownMusicChooseDialog(Context context, OnDataClickListener l) {
        super(context, context.getString(R.string.choose_audio), null);
        ArrayList<IconText> data = new ArrayList<>();
        // The third argument becomes the item's tag, which is what the click reports.
        data.add(new IconText(context.getString(R.string.normal_audio), 0, ACTION_DOWN_NORMAL));
        data.add(new IconText(context.getString(R.string.pre_hq_audio), R.drawable.icon_vip_tag, ACTION_DOWN_HQ));
        mIconRightAdapter = new IconRightAdapter(context, data);
        this.setAdapter(mIconRightAdapter);

        mDataClickListener = l;
    }

    @Override
    public void onItemClick(AdapterView<?> l, View v, int position, long id) {
        // The dialog closes before the listener runs. The listener gets null as data, so the row's
        // tag, ACTION_DOWN_NORMAL or ACTION_DOWN_HQ, is the only value it receives.
        dismiss();
        if(mDataClickListener != null) {
            IconText item = (IconText) mIconRightAdapter.getItem(position);
            mDataClickListener.onDataClick(v, item.tag, null);
        }
    }
}
