package cn.fenlalin.api.dto;

import java.io.Serializable;

/**
 * 积分商城的可兑换商品；兑换需要 point 积分和 coin 金币。
 */
public class CommodityDto implements Serializable {

	private static final long serialVersionUID = 1L;

	private int id;
	private String title;	//标题
	private String subTitle;	//副标题
	private String image;	//图片地址
	/**
	 * Missing values leave these ints at 0, so a free item and an absent price read the same.
	 */
	private int point;	//所需积分
	private int coin;	//所需金币

	public int getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getSubTitle() {
		return subTitle;
	}

	public String getImage() {
		return image;
	}

	public int getPoint() {
		return point;
	}

	public int getCoin() {
		return coin;
	}
}
