package com.privefen.tienalmusic.data;

import java.io.Serializable;

/**
 * Plain location holder; both coordinates default to 0.0 until they are set.
 */
public class YaoMoreData implements Serializable {
	public String province; //省份
	public String city; //城市
	public String area; //城区  如  拉萨市城关区  
	public double latitude; //纬度
	public double longtitude; //经度
}
