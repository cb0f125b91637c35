package cn.fenlalin.velvanor.dto;

import java.io.Serializable;
import java.util.List;

/**
 * 一期圣音推荐：主题、推荐原因、日期及其歌曲。
 */
public class ChantRecommendGroupDto implements Serializable {

	private static final long serialVersionUID = 1L;

	private String theme;	//主题
	private String reason;	//推荐原因
	/**
	 * Kept as text, not converted to a Date.
	 */
	private String chantDate;	//推荐日期
	/**
	 * Untyped objects in the list become ChantRecommendDto through the generic element type.
	 */
	private List<ChantRecommendDto> list;	//推荐歌曲

	public String getTheme() {
		return theme;
	}

	public String getReason() {
		return reason;
	}

	public String getChantDate() {
		return chantDate;
	}

	public List<ChantRecommendDto> getList() {
		return list;
	}
}
