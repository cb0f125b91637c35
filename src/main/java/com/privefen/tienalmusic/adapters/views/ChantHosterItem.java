/*
 * Renders one chat message as a list row. setMessage stores a TIMMessage and then fills the sender
 * name, the text content and the send-status indicators from it. The avatar is handled separately
 * through the IImageLoad methods loadImage and setDefaultImage. The stored message is shared
 * state: showMessage and showStatus read it directly, so they rely on an earlier setMessage with a
 * non-null message. loadImage copes with no message and passes an empty url.
 */
package com.privefen.tienalmusic.adapters.views;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.VelvanorApplication;
import com.privefen.tienalmusic.tools.Common;
import com.privefen.tienalmusic.views.velvanor.VelvanorImageView;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;

public class ChantHosterItem extends FrameLayout implements IImageLoad{

	private VelvanorImageView mImageView = null;
	private TextView mNameTextView = null;
	private TextView mContentTextView = null;
	
	private ProgressBar mSendingProgress = null;
	private ImageView mErrorImage = null;
	
	private TIMMessage mMessage = null;
	public ChantHosterItem(Context context) {
		super(context);
		init();
	}

	public ChantHosterItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ChantHosterItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init(){
		inflate(getContext(), R.layout.chant_hoster_item, this);
		mImageView = (VelvanorImageView)this.findViewById(R.id.chant_hoster_item_header_iv);
		mNameTextView = (TextView)this.findViewById(R.id.chant_hoster_item_name_tv);
		mContentTextView = (TextView)this.findViewById(R.id.chant_hoster_item_content_tv);
		
		mSendingProgress  = (ProgressBar)this.findViewById(R.id.chant_hoster_item_sending);
		mErrorImage = (ImageView)this.findViewById(R.id.chant_hoster_item_sendError);
	}
	
	/**
	 * A null message is ignored and the previous content is kept. For one's own message the name
	 * is the logged-in user's nickname, or a fixed fallback name when the second user id is empty.
	 */
	public void setMessage(final TIMMessage msg){
		if(msg != null){
			mMessage = msg;
			String name = "";
			if(mMessage.isSelf()) {
				name = Common.isEmpty(VelvanorApplication.getApplication().getUserId_2()) ? "游客" : VelvanorApplication.getApplication().getUserInfo().nickName;
				mNameTextView.setText(name + "：");
			}else{
				// For other senders the name falls back in order: group name card, then sender
				// profile nickname, then the raw sender id. Each later step only runs while the
				// name is still "".
				if (mMessage.getSenderGroupMemberProfile() != null) {
					name = mMessage.getSenderGroupMemberProfile().getNameCard();
				}
				if(name.equals("") && mMessage.getSenderProfile() != null){
					name = mMessage.getSenderProfile().getNickName();
				}
				if(name.equals("")){
					name =mMessage.getSender();
				}
				mNameTextView.setText(name + "：");
			}
			
			showMessage();
			showStatus();
		}
	}

	/**
	 * Only text elements are joined, in element order, and other element types are skipped; text
	 * elements "hi" and "!" give "hi!".
	 */
	public void showMessage(){
		SpannableStringBuilder builder = new SpannableStringBuilder();
		boolean hasText = false;
		
		for (int i = 0; i < mMessage.getElementCount(); ++i) {
			TIMElem e = mMessage.getElement(i);
			//可根据消息的类型获取消息内容
			switch (e.getType()) {
				case Text:
					//处理文本消息
					TIMTextElem textElem = (TIMTextElem)e;
					builder.append(textElem.getText());
					hasText = true;
					break;
			}
		}
		// When the message has no text element a single space is inserted, so the content view
		// still gets a non-empty value.
		if (!hasText){
			builder.insert(0, " ");
		}
		mContentTextView.setText(builder);
	}

	/**
	 * Sending shows only the spinner, SendSucc hides both indicators, and SendFail shows only the
	 * error icon. Any other status leaves the indicators as they were.
	 */
	private void showStatus() {
		switch (mMessage.status()) {
		case Sending:
			mErrorImage.setVisibility(View.GONE);
			mSendingProgress.setVisibility(View.VISIBLE);
			break;
		case SendSucc:
			mErrorImage.setVisibility(View.GONE);
			mSendingProgress.setVisibility(View.GONE);
			break;
		case SendFail:
			mErrorImage.setVisibility(View.VISIBLE);
			mSendingProgress.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	@Override
	public void loadImage() {
		// For one's own message the avatar is the user's header image url, or "" when there is no
		// second user id. For others it is the sender profile's face url, or "" when there is no
		// profile.
		String url = "";
		if(mMessage != null && mMessage.isSelf()){
			url = Common.isEmpty(VelvanorApplication.getApplication().getUserId_2()) ? "" : VelvanorApplication.getApplication().getUserInfo().headerImgUrl;
		}else{
			if(mMessage != null && mMessage.getSenderProfile() != null){
				url =  mMessage.getSenderProfile().getFaceUrl();
			}
		}
		mImageView.setImagePathAndSize( url, VelvanorImageView.singerSize);
	}
	
	@Override
	public void setDefaultImage() {
		mImageView.clearImage();
	}
}
