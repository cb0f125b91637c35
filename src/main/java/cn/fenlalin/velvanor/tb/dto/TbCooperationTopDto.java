/*
 * Serializable pairing of a cooperation ID with a creation Date.
 */
package cn.fenlalin.velvanor.tb.dto;

import java.io.Serializable;
import java.util.Date;

public class TbCooperationTopDto implements Serializable {
	private static final long serialVersionUID = 1L;
	//cooperationID
	private int cooperationId;
	//create_date
	private Date createDate;
	/**
	 * cooperationId is a primitive int, so it reads 0 when never set, while the Date reads null.
	 */
	public int getCooperationId() {
		return cooperationId;
	}
	public void setCooperationId(int cooperationId) {
		this.cooperationId = cooperationId;
	}
	public Date getCreateDate() {
		return createDate;
	}
	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}
	
}
