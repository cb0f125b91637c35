/*
 * Shows four gift slots for one music entry in a ranking, each with a count, an icon, a title and
 * a clickable vote area. setVelvanorMusicInfo pairs goods entries with slots by list position and
 * fills each slot from its goods item and the shared music counts. A tap on a slot's vote area
 * reports the slot index and the music info to the listener. Slot views live in parallel arrays
 * indexed 0 to 3, filled by init before any data or clicks arrive.
 */
package com.privefen.tienalmusic.adapters.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.data.GoodsData;
import com.privefen.tienalmusic.data.VelvanorMusicInfo;
import com.privefen.tienalmusic.listeners.OnDataClickListener;
import com.privefen.tienalmusic.views.velvanor.VelvanorImageButtonH;
import com.privefen.tienalmusic.views.velvanor.VelvanorImageView;

import java.util.ArrayList;

public class RankGiftItemView extends FrameLayout implements View.OnClickListener {
	private OnDataClickListener mOnDataClickListener = null;
	private VelvanorMusicInfo mVelvanorMusicInfo = null;
	private TextView[] mNumTextViews;
	private VelvanorImageView[] mIconImages;
	private TextView[] mIconTexts;
	private LinearLayout[] mVoteButtons;
	private VelvanorImageButtonH mImageButtonHs[];
	private ArrayList<GoodsData> mGoodsDatas;

	public RankGiftItemView(Context context) {
		super(context);
		init();
	}

	public RankGiftItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public RankGiftItemView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	private void init() {
		inflate(getContext(), R.layout.rank_gift_item, this);
		// Each array holds four views in slot order, so index i in any array belongs to the same
		// slot as index i in the others.
		mNumTextViews = new TextView[4];
		mNumTextViews[0] = (TextView) findViewById(R.id.rank_main_poll_num1);
		mNumTextViews[1] = (TextView) findViewById(R.id.rank_main_poll_num2);
		mNumTextViews[2] = (TextView) findViewById(R.id.rank_main_poll_num3);
		mNumTextViews[3] = (TextView) findViewById(R.id.rank_main_poll_num4);

		mIconImages = new VelvanorImageView[4];
		mIconImages[0] = (VelvanorImageView) findViewById(R.id.rank_main_image1);
		mIconImages[1] = (VelvanorImageView) findViewById(R.id.rank_main_image2);
		mIconImages[2] = (VelvanorImageView) findViewById(R.id.rank_main_image3);
		mIconImages[3] = (VelvanorImageView) findViewById(R.id.rank_main_image4);

		mIconTexts = new TextView[4];
		mIconTexts[0] = (TextView) findViewById(R.id.rank_main_name1);
		mIconTexts[1] = (TextView) findViewById(R.id.rank_main_name2);
		mIconTexts[2] = (TextView) findViewById(R.id.rank_main_name3);
		mIconTexts[3] = (TextView) findViewById(R.id.rank_main_name4);

		mVoteButtons = new LinearLayout[4];
		mVoteButtons[0] = (LinearLayout) findViewById(R.id.rank_main_button1);
		// Only the vote areas get this view as click listener; onClick tells them apart by id.
		mVoteButtons[0].setOnClickListener(this);

		mVoteButtons[1] = (LinearLayout) findViewById(R.id.rank_main_button2);
		mVoteButtons[1].setOnClickListener(this);

		mVoteButtons[2] = (LinearLayout) findViewById(R.id.rank_main_button3);
		mVoteButtons[2].setOnClickListener(this);

		mVoteButtons[3] = (LinearLayout) findViewById(R.id.rank_main_button4);
		mVoteButtons[3].setOnClickListener(this);

		mImageButtonHs = new VelvanorImageButtonH[4];
		mImageButtonHs[0] = (VelvanorImageButtonH) findViewById(R.id.rank_main_imgButton1);
		mImageButtonHs[1] = (VelvanorImageButtonH) findViewById(R.id.rank_main_imgButton2);
		mImageButtonHs[2] = (VelvanorImageButtonH) findViewById(R.id.rank_main_imgButton3);
		mImageButtonHs[3] = (VelvanorImageButtonH) findViewById(R.id.rank_main_imgButton4);
	}

	/**
	 * The music info is stored even when datas is null, so clicks still report it, but then no
	 * slot is refreshed.
	 */
	public void setVelvanorMusicInfo(VelvanorMusicInfo info, ArrayList<GoodsData> datas) {
		mVelvanorMusicInfo = info;
		if (datas != null) {
			mGoodsDatas = datas;
			for (int i = 0; i < mGoodsDatas.size(); i++) {
				setGoodInfo(mGoodsDatas.get(i), i, mVelvanorMusicInfo);
			}
		}
	}

	/**
	 * Each bounds check skips positions past the fourth, so a list of six goods fills slots 0 to 3
	 * and ignores the rest.
	 */
	private void setGoodInfo(GoodsData data, int index, VelvanorMusicInfo musicInfo) {
		if (data != null) {
			// 6: 鲜花, 7: 吻, 8: 哈达, 其余为投票数
			if (index < mNumTextViews.length) {
				// Counts come from the music info, not the goods item, so two slots of the same
				// type show the same number.
				if (data.type == 6)
					mNumTextViews[index].setText("" + musicInfo.flower);
				else if (data.type == 7)
					mNumTextViews[index].setText("" + musicInfo.kiss);
				else if (data.type == 8)
					mNumTextViews[index].setText("" + musicInfo.hada);
				else
					mNumTextViews[index].setText("" + musicInfo.vote);
			}

			if (index < mIconTexts.length)
				mIconTexts[index].setText(data.title);

			if (index < mIconImages.length)
				mIconImages[index].setImagePath(data.img);
		}
	}

	public void setOnDataClickListener(OnDataClickListener l) {
		mOnDataClickListener = l;
	}

	@Override
	public void onClick(View view) {
		// With no listener registered, taps are dropped.
		if (mOnDataClickListener == null)
			return;

		// Buttons 1 to 4 map to indices 0 to 3; the callback gets this whole item view rather than
		// the tapped area, plus the stored music info, which is null before setVelvanorMusicInfo
		// runs.
		switch (view.getId()) {
			case R.id.rank_main_button1:
				mOnDataClickListener.onDataClick(RankGiftItemView.this, 0, mVelvanorMusicInfo);
				break;
			case R.id.rank_main_button2:
				mOnDataClickListener.onDataClick(RankGiftItemView.this, 1, mVelvanorMusicInfo);
				break;
			case R.id.rank_main_button3:
				mOnDataClickListener.onDataClick(RankGiftItemView.this, 2, mVelvanorMusicInfo);
				break;
			case R.id.rank_main_button4:
				mOnDataClickListener.onDataClick(RankGiftItemView.this, 3, mVelvanorMusicInfo);
				break;
			default:
				break;
		}
	}
}
