/*
 * Renders one voting entry: a 16:9 cover image, a name and singer, poll counts, a rank badge and
 * four gift slots, each with an icon, title, vote count and quantity. init inflates the layout and
 * caches the child views. setVideoInfo then fills the text and switches visibility by voteMode,
 * while setGoodInfo fills one gift slot per call by index. The cover is not fetched on bind:
 * setDefaultImage clears it, and loadImage later requests the stored video's picture. Clicks on
 * the poll button go to the listener passed in with the video info.
 */
package com.privefen.tienalmusic.adapters.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.VelvanorApplication;
import com.privefen.tienalmusic.data.GoodsData;
import com.privefen.tienalmusic.data.VelvanorVideoInfo;
import com.privefen.tienalmusic.listeners.OnDataClickListener;
import com.privefen.tienalmusic.views.velvanor.VelvanorImageButtonH;
import com.privefen.tienalmusic.views.velvanor.VelvanorImageView;
import com.velvanor.skin.util.SkinAttrFactory;

import java.util.ArrayList;

/**
 * 投票及首页投票
 */
public class RankMainVoteItemView extends FrameLayout implements IImageLoad,
		View.OnClickListener {

	/**
	 * Kept after setVideoInfo so that loadImage and onClick can use it later; it stays null until
	 * the first bind.
	 */
	private VelvanorVideoInfo mVideoInfo = null;
	private VelvanorImageView mImageView = null;
	private TextView mNameTextView = null;
	private TextView mSubTextView = null;
	/**
	 * Set together with the video info; while it is null, onClick returns without doing anything.
	 */
	private OnDataClickListener mOnDataClickListener = null;

	private TextView mTotalVoteText = null;
	private TextView mRankTextView = null;
	private ImageView mRankImageView = null;
	private TextView mTotalPollName = null;
	private TextView mNetVoteNum = null;
	private TextView mMainVoteNum = null;
	/**
	 * The four per-gift arrays below are parallel: index i in each refers to the same gift slot,
	 * matching goodId in setGoodInfo.
	 */
	private TextView[] mIconTexts;
	private TextView[] mNumTextViews;
	private VelvanorImageView[] mIconImages;
	private LinearLayout[] mVoteButtons;

	private ArrayList<GoodsData> mGoodsDatas;
	private VelvanorImageButtonH mImageButtonHs[];

	public RankMainVoteItemView(Context context) {
		super(context);
		init();
	}

	public RankMainVoteItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public RankMainVoteItemView(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	/**
	 * Every constructor comes here, so the layout is inflated and the child references are
	 * resolved before any setter can run.
	 */
	private void init() {
		inflate(getContext(), R.layout.rank_main_vote_item, this);
		mImageView = (VelvanorImageView) findViewById(R.id.main_vote_videoitem_iv);
		mNameTextView = (TextView) findViewById(R.id.main_vote_item_name_tv);
		mSubTextView = (TextView) findViewById(R.id.main_vote_item_sub_tv);
		mTotalVoteText = (TextView) findViewById(R.id.main_vote_item_totalvote_tv);
		mMainVoteNum = (TextView) findViewById(R.id.main_vote_item_mainvote_tv);

		mNumTextViews = new TextView[4];
		mNumTextViews[0] = (TextView) findViewById(R.id.kangba_main_poll_num1);
		mNumTextViews[1] = (TextView) findViewById(R.id.kangba_main_poll_num2);
		mNumTextViews[2] = (TextView) findViewById(R.id.kangba_main_poll_num3);
		mNumTextViews[3] = (TextView) findViewById(R.id.kangba_main_poll_num4);

		mIconImages = new VelvanorImageView[4];
		mIconImages[0] = (VelvanorImageView) findViewById(R.id.kangba_main_image1);
		mIconImages[1] = (VelvanorImageView) findViewById(R.id.kangba_main_image2);
		mIconImages[2] = (VelvanorImageView) findViewById(R.id.kangba_main_image3);
		mIconImages[3] = (VelvanorImageView) findViewById(R.id.kangba_main_image4);

		mIconTexts = new TextView[4];
		mIconTexts[0] = (TextView) findViewById(R.id.kangba_main_name1);
		mIconTexts[1] = (TextView) findViewById(R.id.kangba_main_name2);
		mIconTexts[2] = (TextView) findViewById(R.id.kangba_main_name3);
		mIconTexts[3] = (TextView) findViewById(R.id.kangba_main_name4);

		mVoteButtons = new LinearLayout[4];
		mVoteButtons[0] = (LinearLayout) findViewById(R.id.kangba_main_button1);
		mVoteButtons[1] = (LinearLayout) findViewById(R.id.kangba_main_button2);
		mVoteButtons[2] = (LinearLayout) findViewById(R.id.kangba_main_button3);
		mVoteButtons[3] = (LinearLayout) findViewById(R.id.kangba_main_button4);

		mImageButtonHs = new VelvanorImageButtonH[4];
		mImageButtonHs[0] = (VelvanorImageButtonH) findViewById(R.id.kangba_main_imgButton1);
		mImageButtonHs[1] = (VelvanorImageButtonH) findViewById(R.id.kangba_main_imgButton2);
		mImageButtonHs[2] = (VelvanorImageButtonH) findViewById(R.id.kangba_main_imgButton3);
		mImageButtonHs[3] = (VelvanorImageButtonH) findViewById(R.id.kangba_main_imgButton4);

		mRankTextView = (TextView) findViewById(R.id.main_vote_rank_tv);
		mRankImageView = (ImageView) findViewById(R.id.main_vote_rank_iv);
		mTotalPollName = (TextView) findViewById(R.id.main_vote_item_totalvote_name);
		mNetVoteNum = (TextView) findViewById(R.id.main_vote_item_netvote_tv);
		// The poll button is wired here; the gift buttons get this listener later, in setGoodInfo,
		// and only in mode 7.
		findViewById(R.id.main_vote_poll_btn).setOnClickListener(this);

		// 16:9 image across the screen width minus the side paddings
		int cellSize = getResources().getDisplayMetrics().widthPixels
				- VelvanorApplication.getMainPadding() * 2;
		// The integer math runs before rounding. For example, a width of 1080 and a padding of 20
		// give cellSize 1040 and cellHeight 1040 * 9 / 16 = 585.
		int cellHeight = Math.round(cellSize * 9 / 16);
		setImageViewSize(cellSize, cellHeight);
		// Clears any picture so the view starts blank until loadImage is called.
		setDefaultImage();

	}

	/**
	 * Overwrites the existing layout params of the cover image in place; the first argument
	 * becomes the width.
	 */
	public void setImageViewSize(int weight, int height) {
		ViewGroup.LayoutParams params = mImageView.getLayoutParams();
		params.width = weight;
		params.height = height;
		mImageView.setLayoutParams(params);
	}

	/**
	 * A null videoInfo still stores the null and the listener but leaves every text and visibility
	 * as it was, so a recycled view keeps its previous content.
	 */
	public void setVideoInfo(VelvanorVideoInfo videoInfo, int voteMode,
			OnDataClickListener onDataClickListener) {
		mVideoInfo = videoInfo;
		mOnDataClickListener = onDataClickListener;
		if (videoInfo != null) {
			mNameTextView.setText(videoInfo.getVideoName());
			if (TextUtils.isEmpty(videoInfo.singerName))
				mSubTextView.setText(R.string.default_singer_name);
			else
				mSubTextView.setText(videoInfo.singerName);

			mTotalVoteText.setText("" + videoInfo.poll);
			mTotalVoteText.setText("" + videoInfo.tvPoll);
			// The main vote count and the net vote count show the same netpoll label followed by
			// poll; which one is visible depends on voteMode below.
			mMainVoteNum.setText(getContext().getString(
					R.string.kangba_vote_item_netpoll)
					+ videoInfo.poll);
			mNetVoteNum.setText(getContext().getString(
					R.string.kangba_vote_item_netpoll)
					+ videoInfo.poll);
			// Only mode 8 shows the total poll label and value.
			if (voteMode != 8) {
				mTotalPollName.setVisibility(View.GONE);
				mTotalVoteText.setVisibility(View.GONE);
			}else {
				mTotalPollName.setVisibility(View.VISIBLE);
				mTotalVoteText.setVisibility(View.VISIBLE);
			}
			// Any mode other than 7 shows the rank column and hides the poll button and main vote
			// count; mode 7 does the opposite.
			if (voteMode != 7) {
				findViewById(R.id.main_vote_poll_btn).setVisibility(View.GONE);
				mMainVoteNum.setVisibility(View.GONE);
				findViewById(R.id.main_vote_item_right_contain).setVisibility(
						View.VISIBLE);
				// Rank 1 uses an icon instead of a number. Ranks 2 and 3 get the focus color and
				// any other rank the dark text color; for example, rank 5 shows the text 5 in the
				// dark color.
				if (videoInfo.ranking == 1) {
					mRankImageView.setVisibility(View.VISIBLE);
					mRankImageView.setImageResource(R.drawable.icon_1);

					mRankTextView.setVisibility(View.GONE);
				} else {
					if (videoInfo.ranking == 2 || videoInfo.ranking == 3) {
						SkinAttrFactory.applyTextViewColor(mRankTextView,
								R.color.style_focus_color);
					} else {
						SkinAttrFactory.applyTextViewColor(mRankTextView,
								R.color.dark_text_main_color);
					}

					mRankImageView.setVisibility(View.GONE);
					mRankTextView.setVisibility(View.VISIBLE);
					mRankTextView.setText(String.valueOf(videoInfo.ranking));
				}
			} else {

				findViewById(R.id.main_vote_item_right_contain).setVisibility(
						View.GONE);
				findViewById(R.id.main_vote_poll_btn)
						.setVisibility(View.VISIBLE);
				mMainVoteNum.setVisibility(View.VISIBLE);
			}
		}

	}

	/**
	 * Fills one of the four gift slots. Each write checks only goodId < length, so ids 0 to 3
	 * update a slot and a larger id is ignored. A null goodsData changes nothing.
	 */
	public void setGoodInfo(GoodsData goodsData, int goodId, int modeName) {
		if (goodsData != null) {
			if (goodId < mImageButtonHs.length) {
				mImageButtonHs[goodId].setText("x" + goodsData.sum);
			}
			if (goodId < mNumTextViews.length) {
				mNumTextViews[goodId].setText("" + goodsData.voteSum);
			}
			if (goodId < mIconTexts.length) {
				mIconTexts[goodId].setText(goodsData.title);
			}
			if (goodId < mIconImages.length) {
				mIconImages[goodId].setImagePath(goodsData.img);
			}
			if (goodId < mVoteButtons.length) {
				// Mode 7 makes the slot clickable through this view; other modes turn off clicks
				// and set a transparent background.
				if (modeName == 7) {
					mVoteButtons[goodId].setOnClickListener(this);
				} else {
					mVoteButtons[goodId].setClickable(false);
					mVoteButtons[goodId].setBackgroundResource(R.color.transparent);
				}
			}
			if (!goodsData.isGoods) {
				int length = mVoteButtons.length;
			}
		}

	}

	/**
	 * Shows or hides the divider and the gift row together, so one never appears without the
	 * other.
	 */
	public void showVoteContain(boolean isShow) {
		if (isShow) {
			findViewById(R.id.main_vote_divider).setVisibility(View.VISIBLE);
			findViewById(R.id.main_vote_item_ll).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.main_vote_divider).setVisibility(View.GONE);
			findViewById(R.id.main_vote_item_ll).setVisibility(View.GONE);
		}
	}

	/**
	 * Requests the stored video's picUrl at the big MV size; with no video stored, null is passed
	 * as the path.
	 */
	@Override
	public void loadImage() {
		mImageView.setImagePathAndSize(mVideoInfo != null ? mVideoInfo.picUrl
				: null, VelvanorImageView.bigMVSize);
	}

	/**
	 * The null check skips clearing when no image view is set; otherwise the cover is cleared.
	 */
	@Override
	public void setDefaultImage() {
		if (mImageView != null) {
			mImageView.clearImage();
		}
	}

	public VelvanorVideoInfo getVideoInfo() {
		return mVideoInfo;
	}

	/**
	 * Only a click on the poll button is forwarded, as position 0 with the stored video info;
	 * other ids fall through with no action.
	 */
	@Override
	public void onClick(View v) {
		if (mOnDataClickListener == null)
			return;
		
		if ((v.getId() == R.id.main_vote_poll_btn)) {
			mOnDataClickListener.onDataClick(this, 0, mVideoInfo);
			return;
		}
	}

}
