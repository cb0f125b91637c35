/*
 * Holds one row of the song menu table as a serializable bean. Its fields are the name, images,
 * author id, type and relation, paired value and base counters for clicks, collections, searches,
 * recommendations and shares, display, share and shield codes, a song count and four timestamps.
 * Compared with the scene song menu bean it carries no place or media fields but adds publish and
 * image update times. Each getter returns its field as set and each setter writes one field, so
 * there is no call order and unset fields read back as null.
 */
package cn.fenlalin.velvanor.tb.dto;

import java.io.Serializable;
import java.util.Date;

/**
 * TB_SONG_MENU_D映射的实体对象
 */
public class TbSongMenuDto implements Serializable {

    /**
     * The explicit id keeps the serialized form from depending on a computed hash of the fields;
     * streams written under another value are rejected on read.
     */
    private static final long serialVersionUID = 1L;

	/**
	 * ID int
	 */
	private Integer id;
	/**
	 * 歌单名称 varchar
	 */
	private String name;
	/**
	 * 前台歌单图片 varchar
	 */
	private String imgUrl;
	/**
	 * 压缩包图片 varchar
	 */
	private String imgUrlZip;
	/**
	 * 是否同步(1同步 2不同步) char
	 */
	private String syncFlg;
	/**
	 * 简介 varchar
	 */
	private String introduce;
	/**
	 * 创建、传唱人ID varchar
	 */
	private String authorId;
	/**
	 * 创建或者传唱人ID类型1用户(mid)2管理员 int
	 */
	private Integer authorType;
	/**
	 * 作者关联（0上传/1创建/2喜欢） char
	 */
	private Character authorRelation;
	/**
	 * 点击量(非基数) int
	 */
	private Integer clickValue;
	/**
	 * 点击量基数 int
	 */
	private Integer clickBaseValue;
	/**
	 * 收藏联(非基数) int
	 */
	private Integer collectionValue;
	/**
	 * 收藏量基数 int
	 */
	private Integer collectionBaseValue;
	/**
	 * 搜索量(非基数) int
	 */
	private Integer searchValue;
	/**
	 * 搜索量基数 int
	 */
	private Integer searchBaseValue;
	/**
	 * 推荐量(非基数) int
	 */
	private Integer recommendValue;
	/**
	 * 推荐量基数 int
	 */
	private Integer recommendBaseValue;
	/**
	 * 分享量(非基数) int
	 */
	private Integer shareValue;
	/**
	 * 分享量基数 int
	 */
	private Integer shareBaseValue;
	/**
	 * 1显示2隐藏 int
	 */
	private Integer state;
	/**
	 * 1有效2无效	 int
	 */
	private Integer shareFlg;
	/**
	 * 1有效2无效 int
	 */
	private Integer shieldFlg;
	/**
	 * 修改、上传历史 varchar
	 */
	private String cause;
	/**
	 * 歌单内商品数量 int
	 */
	private Integer musicNum;
	/**
	 * 发表日期 datetime
	 */
	private Date publishDate;
	/**
	 * 图片更新时间 datetime
	 */
	private Date imgUpdateDate;
	/**
	 * 修改时间 datetime
	 */
	private Date updateDate;
	/**
	 * 创建时间 datetime
	 */
	private Date createDate;

