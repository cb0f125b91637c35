/*
 * Wraps an IM message whose group-system element carries gift data and draws it in a chat row as a
 * gift notice. showMessage resets the row through clearView and scans every element. It decodes
 * each GroupSystem element's user data as UTF-8 JSON into ShowGiftInfo, then writes the gift text
 * in the focus color, picks a cached or remote gift image, and ends with showStatus. getSummary
 * builds preview text only from text and face elements, so a message holding just the group-system
 * element summarises to an empty string.
 */
package com.privefen.tienalmusic.data;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.TextView;

import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.adapters.ChatAdapter;
import com.privefen.tienalmusic.tools.FileUtils;
import com.privefen.tienalmusic.views.velvanor.VelvanorImageView;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMElemType;
import com.tencent.imsdk.TIMFaceElem;
import com.tencent.imsdk.TIMGroupSystemElem;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

import org.json.JSONException;
import org.json.JSONObject;

public class GroupSystemMessage extends Message {


    public GroupSystemMessage(TIMMessage message) {
        this.message = message;
    }

    @Override
    public void showMessage(ChatAdapter.ViewHolder viewHolder, Context context) {
        clearView(viewHolder);
        TextView showMessage = viewHolder.contentText;//详细信息内容
        TextView tvSenderName = viewHolder.senderText;//名字
        tvSenderName.setVisibility(View.GONE);
        viewHolder.giftImageView.setVisibility(View.VISIBLE);
        SpannableStringBuilder builder = new SpannableStringBuilder();
        byte[] userData;
        ShowGiftInfo giftInfo = null;
        // Each GroupSystem element that decodes overwrites giftInfo, so with several only the last
        // successful one is shown. A decode failure is printed and keeps the earlier value.
        for (int j = 0; j < message.getElementCount(); ++j) {
            TIMElem elem = message.getElement(j);
            TIMElemType elemType = elem.getType();
            switch (elemType) {
                case GroupSystem:

                    userData = ((TIMGroupSystemElem)(message.getElement(j))).getUserData();
                    String val = "";
                    try {
                        val = new String(userData,"utf-8");
                        JSONObject json = new JSONObject(val);
                        giftInfo = ShowGiftInfo.decodeWithJSON(json);

                    } catch (UnsupportedEncodingException e1) {
                        e1.printStackTrace();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    break;
                default:
                    break;
            }
        }

        // Without a decodable gift the method returns here, after the sender name is hidden and
        // the gift image made visible but before any text or image is set.
        if(giftInfo == null){
            return ;
        }

        // For a gift with name "A" and num 3, the text reads "A 送给主播3个 ".
        builder.append(giftInfo.name+ " 送给主播" + giftInfo.num + "个 ");
        //gift
        String filePath = FileUtils.getImageDir();
        if(filePath != null){
            filePath = filePath + File.separator +  giftInfo.id + ".gift";
        }
        if(filePath == null || !new File(filePath).exists()){
            viewHolder.giftImageView.setImagePathAndSize(giftInfo.imgUrl, VelvanorImageView.musicSize);
        }else{
            viewHolder.giftImageView.setImagePathAndSize("file://" + filePath, VelvanorImageView.musicSize);
        }
        showMessage.setTextColor(context.getResources().getColor(R.color.style_focus_color));
        showMessage.setText(builder);
        showStatus(viewHolder);

    }
    @Override
    public String getSummary() {
        StringBuilder builder = new StringBuilder();
        for(int i = 0; i < message.getElementCount(); ++i) {
            TIMElem elem = message.getElement(i);
            TIMElemType elemType = elem.getType();
            switch (elemType){
                case Text:
                    builder.append(((TIMTextElem) elem).getText());
                    break;
                case Face:
                    // Face data is decoded as UTF-8 only when it is non-null. Other element types,
                    // including GroupSystem, add nothing to the summary.
                    byte[] buff = ((TIMFaceElem) elem).getData();
                    if(buff != null) {
                        builder.append(new String(buff, Charset.forName("UTF-8")));
                    }
                    break;
            }
        }
        return builder.toString();
    }
    private int getNumLength(int i){
        String str = String.valueOf(i);
        return str.length();
    }
    @Override
    public void save() {

    }

}
