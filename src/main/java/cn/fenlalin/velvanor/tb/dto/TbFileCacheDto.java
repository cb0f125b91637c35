/*
 * Serializable record linking a file path string to a stored return-value string and the time the
 * record was inserted.
 */
package cn.fenlalin.velvanor.tb.dto;

import java.io.Serializable;
import java.util.Date;

public class TbFileCacheDto implements Serializable {
	private static final long serialVersionUID = 1L;
	//文件路径
	private String fileName;
	//返回值
	private String returnValue;
	//插入时间
	private Date createDate;
	/**
	 * Both strings are stored as given, with no path normalisation or trimming, so "a/b" and "a/b
	 * " remain two distinct values.
	 */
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
