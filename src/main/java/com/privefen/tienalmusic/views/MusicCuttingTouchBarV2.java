/*
 * Builds a horizontal bar for picking a cut range of an audio file and drives a MediaPlayer
 * through it. The expected order is setPath, then prepareMp3 (or a first dragPlay, which calls
 * it); when the player reports it is prepared, setDuration sizes the track. Successive startPlay
 * calls then move the shared state from STATE_NORMAL to STATE_PLAYING (play), STATE_START (mark
 * start) and STATE_END (mark end and report). A Handler posts one message per second that shifts
 * the slider views, and the touch listeners move the same views by hand. All changes are reported
 * through OnMusicInterceptListener.
 */
package com.privefen.tienalmusic.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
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
import android.view.ViewGroup;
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

/**
 * All pixel bounds assume the bar spans the whole display, because init takes the width from the
 * display metrics rather than from this view's measured size.
 */
public class MusicCuttingTouchBarV2 extends RelativeLayout{
    public MusicCuttingTouchBarV2(Context context) {
        super(context);
        init(context,null);
    }

    public MusicCuttingTouchBarV2(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context,attrs);
    }

    public MusicCuttingTouchBarV2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context,attrs);
    }

    /**
     * The listener may stay null; every callback below is guarded by a null check.
     */
    public void setListener(OnMusicInterceptListener listener) {
        this.listener = listener;
    }

    private OnMusicInterceptListener listener;
    private Drawable mLeftIcon;
    private Drawable mRighttIcon;
    private int mTextSize;
    private int mSlideBack;
    private boolean isShowTextView=true;
    private RelativeLayout sliderLayout;
    private LinearLayout lineLayout;
    /**
     * leftMargin and rightMargin hold the measured widths of the two time labels; they stay 0 when
     * the labels are not shown.
     */
    private int leftMargin , rightMargin,sliderLayoutWidth;
    private ImageView rightView,leftView;
    private View view;
    /**
     * Display width in pixels, read once in init.
     */
    private int width;
    private TextView tvStartView,tvEndView;
    private int mLineHeight;
    private int mLeftPadding;
    private int mRiftPadding;

    /**
     * Children are added in an order the relative rules need: the labels and handles get their ids
     * before later LayoutParams refer to them with LEFT_OF or RIGHT_OF.
     */
    private void init(Context context,AttributeSet attrs) {
        if(attrs!=null){
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.MusicCuttingTouchBar);
            // These values are read only when attrs exist; without attrs, mLineHeight stays 0 and
            // both icons stay null, so the coloured strip has no height and the handles have no
            // drawable.
            mLineHeight = ta.getDimensionPixelOffset(R.styleable.MusicCuttingTouchBar_lineHeight,22);
            mLeftPadding = ta.getDimensionPixelOffset(R.styleable.MusicCuttingTouchBar_leftPadding,0);
            mRiftPadding = ta.getDimensionPixelOffset(R.styleable.MusicCuttingTouchBar_riftPadding,0);
            mLeftIcon = ta.getDrawable(R.styleable.MusicCuttingTouchBar_LeftIcon);
            mRighttIcon = ta.getDrawable(R.styleable.MusicCuttingTouchBar_RightIcon);
            mTextSize = ta.getDimensionPixelSize(R.styleable.MusicCuttingTouchBar_textsize,12);
            mSlideBack = ta.getColor(R.styleable.MusicCuttingTouchBar_slideBackground,0x7bde);
            isShowTextView = ta.getBoolean(R.styleable.MusicCuttingTouchBar_show_time_textview,true);
            ta.recycle();
        }
        WindowManager manager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        manager.getDefaultDisplay().getMetrics(outMetrics);
        width = outMetrics.widthPixels;
        setBackgroundColor(0x0fffffff);
        if(isShowTextView){
            tvStartView = new TextView(context);
            tvStartView.setId(R.id.music_intercept_start);
            tvStartView.setPadding(mLeftPadding, 0, 10, 0);
            tvStartView.setTextColor(Color.BLACK);
            tvStartView.setTextSize(mTextSize);
            tvStartView.setText("00:00");
            LayoutParams textLeftLayoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            textLeftLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            textLeftLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
            addView(tvStartView, textLeftLayoutParams);

            tvEndView = new TextView(context);
            tvEndView.setTextSize(mTextSize);
            tvEndView.setId(R.id.music_intercept_end);
            tvEndView.setPadding(10, 0, mRiftPadding, 0);
            tvEndView.setText("00:00");
            LayoutParams textRightLayoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            textRightLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            textRightLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
            addView(tvEndView, textRightLayoutParams);
        }

        // With labels, the inner layout fills the space between them; without labels it is aligned
        // left at full width.
        RelativeLayout innerLayout = new RelativeLayout(context);
        LayoutParams innerLayoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if(isShowTextView){
            innerLayoutParams.addRule(RelativeLayout.LEFT_OF,tvEndView.getId());
            innerLayoutParams.addRule(RelativeLayout.RIGHT_OF,tvStartView.getId());
        }else{
            innerLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        }
        addView(innerLayout, innerLayoutParams);

        LinearLayout lineGray = new LinearLayout(context);
        lineGray.setBackgroundColor(0xffe5e5e5);
        // Fixed 2 px grey track drawn behind the slider.
        LayoutParams grayLayoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 2);
        grayLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        innerLayout.addView(lineGray, grayLayoutParams);

        sliderLayout = new RelativeLayout(context);
        // The slider starts as wrap_content; setDuration later gives it an explicit width equal to
        // the two handles.
        LayoutParams sliderLayoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        sliderLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        sliderLayout.setBackgroundColor(Color.BLACK);
        innerLayout.addView(sliderLayout, sliderLayoutParams);

        leftView = new ImageView(context);
        leftView.setId(R.id.music_intercept_left);
        leftView.setScaleType(ImageView.ScaleType.CENTER);
        leftView.setImageDrawable(mLeftIcon);
        leftView.setOnTouchListener(leftTouchListener);
        LayoutParams leftLayoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        leftLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        leftLayoutParams.addRule(CENTER_VERTICAL);
        sliderLayout.addView(leftView, leftLayoutParams);

        rightView = new ImageView(context);
        rightView.setId(R.id.music_intercepte_right);
        rightView.setOnTouchListener(rightTouchListener);
        rightView.setScaleType(ImageView.ScaleType.CENTER);
        rightView.setImageDrawable(mRighttIcon);
        LayoutParams rightLayoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rightLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        rightLayoutParams.addRule(CENTER_VERTICAL);
        sliderLayout.addView(rightView, rightLayoutParams);
        // The right handle stays hidden until startPlay enters STATE_START.
        rightView.setVisibility(INVISIBLE);

        lineLayout = new LinearLayout(context);
        lineLayout.setGravity(Gravity.CENTER_VERTICAL);
        lineLayout.setOnTouchListener(lineTouchListener);
        LayoutParams centerLayoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The line sits between the two handles, so its width depends on their ids set above.
        centerLayoutParams.addRule(RIGHT_OF, leftView.getId());
        centerLayoutParams.addRule(LEFT_OF, rightView.getId());
        sliderLayout.addView(lineLayout, centerLayoutParams);
        view = new View(context);
        view.setBackgroundColor(mSlideBack);
        LinearLayout.LayoutParams lineLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mLineHeight);
        lineLayout.addView(view, lineLayoutParams);
        // Hidden until a start mark is set, and hidden again by startPlay in STATE_NORMAL and by
        // dragPlay.
        lineLayout.setVisibility(INVISIBLE);
    }

    private static final int MIN_TIME=5000;
    /**
     * Message codes for the two one-second movement loops run by handler.
     */
    public static final int MSG_MOVE_LEFT=1;
    public static final int MSG_MOVE_RIGHT=2;
    /**
     * startPlay walks these states in order NORMAL, PLAYING, START, END.
     */
    public static final int STATE_NORMAL=10;
    public static final int STATE_START=11;
    public static final int STATE_END=12;
    public static final int STATE_PLAYING=13;
    /**
     * Created without a Looper argument, so it posts to the thread that constructs the view.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Each branch reposts its own message, so a loop ticks once a second until the state
            // changes; a MSG_MOVE_LEFT still pending after the switch to STATE_START falls into
            // the else branch and cancels the left loop, while an out-of-state MSG_MOVE_RIGHT
            // simply ends because nothing reposts it.
            if(state==STATE_PLAYING&&msg.what==MSG_MOVE_LEFT) {
                moveLeft();
                handler.sendEmptyMessageDelayed(MSG_MOVE_LEFT, 1000);
            }else if(state==STATE_START&&msg.what==MSG_MOVE_RIGHT){
                moveRight();
                handler.sendEmptyMessageDelayed(MSG_MOVE_RIGHT, 1000);
            }else {
                handler.removeMessages(MSG_MOVE_LEFT);
            }
        }
    };
    private MediaPlayer mMediaPlayer;
    private boolean isPlaying;
    private String path;
    private int currrentTime;
    private int state=STATE_NORMAL;
    private int duration;
    private int startTime;
    private int endTime;
    /**
     * Set in setDuration: maxX is the widest the slider may grow by moveRight, minX the narrowest
     * a right-handle drag may leave it.
     */
    private double maxX;
    private double minX;

    public void setPath(String path) {
        this.path = path;
    }

    /**
     * Child bounds cached by moveRight and by right-handle drags; lineTouchListener re-applies
     * them after moving the slider, and all zero means none were cached yet.
     */
    private int rightLeft;
    private int rightRight;
    private int centerLeft;
    private int centerRight;
    private int viewLeft;
    private int viewRight;
    private int leftLeft;
    private int leftRight;



    /**
     * Each call advances the state by one step; in STATE_END no case matches, so further presses
     * do nothing until dragPlay restarts playback.
     */
    public void startPlay(){
        if(mMediaPlayer==null){
            Toast.makeText(getContext(), "正在加载歌曲，请稍后", Toast.LENGTH_SHORT).show();
            return;
        }
        switch (state){
            case STATE_NORMAL:
                mMediaPlayer.start();
                state=STATE_PLAYING;
                lineLayout.setVisibility(View.INVISIBLE);
                rightView.setVisibility(View.INVISIBLE);
                // Starts the left-movement loop that follows playback.
                handler.sendEmptyMessageDelayed(MSG_MOVE_LEFT, 1000);
                break;
            case STATE_START:
                // The end mark must be more than 5000 ms after the start mark: start 12000 and
                // current 16500 give 4500, so the toast shows and the state stays STATE_START for
                // a later retry.
                endTime = mMediaPlayer.getCurrentPosition();
                if((endTime-startTime)<=5*1000){
                    Toast.makeText(getContext(), "剪切时间不能过下，无法剪切", Toast.LENGTH_SHORT).show();
                    return;
                }
                state=STATE_END;
                // Clears both loops before stopping the player, so no tick reads a stopped player.
                handler.removeCallbacksAndMessages(null);
                mMediaPlayer.stop();
                if(listener!=null){
                    // Reported in whole seconds by integer division: 12800 ms becomes 12.
                    listener.onFinish(startTime/1000,endTime/1000);
                }
                break;
            case STATE_PLAYING:
                // The current playback position becomes the start mark; onUpdate sends it in
                // milliseconds with 0 as end.
                startTime = mMediaPlayer.getCurrentPosition();
                if(listener!=null){
                    listener.onUpdate(startTime,0);
                }
                state=STATE_START;
                lineLayout.setVisibility(View.VISIBLE);
                rightView.setVisibility(View.VISIBLE);
                // Starts the right-growth loop; the pending left message is cancelled by the
                // handler's else branch when it arrives.
                handler.sendEmptyMessageDelayed(MSG_MOVE_RIGHT, 1000);
                break;
        }
    }

    public int getState(){
        return state;
    }

    /**
     * The state is left unchanged, so the next startPlay acts on whatever state the bar was in
     * before the pause; removing all messages stops both movement loops.
     */
    public void pausePlay(){
        if(mMediaPlayer==null){
            Toast.makeText(getContext(), "正在加载歌曲，请稍后", Toast.LENGTH_SHORT).show();
            return;
        }
        mMediaPlayer.pause();
        isPlaying=false;
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * position is a pixel offset along the track; it is mapped linearly onto the track length to
     * get a seek time.
     */
    public void dragPlay(int position){
        if(mMediaPlayer==null){
            // With no player yet this only starts asynchronous preparation; no seek or state
            // change happens on this call.
            prepareMp3();
        }else {
            // Example: duration 200000 ms, position 300, totalWidth 840 and handle width 40 give
            // trackWidth 760 and a seek to about 78947 ms.
            double durationTimesPosition = mMediaPlayer.getDuration()*position;
            double trackWidth= totalWidth - 2*leftView.getWidth();
            if(state==STATE_END){
                // After stop() in STATE_END the player must be prepared again before start();
                // prepare() here blocks until it finishes, and on failure the method returns
                // without changing state.
                try {
                    mMediaPlayer.prepare();
                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                }
            }
            mMediaPlayer.start();
            mMediaPlayer.seekTo((int) (durationTimesPosition/trackWidth));
            state=STATE_PLAYING;
            lineLayout.setVisibility(View.INVISIBLE);
            rightView.setVisibility(View.INVISIBLE);
            // Removing first keeps a single left loop running even if one was already pending.
            handler.removeMessages(MSG_MOVE_LEFT);
            handler.sendEmptyMessageDelayed(MSG_MOVE_LEFT, 1000);
            if(listener!=null){
                listener.onStateUpdate(state);
            }
        }
    }

    public void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        if(mMediaPlayer!=null){
            mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer=null;
        }
    }

    /**
     * Does nothing when path is null or empty; IOException from setDataSource is only printed.
     */
    public void prepareMp3() {
        try {
            if(!TextUtils.isEmpty(path)){
                // mMediaPlayer becomes non-null here, before onPrepared fires.
                mMediaPlayer = new MediaPlayer();
                mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mediaPlayer) {
                        // setDuration runs on the prepared callback, so the track is sized from
                        // the player's real length in milliseconds.
                        setDuration(mMediaPlayer.getDuration());
                        if(listener!=null){
                            listener.onPrepared(mMediaPlayer.getDuration());
                        }
                    }
                });
                mMediaPlayer.setDataSource(path);
                mMediaPlayer.prepareAsync();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    /**
     * Reads the labels' current widths, so margins and slider width come out as 0 if this runs
     * before the views are laid out.
     */
    public void setDuration(int duration){
        this.duration = duration;
        if(isShowTextView){
            tvStartView.setText("00:00");
            tvEndView.setText(formatTime(duration));
            leftMargin=tvStartView.getWidth();
            rightMargin=tvEndView.getWidth();
        }
        // Example: display width 1080 and labels 120 px wide each give totalWidth 840, maxX 840
        // and minX 84.
        totalWidth = width-leftMargin-rightMargin;
        LayoutParams layoutParams= (LayoutParams) sliderLayout.getLayoutParams();
        maxX = 1 * totalWidth;
        minX = totalWidth * 0.1;
        // The slider shrinks to just the two handles, leaving no room for the line between them.
        layoutParams.width = leftView.getWidth()+rightView.getWidth();
        sliderLayout.setLayoutParams(layoutParams);
    }

    /**
     * Grows the slider to the right by one step per tick while the end mark is pending; it relies
     * on duration having been set to a non-zero value.
     */
    private void moveRight(){
        double trackWidth= totalWidth - rightView.getWidth();
        double durationMs= duration;
        // Pixels per second of playback: totalWidth 840, right handle 40 and duration 200000 ms
        // give 800*1000/200000 = 4 px.
        int stepX= (int) (trackWidth*1000.0/durationMs);
        int childYView2Right = sliderLayout.getRight()+stepX ;
        int childYView2Left = sliderLayout.getLeft();
        // Growth stops once the right edge would reach totalWidth or the slider would exceed maxX.
        if (childYView2Right < totalWidth) {//没右边触线
            if ((childYView2Right - childYView2Left) <= maxX) {//没超过
                leftLeft = leftView.getLeft();
                leftRight = leftView.getRight();

                rightLeft=rightView.getLeft()+stepX;
                rightRight=rightView.getRight()+stepX;

                centerLeft=lineLayout.getLeft();
                centerRight=lineLayout.getRight()+stepX;

                viewLeft=view.getLeft();
                viewRight=view.getRight()+stepX;

                // Keeps the right handle's right edge from passing the slider's new right edge.
                if(rightRight>=childYView2Right){
                    rightRight=childYView2Right;
                }

                // Bounds are set directly with layout(), which lasts only until the parent's next
                // layout pass places the children again from their LayoutParams.
                sliderLayout.layout(childYView2Left, sliderLayout.getTop(), childYView2Right, sliderLayout.getBottom());
                rightView.layout(rightLeft, rightView.getTop(), rightRight, rightView.getBottom());
                lineLayout.layout(lineLayout.getLeft(),lineLayout.getTop(), centerRight, lineLayout.getBottom());
                view.layout(view.getLeft(),view.getTop(),viewRight,view.getBottom());
            }

        }
    }

    /**
     * Advances the slider with playback once a second while in STATE_PLAYING, using the same
     * per-second step as moveRight but based on the left handle's width.
     */
    private void moveLeft(){
        double trackWidth= totalWidth - leftView.getWidth();
        double durationMs= duration;
        int stepX= (int) (trackWidth*1000.0/durationMs);
        double fullWidth= totalWidth;
        double positionMs = mMediaPlayer.getCurrentPosition();
        double totalMs = duration;
        // The slider's left edge is placed one step ahead of playback: totalWidth 840, position
        // 50000 of 200000 ms and step 4 give 210 + 4 = 214.
        int travelX = (int) (fullWidth * positionMs/totalMs+stepX);
        int childYView2Right = sliderLayout.getRight()+stepX ;
        // The state is checked again because the player may have been paused or marked between the
        // message being posted and handled.
        if (state==STATE_PLAYING&&travelX >= 0 && childYView2Right >= 0 && childYView2Right <= totalWidth) {//没超过
            sliderLayout.layout(travelX, sliderLayout.getTop(), childYView2Right, sliderLayout.getBottom());
            rightView.layout(rightView.getLeft()+stepX, rightView.getTop(), rightView.getRight()+stepX, rightView.getBottom());
            leftView.layout(leftView.getLeft()+stepX, leftView.getTop(), leftView.getRight()+stepX, leftView.getBottom());
            lineLayout.layout(lineLayout.getLeft()+ stepX,lineLayout.getTop(), lineLayout.getRight()+ stepX, lineLayout.getBottom());
            view.layout(view.getLeft()+stepX,view.getTop(),view.getRight()+stepX,view.getBottom());
            if(isShowTextView){
                // The start label shows the current playback time instead of the start mark.
                tvStartView.setText(formatTime(mMediaPlayer.getCurrentPosition()));
            }
        }
    }

    /**
     * onUpdate and onPrepared pass milliseconds, onFinish passes whole seconds, and onStateUpdate
     * passes one of the STATE_ constants.
     */
    public interface OnMusicInterceptListener{
        void onFinish(int startTime,int endTime);
        void onUpdate(int startTime,int endTime);
        void onPrepared(int duration);
        void onStateUpdate(int state);
    }

    public boolean isPlaying() {
        return isPlaying;
    }

    /**
     * Usable track width in pixels: display width minus both label widths, set by setDuration.
     */
    private double totalWidth;
    // 除法
    public static double div(double v1, double v2, int scale) {
        // Divides v1 by v2 rounded half-up to scale decimals, returning 0.0 for a negative scale
        // or a zero divisor; for example div(10, 3, 2) gives 3.33.
        if (scale < 0) {
            return 0.0;
        }
        //v2是除数
        if (v2 == 0) {
            return 0.0;
        }

        // Double.toString builds the BigDecimal from the shortest decimal form, so 0.1 stays 0.1
        // rather than its binary expansion.
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));

        return b1.divide(b2, scale, BigDecimal.ROUND_HALF_UP).doubleValue();
    }
    /**
     * Formats milliseconds as minutes and seconds, with minutes wrapping at an hour: 185000 gives
     * "03:05", and 3725000 gives "02:05".
     */
    private String formatTime(int milisecond) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("mm:ss");
        // UTC keeps the local time-zone offset out of the minutes, since the value is formatted as
        // an instant since the epoch.
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        return simpleDateFormat.format((long) milisecond);
    }

    /**
     * Dragging the right handle moves only the slider's right edge; the left edge stays fixed.
     */
    private View.OnTouchListener rightTouchListener=new View.OnTouchListener() {

        private int lastX;
        @Override
        public boolean onTouch(View v, MotionEvent motionEvent) {
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    lastX = (int) motionEvent.getRawX();//获取触摸事件触摸位置的原始X坐标
                    break;
                case MotionEvent.ACTION_UP:
                    if(listener!=null){
                        // On release the listener receives the stored start and end marks as they
                        // are, in milliseconds like every onUpdate; only onFinish sends seconds.
                        listener.onUpdate(startTime,endTime);
                    }

                    break;
                case MotionEvent.ACTION_MOVE:
                    // Movement since the previous event, because lastX is reset after every move.
                    int dx = (int) motionEvent.getRawX() - lastX;
                    int childYView2Right = sliderLayout.getRight() + dx;
                    int childYView2Left = sliderLayout.getLeft();
                    // A move is applied only if the right edge stays within totalWidth and the
                    // slider stays at least minX wide; lastX is still reset below, so a rejected
                    // step is dropped rather than accumulated.
                    if (childYView2Right <= totalWidth && (childYView2Right - childYView2Left) >= minX) {//没右边触线并且不小于最小值
                        leftLeft = leftView.getLeft();
                        leftRight = leftView.getRight();

                        rightLeft=rightView.getLeft()+dx;
                        rightRight=rightView.getRight()+dx;

                        centerLeft=lineLayout.getLeft();
                        centerRight=lineLayout.getRight()+dx;

                        viewLeft=view.getLeft();
                        viewRight=view.getRight()+dx;

                        if(rightRight>=childYView2Right){
                            rightRight=childYView2Right;
                        }
                        sliderLayout.layout(childYView2Left, sliderLayout.getTop(), childYView2Right, sliderLayout.getBottom());
                        rightView.layout(rightLeft, rightView.getTop(), rightRight, rightView.getBottom());
                        lineLayout.layout(lineLayout.getLeft(),lineLayout.getTop(), centerRight, lineLayout.getBottom());
                        view.layout(view.getLeft(),view.getTop(),viewRight,view.getBottom());
                    }
                    //重新设置初始坐标
                    lastX = (int) motionEvent.getRawX();
                    break;
                default:
                    break;
            }
            return true;
        }
    };
    /**
     * Dragging the line moves the whole slider, keeping its width; touches only reach it while it
     * is visible, which is during STATE_START.
     */
    private View.OnTouchListener lineTouchListener=new View.OnTouchListener() {
        private int lastX;
        @Override
        public boolean onTouch(View v, MotionEvent motionEvent) {
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    lastX = (int) motionEvent.getRawX();//获取触摸事件触摸位置的原始X坐标
                    break;
                case MotionEvent.ACTION_UP:

                    break;
                case MotionEvent.ACTION_MOVE:
                    int dx = (int) motionEvent.getRawX() - lastX;
                    int childYView2Right = sliderLayout.getRight() + dx;
                    int childYView2Left = sliderLayout.getLeft() + dx;
                    // Clamps at the left end: the slider is pinned at 0 with its current width.
                    if(childYView2Left<=0){
                        childYView2Left=0;
                        childYView2Right=sliderLayout.getWidth();
                    }
                    // Clamps at the right end: with display 1080, margins 120 each and slider
                    // width 200, the right edge becomes 840 and the left edge 640.
                    if(childYView2Right+leftMargin>=width-rightMargin){
                        childYView2Right=width-leftMargin-rightMargin;
                        childYView2Left=width-leftMargin-rightMargin-sliderLayout.getWidth();
                    }
                    sliderLayout.layout(childYView2Left, sliderLayout.getTop(), childYView2Right, sliderLayout.getBottom());
                    // Cached bounds are re-applied only when at least one of the pair was
                    // recorded, since all zero means nothing was cached.
                    if(rightLeft!=0||rightRight!=0){
                        rightView.layout(rightLeft, rightView.getTop(), rightRight, rightView.getBottom());
                    }
                    if(centerLeft!=0||centerRight!=0){
                        lineLayout.layout(centerLeft,lineLayout.getTop(), centerRight, lineLayout.getBottom());
                    }
                    if(viewLeft!=0||viewRight!=0){
                        view.layout(viewLeft,view.getTop(),viewRight,view.getBottom());
                    }

                    //重新设置初始坐标
                    lastX = (int) motionEvent.getRawX();
                    break;
                default:
                    break;
            }
            return true;
        }
    };
    /**
     * Dragging the left handle moves the slider as a two-handle-wide block, and releasing it seeks
     * playback to the new place.
     */
    private View.OnTouchListener leftTouchListener=new View.OnTouchListener() {
        private int lastX;
        @Override
        public boolean onTouch(View v, MotionEvent motionEvent) {
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    lastX = (int) motionEvent.getRawX();//获取触摸事件触摸位置的原始X坐标
                    break;
                case MotionEvent.ACTION_UP:
                    // The seek offset is the slider's right edge minus one handle width; dragPlay
                    // maps it onto the track.
                    int x = sliderLayout.getRight()-leftView.getWidth();
                    dragPlay(x);
                    break;
                case MotionEvent.ACTION_MOVE:
                    int dx = (int) motionEvent.getRawX() - lastX;

                    int left = sliderLayout.getLeft() + dx;
                    // The new right edge is the new left edge plus two handle widths, the same
                    // width setDuration gives the slider.
                    int right = sliderLayout.getLeft() + dx+leftView.getWidth()*2;
                    // The move is applied only while the new left edge stays between 0 and the
                    // slider's current right edge.
                    if (left >= 0 && left <= sliderLayout.getRight()) {//没超过
                        sliderLayout.layout(left, sliderLayout.getTop(), right, sliderLayout.getBottom());
                        // The right handle, the line and the coloured strip are each given zero
                        // width here, leaving only the left handle drawn inside the slider.
                        rightView.layout(leftView.getLeft()+dx+leftView.getWidth(), rightView.getTop(), leftView.getLeft()+dx+leftView.getWidth(), rightView.getBottom());
                        leftView.layout(leftView.getLeft()+dx, leftView.getTop(), leftView.getRight()+dx, leftView.getBottom());
                        lineLayout.layout(lineLayout.getLeft()+dx, lineLayout.getTop(), lineLayout.getLeft()+dx, lineLayout.getBottom());
                        view.layout(view.getLeft()+dx, view.getTop(), view.getLeft()+dx, view.getBottom());
                    }
                    //重新设置初始坐标
                    lastX = (int) motionEvent.getRawX();
                    break;
                default:
                    break;
            }
            return true;
        }
    };
}
