package com.privefen.tienalmusic;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.privefen.tienalmusic.adapters.SortAdapter;
import com.privefen.tienalmusic.data.PinyinComparator;
import com.privefen.tienalmusic.data.SortModel;
import com.privefen.tienalmusic.tools.PinyinCharacterParser;
import com.privefen.tienalmusic.views.SideBarH;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

/**
 * City picker for the address screen: the city names sorted by the first letter of their pinyin,
 * with a letter bar to jump to a letter. The tapped city goes back as the "name" extra with
 * RESULT_OK.
 */
public class CityChooseActivity extends VelvanorActivity implements AdapterView.OnItemClickListener {
	private ListView mListView = null;
	private SortAdapter mAdapter = null;
	private ArrayList<SortModel> mList = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_city_choose);
		initTitle();

		// Each name gets its sort letter here, before the list is sorted.
		mList = filledData(getResources().getStringArray(R.array.city_choose_names));
		// Sorted in place before the adapter is given the list, so the adapter positions follow
		// this order.
		Collections.sort(mList, new PinyinComparator());

		mListView = (ListView) findViewById(R.id.city_choose_listview);
		mAdapter = new SortAdapter(this, mList);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);

		SideBarH sideBar = (SideBarH) findViewById(R.id.city_choose_sidebar);
		sideBar.setTextView((TextView) findViewById(R.id.city_choose_dialog));
		// The letter bar only moves the selection. Picking a city still needs a tap on a row.
		sideBar.setOnTouchingLetterChangedListener(new SideBarH.OnTouchingLetterChangedListener() {
			@Override
			public void onTouchingLetterChanged(String s) {
				// Entries that are not a letter (such as the hot entry) go to the top.
				int position = mAdapter.getPositionForSection(s.charAt(0));
				// -1 means no city falls under the touched letter, and the list then jumps to its
				// first row.
				mListView.setSelection(position != -1 ? position : 0);
			}
		});
	}

	/**
	 * The sort letter is the upper-cased first letter of the pinyin; anything outside A-Z gets "#".
	 */
	private ArrayList<SortModel> filledData(String[] names) {
		PinyinCharacterParser parser = PinyinCharacterParser.getInstance();
		ArrayList<SortModel> list = new ArrayList<SortModel>();
		for (String name : names) {
			SortModel model = new SortModel();
			model.setName(name);
			String pinyin = parser.getSpelling(name);
			// An empty spelling gives "#". Otherwise the first character is upper-cased in the
			// default locale, so a spelling starting with "b" gives "B".
			String sortString = pinyin.length() > 0 ? pinyin.substring(0, 1).toUpperCase(Locale.getDefault()) : "#";
			// Anything that is not a single character from A to Z after upper-casing is grouped
			// under "#".
			model.setSortLetters(sortString.matches("[A-Z]") ? sortString : "#");
			list.add(model);
		}
		return list;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// This list has no header, so position indexes the adapter directly.
		SortModel model = (SortModel) mAdapter.getItem(position);
		Intent intent = new Intent();
		intent.putExtra("name", model.getName());
		setResult(RESULT_OK, intent);
		finish();
	}
}
