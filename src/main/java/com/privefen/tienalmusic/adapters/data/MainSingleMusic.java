/*
 * Holds WeListen entries as a MainPagerItem section typed TYPE_SINGLE_MUSIC, with its hint text
 * read from string resources.
 */
package com.privefen.tienalmusic.adapters.data;

import android.content.Context;

import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.data.WeListen;

import java.util.ArrayList;

public class MainSingleMusic extends MainPagerItem{

	public ArrayList<WeListen> list;
	
	public MainSingleMusic(ArrayList<WeListen> list) {
		this.list = list;
	}
	/**
	 * Returns null when the list is null or when position is at or past the end of the list.
	 */
	public WeListen getWeListen(int position){
		if(list != null && position < list.size()){
			return list.get(position);
		}else{
			return null;
		}
	}
	
	@Override
	public int getItemCount() {
		// Counts one slot beyond the entries, e.g. 4 entries give 5, while a null list gives 0
		// rather than 1.
		if(list != null){
			return 1 + list.size();
		}else{
			return 0;
		}
	}

	@Override
	public String getHintText(Context context) {
		return context.getString(R.string.main_single_music);
	}

	@Override
	public int getType() {
		return TYPE_SINGLE_MUSIC;
	}

	
	
}
