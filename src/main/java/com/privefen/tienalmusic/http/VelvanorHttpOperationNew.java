/*
 * Runs the same request cycle against a reply whose top level carries "code", "result" and "data".
 * The constructor prefixes the path with HOST. When the caller supplied parameters, it adds the
 * common client fields as extra form fields. When it did not, it adds them as a query string on
 * the URL, and the request then goes out without a body. doRequestInBackground sends a 200 reply
 * to parseRespResult and the subclass's parseRespData, and any other status to httpError.
 * Subclasses may set mTotalPage and mTotalRow while parsing; these are copied onto a successful
 * result.
 */
package com.privefen.tienalmusic.http;

import com.privefen.tienalmusic.VelvanorApplication;
import com.privefen.tienalmusic.common.VelvanorPreferencesSetting;
import com.privefen.tienalmusic.tools.Common;
import com.privefen.tienalmusic.tools.VelvanorLog;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class VelvanorHttpOperationNew extends BaseHttpOperation{


    /**
     * Locale values returned by getLanguage and sent as "locale".
     */
    public static final String ZH = "zh_CN";
    public static final String ZANG = "bo_CN";
    
    /**
     * Prefixed to every path passed to the constructor.
     */
    public static final String HOST = "https://svr.music-app.example/music/";
    
	private String mUrl = null;
	/**
	 * The caller's own list, not a copy; the constructor appends to it.
	 */
	private List<INameValuePair> mParams = null;
	
	protected int mTotalPage;
	protected int mTotalRow;
	
	protected HttpResp mHttpResp;
	
	/**
	 * The common fields are read at construction time, not when the request runs.
	 */
	protected VelvanorHttpOperationNew(String url, List<INameValuePair> params) {
		super(OPERATION_TYPE_VELVANOR);
		int openApiType = VelvanorApplication.getApplication().getOpenApiType();
		if (params == null) {
			mParams = new ArrayList<INameValuePair>();
		} else {
			mParams = params;
		}

        // with form params the common fields are posted, otherwise they are appended to the URL
        if (mParams.size() > 0){
            mUrl = HOST + url;
            mParams.add(new TBasicNameValuePair("locale", getLanguage()));
            mParams.add(new TBasicNameValuePair("theme", VelvanorApplication.getApplication().getSkinKey()));
            mParams.add(new TBasicNameValuePair("common.source", "android"));
            mParams.add(new TBasicNameValuePair("common.operator", String.valueOf(openApiType)));
            if (VelvanorApplication.USERID != null) {
                mParams.add(new TBasicNameValuePair("statistics_member_id", VelvanorApplication.USERID));
            }
            mParams.add(new TBasicNameValuePair("common.imei", VelvanorApplication.IMEI));
            mParams.add(new TBasicNameValuePair("common.language", VelvanorApplication.mLanguage == 1 ? "1" : "0"));
            mParams.add(new TBasicNameValuePair("common.version", String.valueOf(Common.getVersionCode(VelvanorApplication.getApplication()))));
            mParams.add(new TBasicNameValuePair("model", android.os.Build.MODEL));
            mParams.add(new TBasicNameValuePair("rel", android.os.Build.VERSION.RELEASE));
            mParams.add(new TBasicNameValuePair("sdk", android.os.Build.VERSION.SDK));
        }else {
            // Unlike the form branch, the URL branch sends the user as user_id (empty when no user
            // is known) and leaves out common.language.
            String ruserId = "";
            if (VelvanorApplication.USERID != null) {
                ruserId = VelvanorApplication.USERID;
            }
            // A path that does not end in "?" gets "&", so the fields follow its existing query.
            // For example, "list?page=1" becomes "list?page=1&locale=…", while "list?" is followed
            // directly by "locale=".
            if (!url.endsWith("?")) {
                url += "&";
            }
            String deviceStr = "";
            // The Build reads are guarded, so a failure leaves deviceStr empty and the URL is
            // still built.
            try {
                deviceStr = "&model=" + android.os.Build.MODEL + "&rel=" + android.os.Build.VERSION.RELEASE + "&sdk=" + android.os.Build.VERSION.SDK;
            }catch (Exception es){
                es.printStackTrace();
            }
            mUrl = HOST + url +
                    "locale=" + getLanguage() +
                    "&common.source=android" +
                    "&common.operator=" + String.valueOf(openApiType) +
                    "&user_id=" + ruserId +
                    "&theme=" + VelvanorApplication.getApplication().getSkinKey() +
                    "&common.imei=" + VelvanorApplication.IMEI +
                    "&common.version=" + String.valueOf(Common.getVersionCode(VelvanorApplication.getApplication())) +
                    deviceStr;
        }
	}
	
	/**
	 * A language setting of 1 maps to ZANG and any other value to ZH. The setting is read again on
	 * each call.
	 */
	public static String getLanguage() {
		return VelvanorPreferencesSetting.getInstance().getLanguageSetting() == 1 ? ZANG : ZH;
	}
	
	@Override
	public void doRequestInBackgroundCancelled() {
		
	}
	
	@Override
	public void doRequestInBackgroundFinished(OperationResult res) {
		requestFinished(res);
	}
	
	private void requestFinished(OperationResult result) {
		notifyOperationResult(result);
	}

	/**
	 * Subclasses read their payload from the full reply. A null return becomes DATA_NULL_ERROR,
	 * and a JSONException becomes JSON_ERROR.
	 */
	protected abstract Object parseRespData(JSONObject root) throws JSONException;
	
	/**
	 * Success is result "success" or code 100; otherwise "data" becomes the error text. A missing
	 * "code" or "result" throws and yields errorResult(JSON_ERROR).
	 */
	protected OperationResult parseCommResp(JSONObject root) {
		OperationResult result = null;
		try {
			if(root != null){
				result = new OperationResult();
				int code = root.getInt("code");
				String success = root.getString("result");

				ErrorMsg error = null;
				// Either condition alone marks success. For example, code 100 with result "fail"
				// counts as success, and so does result "success" with code 200.
				if(success.equals("success") || (code == 100)){
					result.succ = true;
				}else {
					result.succ = false;
					error = new ErrorMsg();
				}
				if (error != null) {
					// On failure, "data" is used as the message and "code" is read again as text
					// for error.code.
					error.msg = Common.decodeJSONString(root, "data");
					error.code = Common.decodeJSONString(root, "code");
					// httpCode is 200 because this failure came inside a successful HTTP reply.
					error.httpCode = 200;
					
					result.error = error;
				}
			}else {
				result = OperationResult.errorResult(OperationResult.DATA_NULL_ERROR);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			result = OperationResult.errorResult(OperationResult.JSON_ERROR);
		}
		return result;
	}
	
	/**
	 * Returns null when the body is null; errorResult(DATA_NULL_ERROR) when parsed data is null, with paging
	 * fields read after parseRespData fills them.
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
	 * For example, a 500 gives SERVER_ERROR with the fixed server-error text as msg, while a 403
	 * or code -1 gives NETWORK_ERROR.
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
	 * With no caller params, mParams is empty, so httpPostByOkHttp attaches no body and the
	 * request is a GET on the query-string URL.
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
	 * Null values are posted as empty strings. Only a 200 body is read; other statuses get fixed
	 * texts, and an IOException yields code -1.
	 */
	private HttpResp httpPostByOkHttp(String url, List<INameValuePair> params) {
		HttpResp httpResp = new HttpResp();
		try {
			OkHttpClient okHttpClient = VelvanorOkHttpFactory.getOkHttpClient();
			RequestBody body = null;
			if(params != null && params.size() > 0){
				FormEncodingBuilder builder = new FormEncodingBuilder();
				for (INameValuePair p : params) {
					builder.add(p.getName(), p.getValue() == null ? "" : p.getValue());
					VelvanorLog.d("VelvanorHttpOperationNew---------params:" + (p.getName()) + ":" + (p.getValue()));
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
	        	httpResp.response = response.body().string();
	        }else if(httpResp.code == 500){
	        	httpResp.response = "服务器错误";
	        }else{
	        	httpResp.response = "网络错误";
	        }
	        // The logged URL includes the query-string fields when the constructor put them there.
	        VelvanorLog.e("VelvanorHttpOperationNew---------result:url:"+url + "    code:" + response.code());
	        VelvanorLog.e("VelvanorHttpOperation---------originJson:" + httpResp.response);
		} catch (IOException e) {
			e.printStackTrace();
			httpResp.code = -1;
			httpResp.response = "网络错误";
		}
        
		return httpResp;
	}
	
	/**
	 * Alternative transport that uses Apache HttpClient with a new client per call. A request is
	 * made only when params is non-empty; otherwise code is never set here and response stays
	 * null. Any exception sets only the network-error text and leaves code as it was.
	 */
	private HttpResp httpByHttpClient(String url, List<INameValuePair> params) {
    	VelvanorLog.d("post:" + url);
    	
    	HttpResp httpResp = new HttpResp();
		
    	HttpClient httpClient = new DefaultHttpClient();
		HttpPost pmethod = new HttpPost(url);
		try {
			if (params != null && params.size() > 0) {
				List<org.apache.http.NameValuePair> nvps = new ArrayList<org.apache.http.NameValuePair>();
				for (INameValuePair p : params) {
					nvps.add(new BasicNameValuePair(p.getName(), p.getValue() == null ? "" : p.getValue()));
					VelvanorLog.i("VelvanorHttpOperation---------params:" + (p.getName()) + ":" + (p.getValue()));
		        }
				// Form values are encoded as UTF-8.
				pmethod.setEntity(new UrlEncodedFormEntity(nvps, "UTF-8"));

				HttpResponse response = httpClient.execute(pmethod);
				httpResp.code = response.getStatusLine().getStatusCode();
				if(httpResp.code == 200){
					HttpEntity entity = response.getEntity();
		            InputStream inputStream = entity.getContent();
		            // The body is decoded with the platform default charset, and lines are joined
		            // with no separator, so line breaks in the body are dropped.
		            BufferedReader bufferReader = new BufferedReader( new InputStreamReader(inputStream));
		            String str = "";
		            String read = null;
		            while ((read = bufferReader.readLine()) != null) {
		                str += read;
		            }
		            httpResp.response = str;
				}else if(httpResp.code == 500){
					httpResp.response = "服务器错误";
				}else{
					httpResp.response = "网络错误";
				}
				
				VelvanorLog.e("velvanor", "code: " + response.getStatusLine().getStatusCode() + "    result:" + httpResp.response);
			}
		} catch (Exception e) {
			httpResp.response = "网络错误";
			e.printStackTrace();
		}finally {  
			// Releases the client's connections whether the call succeeded or threw.
			httpClient.getConnectionManager().shutdown();  
        }  
		return httpResp;
		
	}
	
	/**
	 * Accepts null and cancels only while the operation reports itself running.
	 */
	public static void cancelIfRunning(VelvanorHttpOperationNew oper) {
        if (oper != null && oper.isRunning()) {
        	oper.cancel();
        }
    }

}
