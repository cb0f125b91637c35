/*
 * Holds Subject entries as a MainPagerItem section typed TYPE_SUBJECT. The count is the number of
 * entries plus one, or 0 when the list is null.
 */
package com.privefen.tienalmusic.adapters.data;

import android.content.Context;

import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.data.Subject;

import java.util.ArrayList;

public class MainSubject extends MainPagerItem {
	
	public ArrayList<Subject> list;
	
	public MainSubject(ArrayList<Subject> list ){
		this.list = list;
	}
	
	public Subject getSubject(int position){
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
	public String getHintText(Context context) {
		// Without a context the resource can't be read, so a fixed literal is returned instead.
		if(context != null){
			return context.getString(R.string.selected_topics);
		}else{
			return "精选专题";
		}
		
	}

	@Override
	public int getType() {
		return TYPE_SUBJECT;
	}
	
	
	
}
