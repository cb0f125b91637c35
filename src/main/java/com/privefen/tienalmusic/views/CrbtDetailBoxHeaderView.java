package com.privefen.tienalmusic.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.common.Screen;
import com.privefen.tienalmusic.data.RingBox;
import com.privefen.tienalmusic.listeners.OnDataClickListener;
import com.privefen.tienalmusic.views.velvanor.VelvanorImageView;
import com.velvanor.skin.loader.SkinManager;

/**
 * 优壳详情头部：the ring box's picture, name, price, tone count, valid time and introduction, an
 * order button and, for a box that grants VIP months, the VIP hint. The order button reports
 * position 0 and the VIP hint position 1 to the OnDataClickListener, with this view as the view.
 */
public class CrbtDetailBoxHeaderView extends FrameLayout implements View.OnClickListener {
	/**
	 * These values are stored as view tags and read back in onClick as the position passed to the
	 * listener, so a new action needs its own distinct Integer tag.
	 */
	private static final int ACTION_ORDER = 0;
	private static final int ACTION_VIP = 1;

	private OnDataClickListener mOnDataClickListener = null;
	private VelvanorImageView mImageView = null;
	private TextView mNameTextView = null;
	private TextView mPriceTextView = null;
	private TextView mNumTextView = null;
	private TextView mValidTextView = null;
	private TextView mIntroTextView = null;
	private TextView mVipTextView = null;
	private TextView mOrderButton = null;

	public CrbtDetailBoxHeaderView(Context context) {
		super(context);
		init(context);
	}

	public CrbtDetailBoxHeaderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		int padding = getResources().getDimensionPixelSize(R.dimen.main_page_padding);
		// Colors are resolved once here and kept as plain ints in the child views.
		int mainColor = SkinManager.getInstance().convertToColor(R.color.text_main_color);
		int thinColor = SkinManager.getInstance().convertToColor(R.color.text_thin_color);
		int focusColor = SkinManager.getInstance().convertToColor(R.color.style_focus_color);

		LinearLayout container = new LinearLayout(context);
		container.setOrientation(LinearLayout.VERTICAL);
		addView(container, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		// Same 0.6 ratio of the screen width as the ring-back tone list header picture.
		mImageView = new VelvanorImageView(context);
		// Height is 0.6 of the screen width, e.g. 1080 px wide gives a 648 px tall picture.
		container.addView(mImageView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				(int) (Screen.getScreenWidth(context) * 0.6f)));

		LinearLayout infoLayout = new LinearLayout(context);
		infoLayout.setOrientation(LinearLayout.VERTICAL);
		infoLayout.setPadding(padding, padding, padding, padding);
		container.addView(infoLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

		mNameTextView = addText(infoLayout, 16, mainColor);
		mPriceTextView = addText(infoLayout, 14, thinColor);
		mNumTextView = addText(infoLayout, 14, thinColor);
		mValidTextView = addText(infoLayout, 14, thinColor);
		mIntroTextView = addText(infoLayout, 14, thinColor);
		// addText made every row single-line; the introduction is the one row allowed to wrap.
		mIntroTextView.setSingleLine(false);
		mVipTextView = addText(infoLayout, 14, focusColor);
		mVipTextView.setTag(ACTION_VIP);
		mVipTextView.setOnClickListener(this);
		// Hidden until setRingBox gets a box with vipMonth above 0.
		mVipTextView.setVisibility(View.GONE);

		mOrderButton = new TextView(context);
		mOrderButton.setText(R.string.crbt_box_order);
		mOrderButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		mOrderButton.setTextColor(getResources().getColor(R.color.white));
		mOrderButton.setGravity(Gravity.CENTER);
		mOrderButton.setBackgroundColor(focusColor);
		mOrderButton.setTag(ACTION_ORDER);
		mOrderButton.setOnClickListener(this);
		LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics()));
		buttonParams.topMargin = padding;
		infoLayout.addView(mOrderButton, buttonParams);
	}

	/**
	 * Rows are appended in call order, so the calls in init set the on-screen order; each row is
	 * one line cut with an ellipsis, 4dp below the previous one.
	 */
	private TextView addText(LinearLayout parent, int sp, int color) {
		TextView tv = new TextView(getContext());
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
		tv.setTextColor(color);
		tv.setSingleLine();
		tv.setEllipsize(TextUtils.TruncateAt.END);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
		parent.addView(tv, params);
		return tv;
	}

	public void setOnDataClickListener(OnDataClickListener listener) {
		mOnDataClickListener = listener;
	}

	public void setRingBox(RingBox box) {
		// A null box leaves whatever the previous box put in the views.
		if (box == null) return;
		Context context = getContext();
		mImageView.setImagePath(box.getDetailImageUrl());
		mNameTextView.setText(context.getString(R.string.crbt_box_name) + "：" + box.name);
		mPriceTextView.setText(context.getString(R.string.crbt_box_price) + "：" + box.price + context.getString(R.string.yuan));
		// The loaded tone list wins over musicNum, even when it is empty: a non-null empty list
		// shows 0.
		int num = box.toneList != null ? box.toneList.size() : box.musicNum;
		mNumTextView.setText(context.getString(R.string.crbt_box_crbt_num) + "：" + num + context.getString(R.string.unit_crbt));
		// The view can be refilled, so each optional row is both hidden and re-shown here rather
		// than only hidden.
		if (TextUtils.isEmpty(box.validTime)) {
			mValidTextView.setVisibility(View.GONE);
		} else {
			mValidTextView.setVisibility(View.VISIBLE);
			mValidTextView.setText(context.getString(R.string.crbt_box_valid) + "：" + box.validTime);
		}
		if (TextUtils.isEmpty(box.intro)) {
			mIntroTextView.setVisibility(View.GONE);
		} else {
			mIntroTextView.setVisibility(View.VISIBLE);
			mIntroTextView.setText(box.intro);
		}
		if (box.vipMonth > 0) {
			mVipTextView.setVisibility(View.VISIBLE);
			mVipTextView.setText(context.getString(R.string.order_crbt_box_vip_hint1) + box.vipMonth
					+ context.getString(R.string.order_crbt_box_vip_hint2));
		} else {
			mVipTextView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		// Only the two tagged views report; the tag is the position and the data argument is
		// always null.
		if (mOnDataClickListener != null && v.getTag() instanceof Integer) {
			mOnDataClickListener.onDataClick(this, (Integer) v.getTag(), null);
		}
	}
}
