/*
 * Plain holder pairing a UserInfo with singer profile fields and ID-card image paths.
 */
package com.privefen.tienalmusic.data;

public class UserSinger {
	public UserInfo userInfo;

	public String headerPath;
	public String name;
	public String stageName;
	public String area;
	public String birthday;
	public String tel;
	public String mailNo;
	public String address;	
	public String idcard; 
	public String idcardImgDownPath;
	public String idcardImgUpPath;
}
