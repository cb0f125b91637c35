package cn.fenlalin.api.dto;

import java.io.Serializable;

/**
 * 会员积分：number is the current balance, current the points gained by the last action.
 */
public class MembershipPointDto implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * These ints stay 0 when the server omits them; 0 does not prove the key was sent.
	 */
	private int number;	//积分余额
	private int current;	//本次获得积分
	private int coin;	//金币余额
	private String image;	//图片地址

	public int getNumber() {
		return number;
	}

	public int getCurrent() {
		return current;
	}

	public int getCoin() {
		return coin;
	}

	public String getImage() {
		return image;
	}
}
