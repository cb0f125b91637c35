/*
 * Holds SpecialInfo entries as a serializable MainPagerItem section typed TYPE_SPECIAL. With no
 * constructor, list stays null, and the count stays 0, until list is assigned.
 */
package com.privefen.tienalmusic.adapters.data;

import android.content.Context;

import com.privefen.tienalmusic.data.SpecialInfo;

import java.io.Serializable;
import java.util.ArrayList;

public class MainSpecial extends MainPagerItem implements Serializable{

	public ArrayList<SpecialInfo> list;
	
	public SpecialInfo getSpecialInfo(int position){
		if(list != null && position < list.size()){
			return list.get(position);
		}else{
			return null;
		}
	}
	
	
	
	@Override
	public int getItemCount() {
		if(list != null){
			return 1+list.size();
		}else{
			return 0;
		}
	}

	@Override
	public String getHintText(Context ctx) {
		return "特别推荐";
	}

	@Override
	public int getType() {
		return TYPE_SPECIAL;
	}

}
