/*
 * A list row that shows one skin: preview image, name, size, a default tag, a VIP tag, a "using"
 * tag, an optional delete tag, and one action button whose label follows the download and active
 * state. setSkinInfoItem binds a SkinInfo and picks the tags and button text by comparing its id
 * with SkinManager's current skin. setProgressBar then refreshes the button and progress bar,
 * either from download counts or, when no update is running, from isHasDown. Clicks on the button
 * or the delete tag reach the OnDataClickListener with an action code and the SkinInfo, so
 * setSkinInfoItem is expected to run before setProgressBar or any click.
 */
package com.privefen.tienalmusic.adapters.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.VelvanorApplication;
import com.privefen.tienalmusic.data.SkinInfo;
import com.privefen.tienalmusic.listeners.OnDataClickListener;
import com.privefen.tienalmusic.tools.Common;
import com.privefen.tienalmusic.views.velvanor.VelvanorImageView;
import com.privefen.tienalmusic.views.velvanor.VelvanorTextView;
import com.privefen.tienalmusic.views.velvanor.VelvanorToast;
import com.velvanor.skin.loader.SkinManager;
import com.velvanor.skin.util.SkinAttrFactory;
import com.velvanor.skin.views.SkinRelativeLayout;

public class SkinItemView extends SkinRelativeLayout implements IImageLoad,
		View.OnClickListener {

	private VelvanorImageView mImageView;
	private ImageView mTagImageView;
	private TextView mNameTextView;
	private TextView mSizeTextView;
	private ProgressBar mProgressBar = null;
	private VelvanorTextView mButton;
	private SkinInfo mSkinInfo = null;
	private int mSelectorType = 0;
	/**
	 * When true, setProgressBar treats its arguments as download counts; it resets itself once
	 * progress reaches a positive total.
	 */
	private boolean isUpdataProgress = false;
	private OnDataClickListener mOnDataClickListener = null;
	public ImageView mVipTag = null;

	public void setUpdataProgress(boolean isUpdataProgess){
		isUpdataProgress = isUpdataProgess;
	}
	
	public boolean isUpdataProgress(){
		return isUpdataProgress;
	}
	
	/**
	 * Constructors without a selector type pass the field's initial value, 0.
	 */
	public SkinItemView(Context context) {
		super(context);
		init(mSelectorType);
	}
	
	public SkinItemView(Context context,int selecotrType){
		super(context);
		init(selecotrType);
	}

	public SkinItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(mSelectorType);
	}

	public SkinItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(mSelectorType);
	}

	/**
	 * Only the down button is wired here; the delete tag gets its listener later, in
	 * setSkinInfoItem.
	 */
	private void init(int selecotrType) {
		mSelectorType = selecotrType;
		inflate(getContext(), R.layout.skin_item_view, this);
		// Keeps the current left, top and right padding and sets the bottom to half the main
		// padding with integer division, e.g. 20 gives 10 and 15 gives 7.
		setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(),
				VelvanorApplication.getMainPadding()/2);
		
		mImageView = (VelvanorImageView) findViewById(R.id.skin_item_iv);
		mTagImageView = (ImageView) findViewById(R.id.skin_item_tag_iv);
		mNameTextView = (TextView) findViewById(R.id.skin_item_name_tv);
		mSizeTextView = (TextView) findViewById(R.id.skin_item_size_tv);
		mProgressBar = (ProgressBar)findViewById(R.id.skin_item_progress);
		mButton = (VelvanorTextView)findViewById(R.id.skin_item_button);
		mVipTag = (ImageView)findViewById(R.id.skin_item_vip_tag);
		findViewById(R.id.skin_item_down_button).setOnClickListener(this);
		
		// Starts with a cleared preview so nothing shows until loadImage runs.
		setDefaultImage();
	}

	/**
	 * Called repeatedly while a download runs; the flag set through setUpdataProgress chooses
	 * between count mode and state mode.
	 */
	public void setProgressBar(int progress,int total){
		if(isUpdataProgress){
			mProgressBar.setMax(total);
			mProgressBar.setProgress(progress);
			mProgressBar.setVisibility(View.VISIBLE);
			// The zero check avoids dividing by zero; e.g. progress 30 of total 120 gives
			// 30*100/120 = 25, shown as "25%".
			if (total != 0) {
				int num = progress*100/total;
				mButton.setText(num+"%");
			}
			// On completion the skin is marked downloaded and the flag cleared, so later calls
			// fall through to the state branch below.
			if(total>0 && progress >= total){
				mButton.setText(getContext().getString(R.string.immediate_use));
				mSkinInfo.isHasDown = true;
				isUpdataProgress = false;
				mProgressBar.setVisibility(View.GONE);
			}
		}else{
			//只有在没更新进行状态下 才判断isdown状态
			if(mSkinInfo.isHasDown){
				SkinInfo curSkinInfo = SkinManager.getInstance().getSkinInfo();
				// Ids are compared with the active skin so the active row reads "using" rather
				// than "use now".
				if(curSkinInfo!=null && curSkinInfo.id==mSkinInfo.id){
					mButton.setText(getContext().getString(R.string.skin_using));
				}else{
					mButton.setText(getContext().getString(R.string.immediate_use));
				}
				mProgressBar.setVisibility(View.GONE);
			}else{
				mButton.setText(getContext().getString(R.string.down));
				mProgressBar.setVisibility(View.GONE);
			}
		}
	}
	
	public  void setButtonText(String text){
		mButton.setText(text);
	}
	
	/**
	 * Set by setSkinInfoItem; onClick shows a tip instead of calling the listener while this is
	 * true.
	 */
	private boolean mIsUsing = false;
	/**
	 * Resource id, not a color value; onThemeUpdate applies it for the current mode.
	 */
	private int mTextColor = R.color.style_focus_color;
	private boolean mIsMySkin = false;
	/**
	 * A null skinInfo is stored but leaves every child view showing its previous content.
	 */
	public void setSkinInfoItem (SkinInfo skinInfo,boolean isMySkin) {
		mSkinInfo = skinInfo;
		mIsMySkin = isMySkin;
		
		if (mSkinInfo != null) {
			mNameTextView.setText(skinInfo.name);
			mSizeTextView.setText(Common.convertSkinSize(skinInfo.size));
			if(skinInfo.isDefault){
				// The default skin is forced to count as downloaded, and its tag takes the place
				// of the size text.
				skinInfo.isHasDown = true;
				mSizeTextView.setVisibility(View.GONE);
				mTagImageView.setVisibility(View.VISIBLE);
			}else{
				mSizeTextView.setVisibility(View.VISIBLE);
				mTagImageView.setVisibility(View.GONE);
			}
			
			if(mSkinInfo.isVip){
				mVipTag.setVisibility(View.VISIBLE);
			}else{
				mVipTag.setVisibility(View.GONE);
			}
			
			//按键状态是动态刷新
			if (!skinInfo.isHasDown && !isMySkin) {
					mButton.setText(getContext().getString(R.string.down));
			} else {
				mButton.setText(getContext().getString(R.string.immediate_use));
			}
			
			// This check runs last, so "using" overrides the label chosen just above.
			SkinInfo curSkinInfo = SkinManager.getInstance().getSkinInfo();
			if(curSkinInfo!=null && curSkinInfo.id == skinInfo.id){
				 findViewById(R.id.skin_item_using_tag_iv).setVisibility(View.VISIBLE);
				mButton.setText(getContext().getString(R.string.skin_using));
				mIsUsing = true;
			}else if(curSkinInfo==null && skinInfo.isDefault){//只有在当前皮肤为null时，判断属于默认皮肤
				 findViewById(R.id.skin_item_using_tag_iv).setVisibility(View.VISIBLE);
				mButton.setText(getContext().getString(R.string.skin_using));
				mIsUsing = true;
			}else{
				mIsUsing = false;
				findViewById(R.id.skin_item_using_tag_iv).setVisibility(View.GONE);
			}

			// mShowDelete is read only here, so setShowDelete takes effect on the next bind; the
			// default skin never gets a delete tag.
			if(mShowDelete && !skinInfo.isDefault){
				 findViewById(R.id.skin_item_delete_tag_iv).setVisibility(View.VISIBLE);
				 findViewById(R.id.skin_item_delete_tag_iv).setOnClickListener(this);
			}else{
				findViewById(R.id.skin_item_delete_tag_iv).setVisibility(View.GONE);
			}
		}
	}
	
	public SkinInfo getSkinInfo () {
		return mSkinInfo;
	}
	
	/**
	 * Returns this so the call can be chained.
	 */
	public SkinItemView setImageViewSize (int iconWidth, int iconHeight) {
		ViewGroup.LayoutParams params = mImageView.getLayoutParams();
		params.width = iconWidth;
		params.height = iconHeight;
		mImageView.setLayoutParams(params);
		return this;
	}
	
	@Override
	public void loadImage() {
		// Passes a null path when no skin is bound.
		mImageView.setImagePathAndSize(mSkinInfo!=null ? mSkinInfo.imageUrl : null, VelvanorImageView.trackListSize);
	}

	@Override
	public void setDefaultImage() {
		if (mImageView != null) {
			mImageView.clearImage();
		}
	}

	public void setOnDataClickListener(OnDataClickListener clickListener) {
		mOnDataClickListener = clickListener;
	}

	@Override
	public void onThemeUpdate(boolean nightMode) {
		mButton.applyTextColor(mTextColor);
		
		SkinAttrFactory.applyBackgroundDrawable(findViewById(R.id.skin_item_down_button), R.drawable.style_focus_border_btn_select, nightMode);
		SkinAttrFactory.applyDefaultListSelector(this, nightMode);
		SkinAttrFactory.applyProgressDrawable(mProgressBar, R.drawable.progressbar_skin, nightMode);
	}
	
	/**
	 * Read only by setSkinInfoItem.
	 */
	private boolean mShowDelete = false;
	public void setShowDelete(boolean show){
		mShowDelete = show; 
	}

	@Override
	public void onClick(View v) {
		// Button codes go in priority order: the active skin shows a toast with no callback, then
		// 2 for downloaded or own skins, 1 for VIP skins, 0 for a plain download; the delete tag
		// sends 3.
		switch (v.getId()) {
		case R.id.skin_item_down_button:
			if (mOnDataClickListener != null) {
				if(mIsUsing){
					VelvanorToast.makeText(getContext(), getContext().getString(R.string.skin_using_tip));
					return;
				}else if (mSkinInfo.isHasDown || mIsMySkin) {
					mOnDataClickListener.onDataClick(this, 2, mSkinInfo);
				} else if(mSkinInfo.isVip){
					mOnDataClickListener.onDataClick(this, 1, mSkinInfo);
				} else {
					mOnDataClickListener.onDataClick(this, 0, mSkinInfo);
				}
			}
			break;
		case R.id.skin_item_delete_tag_iv:
			if (mOnDataClickListener != null) {
				mOnDataClickListener.onDataClick(this, 3, mSkinInfo);
			}
			
			break;
		default:
			break;
		}
	}

}
