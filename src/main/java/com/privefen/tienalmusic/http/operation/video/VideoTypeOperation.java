/*
 * Fetches the styles available for a video kind and returns them as a list of key-value entries,
 * with the paging counters fixed at one. create adds "video_kind" unconditionally, whereas the
 * video list operation omits a null kind.
 */
package com.privefen.tienalmusic.http.operation.video;

import com.privefen.tienalmusic.data.KeyValueData;
import com.privefen.tienalmusic.http.INameValuePair;
import com.privefen.tienalmusic.http.TBasicNameValuePair;
import com.privefen.tienalmusic.http.VelvanorHttpOperation;
import com.privefen.tienalmusic.tools.Common;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoTypeOperation extends VelvanorHttpOperation {
	public static VideoTypeOperation create(String videoKind) {
		List<INameValuePair> params = new ArrayList<INameValuePair>();

		params.add(new TBasicNameValuePair("video_kind", videoKind));

		return new VideoTypeOperation(
				"https://lb.mediaservice.example/media_manage/video_json/videoStyleJson.json",
				params);
	}

	protected VideoTypeOperation(String url, List<INameValuePair> params) {
		super(url, params);
	}

	@Override
	protected Object parseRespData(JSONObject dataJson)throws JSONException  {
		mTotalRow = 1;
		mTotalPage = 1;

		// Remains null when "style" is not returned as an array. An empty array gives an empty
		// list.
		ArrayList<KeyValueData> styles = null;

		JSONArray styleArray = Common.decodeJSONArray(dataJson, "style");
		if (styleArray != null) {
			styles = new ArrayList<KeyValueData>();
			for (int i = 0; i < styleArray.length(); i++) {
				// Entries that decode to null are skipped, so the result can be shorter than the
				// array. A non-object entry fails this cast with ClassCastException rather than
				// JSONException.
				KeyValueData kv = KeyValueData
						.decodeWithJSON((JSONObject) styleArray.get(i));
				if (kv != null) {
					styles.add(kv);
				}
			}
		}

		return styles;
	}

}
