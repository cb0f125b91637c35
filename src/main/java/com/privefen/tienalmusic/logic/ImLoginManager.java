/*
 * Static wrappers that forward IM login and logout to the TIMManager singleton; login is skipped
 * silently, without calling the callback, when either credential is null.
 */
package com.privefen.tienalmusic.logic;

import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMManager;

public class ImLoginManager {

	public static void loginIm(String userId,String userSig,TIMCallBack callback){
		if(userId == null || userSig == null){
			return;
		}
		TIMManager.getInstance().login(userId, userSig, callback);
	}
	
	public static void logout(TIMCallBack callback){
		TIMManager.getInstance().logout(callback);
	}
}
