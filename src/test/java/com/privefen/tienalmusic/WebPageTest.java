package com.privefen.tienalmusic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.privefen.tienalmusic.data.WebData;
import com.privefen.tienalmusic.fragments.WebFragment;
import com.privefen.tienalmusic.http.HttpUnit;
import com.privefen.tienalmusic.js.VelvanorJavaScriptInterface;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Web pages with the page's JavaScript bridge, help and about from the More page. */
@RunWith(RobolectricTestRunner.class)
public class WebPageTest {

    @Before
    public void setUp() throws Exception {
        Host.startServer();
    }

    static Intent nextWith(android.app.Activity from, Class<?> cls) throws Exception {
        Intent[] found = new Intent[1];
        Host.idleUntil(() -> {
            Intent i;
            while (found[0] == null && (i = shadowOf(from).getNextStartedActivity()) != null) {
                if (i.getComponent() != null && cls.getName().equals(i.getComponent().getClassName())) found[0] = i;
            }
            return found[0] != null;
        }, 5000);
        assertNotNull(cls.getSimpleName() + " not started", found[0]);
        return found[0];
    }

    @Test
    public void moreHelpShowsHelpPageWhoseBridgeSendsSignInToLoginWhenLoggedOut() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_more_iv).performClick();
        Host.idleFor(300);
        main.findViewById(R.id.more_help_item).performClick();
        Host.idleFor(300);
        WebFragment page = (WebFragment) main.getSupportFragmentManager().findFragmentByTag("WebFragment");
        assertNotNull(page);
        assertEquals(main.getString(R.string.help), page.getVelvanorTitleView().getTitle());
        WebView web = page.getView().findViewById(R.id.web_webview);
        assertEquals(HttpUnit.getHelpUrl(), shadowOf(web).getLastLoadedUrl());
        assertTrue(page(HttpUnit.getHelpUrl()).contains("<title>Help</title>"));

        // the page's script: myObj.qiandao1() (daily sign-in) and myObj.liuliang() (data plan page)
        VelvanorJavaScriptInterface bridge = (VelvanorJavaScriptInterface) shadowOf(web).getJavascriptInterface("myObj");
        bridge.qiandao1();
        nextWith(main, LoginActivity.class);
        bridge.liuliang();
        Intent flow = nextWith(main, WebActivity.class);
        WebActivity flowPage = Robolectric.buildActivity(WebActivity.class, flow).setup().get();
        WebView flowWeb = flowPage.findViewById(R.id.web_webview);
        assertEquals(HttpUnit.getFlowUrl(), shadowOf(flowWeb).getLastLoadedUrl());
        assertTrue(page(HttpUnit.getFlowUrl()).contains("<title>Data plan</title>"));
    }

    @Test
    public void memberPagePayBridgeKeepsItsOwnSiteAndSendsOtherLinksOut() throws Exception {
        FPActivity fp = Robolectric.buildActivity(FPActivity.class).setup().get();
        WebView web = fp.findViewById(R.id.web_webview);
        String own = shadowOf(web).getLastLoadedUrl().replaceFirst("mobilePage\\.htm.*", "rules.htm");
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, own);
        assertEquals(own, shadowOf(web).getLastLoadedUrl());
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://www.example.org/");
        assertEquals(own, shadowOf(web).getLastLoadedUrl());
        Intent out = shadowOf(fp).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, out.getAction());
        assertEquals("https://www.example.org/", out.getDataString());
    }

    /** The page at the app's address, as the stand-in server answers it (200). */
    static String page(String url) throws Exception {
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(HttpUnit.serverUrl(url)).openConnection();
        assertEquals(200, c.getResponseCode());
        try (java.io.InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), "UTF-8");
        }
    }

    @Test
    public void moreAboutShowsAppNameAndVersion() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_more_iv).performClick();
        Host.idleFor(300);
        // the manifest's versionName
        assertEquals("V1.0", ((TextView) main.findViewById(R.id.more_check_version_new_tv)).getText().toString());
        main.findViewById(R.id.more_about_item).performClick();
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class, nextWith(main, AboutUsActivity.class)).setup().get();
        assertEquals(about.getString(R.string.app_name) + "V1.0",
                ((TextView) about.findViewById(R.id.about_version_tv)).getText().toString());
    }

    @Test
    public void webPageWithoutAddressSaysDataErrorAndCloses() throws Exception {
        WebData data = new WebData();
        data.webTitle = "News";
        WebActivity web = Robolectric.buildActivity(WebActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WebActivity.class).putExtra("WebData", data)).setup().get();
        Host.idleFor(200);
        assertTrue(web.isFinishing());
        assertEquals(web.getString(R.string.data_error), AccountTest.toast());
    }
}
