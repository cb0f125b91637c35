/*
 * Converts a History record between a cursor row and ContentValues: build fills _id, type,
 * historyId and time from the _id, ListenType, ListenID and addTime columns, and deconstruct
 * writes back the last three.
 */
package com.privefen.tienalmusic.db.builder;

import android.content.ContentValues;
import android.database.Cursor;

import com.privefen.tienalmusic.data.History;

public class HistoryDBBuilder extends DatabaseBuilder<History> {

	@Override
	public History build(Cursor c, boolean closeCursor) {
        int idIdx = c.getColumnIndex("_id");
        int listenTypeIdx = c.getColumnIndex("ListenType");
        int listenidIdx = c.getColumnIndex("ListenID");
        int addTimeIdx = c.getColumnIndex("addTime");
    	
        History history = new History();
        history._id = c.getInt(idIdx);
        history.type = c.getInt(listenTypeIdx);
        history.historyId = c.getString(listenidIdx);
        history.time = c.getLong(addTimeIdx);
		return history;
	}

	@Override
	public ContentValues deconstruct(History data, String userId) {
		// Only the three listen columns are written; _id is not, and the userId argument does not
		// reach any column.
		ContentValues values = new ContentValues();
		
		values.put("ListenType", data.type);
		values.put("ListenID", data.historyId);
		values.put("addTime", data.time);
		
		return values;
	}

}
