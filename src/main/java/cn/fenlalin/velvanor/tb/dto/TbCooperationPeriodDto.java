/*
 * Serializable record of one period of a cooperation account: its key and name, intro, images and
 * share link, video and music counts, a state code and a cause text, three counters each paired
 * with a base counter (share, collection, click), and update and create timestamps. Each field is
 * reached only through its own getter and setter, with no validation, defaulting or derived value
 * in between. Every numeric field is a boxed Integer, so any of them can be null until set, and
 * callers that unbox one must check it first.
 */
package cn.fenlalin.velvanor.tb.dto;

import java.io.Serializable;
import java.util.Date;

public class TbCooperationPeriodDto implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * The id is boxed like every other number here, so an instance that has not been saved can
	 * carry a null id.
	 */
	private Integer id;
	//合作号id
	private Integer cooperationId;
	//作者Id
	private Integer authorId;
	//期号
	private Integer periodKey;
	//期名称
	private String periodName;
	//介绍
	private String intro;
	//icon
	private String iconImg;
	//一期大图
	private String periodImg;
	//分享大图
	private String shareImg;
	//分享地址
	private String shareUrl;
	//访问时间
	private Date timeView;
	//视频数量
	private Integer videoNum;
	//音频数量
	private Integer musicNum;
	//状态
	private Integer state;
	//分享圈赞数
	private Integer shareValue;
	//分享圈赞虚拟基数
	private Integer shareBaseValue;
	//收藏数
	private Integer collectionValue;
	//收藏基数
	private Integer collectionBaseValue;
	//点赞数
	private Integer clickValue;
	//点赞基数
	private Integer clickBaseValue;
	//原因
	private String cause;
	/**
	 * Both timestamps are mutable java.util.Date objects held by reference without a copy, so
	 * changing a Date after passing it in also changes this object's value.
	 */
	private Date updateDate;
	private Date createDate;
	public Integer getId() {
		return id;
	}
	public void setId(Integer id) {
		this.id = id;
	}
	public Integer getCooperationId() {
		return cooperationId;
	}
	public void setCooperationId(Integer cooperationId) {
		this.cooperationId = cooperationId;
	}
	public Integer getAuthorId() {
		return authorId;
	}
	public void setAuthorId(Integer authorId) {
		this.authorId = authorId;
	}
	public Integer getPeriodKey() {
		return periodKey;
	}
	public void setPeriodKey(Integer periodKey) {
		this.periodKey = periodKey;
	}
	public String getPeriodName() {
		return periodName;
	}
	public void setPeriodName(String periodName) {
		this.periodName = periodName;
	}
	public String getIntro() {
		return intro;
	}
	public void setIntro(String intro) {
		this.intro = intro;
	}
	public String getIconImg() {
		return iconImg;
	}
	public void setIconImg(String iconImg) {
		this.iconImg = iconImg;
	}
	public String getPeriodImg() {
		return periodImg;
	}
	public void setPeriodImg(String periodImg) {
		this.periodImg = periodImg;
	}
	public String getShareImg() {
		return shareImg;
	}
	public void setShareImg(String shareImg) {
		this.shareImg = shareImg;
	}
	public String getShareUrl() {
		return shareUrl;
	}
	public void setShareUrl(String shareUrl) {
		this.shareUrl = shareUrl;
	}
	/**
	 * timeView is a Date like the two timestamps but is set on its own; nothing here keeps it in
	 * step with updateDate or createDate.
	 */
	public Date getTimeView() {
		return timeView;
	}
	public void setTimeView(Date timeView) {
		this.timeView = timeView;
	}
	public Integer getVideoNum() {
		return videoNum;
	}
	public void setVideoNum(Integer videoNum) {
		this.videoNum = videoNum;
	}
	public Integer getMusicNum() {
		return musicNum;
	}
	public void setMusicNum(Integer musicNum) {
		this.musicNum = musicNum;
	}
	/**
	 * State is an unnamed Integer code, and the setter accepts any value, null included, without a
	 * range check.
	 */
	public Integer getState() {
		return state;
	}
	public void setState(Integer state) {
		this.state = state;
	}
	/**
	 * Each counter is stored apart from its base value and this class never adds them, so a
	 * combined figure such as 10 (7 plus base 3) must be computed by the caller, which must also
	 * guard against null.
	 */
	public Integer getShareValue() {
		return shareValue;
	}
	public void setShareValue(Integer shareValue) {
		this.shareValue = shareValue;
	}
	public Integer getShareBaseValue() {
		return shareBaseValue;
	}
	public void setShareBaseValue(Integer shareBaseValue) {
		this.shareBaseValue = shareBaseValue;
	}
	public Integer getCollectionValue() {
		return collectionValue;
	}
	public void setCollectionValue(Integer collectionValue) {
		this.collectionValue = collectionValue;
	}
	public Integer getCollectionBaseValue() {
		return collectionBaseValue;
	}
	public void setCollectionBaseValue(Integer collectionBaseValue) {
		this.collectionBaseValue = collectionBaseValue;
	}
	public Integer getClickValue() {
		return clickValue;
	}
	public void setClickValue(Integer clickValue) {
		this.clickValue = clickValue;
	}
	public Integer getClickBaseValue() {
		return clickBaseValue;
	}
	public void setClickBaseValue(Integer clickBaseValue) {
		this.clickBaseValue = clickBaseValue;
	}
	/**
	 * Cause is free text stored as given; this class enforces no link between it and state.
	 */
	public String getCause() {
		return cause;
	}
	public void setCause(String cause) {
		this.cause = cause;
	}
	public Date getUpdateDate() {
		return updateDate;
	}
	public void setUpdateDate(Date updateDate) {
		this.updateDate = updateDate;
	}
	public Date getCreateDate() {
		return createDate;
	}
	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}
}
