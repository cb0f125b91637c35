package com.privefen.tienalmusic.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.download.DownloadJob;

import java.util.ArrayList;

/**
 * The download queue: name, singer, progress and state of each job, with a delete button that is
 * reported through OnDownItemClickListener.
 */
public class DownloadingAdapter extends BaseAdapter {

	/**
	 * Called with the job the row shows at the moment its delete button is tapped.
	 */
	public interface OnDownItemClickListener {
		void onDeleteClick(DownloadJob dj);
	}

	private static class ViewHolder {
		private TextView mNameTextView;
		private TextView mSingerTextView;
		private TextView mStateTextView;
		private ProgressBar mProgressBar;
		private View mDeleteButton;
	}

	private Context mContext = null;
	private ArrayList<DownloadJob> mList = null;
	private OnDownItemClickListener mListener = null;

	public DownloadingAdapter(Context context, ArrayList<DownloadJob> list) {
		mContext = context;
		mList = list;
	}

	public void setOnDownItemClickListener(OnDownItemClickListener listener) {
		mListener = listener;
	}

	@Override
	public int getCount() {
		return mList != null ? mList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mList != null ? mList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		ViewHolder holder;
		if (view == null) {
			holder = new ViewHolder();
			view = LayoutInflater.from(mContext).inflate(R.layout.downing_item_view, null);
			holder.mNameTextView = (TextView) view.findViewById(R.id.downing_item_name_tv);
			holder.mSingerTextView = (TextView) view.findViewById(R.id.downing_item_singer_tv);
			holder.mStateTextView = (TextView) view.findViewById(R.id.downing_item_state_tv);
			holder.mProgressBar = (ProgressBar) view.findViewById(R.id.downing_item_progressbar);
			holder.mDeleteButton = view.findViewById(R.id.downing_item_delete_btn);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		// The job is final so the click listener set below captures it. The listener is replaced
		// on every bind, so a recycled row deletes the job it shows now.
		final DownloadJob job = mList.get(position);
		// Music info takes precedence over video info when a job carries both.
		if (job.musicInfo != null) {
			holder.mNameTextView.setText(job.musicInfo.getMusicName());
			holder.mSingerTextView.setText(job.musicInfo.singerDisplayName);
		} else if (job.videoInfo != null) {
			holder.mNameTextView.setText(job.videoInfo.getVideoName());
			holder.mSingerTextView.setText(job.videoInfo.singerName);
		}
		// job.progress is a percentage. For example, 42 fills 42 of 100.
		holder.mProgressBar.setMax(100);
		holder.mProgressBar.setProgress(job.progress);
		holder.mStateTextView.setText(getStateText(job));
		holder.mDeleteButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener is read at click time, so one set after binding is still used.
				if (mListener != null) {
					mListener.onDeleteClick(job);
				}
			}
		});
		return view;
	}

	/**
	 * Maps downState to its label. While loading, the percentage is appended, for example "...
	 * 42%". The four error states share one label, and any other value shows the waiting text.
	 */
	private String getStateText(DownloadJob job) {
		int state = job.downState;
		if (state == DownloadJob.DOWN_LOADING) {
			return mContext.getString(R.string.download_downloading) + " " + job.progress + "%";
		} else if (state == DownloadJob.DOWN_PREPARING) {
			return mContext.getString(R.string.download_preparing);
		} else if (state == DownloadJob.DOWN_STOP) {
			return mContext.getString(R.string.downing_paused);
		} else if (state == DownloadJob.DOWN_COMPLETE) {
			return mContext.getString(R.string.download_complete);
		} else if (state == DownloadJob.DOWN_NET_ERROR || state == DownloadJob.DOWN_FILE_ERROR
				|| state == DownloadJob.DOWN_ERROR || state == DownloadJob.DOWN_URL_ERROR) {
			return mContext.getString(R.string.download_error);
		}
		return mContext.getString(R.string.downing_to_wait);
	}
}
