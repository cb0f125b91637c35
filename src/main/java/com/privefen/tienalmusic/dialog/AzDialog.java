/*
 * A letter-picker dialog that shows the letters A to Z in a grid of square cells; the tapped
 * cell's string goes to the OnCharClickListener after the dialog closes. The constructor derives
 * the window width, the cell size and the gap size from the screen width, so that five cells and
 * four gaps span the window.
 */
package com.privefen.tienalmusic.dialog;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.privefen.tienalmusic.R;

public class AzDialog extends Dialog {
	/**
	 * 26 letters plus four blank entries, 30 cells in all.
	 */
	private static final String[] AZ_ARRAY = new String[] {"A","B","C","D","E","F","G","H","I","J","K","L","M","N","O","P","Q","R","S","T","U","V","W","X","Y","Z","","","",""};
	private GridView mGridView = null;
	private AzAdapter mAzAdapter = null;
	private OnCharClickListener mOnCharClickListener = null;

	public AzDialog(Context context, OnCharClickListener listener) {
		super(context, R.style.style_dialog);
		setContentView(R.layout.azdlg);
		mOnCharClickListener = listener;
		mGridView = (GridView)findViewById(R.id.azdlg_gridview);

		DisplayMetrics dm = getContext().getResources().getDisplayMetrics();

		Window dialogWindow = getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		int dialogWidth = (int) (dm.widthPixels * 0.85);
		// Half a dp, truncated; where that comes to 0 px it is raised to 1 px so the gaps stay
		// visible.
		int space = (int) (context.getResources().getDimension(R.dimen.dp1) / 2);
		space = (space == 0) ? 1 : space;
		mGridView.setVerticalSpacing(space);
		mGridView.setHorizontalSpacing(space);
		mGridView.setSelector(R.drawable.t);
		int imageWidth = dialogWidth / 5;
		// The window is the dialog width plus four gaps, room for five cells in a row. E.g. a 1080
		// px screen gives dialogWidth 918 and cells of 183 px; with a 1 px gap, the window is 922
		// px wide.
		lp.width = dialogWidth + (4 * space); 
		dialogWindow.setAttributes(lp);
		mAzAdapter = new AzAdapter(context, AZ_ARRAY, imageWidth);
		mGridView.setAdapter(mAzAdapter);
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The dialog is dismissed before the callback runs, so the callback can open
                // something else over it.
                dismiss();
                if (mOnCharClickListener != null) {
                    String letter = (String) mAzAdapter.getItem(position);
                    mOnCharClickListener.onCharClick(letter);
                }
            }
        });

	}

	public interface OnCharClickListener {
		public void onCharClick(String value);
	}

	public static class AzAdapter extends BaseAdapter {

		private String[] mList = null;
		private Context mContext = null;
		private int mWidth = 0;
		public AzAdapter(Context context, String[] list, int width) {
			mList = list;
			mContext = context;
			mWidth = width;
		}

		@Override
		public int getCount() {
			return (mList != null) ? mList.length : 0;
		}

		@Override
		public Object getItem(int position) {
			return (mList != null) ? mList[position] : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new view is inflated for every position without reusing convertView, and each is
			// forced to a square of mWidth pixels.
			View view = LayoutInflater.from(mContext).inflate(
					R.layout.aztextview, parent , false);
			android.widget.AbsListView.LayoutParams params = new AbsListView.LayoutParams(mWidth, mWidth);
			view.setLayoutParams(params);
			((TextView)view).setText(mList[position]);
			return view;
		}
	}
}
