/*
 * Holds VelvanorTypeItem entries plus descriptive fields as a MainPagerItem section typed
 * TYPE_VELVANOR_MUSIC. The count is 2 for any non-null list and 0 for a null one.
 */
package com.privefen.tienalmusic.adapters.data;

import android.content.Context;

import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.data.UserInfo;

import java.util.ArrayList;

public class MainVelvanor extends MainPagerItem {

	/**
	 * The constructor does not set title, imgUrl, creater or listenNum, so they stay null or 0
	 * until assigned.
	 */
	public String title;
	public String imgUrl;
	public UserInfo creater;
	public int listenNum;
	public ArrayList<VelvanorTypeItem> list;
	
	public MainVelvanor(ArrayList<VelvanorTypeItem> list){
		this.list = list;
	}
	public VelvanorTypeItem getMusicInfo(int position){
		if(list != null && position < list.size()){
			return list.get(position);
		}else{
			return null;
		}
	}
	@Override
	public int getItemCount() {
		if(list != null){
			return 2;
		}else{
			return 0;
		}
	}

	@Override
	public String getHintText(Context context) {
		
		if(context !=null){
			return context.getString(R.string.main_tab_find_velvanor);
		}else{
			return "寻找您心中的天籁之音";
		}
	}

	@Override
	public int getType() {
		return TYPE_VELVANOR_MUSIC;
	}

}
