/*
 * Shows the user's track lists and, in select mode, reports the chosen list's id to a listener.
 * onFirstActivityCreated reads the open mode and binds the views. It then starts a background task
 * that asks the track-list provider for all base lists. The result returns on the main thread to
 * getTrackListFinished, which either shows a hint or installs the adapter and updates the count
 * label. Item clicks, scroll forwarding and activity results all depend on the state set there:
 * trackLists, trackListListAdapter and openMode.
 */
package com.privefen.tienalmusic.fragments.mytracklist;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.VelvanorApplication;
import com.privefen.tienalmusic.adapters.TrackListListAdapter;
import com.privefen.tienalmusic.data.TrackList;
import com.privefen.tienalmusic.dialog.CreateTrackListDialog;
import com.privefen.tienalmusic.fragments.base.TabFragment;
import com.privefen.tienalmusic.provider.ITrackListProvider;
import com.privefen.tienalmusic.provider.ProviderFactory;
import com.privefen.tienalmusic.views.LoadingView;

import java.util.ArrayList;

public class MyTrackListFragment extends TabFragment implements View.OnClickListener ,AdapterView.OnItemClickListener,AbsListView.OnScrollListener{
	
	private ListView listView = null;
	private LoadingView loadingView = null;
	private ITrackListProvider trackListProvider = null ;
	private TrackListAsyncTask asyncTask = null;
	private ArrayList<TrackList> trackLists = null;
	private TrackListListAdapter trackListListAdapter = null ;
	
	/**
	 * Read from the "openMode" argument. Only the value 1 lets item clicks and returned results
	 * reach selectListener; any other value just displays.
	 */
	private int openMode = 0;//0.显示,1,选择
	
	private OnTrackListItemSelectListener selectListener = null;
	private OnCreateSelectListener onCreateSelectListener = null;
	
	private TextView mNumTextView=null;
	
	/**
	 * The mode goes into the arguments bundle so it survives fragment re-creation and is read back
	 * in onFirstActivityCreated.
	 */
	public static MyTrackListFragment newInstance(int openMode){
		MyTrackListFragment fragment = new MyTrackListFragment();
		Bundle args = new Bundle();
		args.putInt("openMode", openMode);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	protected int getRootViewLayout() {
		return R.layout.fragment_my_tracklist;
	}

	@Override
	protected void onFirstActivityCreated(Bundle savedInstanceState) {
		Bundle bundle = getArguments();
		if(bundle!=null){
			// Keeps the current value (0) when the key is absent.
			openMode = bundle.getInt("openMode",openMode);
		}
		
		mNumTextView=(TextView)getRootView().findViewById(R.id.mytracklist_num_tv);
		listView = (ListView) getRootView().findViewById(R.id.mytracklist_listview);
		listView.setOnItemClickListener(this);
		listView.setOnScrollListener(this);
		
		loadingView = (LoadingView) getRootView().findViewById(R.id.mytracklist_loadingview);
		
		// Assigned before the task starts because doInBackground reads trackListProvider.
		trackListProvider = ProviderFactory.getInstance().getITrackListProvider();
		
		asyncTask = new TrackListAsyncTask();
		VelvanorApplication.executeAsyncTask(asyncTask);
	}
	
	@Override
	public void onDestroy() {
		// Hands the task to the application's cancel helper before teardown. A result that still
		// arrives is dropped by the isAdded check in onPostExecute.
		VelvanorApplication.cancelAsyncTaskIfRunning(asyncTask);
		super.onDestroy();
	}


	@Override
	public void onTabSelected() {
		
	}

	@Override
	public void onClick(View v) {
	}
	
	public void setOnTrackListItemSelectListener(OnTrackListItemSelectListener listener){
		this.selectListener = listener ; 
	}
	
	public interface OnTrackListItemSelectListener {
		/***
		 * 
		 * @param id 列表ID
		 */
		public void onTrackListItemSelect(int id);
	}
	
	public void setOnCreateSelectListener(OnCreateSelectListener listener){
		this.onCreateSelectListener = listener;
	}
	
	public interface OnCreateSelectListener {
		public void onCreateSelect();
	}
	
	private class TrackListAsyncTask extends AsyncTask<Void, Void, ArrayList<TrackList>>{
		@Override
		protected ArrayList<TrackList> doInBackground(Void... params) {
			
			return trackListProvider.getAllBaseTrackList();
		}
		
		@Override
		protected void onPostExecute(ArrayList<TrackList> result) {
			// getString and getActivity need an attached fragment, so a result for a detached
			// fragment is ignored.
			if(isAdded()){
				getTrackListFinished(result);
			}
		}
	};
	
	private void getTrackListFinished(ArrayList<TrackList> result){
		trackLists = result;
		int count=0;
		// A null or empty result keeps the list hidden and shows the no-track-list hint, with
		// count left at 0. No adapter is set, so the scroll callbacks do nothing and there are no
		// rows to click.
		if(trackLists==null||trackLists.size()==0){
			loadingView.showHintText(getString(R.string.have_no_tracklist));
		}else{
			count=trackLists.size();
			trackListListAdapter = new TrackListListAdapter(getActivity(),false,trackLists);
			listView.setAdapter(trackListListAdapter);
			
			loadingView.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
		}
		// The label is prefix + count + suffix; for example, three lists give total_tracklist_1 +
		// "3" + total_tracklist_2.
		mNumTextView.setText(getString(R.string.total_tracklist_1)+count+getString(R.string.total_tracklist_2)); 
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position indexes trackLists directly because this list has no header views.
		TrackList trackList = trackLists.get(position);
		if(openMode == 1){
			if(selectListener!=null){
				selectListener.onTrackListItemSelect(trackList._id);
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if(trackListListAdapter != null)
			trackListListAdapter.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if(trackListListAdapter != null)
			trackListListAdapter.onScrollStateChanged(view, scrollState);
	}
	
	/**
	 * Defers to onCreateSelectListener when one is set. Otherwise it opens the create dialog and
	 * passes the new list's id straight to selectListener, without checking openMode.
	 */
	private void createTrackList(){
		if(onCreateSelectListener!=null){
			onCreateSelectListener.onCreateSelect();
		}else{
			final CreateTrackListDialog createTrackListDialog = new CreateTrackListDialog(getActivity(), null, CreateTrackListDialog.TRACK_LIST);
			createTrackListDialog.setOnCreateTrackListListener(new CreateTrackListDialog.OnCreateTrackListListener() {
				
				@Override
				public void onCreateFinished(int id) {
					if(selectListener != null){
						selectListener.onTrackListItemSelect(id);
					}
				}
			});
			createTrackListDialog.show();
		}
	}
	
	/**
	 * id is -1 when the result had no "tracklistid" extra, so only a real id in select mode is
	 * reported.
	 */
	private void onTrackListCreated(int id){
		if(id > -1 && openMode == 1){
			if(selectListener!=null){
				selectListener.onTrackListItemSelect(id);
			}
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 1 with RESULT_OK counts as a finished track-list creation; the
		// superclass still receives every result.
		if(requestCode==1&&resultCode==Activity.RESULT_OK){
			onTrackListCreated(data.getIntExtra("tracklistid", -1));
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
