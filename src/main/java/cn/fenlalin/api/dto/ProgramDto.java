/*
 * Carries the descriptive and playback fields of one piece of content as plain strings, plus an
 * int key, with a getter and setter per field and no logic beyond storing and returning values.
 * Its accessor names match those of the entity Program one for one, including programtype2, so
 * values can be moved between the two by property name. Nothing here parses, trims or validates,
 * so numeric-looking values such as year, episode count and duration stay text exactly as set.
 * Implementing Serializable lets instances be written out whole, with every field included.
 */
package cn.fenlalin.api.dto;

import java.io.Serializable;

public class ProgramDto implements Serializable{

	/**
	 * A fixed version id keeps serialized instances readable after the class is recompiled, as
	 * long as the field layout stays compatible.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Defaults to 0 until set, so 0 cannot be told apart from an id that was never assigned.
	 */
	private int id;
	private String objectID;//对象编号，内容ID
	private String name; //内容名称
	private String parentCode;//内容隶属栏目的编号
	private String code; //内容编码
	private String actordisplay; //主演表演者
	private String definition; //内容显示名
	private String pictureurl1; //海报地址
	private String language;    //语言
	private String writerdisplay; //编剧
	private String description;  //简要描述
	private String enname;     //英文名称
	/**
	 * Kept as text, so a value such as "2015" is never checked to be a year.
	 */
	private String releaseyear; //发布年份
	/**
	 * Text, not a number; any arithmetic needs the caller to parse it first.
	 */
	private String volumncount; //集数
	private String orgairdate; //原生上线时间
	private String originalcountry;  //原生地点
	private String is3D; //3D
	private String ifPreview; //可预览
	/**
	 * Minutes held as text; "90" stays the string "90" and is not converted.
	 */
	private String duration; //时长-分钟
	private String contentprovider; //运营商
	private String playurl; //播放地址
	private String programtype; //内容类型
	private String programtype2; //内容类型II
	//iptv中的编码
	private String mappingId;//本系统和IPTV里面名称对应好的编码

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getObjectID() {
		return objectID;
	}
	public void setObjectID(String objectID) {
		this.objectID = objectID;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getParentCode() {
		return parentCode;
	}
	public void setParentCode(String parentCode) {
		this.parentCode = parentCode;
	}
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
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
		// The parameter is spelled is3d, so the plain field name on the left already refers to the
		// field without needing this.
		is3D = is3d;
	}
	public String getIfPreview() {
		return ifPreview;
	}
	public void setIfPreview(String ifPreview) {
		this.ifPreview = ifPreview;
	}
	public String getDuration() {
		return duration;
	}
	public void setDuration(String duration) {
		this.duration = duration;
	}
	public String getContentprovider() {
		return contentprovider;
	}
	public void setContentprovider(String contentprovider) {
		this.contentprovider = contentprovider;
	}
	public String getPlayurl() {
		return playurl;
	}
	public void setPlayurl(String playurl) {
		this.playurl = playurl;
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
	public String getMappingId() {
		return mappingId;
	}
	public void setMappingId(String mappingId) {
		this.mappingId = mappingId;
	}
	
}
