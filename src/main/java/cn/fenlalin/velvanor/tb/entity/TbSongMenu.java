/*
 * Holds one playlist record as a mutable bean with a getter and a setter per field and no other
 * behaviour. All instance fields are object types that the empty constructor leaves null, so any
 * flag or counter may be null when read. Five counter kinds each keep a real and a base value,
 * which the class stores separately and never sums. Status is spread over state, shareFlg,
 * shieldFlg and a free-text cause, with no rule among them enforced here. Four Date fields record
 * publication, image change, last update and creation.
 */
package cn.fenlalin.velvanor.tb.entity;

import java.io.Serializable;
import java.util.Date;

/**
 * @ClassName:TbSongMenu
 * @Description:歌单数据表
 */
public class TbSongMenu implements Serializable {

	/**
	 * A fixed serial version keeps serialized records readable across field changes; fields
	 * missing from an older stream deserialize as null.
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
	 * 歌单人和用户关系（1:创建者,0为非创建者）
	 */
	private Character authorRelation;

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
	 * 状态（1启用,0废弃）
	 */
	private Integer state;

	/*
	 * 分享标识（1分享,2为非分享）
	 */
	private Integer shareFlg;

	/*
	 * 屏蔽标识（1屏蔽,2为非屏蔽）
	 */
	private Integer shieldFlg;

	/**
	 * 废弃原因
	 */
	private String cause;

	/*
	 * 音乐数
	 */
	private Integer musicNum;

	/*
	 * 发布日期
	 */
	private Date publishDate;

	/*
	 * 图片最近更新时间
	 */
	private Date imgUpdateDate;

	/*
	 * 最近更新时间
	 */
	private Date updateDate;

	/*
	 * 创建日期
	 */
	private Date createDate;

	/**
	 * Assigns nothing, so a new record has every field null until the setters fill it.
	 */
	public TbSongMenu() {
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

	public Character getAuthorRelation() {
		return authorRelation;
	}

	/**
	 * Boxed Character: null is a third possible value beside '0' and '1', and an == test against a
	 * char literal throws NullPointerException when it is null.
	 */
	public void setAuthorRelation(Character authorRelation) {
		this.authorRelation = authorRelation;
	}

	/**
	 * Returns the real count alone; the base count is a separate field. With real 7 and base 50,
	 * the combined figure of 57 exists only if the caller computes it.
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

	public void setState(Integer state) {
		this.state = state;
	}

	public Integer getShareFlg() {
		return shareFlg;
	}

	/**
	 * Any Integer is stored unchanged, including null and codes other than the two noted on the
	 * field; a check such as getShareFlg() == 1 unboxes and throws when the flag is unset.
	 */
	public void setShareFlg(Integer shareFlg) {
		this.shareFlg = shareFlg;
	}

	public Integer getShieldFlg() {
		return shieldFlg;
	}

	/**
	 * Stored as given with no check against state or shareFlg, so any combination of flags can be
	 * set.
	 */
	public void setShieldFlg(Integer shieldFlg) {
		this.shieldFlg = shieldFlg;
	}

	public String getCause() {
		return cause;
	}

	public void setCause(String cause) {
		this.cause = cause;
	}

	public Integer getMusicNum() {
		return musicNum;
	}

	/**
	 * Stored as given; nothing here recounts songs, so the value stays whatever the caller last
	 * set.
	 */
	public void setMusicNum(Integer musicNum) {
		this.musicNum = musicNum;
	}

	public Date getPublishDate() {
		return publishDate;
	}

	public void setPublishDate(Date publishDate) {
		this.publishDate = publishDate;
	}

	public Date getImgUpdateDate() {
		return imgUpdateDate;
	}

	/**
	 * Independent of setImgUrl and setImgUrlZip: replacing either image leaves this date unchanged
	 * unless the caller also sets it.
	 */
	public void setImgUpdateDate(Date imgUpdateDate) {
		this.imgUpdateDate = imgUpdateDate;
	}

	public Date getUpdateDate() {
		return updateDate;
	}

	/**
	 * Keeps the caller's Date object rather than a copy, so mutating that object afterwards
	 * changes this record too; the other Date setters behave the same way.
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
