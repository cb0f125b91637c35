/*
 * Files a report about a post. create sends the current member, the post id as "object_id", a
 * numeric report type and the report text, and parseRespData ignores the reply.
 */
package com.privefen.tienalmusic.http.operation.bbs;

import com.privefen.tienalmusic.VelvanorApplication;
import com.privefen.tienalmusic.http.INameValuePair;
import com.privefen.tienalmusic.http.TBasicNameValuePair;
import com.privefen.tienalmusic.http.VelvanorHttpOperation;
import com.privefen.tienalmusic.tools.Common;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ReportBbsOperation extends VelvanorHttpOperation {
	public static ReportBbsOperation create(String postId, int reportType, String reportDetail) {
		List<INameValuePair> params = new ArrayList<INameValuePair>();
		// Member comes from VelvanorApplication.USERID; the post is sent as object_id.
		params.add(new TBasicNameValuePair("member_id", VelvanorApplication.USERID));
		params.add(new TBasicNameValuePair("object_id", Common.encodeUtf8(postId)));
		// reportType is sent as its decimal string, so 3 becomes "3". No range is checked here.
		params.add(new TBasicNameValuePair("type", String.valueOf(reportType)));
		// The free text is passed through Common.encodeUtf8 like the post id, while member_id and
		// type are sent as they are.
		params.add(new TBasicNameValuePair("details", Common.encodeUtf8(reportDetail)));
		
		return new ReportBbsOperation("https://lb.musicapp.example/app_manage/report_json/reportJson.json", params);
	}

	protected ReportBbsOperation(String url, List<INameValuePair> params) {
		super(url, params);
	}

	@Override
	protected Object parseRespData(JSONObject respData) throws JSONException {
		// The reply content is not read, and the result is an empty string.
		return "";
	}

}
