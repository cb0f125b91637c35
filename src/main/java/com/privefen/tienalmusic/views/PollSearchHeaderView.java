/*
 * Builds a search filter header from four MyCheckButton groups: type, singer, area and language.
 * Each group gets a label through setTypeText, and through addButton a set of option strings, each
 * paired with an integer value. All setup happens once in init, which every constructor calls
 * after its super constructor.
 */
package com.privefen.tienalmusic.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.privefen.tienalmusic.R;

public class PollSearchHeaderView extends FrameLayout {
	private MyCheckButton mTypeCBB;
	private MyCheckButton mSexCBB;
	private MyCheckButton mAreaCBB;
	private MyCheckButton mLanguageCBB;
	
	public PollSearchHeaderView(Context context) {
		super(context);
		init();
	}
	
	public PollSearchHeaderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	public PollSearchHeaderView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	private void init() {
		// Inflating first makes the four groups available to findViewById.
		inflate(getContext(), R.layout.poll_search_header_view, this);
		mTypeCBB = (MyCheckButton) findViewById(R.id.pollsearch_type_cbb);
		mTypeCBB.setTypeText(R.string.type, -1);
		mTypeCBB.addButton(R.string.lib_minge, 0);
		mTypeCBB.addButton(R.string.lib_guozhuang, 1);
		mTypeCBB.addButton(R.string.lib_xianzi, 2);
		mTypeCBB.addButton(R.string.lib_tanchang, 3);
		mTypeCBB.addButton(R.string.lib_yuanshengt, 4);
		mSexCBB = (MyCheckButton) findViewById(R.id.pollsearch_sex_cbb);
		mSexCBB.setTypeText(R.string.singer, -1);
		mSexCBB.addButton(R.string.singer_man, 0);
		mSexCBB.addButton(R.string.singer_woman, 1);
		mSexCBB.addButton(R.string.singer_comb, 2);
		mAreaCBB = (MyCheckButton) findViewById(R.id.pollsearch_area_cbb);
		mAreaCBB.setTypeText(R.string.area, -1);
		// Area values do not follow display order: options are added with values 1, 0, 2, 4, 3.
		// Reordering these lines must keep each string with its own number.
		mAreaCBB.addButton(R.string.kb_sichuan, 1);
		mAreaCBB.addButton(R.string.kb_xizang, 0);
		mAreaCBB.addButton(R.string.kb_yunnan, 2);
		mAreaCBB.addButton(R.string.kb_gansu, 4);
		mAreaCBB.addButton(R.string.kb_qinghai, 3);
		mLanguageCBB = (MyCheckButton) findViewById(R.id.pollsearch_language_cbb);
		mLanguageCBB.setTypeText(R.string.language, -1);
		mLanguageCBB.addButton(R.string.zh, 0);
		mLanguageCBB.addButton(R.string.zang, 1);
	}
	
}
