/*
 * A share sheet anchored to the bottom of the screen. It shows a title and preview image from a
 * ShareInfo. It sends the content to WeChat chats or Moments through ShareSDK, or passes it to
 * ShareToWeiBoActivity for the two Weibo targets. Callers must call setShareInfo or
 * setShareInfoByScaleType before any button is tapped, because every share path reads mShareInfo.
 * A tapped button's tag is routed through share() to one target, and the dialog then closes.
 * ShareSDK results come back through the listener methods, which post messages to mHandler. On
 * success, the handler shows a toast, reports the share to the points API and, for some module
 * types, uploads interaction statistics.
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

import cn.fenlalin.api.Api;
import cn.fenlalin.api.ApiCallback;
import cn.fenlalin.api.dto.MembershipPointDto;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.facebook.drawee.drawable.ScalingUtils;
import com.solbelio.model.DataResponse;
import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.ShareToWeiBoActivity;
import com.privefen.tienalmusic.VelvanorApplication;
import com.privefen.tienalmusic.data.ShareInfo;
import com.privefen.tienalmusic.http.Client;
import com.privefen.tienalmusic.http.VelvanorHttpOperationNew;
import com.privefen.tienalmusic.logic.VelvanorUserSyncManager;
import com.privefen.tienalmusic.tools.Common;
import com.privefen.tienalmusic.tools.Md5Utils;
import com.privefen.tienalmusic.views.velvanor.VelvanorImageButtonV;
import com.privefen.tienalmusic.views.velvanor.VelvanorImageView;
import com.privefen.tienalmusic.views.velvanor.VelvanorToast;
import com.velvanor.api.MspApi;

import java.util.HashMap;

public class WebShareDialog extends Dialog implements View.OnClickListener, PlatformActionListener {
    /**
     * Action codes double as button tags. The first four equal the index of their button in
     * mButtons, and ACTION_CANCEL tags the separate cancel button.
     */
    private static final int ACTION_PENGYOUQUAN = 0;
    private static final int ACTION_WEIXIN = 1;
    private static final int ACTION_WEIBO = 2;
    private static final int ACTION_TEN_WEIBO = 3;
    private static final int ACTION_CANCEL = 4;

    private VelvanorImageButtonV mButtons[] = null;
    private TextView mTitleTextView = null;
    /**
     * This stays null until setShareInfo or setShareInfoByScaleType runs. onClick, the share
     * builders and the success handler all dereference it.
     */
    private ShareInfo mShareInfo = null;
    private VelvanorImageView mImageView = null;

    public WebShareDialog(Context context) {
        // The window is stretched to full width, sized to its content and pinned to the bottom
        // with a slide animation style, so the sheet rises from the screen edge.
        super(context, R.style.style_transparent_dialog);
        setContentView(R.layout.dialog_share);
        Window window = this.getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setGravity(Gravity.BOTTOM);
        window.setAttributes(wl);
        window.setWindowAnimations(R.style.bottomAnimaStyle);

        // Array order must match the action constants. The loop below tags each button with its
        // index, and onClick treats that tag as the action.
        mButtons = new VelvanorImageButtonV[4];
        mButtons[0] = (VelvanorImageButtonV) findViewById(R.id.dlg_share_pengyouquan);
        mButtons[1] = (VelvanorImageButtonV) findViewById(R.id.dlg_share_weixin);
        mButtons[2] = (VelvanorImageButtonV) findViewById(R.id.dlg_share_weibo);
        mButtons[3] = (VelvanorImageButtonV) findViewById(R.id.dlg_share_ten_weibo);

        mTitleTextView = (TextView)findViewById(R.id.dlg_share_title_tv);
        findViewById(R.id.dlg_share_sub_title_tv).setVisibility(View.GONE);
        mImageView = (VelvanorImageView)findViewById(R.id.dlg_share_iv);
        for (int i = 0; i < mButtons.length; i++) {
            mButtons[i].setOnClickListener(this);
            mButtons[i].setTag(Integer.valueOf(i));
        }

        View cancelButton = findViewById(R.id.dlg_share_cancel_btn);
        // The constant is autoboxed to an Integer, like the buttons' tags, so the Integer cast in
        // onClick works for all five views.
        cancelButton.setTag(ACTION_CANCEL);
        cancelButton.setOnClickListener(this);
    }

    public void setShareInfo(ShareInfo info) {
        mShareInfo = info;
        mTitleTextView.setText(info.shareTitle);
        // With no image URL the view is cleared, so a reused dialog does not keep showing the
        // previous preview.
        if (!Common.isEmpty(info.shareImgUrl)) {
            mImageView.setImagePathAndSize(Common.checkIfFilePath(info.shareImgUrl),
                    VelvanorImageView.trackListSize);
        } else {
            mImageView.clearImage();
        }
    }

    /**
     * Works like setShareInfo, but first sets the scale type on the image's drawee hierarchy, so
     * the new type applies to the image loaded next.
     */
    public void setShareInfoByScaleType(ShareInfo info, ScalingUtils.ScaleType scaleType) {
        mShareInfo = info;
        mTitleTextView.setText(info.shareTitle);
        mImageView.getHierarchy().setActualImageScaleType(scaleType);
        if (!Common.isEmpty(info.shareImgUrl)) {
            mImageView.setImagePathAndSize(Common.checkIfFilePath(info.shareImgUrl),
                    VelvanorImageView.trackListSize);
        } else {
            mImageView.clearImage();
        }

    }

    private int mAction = ACTION_PENGYOUQUAN;

    @Override
    public void onClick(View v) {
        int action = (Integer) v.getTag();
        mAction = action;
        // An empty share URL shows a toast and starts no share, but the dialog still closes below.
        if (TextUtils.isEmpty(mShareInfo.shareUrl)) {
            VelvanorToast.makeText(getContext(), "无分享地址，分享失败！");
        } else {
            share(action);
        }
        // Dismissal comes after share(), so the activity launch or ShareSDK call is issued before
        // the sheet goes away.
        dismiss();
    }

    /**
     * Maps an action code to its target. ACTION_CANCEL only dismisses, and any other unlisted code
     * does nothing.
     */
    private void share(int action) {
        switch (action) {
            case ACTION_PENGYOUQUAN: {
                shareToPengYouQuan();
                break;
            }
            case ACTION_WEIXIN: {
                shareToWeiXin();
                break;
            }
            case ACTION_WEIBO: {
                shareToWeiBo();
                break;
            }
            case ACTION_TEN_WEIBO: {
                shareToTenWeiBo();
                break;
            }
            case ACTION_CANCEL: {
                this.dismiss();
                break;
            }
        }
    }

    private void shareToPengYouQuan() {
        Platform wechatMoments = ShareSDK.getPlatform(getContext(), WechatMoments.NAME);
        wechatMoments.setPlatformActionListener(this);
        wechatMoments.share(createWeiXinPlatform(true));
    }

    private void shareToWeiXin() {
        Platform wechat = ShareSDK.getPlatform(getContext(), Wechat.NAME);
        wechat.setPlatformActionListener(this);
        wechat.share(createWeiXinPlatform(false));
    }

    /**
     * Builds webpage ShareParams for both WeChat targets. The Moments flag appends the module
     * label and client tag to the title. The text is shareText (when non-null) followed by the
     * module label, client tag and slogan. Only an http or https image URL is sent as a link. Any
     * other value, including an empty string or a local file path shown in the preview, falls back
     * to the launcher icon bitmap. If decoding that icon returns null, no image is attached.
     */
    private Platform.ShareParams createWeiXinPlatform(boolean isShare2PyqTitle) {
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setShareType(Platform.SHARE_WEBPAGE);
        if (isShare2PyqTitle) {
            sp.setTitle(mShareInfo.shareTitle + "\n" + getModuleName( mShareInfo.moduleType)+
                    "来自:<天籁之音客户端>");
        } else {
            sp.setTitle(mShareInfo.shareTitle);
        }
        sp.setUrl(mShareInfo.shareUrl);
        if(mShareInfo.shareText==null){
            sp.setText(getModuleName( mShareInfo.moduleType)+
                            "来自:<天籁之音客户端>\n"+
                            "圣地高原·最美天籁");
        }else{
            sp.setText(mShareInfo.shareText+"\n"+getModuleName(mShareInfo.moduleType)+
                            "来自:<天籁之音客户端>\n"+
                            "圣地高原·最美天籁");
        }
        if (URLUtil.isNetworkUrl(mShareInfo.shareImgUrl)) {
            sp.setImageUrl(mShareInfo.shareImgUrl);
        } else {
            Bitmap bitmap = BitmapFactory
                    .decodeResource(getContext().getResources(), R.drawable.ic_launcher);
            if (bitmap != null) {
                sp.setImageData(bitmap);
            }
        }
        return sp;
    }

    /**
     * Weibo sharing goes through ShareToWeiBoActivity instead of ShareSDK, with the ShareInfo,
     * action code and module type as extras. The Action extra carrying ACTION_WEIBO is the only
     * difference from shareToTenWeiBo.
     */
    private void shareToWeiBo() {
        Intent intent = new Intent(getContext(), ShareToWeiBoActivity.class);
        intent.putExtra("ShareInfo", mShareInfo);
        intent.putExtra("Action", ACTION_WEIBO);
        intent.putExtra("ModuleType", mShareInfo.moduleType);
        getContext().startActivity(intent);
    }

    private void shareToTenWeiBo() {
        Intent intent = new Intent(getContext(), ShareToWeiBoActivity.class);
        intent.putExtra("ShareInfo", mShareInfo);
        intent.putExtra("Action", ACTION_TEN_WEIBO);
        intent.putExtra("ModuleType", mShareInfo.moduleType);
        getContext().startActivity(intent);
    }

    /**
     * Returns the label placed before the client tag in WeChat titles and texts. Each label ends
     * in a full-width comma, and unlisted module types get an empty string. For artists (type 2),
     * singerType is tested by substring for the digits 0 to 3, and matching role labels are joined
     * in that fixed order. For example, "2,0" yields the labels for roles 0 then 2, and "12"
     * matches both 1 and 2. If no digit matches, the generic artist label is used.
     */
    private String getModuleName(int moduleType) {
        String moduleName = "";
        switch (moduleType) {
            case 0:
            case 32: {
                moduleName="单曲，";
                break;
            }
            case 1: {
                moduleName = "视频，";
                break;
            }
            case 2: {
                String singerRoles="";
                if(mShareInfo.singerType.contains(String.valueOf(0))){
                    singerRoles="歌手";
                }
                if(mShareInfo.singerType.contains(String.valueOf(1))){
                    if(singerRoles.length()>0){
                        singerRoles+="、";
                    }
                    singerRoles+="词作者";
                }
                if(mShareInfo.singerType.contains(String.valueOf(2))){
                    if(singerRoles.length()>0){
                        singerRoles+="、";
                    }
                    singerRoles+="曲作者";
                }
                if(mShareInfo.singerType.contains(String.valueOf(3))){
                    if(singerRoles.length()>0){
                        singerRoles+="、";
                    }
                    singerRoles+="演奏";
                }
                if(singerRoles.length()>0){
                    singerRoles+="，";
                    moduleName=singerRoles;
                }else{
                    moduleName="艺人，";
                }
                break;
            }
            case 10: {
                moduleName = "歌单，";
                break;
            }
            case 11: {
                moduleName = "情景歌单，";
                break;
            }
            case 14:
            case 15: {
                moduleName = "专题，";
                break;
            }
            case 16:
            case 17:{
                moduleName="合作专栏，";
                break;
            }
        }
        return moduleName;
    }

    /**
     * Each of the three listener methods packs the outcome into a Message and posts it to
     * mHandler. arg1 is 1 for success, 2 for error or 3 for cancel, and arg2 is the ShareSDK
     * action. The toasts and follow-up work therefore run on the handler's looper.
     */
    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
        Log.e("tj", "onComplete action:" + action);
        Message msg = new Message();
        msg.arg1 = 1;
        msg.arg2 = action;
        msg.obj = platform;
        mHandler.sendMessage(msg);
    }

    @Override
    public void onError(Platform platform, int action, Throwable t) {
        t.printStackTrace();
        Message msg = new Message();
        msg.arg1 = 2;
        msg.arg2 = action;
        // The Throwable itself is the payload, so the handler can recognise the cases where WeChat
        // is unavailable by the exception's class name.
        msg.obj = t;
        mHandler.sendMessage(msg);
    }

    @Override
    public void onCancel(Platform platform, int action) {
        Message msg = new Message();
        msg.arg1 = 3;
        msg.arg2 = action;
        msg.obj = platform;
        mHandler.sendMessage(msg);
    }

    /**
     * The no-argument constructor binds this handler to the looper of the thread that constructs
     * the dialog.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.arg1) {
                case 1:
                    // 成功
                	VelvanorToast.makeText(getContext(), R.string.share_completed);
                	String userId = VelvanorApplication.USERID;
                    String moduleType = String.valueOf(mShareInfo.moduleType);
                    // The signature is the MD5, via Md5Utils with UTF-8, of userId, moduleType,
                    // the share id and a fixed salt concatenated in that order. Changing the order
                    // or the salt changes the sign sent with MspApi.Add.
                    String sign = Md5Utils.MD5Encode(new StringBuffer(userId).append("").append(moduleType)
    	                    .append(mShareInfo.id).append("YOUR_SHARE_SIGN_SALT").toString(), "utf-8", false);
    	            // Any exception while building or sending the request is only printed, so the
    	            // statistics upload below still runs.
    	            try {
    	                Api api = MspApi.Add(userId, "", moduleType, mShareInfo.id, sign, "share", "", VelvanorHttpOperationNew.getLanguage());
    	                new Client(api, new ApiCallback() {
    	                    @Override
    	                    public void onPostExecute(Object obj) {
    	                        DataResponse dataResponse = (DataResponse) obj;
    	                        if (dataResponse != null) {
    	                            // Points are announced only for response code 100 with a
    	                            // positive current value. Other codes, or zero points, produce
    	                            // no toast.
    	                            if (dataResponse.getCode().equals("100")) {
    	                                MembershipPointDto membershipPointDto = (MembershipPointDto) dataResponse.getData();
    	                                if (membershipPointDto.getCurrent() > 0) {
    	                                    Toast.makeText(getContext(),
    	                                            getContext().getResources().getString(R.string.share_get_point) + membershipPointDto.getCurrent()
    	                                            , Toast.LENGTH_SHORT).show();
    	                                }
    	                            }
    	                        }
    	                    }
    	                }).request();
    	            } catch (Exception e) {
    	                e.printStackTrace();
    	            }

    	            if(mShareInfo != null) {
    	                // Only module types 202, 203 and 204 upload interaction statistics,
    	                // sending the module type and share title.
    	                if(mShareInfo.moduleType == 204
    	                        || mShareInfo.moduleType == 202
    	                        || mShareInfo.moduleType == 203) {
    	                    VelvanorUserSyncManager.getInstance().uploadInteractShareStatistics(
    	                            mShareInfo.moduleType, mShareInfo.shareTitle);
    	                }
    	            }
                    break;
                case 2:
                    // 失败
                	if("WechatClientNotExistException".equals(msg.obj.getClass().getSimpleName())) {
                        VelvanorToast.makeText(getContext(), R.string.wechat_app_inavailable);
                    } else if("WechatTimelineNotSupportedException".equals(msg.obj.getClass().getSimpleName())) {
                        VelvanorToast.makeText(getContext(), R.string.wechat_app_inavailable);
                    } else {
                        VelvanorToast.makeText(getContext(), R.string.share_failed);
                    }
                    break;
                case 3:
                    // 取消
                	VelvanorToast.makeText(getContext(), R.string.share_canceled);
                    break;
            }
        }
    };
}
