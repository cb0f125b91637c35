/*
 * Posts a multipart form and turns the reply into an OperationResult. The form holds caller
 * fields, common device and user fields, and any number of file parts. doRequestInBackground runs
 * the blocking OkHttp call, then parses a 200 reply through parseCommResp and the subclass's
 * parseRespData; any other status becomes an error. The finished callback only forwards the result
 * to listeners. Subclasses set mTotalPage and mTotalRow while parsing so they are copied onto a
 * successful result.
 */
package com.privefen.tienalmusic.http;

import com.privefen.tienalmusic.VelvanorApplication;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class VelvanorHttpFileOperation extends BaseHttpOperation {
    public static final String HOST = "http://203.0.113.20/manage/";
    
    
	private String mUrl;
	private List<INameValuePair> mParams;
	private List<FileInfo> mFileInfos;
	
	protected int mTotalPage;
	protected int mTotalRow;
	
	protected static final MediaType MEDIA_TYPE_IMAGE = MediaType.parse("image/jpg");
	protected static final MediaType MEDIA_TYPE_AUDIO = MediaType.parse("audio/amr");
	protected static final MediaType MEDIA_TYPE_VIDEO = MediaType.parse("video/mp4");
	
	/**
	 * The common fields are appended to the caller's own list when one is given, so that list
	 * grows on each construction and must accept add; a null list gets a fresh one. The member id
	 * field is skipped while USERID is null.
	 */
	protected VelvanorHttpFileOperation(String url, List<INameValuePair> params, List<FileInfo> fileInfos){
		super(OPERATION_TYPE_VELVANOR);
		mUrl = url;
		if (params == null)
			mParams = new ArrayList<INameValuePair>();
		else
			mParams = params;
		mParams.add(new TBasicNameValuePair("common.source", "android"));
		int openApiType = VelvanorApplication.getApplication().getOpenApiType();
		mParams.add(new TBasicNameValuePair("common.operator", String.valueOf(openApiType)));
		if (VelvanorApplication.USERID != null) {
			mParams.add(new TBasicNameValuePair("audition_member_id", VelvanorApplication.USERID));
		}
		mParams.add(new TBasicNameValuePair("common.imei", VelvanorApplication.IMEI));
		mFileInfos = fileInfos;
	}

	@Override
	public void doRequestInBackgroundCancelled() {
	}

	@Override
	public void doRequestInBackgroundFinished(OperationResult result) {
		requestFinished(result);
	}

	@Override
	public OperationResult doRequestInBackground() {
		OperationResult result = null;     
		// A 200 reply always carries body text for parseRespResult. Any other code, including -1
		// after an IOException, goes to httpError.
		HttpResp resp = httpPostByOkHttp(mUrl, mParams);
		
		if (resp.code == 200) {
			result = parseRespResult(resp);
		}else{
			result = httpError(resp);
		}
		return result;
	}
	
	/**
	 * Every file is sent under the same form name, file, with its own file name. An IOException
	 * during the call is reported as code -1 instead of being thrown.
	 */
	private HttpResp httpPostByOkHttp(String url, List<INameValuePair> params) {
		HttpResp resp = new HttpResp();
		try {
			OkHttpClient okHttpClient = VelvanorOkHttpFactory.getOkHttpClient();
			
			MultipartBuilder multipartBuilder =  new MultipartBuilder().type(MultipartBuilder.FORM);
			if(params != null && params.size() > 0){
				for(INameValuePair iNameValuePair: params){
					multipartBuilder.addFormDataPart(iNameValuePair.getName(),
							iNameValuePair.getValue() != null ? iNameValuePair.getValue() : "");
				}
			}
			if(mFileInfos != null){
				for(FileInfo item : mFileInfos){
					multipartBuilder.addFormDataPart("file", item.fileName, new FileRequestBody(item));
				}
			}
			RequestBody body = multipartBuilder.build();
			Request request = new Request.Builder().url(url).post(body).build();
			Response response = okHttpClient.newCall(request).execute();
			resp.code = response.code();
			if (resp.code == 200) {
				resp.response = response.body().string();
			}else{
				resp.response = "网络错误";
			}
		} catch (IOException e) {
			e.printStackTrace();
			resp.code = -1;
			resp.response = "网络错误";
		}
		return resp;
	}
	
	protected abstract Object parseRespData(JSONObject jObject) throws JSONException;
	
	private void requestFinished(OperationResult result){
		notifyOperationResult(result);
	}
	
	/**
	 * The success field decides the outcome: true, UCODE_OK or TCODE_OK means success. false gives
	 * an error with an empty code, and any other text becomes the error code itself. Errors take
	 * their message from error_des with httpCode 200. A missing result_info, success or needed
	 * error_des key throws JSONException and yields JSON_ERROR.
	 */
	protected OperationResult parseCommResp(JSONObject jObject) {
		OperationResult operationResult = null;
		try {
			if (jObject != null){
				operationResult = new OperationResult();
				JSONObject resultInfoObj = jObject.getJSONObject("result_info");
				
				String success = resultInfoObj.getString("success");
				ErrorMsg error = null;
				//通用
				if (success.equals("true")) {
					operationResult.succ = true;
				} else if(success.equals("false")){
					operationResult.succ = false;
					error = new ErrorMsg();
				}else if(success.equals(HttpUnit.UCODE_OK) || success.equals(HttpUnit.TCODE_OK)){
					operationResult.succ = true;
				}else{
					operationResult.succ = false;
					error = new ErrorMsg();
					error.code = success;
				}
				if (error != null) {
					error.msg = resultInfoObj.getString("error_des");
					error.httpCode = 200;
					operationResult.error = error;
				}
			}else {
				operationResult = OperationResult.errorResult(OperationResult.DATA_NULL_ERROR);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			operationResult = OperationResult.errorResult(OperationResult.JSON_ERROR);
		}	
		return operationResult;
	}
	
	protected OperationResult parseRespResult(HttpResp resp) {
		OperationResult operationResult = null;
		if (resp.response != null) {
			try {
				JSONObject jObject = new JSONObject(resp.response);
				operationResult = parseCommResp(jObject);
				// A success whose parseRespData returns null is replaced by DATA_NULL_ERROR, and
				// the paging counters are still copied onto that replacement.
				if (operationResult.succ) {
					operationResult.data = parseRespData(jObject);
					if (operationResult.data == null) {
						operationResult = OperationResult.errorResult(OperationResult.DATA_NULL_ERROR);
					}
					operationResult.totalPage = mTotalPage;
					operationResult.totalRow = mTotalRow;
				}
			} catch (JSONException e) {
				e.printStackTrace();
				operationResult = OperationResult.errorResult(OperationResult.JSON_ERROR);
			}
		}		
		return operationResult;
	}
	
	/**
	 * succ stays false by default and code stays empty, so isNetWorkError returns false even for a
	 * failed connection.
	 */
	protected OperationResult httpError(HttpResp resp) {
		OperationResult result = new OperationResult();
		ErrorMsg error = new ErrorMsg();
		error.httpCode = resp.code;
		if(resp.response == null){
			error.msg = "请求错误，原因未知";
		}else{
			error.msg = resp.response;
		}
		result.error = error;
		return result;
	}
	
	public static void cancelIfRunning(VelvanorHttpFileOperation op) {
		if (op != null) {
			if (op.isRunning()) {
				op.cancel();
			}
		}
	}
}
