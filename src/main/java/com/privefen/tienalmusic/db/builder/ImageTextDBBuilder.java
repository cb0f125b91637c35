/*
 * Converts ImageTextData between a cursor row and ContentValues. build reads the stored fields and
 * marks each result as saved locally. deconstruct writes the record under the given userId and
 * picks an upload state when none is set.
 */
package com.privefen.tienalmusic.db.builder;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.privefen.tienalmusic.data.ImageTextData;
import com.privefen.tienalmusic.data.UploadState;

public class ImageTextDBBuilder extends DatabaseBuilder<ImageTextData> {

	@Override
	public ImageTextData build(Cursor cursor, boolean closeCursor) {
		int idIdx = cursor.getColumnIndex("_id");
		int remoteIdIdx = cursor.getColumnIndex("remoteId");
		int contentIdx = cursor.getColumnIndex("content");
		int imagePathIdx = cursor.getColumnIndex("imagePath");
		int uploadTimeIdx = cursor.getColumnIndex("uploadTime");
		int createTimeIdx = cursor.getColumnIndex("createTime");
		int stateIdx = cursor.getColumnIndex("state");
		
		ImageTextData result = new ImageTextData();
		result._id = cursor.getInt(idIdx);
		result.remoteId = cursor.getString(remoteIdIdx);
		result.text = cursor.getString(contentIdx);
		
		result.picPath = cursor.getString(imagePathIdx);
		
		result.uploadTime = cursor.getLong(uploadTimeIdx);
		result.createTime = cursor.getLong(createTimeIdx);
		// The stored integer is mapped back to an UploadState through UploadState.fromInt, the
		// counterpart of the toInt calls in deconstruct.
		result.state = UploadState.fromInt(cursor.getInt(stateIdx));
		
		// Every object built from a row is flagged LOCAL_STATE_SAVE, because its contents came
		// from the local table.
		result.localState = ImageTextData.LOCAL_STATE_SAVE;	//同步到本地的数据
		
		return result;
	}

	@Override
	public ContentValues deconstruct(ImageTextData data, String userId) {
		ContentValues values = new ContentValues();
        
        values.put("userId", (userId != null ? userId : ""));
        values.put("remoteId", (data.remoteId != null ? data.remoteId: ""));
        
        values.put("content", (data.text != null ? data.text: ""));
        values.put("imagePath", (data.picPath != null ? data.picPath: ""));
        
        values.put("uploadTime", data.uploadTime);
        values.put("createTime", data.createTime);
        // An explicit state wins. Otherwise a non-empty remoteId gives STATE_UPLOAD and anything
        // else gives STATE_NEW. For example, state null with remoteId "abc" stores STATE_UPLOAD,
        // while a null or "" remoteId stores STATE_NEW.
        if (data.state != null) {
            values.put("state", UploadState.toInt(data.state));
        } else if(!TextUtils.isEmpty(data.remoteId)) {
        	values.put("state", UploadState.toInt(UploadState.STATE_UPLOAD));
        } else {
        	values.put("state", UploadState.toInt(UploadState.STATE_NEW));
        }
        
        return values;
	}

}
