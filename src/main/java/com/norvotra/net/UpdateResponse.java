/*
 * Parses the update server's JSON reply into the success, update and url values that
 * SdkMessageHandler reads to decide whether to download a new core APK.
 */
package com.norvotra.net;

import org.json.JSONObject;

public class UpdateResponse {
	private boolean success = true;
	private String title = "";
	private String note = "";
	private boolean update = false;
	private String version = "";
	private String url = "";
	private String errorMessage = "";
	
	/**
	 * resultCode 1 marks success; isupdate 1 then sets update, and version and url are read. Any
	 * other resultCode sets success false. A parse error or a missing key sets success false and
	 * keeps the exception message. Example: {"resultCode":1,"isupdate":0,"version":"2","url":""}
	 * gives success true and update false.
	 */
	public void parseResponse(String response)
	{
		success = true;
		// Only the two flags are reset here. If isupdate was 1 but version or url is missing,
		// update stays true while success is false, so callers must check both.
		update = false;
		try
		{
			JSONObject jsonResponse = new JSONObject(response);
			int responseCode = jsonResponse.getInt("resultCode");
			if(responseCode == 1)
			{
				if(jsonResponse.getInt("isupdate") == 1)
					update = true;
				else
					update = false;
				
				version = jsonResponse.getString("version");
				
				url = jsonResponse.getString("url");
			}
			else
				success = false;
		}
		catch(Exception e)
		{
			success = false;
			errorMessage = e.getMessage();
		}
	}
	
	public void setSuccess(boolean success)
	{
		this.success = success;
	}
	
	public boolean isSuccess()
	{
		return success;
	}
	
	public void setVersion(String version)
	{
		this.version = version;
	}
	
	public void setUpdate(boolean update)
	{
		this.update = update;
	}
	
	public boolean isUpdate()
	{
		return update;
	}
	/**
	 * @param url the url to set
	 */
	public void setUrl(String url) {
		this.url = url;
	}
	/**
	 * @return the url
	 */
	public String getUrl() {
		return url;
	}
}
