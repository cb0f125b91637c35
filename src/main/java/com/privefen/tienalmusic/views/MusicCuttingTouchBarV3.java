/*
 * Lets a user pick a clip out of an audio file while it plays: a MediaPlayer plays the file at
 * path, and a handler message repeated each second moves a slider along a track. The caller sets
 * the path and calls prepareMp3 or dragPlay; the async prepare then calls setDuration, which sizes
 * the track. Successive startPlay calls walk a state machine: NORMAL starts playback, PLAYING
 * marks the clip start and shows the right handle, and START stops playback and reports the clip.
 * Dragging the left handle seeks, dragging the right handle moves the clip end, and onDestroy
 * cancels timers and releases the player.
 */
package com.privefen.tienalmusic.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.privefen.tienalmusic.R;

import java.io.IOException;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.TimeZone;

public class MusicCuttingTouchBarV3  extends RelativeLayout {

    /**
     * Shortest clip in milliseconds that startPlay accepts; the check uses <=, so a clip of
     * exactly 5000 ms is refused.
     */
    private static final int MIN_TIME = 5 * 1000;

    private TextView tvStartView;
    private TextView tvEndView;
    private RelativeLayout sliderLayout;
    private ImageView leftView;
    private ImageView rightView;
    private LinearLayout lineLayout;

    private Drawable mLeftIcon;
    private int mLeftPadding;
    private Drawable mRighttIcon;
    private int mRiftPadding;
    private int mLineHeight;
    private int mTextSize;
    private int mSlideBack;

    /**
     * Clip bounds in milliseconds of playback position, shared by the handler, the touch listeners
     * and startPlay; flush sets both to 0.
     */
    private int startTime;
    private int endTime;
    private View view;
    private boolean isPlaying;
    private MediaPlayer mMediaPlayer;
    private boolean isShowTextView = true;

    private double maxX;
    private double minX;
    /**
     * Pixel width of the track: screen width minus the two label widths, set in setDuration and 0
     * until then.
     */
    private double totalWidth;
    /**
     * Screen width in pixels from the display metrics, used instead of this view's own measured
     * width.
     */
    private int width;
    private int duration;


    /**
     * Widths of the start and end labels, read in setDuration; they stay 0 when the labels are
     * hidden.
     */
    private int leftMargin;
    private int rightMargin;

    private String path;

    private int centerLeft, centerRight, viewLeft, viewRight, rightRight, rightLeft, leftLeft, leftRight;

    /**
     * Playback states stepped forward by startPlay; dragPlay sets PLAYING again.
     */
    public final static int STATE_NORMAL = 10;
    public final static int STATE_START = 11;
    public final static int STATE_END = 12;
    public final static int STATE_PLAYING = 13;

    /**
     * what codes for the two repeating one-second updates: LEFT moves the slider with playback,
     * RIGHT widens it while a clip is being marked.
     */
    public final static int MSG_MOVE_LEFT = 1;
    public final static int MSG_MOVE_RIGHT = 2;

    private int state = STATE_NORMAL;

    /**
     * Handler created on the constructing thread's looper, so the updates run on that thread. Each
     * matched message reschedules itself one second later, which keeps the loop alive; a message
     * that no longer matches the state is not resent, so the loop ends once the state changes.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (state == STATE_PLAYING && msg.what == MSG_MOVE_LEFT) {
                moveLeft();
                if (isShowTextView)
                    tvStartView.setText(formatTime(mMediaPlayer.getCurrentPosition()));
                handler.sendEmptyMessageDelayed(MSG_MOVE_LEFT, 1000);
            } else if (state == STATE_START && msg.what == MSG_MOVE_RIGHT) {
                moveRight();
                if (isShowTextView)
                    tvStartView.setText(formatTime(mMediaPlayer.getCurrentPosition()));
                handler.sendEmptyMessageDelayed(MSG_MOVE_RIGHT, 1000);

            } else {
                handler.removeMessages(MSG_MOVE_LEFT);
            }
        }
    };

    /**
     * Receives clip updates in milliseconds, the finished clip in seconds, and the PLAYING state
     * after a drag; every call site checks it for null.
     */
    private OnMusicInterceptListener listener;
    private int currrentTime;

