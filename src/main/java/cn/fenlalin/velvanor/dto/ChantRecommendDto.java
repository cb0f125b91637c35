package cn.fenlalin.velvanor.dto;

import java.io.Serializable;

/**
 * 一首推荐的圣音；type 1、2、3 为三个推荐分组。
 */
public class ChantRecommendDto implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * 1, 2 and 3 are the groups; a missing value reads as 0, which is none of them.
	 */
	private int type;	//推荐分组
	private String musicId;	//歌曲ID
	private String musicName;	//歌曲名
	private String singer;	//歌手
	private String chantMeaning;	//推荐原因
	private String musicUrl;	//歌曲地址

	public int getType() {
		return type;
	}

	public String getMusicId() {
		return musicId;
	}

	public String getMusicName() {
		return musicName;
	}

	public String getSinger() {
		return singer;
	}

	public String getChantMeaning() {
		return chantMeaning;
	}

	public String getMusicUrl() {
		return musicUrl;
	}
}
