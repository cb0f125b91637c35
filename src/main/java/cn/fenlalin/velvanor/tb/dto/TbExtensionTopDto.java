/*
 * Serializable pairing of an extension ID with a creation Date.
 */
package cn.fenlalin.velvanor.tb.dto;

import java.io.Serializable;
import java.util.Date;

public class TbExtensionTopDto implements Serializable {
	private static final long serialVersionUID = 1L;
	//extension_id
	private int extensionId;
	//create_date
	private Date createDate;
	/**
	 * extensionId is a primitive int and defaults to 0, so an ID of 0 cannot be told apart from
	 * one that was never set.
	 */
	public int getExtensionId() {
		return extensionId;
	}
	public void setExtensionId(int extensionId) {
		this.extensionId = extensionId;
	}
	public Date getCreateDate() {
		return createDate;
	}
	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}
	
}
