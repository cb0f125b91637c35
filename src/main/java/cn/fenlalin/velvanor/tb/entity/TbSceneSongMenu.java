/*
 * Holds one scene playlist record as a mutable bean: an empty constructor plus a getter and a
 * setter per field, with no logic beyond storing and returning values. Every instance field is an
 * object type (Integer, String, Character, Date), so each reads as null until its setter runs, and
 * callers must check for null before unboxing a counter or flag. Five counter kinds each come as a
 * real value and a base value: clicks, collections, searches, recommendations and shares. The
 * class never combines the two, so any total is worked out by the caller. Location is carried
 * twice, as coordinate strings with a place name and as province, city and area text, and nothing
 * here keeps the two in step.
 */
package cn.fenlalin.velvanor.tb.entity;

import java.io.Serializable;
import java.util.Date;

/**
 * @ClassName:TbSceneSongMenu
 * @Description:场景歌单数据表
 */
public class TbSceneSongMenu implements Serializable {

	/**
	 * A fixed serial version lets Java serialization keep reading streams written before fields
	 * were added or removed; fields absent from a stream come back as null.
	 */
	private static final long serialVersionUID = 1L;
	/*
	 * 主键ID
	 */
	private Integer id;

	/*
	 * 歌单名称
	 */
	private String name;

	/**
	 * 图片URL
	 */
	private String imgUrl;
	
	/**
	 * 压缩图片URL
	 */
	private String imgUrlZip;

	/*
	 * 同步标识（默认null,同步采905）
	 */
	private String syncFlg;

	/*
	 * 介绍
	 */
	private String introduce;

	/*
	 * 创建者
	 */
	private String authorId;

	/*
	 * 创建者类型(0会员，1管理员)
	 */
	private Integer authorType;

	/*
	 * 场景类型
	 */
	private String sceneType;

	/*
	 * 场景标签
	 */
	private String sceneLabel;

	/*
	 * 地点坐标X
	 */
	private String siteCoordX;

	/*
	 * 地点坐标Y
	 */
	private String siteCoordY;

	/*
	 * 地点名称
	 */
	private String siteName;

	/*
	 * 分享链接
	 */
	private String shareUrl;

	/*
	 * 点击数（真实）
	 */
	private Integer clickValue;
	/**
	 * 点击数（虚拟）
	 */
	private Integer clickBaseValue;

	/*
	 * 收藏数（真实）
	 */
	private Integer collectionValue;

	/**
	 * 收藏数（虚拟）
	 */
	private Integer collectionBaseValue;

	/*
	 * 检索数（真实）
	 */
	private Integer searchValue;

	/**
	 * 检索数（虚拟）
	 */
	private Integer searchBaseValue;

	/*
	 * 推荐数（真实）
	 */
	private Integer recommendValue;

	/**
	 * 推荐数（虚拟）
	 */
	private Integer recommendBaseValue;

	/*
	 * 分享数（真实）
	 */
	private Integer shareValue;

	/**
	 * 分享数（虚拟）
	 */
	private Integer shareBaseValue;

	/*
	 * 状态（0表示废弃）
	 */
	private Integer state;

	/*
	 * 歌单人和用户关系（1:创建者,0为非创建者）
	 */
	private Character authorRelation;

	/**
	 * 废弃原因
	 */
	private String cause;

	/*
	 * 照片数
	 */
	private Integer photoNum;

	/*
	 * 视频数
	 */
	private Integer videoNum;

	/*
	 * 照片文字总数
	 */
	private String photoText;

	/*
	 * 联想字段使用 省
	 */
	private String province;
	/*
	 * 联想字段使用 市
	 */
	private String city;
	/*
	 * 联想字段使用 区
	 */
	private String area;

	/*
	 * 创建者用户
	 */
	private String userLocalId;

	/*
	 * 更新日期
	 */
	private Date updateDate;

	/*
	 * 创建日期
	 */
	private Date createDate;

