/*
 * Dialog-themed screen that shows a new version's description and, on update, either installs a
 * downloaded APK or opens the store page. Each update tap with a positive triple value raises a
 * counter stored in preferences. Once that counter reaches triple, the store page opens instead of
 * the installer.
 */
package com.privefen.tienalmusic;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.view.View;

import com.privefen.tienalmusic.common.VelvanorPreferencesSetting;
import com.privefen.tienalmusic.data.VersionInfo;
import com.privefen.tienalmusic.tools.FileUtils;
import com.privefen.tienalmusic.views.velvanor.VelvanorTextView;
import com.velvanor.skin.loader.SkinManager;

import java.io.File;

/**
 * 功能：版本更新页面
 */
public class VersionUpdateActivity extends VelvanorActivity
        implements View.OnClickListener {

    private VelvanorTextView mContent;
    private VelvanorTextView mCancle;
    private VelvanorTextView mUpdate;

    private VersionInfo versionInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The theme has to be set before super.onCreate to take effect, so it is chosen here from
        // the skin's dark mode.
        if (SkinManager.getInstance().isDarkTheme()) {
            setTheme(R.style.DarkThemeThemeActivityDialog);
        } else {
            setTheme(R.style.AppThemeActivityDialog);
        }

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_version_update);

        mContent = (VelvanorTextView) findViewById(R.id.version_content);
        mUpdate = (VelvanorTextView) findViewById(R.id.version_update);
        mCancle = (VelvanorTextView) findViewById(R.id.version_cancle);

        // Only the description display checks for null; the update button expects versionInfo to
        // be present.
        versionInfo = (VersionInfo) getIntent().getSerializableExtra("versionInfo");
        if (versionInfo != null) {
            mContent.setText(versionInfo.description);
        }

        mUpdate.setOnClickListener(this);
        mCancle.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.version_cancle:

                finish();

                break;

            case R.id.version_update:

                // With triple 3, taps at counter 0, 1 and 2 raise it to 1, 2 and 3 and install;
                // the next tap sees 3 >= 3 and opens the store. Nothing here resets the counter.
                if ( versionInfo.triple > 0 ) {
                    VelvanorPreferencesSetting setting = VelvanorPreferencesSetting.getInstance();
                    int errorNum = setting.getVersionErrorNum();
                    if ( errorNum >= versionInfo.triple ) {
                        goToMarket(mActivity);
                        finish();
                        return;
                    } else {
                        errorNum++;
                        setting.setVersionErrorNum(errorNum);
                    }
                }

                // The APK is expected in the app directory and named by version code, e.g.
                // tienalmusic42.apk for versionCode 42.
                installApk( FileUtils.getAppDir()+ File.separator+"tienalmusic"+versionInfo.versionCode+".apk" );
                finish();

                break;

            default:

                break;
        }
    }

    /**
     * On a device without a store app, the exception is only logged.
     */
    public static void goToMarket(Context context) {
        Uri uri = Uri.parse("market://details?id=com.privefen.tienalmusic");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    private void installApk(String path) {

        File apkFile = new File(path);
        Uri uri;
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // From Android N, file URIs can't be shared with other apps, so a FileProvider content URI
        // with read permission is used; older releases take the file URI directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(mActivity,"com.velvanor.FileProvider", apkFile);//在AndroidManifest中的android:authorities值
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(apkFile);
        }
        intent.setDataAndType(uri,"application/vnd.android.package-archive");
        startActivity(intent);
    }

    /**
     * onCreate applies its own dialog theme, and this reports false to the base class.
     */
    @Override
    public boolean isCommonTheme() {
        return false;
    }
}