	/**
	 * 获取ID
	 */
	public Integer getId() {
		// Null when unset because the type is Integer; unboxing such a value throws
		// NullPointerException.
		return id;
	}
	/**
	 * 设置ID
	 */
	public void setId(Integer id) {
		this.id = id;
	}
	/**
	 * 获取歌单名称
	 */
	public String getName() {
		return name;
	}
	/**
	 * 设置歌单名称
	 */
	public void setName(String name) {
		this.name = name;
	}
	/**
	 * 获取前台歌单图片
	 */
	public String getImgUrl() {
		return imgUrl;
	}
	/**
	 * 设置前台歌单图片
	 */
	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}
	/**
	 * 获取压缩包图片
	 */
	public String getImgUrlZip() {
		return imgUrlZip;
	}
	/**
	 * 设置压缩包图片
	 */
	public void setImgUrlZip(String imgUrlZip) {
		this.imgUrlZip = imgUrlZip;
	}
	/**
	 * 获取是否同步(1同步 2不同步)
	 */
	public String getSyncFlg() {
		// syncFlg is a String while shareFlg and shieldFlg are Integers, so the sync flag compares
		// with "1" and the others with 1.
		return syncFlg;
	}
	/**
	 * 设置是否同步(1同步 2不同步)
	 */
	public void setSyncFlg(String syncFlg) {
		this.syncFlg = syncFlg;
	}
	/**
	 * 获取简介
	 */
	public String getIntroduce() {
		return introduce;
	}
	/**
	 * 设置简介
	 */
	public void setIntroduce(String introduce) {
		this.introduce = introduce;
	}
	/**
	 * 获取创建、传唱人ID
	 */
	public String getAuthorId() {
		return authorId;
	}
	/**
	 * 设置创建、传唱人ID
	 */
	public void setAuthorId(String authorId) {
		this.authorId = authorId;
	}
	/**
	 * 获取创建或者传唱人ID类型1用户(mid)2管理员
	 */
	public Integer getAuthorType() {
		return authorType;
	}
	/**
	 * 设置创建或者传唱人ID类型1用户(mid)2管理员
	 */
	public void setAuthorType(Integer authorType) {
		this.authorType = authorType;
	}
	/**
	 * 获取作者关联（0上传/1创建/2喜欢）
	 */
	public Character getAuthorRelation() {
		// A Character: comparing it with == to the int 1 tests the char code, so '1' equals 49,
		// not 1.
		return authorRelation;
	}
	/**
	 * 设置作者关联（0上传/1创建/2喜欢）
	 */
	public void setAuthorRelation(Character authorRelation) {
		this.authorRelation = authorRelation;
	}
	/**
	 * 获取点击量(非基数)
	 */
	public Integer getClickValue() {
		// Each measure keeps its count and its base in separate fields with separate setters;
		// setting clickValue to 3 leaves clickBaseValue unchanged.
		return clickValue;
	}
	/**
	 * 设置点击量(非基数)
	 */
	public void setClickValue(Integer clickValue) {
		this.clickValue = clickValue;
	}
	/**
	 * 获取点击量基数
	 */
	public Integer getClickBaseValue() {
		return clickBaseValue;
	}
	/**
	 * 设置点击量基数
	 */
	public void setClickBaseValue(Integer clickBaseValue) {
		this.clickBaseValue = clickBaseValue;
	}
	/**
	 * 获取收藏联(非基数)
	 */
	public Integer getCollectionValue() {
		return collectionValue;
	}
	/**
	 * 设置收藏联(非基数)
	 */
	public void setCollectionValue(Integer collectionValue) {
		this.collectionValue = collectionValue;
	}
	/**
	 * 获取收藏量基数
	 */
	public Integer getCollectionBaseValue() {
		return collectionBaseValue;
	}
	/**
	 * 设置收藏量基数
	 */
	public void setCollectionBaseValue(Integer collectionBaseValue) {
		this.collectionBaseValue = collectionBaseValue;
	}
	/**
	 * 获取搜索量(非基数)
	 */
	public Integer getSearchValue() {
		return searchValue;
	}
	/**
	 * 设置搜索量(非基数)
	 */
	public void setSearchValue(Integer searchValue) {
		this.searchValue = searchValue;
	}
	/**
	 * 获取搜索量基数
	 */
	public Integer getSearchBaseValue() {
		return searchBaseValue;
	}
	/**
	 * 设置搜索量基数
	 */
	public void setSearchBaseValue(Integer searchBaseValue) {
		this.searchBaseValue = searchBaseValue;
	}
	/**
	 * 获取推荐量(非基数)
	 */
	public Integer getRecommendValue() {
		return recommendValue;
	}
	/**
	 * 设置推荐量(非基数)
	 */
	public void setRecommendValue(Integer recommendValue) {
		this.recommendValue = recommendValue;
	}
	/**
	 * 获取推荐量基数
	 */
	public Integer getRecommendBaseValue() {
		return recommendBaseValue;
	}
	/**
	 * 设置推荐量基数
	 */
	public void setRecommendBaseValue(Integer recommendBaseValue) {
		this.recommendBaseValue = recommendBaseValue;
	}
	/**
	 * 获取分享量(非基数)
	 */
	public Integer getShareValue() {
		return shareValue;
	}
	/**
	 * 设置分享量(非基数)
	 */
	public void setShareValue(Integer shareValue) {
		this.shareValue = shareValue;
	}
	/**
	 * 获取分享量基数
	 */
	public Integer getShareBaseValue() {
		return shareBaseValue;
	}
	/**
	 * 设置分享量基数
	 */
	public void setShareBaseValue(Integer shareBaseValue) {
		this.shareBaseValue = shareBaseValue;
	}
	/**
	 * 获取1显示2隐藏
	 */
	public Integer getState() {
		return state;
	}
	/**
	 * 设置1显示2隐藏
	 */
	public void setState(Integer state) {
		this.state = state;
	}
	/**
	 * 获取1有效2无效	
	 */
	public Integer getShareFlg() {
		// shareFlg and shieldFlg use the same style of code but are independent; setting one never
		// changes the other.
		return shareFlg;
	}
	/**
	 * 设置1有效2无效	
	 */
	public void setShareFlg(Integer shareFlg) {
		this.shareFlg = shareFlg;
	}
	/**
	 * 获取1有效2无效
	 */
	public Integer getShieldFlg() {
		return shieldFlg;
	}
	/**
	 * 设置1有效2无效
	 */
	public void setShieldFlg(Integer shieldFlg) {
		this.shieldFlg = shieldFlg;
	}
	/**
	 * 获取修改、上传历史
	 */
	public String getCause() {
		return cause;
	}
	/**
	 * 设置修改、上传历史
	 */
	public void setCause(String cause) {
		this.cause = cause;
	}
	/**
	 * 获取歌单内商品数量
	 */
	public Integer getMusicNum() {
		// musicNum is stored as given; the class holds no list of songs, so it is not recounted
		// here.
		return musicNum;
	}
	/**
	 * 设置歌单内商品数量
	 */
	public void setMusicNum(Integer musicNum) {
		this.musicNum = musicNum;
	}
	/**
	 * 获取发表日期
	 */
	public Date getPublishDate() {
		return publishDate;
	}
	/**
	 * 设置发表日期
	 */
	public void setPublishDate(Date publishDate) {
		// publishDate, imgUpdateDate, updateDate and createDate are each set on their own and none
		// is filled from another, so setting the image time leaves updateDate as it was.
		this.publishDate = publishDate;
	}
	/**
	 * 获取图片更新时间
	 */
	public Date getImgUpdateDate() {
		return imgUpdateDate;
	}
	/**
	 * 设置图片更新时间
	 */
	public void setImgUpdateDate(Date imgUpdateDate) {
		this.imgUpdateDate = imgUpdateDate;
	}
	/**
	 * 获取修改时间
	 */
	public Date getUpdateDate() {
		// Returns the Date object itself, not a copy, so edits to it reach this instance.
		return updateDate;
	}
	/**
	 * 设置修改时间
	 */
	public void setUpdateDate(Date updateDate) {
		this.updateDate = updateDate;
	}
	/**
	 * 获取创建时间
	 */
	public Date getCreateDate() {
		return createDate;
	}
	/**
	 * 设置创建时间
	 */
	public void setCreateDate(Date createDate) {
		// Nothing sets a creation time by default, so a new instance returns null here until this
		// runs.
		this.createDate = createDate;
	}
	
	
}
