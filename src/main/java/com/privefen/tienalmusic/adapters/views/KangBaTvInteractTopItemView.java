/*
 * Shows the top block of an interactive TV page: a join item with intro text, creator header and a
 * picture, a question with three radio answers, and a row of buttons. setData fills the views from
 * one KangBaInteractInfoV2, and checking an answer records that option's key. Each button click is
 * passed to a single OnDataClickListener as an integer code, with the recorded key as the payload
 * for the submit button. The answer area is shown only when the data carries at least three
 * options.
 */
package com.privefen.tienalmusic.adapters.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.common.Screen;
import com.privefen.tienalmusic.data.Creator;
import com.privefen.tienalmusic.data.KangBaInteractInfoV2;
import com.privefen.tienalmusic.listeners.OnDataClickListener;
import com.privefen.tienalmusic.tools.Common;
import com.privefen.tienalmusic.views.CreatorView;
import com.privefen.tienalmusic.views.MainHintView;
import com.privefen.tienalmusic.views.velvanor.VelvanorImageView;
import com.privefen.tienalmusic.views.velvanor.VelvanorToast;

public class KangBaTvInteractTopItemView extends LinearLayout implements
		View.OnClickListener, RadioGroup.OnCheckedChangeListener {
	private TextInfoItemView mIntroText = null;
	private TextView mTimeText = null;
	private TextView mQuestionText = null;

	private RadioGroup mRadioGroup = null;
	private RadioButton mRadioButton1 = null;
	private RadioButton mRadioButton2 = null;
	private RadioButton mRadioButton3 = null;
	/**
	 * Key of the checked answer; it stays empty until a radio button is checked, and the submit
	 * button refuses to report while it is empty.
	 */
	private String mSelectText = "";

	private OnDataClickListener mOnDataClickListener = null;
	private CreatorView mCreatorView = null;
	private VelvanorImageView mImageView = null;
	/**
	 * Last non-null data given to setData; onCheckedChanged reads option keys from it.
	 */
	private KangBaInteractInfoV2 mKangBaInteractInfoV2 = null;
	private TextView mCoverIntroText = null;
	private MainHintView mHintView = null;

	public KangBaTvInteractTopItemView(Context context) {
		super(context);
		init();
	}

	public KangBaTvInteractTopItemView(Context context, AttributeSet set) {
		super(context, set);
		init();
	}

	public void init() {
		// The layout is inflated into this view, so every findViewById below searches this view's
		// own children.
		inflate(getContext(), R.layout.kangbatv_interact_topitem, this);

		mIntroText = ((TextInfoItemView) findViewById(R.id.interact_select_item_joinintro));
		mIntroText
				.setTextSize(getResources().getDimensionPixelSize(R.dimen.sp15));
		mTimeText = (TextView) findViewById(R.id.interact_select_item_time);
		mQuestionText = (TextView) findViewById(R.id.interact_select_item_question);

		mRadioGroup = (RadioGroup) findViewById(R.id.interact_select_item_radiogroup);
		mRadioButton1 = (RadioButton) findViewById(R.id.interact_select_item_radiobutton1);
		mRadioButton2 = (RadioButton) findViewById(R.id.interact_select_item_radiobutton2);
		mRadioButton3 = (RadioButton) findViewById(R.id.interact_select_item_radiobutton3);
		// This view receives both radio check changes and clicks, and sorts them by view id.
		mRadioGroup.setOnCheckedChangeListener(this);

		mCoverIntroText = (TextView) findViewById(R.id.interact_cover_item_intro);
		mHintView = (MainHintView) findViewById(R.id.interact_cover_item_hint);
		mHintView.showTopDivider(true);

		mImageView = (VelvanorImageView) findViewById(R.id.interact_main_imageview);
		mCreatorView = (CreatorView) findViewById(R.id.interact_main_createview);

		findViewById(R.id.interact_cover_want_btn).setOnClickListener(this);
		findViewById(R.id.interact_cover_item_check).setOnClickListener(this);
		findViewById(R.id.interact_select_item_button).setOnClickListener(this);

		findViewById(R.id.interact_activity_btn).setOnClickListener(this);
		findViewById(R.id.interact_recommend_btn).setOnClickListener(this);
		findViewById(R.id.interact_hot_btn).setOnClickListener(this);
		findViewById(R.id.interact_star_btn).setOnClickListener(this);
		findViewById(R.id.interact_publish_btn).setOnClickListener(this);

		findViewById(R.id.interact_cover_more_btn).setOnClickListener(this);
		
		// The picture fills the screen width with a height of 60% of it, for example 1080 px wide
		// gives 648 px high.
		int imageWidth = Screen.getScreenWidth(getContext());
		setImageViewSize(imageWidth, (int) (imageWidth * 0.6f));
	}

	public void setData(KangBaInteractInfoV2 mKangBaInteractInfoV2) {
		// A null argument is ignored and the views keep their previous content; null sub-objects
		// likewise leave their text unchanged.
		if (mKangBaInteractInfoV2 != null) {
			this.mKangBaInteractInfoV2 = mKangBaInteractInfoV2;
			mTimeText.setText(this.mKangBaInteractInfoV2.title);
			mQuestionText.setText(this.mKangBaInteractInfoV2.question);

			if (this.mKangBaInteractInfoV2.joinProgramInfo != null) {
				mIntroText.setText(this.mKangBaInteractInfoV2.joinProgramInfo.intro);

				setCreator(this.mKangBaInteractInfoV2.joinProgramInfo.headerImgUrl);
				loadImage(this.mKangBaInteractInfoV2.joinProgramInfo.imgUrl);
			}

			if (this.mKangBaInteractInfoV2.coverProgramInfo != null) {
				mCoverIntroText.setText(this.mKangBaInteractInfoV2.coverProgramInfo.intro);
			}

			// The three buttons need entries 0 to 2, so the list must have at least three items;
			// the labels use each entry's value, while onCheckedChanged later stores its key.
			if (this.mKangBaInteractInfoV2.KeyValueList != null && this.mKangBaInteractInfoV2.KeyValueList.size() > 2) {
				mRadioButton1.setText(this.mKangBaInteractInfoV2.KeyValueList.get(0).value);
				mRadioButton2.setText(this.mKangBaInteractInfoV2.KeyValueList.get(1).value);
				mRadioButton3.setText(this.mKangBaInteractInfoV2.KeyValueList.get(2).value);
				showAnswerItem(true);
			} else {
				showAnswerItem(false);
			}
		}
	}

	public void setOnDataClickListener(OnDataClickListener listener) {
		this.mOnDataClickListener = listener;
	}

	/**
	 * Changes the image view's existing layout params in place, so it works only after init has
	 * inflated the layout.
	 */
	public void setImageViewSize(int w, int h) {
		ViewGroup.LayoutParams params = mImageView.getLayoutParams();
		params.width = w;
		params.height = h;
		mImageView.setLayoutParams(params);
	}

	public void showAnswerItem(boolean show) {
		if (show) {
			findViewById(R.id.interact_answer_item).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.interact_answer_item).setVisibility(View.GONE);
		}
	}

	public void showRecommendHintView(boolean show) {
		if (show) {
			findViewById(R.id.interact_cover_recommend_hint).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.interact_cover_recommend_hint).setVisibility(View.GONE);
		}
	}

	/**
	 * Builds the default creator from the header image url and sets the subtitle from a string
	 * resource.
	 */
	public void setCreator(String url) {
		Creator creator = Creator.createDefaultVelvanorCreator(getContext(), url);
		mCreatorView.setCreator(creator);
		mCreatorView.setSubText(getContext().getString(R.string.logo_text),
				false);
	}

	@Override
	public void onClick(View v) {
		// Each case sends its own fixed code with this view as the source; only the submit case
		// sends a payload, and clicks are dropped silently while no listener is set.
		switch (v.getId()) {
		case R.id.interact_cover_want_btn:
			if (mOnDataClickListener != null) {
				mOnDataClickListener.onDataClick(this, 6, null);
			}
			break;

		case R.id.interact_cover_item_check:
			if (mOnDataClickListener != null) {
				mOnDataClickListener.onDataClick(this, 7, null);
			}
			break;
			
		case R.id.interact_activity_btn:
			if (mOnDataClickListener != null) {
				mOnDataClickListener.onDataClick(this, 0, null);
			}
			break;

		case R.id.interact_recommend_btn:
			if (mOnDataClickListener != null) {
				mOnDataClickListener.onDataClick(this, 1, null);
			}
			break;

		case R.id.interact_hot_btn:
			if (mOnDataClickListener != null) {
				mOnDataClickListener.onDataClick(this, 2, null);
			}
			break;

		case R.id.interact_star_btn:
			if (mOnDataClickListener != null) {
				mOnDataClickListener.onDataClick(this, 3, null);
			}
			break;

		case R.id.interact_publish_btn:
			if (mOnDataClickListener != null) {
				mOnDataClickListener.onDataClick(this, 4, null);
			}
			break;

		case R.id.interact_select_item_button:
			// With no answer chosen a toast is shown and the method returns before the listener is
			// told.
			if(Common.isEmpty(mSelectText)) {
                VelvanorToast.makeText(getContext(), R.string.interact_answer_null);
                return;
            }
			
			if (mOnDataClickListener != null) {
				mOnDataClickListener.onDataClick(this, 5, mSelectText);
			}
			break;

		case R.id.interact_cover_more_btn:
			if (mOnDataClickListener != null) {
				mOnDataClickListener.onDataClick(this, 8, null);
			}
			break;
		
		default:
			break;
		}
	}

	public void loadImage(String url) {
		mImageView.setImagePathAndSize(url, VelvanorImageView.trackListDetailSize);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Same guard as setData, so indexes 0 to 2 below are in range; if it fails, mSelectText
		// keeps its earlier value.
		if (mKangBaInteractInfoV2 == null || mKangBaInteractInfoV2.KeyValueList == null || mKangBaInteractInfoV2.KeyValueList.size() <= 2) {
			return;
		}

		switch (checkedId) {
		case R.id.interact_select_item_radiobutton1:
			mSelectText = mKangBaInteractInfoV2.KeyValueList.get(0).key;
			break;
		case R.id.interact_select_item_radiobutton2:
			mSelectText = mKangBaInteractInfoV2.KeyValueList.get(1).key;
			break;
		case R.id.interact_select_item_radiobutton3:
			mSelectText = mKangBaInteractInfoV2.KeyValueList.get(2).key;
			break;
		default:
			break;
		}
	}
}
