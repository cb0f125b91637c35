package com.velvanor.skin.listener;

import android.content.Context;

/**
 * 外部需要实现的换肤检查接口
 */
public interface ISkinChecker {
	/**
	 * 检查皮肤包合法性
	 * 
	 * @param skinPkgPath
	 *            皮肤路径
	 * @return 皮肤包是否合法
	 */
	public boolean isSkinPackageLegality(Context context, String skinPkgPath);
}
