/*
 * Contract for a list section: its hint position, hint text, type code and count.
 */
package com.privefen.tienalmusic.adapters.data;

import android.content.Context;

public interface VelvanorMultiItem {

	public int getHintPosition();
	
	public String getHintText(Context context);
	
	public int getType();
	
	public int getItemCount();
	
}
