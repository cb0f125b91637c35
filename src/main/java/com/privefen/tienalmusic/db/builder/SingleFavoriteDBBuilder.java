/*
 * Converts a single favorite record between its database row and object, one field per column.
 * deconstruct leaves out _id and takes the owner from its userId argument, writing an empty string
 * when that argument is null.
 */
package com.privefen.tienalmusic.db.builder;

import android.content.ContentValues;
import android.database.Cursor;

import com.privefen.tienalmusic.data.SingleFavorite;

public class SingleFavoriteDBBuilder extends DatabaseBuilder<SingleFavorite> {

	@Override
	public SingleFavorite build(Cursor cursor, boolean hasDetail) {
		int _id_i = cursor.getColumnIndex("_id");
		int userId_i = cursor.getColumnIndex("userId");
		// The column keys are spelled singelType and singelId, and both methods must use these
		// exact names to stay in step.
		int type_i = cursor.getColumnIndex("singelType");
		int itemId_i = cursor.getColumnIndex("singelId");
		int addTime_i = cursor.getColumnIndex("addTime");
		int upState_i = cursor.getColumnIndex("upState");
		int upOpera_i = cursor.getColumnIndex("operation");
		
		SingleFavorite item = new SingleFavorite();
		item._id = cursor.getInt(_id_i);
		item.singleType = cursor.getInt(type_i);
		item.singleId = cursor.getString(itemId_i);
		item.time = cursor.getLong(addTime_i);
		item.updateState = cursor.getInt(upState_i);
		item.operation = cursor.getInt(upOpera_i);
		item.userId = cursor.getString(userId_i);
		return item;
	}

	@Override
	public ContentValues deconstruct(SingleFavorite item, String userId) {
		ContentValues cv = new ContentValues();
		cv.put("userId", userId == null ? "" : userId);
		cv.put("singelType", item.singleType);
		cv.put("singelId", item.singleId);
		cv.put("addTime", item.time);
		cv.put("upState", item.updateState);
		cv.put("operation", item.operation);
		return cv;
	}

	
}
