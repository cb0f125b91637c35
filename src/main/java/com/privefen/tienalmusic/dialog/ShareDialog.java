/*
 * Presents a bottom-anchored sheet for sharing one song or one video to WeChat friends, WeChat
 * Moments or either of two weibo targets. setMusicInfo or setVideoInfo fills the header and
 * chooses what a click shares. onClick resolves a playable network URL, fetching a song's URL
 * asynchronously when none is cached, and passes it to shareMusic or shareVideo. Those either
 * build ShareSDK parameters or launch ShareToWeiBoActivity. ShareSDK result callbacks are posted
 * to mHandler, which shows toasts and, on success, records statistics and requests share points.
 */
package com.privefen.tienalmusic.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.URLUtil;
import android.widget.TextView;
import android.widget.Toast;

import cn.fenlalin.api.ApiCallback;
import cn.fenlalin.api.dto.MembershipPointDto;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.solbelio.model.DataResponse;
import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.ShareToWeiBoActivity;
import com.privefen.tienalmusic.VelvanorApplication;
import com.privefen.tienalmusic.data.VelvanorMusicInfo;
import com.privefen.tienalmusic.data.VelvanorVideoInfo;
import com.privefen.tienalmusic.http.BaseHttpOperation;
import com.privefen.tienalmusic.http.Client;
import com.privefen.tienalmusic.http.HttpOperationListener;
import com.privefen.tienalmusic.http.HttpUnit;
import com.privefen.tienalmusic.http.OperationResult;
import com.privefen.tienalmusic.http.VelvanorHttpOperationNew;
import com.privefen.tienalmusic.http.cmm.CmmMusicUrlOperation;
import com.privefen.tienalmusic.logic.VelvanorUserSyncManager;
import com.privefen.tienalmusic.tools.Common;
import com.privefen.tienalmusic.tools.Md5Utils;
import com.privefen.tienalmusic.views.velvanor.VelvanorImageButtonV;
import com.privefen.tienalmusic.views.velvanor.VelvanorImageView;
import com.privefen.tienalmusic.views.velvanor.VelvanorToast;
import com.velvanor.api.MspApi;

import java.util.HashMap;

