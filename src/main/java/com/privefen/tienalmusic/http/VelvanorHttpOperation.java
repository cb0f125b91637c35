/*
 * Sends a form-encoded POST to a server path and turns the JSON reply into an OperationResult for
 * the base operation to deliver. The constructor appends fixed client fields to the caller's list,
 * so every request carries them. doRequestInBackground sends the request through the shared OkHttp
 * client. A 200 reply goes to parseRespResult, which checks result_info through parseCommResp and
 * asks the subclass's parseRespData for the payload; any other status goes to httpError.
 * Subclasses may set mTotalPage and mTotalRow inside parseRespData, and these are copied onto the
 * result afterwards.
 */
package com.privefen.tienalmusic.http;

import com.privefen.tienalmusic.VelvanorApplication;
import com.privefen.tienalmusic.tools.Common;
import com.privefen.tienalmusic.tools.VelvanorLog;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class VelvanorHttpOperation extends BaseHttpOperation{

	public static final String HOST_TMP = "http://192.168.2.102/music_manage/";
	public static final String HOST = "https://lb.music-app.example/music_manage/";
	private String mUrl = null;
	/**
	 * This is the caller's own list, not a copy, so the common fields appended by the constructor
	 * also show up in the list the caller passed in.
	 */
	private List<INameValuePair> mParams = null;
	
	/**
	 * Filled by subclasses while parsing and copied onto a successful result by parseRespResult;
	 * stays zero if a subclass never sets it.
	 */
	protected int mTotalPage;
	protected int mTotalRow;
	
	/**
	 * Last raw reply, kept after doRequestInBackground so subclasses can read its status and body.
	 */
	protected HttpResp mHttpResp;
	
	/**
	 * A null params gets a fresh list. The common fields are read here, so user id, skin key and
	 * language are the values current when the operation is built, not when it runs.
	 */
	protected VelvanorHttpOperation(String url, List<INameValuePair> params) {
		super(OPERATION_TYPE_VELVANOR);
		mUrl = url;
		if (params == null) {
			mParams = new ArrayList<INameValuePair>();
		} else {
			mParams = params;
		}
		mParams.add(new TBasicNameValuePair("common.source", "android"));
		int openApiType = VelvanorApplication.getApplication().getOpenApiType();
		mParams.add(new TBasicNameValuePair("common.operator", String.valueOf(openApiType)));
		// statistics_member_id is sent only when a user id is known. The other fields are always
		// added, and a null value such as a missing IMEI is posted as an empty string by
		// httpPostByOkHttp.
		if(VelvanorApplication.USERID != null){
			mParams.add(new TBasicNameValuePair("statistics_member_id", VelvanorApplication.USERID));
		}
		mParams.add(new TBasicNameValuePair("common.imei", VelvanorApplication.IMEI));
		mParams.add(new TBasicNameValuePair("theme", VelvanorApplication.getApplication().getSkinKey()));
		// Any mLanguage other than 1 is sent as "0".
		mParams.add(new TBasicNameValuePair("common.language", VelvanorApplication.mLanguage == 1 ? "1" : "0"));
		mParams.add(new TBasicNameValuePair("common.version", String.valueOf(Common.getVersionCode(VelvanorApplication.getApplication()))));
	}
	
	/**
	 * No work is done on cancellation at this level.
	 */
	@Override
	public void doRequestInBackgroundCancelled() {
		
	}
	
	/**
	 * Passes the result produced by doRequestInBackground on to notifyOperationResult through
	 * requestFinished.
	 */
	@Override
	public void doRequestInBackgroundFinished(OperationResult res) {
		requestFinished(res);
	}
	
	private void requestFinished(OperationResult result) {
		notifyOperationResult(result);
	}

	/**
	 * Subclasses extract their payload from the whole reply. Returning null turns a successful
	 * reply into DATA_NULL_ERROR, and a thrown JSONException turns it into JSON_ERROR.
	 */
	protected abstract Object parseRespData(JSONObject root) throws JSONException;
	
	/**
	 * Returns null never for a non-null root: "true", "000000" and "0000" mean success, "false" or
	 * any other value means failure, and a missing result_info or success gives errorResult(JSON_ERROR).
	 */
	protected OperationResult parseCommResp(JSONObject root) {
		OperationResult result = null;
		try {
			if(root != null){
				result = new OperationResult();
				JSONObject resultInfo = root.getJSONObject("result_info");
				String success = resultInfo.getString("success");
				ErrorMsg error = null;
				if(success.equals("true")){
					result.succ = true;
				}else if(success.equals("false")){
					result.succ = false;
					error = new ErrorMsg();
				}else if(success.equals(HttpUnit.UCODE_OK) || success.equals(HttpUnit.TCODE_OK)){
					result.succ = true;
				}else {
					result.succ = false;
					error = new ErrorMsg();
					error.code = success;
				}
				if (error != null) {
					error.msg = Common.decodeJSONString(resultInfo, "error_des");
					error.code = Common.decodeJSONString(resultInfo, "code");
					// httpCode is 200 because these failures arrive inside a successful HTTP
					// reply.
					error.httpCode = 200;
					
					result.error = error;
				}
			}else {
				// Reached only for a null root; parseRespResult always passes an object it has
				// just parsed.
				result = OperationResult.errorResult(OperationResult.DATA_NULL_ERROR);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			result = OperationResult.errorResult(OperationResult.JSON_ERROR);
		}
		return result;
	}
	
	/**
	 * Returns null when the body is null, and doRequestInBackground passes that null on unchanged.
	 * For example, a body whose result_info.success is "false" yields succ false with the error
	 * from parseCommResp, and parseRespData is not called.
	 */
	protected OperationResult parseRespResult(HttpResp httpResp) {
		OperationResult result = null;
		if (httpResp.response != null) {
			try {
				
				// A body that is not a JSON object throws here and becomes JSON_ERROR.
				JSONObject root = new JSONObject(httpResp.response);
				result = parseCommResp(root);
				if (result.succ) {
					result.data = parseRespData(root);
					// A successful reply whose data parses to null is turned into errorResult(DATA_NULL_ERROR),
					// and the paging fields are then set on that error result.
					if (result.data == null) {
						result = OperationResult.errorResult(OperationResult.DATA_NULL_ERROR);
					}
					
					result.totalPage = mTotalPage;
					result.totalRow = mTotalRow;
				}
			} catch (JSONException e) {
				e.printStackTrace();
				result = OperationResult.errorResult(OperationResult.JSON_ERROR);
			}
		}
		return result;
	}
	
	/**
	 * Maps a non-200 reply to a failed result. From doRequestInBackground the body is always one
	 * of the fixed texts, so the null branch is not reached. For example, a 404 gives SERVER_ERROR
	 * with the fixed network text as msg, and code -1 from an IOException gives NETWORK_ERROR.
	 */
	protected OperationResult httpError(HttpResp rsp) {
		OperationResult result = new OperationResult();
		ErrorMsg msg = new ErrorMsg();
		msg.httpCode = rsp.code;
		if (rsp.response == null) {
			msg.msg = "请求错误，原因未知";
			msg.code = String.valueOf(OperationResult.UNKWON_ERROR);
		} else {
			if(rsp.code == 500 || rsp.code == 404){
				msg.msg = rsp.response;
				msg.code = String.valueOf(OperationResult.SERVER_ERROR);
			}else{
				msg.msg = rsp.response;
				msg.code = String.valueOf(OperationResult.NETWORK_ERROR);
			}
		}
		result.error = msg;
		return result;
	}
	
	
	/**
	 * Blocks the calling thread on the network call. Only status 200 is parsed as JSON; every
	 * other code, including -1, goes to httpError.
	 */
	@Override
	public OperationResult doRequestInBackground() {
		OperationResult result = null;
		
		mHttpResp = httpPostByOkHttp(mUrl, mParams);
		if (mHttpResp.code == 200) {
			result = parseRespResult(mHttpResp);
		} else {
			result = httpError(mHttpResp);
		}
		return result;
	}
	
	/**
	 * With params present they are posted as a form body; with none, no body is attached and the
	 * request goes out as a GET. Only a 200 body is read. A 500 gets a fixed server-error text,
	 * any other status gets a fixed network-error text, and an IOException yields code -1.
	 */
	private HttpResp httpPostByOkHttp(String url, List<INameValuePair> params) {
		HttpResp httpResp = new HttpResp();
		VelvanorLog.d("VelvanorHttpOperation---------url:" + url);
		try {
			OkHttpClient okHttpClient = VelvanorOkHttpFactory.getOkHttpClient();
			RequestBody body = null;
			if(params != null && params.size() > 0) {
				FormEncodingBuilder builder = new FormEncodingBuilder();
				for (INameValuePair p : params) {
					builder.add(p.getName(), p.getValue() == null ? "" : p.getValue());
					// Every field, including IMEI and member id, is written to the debug log.
					VelvanorLog.d("VelvanorHttpOperation---------params:" + (p.getName()) + ":" + (p.getValue()));
		        }
				body = builder.build();
			}
			
			Request.Builder rBuilder = new Request.Builder().url(url);
	        if(body != null){
	        	rBuilder.post(body); 
	        }
	        Call call = okHttpClient.newCall(rBuilder.build());
	        
	        Response response = call.execute();
	        httpResp.code = response.code();
	        if(httpResp.code == 200){
	        	// body().string() reads the whole body into memory and closes it.
	        	httpResp.response = response.body().string();
	        }else if(httpResp.code == 500){
	        	httpResp.response = "服务器错误";
	        }else{
	        	httpResp.response = "网络错误";
	        }
	        VelvanorLog.e("VelvanorHttpOperation---------originJson:url:"+url+"code:" + response.code() + "  " + httpResp.response);
		} catch (IOException e) {
			e.printStackTrace();
			httpResp.code = -1;
			httpResp.response = "网络错误";
		}
        
		return httpResp;
	}
	
	/**
	 * Accepts null and cancels only while the operation reports itself running.
	 */
	public static void cancelIfRunning(VelvanorHttpOperation oper) {
        if (oper != null && oper.isRunning()) {
        	oper.cancel();
        }
    }

}
