/*
 * Holds six separate pieces of text that describe one item, such as the intro, the production
 * notes, the history, the version choice, the artist and related picks. Each getter and setter
 * pair reads or replaces one field with no checks, so any field may be null.
 */
package cn.fenlalin.velvanor.dto;

import java.io.Serializable;

public class ChantDescribeDto implements Serializable{

	/**
	 * Kept at 1L. Changing it makes objects serialized earlier fail to deserialize with
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;
	//导读（圣音分享类）
	private String mainInfo;
	//制作人言类
	private String makingInfo;
	//历史记录类
	private String recordInfo;
	//版本选择类
	private String choiceInfo;
	//关于本艺人
	private String nativeInfo;
	//相关推荐
	private String recommandInfo;
    
	public String getMainInfo() {
		return mainInfo;
	}
	public void setMainInfo(String mainInfo) {
		this.mainInfo = mainInfo;
	}
	public String getMakingInfo() {
		return makingInfo;
	}
	public void setMakingInfo(String makingInfo) {
		this.makingInfo = makingInfo;
	}
	public String getRecordInfo() {
		return recordInfo;
	}
	public void setRecordInfo(String recordInfo) {
		this.recordInfo = recordInfo;
	}
	public String getChoiceInfo() {
		return choiceInfo;
	}
	public void setChoiceInfo(String choiceInfo) {
		this.choiceInfo = choiceInfo;
	}
	public String getNativeInfo() {
		return nativeInfo;
	}
	public void setNativeInfo(String nativeInfo) {
		this.nativeInfo = nativeInfo;
	}
	public String getRecommandInfo() {
		return recommandInfo;
	}
	public void setRecommandInfo(String recommandInfo) {
		this.recommandInfo = recommandInfo;
	}
	
}
