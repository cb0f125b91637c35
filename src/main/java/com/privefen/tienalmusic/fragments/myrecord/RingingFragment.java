/*
 * Shows a list of recommended rings split into three categories under a header group, lets the
 * user preview each one, and saves one or several of them as the chosen ring list.
 * onFirstActivityCreated wires the views and starts a request, and its callback fills the three
 * category lists and the header. The visible list is one shared list whose contents are swapped
 * when a category is picked. Preview playback uses one MediaPlayer owned by the fragment, with the
 * play state kept in the adapter (2 after start, 3 after pause) and mirrored in the header.
 * Choices are stored in the preferences list from getChangeRing, capped at six entries.
 */
package com.privefen.tienalmusic.fragments.myrecord;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.Toast;

import cn.fenlalin.api.ApiCallback;
import cn.fenlalin.velvanor.dto.ChantDescribeDto;
import cn.fenlalin.velvanor.dto.ChantRecommendDto;
import cn.fenlalin.velvanor.dto.ChantRecommendGroupDto;

import com.solbelio.model.DataResponse;
import com.privefen.tienalmusic.FragmentContainerActivity;
import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.VelvanorApplication;
import com.privefen.tienalmusic.VipOrderActivity;
import com.privefen.tienalmusic.adapters.RecordListSetAdapter;
import com.privefen.tienalmusic.adapters.views.ChantRecommendItemSetView;
import com.privefen.tienalmusic.adapters.views.ChantRecommendItemView;
import com.privefen.tienalmusic.common.CommonMethod;
import com.privefen.tienalmusic.common.VelvanorPreferencesSetting;
import com.privefen.tienalmusic.data.RecordInfo;
import com.privefen.tienalmusic.data.RecordInfoSet;
import com.privefen.tienalmusic.dialog.MessageDialog;
import com.privefen.tienalmusic.download.DownloadHolder;
import com.privefen.tienalmusic.fragments.base.TabFragment;
import com.privefen.tienalmusic.http.Client;
import com.privefen.tienalmusic.listeners.OnDataClickListener;
import com.privefen.tienalmusic.media.IPlayerEngine;
import com.privefen.tienalmusic.views.ListInfoView;
import com.privefen.tienalmusic.views.LoadingView;
import com.privefen.tienalmusic.views.MainHintView;
import com.privefen.tienalmusic.views.velvanor.VelvanorTextView;
import com.privefen.tienalmusic.views.velvanor.VelvanorToast;
import com.velvanor.api.ChantApi;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 我的铃声-彩铃i
 */
