/*
 * Serializable holder for a discussed item's id, titles, image, module type and VIP flag.
 */
package com.privefen.tienalmusic.data;

import java.io.Serializable;

public class DiscussObject implements Serializable {

	public String id;

	public String title;

	public String subTitle;

	public String imgUrl;

	public int moduleType;

	/**
	 * 是否开通贵宾账户
	 */
	public boolean isVip;
}
