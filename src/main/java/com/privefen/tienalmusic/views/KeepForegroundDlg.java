/*
 * Keeps one shared overlay view that can be shown in a separate window above other windows. The
 * single instance inflates the dialog layout once and prepares the window parameters. show adds
 * that view to the window manager and dismiss removes it, so the two calls must alternate.
 */
package com.privefen.tienalmusic.views;

import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privefen.tienalmusic.R;

import java.util.Timer;
import java.util.TimerTask;

/**
 * keep foreground Dialog class
 */

public class KeepForegroundDlg {
    public final static int AUDIO_TALK_DLG_TIMER = 0;
    private Context context;
    private static KeepForegroundDlg pThis;
    private WindowManager wm;
    private WindowManager.LayoutParams wmParams;
    private View mainview;
    private ProgressBar progressBar = null;
    private Timer timer = null;
    private TimerTask task = null;
    private int time = 0;
    private Drawable progressDrawable = null;
    private RelativeLayout volume_rl = null;
    private TextView time_tv;
    private int lastvolume = 0;
    private ImageView volume_iv;
    private boolean isShowing = false;

    /**
     * The context from the first getInstance call is kept for the life of the instance. The window
     * manager comes from the application context.
     */
    private KeepForegroundDlg(Context context) {
        this.context = context;
        mainview = View.inflate(this.context, R.layout.dlg_keep_foreground, null);
        wm = (WindowManager) this.context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        wmParams = new WindowManager.LayoutParams();
        // A phone-type window floats above ordinary app windows. FLAG_NOT_FOCUSABLE keeps key
        // input and focus with the windows behind, and the window wraps its content at the center
        // of the screen.
        wmParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        wmParams.format = PixelFormat.RGBA_8888;
        wmParams.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        wmParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        wmParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        wmParams.gravity = Gravity.CENTER;
    }

    /**
     * Synchronized so that concurrent first calls create only one instance. The context passed to
     * any later call is ignored.
     */
    public static synchronized KeepForegroundDlg getInstance(Context context) {
        if (pThis == null) {
            pThis = new KeepForegroundDlg(context);
        }
        return pThis;
    }

    /**
     * Adding a view that is already attached makes the window manager throw, so show must not be
     * called twice without dismiss in between.
     */
    public void show() {
        wm.addView(mainview, wmParams);
    }

    /**
     * Removing a view that is not attached throws IllegalArgumentException, so this should only
     * follow a show.
     */
    public void dismiss() {
        wm.removeView(mainview);
    }
}
