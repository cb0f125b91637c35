/*
 * A VideoDetailItem typed TYPE_INFO that carries intro text. Its count is 2 when Common.isEmpty
 * reports the text non-empty, and 0 otherwise.
 */
package com.privefen.tienalmusic.adapters.data;

import android.content.Context;

import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.tools.Common;

public class VideoDetailInfoItem extends VideoDetailItem{

	public String text = null;
	
	public VideoDetailInfoItem(String text){
		this.text = text;
	}
	
	@Override
	public int getItemCount() {
		if(!Common.isEmpty(text)){
			return 2;
		}else{
			return 0;
		}
		
	}
	
	/**
	 * Sets text to a fixed literal and returns this for chaining.
	 */
	public VideoDetailInfoItem test(){
		text = "手游是多益网络全新研发的仙侠回合手游大作。画面唯美飘逸，技能酷炫，七大职业，天赋领悟，招式克制，让你的梦想之旅随时充满惊喜!出色的即时语音，丰富好玩的玩法设定和富有想象力的宝宝，为你打造一个轻松愉快的互动娱乐社区!让你在体验策略战斗的同时，还能感受交友的愉悦";
		return this;
	}

	@Override
	public String getHintText(Context context) {
		return context.getString(R.string.video_intro);
	}

	@Override
	public int getType() {
		return TYPE_INFO;
	}

}
