package com.velvanor.skin.listener;

/**
 * 供想要进行换肤的Activity实现的接口
 */
public interface ISkinUpdate {
	/**
	 * 更换皮肤状态改变
	 * 
	 */
	public void onThemeUpdate(boolean isExternalSkin);
}
