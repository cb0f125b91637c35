package cn.fenlalin.api.dto;

import java.io.Serializable;

/**
 * 直播在线心跳的回复：在线人数及下次心跳前的秒数。
 */
public class OnlineHeartbeatDto implements Serializable {

	private static final long serialVersionUID = 1L;

	private int userCount;	//在线人数
	/**
	 * In seconds; stays 0 when the server omits it.
	 */
	private int expiredSeconds;	//心跳间隔（秒）

	public int getUserCount() {
		return userCount;
	}

	public int getExpiredSeconds() {
		return expiredSeconds;
	}
}
