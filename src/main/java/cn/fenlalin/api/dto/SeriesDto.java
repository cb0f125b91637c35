/*
 * Holds one series or collection of content as serializable getter/setter pairs, sharing most
 * descriptive fields with ProgramDto and adding tags, rating, charging and length fields. It has
 * no playback address, preview flag or mapping code, so it describes the series rather than a
 * single playable item. Every field except the int id is a String and starts out null. No method
 * combines, checks or converts values, so any structure a field's text carries is left for the
 * caller to interpret.
 */
package cn.fenlalin.api.dto;

import java.io.Serializable;

public class SeriesDto implements Serializable {
	/**
	 * A fixed serial version lets serialized copies be read back by a recompiled class with
	 * compatible fields.
	 */
	private static final long serialVersionUID = 1L;
	private int id;
	private String name; // 剧集（系列）名称
	private String code; // 剧集的编码，系列的唯一编码
	private String objectID;//对象编号，内容ID
	
	private String parentCode;//父编码
	private String actordisplay; // 主演表演者
	private String definition; // 内容显示名
	private String pictureurl1; // 海报地址
	private String language; //语言
	private String writerdisplay;//编剧
	private String description; // 简要描述
	private String programtype; //内容类型
	private String programtype2;//内容类型II
	
	
	private String enname; // 英文名称
	private String releaseyear; // 发布年份
	/**
	 * Episode count as text; it is not derived from the number of programs under this series.
	 */
	private String volumncount;// 集数
	
	private String orgairdate;//原生上线时间
	/**
	 * The whole semicolon-separated list is stored as one string; for "a;b" the getter returns
	 * "a;b", and splitting is left to the caller.
	 */
	private String tag; // 标签：以分号隔开
	private String originalcountry; // 来源地
	private String is3D; // 是否3D

	/**
	 * Star rating and score are separate strings, and nothing keeps them consistent with each
	 * other.
	 */
	private String starlevel; // 内容评分，以星级表达
	/**
	 * Kept as text rather than a boolean, so whatever marker is stored comes back unchanged.
	 */
	private String isCharge; // 是否收费
	/**
	 * Free text following a pattern such as "20元/1000积分"; the amount and the points are not split
	 * out or checked.
	 */
	private String chargeDesc; //收费描述，格式如：20元/1000积分
	private String score;//评分
	/**
	 * Stored independently of the duration-style fields on individual programs; nothing here sums
	 * episode lengths.
	 */
	private String timeLength;//时长


	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getObjectID() {
		return objectID;
	}

	public void setObjectID(String objectID) {
		this.objectID = objectID;
	}

	public String getParentCode() {
		return parentCode;
	}

	public void setParentCode(String parentCode) {
		this.parentCode = parentCode;
	}

	public String getActordisplay() {
		return actordisplay;
	}

	public void setActordisplay(String actordisplay) {
		this.actordisplay = actordisplay;
	}

	public String getDefinition() {
		return definition;
	}

	public void setDefinition(String definition) {
		this.definition = definition;
	}

	public String getPictureurl1() {
		return pictureurl1;
	}

	public void setPictureurl1(String pictureurl1) {
		this.pictureurl1 = pictureurl1;
	}

	public String getLanguage() {
		return language;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public String getWriterdisplay() {
		return writerdisplay;
	}

	public void setWriterdisplay(String writerdisplay) {
		this.writerdisplay = writerdisplay;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getProgramtype() {
		return programtype;
	}

	public void setProgramtype(String programtype) {
		this.programtype = programtype;
	}

	public String getProgramtype2() {
		return programtype2;
	}

	public void setProgramtype2(String programtype2) {
		this.programtype2 = programtype2;
	}

	public String getEnname() {
		return enname;
	}

	public void setEnname(String enname) {
		this.enname = enname;
	}

	public String getReleaseyear() {
		return releaseyear;
	}

	public void setReleaseyear(String releaseyear) {
		this.releaseyear = releaseyear;
	}

	public String getVolumncount() {
		return volumncount;
	}

	public void setVolumncount(String volumncount) {
		this.volumncount = volumncount;
	}

	public String getOrgairdate() {
		return orgairdate;
	}

	public void setOrgairdate(String orgairdate) {
		this.orgairdate = orgairdate;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public String getOriginalcountry() {
		return originalcountry;
	}

	public void setOriginalcountry(String originalcountry) {
		this.originalcountry = originalcountry;
	}

	public String getIs3D() {
		return is3D;
	}

	public void setIs3D(String is3d) {
		// Because the parameter differs from the field only in letter case, this bare assignment
		// already targets the field.
		is3D = is3d;
	}

	public String getStarlevel() {
		return starlevel;
	}

	public void setStarlevel(String starlevel) {
		this.starlevel = starlevel;
	}

	public String getIsCharge() {
		return isCharge;
	}

	public void setIsCharge(String isCharge) {
		this.isCharge = isCharge;
	}

	public String getChargeDesc() {
		return chargeDesc;
	}

	public void setChargeDesc(String chargeDesc) {
		this.chargeDesc = chargeDesc;
	}

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public String getTimeLength() {
		return timeLength;
	}

	public void setTimeLength(String timeLength) {
		this.timeLength = timeLength;
	}

}