public class RingingFragment extends TabFragment implements OnDataClickListener, OnCompletionListener,
		OnItemClickListener, OnClickListener {

	/**
	 * Action code passed to the outer listener when a RESULT_OK result arrives for REQUSET.
	 */
	public static final int ACTION = 0x0111;

	/**
	 * Request code that onActivityResult accepts; results with any other code are ignored.
	 */
	private static final int REQUSET = 1110;

	/**
	 * Outer listener set through setOnDataClickListener; onActivityResult calls it without a null
	 * check, so it must be set before a matching result arrives.
	 */
	private OnDataClickListener mOnDataClickListener = null;

	private ListView mListView;

	private LoadingView mLoadingView;

	/**
	 * Backing list handed to the adapter; category switches replace its contents in place so the
	 * adapter keeps the same reference.
	 */
	private List<RecordInfo> list = new ArrayList<RecordInfo>();

	/**
	 * Entries of type 1; this is also the category shown when the adapter is first built.
	 */
	private List<RecordInfo> list1 = new ArrayList<RecordInfo>();

	/**
	 * Entries of type 2, shown when onDataClick gets action 19.
	 */
	private List<RecordInfo> list2 = new ArrayList<RecordInfo>();

	/**
	 * Entries of type 3, shown when onDataClick gets action 20.
	 */
	private List<RecordInfo> list3 = new ArrayList<RecordInfo>();

	private RecordListSetAdapter mRecordListSetAdapter;

	private ListInfoView mListInfoView;

	private VelvanorPreferencesSetting tps;
	/**
	 * Single preview player; it is stopped and released before a new one is built for a different
	 * record.
	 */
	private MediaPlayer mMediaPlayer;
	/**
	 * Last request sent, kept so onDestroy can cancel it.
	 */
	private Client client;
	private VelvanorTextView btVip;

	private ChantRecommendItemSetView headerView;
	/**
	 * Header content kept so the header can be redrawn with a new play state and record.
	 */
	private RecordInfoSet headerData;

	private ApiCallback apiCallback = new ApiCallback() {
		@Override
		public void onPostExecute(Object obj) {
			mLoadingView.hideLoading();
			mLoadingView.hideFailureFace();
			// A null response or a response of another type shows the no-data face instead of a
			// list.
			if (obj != null && obj instanceof DataResponse) {
				DataResponse dr = (DataResponse) obj;
				// Only code "100" with ArrayList data counts as loaded; an empty list also falls
				// to the no-data face.
				if (dr.getCode().equals("100") && dr.getData() instanceof ArrayList) {
					List<Object> dataList = (List<Object>) dr.getData();
					if (dataList != null && dataList.size() > 0) {
						for (int i = 0; i < dataList.size(); i++) {
							Object tmpO = dataList.get(i);
							if (tmpO instanceof ChantRecommendDto) {
								ChantRecommendDto tmp = (ChantRecommendDto) tmpO;
								// Entries are sorted by type: 1, 2 and 3 go to list1, list2 and
								// list3, and any other type is dropped.
								if (tmp.getType() == 1) {
									list1.add(RecordInfo.getRecordInfoChantRecommend(tmp));
								} else if (tmp.getType() == 2) {
									list2.add(RecordInfo.getRecordInfoChantRecommend(tmp));
								} else if (tmp.getType() == 3) {
									list3.add(RecordInfo.getRecordInfoChantRecommend(tmp));
								}
							} else if (tmpO instanceof ChantRecommendGroupDto) {
								ChantRecommendGroupDto tmp = (ChantRecommendGroupDto) tmpO;
								// headerView
								headerData = RecordInfoSet.convertByChantRecommend(tmp);
								headerView.setData(headerData, 1, null);
							}
						}
						// On the first load the adapter is built over list, seeded with category
						// 1. On later loads only notifyDataSetChanged runs, so list keeps the
						// contents it already had.
						if (mRecordListSetAdapter == null) {
							list.addAll(list1);
							mRecordListSetAdapter = new RecordListSetAdapter(getActivity(), list);
							mRecordListSetAdapter.showBtn(false, false, false, true, false);
							mRecordListSetAdapter.setOnDataClickListener(RingingFragment.this);
							// The adapter also listens to scrolling, so it must be set as scroll
							// listener before the list uses it.
							mListView.setOnScrollListener(mRecordListSetAdapter);
							mListView.setAdapter(mRecordListSetAdapter);
						} else {
							mRecordListSetAdapter.notifyDataSetChanged();
						}
					} else {
						mLoadingView.showFailureFace(getResources().getString(R.string.chant_no_data));
					}
				} else {
					mLoadingView.showFailureFace(getResources().getString(R.string.chant_no_data));
				}
			} else {
				mLoadingView.showFailureFace(getResources().getString(R.string.chant_no_data));
			}
		}
	};

	@Override
	protected void onFirstActivityCreated(Bundle savedInstanceState) {
		// Registration here is paired with the unregister in onDestroy; without it, onEventBus
		// would receive nothing.
		EventBus.getDefault().register(this);
		// The fragment needs arguments to exist; describeData itself may be null, in which case
		// the info text is empty.
		ChantDescribeDto describeData = (ChantDescribeDto) getArguments().getSerializable("info");
		mListView = (ListView) getActivity().findViewById(R.id.baibian_ring_listview);
		mLoadingView = (LoadingView) getActivity().findViewById(R.id.loadingView);
		btVip = (VelvanorTextView) getActivity().findViewById(R.id.btVip);
		btVip.setOnClickListener(this);
		// The VIP button stays visible for non-VIP users until onEventBus hides it.
		if (VelvanorApplication.getApplication().isVipUser()) {
			btVip.setVisibility(View.GONE);
		}
		mListInfoView = (ListInfoView) getActivity().findViewById(R.id.myring_recommend_listInfoView);
		mListInfoView.setInfoText(describeData == null ? "" : describeData.getRecommandInfo());
		tps = VelvanorPreferencesSetting.getInstance(getActivity());

		// The header is added before the adapter is set in the callback, which makes it position 0
		// in onItemClick.
		headerView = new ChantRecommendItemSetView(getContext());
		headerView.setEnabled(false);
		mListView.addHeaderView(headerView);
		mListView.setOnItemClickListener(this);
		headerView.setOnDataClickListener(this);
		mLoadingView.setOnFailureFaceClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The category lists are cleared before a retry, so a second load does not append
				// duplicates.
				list1.clear();
				list2.clear();
				list3.clear();
				getData();
			}
		});
		getData();
	}

	/**
	 * 数据加载
	 */
	private void getData() {
		mLoadingView.showLoading();
		// A new Client is built for each load and replaces the stored one.
		client = new Client(ChantApi.Recommendlist(), apiCallback);
		client.request();
	}

	@Override
	public void onDestroy() {
		EventBus.getDefault().unregister(this);
		// Stopping the player here keeps the preview from playing on after the fragment is gone.
		if (mMediaPlayer != null) {
			mMediaPlayer.stop();
		}
		if (client != null)
			client.cancel(true);
		super.onDestroy();
	}

	@Override
	public void onTabUnselected() {
		// Leaving the tab pauses the preview and marks the adapter as paused (state 3), so
		// returning shows a resumable item.
		if (mMediaPlayer != null) {
			mMediaPlayer.pause();
			if (mRecordListSetAdapter != null)
				mRecordListSetAdapter.setPlayState(3);
		}
	}

	@Override
	public void onTabSelected() {

	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventBus(String info) {
		// Only the user-info-changed event is handled; the button is hidden for a VIP user and
		// never shown again here.
		if (info.equals(getResources().getString(R.string.event_bus_userinfo_changed))) {
			if (VelvanorApplication.getApplication().isVipUser()) {
				btVip.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUSET && resultCode == Activity.RESULT_OK) {
			if (mRecordListSetAdapter != null) {
				// The outer listener is told with ACTION and null data, then the list is redrawn.
				mOnDataClickListener.onDataClick(null, ACTION, null);
				mRecordListSetAdapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// When playback finishes, the adapter's current music info is reset with state 1.
		mRecordListSetAdapter.setPlayMusicInfo(null, 1);
	}

	@Override
	public void onDataClick(View view, int action, Object data) {
		// Action 0 with a record sets a single ring, but only if the VIP prompt check returns
		// true.
		if (action == 0 && data instanceof RecordInfo) {
			if (!CommonMethod.openVipPrompt(getActivity())) {
				return;
			}
			setChant((RecordInfo) data);
		} else if (18 == action) {
			list.clear();
			list.addAll(list1);
			mRecordListSetAdapter.notifyDataSetChanged();
		} else if (19 == action) {
			list.clear();
			list.addAll(list2);
			mRecordListSetAdapter.notifyDataSetChanged();
		} else if (20 == action) {
			list.clear();
			list.addAll(list3);
			mRecordListSetAdapter.notifyDataSetChanged();
		} else if (view instanceof ChantRecommendItemView && data instanceof RecordInfo) {
			playButton((RecordInfo) data);
		} else if (22 == action && data instanceof RecordInfo) {
			playButton((RecordInfo) data);
		} else if (view instanceof MainHintView) {
            Intent intent = new Intent(getContext(), FragmentContainerActivity.class);
            intent.putExtra("type", 1);
            startActivity(intent);
        } else if (view instanceof ChantRecommendItemSetView && action == 21 && data instanceof List) {
            if (!CommonMethod.openVipPrompt(getActivity())) {
                return;
            }
            setChant((List<RecordInfo>) data);
        }
	}


    private void setChant(final RecordInfo recordInfo) {
        // Membership uses RecordInfo's contains check, so a record already stored only shows the
        // already-set toast.
        final ArrayList<RecordInfo> changeRing = tps.getChangeRing();
        if (changeRing != null && changeRing.contains(recordInfo)) {
            VelvanorToast.makeText(getActivity(), getResources().getString(R.string.myring_batch_isSetted));
        } else {
            final MessageDialog messageDialog = new MessageDialog(getActivity(), getResources().getString(R.string.myring_batch_confirm4) + recordInfo.getRecord_name() + " " + getResources().getString(R.string.myring_batch_confirm5));
            messageDialog.setOkbtn(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    messageDialog.dismiss();
                    // The new record is placed first, ahead of the stored ones. With 5 stored the
                    // total is 6 and it is saved; with 6 stored the total is 7 and the max toast
                    // is shown.
                    ArrayList<RecordInfo> tempList = new ArrayList<RecordInfo>();
                    tempList.add(recordInfo);
                    if (changeRing != null)
                        tempList.addAll(changeRing);
                    if (tempList.size() > 6) {
                        String format = getResources().getString(R.string.myring_batch_set_max);
                        Toast.makeText(getActivity(), String.format(format, 6, tps.getChangeRingSize()), Toast.LENGTH_SHORT).show();
                    } else {
                        // If the file is missing, a download is started and the record's url is
                        // switched to the download path before it is stored.
                        File file = new File(recordInfo.getRecord_url());
                        //不存在，就去下载
                        if (!file.exists()) {
                            DownloadHolder.doDownloadMusicByRecordInfo(recordInfo);
                            recordInfo.setRecord_url(recordInfo.getDownLoadPath());
                        }
                        // The list is saved before setChantMusic runs, so that call sees the new
                        // ring list.
                        tps.setChangeRing(tempList);
                        CommonMethod.setChantMusic(getContext());
                        VelvanorToast.makeText(getActivity(), R.string.myring_batch_set_succeed);
                    }
                }
            }).setCancelbtn(null).show();
        }
    }

    /**
     * 批量设置彩铃
     * @param data
     */
    private void setChant(List<RecordInfo> data){
        // Records already stored are removed from data itself, so the caller's list is changed.
        if (data != null && data.size() > 0){
            ArrayList<RecordInfo> changeRing = tps.getChangeRing();
            for (int i = 0; i < changeRing.size(); i++) {
                RecordInfo o = changeRing.get(i);
                if(data.contains(o)){
                    data.remove(o);
                }
            }
            // The cap counts stored plus new records. With 4 stored and 3 new, 7 is over 6, so
            // nothing is saved or downloaded.
            if(changeRing.size() + data.size() > 6){
                VelvanorToast.makeText(getContext(), String.format(getResources().getString(R.string.myring_batch_set_max), 6, tps.getChangeRingSize()));
            }else{
                for (int i = 0; i < data.size(); i++) {
                    RecordInfo recordInfo = data.get(i);
                    File file = new File(recordInfo.getRecord_url());
                    //不存在，就去下载
                    if (!file.exists()) {
                        DownloadHolder.doDownloadMusicByRecordInfo(recordInfo);
                        recordInfo.setRecord_url(recordInfo.getDownLoadPath());
                    }
                }
                // New records are appended after the stored ones, and the whole list is written
                // back.
                changeRing.addAll(data);
                tps.setChangeRing(changeRing);
                CommonMethod.setChantMusic(getContext());
                VelvanorToast.makeText(getActivity(), R.string.myring_batch_set_succeed);
            }
        }
    }

	/**
	 * Toggles the preview for one record: a different record starts fresh, and the same record
	 * switches between play (2) and pause (3).
	 */
	private void playButton(final RecordInfo recordInfo) {
		if (recordInfo == null || TextUtils.isEmpty(recordInfo.getRecord_url())) {
			toast(R.string.data_error);
			return;
		}
		IPlayerEngine pe = VelvanorApplication.getApplication().getPlayerEngineInterface();
		// The app's main player engine is paused first, so the two players never sound at once.
		if (pe.isPlaying()) {
			pe.pause();
		}
		try {
			// Records are compared by reference, so an equal but separate object counts as a new
			// selection.
			if (mRecordListSetAdapter.getRecordInfo() == null || recordInfo != mRecordListSetAdapter.getRecordInfo()) {
				if (mMediaPlayer != null) {
					mMediaPlayer.stop();
					mMediaPlayer.release();
				}
				mMediaPlayer = new MediaPlayer();
				// The adapter and header switch to the playing state only once preparation ends
				// and playback starts.
				mMediaPlayer.setOnPreparedListener(new OnPreparedListener() {
					@Override
					public void onPrepared(MediaPlayer mp) {
						mMediaPlayer.start();
						// 改变im状态
						mRecordListSetAdapter.setPlayState(2);
						mRecordListSetAdapter.setPlayRecordInfo(recordInfo, 2);
						headerView.setData(headerData, 2, recordInfo);
					}
				});
				mMediaPlayer.setDataSource(recordInfo.getRecord_url());
				mMediaPlayer.prepareAsync();
			} else if (recordInfo == mRecordListSetAdapter.getRecordInfo()
					&& mRecordListSetAdapter.getPlayState() == 2) {
				mMediaPlayer.pause();
				// 改变im状态
				mRecordListSetAdapter.setPlayState(3);
				headerView.setData(headerData, 3, recordInfo);
			} else if (recordInfo == mRecordListSetAdapter.getRecordInfo()
					&& mRecordListSetAdapter.getPlayState() == 3) {
				mMediaPlayer.start();
				// 改变im状态
				mRecordListSetAdapter.setPlayState(2);
				headerView.setData(headerData, 2, recordInfo);
			}
			// The completion listener is set again on every path so the current player always
			// reports its end.
			if (mMediaPlayer != null) {
				mMediaPlayer.setOnCompletionListener(this);
			}
		} catch (IOException e) {
			VelvanorToast.makeText(getActivity(), getResources().getString(R.string.baibian_paly_error));
			e.printStackTrace();
		}
	}

	public void setOnDataClickListener(OnDataClickListener paramsOnDataClickListener) {
		this.mOnDataClickListener = paramsOnDataClickListener;
	}

	@Override
	protected int getRootViewLayout() {
		return R.layout.fragment_myring_ringing;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Position 0 is the header view, so it is ignored, and list items start at position 1.
		if (position == 0) {
			return;
		}
		IPlayerEngine pe = VelvanorApplication.getApplication().getPlayerEngineInterface();
		if (pe.isPlaying()) {
			pe.pause();
		}

		// The position is shifted by one for the header, so adapter index 0 is list position 1.
		final RecordInfo recordInfo = (RecordInfo) mRecordListSetAdapter.getItem(position - 1);
		// The header is redrawn in state 1 with this record before the checks, even if the record
		// turns out to be invalid.
		headerView.setData(headerData, 1, recordInfo);
		if (recordInfo == null || TextUtils.isEmpty(recordInfo.getRecord_url())) {
			toast(R.string.data_error);
			return;
		}
		try {
			if (mRecordListSetAdapter.getRecordInfo() == null || recordInfo != mRecordListSetAdapter.getRecordInfo()) {
				if (mMediaPlayer != null) {
					mMediaPlayer.stop();
					mMediaPlayer.release();
				}
				mMediaPlayer = new MediaPlayer();
				mMediaPlayer.setOnPreparedListener(new OnPreparedListener() {

					@Override
					public void onPrepared(MediaPlayer mp) {
						mMediaPlayer.start();
					}
				});
				mMediaPlayer.setDataSource(recordInfo.getRecord_url());
				mMediaPlayer.prepareAsync();
				// 改变im状态
				mRecordListSetAdapter.setPlayState(2);
				mRecordListSetAdapter.setPlayRecordInfo(recordInfo, 2);
			} else if (recordInfo == mRecordListSetAdapter.getRecordInfo()
					&& mRecordListSetAdapter.getPlayState() == 2) {
				mMediaPlayer.pause();
				// 改变im状态
				mRecordListSetAdapter.setPlayState(3);
			} else if (recordInfo == mRecordListSetAdapter.getRecordInfo()
					&& mRecordListSetAdapter.getPlayState() == 3) {
				mMediaPlayer.start();
				// 改变im状态
				mRecordListSetAdapter.setPlayState(2);
			}
			// Every path sets the completion listener again, as in playButton.
			if (mMediaPlayer != null) {
				mMediaPlayer.setOnCompletionListener(this);
			}
		} catch (IOException e) {
			VelvanorToast.makeText(getActivity(), getResources().getString(R.string.baibian_paly_error));
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		// In the code shown, this listener is only registered on btVip, so every click opens the
		// VIP order screen.
		startActivity(new Intent(getContext(), VipOrderActivity.class));
	}
}
