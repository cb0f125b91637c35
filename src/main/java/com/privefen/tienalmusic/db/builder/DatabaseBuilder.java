/*
 * Maps one entity type between a database cursor row and ContentValues for writing.
 */
package com.privefen.tienalmusic.db.builder;

import android.content.ContentValues;
import android.database.Cursor;

public abstract class DatabaseBuilder<T> {

	public abstract T build(Cursor c, boolean closeCursor);
	public abstract ContentValues deconstruct(T data, String userId);
}
