/*
 * Converts a Favorite between one cursor row and the ContentValues used to store it. build reads
 * the columns by name and deconstruct produces the writable columns. Both methods use the same
 * column names, so a row written by deconstruct reads back through build, except for _id, which
 * only build touches.
 */
package com.privefen.tienalmusic.db.builder;

import android.content.ContentValues;
import android.database.Cursor;

import com.privefen.tienalmusic.data.Favorite;

public class FavoriteDBBuilder extends DatabaseBuilder<Favorite> {

	@Override
	public Favorite build(Cursor c, boolean closeCursor) {
		// Indices are looked up by name, so the query's column order does not matter, but each
		// named column has to be in the cursor's projection.
		int idIdx = c.getColumnIndex("_id");
    	int typeIDIdx = c.getColumnIndex("typeId");
    	int remoteIdIdx = c.getColumnIndex("remoteId");
        int countIdx = c.getColumnIndex("count");
        int typeIdx = c.getColumnIndex("type");
        int titleIdx = c.getColumnIndex("title");
        int imgurlIdx = c.getColumnIndex("imgUrl");
    	
        int favoriteTimeIdx = c.getColumnIndex("favoriteTime");
        int jsonIdx = c.getColumnIndex("jsonString");
        int uploadIdx = c.getColumnIndex("upState");
        int operationIdx = c.getColumnIndex("operation");
        
        int userIdIdx = c.getColumnIndex("userId");
        
        Favorite favorite = new Favorite();
        
        favorite._id = c.getInt(idIdx);
        favorite.typeId = c.getString(typeIDIdx);
        favorite.remoteId = c.getString(remoteIdIdx);
        favorite.count = c.getInt(countIdx);
        favorite.title = c.getString(titleIdx);
        favorite.type = c.getInt(typeIdx);
        favorite.imgUrl = c.getString(imgurlIdx);
        
        favorite.favoriteTime = c.getLong(favoriteTimeIdx);
        favorite.jsonString = c.getString(jsonIdx);
        favorite.uploadState = c.getInt(uploadIdx);
        favorite.operation = c.getInt(operationIdx);
        
        favorite.userId = c.getString(userIdIdx);
        
		return favorite;
	}

	@Override
	public ContentValues deconstruct(Favorite favorite, String userId) {
		ContentValues values = new ContentValues();
        
        // The userId argument, not favorite.userId, is what gets stored, and null becomes an empty
        // string so this column is always set.
        values.put("userId", (userId != null ? userId : ""));
        // typeId and remoteId are stored as given, null included, while title, imgUrl and
        // jsonString fall back to empty strings.
        values.put("typeId", favorite.typeId);
        values.put("remoteId", favorite.remoteId);
        values.put("title", (favorite.title != null ? favorite.title: ""));
        values.put("imgUrl", (favorite.imgUrl != null ? favorite.imgUrl: ""));
        values.put("type", favorite.type);
        values.put("count", favorite.count);
        
        values.put("favoriteTime", favorite.favoriteTime);
        values.put("upState", favorite.uploadState);
        values.put("operation", favorite.operation);
        
        values.put("jsonString", (favorite.jsonString != null ? favorite.jsonString: ""));
        
        return values;
	}

}
