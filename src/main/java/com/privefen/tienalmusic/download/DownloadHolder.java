/*
 * Entry points that turn user requests into downloads. One path builds a music item from a
 * RecordInfo and hands it straight to the download engine. Another sorts a list on a worker thread
 * into member-only and paid tracks not yet queued, and returns both lists on the caller's thread.
 * The third asks the server how a single track is paid for. It then downloads the track, opens the
 * member screen, shows a dialog, or refuses. Each path gets the engine from
 * VelvanorApplication.getDownloadEngine().
 */
package com.privefen.tienalmusic.download;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import cn.fenlalin.api.ApiCallback;

import com.solbelio.model.DataResponse;
import com.talrero.model.MusicDownload;
import com.privefen.tienalmusic.FragmentContainerActivity;
import com.privefen.tienalmusic.LoginActivity;
import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.VelvanorApplication;
import com.privefen.tienalmusic.VipDownloadActivity;
import com.privefen.tienalmusic.data.RecordInfo;
import com.privefen.tienalmusic.data.VelvanorMusicInfo;
import com.privefen.tienalmusic.dialog.DownloadPromptDialog;
import com.privefen.tienalmusic.dialog.MessageDialog;
import com.privefen.tienalmusic.http.Client;
import com.privefen.tienalmusic.tools.Common;
import com.velvanor.api.MusicApi;

import java.util.ArrayList;

public class DownloadHolder {
	public static interface OnVipPayMusicListFilter{
		void payFilter(ArrayList<VelvanorMusicInfo> vipMusic, ArrayList<VelvanorMusicInfo> payMusic);
	}
	
	public static void doDownloadMusicByRecordInfo(RecordInfo recordInfo) {
		VelvanorMusicInfo velvanorMusicInfo = new VelvanorMusicInfo();
		// The URL is passed through Common.checkMusicUrl_CDN before it is stored as the listen
		// URL.
		velvanorMusicInfo.serverListenUrl = Common.checkMusicUrl_CDN(recordInfo.getDownloadUrl());
		velvanorMusicInfo.musicId = recordInfo.getMusicId();
		velvanorMusicInfo.musicName = recordInfo.getRecord_name();
		velvanorMusicInfo.singerDisplayName = "";
		// An item without a music id is dropped after being built, so nothing is queued and the
		// caller gets no signal.
		if (TextUtils.isEmpty(velvanorMusicInfo.musicId)) {
			return;
		}
		IDownloadEngine downloadEngine = VelvanorApplication.getApplication()
				.getDownloadEngine();
		downloadEngine.download(velvanorMusicInfo);
	}

	public static void download(final Activity activity,
			final ArrayList<VelvanorMusicInfo> musicList,
			final OnVipPayMusicListFilter filter) {
		// The Handler binds to the calling thread's Looper, so download() must be called from a
		// thread that has one; the filter callback later runs on that thread.
		final Handler handler = new Handler();
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				final IDownloadEngine downloadEngine = VelvanorApplication
						.getApplication().getDownloadEngine();
				final ArrayList<VelvanorMusicInfo> vipPackageList = new ArrayList<VelvanorMusicInfo>();
				final ArrayList<VelvanorMusicInfo> payList = new ArrayList<VelvanorMusicInfo>();
				
				for (VelvanorMusicInfo velvanorMusicInfo: musicList) {
					// Type 0 items are skipped entirely, 1 goes to the member list and any other
					// value to the pay list. Example: types [0,1,3] with nothing queued give
					// member [1] and pay [3].
					if (velvanorMusicInfo.copyRightType == 1) { //如果是会员音乐
						// isInDownloadList is queried for each item here on the worker thread,
						// keeping those lookups off the caller's thread.
						if (!downloadEngine.isInDownloadList(velvanorMusicInfo.musicId)) {
							vipPackageList.add(velvanorMusicInfo);
						}
					} else if (velvanorMusicInfo.copyRightType != 0) { //如果是点歌音乐
						if (!downloadEngine.isInDownloadList(velvanorMusicInfo.musicId)) {
							payList.add(velvanorMusicInfo);
						}
					}
				}
			
				handler.post(new Runnable() {
					
					@Override
					public void run() {
						if(null != filter) {
							filter.payFilter(vipPackageList, payList);
						}
					}
				});
				
			}
		}).start();
	}

	public static void doDownloadMusic(final Activity activity, final VelvanorMusicInfo velvanorMusicInfo) {
		// Without a user id the login screen opens and no request is made; nothing is retried
		// after login.
		if (TextUtils.isEmpty(VelvanorApplication.USERID)) {
			activity.startActivity(new Intent(activity, LoginActivity.class));
			return;
		}
		final IDownloadEngine downloadEngine = VelvanorApplication.getApplication().getDownloadEngine();
		
		// The dialog can't be cancelled by the user and is dismissed at the start of
		// onPostExecute, so it stays up until the server answers.
		final ProgressDialog progressDialog = ProgressDialog.show(activity,
				activity.getResources().getString(R.string.prompt), activity
						.getResources().getString(R.string.loading_wait),
				false, false);
		
		new Client(MusicApi.Download(velvanorMusicInfo.musicId, VelvanorApplication.USERID), new ApiCallback() {
				
			@Override
			public void onPostExecute(Object result) {
				progressDialog.dismiss();
				if (result != null && result instanceof DataResponse) {
					DataResponse res = (DataResponse) result;
					// Only code 100 is handled; any other code just closes the dialog, while a
					// null or non-DataResponse result shows the data error toast.
					if (res.getCode().equals("100")) {
						final MusicDownload md = (MusicDownload) res.getData();
						switch (md.getPaidBy()) {
						case 0:
							downloadEngine.download(velvanorMusicInfo);
							break;
						case 1:
							ArrayList<VelvanorMusicInfo> musiclist = new ArrayList<VelvanorMusicInfo>();
							musiclist.add(velvanorMusicInfo);
							
							Intent intent = new Intent(activity,VipDownloadActivity.class);
							// The screen gets a one-item list, with BatchDown false to mark it as
							// a single download.
							intent.putExtra("MusicList", musiclist);
							intent.putExtra("BatchDown", false);
							activity.startActivity(intent);
							break;
						case 2:
							velvanorMusicInfo.copyRightType = 2;
							new DownloadPromptDialog(activity,
									velvanorMusicInfo, null).show();
							break;
						case 4:
							String title = activity
									.getString(R.string.download_digital_prompt);
							MessageDialog mesD = new MessageDialog(activity,
									title);
							mesD.setOkbtn(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									Intent it = new Intent(activity, FragmentContainerActivity.class);
									it.putExtra("type", 0);
									// md is final so this later click can read it; the album id
									// goes as a string under id, with type 0.
									it.putExtra("id", String.valueOf(md.getAlbumId()));
									activity.startActivity(it);
								}
							});
							mesD.show();
							break;
						case 5:
							velvanorMusicInfo.copyRightType = 5;
							new DownloadPromptDialog(activity,
									velvanorMusicInfo, md).show();
							break;
						case 3:
							Toast.makeText(
									activity,
									activity.getResources().getString(
											R.string.download_can_not),
									Toast.LENGTH_SHORT).show();
							break;
						}
					}
						
				} else {
					Toast.makeText(activity,
							activity.getResources().getString(R.string.data_error),
							Toast.LENGTH_SHORT).show();
				}
			}
				
			}).request();
	}
}
