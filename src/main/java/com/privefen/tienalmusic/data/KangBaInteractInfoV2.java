/*
 * Decodes an interaction page holding two program infos, an optional poll subject with three
 * numbered options, and a music list decoded through VelvanorMusicInfo.decodeWithJSONForCover.
 * Both "info" and "sing_info" are read with getJSONObject, which throws JSONException when either
 * is missing. A null object returns null.
 */
package com.privefen.tienalmusic.data;

import com.privefen.tienalmusic.tools.Common;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KangBaInteractInfoV2 implements Serializable {
	public ProgramInfo joinProgramInfo;
	public ProgramInfo coverProgramInfo;
	public String question;
	public String title;
	public String periodId;
	public String subjectId;
	public ArrayList<VelvanorMusicInfo> musicList;
	public ArrayList<KeyValueData> KeyValueList;
	
	public static KangBaInteractInfoV2 decodeWithJSON(JSONObject object) throws JSONException{
		if(object == null){
			return null;
		}
		KangBaInteractInfoV2 interactInfo = new KangBaInteractInfoV2();
		interactInfo.joinProgramInfo = ProgramInfo.decodeWithJSON(object.getJSONObject("info"));
		interactInfo.coverProgramInfo = ProgramInfo.decodeWithJSON(object.getJSONObject("sing_info"));
		// periodId, question, subjectId, title and KeyValueList stay null when "subject" is not
		// available.
		if(Common.isJSONAvailable(object, "subject")){
			JSONObject json = object.getJSONObject("subject");
			interactInfo.periodId = Common.decodeJSONString(json, "period_id");
			interactInfo.question = Common.decodeJSONString(json, "question");
			interactInfo.subjectId = Common.decodeJSONString(json, "subject_id");
			interactInfo.title = Common.decodeJSONString(json, "title");
			// options arrives as a JSON string, not an object, so it is parsed a second time. An
			// unparseable string throws JSONException out of decodeWithJSON.
			String options = Common.decodeJSONString(json, "options");
			if(!Common.isEmpty(options)){
				JSONObject  optionsObj = new JSONObject(options);
				// Exactly three options are built, with keys "1", "2" and "3" in that order, each
				// value taken from the same key of the parsed object whether or not the key is
				// present. Options holding only keys "1" and "2" still yield three entries, the
				// third carrying whatever decodeJSONString returns for a missing key.
				interactInfo.KeyValueList = new ArrayList<KeyValueData>();
				KeyValueData option1 = new KeyValueData();
				option1.key ="1";
				option1.value = Common.decodeJSONString(optionsObj, "1");
				interactInfo.KeyValueList.add(option1);
				
				KeyValueData option2 = new KeyValueData();
				option2.key ="2";
				option2.value =  Common.decodeJSONString(optionsObj, "2");
				interactInfo.KeyValueList.add(option2);
				
				KeyValueData option3 = new KeyValueData();
				option3.key ="3";
				option3.value = Common.decodeJSONString(optionsObj, "3");
				interactInfo.KeyValueList.add(option3);
			}
		}
		JSONArray musicList = Common.decodeJSONArray(object, "music_list");
		// musicList stays null only when decodeJSONArray returns null. The cast requires each
		// element to be a JSON object, and entries that decode to null are skipped.
		if(musicList != null){
			interactInfo.musicList = new ArrayList<VelvanorMusicInfo>();
			for(int k = 0;k < musicList.length();k ++){
				VelvanorMusicInfo data = VelvanorMusicInfo.decodeWithJSONForCover((JSONObject)musicList.get(k));
				if(data != null){
					interactInfo.musicList.add(data);
				}
			}
		}
		return interactInfo;
	}
}
