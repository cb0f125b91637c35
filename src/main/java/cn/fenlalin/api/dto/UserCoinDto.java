package cn.fenlalin.api.dto;

import java.io.Serializable;

/**
 * 用户的金币余额。
 */
public class UserCoinDto implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Stays 0 when the server omits it or sends null.
	 */
	private int number;	//金币数

	public int getNumber() {
		return number;
	}
}
