/*
 * Holds a recipient's name, phone, address and ID card number; the constructor sets receiveType to
 * 0.
 */
package com.privefen.tienalmusic.data;

import java.io.Serializable;

public class GoodUserInfo implements Serializable{
	public String name;
	public String phoneNum;
	public String address;
	public String idCard;
	public int receiveType;

	public GoodUserInfo(){

		receiveType = 0;  //默认收货
	}
}
