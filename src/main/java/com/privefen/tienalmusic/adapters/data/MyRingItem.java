/*
 * A MyCrbtItem typed TYPE_MYRING that holds VelvanorToneInfo entries. The count equals the list
 * size, or 0 for a null list, and the hint text is null.
 */
package com.privefen.tienalmusic.adapters.data;

import android.content.Context;

import com.privefen.tienalmusic.data.VelvanorToneInfo;

import java.util.ArrayList;

public class MyRingItem extends MyCrbtItem {

	
	
	@Override
	public int getItemCount() {
		if(list != null){
			return list.size();
		}else{
			return 0;
		}
	}

	@Override
	public String getHintText(Context context) {
		return null;
	}

	@Override
	public int getType() {
		return TYPE_MYRING;
	}
	
	public ArrayList<VelvanorToneInfo> list;
	
	
	public MyRingItem(ArrayList<VelvanorToneInfo> list){
		this.list = list;
	}
	
	public VelvanorToneInfo getToneInfo(int position){
		// Returns null for a null list or for a position at or past the end.
		if(list != null && position < list.size()){
			return list.get(position);
		}else{
			return null;
		}
	}


}
