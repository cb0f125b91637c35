package cn.fenlalin.api.dto;

import java.io.Serializable;
import java.util.Date;

/**
 * 一条积分记录；pointValue is negative for points spent.
 */
public class MembershipPointDetailDto implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Read from milliseconds or formatted text; stays null when neither parses.
	 */
	private Date createTime;	//记录时间
	private String description;	//描述
	private int pointValue;	//积分变化

	public Date getCreateTime() {
		return createTime;
	}

	public String getDescription() {
		return description;
	}

	public int getPointValue() {
		return pointValue;
	}
}
