/*
 * Lets the user edit a short message and share a song, a video or a ShareInfo page to Sina Weibo
 * or Tencent Weibo through ShareSDK. onCreate reads the target platform (Action), the content type
 * (ModuleType), a link flag (Url) and the matching data object from the intent, then sets the
 * header. The share button picks the platform and shows a cancelable progress dialog. It uploads
 * share statistics for songs and videos and passes ShareParams built from the typed or default
 * text, a link and an image. ShareSDK callbacks become messages to mHandler, which closes the
 * dialog and shows the outcome.
 */
package com.privefen.tienalmusic;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.weibo.TencentWeibo;

import com.privefen.tienalmusic.common.VelvanorPreferencesSetting;
import com.privefen.tienalmusic.data.ShareInfo;
import com.privefen.tienalmusic.data.VelvanorMusicInfo;
import com.privefen.tienalmusic.data.VelvanorVideoInfo;
import com.privefen.tienalmusic.dialog.ShareDialog;
import com.privefen.tienalmusic.http.HttpUnit;
import com.privefen.tienalmusic.logic.VelvanorUserSyncManager;
import com.privefen.tienalmusic.views.velvanor.VelvanorToast;

import java.util.HashMap;

/**
 * 
 * 腾讯微博和新浪微博分享界面
 */
