package cn.fenlalin.api.entity;

import java.io.Serializable;

/**
 * Client version record; wrapper types let each version part and forceupdate be null, meaning not
 * set, while id and version default to 0.
 */
public class VersionName implements Serializable{
	/**
	 * Fixed at 1, so serialized forms stay compatible until this number is changed by hand.
	 */
	private static final long serialVersionUID = 1L;

	private int id;
	//客户端统计标识
	private String signature;
	//应用ID
	private String appid;
	//文件名
	private String name;
	//文件版本号
	private String number;
	//是否强制更新
	private Boolean forceupdate;
	//主版本号
	private Integer majorversion;
	//次版本号
	private Integer minorverison;
	//修订版本号
	private Integer revisionversion;
	//构建版本号
	private Integer buildversion;
	//版本后缀
	private String suffixversion ;
	//最新版本
	private String latestversion;
	//version
	private int version;

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getSignature() {
		return signature;
	}
	public void setSignature(String signature) {
		this.signature = signature;
	}
	public String getAppid() {
		return appid;
	}
	public void setAppid(String appid) {
		this.appid = appid;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getNumber() {
		return number;
	}
	public void setNumber(String number) {
		this.number = number;
	}
	/**
	 * May return null; test for null before treating the result as false.
	 */
	public Boolean getForceupdate() {
		return forceupdate;
	}
	public void setForceupdate(Boolean forceupdate) {
		this.forceupdate = forceupdate;
	}
	public Integer getMajorversion() {
		return majorversion;
	}
	public void setMajorversion(Integer majorversion) {
		this.majorversion = majorversion;
	}
	public Integer getMinorverison() {
		return minorverison;
	}
	public void setMinorverison(Integer minorverison) {
		this.minorverison = minorverison;
	}
	public Integer getRevisionversion() {
		return revisionversion;
	}
	public void setRevisionversion(Integer revisionversion) {
		this.revisionversion = revisionversion;
	}
	public Integer getBuildversion() {
		return buildversion;
	}
	public void setBuildversion(Integer buildversion) {
		this.buildversion = buildversion;
	}
	public String getSuffixversion() {
		return suffixversion;
	}
	public void setSuffixversion(String suffixversion) {
		this.suffixversion = suffixversion;
	}
	public String getLatestversion() {
		return latestversion;
	}
	public void setLatestversion(String latestversion) {
		this.latestversion = latestversion;
	}
	public int getVersion() {
		return version;
	}
	public void setVersion(int version) {
		this.version = version;
	}

}
