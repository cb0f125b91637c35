/*
 * Holds an int extensionId, which reads 0 until set, and a createDate that starts null; the getter
 * returns the stored Date object itself.
 */
package cn.fenlalin.velvanor.tb.entity;

import java.io.Serializable;
import java.util.Date;

public class TbExtensionTop implements Serializable {

	private static final long serialVersionUID = 1L;
	private int extensionId;
	private Date createDate;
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
