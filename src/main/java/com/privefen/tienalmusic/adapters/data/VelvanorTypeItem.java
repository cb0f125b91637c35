/*
 * Builds a serializable type entry from JSON. The type and type_name values become a KeyValueData
 * pair, three image URLs and an intro are copied, and a hex color string becomes an int color with
 * a resource fallback.
 */
package com.privefen.tienalmusic.adapters.data;

import android.graphics.Color;
import android.text.TextUtils;

import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.VelvanorApplication;
import com.privefen.tienalmusic.data.KeyValueData;
import com.privefen.tienalmusic.tools.Common;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public  class VelvanorTypeItem implements Serializable{

	public KeyValueData keyValueData;
	
	public String imageUrl;
	public String iconUrl;
	
	public String headerImageUrl;
	
	public String intro;
	
	public int color;
	
	public static VelvanorTypeItem decodeWithJSON(JSONObject json) throws JSONException{
		VelvanorTypeItem typeItem = new VelvanorTypeItem();
		
		KeyValueData item = new KeyValueData();
		item.key = Common.decodeJSONString(json, "type");
		item.value = Common.decodeJSONString(json, "type_name");
		typeItem.keyValueData = item;
		// imageUrl is read from the icon_img key and iconUrl from the img_url key.
		typeItem.imageUrl = Common.decodeImageUrlWithJSON(json, "icon_img");
		typeItem.iconUrl = Common.decodeImageUrlWithJSON(json, "img_url");
		typeItem.intro = Common.decodeJSONString(json, "intro");
		String color = Common.decodeJSONString(json, "color");
		if(!TextUtils.isEmpty(color)){
			// A hash is prepended before parsing, so FF3366 becomes #FF3366. Text that
			// Color.parseColor cannot read makes it throw IllegalArgumentException.
			typeItem.color = Color.parseColor("#"+color);
		}else{
			// A null or empty color falls back to the style_focus_color resource of the
			// application.
			typeItem.color = VelvanorApplication.getApplication().getResources().getColor(R.color.style_focus_color);
		}
	
		typeItem.headerImageUrl = Common.decodeImageUrlWithJSON(json, "head_img");
		return typeItem;
	}
}
