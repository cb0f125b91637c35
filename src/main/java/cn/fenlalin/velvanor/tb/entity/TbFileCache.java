/*
 * Pairs a fileName with a returnValue String and a createDate; all three start null and are stored
 * without validation, leaving any lookup by fileName or use of createDate to other code.
 */
package cn.fenlalin.velvanor.tb.entity;

import java.io.Serializable;
import java.util.Date;

public class TbFileCache implements Serializable {

	private static final long serialVersionUID = 1L;
	private String fileName;
	private String returnValue;
	private Date createDate;

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getReturnValue() {
		return returnValue;
	}

	public void setReturnValue(String returnValue) {
		this.returnValue = returnValue;
	}

	public Date getCreateDate() {
		return createDate;
	}

	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}

}