	/**
	 * Sets nothing, so every field starts null and the record is filled step by step through the
	 * setters.
	 */
	public TbSceneSongMenu() {
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getImgUrlZip() {
		return imgUrlZip;
	}

	public void setImgUrlZip(String imgUrlZip) {
		this.imgUrlZip = imgUrlZip;
	}

	public String getSyncFlg() {
		return syncFlg;
	}

	public void setSyncFlg(String syncFlg) {
		this.syncFlg = syncFlg;
	}

	public String getIntroduce() {
		return introduce;
	}

	public void setIntroduce(String introduce) {
		this.introduce = introduce;
	}

	/**
	 * authorId and userLocalId are separate strings set independently; nothing in this class
	 * derives one from the other or checks that they agree.
	 */
	public String getAuthorId() {
		return authorId;
	}

	public void setAuthorId(String authorId) {
		this.authorId = authorId;
	}

	public Integer getAuthorType() {
		return authorType;
	}

	public void setAuthorType(Integer authorType) {
		this.authorType = authorType;
	}

	public String getSceneType() {
		return sceneType;
	}

	public void setSceneType(String sceneType) {
		this.sceneType = sceneType;
	}

	public String getSceneLabel() {
		return sceneLabel;
	}

	public void setSceneLabel(String sceneLabel) {
		this.sceneLabel = sceneLabel;
	}

	public String getSiteCoordX() {
		return siteCoordX;
	}

	/**
	 * The coordinate is kept as text exactly as given, with no parsing or range check, so a value
	 * such as "121.47" stays a String and any numeric use must convert it first.
	 */
	public void setSiteCoordX(String siteCoordX) {
		this.siteCoordX = siteCoordX;
	}

	public String getSiteCoordY() {
		return siteCoordY;
	}

	public void setSiteCoordY(String siteCoordY) {
		this.siteCoordY = siteCoordY;
	}

	public String getSiteName() {
		return siteName;
	}

	public void setSiteName(String siteName) {
		this.siteName = siteName;
	}

	public String getShareUrl() {
		return shareUrl;
	}

	public void setShareUrl(String shareUrl) {
		this.shareUrl = shareUrl;
	}

	/**
	 * Returns only the real click count; getClickBaseValue is kept apart. For example, real 40
	 * with base 100 gives a combined 140 only if the caller adds them, and either value may be
	 * null.
	 */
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

	public Integer getSearchValue() {
		return searchValue;
	}

	public void setSearchValue(Integer searchValue) {
		this.searchValue = searchValue;
	}

	public Integer getSearchBaseValue() {
		return searchBaseValue;
	}

	public void setSearchBaseValue(Integer searchBaseValue) {
		this.searchBaseValue = searchBaseValue;
	}

	public Integer getRecommendValue() {
		return recommendValue;
	}

	public void setRecommendValue(Integer recommendValue) {
		this.recommendValue = recommendValue;
	}

	public Integer getRecommendBaseValue() {
		return recommendBaseValue;
	}

	public void setRecommendBaseValue(Integer recommendBaseValue) {
		this.recommendBaseValue = recommendBaseValue;
	}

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

	public Integer getState() {
		return state;
	}

	/**
	 * No link to cause is enforced: changing state leaves the reason untouched, and setting a
	 * reason does not change state.
	 */
	public void setState(Integer state) {
		this.state = state;
	}

	public Character getAuthorRelation() {
		return authorRelation;
	}

	/**
	 * Takes a boxed Character, so null is allowed and differs from both '0' and '1'; comparing the
	 * getter's result with a char literal using == unboxes it and throws NullPointerException when
	 * unset.
	 */
	public void setAuthorRelation(Character authorRelation) {
		this.authorRelation = authorRelation;
	}

	public String getCause() {
		return cause;
	}

	public void setCause(String cause) {
		this.cause = cause;
	}

	public Integer getPhotoNum() {
		return photoNum;
	}

	public void setPhotoNum(Integer photoNum) {
		this.photoNum = photoNum;
	}

	public Integer getVideoNum() {
		return videoNum;
	}

	public void setVideoNum(Integer videoNum) {
		this.videoNum = videoNum;
	}

	public String getPhotoText() {
		return photoText;
	}

	public void setPhotoText(String photoText) {
		this.photoText = photoText;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public String getUserLocalId() {
		return userLocalId;
	}

	public void setUserLocalId(String userLocalId) {
		this.userLocalId = userLocalId;
	}

	public Date getUpdateDate() {
		return updateDate;
	}

	/**
	 * Stores the caller's Date object itself, not a copy, so later changes to that object also
	 * change this record; getUpdateDate and the createDate pair share objects the same way.
	 */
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
