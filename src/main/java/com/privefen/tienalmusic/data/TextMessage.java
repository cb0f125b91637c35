/*
 * Wraps an IM SDK message whose text is shown in a chat row or condensed into a summary string. A
 * message is built either from one received from the SDK or from a plain string, which becomes a
 * single text element. showMessage joins every text element into one TextView and picks the text
 * color from the sender's group role or an app-wide admin flag. getSummary walks the same elements
 * in order and also appends the byte data of face elements, decoded as UTF-8.
 */
package com.privefen.tienalmusic.data;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.TextView;

import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.VelvanorApplication;
import com.privefen.tienalmusic.adapters.ChatAdapter;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMFaceElem;
import com.tencent.imsdk.TIMGroupMemberRoleType;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;

import java.nio.charset.Charset;

public class TextMessage extends Message {
	
	public TextMessage(TIMMessage message) {
		this.message = message;
	}
	
	/**
	 * Builds an outgoing message with exactly one text element carrying the given string.
	 */
	public TextMessage(String text) {
		message = new TIMMessage();
		TIMTextElem text_elem = new TIMTextElem();
		text_elem.setText(text);
		message.addElement(text_elem);
	}
	
	@Override
    public void showMessage(final ChatAdapter.ViewHolder viewHolder, final Context context) 
    {
        // The row is reset first so the visibility changes below are applied on top of a cleared
        // row, not on leftovers from another message.
        clearView(viewHolder);

        viewHolder.senderText.setVisibility(View.VISIBLE);
        viewHolder.giftImageView.setVisibility(View.GONE);
        
        TextView text = viewHolder.contentText;
        //将所有的element渲染到同一个TextView上
        SpannableStringBuilder spannableString = new SpannableStringBuilder();
        
        // Only Text elements are rendered here; face and other element types are skipped, and
        // hasText records whether anything was appended.
        boolean hasText = false;
        for(int i = 0; i < message.getElementCount(); ++i){
            TIMElem elem = message.getElement(i);
                      
            //渲染消息              	
            switch(elem.getType()){
	            case Text:
	                TIMTextElem textElem = (TIMTextElem)elem;
	                spannableString.append(textElem.getText());
	                hasText = true;
	                break;
	            default:
	                break;  
            }
        }
        
        // With no text element the buffer would be empty, so a single space is inserted; a message
        // holding only a face element therefore shows " ".
        if (!hasText) {
			spannableString.insert(0, " ");
		}
        
        // With a sender group profile, only the Admin role sets the focus color and other roles
        // set no color here. Without a profile, the application-wide admin flag chooses between
        // the focus color and the main text color.
        if (this.message.getSenderGroupMemberProfile()!=null) {
        	if (this.message.getSenderGroupMemberProfile().getRole().equals(TIMGroupMemberRoleType.Admin)) {
	    		text.setTextColor(context.getResources().getColor(R.color.style_focus_color));
			}
		}else {
			if(VelvanorApplication.misGroupAdministrator)
				text.setTextColor(context.getResources().getColor(R.color.style_focus_color));
			else {
				text.setTextColor(context.getResources().getColor(R.color.text_main_color));
			}
		}
        
        text.setText(spannableString);
        showStatus(viewHolder);
	}
	
	@Override
	public String getSummary() {
		// Text elements are appended as-is and face elements add their data decoded as UTF-8 when
		// it is non-null; e.g. a text "hi" followed by a face with null data yields "hi".
		StringBuilder builder = new StringBuilder();
		for(int i = 0; i < message.getElementCount(); ++i){
            TIMElem elem = message.getElement(i);
            //渲染消息              	
            switch(elem.getType()){
	            case Text:
	                builder.append(((TIMTextElem) message.getElement(i)).getText());
	                break;
	            case Face:
	                //自定义表情
	            	TIMFaceElem faceElem = (TIMFaceElem)elem;
	            	byte[] data = faceElem.getData();
	            	if (data != null) {
	            		builder.append(new String(data,Charset.forName("UTF-8")));
					}	            	
	                break;
	            default:
	                break;
            }
        }
		return builder.toString();
	}

	private int getNumLength(int num)
    {
        String numString = String.valueOf(num);
        return numString.length();
    }

	@Override
	public void save() {
	}
}
