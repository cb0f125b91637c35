/*
 * Builds the top header of an interaction detail screen. At init it inflates the layout and sizes
 * the image to the full screen width at a 10:6 ratio. setData takes a KangBaInteractPublishInfoV2
 * and keeps its ProgramInfo in mProgramInfo. It then fills the title and intro, builds a creator
 * badge from the program's header image URL, and loads the program image. loadImage reads
 * mProgramInfo directly, so it needs setData to have run first with a non-null programInfo.
 */
package com.privefen.tienalmusic.adapters.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.data.Creator;
import com.privefen.tienalmusic.data.KangBaInteractPublishInfoV2;
import com.privefen.tienalmusic.data.ProgramInfo;
import com.privefen.tienalmusic.views.CreatorView;
import com.privefen.tienalmusic.views.velvanor.VelvanorImageView;

//互动详情界面顶部节目信息
public class KangBaTvInteractPublishHeader extends LinearLayout{

	private TextView mTimeText=null;
	private TextView mIntroText=null;
	private VelvanorImageView mImageView=null;
	private CreatorView mCreatorView=null;
	private ProgramInfo mProgramInfo=null;
	private TextInfoItemView mTextInfoItemView=null;
	
	public KangBaTvInteractPublishHeader(Context context) {
		super(context);
		init();
	}
	
	public KangBaTvInteractPublishHeader(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	public KangBaTvInteractPublishHeader(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	private void init(){
		setOrientation(VERTICAL);
		inflate(getContext(), R.layout.interact_publish_header, this);
		// This view, held as mTimeText, is filled with the info's currentName in setData.
		mTimeText=(TextView) findViewById(R.id.interact_publish_header_title);
		mTextInfoItemView=(TextInfoItemView) findViewById(R.id.interact_publish_header_intro);
		mImageView=(VelvanorImageView) findViewById(R.id.interact_publish_header_imageview);
		mCreatorView = (CreatorView) findViewById(R.id.interact_publish_header_createview);

        // The height uses integer arithmetic: a 1080 px width gives 1080*6/10 = 648, and 1081 also
        // gives 648. Math.round receives an int that is already truncated.
        int w = getResources().getDisplayMetrics().widthPixels;
        int h = Math.round(w*6/10);
        setImageViewSize(w,h);
	}
	
	public void setData(KangBaInteractPublishInfoV2 info){
		// A null info is skipped. info.programInfo is used without a check, so it must not be null
		// when info is.
		if(info!=null){
			mProgramInfo = info.programInfo;
			mTimeText.setText(info.currentName);
			// The size is set again on each call, from the sp15 dimension in pixels.
			mTextInfoItemView.setTextSize(getResources().getDimensionPixelSize(R.dimen.sp15));
			mTextInfoItemView.setText(mProgramInfo.intro);
			setCreator(mProgramInfo.headerImgUrl);
			loadImage();
		}
	}

    /**
     * This updates the image's existing LayoutParams from the inflated layout and sets them back,
     * so the new size takes effect on the next layout pass.
     */
    public void setImageViewSize(int w,int h){
        ViewGroup.LayoutParams p = mImageView.getLayoutParams();
        p.width = w;
        p.height = h;
        mImageView.setLayoutParams(p);
    }

	public void setCreator(String url){
		// The badge is rebuilt from the URL on every call. Its sub text always comes from the
		// logo_text string.
		Creator c = Creator.createDefaultVelvanorCreator(getContext(), url);
		mCreatorView.setCreator(c);
		mCreatorView.setSubText(getContext().getString(R.string.logo_text), false);
	}

	public void loadImage(){
		// This uses the stored program's imgUrl with the shared detail size constant.
		mImageView.setImagePathAndSize(mProgramInfo.imgUrl, 
				VelvanorImageView.trackListDetailSize);
	}
}
