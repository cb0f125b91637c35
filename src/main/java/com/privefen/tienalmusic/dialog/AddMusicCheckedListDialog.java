/*
 * Shows the caller's list of selected tracks in a dialog where each row can be deleted, and hands
 * the remaining list back when it is closed. The adapter reports deletions through onDelete, which
 * removes the item from the same list object the caller passed in, forwards it to the data-click
 * listener and rewrites the title with the new count. The close button passes that list to the
 * list-changed listener and then dismisses.
 */
package com.privefen.tienalmusic.dialog;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.adapters.AddMusicCheckedListAdapter;
import com.privefen.tienalmusic.data.VelvanorMusicInfo;
import com.privefen.tienalmusic.listeners.OnDataClickListener;
import com.privefen.tienalmusic.views.velvanor.VelvanorTextView;

import java.util.ArrayList;

public class AddMusicCheckedListDialog extends Dialog implements AddMusicCheckedListAdapter.OnCheckedDeleteListener {
	private ListView mListView;
	private VelvanorTextView mTitleView;
	private ArrayList<VelvanorMusicInfo> mList;
	private OnListChangedListener mOnListChangedListener;
	private FrameLayout mCloseButton;
	private AddMusicCheckedListAdapter mCheckedListAdapter;
	private OnDataClickListener mOnDataClickListener;

	public AddMusicCheckedListDialog(Context context, String title, ArrayList<VelvanorMusicInfo> list) {
		super(context, R.style.style_dialog);
		setContentView(R.layout.dialog_iconlist);
		mList = list;
		mListView = (ListView) findViewById(R.id.iconlistdlg_listview);
		mTitleView = (VelvanorTextView) findViewById(R.id.iconlistdlg_title_tv);
		mCloseButton = (FrameLayout)findViewById(R.id.add_music_checked_close_btn);
		mCloseButton.setVisibility(View.VISIBLE);
		mCloseButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mOnListChangedListener.onGetChangeList(mList);
				dismiss();
			}
		});
		DisplayMetrics dm = getContext().getResources().getDisplayMetrics();

		Window dialogWindow = getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		// The window takes 90% of the screen width, truncated to whole pixels, e.g. 972 px on a
		// 1080 px wide screen; the height is left as the layout gives it.
		lp.width = (int) (dm.widthPixels * 0.9);
		dialogWindow.setAttributes(lp);
		// With a null list no adapter is created, so the list view stays empty and onDelete is
		// never called by it.
		if (mList != null) {
			mCheckedListAdapter = new AddMusicCheckedListAdapter(context, mList);
			mCheckedListAdapter.setOnCheckedDeleteListener(this);
			mListView.setAdapter(mCheckedListAdapter);
			mListView.setOnScrollListener(mCheckedListAdapter);
		}
		setTitle(title);
	}

	public void setTitle(String title) {
		mTitleView.setText(title);
	}

	public void setAdapter(ListAdapter adapter) {
		mListView.setAdapter(adapter);
	}

	public static interface OnListChangedListener {
		void onGetChangeList(ArrayList<VelvanorMusicInfo> list);
	}

	public AddMusicCheckedListDialog setOnListChangedListener(OnListChangedListener listener) {
		mOnListChangedListener = listener;
		return this;
	}

	@Override
	public void onDelete(VelvanorMusicInfo data) {
		// Only an item still in the list is handled; when equal entries repeat, remove drops just
		// the first one.
		if (mList.size() > 0 && mList.contains(data)) {
			mList.remove(data);
			// The removed item is passed on with a null view and position 0, so the position does
			// not tell where it sat in the list.
			mOnDataClickListener.onDataClick(null, 0, data);
			// The title is rebuilt as the first string resource, then the remaining count, then
			// the second resource.
			setTitle(getContext().getResources().getString(R.string.myring_batch_select1) + mList.size() + getContext()
			.getResources().getString(R.string.myring_batch_select2));
			if(mCheckedListAdapter != null){
				mCheckedListAdapter.notifyDataSetChanged();
			}
		}

	}
	public void setOnDataClickListener(OnDataClickListener listener) {
		mOnDataClickListener = listener;
	}
}