public class ShareDialog extends Dialog implements
		android.view.View.OnClickListener, HttpOperationListener,
		PlatformActionListener {
	/**
	 * The values 0 to 3 equal the button indices stored as view tags in the constructor, and
	 * ACTION_CANCEL is the cancel view's tag. onClick reads a tag straight back as the action.
	 */
	private static final int ACTION_PENGYOUQUAN = 0;
	private static final int ACTION_WEIXIN = 1;
	public static final int ACTION_WEIBO = 2;
	public static final int ACTION_TEN_WEIBO = 3;
	private static final int ACTION_CANCEL = 4;

	/**
	 * This field is kept between calls so that an asynchronous URL fetch started in onClick can
	 * still share to the target the user chose.
	 */
	private int mAction = ACTION_PENGYOUQUAN;
	private VelvanorImageButtonV[] mButtons = null;
	private TextView mTitleTextView = null;
	private TextView mSubTextView = null;
	private VelvanorMusicInfo mMusicInfo = null;
	private VelvanorVideoInfo mVideoInfo = null;
	private VelvanorImageView mImageView = null;
	private CmmMusicUrlOperation mCmmMusicUrlOperation = null;
	/**
	 * The module type selects the share-URL builder and the description text, for example in
	 * getModuleName and getVideoShareWebUrl.
	 */
	private int mModuleType = 0;

	public ShareDialog(Context context) {
		super(context, R.style.style_transparent_dialog);
		setContentView(R.layout.dialog_share);
		Window window = this.getWindow();

		WindowManager.LayoutParams params = window.getAttributes();
		// The window spans the full width and wraps its height, and bottom gravity pins it to the
		// bottom edge of the screen.
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setGravity(Gravity.BOTTOM);
		window.setAttributes(params);
		window.setWindowAnimations(R.style.bottomAnimaStyle); // 添加动画
		mButtons = new VelvanorImageButtonV[4];
		mButtons[0] = (VelvanorImageButtonV) findViewById(R.id.dlg_share_pengyouquan);
		mButtons[1] = (VelvanorImageButtonV) findViewById(R.id.dlg_share_weixin);
		mButtons[2] = (VelvanorImageButtonV) findViewById(R.id.dlg_share_weibo);
		mButtons[3] = (VelvanorImageButtonV) findViewById(R.id.dlg_share_ten_weibo);
		mTitleTextView = (TextView) findViewById(R.id.dlg_share_title_tv);
		mSubTextView = (TextView) findViewById(R.id.dlg_share_sub_title_tv);
		mImageView = (VelvanorImageView) findViewById(R.id.dlg_share_iv);

		// Each tag is the button's array index, so the array order must match the ACTION_
		// constants.
		for (int i = 0; i < mButtons.length; i++) {
			mButtons[i].setOnClickListener(this);
			mButtons[i].setTag(i);
		}
		View view = findViewById(R.id.dlg_share_cancel_btn);
		view.setTag(ACTION_CANCEL);
		view.setOnClickListener(this);
	}

	/**
	 * info must be non-null. The cover image is loaded only when an image URL is present;
	 * otherwise the view keeps whatever it already shows.
	 */
	public void setMusicInfo(VelvanorMusicInfo info, int moduleType) {
		mMusicInfo = info;
		mModuleType = moduleType;
		mTitleTextView.setText(info.getMusicName());
		mSubTextView.setText(info.singerDisplayName);
		if (!Common.isEmpty(info.getMusicImgUrl())) {
			mImageView.setImagePathAndSize(
					Common.checkIfFilePath(info.getMusicImgUrl()),
					VelvanorImageView.trackListSize);
		}
	}

	/**
	 * 获取分享地址
	 */
	private String getMusicShareWebUrl() {
		String music_id = mMusicInfo.musicId;
		if (mMusicInfo.source == 1) {
			music_id = mMusicInfo.mCopyRightId;
		}
		return HttpUnit.createMusicShareUrl(music_id, mMusicInfo.source,
				mModuleType);
	}

	public void setVideoInfo(VelvanorVideoInfo info, int moduleType) {
		mVideoInfo = info;
		mModuleType = moduleType;
		mTitleTextView.setText(info.videoName);
		mSubTextView.setText(info.singerName);
		if (!Common.isEmpty(info.picUrl)) {
			mImageView.setImagePathAndSize(
					Common.checkIfFilePath(info.picUrl),
					VelvanorImageView.trackListSize);
		}
	}

	private String getVideoShareWebUrl() {
		String video_id = mVideoInfo.videoId;
		// Module type 7 uses a separate URL builder that takes no module type.
		if (mModuleType == 7) {
			return HttpUnit.createKangBaVideoShareUrl(video_id);
		}
		return HttpUnit.createVideoShareUrl(video_id, mModuleType);
	}

	@Override
	public void onClick(View v) {
		// Every clickable view has an Integer tag, so this cast cannot fail for views wired in the
		// constructor.
		mAction = (Integer) v.getTag();
		if (mMusicInfo != null) {
			// Source-0 songs are shared only through their share-listen URL. Other sources use the
			// server listen URL, or fetch one when it is not a network URL yet.
			if (mMusicInfo.source == 0) {
				if (URLUtil.isNetworkUrl(mMusicInfo.getShareListenUrl())) {
					shareMusic(mAction, mMusicInfo.getShareListenUrl());
				} else {
					VelvanorToast.makeText(getContext(), "分享失败，地址无效");
					// Returning here skips dismiss(), so the dialog stays open after the toast.
					// This holds even when the cancel view was the one clicked.
					return;
				}
			} else {
				if (URLUtil.isNetworkUrl(mMusicInfo.serverListenUrl)) {
					shareMusic(mAction, mMusicInfo.serverListenUrl);
				} else { // 还没获取到试听url, 需要获取一下
					// The fetch runs asynchronously while the dismiss below still closes the sheet
					// at once. onHttpOperationFinished later shares using the saved mAction.
					mCmmMusicUrlOperation = new CmmMusicUrlOperation(
							getContext(), mMusicInfo.musicId, null);
					mCmmMusicUrlOperation.addOperationListener(this);
					mCmmMusicUrlOperation.start();
				}
			}
		} else if (mVideoInfo != null) {
			if (URLUtil.isNetworkUrl(mVideoInfo.videoUrl)) {
				shareVideo(mAction, mVideoInfo.videoUrl);
			} else {
				VelvanorToast.makeText(getContext(), "分享失败，地址无效");
				return;
			}
		}
		// This dismiss is also reached when neither music nor video info was set, in which case
		// nothing is shared.
		dismiss();
	}

	private void shareMusic(int action, String playUrl) {
		switch (action) {
		case ACTION_CANCEL:
			dismiss();
			break;
		case ACTION_PENGYOUQUAN:
			shareToPengYouQuan(playUrl);
			break;
		case ACTION_WEIXIN:
			shareToWeiXin(playUrl);
			break;
		case ACTION_WEIBO:
			// Both weibo targets hand off to ShareToWeiBoActivity with the same extra keys and
			// differ only in the "Action" value.
			Intent intent = new Intent(getContext(), ShareToWeiBoActivity.class);
			intent.putExtra("VelvanorMusicInfo", mMusicInfo);
			intent.putExtra("ModuleType", mModuleType);
			intent.putExtra("Action", ACTION_WEIBO);
			intent.putExtra("Url", playUrl);
			getContext().startActivity(intent);
			break;
		case ACTION_TEN_WEIBO:
			Intent tenWeiboIntent = new Intent(getContext(), ShareToWeiBoActivity.class);
			tenWeiboIntent.putExtra("VelvanorMusicInfo", mMusicInfo);
			tenWeiboIntent.putExtra("ModuleType", mModuleType);
			tenWeiboIntent.putExtra("Action", ACTION_TEN_WEIBO);
			tenWeiboIntent.putExtra("Url", playUrl);
			getContext().startActivity(tenWeiboIntent);
			break;

		default:
			break;
		}
	}

	/**
	 * 分享至朋友圈
	 */
	private void shareToPengYouQuan(String playUrl) {
		// The platform reports its result to this dialog's onComplete, onError or onCancel.
		Platform platform = ShareSDK
				.getPlatform(getContext(), WechatMoments.NAME);
		platform.setPlatformActionListener(this);
		platform.share(createWeiXinPlatform(playUrl));
	}

	/**
	 * 分享至微信好友
	 */
	private void shareToWeiXin(String playUrl) {
		Platform platform = ShareSDK.getPlatform(getContext(), Wechat.NAME);
		platform.setPlatformActionListener(this);
		platform.share(createWeiXinPlatform(playUrl));
	}

	/**
	 * 构建发送微信
	 */
	private Platform.ShareParams createWeiXinPlatform(String playUrl) {
		Platform.ShareParams sp = new Platform.ShareParams();
		sp.setShareType(Platform.SHARE_MUSIC);
		// A missing singer, or the literal text "null", is replaced by a fixed name. This writes
		// into mMusicInfo, so the change persists for later shares.
		if (mMusicInfo.singerDisplayName == null
				|| mMusicInfo.singerDisplayName.equals("null")) {
			mMusicInfo.singerDisplayName = "佚名";
		}
		// The title takes the form "<song>-singer", for example "<Rain>-Lee".
		sp.setTitle("<" + mMusicInfo.musicName + ">-" + mMusicInfo.singerDisplayName);
		// The share link points to the web page, while setMusicUrl carries the stream that WeChat
		// plays.
		sp.setUrl(getMusicShareWebUrl());
		sp.setMusicUrl(playUrl);
		sp.setText(getModuleName(mModuleType));
		String imgUrl = mMusicInfo.getMusicImgUrl();
		if (URLUtil.isNetworkUrl(imgUrl)) {
			sp.setImageUrl(imgUrl);
		} else {
			Bitmap bitmap = BitmapFactory.decodeResource(getContext()
					.getResources(), R.drawable.ic_launcher);
			if (bitmap != null) {
				sp.setImageData(bitmap);
			}
		}
		return sp;
	}

	private void shareVideo(int action, String playUrl) {
		switch (action) {
		case ACTION_CANCEL:
			dismiss();
			break;
		case ACTION_PENGYOUQUAN:
			shareToPengYouQuanVideo(playUrl);
			break;
		case ACTION_WEIXIN:
			shareToWeiXinVideo(playUrl);
			break;
		case ACTION_WEIBO:
			Intent intent = new Intent(getContext(), ShareToWeiBoActivity.class);
			intent.putExtra("VelvanorVideoInfo", mVideoInfo);
			intent.putExtra("ModuleType", mModuleType);
			intent.putExtra("Action", ACTION_WEIBO);
			intent.putExtra("Url", playUrl);
			getContext().startActivity(intent);
			break;
		case ACTION_TEN_WEIBO:
			Intent tenWeiboIntent = new Intent(getContext(), ShareToWeiBoActivity.class);
			tenWeiboIntent.putExtra("VelvanorVideoInfo", mVideoInfo);
			tenWeiboIntent.putExtra("ModuleType", mModuleType);
			tenWeiboIntent.putExtra("Action", ACTION_TEN_WEIBO);
			tenWeiboIntent.putExtra("Url", playUrl);
			getContext().startActivity(tenWeiboIntent);
			break;

		default:
			break;
		}
	}

	/**
	 * 分享至朋友圈
	 */
	private void shareToPengYouQuanVideo(String playUrl) {
		Platform platform = ShareSDK
				.getPlatform(getContext(), WechatMoments.NAME);
		platform.setPlatformActionListener(this);
		platform.share(createWeiXinPlatformVideo(playUrl, true));
	}

	/**
	 * 分享至微信好友
	 */
	private void shareToWeiXinVideo(String playUrl) {
		Platform platform = ShareSDK.getPlatform(getContext(), Wechat.NAME);
		platform.setPlatformActionListener(this);
		platform.share(createWeiXinPlatformVideo(playUrl, false));
	}

	/**
	 * 构建发送微信
	 */
	private Platform.ShareParams createWeiXinPlatformVideo(String playUrl,
			boolean isTimeLine) {
		Platform.ShareParams sp = new Platform.ShareParams();
		sp.setShareType(Platform.SHARE_VIDEO);
		if (mVideoInfo.singerName == null
				|| mVideoInfo.singerName.equals("null")) {
			mVideoInfo.singerName = "佚名";
		}
		// Moments shares (isTimeLine true) append a newline, the module description and the client
		// tag to the title.
		if (isTimeLine) {
			sp.setTitle("<" + mVideoInfo.videoName + ">-" + mVideoInfo.singerName + "\n"
					+ getModuleName(mModuleType) + "来自:<天籁之音客户端>"); // 朋友圈多加一段描述
		} else {
			sp.setTitle("<" + mVideoInfo.videoName + ">-" + mVideoInfo.singerName);
		}
		sp.setUrl(getVideoShareWebUrl());
		// Module types 7 and 8 use the video's own kangBaDescribe text, and every other type uses
		// the module description.
		if (mModuleType == 7 || mModuleType == 8) {
			sp.setText(mVideoInfo.kangBaDescribe);
		} else {
			sp.setText(getModuleName(mModuleType) + "来自:<天籁之音客户端>");
		}
		String imgUrl = mVideoInfo.picUrl;
		if (URLUtil.isNetworkUrl(imgUrl)) {
			sp.setImageUrl(imgUrl);
		} else {
			Bitmap bitmap = BitmapFactory.decodeResource(getContext()
					.getResources(), R.drawable.ic_launcher);
			if (bitmap != null) {
				sp.setImageData(bitmap);
			}
		}
		return sp;
	}

	@Override
	public void onHttpOperationFinished(BaseHttpOperation op,
			OperationResult result) {
		// Only the URL fetch started in onClick is handled here.
		if (op == mCmmMusicUrlOperation) {
			// Sharing goes ahead only when the result is a String that is a network URL. Every
			// other outcome falls through to the failure toast.
			if (result.succ == true && (result.data instanceof String)) {
				String tem = (String) result.data;
				if (URLUtil.isNetworkUrl(tem)) {
					shareMusic(mAction, tem);
					return;
				}
			}
			VelvanorToast.makeText(getContext(), "获取歌曲分享地址失败，无法分享");
		}
	}

	private String getModuleName(int moduleType) {
		String res = "";
		// Types 0 and 32 build a credit line from mMusicInfo. If both lyricist A and composer B
		// are present, it reads "作词：A，作曲：B". If only B is present, it reads "作曲：B", and if neither
		// is present, a fixed single-track line is used. Any other type not listed returns "".
		switch (moduleType) {
		case 0:
		case 32:
			String text = "";
			if (!TextUtils.isEmpty(mMusicInfo.wordAuthorName)) {
				text = "作词：" + mMusicInfo.wordAuthorName;
			}
			if (!TextUtils.isEmpty(text)
					&& !TextUtils.isEmpty(mMusicInfo.songAuthorName)) {
				text += "，作曲：" + mMusicInfo.songAuthorName;
			} else if (TextUtils.isEmpty(text)
					&& !TextUtils.isEmpty(mMusicInfo.songAuthorName)) {
				text += "作曲：" + mMusicInfo.songAuthorName;
			}
			if (TextUtils.isEmpty(text)) {
				res = "单曲，来自:<天籁之音客户端>";
			} else {
				res = text;
			}
			break;
		case 10:
			res = "歌单，";
			break;
		case 11:
			res = "情景歌单，";
			break;
		case 14:
		case 15:
			res = "专题，";
			break;
		case 16:
		case 17:
			res = "合作专栏，";
			break;
		case 1:
			res = "视频，";
			break;
		default:
			break;
		}
		return res;
	}

	@Override
	public void onComplete(Platform platform, int action,
			HashMap<String, Object> res) {
		// The three ShareSDK callbacks encode their outcome in arg1 (1 success, 2 error, 3 cancel)
		// and the platform action in arg2, then post to mHandler.
		Log.e("tj", "onComplete action:" + action);
		Message msg = new Message();
		msg.arg1 = 1;
		msg.arg2 = action;
		msg.obj = platform;
		mHandler.sendMessage(msg);
	}

	@Override
	public void onError(Platform platform, int action, Throwable t) {
		Log.e("tj", "onError action:" + action + " Throwable:" + t.toString());
		t.printStackTrace();
		Message msg = new Message();
		msg.arg1 = 2;
		msg.arg2 = action;
		// For errors, obj carries the Throwable, which the handler inspects by class name.
		msg.obj = t;
		mHandler.sendMessage(msg);
	}

	@Override
	public void onCancel(Platform platform, int action) {
		Log.e("tj", "onCancel action:" + action);
		Message msg = new Message();
		msg.arg1 = 3;
		msg.arg2 = action;
		msg.obj = platform;
		mHandler.sendMessage(msg);
	}

	/**
	 * A Handler built with no Looper binds to the thread that creates the dialog. The toasts and
	 * requests therefore run on that thread, whichever thread ShareSDK calls back on.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.arg1) {
			case 1: // 成功
			{
				String musicId = "";
				if (mMusicInfo != null) {
					VelvanorUserSyncManager.getInstance().uploadShareMusicStatistics(
							mMusicInfo, true);
					musicId = mMusicInfo.musicId;
				} else if (mVideoInfo != null) {
					VelvanorUserSyncManager.getInstance().uploadShareMusicStatistics(
							mMusicInfo, true);
					musicId = mVideoInfo.videoId;
				}
				VelvanorToast.makeText(getContext(), R.string.share_completed);
				String username = VelvanorApplication.USERID;
				String fromType = String.valueOf(mModuleType);
				// The token is an MD5 over the user id, module type, item id and a constant string
				// appended in that order. MspApi.Add receives the same values, presumably for the
				// server to check.
				String token = Md5Utils.MD5Encode(new StringBuffer(username)
						.append("").append(fromType).append(musicId).append("SHARE_SIGN_SALT_PLACEHOLDER").toString(),
						"utf-8", false);
				new Client(MspApi.Add(username, "", fromType, musicId, token,
						"share", "", VelvanorHttpOperationNew.getLanguage()), new ApiCallback() {
					@Override
					public void onPostExecute(Object data) {
						DataResponse response = (DataResponse) data;
						// A response code of "100" carries a MembershipPointDto, and a toast
						// appears only when the points earned are greater than zero.
						if (response != null
								&& response.getCode().equals("100")) {
							MembershipPointDto membership = (MembershipPointDto) response.getData();
							if (membership.getCurrent() > 0) {
								Toast.makeText(
										getContext(),
										getContext().getResources().getString(
												R.string.share_get_point)
												+ membership.getCurrent(),
										Toast.LENGTH_SHORT).show();
							}
						}
					}
				}).request();
			}
				break;
			case 2: // 失败
				// Exceptions are matched by simple class name, not instanceof. Both
				// WeChat-specific cases show the same app-unavailable message.
				if ("WechatClientNotExistException".equals(msg.obj.getClass()
						.getSimpleName())) {
					VelvanorToast.makeText(getContext(),
							R.string.wechat_app_inavailable);
				} else if ("WechatTimelineNotSupportedException".equals(msg.obj
						.getClass().getSimpleName())) {
					VelvanorToast.makeText(getContext(),
							R.string.wechat_app_inavailable);
				} else {
					VelvanorToast.makeText(getContext(), R.string.share_failed);
				}
				break;
			case 3: // 取消
				VelvanorToast.makeText(getContext(), R.string.share_canceled);
				break;
			}
		}

	};
}
