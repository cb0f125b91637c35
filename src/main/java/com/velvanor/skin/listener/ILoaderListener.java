/*
 * Callbacks for skin loading progress. SkinManager's load task returns one of the codes below:
 * CHANGED_SUCC leads to onSkinChangeSuccess, and every other code is passed to onSkinChangeFailed.
 */
package com.velvanor.skin.listener;

/**
 * 换肤皮肤加载监听接口
 */
public interface ILoaderListener {
	public static final int CHANGED_SUCC = 0;
	public static final int ERROR_FILE_NOT_EXISTS = 1;
	public static final int ERROR_FILE_PATH_NONE = 2;
	public static final int ERROR_SKIN_FILE = 3;
	public static final int ERROR_SKIN_IN_CHANGING = 4;

	public void onSkinChangeStart();

	public void onSkinChangeSuccess();

	public void onSkinChangeFailed(int errorCode);
}