    public MusicCuttingTouchBarV3(Context context) {
        super(context);
        init(context, null);
    }

    public MusicCuttingTouchBarV3(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public MusicCuttingTouchBarV3(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public void setListener(OnMusicInterceptListener listener) {
        this.listener = listener;
    }


    /**
     * Reads the styled attributes with their defaults, then builds the children in code: a start
     * label on the left, an end label on the right, and between them a track holding a thin gray
     * line and the slider. The slider holds the left handle, the right handle and the colored clip
     * bar between them; the right handle and bar start invisible and show only while a clip is
     * marked.
     */
    private void init(Context ctx, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray typedArray = ctx.obtainStyledAttributes(attrs, R.styleable.MusicCuttingTouchBar);
            mLineHeight = typedArray.getDimensionPixelOffset(R.styleable
                    .MusicCuttingTouchBar_lineHeight, 22);
            mLeftPadding = typedArray.getDimensionPixelOffset(R.styleable
                    .MusicCuttingTouchBar_leftPadding, 0);
            mRiftPadding = typedArray.getDimensionPixelOffset(R.styleable.MusicCuttingTouchBar_riftPadding, 0);
            mLeftIcon = typedArray.getDrawable(R.styleable.MusicCuttingTouchBar_LeftIcon);
            mRighttIcon = typedArray.getDrawable(R.styleable.MusicCuttingTouchBar_RightIcon);
            mTextSize = typedArray.getDimensionPixelSize(R.styleable.MusicCuttingTouchBar_textsize, 12);
            mSlideBack = typedArray.getColor(R.styleable.MusicCuttingTouchBar_slideBackground, 31710);
            isShowTextView = typedArray.getBoolean(R.styleable.MusicCuttingTouchBar_show_time_textview, true);
            typedArray.recycle();
        }
        // Screen width is taken here because the view may not be measured yet; setDuration later
        // subtracts the label widths from it.
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);
        width = dm.widthPixels;
        setBackgroundColor(0x0fffffff);
        if (isShowTextView) {
            tvStartView = new TextView(ctx);
            tvStartView.setId(R.id.music_intercept_start);
            tvStartView.setPadding(mLeftPadding, 0, 10, 0);
            tvStartView.setTextColor(0xff000000);
            tvStartView.setTextSize(mTextSize);
            tvStartView.setText("00:00");
            RelativeLayout.LayoutParams layoutParams = new
                    RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(ALIGN_PARENT_LEFT);
            layoutParams.addRule(CENTER_VERTICAL);
            addView(tvStartView, layoutParams);

            tvEndView = new TextView(ctx);
            tvEndView.setTextSize(mTextSize);
            tvEndView.setId(R.id.music_intercept_end);
            tvEndView.setPadding(10, 0, mRiftPadding, 0);
            tvEndView.setText("00:00");
            RelativeLayout.LayoutParams layoutParams2 = new
                    RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams2.addRule(ALIGN_PARENT_RIGHT);
            layoutParams2.addRule(CENTER_VERTICAL);
            addView(tvEndView, layoutParams2);
        }

        RelativeLayout timeLineLayout = new RelativeLayout(ctx);
        RelativeLayout.LayoutParams timeParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Without labels the track has no side views to sit between, so it is pinned to the
        // parent's left edge.
        if (isShowTextView) {
            timeParams.addRule(LEFT_OF, tvEndView.getId());
            timeParams.addRule(RIGHT_OF, tvStartView.getId());
        } else {
            timeParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        }
        addView(timeLineLayout, timeParams);

        LinearLayout middleLayout = new LinearLayout(ctx);
        middleLayout.setBackgroundColor(0xffe5e5e5);
        RelativeLayout.LayoutParams lineParams = new
                RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, 2);
        lineParams.addRule(CENTER_VERTICAL);
        timeLineLayout.addView(middleLayout, lineParams);

        sliderLayout = new RelativeLayout(ctx);
        // The slider starts at its content width; setDuration, the touch listeners, moveLeft and
        // moveRight later set its width and leftMargin directly.
        RelativeLayout.LayoutParams paramsRelative = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        paramsRelative.addRule(ALIGN_PARENT_LEFT);
        timeLineLayout.addView(sliderLayout, paramsRelative);