public class ShareToWeiBoActivity extends VelvanorActivity implements
		TextWatcher, View.OnClickListener, PlatformActionListener {

	private ImageView mImageView;
	private EditText mEditText;
	private TextView mTextSize;
	private TextView mTitle;

	/**
	 * Text captured by onTextChanged for the length check in afterTextChanged; editStart and
	 * editEnd hold the cursor range read there.
	 */
	private CharSequence currentText;
	private int editStart;
	private int editEnd;

	
	
	private Platform mTen;
	private Platform mSina;
	/**
	 * Cancelable progress dialog shown while ShareSDK works; mHandler closes it only if it is
	 * still showing.
	 */
	private ProgressDialog mDialog;
	private String mText;
	private String mUrl;
	/**
	 * ShareDialog action that picks the platform; it is also passed to the song and video builders
	 * as their type argument.
	 */
	private int mAction;
	private VelvanorMusicInfo mMusicInfo = null;
	private VelvanorVideoInfo mVideoInfo = null;
	private int mModuleType = -1;//0为单曲分享1为视频分享
	private ShareInfo mShareInfo = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share_to_weibo);
		initTitle();
		mTitleView.setBackgroundColor(getResources().getColor(R.color.light_blue));
		mImageView = (ImageView) findViewById(R.id.share_to_weibo_iv);
		mTitle = (TextView) findViewById(R.id.share_to_weibo_title_tv);
		Intent intent = getIntent();
		mShareInfo = (ShareInfo)intent.getSerializableExtra("ShareInfo");
		mAction = intent.getIntExtra("Action", -1);
		mModuleType = intent.getIntExtra("ModuleType", -1);
		mUrl = intent.getStringExtra("Url");
		// Type 32 also loads song data, but the share methods build song params only for 0. Every
		// other type, 32 included, is shared from ShareInfo when that is present.
		if (mModuleType == 0||mModuleType == 32) {
			mMusicInfo = (VelvanorMusicInfo) intent.getSerializableExtra("VelvanorMusicInfo");
		}else if( mModuleType == 1){
			mVideoInfo = (VelvanorVideoInfo) intent.getSerializableExtra("VelvanorVideoInfo");
		}
		// ACTION_WEIBO is Sina Weibo and ACTION_TEN_WEIBO is Tencent Weibo, and onClick uses the
		// same values; any other action leaves the default header and the share button does nothing.
		switch (mAction) {
		case ShareDialog.ACTION_WEIBO:
			mImageView.setImageResource(R.drawable.ic_weibo);
			mTitle.setText(R.string.weibo);
			break;
		case ShareDialog.ACTION_TEN_WEIBO:
			mImageView.setImageResource(R.drawable.ic_ten_weibo);
			mTitle.setText(R.string.ten_weibo);
			break;
		}
		mTextSize = (TextView) findViewById(R.id.share_to_weibo_textsize);
		mEditText = (EditText) findViewById(R.id.share_to_weibo_et);
		mEditText.addTextChangedListener(this);
		findViewById(R.id.share_to_weibo_share_bt).setOnClickListener(this);
		findViewById(R.id.share_to_weibo_cancle_bt).setOnClickListener(this);
		// ShareSDK is initialised here, before any getPlatform call made by the share button.
		ShareSDK.initSDK(this);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		currentText = s;
	}

	@Override
	public void afterTextChanged(Editable s) {
		editStart = mEditText.getSelectionStart();
		editEnd = mEditText.getSelectionEnd();
		mTextSize.setText("" + currentText.length());
		// 最多100个字符，超出部分删除
		if (currentText.length() > 100) {
			s.delete(editStart - 1, editEnd);
			int tempSelection = editStart;
			// Setting the text again reruns the watcher, and the 100-character length then
			// refreshes the count without trimming.
			mEditText.setText(s);
			mEditText.setSelection(tempSelection);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.share_to_weibo_cancle_bt:
			finish();
			break;
		case R.id.share_to_weibo_share_bt:
			// Read at tap time; an empty message makes the builders use their default text.
			mText = mEditText.getText().toString();
			switch (mAction) {
			case ShareDialog.ACTION_WEIBO:
				// mUrl acts only as a flag. The builders check it for null and build the actual
				// link themselves.
				shareToWeiBo(mUrl, mAction);
				break;
			case ShareDialog.ACTION_TEN_WEIBO:
				shareToTenWeiBo(mUrl, mAction);
				break;
			}
			break;
		}
	}

	private String getMusicShareWebUrl() {
		// source为1时使用版权ID
		String id = mMusicInfo.source == 1 ? mMusicInfo.mCopyRightId : mMusicInfo.musicId;
		return HttpUnit.createMusicShareUrl(id, mMusicInfo.source,mModuleType);
	}
	
	private String getVideoShareWebUrl(){
		 return HttpUnit.createVideoShareUrl(mVideoInfo.videoId,mModuleType);
	}

	private void shareToWeiBo(String url, int type) {
		mSina = ShareSDK.getPlatform(this, SinaWeibo.NAME);
		if (mSina == null) {
			VelvanorToast.makeText(this, "平台获取失败");
			return;
		}
		mSina.setPlatformActionListener(this);
		// Unlike the post dialog, this dialog is cancelable, so the user can close it before any
		// callback arrives.
		mDialog = ProgressDialog.show(this, "提示", "正在分享...", false, true);
		// Statistics are uploaded before share() and do not depend on whether the share succeeds.
		if (mModuleType == 0) {
			VelvanorUserSyncManager.getInstance().uploadShareMusicStatistics(
					mMusicInfo, true);
			mSina.share(createWeiBoPlatform(url, mText, type));
		} else if (mModuleType == 1){
			VelvanorUserSyncManager.getInstance()
					.uploadVideoShareStatistics(mVideoInfo, true);	
			mSina.share(createWeiBoPlatformVideo(url, mText, type));
		} else if( mShareInfo != null ){
			mSina.share(createWeiBoPlatformRankAndTrackList(mText, type));
		}
	}

	/**
	 * Same flow as shareToWeiBo, on the Tencent Weibo platform held in mTen.
	 */
	private void shareToTenWeiBo(String url, int type) {
		mTen = ShareSDK.getPlatform(this, TencentWeibo.NAME);
		if (mTen == null) {
			VelvanorToast.makeText(this, "平台获取失败");
			return;
		}
		mTen.setPlatformActionListener(this);
		mDialog = ProgressDialog.show(this, "提示", "正在分享...", false, true);
		if (mModuleType == 0) {
			VelvanorUserSyncManager.getInstance().uploadShareMusicStatistics(
					mMusicInfo, true);
			mTen.share(createWeiBoPlatform(url, mText, type));
		} else if (mModuleType == 1){
			VelvanorUserSyncManager.getInstance()
					.uploadVideoShareStatistics(mVideoInfo, true);
			mTen.share(createWeiBoPlatformVideo(url, mText, type));
		} else if( mShareInfo != null ){				
			mTen.share(createWeiBoPlatformRankAndTrackList(mText, type));
		}
	}

	private Platform.ShareParams createWeiBoPlatform(String url, String text,
			int type) {
		Platform.ShareParams sharePara = new Platform.ShareParams();
		String shareText = null;
		if (TextUtils.isEmpty(text)) { // text为空
			// The placeholder name is written into mMusicInfo itself, so it stays for any later
			// share from this screen.
			if (mMusicInfo.singerDisplayName == null)
				mMusicInfo.singerDisplayName = "佚名";
			shareText = "【" + mMusicInfo.singerDisplayName + "】" + "的" + "<"
					+ mMusicInfo.musicName + ">，单曲来自:";
			// The account mention is added only to the default text and only when type is 2; typed
			// text never gets it.
			if (type == 2) {
				shareText = shareText + " @示例账号 ";
			}
			shareText = shareText
					+ "<天籁之音客户端>。最美天籁-景美、人美、声音美，尽在<天籁之音客户端>，立即收听或下载<"
					+ mMusicInfo.musicName + ">，请点击：";
		} else { // text不为空
			shareText = text
					+ "\n"
					+ "来自:<天籁之音客户端>\n圣地高原·最美天籁，立即收听或下载<"
					+ mMusicInfo.musicName + ">，请点击：";
		}
		// A non-null url selects the song link built from mMusicInfo; null falls back to the fixed
		// share page.
		if (url != null) {
			shareText += getMusicShareWebUrl();
		} else {
			shareText += "http://www.share-site.example/app_service/versionInfo/sharePage";
		}
		sharePara.setText(shareText);
		String imgUrl = mMusicInfo.getMusicImgUrl();
		if (URLUtil.isNetworkUrl(imgUrl)) {
			String repString = VelvanorPreferencesSetting.getInstance()
					.getCommonUrlImageSetting();
			sharePara.setImageUrl(imgUrl.replace(repString,
					"http://www.share-site.example/resource/"));

		} else {
			Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.ic_launcher);
			if (bitmap != null) {
				sharePara.setImageData(bitmap);
			}
		}
		return sharePara;

	}
	
	/**
	 * Video counterpart of createWeiBoPlatform: it uses singerName, videoName, picUrl and
	 * getVideoShareWebUrl, with the same default text, link and image rules.
	 */
	private	Platform.ShareParams createWeiBoPlatformVideo(String url, String text,
			int type) {
		Platform.ShareParams sharePara = new Platform.ShareParams();
		String shareText = null;
		if (TextUtils.isEmpty(text)) { // text为空
			if (mVideoInfo.singerName == null)
				mVideoInfo.singerName = "佚名";
			shareText = "【" + mVideoInfo.singerName + "】" + "的" + "<"
					+ mVideoInfo.videoName + ">，视频来自:";
			if (type == 2) {
				shareText = shareText + " @示例账号 ";
			}
			shareText = shareText
					+ "<天籁之音客户端>。最美天籁-景美、人美、声音美，尽在<天籁之音客户端>，立即观看<"
					+ mVideoInfo.videoName + ">，请点击：";
		} else { // text不为空
			shareText = text
					+ "\n"
					+ "来自:<天籁之音客户端>\n圣地高原·最美天籁，立即观看或下载<"
					+ mVideoInfo.videoName + ">，请点击：";
		}
		if (url != null) {
			shareText += getVideoShareWebUrl();
		} else {
			shareText += "http://www.share-site.example/app_service/versionInfo/sharePage";
		}
		sharePara.setText(shareText);
		String imgUrl = mVideoInfo.picUrl;
		if (URLUtil.isNetworkUrl(imgUrl)) {
			String repString = VelvanorPreferencesSetting.getInstance()
					.getCommonUrlImageSetting();
			sharePara.setImageUrl(imgUrl.replace(repString,
					"http://www.share-site.example/resource/"));

		} else {
			Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.ic_launcher);
			if (bitmap != null) {
				sharePara.setImageData(bitmap);
			}
		}
		return sharePara;
	}
		
	/**
	 * ShareInfo version: it also sets a title and always links to shareUrl. It adds the mention
	 * when mAction is ACTION_WEIBO rather than by type, and its kind word comes from
	 * getModuleName.
	 */
	private Platform.ShareParams createWeiBoPlatformRankAndTrackList(String text,int type){
			Platform.ShareParams sharePara = new Platform.ShareParams();
			sharePara.setTitle(mShareInfo.shareTitle);
			String shareText = null;
			if (TextUtils.isEmpty(text)) { // text为空
				shareText = mShareInfo.shareTitle + "，" + getModuleName(mModuleType)
						+ "来自:";
				if (mAction == ShareDialog.ACTION_WEIBO) {
					shareText = shareText + " @示例账号 ";
				}
				shareText = shareText
						+ "<天籁之音客户端>。最美天籁-景美、人美、声音美，尽在<天籁之音客户端>，立即收听或下载，请点击：";
			} else { // text不为空
				shareText = text
						+ "\n"
						+ "来自:<天籁之音客户端>\n圣地高原·最美天籁, 立即收听或下载，请点击：";
			}
			shareText += mShareInfo.shareUrl;
			sharePara.setText(shareText);

			String shareImgUrl = mShareInfo.shareImgUrl;
			if (URLUtil.isNetworkUrl(shareImgUrl)) {
				String defConfigUrl = VelvanorPreferencesSetting.getInstance()
						.getCommonUrlImageSetting();
				sharePara.setImageUrl(shareImgUrl.replace(defConfigUrl,
						"http://www.share-site.example/resource/"));
			} else {
				Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
						R.drawable.ic_launcher);
				if (bitmap != null) {
					sharePara.setImageData(bitmap);
				}
			}
			return sharePara;
		}

	@Override
	public void onComplete(Platform platform, int action,
			HashMap<String, Object> res) {
		// Each callback only posts a Message, with arg1 1 for done, 2 for error and 3 for cancel,
		// and arg2 for the action. The dialog and toasts are then handled by mHandler on the
		// thread that created this activity.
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
	 * Created without a Looper argument, so it is bound to the thread that builds the activity.
	 * Each case checks isShowing because the user may already have closed the cancelable dialog.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.arg1) {
			case 1: {
				if (mDialog != null && mDialog.isShowing()) {
					mDialog.dismiss();
				}
				// Only ShareInfo module types 202, 203 and 204 report interaction statistics, and
				// only after a completed share.
				if(mShareInfo != null && (mShareInfo.moduleType == 204 || mShareInfo.moduleType == 202 || mShareInfo.moduleType == 203 )){
					VelvanorUserSyncManager.getInstance().uploadInteractShareStatistics(mShareInfo.moduleType, mShareInfo.shareTitle);
				}
				VelvanorToast.makeText(ShareToWeiBoActivity.this,
						R.string.share_completed);
			}
				break;
			case 2: {
				if (mDialog != null && mDialog.isShowing()) {
					mDialog.dismiss();
				}
				VelvanorToast.makeText(ShareToWeiBoActivity.this,
						R.string.share_failed);

			}
				break;
			case 3: {
				if (mDialog != null && mDialog.isShowing()) {
					mDialog.dismiss();
				}
				VelvanorToast.makeText(ShareToWeiBoActivity.this,
						R.string.share_canceled);
			}
				break;
			}
		}
	};
	
	/**
	 * Maps a module type to the word placed in the default ShareInfo text. For example, 10 gives
	 * "歌单", 0 and 32 share one word, and 14/15 and 16/17 share theirs. Any other value gives an
	 * empty string, so the text reads "title，来自:".
	 */
	private String getModuleName(int moduleId){
		String moduleName = "";
		switch (moduleId) {
		case 0:
		case 32:
			moduleName = "单曲";
			   break;
		case 1:
			moduleName = "视频";
			break;

		case 10:
			moduleName = "歌单";
			break;

		case 11:
			   moduleName = "情景歌单";
			   break;
		
		case 14:
		case 15:
			   moduleName = "专题";
			   break;
			   
		case 16:
		case 17:
			   moduleName = "合作专栏";
			   break;
		}
		return moduleName;
	}

}
