package com.velvanor.skin.listener;

/**
 * 对于想要换肤的Activity所实现的接口
 */
public interface ISkinLoader {
	/**
	 * 需要进行换肤的对象需要向SkinManager注册
	 *
	 */
	public void attach(ISkinUpdate observer);
	
	/**
	 * 不参与换肤的对象向SkinManager取消注册
	 */
	public void detach(ISkinUpdate observer);
	
	//皮肤被使用时，通知可以进行换肤操作的对象
	public void notifySkinUpdate();
}