        leftView = new ImageView(ctx);
        leftView.setId(R.id.music_intercept_left);
        leftView.setScaleType(ImageView.ScaleType.CENTER);
        leftView.setImageDrawable(mLeftIcon);
        leftView.setOnTouchListener(leftTouchListener);
        RelativeLayout.LayoutParams paramsLeft = new
                RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        paramsLeft.addRule(ALIGN_PARENT_LEFT);
        paramsLeft.addRule(CENTER_VERTICAL);
        sliderLayout.addView(leftView, paramsLeft);

        rightView = new ImageView(ctx);
        rightView.setId(R.id.music_intercepte_right);
        rightView.setOnTouchListener(rightTouchListener);
        rightView.setScaleType(ImageView.ScaleType.CENTER);
        rightView.setImageDrawable(mRighttIcon);
        RelativeLayout.LayoutParams paramsRight = new
                RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        paramsRight.addRule(ALIGN_PARENT_RIGHT);
        paramsRight.addRule(CENTER_VERTICAL);
        sliderLayout.addView(rightView, paramsRight);
        // INVISIBLE rather than GONE keeps the handle in layout, so its width is measured and
        // setDuration can include it in the slider's starting width.
        rightView.setVisibility(INVISIBLE);

        lineLayout = new LinearLayout(ctx);
        lineLayout.setGravity(Gravity.CENTER_VERTICAL);
        RelativeLayout.LayoutParams lineLayoutParams = new
                RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // The bar fills the space between the two handles, so widening the slider widens the bar.
        lineLayoutParams.addRule(RIGHT_OF, leftView.getId());
        lineLayoutParams.addRule(LEFT_OF, rightView.getId());
        sliderLayout.addView(lineLayout, lineLayoutParams);
        view = new View(ctx);
        view.setBackgroundColor(mSlideBack);
        LinearLayout.LayoutParams lineParam = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, mLineHeight);
        lineLayout.addView(view, lineParam);
        lineLayout.setVisibility(INVISIBLE);
    }

    /**
     * Only stores the path; prepareMp3 reads it, so it must be set first.
     */
    public void setPath(String path) {
        this.path = path;
    }

    /**
     * A null player means prepareMp3 has not run or failed, so a toast asks the user to wait and
     * nothing changes. Each call moves one state forward; in STATE_END no case matches and the
     * call does nothing.
     */
    public void startPlay() {
        if (mMediaPlayer == null) {
            Toast.makeText(getContext(), "正在加载歌曲，请稍后", Toast.LENGTH_SHORT).show();
            return;
        }

        switch (state) {
            case STATE_NORMAL:
                mMediaPlayer.start();
                state = STATE_PLAYING;
                lineLayout.setVisibility(INVISIBLE);
                rightView.setVisibility(INVISIBLE);
                handler.sendEmptyMessageDelayed(MSG_MOVE_LEFT, 1000);
                break;
            case STATE_PLAYING:
                // The clip starts at the current playback position with zero length;
                // MSG_MOVE_RIGHT then grows endTime each second as playback continues.
                startTime = mMediaPlayer.getCurrentPosition();
                endTime = startTime;
                if (listener != null) {
                    listener.onUpdate(startTime, endTime);
                }
                state = STATE_START;
                lineLayout.setVisibility(View.VISIBLE);
                rightView.setVisibility(VISIBLE);
                handler.sendEmptyMessageDelayed(MSG_MOVE_RIGHT, 1000);
                break;
            case STATE_START:
                if (endTime - startTime <= MIN_TIME) {
                    Toast.makeText(getContext(), "剪切时间不能过小，无法剪切", Toast.LENGTH_SHORT).show();
                    return;
                }
                state = STATE_END;
                // Timers are cancelled before stop so no queued update reads the position of a
                // stopped player.
                handler.removeCallbacksAndMessages(null);
                mMediaPlayer.stop();
                if (listener != null) {
                    // Times are reported in whole seconds by integer division, e.g. 12345 ms
                    // becomes 12.
                    listener.onFinish(startTime / 1000, endTime / 1000);
                }
                break;
        }
    }


    public int getState() {
        return state;
    }


    public void pausePlay() {
        if (mMediaPlayer == null) {
            Toast.makeText(getContext(), "正在加载歌曲，请稍后", Toast.LENGTH_SHORT).show();
            return;
        }
        mMediaPlayer.pause();
        isPlaying = false;
    }

    /**
     * margin is the slider's left offset in pixels. With no player this only starts preparing and
     * the drag is not applied. Otherwise the position is duration * margin / (totalWidth - two
     * handle widths): duration 200000 ms, track 1000 px, handles 50 px, margin 450 gives 200000 *
     * 450 / 900 = 100000 ms.
     */
    public void dragPlay(int margin) {
        if (mMediaPlayer == null)
            prepareMp3();
        else {
            double rightClickWidthSum = mMediaPlayer.getDuration() * margin;
            double leftClickWidthSum = totalWidth - leftView.getWidth() * 2;
            // After stop() the player must be prepared again before start() works, so in STATE_END
            // it is prepared synchronously here; on failure nothing else changes.
            if (state == STATE_END) {
                try {
                    mMediaPlayer.prepare();
                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                }
            }
            mMediaPlayer.start();
            mMediaPlayer.seekTo((int) (rightClickWidthSum / leftClickWidthSum));
            // Any marked clip is dropped from view: state returns to PLAYING and the right handle
            // and bar hide again.
            state = STATE_PLAYING;
            lineLayout.setVisibility(INVISIBLE);
            rightView.setVisibility(INVISIBLE);
            handler.sendEmptyMessageDelayed(MSG_MOVE_LEFT, 1000);
            if (listener != null)
                listener.onStateUpdate(state);
        }

    }

    /**
     * Pending messages are removed first because the handler calls into the player, which is null
     * after this.
     */
    public void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    /**
     * An empty path returns with no player, so startPlay and pausePlay keep showing the loading
     * toast. Preparation is asynchronous; setDuration runs only when it completes, so until then
     * duration and totalWidth stay 0.
     */
    public void prepareMp3() {
        try {
            if (TextUtils.isEmpty(path))
                return;
            mMediaPlayer = new MediaPlayer();
            mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    setDuration(mMediaPlayer.getDuration());
                }
            });
            mMediaPlayer.setDataSource(path);
            mMediaPlayer.prepareAsync();
        } catch (IOException e1) {
            e1.printStackTrace();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    /**
     * Needs the children laid out, since the label and handle widths read here are 0 before that.
     * Example: screen 1080 px with two 90 px labels gives a 900 px track. The slider is then
     * collapsed to just its two handles, keeping its current left offset.
     */
    public void setDuration(int duration) {
        this.duration = duration;
        if (isShowTextView) {
            tvStartView.setText("00:00");
            tvEndView.setText(formatTime(duration));
            leftMargin = tvStartView.getWidth();
            rightMargin = tvEndView.getWidth();
        }

        totalWidth = width - leftMargin - rightMargin;
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) sliderLayout.getLayoutParams();
        maxX = totalWidth * 1.0;
        minX = totalWidth * 0.1;
        params.width = leftView.getWidth() + rightView.getWidth();
        sliderLayout.setLayoutParams(params);
    }

    /**
     * Resizes the slider to move the clip end. Returning true consumes the whole gesture so MOVE
     * and UP events keep arriving.
     */
    private View.OnTouchListener rightTouchListener = new View.OnTouchListener() {
        private int lastX;

        @Override
        public boolean onTouch(View v, MotionEvent motionEvent) {
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Stops the one-second widening so the timer does not resize the slider while
                    // the user drags it.
                    handler.removeMessages(MSG_MOVE_RIGHT);
                    lastX = (int) motionEvent.getRawX();
                    break;
                case MotionEvent.ACTION_MOVE:
                    int dx = (int) motionEvent.getRawX() - lastX;
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) sliderLayout.getLayoutParams();
                    int newWidth = params.width + dx;
                    // Widths from two handle widths up to, but not including, totalWidth minus two
                    // handle widths are accepted; outside that the move is ignored but lastX still
                    // advances.
                    if (newWidth >= leftView.getWidth() * 2 && newWidth < totalWidth - leftView.getWidth() * 2) {
                        params.width = newWidth;
                        sliderLayout.setLayoutParams(params);
                    }
                    lastX = (int) motionEvent.getRawX();
                    break;
                case MotionEvent.ACTION_UP:
                    RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) sliderLayout.getLayoutParams();
                    int marginLeft = leftView.getWidth() * 2;
                    int marginRight = params2.leftMargin;
                    int waveWidth = params2.width;
                    // The selected end in pixels is the slider's left offset plus its width minus
                    // both handles. It is converted to milliseconds with the same ratio as dragPlay.
                    int clickWidth = marginRight + waveWidth - marginLeft;
                    double rightClickWidthSum = duration * clickWidth;
                    double leftClickWidthSum = totalWidth - leftView.getWidth() * 2;
                    // Example: duration 200000 ms, left offset 300 px, width 400 px, 50 px
                    // handles, 1000 px track: 300 + 400 - 100 = 600 px, and 200000 * 600 / 900 =
                    // 133333 ms.
                    endTime = (int) (rightClickWidthSum / leftClickWidthSum);

                    if (state == STATE_END) {
                        try {
                            mMediaPlayer.prepare();
                        } catch (IOException e) {
                            e.printStackTrace();
                            break;
                        }
                    }
                    // Playback resumes at the new end and MSG_MOVE_RIGHT restarts, so moveRight
                    // keeps extending endTime from there.
                    mMediaPlayer.start();
                    mMediaPlayer.seekTo(endTime);
                    if (isShowTextView)
                        tvStartView.setText(formatTime(mMediaPlayer.getCurrentPosition()));
                    handler.sendEmptyMessageDelayed(MSG_MOVE_RIGHT, 1000);
                    if (listener != null) {
                        listener.onUpdate(startTime, endTime);
                    }
                    break;
                default:
                    break;
            }
            return true;
        }
    };




    /**
     * Sets the slider width to the handles plus the elapsed clip scaled to the track: track 900
     * px, duration 200000 ms, clip 20000 ms gives 90 px, so width 190 px with 50 px handles.
     * Widths that would be negative or exceed totalWidth are skipped, but endTime and the listener
     * are still updated.
     */
    private void moveRight() {
        endTime = mMediaPlayer.getCurrentPosition();
        int rightClickWidthSum = (int) ((totalWidth - leftView.getWidth() * 2) * (endTime - startTime) / (double) duration);
        if (rightClickWidthSum >= 0 && rightClickWidthSum + leftView.getWidth() * 2 <= totalWidth) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) sliderLayout.getLayoutParams();
            params.width = rightClickWidthSum + leftView.getWidth() * 2;
            sliderLayout.setLayoutParams(params);
        }
        if (listener != null) {
            listener.onUpdate(startTime, endTime);
        }
    }


    /**
     * Places the slider's left offset at the playback position scaled to the track: track 900 px,
     * duration 200000 ms, position 50000 ms gives 225 px; values outside 0 to the track length are
     * skipped.
     */
    private void moveLeft() {
        int leftClickWidthSum = (int) ((totalWidth - leftView.getWidth() * 2) * mMediaPlayer.getCurrentPosition() / (double) duration);
        if (leftClickWidthSum >= 0 && leftClickWidthSum <= totalWidth - leftView.getWidth() * 2) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) sliderLayout.getLayoutParams();
            params.leftMargin = leftClickWidthSum;
            sliderLayout.setLayoutParams(params);
        }
    }

    /**
     * Drags the whole slider to choose where playback resumes; any marked clip is cleared.
     */
    private View.OnTouchListener leftTouchListener = new OnTouchListener() {
        private int lastX;

        @Override
        public boolean onTouch(View v, MotionEvent motionEvent) {
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Both timers stop and the clip is reset to 0, 0 so the listener sees an empty
                    // clip during the drag.
                    handler.removeMessages(MSG_MOVE_RIGHT);
                    handler.removeMessages(MSG_MOVE_LEFT);
                    flush();
                    lastX = (int) motionEvent.getRawX();
                    if (listener != null) {
                        listener.onUpdate(startTime, endTime);
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    lineLayout.setVisibility(INVISIBLE);
                    rightView.setVisibility(INVISIBLE);
                    int dx = (int) motionEvent.getRawX() - lastX;
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) sliderLayout.getLayoutParams();
                    int newMargin = params.leftMargin + dx;
                    // Collapses the slider to the two handles, using the left handle's width for
                    // both, since the bar is hidden while dragging.
                    params.width = leftView.getWidth() * 2;

                    // Offsets from 0 up to, but not including, the track length minus the handles
                    // are accepted.
                    if (newMargin >= 0 && newMargin < totalWidth - leftView.getWidth() * 2) {
                        params.leftMargin = newMargin;
                        sliderLayout.setLayoutParams(params);
                    }
                    lastX = (int) motionEvent.getRawX();
                    break;
                case MotionEvent.ACTION_UP:
                    if (isShowTextView && mMediaPlayer != null)
                        tvStartView.setText(formatTime(mMediaPlayer.getCurrentPosition()));
                    RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) sliderLayout.getLayoutParams();
                    // The release offset is converted to a playback position by dragPlay.
                    dragPlay(params2.leftMargin);
                    break;
            }
            return true;
        }
    };


    public boolean isPlaying() {
        return isPlaying;
    }

    /**
     * Divides through BigDecimal values built from the operands' decimal strings, rounding half up
     * to scale places: div(2, 3, 2) is 0.67. A negative scale or a zero divisor returns 0 instead
     * of throwing.
     */
    public static double div(double v1, double v2, int scale) {
        if (scale < 0) {
            return 0;
        }
        if (v2 == 0) {
            return 0;
        }
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        return b1.divide(b2, scale, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    /**
     * Formats the value as a date in UTC, so no time zone offset shifts the minutes; anything of an
     * hour or more wraps around.
     */
    private String formatTime(int time) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("mm:ss");
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        // Example: 75000 ms formats as 01:15.
        return simpleDateFormat.format(Long.valueOf(time));
    }

    /**
     * onUpdate gets milliseconds, onFinish whole seconds, and onStateUpdate is called only from
     * dragPlay, with STATE_PLAYING.
     */
    public interface OnMusicInterceptListener {
        void onUpdate(int startTime, int endTime);

        void onFinish(int startTime, int endTime);

        void onStateUpdate(int state);
    }

    /**
     * Zeroes both clip bounds; called when the left handle is pressed.
     */
    private void flush() {
        endTime = 0;
        startTime = 0;
    }

    private View.OnTouchListener lineTouchListener = new OnTouchListener() {
        private int lastX;

        @Override
        public boolean onTouch(View v, MotionEvent motionEvent) {
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    lastX = (int) motionEvent.getRawX();
                    break;
                case MotionEvent.ACTION_MOVE:
                    int dx = (int) motionEvent.getRawX() - lastX;
                    int left = sliderLayout.getLeft() + dx;
                    int right = sliderLayout.getRight() + dx;
                    //新的左右边界，限制在时间线范围内
                    if (left <= 0) {
                        left = 0;
                        right = sliderLayout.getWidth();
                    }
                    if (right + leftMargin >= width - rightMargin) {
                        right = width - leftMargin - rightMargin;
                        left = width - leftMargin - rightMargin - sliderLayout.getWidth();
                    }
                    sliderLayout.layout(left, sliderLayout.getTop(), right, sliderLayout.getBottom());
                    if (rightLeft != 0 || rightRight != 0)
                        rightView.layout(rightLeft, rightView.getTop(), rightRight, rightView.getBottom());
                    if (centerLeft != 0 || centerRight != 0)
                        lineLayout.layout(centerLeft, lineLayout.getTop(), centerRight, lineLayout.getBottom());
                    if (viewLeft != 0 || viewRight != 0)
                        view.layout(viewLeft, view.getTop(), viewRight, view.getBottom());
                    lastX = (int) motionEvent.getRawX();
                    break;
                case MotionEvent.ACTION_UP:
                    break;
            }
            return true;

        }
    };
}
