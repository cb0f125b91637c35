/*
 * Holds one upload's local id, type and user id, together with the HTTP operation started for it.
 */
package com.privefen.tienalmusic.logic;

import com.privefen.tienalmusic.http.BaseHttpOperation;

public class UploadHolder {
	
	int localId;
	
	int type;
	
	String userId;
	
	BaseHttpOperation mHttpOperation;
	
	public UploadHolder(){
		
	}
	public UploadHolder(int localId,String userId,int type){
		this.localId = localId;
		this.type = type;
		this.userId = userId;
	}
	
	/**
	 * Reports false until an operation has been attached.
	 */
	public boolean isRunning(){
		if(mHttpOperation != null){
			return mHttpOperation.isRunning();
		}else{
			return false;
		}
	}
}
