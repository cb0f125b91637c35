/*
 * Abstract base for chat messages that wrap an IM SDK TIMMessage. It binds the shared parts of a
 * ChatAdapter row, and subclasses supply showMessage, save and getSummary. getBubbleView shows the
 * row, the time header when hasTime is set, an optional side description and the sender's name,
 * then returns the layout for subclasses to fill. Most methods use message without a null check,
 * so it must be set before binding. hasTime stays false until setHasTime is called with the
 * previous message.
 */
package com.privefen.tienalmusic.data;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.privefen.tienalmusic.VelvanorApplication;
import com.privefen.tienalmusic.adapters.ChatAdapter;
import com.privefen.tienalmusic.listeners.OnDataClickListener;
import com.privefen.tienalmusic.tools.Common;
import com.privefen.tienalmusic.views.velvanor.VelvanorImageView;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageStatus;
import com.tencent.imsdk.ext.message.TIMMessageExt;

public abstract class Message implements View.OnClickListener {
	protected final String TAG = Message.class.getSimpleName();
    private boolean          hasTime;
    private String desc;
    TIMMessage message;
    private OnDataClickListener mOnDataClickListener = null;

    public TIMMessage getMessage(){
        return message;
    }

    public LinearLayout getBubbleView(ChatAdapter.ViewHolder viewHolder){
        viewHolder.messageLayout.setVisibility(View.VISIBLE);

        String nickname = "";

        if(hasTime){
            viewHolder.systemMessage.setVisibility(View.VISIBLE);
        }else{
            viewHolder.systemMessage.setVisibility(View.GONE);
        }
        // The time text is set even when the header is hidden, so a recycled row always holds this
        // message's time.
        viewHolder.systemMessage.setText(Common.getChatTimeStr(message.timestamp()));
        
        showDesc(viewHolder);

        // For your own messages, the name is "游客" when no user ID is stored, otherwise the profile
        // nickname. For other senders it falls back from group name card to profile nickname to
        // sender ID, each used only when the one before is empty.
        if (message.isSelf()) {
        	nickname = Common.isEmpty(VelvanorApplication.getApplication().getUserId_2()) ? "游客" : VelvanorApplication.getApplication().getUserInfo().nickName;
            viewHolder.senderText.setText(nickname + "：");
        } else {
            if (message.getSenderGroupMemberProfile() != null ) {
                nickname = message.getSenderGroupMemberProfile().getNameCard();
            }
            if (nickname.equals("") && message.getSenderProfile() != null){
                nickname = message.getSenderProfile().getNickName();
            }
            if (nickname.equals("")) {
                nickname = message.getSender();
            }

            viewHolder.senderText.setText(nickname + "：");
        }


        return viewHolder.messageLayout;
    }

    public void showStatus(ChatAdapter.ViewHolder viewHolder){
        // Only the three send states change the indicators; any other status leaves the error and
        // sending views as the row already had them.
        switch (message.status()){
            case Sending:
                viewHolder.error.setVisibility(View.GONE);
                viewHolder.sending.setVisibility(View.VISIBLE);
                break;
            case SendSucc:
                viewHolder.error.setVisibility(View.GONE);
                viewHolder.sending.setVisibility(View.GONE);
                break;
            case SendFail:
                viewHolder.error.setVisibility(View.VISIBLE);
                viewHolder.sending.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }
    
    /**展示消息
     * @param viewHolder 界面样式
     * @param context 显示消息上下文
     */
    public abstract void showMessage(ChatAdapter.ViewHolder viewHolder, Context context);

    /**保存消息
     */
    public abstract void save();

    public boolean isSelf(){
        return message.isSelf();
    }

    /**获取消息摘要
     * @return 摘要
     */
    public abstract String getSummary();



    public void  remove() {
        if (message != null) {
            new TIMMessageExt(message).remove();
        }
    }

    public boolean getHasTime() {
        return hasTime;
    }

    /**
     * A null previous message always shows the header. Otherwise the gap must exceed 300:
     * timestamps 1000 and 1301 give 301, which shows the header, while 1000 and 1300 give exactly
     * 300, which does not.
     */
    public void setHasTime(TIMMessage timMessage) {
        if (timMessage==null){
            hasTime=true;
            return;
        }
        long lastMessageTime = timMessage.timestamp();
        long currentTime = message.timestamp();
        hasTime = currentTime-lastMessageTime>300;
    }

    //用来判断当前消息是否发送失败
	public boolean isSendFail() {
		return (message.status() ==TIMMessageStatus.SendFail);
	}
	
	/**
	 * Reaches the layout through getBubbleView, so it also rebinds time, description and nickname
	 * before clearing the click listener.
	 */
	protected void clearView(ChatAdapter.ViewHolder viewHolder){
		getBubbleView(viewHolder).setOnClickListener(null);
	}
	
	public String getSender(){
		if(message.getSender() == null){
			return "";
		}
		return message.getSender();
	}

	public void setOnDataClickListener(OnDataClickListener onDataClickListener) {
		this.mOnDataClickListener = onDataClickListener;
	}
	
	/**
	 * The path stays empty for your own message when no user ID is stored, and for another
	 * sender's message with no profile. This object becomes the view's click listener.
	 */
	public void loadImage(VelvanorImageView view){
		String path = "";
		if(message != null && message.isSelf()){
			path = Common.isEmpty(VelvanorApplication.getApplication().getUserId_2()) ? "" : VelvanorApplication.getApplication().getUserInfo().headerImgUrl;
		}else if(message != null && message.getSenderProfile() != null){
			path = message.getSenderProfile().getFaceUrl();
		}
		view.setOnClickListener(this);
		view.setImagePathAndSize(path, VelvanorImageView.singerSize);
	}
	
	public void setDefaultImage(VelvanorImageView view){
		if(view != null){
			view.clearImage();
		}
	}

	@Override
	public void onClick(View v) {
		// The position argument is always 0, and the data passed is the raw TIMMessage.
		if(mOnDataClickListener != null){
			mOnDataClickListener.onDataClick(v, 0, message);
		}
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	private void showDesc(ChatAdapter.ViewHolder viewHolder){
		if(TextUtils.isEmpty(desc)){
			viewHolder.rightDesc.setVisibility(View.GONE);
		}else{
			viewHolder.rightDesc.setVisibility(View.VISIBLE);
			viewHolder.rightDesc.setText(desc);
		}
	}
	
}
