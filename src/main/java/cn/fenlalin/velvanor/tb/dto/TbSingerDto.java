package cn.fenlalin.velvanor.tb.dto;

import java.io.Serializable;

/**
 * 歌手。
 */
public class TbSingerDto implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Boxed, so an absent id stays null rather than 0.
	 */
	private Integer id;
	private String name;	//歌手名
	private String nameTib;	//藏文名
	private String imgUrl;	//图片
	private String imgUrlZip;	//缩略图
	/**
	 * Kept as text, unlike the int type fields of other DTOs.
	 */
	private String type;	//类型

	public Integer getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getNameTib() {
		return nameTib;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public String getImgUrlZip() {
		return imgUrlZip;
	}

	public String getType() {
		return type;
	}
}
