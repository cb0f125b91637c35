/*
 * Holds one row of the ranking poll relation table as a serializable bean that links a music id
 * and a key to a total poll value and a set of counters. Most counters come in pairs: a recorded
 * value and a separate base value. This holds for the flower, kiss and hada counts and for clicks,
 * collections, searches, recommendations, shares, downloads, rings and effective plays. The class
 * only stores what callers set; it forms no totals, checks no ranges and keeps no link between a
 * value and its base. Every instance field is a wrapper or reference type, so an unset field reads
 * back as null, and no call order is required.
 */
package cn.fenlalin.velvanor.tb.dto;

import java.io.Serializable;
import java.util.Date;

/**
 * TB_RANKLIST_POLL_RELATION_D映射的实体对象
 */
public class TbRanklistPollRelationDto implements Serializable {

    /**
     * The explicit value keeps the stream identifier from being computed from the class shape; a
     * serialized copy written under a different value is rejected with InvalidClassException when
     * read back.
     */
    private static final long serialVersionUID = 1L;

	/**
	 * ID int
	 */
	private Integer id;
	/**
	 * 商品ID varchar
	 */
	private String musicId;
	/**
	 * 关键字（排行榜分省为唯一） varchar
	 */
	private String key;
	/**
	 * 总评分 int
	 */
	private Integer poll;
	/**
	 * 总评分基数 int
	 */
	private Integer basePoll;
	/**
	 * 总评分截至日期 int
	 */
	private Integer endPoll;
	/**
	 * 赠送鲜花基数 int
	 */
	private Integer flowerBaseNum;
	/**
	 * 赠送鲜花数量 int
	 */
	private Integer flowerNum;
	/**
	 * 赠送唇印基数 int
	 */
	private Integer kissBaseNum;
	/**
	 * 赠送唇印数量 int
	 */
	private Integer kissNum;
	/**
	 * 点赠基数 int
	 */
	private Integer hadaBaseNum;
	/**
	 * 点赠数量 int
	 */
	private Integer hadaNum;
	/**
	 * 点击量(非基数) int
	 */
	private Integer clickValue;
	/**
	 * 点击量基数 int
	 */
	private Integer clickBaseValue;
	/**
	 * 收藏量(非基数) int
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
	 * 下载量(非基数) int
	 */
	private Integer downloadValue;
	/**
	 * 下载量基数 int
	 */
	private Integer downloadBaseValue;
	/**
	 * 设铃量(非基数) int
	 */
	private Integer ringValue;
	/**
	 * 设铃量基数 int
	 */
	private Integer ringBaseValue;
	/**
	 * 有效播放量(非基数) int
	 */
	private Integer effectiveplayValue;
	/**
	 * 有效播放量基数 int
	 */
	private Integer effectiveplayBaseValue;
	/**
	 * 记录状态1有效2无效 char
	 */
	private Character sts;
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
		// Returns null, not 0, for an object whose id was never set, because the field is an
		// Integer wrapper; unboxing that result into an int throws NullPointerException.
		return id;
	}
	/**
	 * 设置ID
	 */
	public void setId(Integer id) {
		this.id = id;
	}
	/**
	 * 获取商品ID
	 */
	public String getMusicId() {
		// The music id is a String, so it is kept and compared as text; nothing here trims it or
		// checks its format.
		return musicId;
	}
	/**
	 * 设置商品ID
	 */
	public void setMusicId(String musicId) {
		this.musicId = musicId;
	}
	/**
	 * 获取关键字（排行榜分省为唯一）
	 */
	public String getKey() {
		// Returns the key exactly as set; the per-province uniqueness named in the field comment
		// is not enforced by this class, so two instances may hold the same key.
		return key;
	}
	/**
	 * 设置关键字（排行榜分省为唯一）
	 */
	public void setKey(String key) {
		this.key = key;
	}
	/**
	 * 获取总评分
	 */
	public Integer getPoll() {
		// The total poll value is held on its own and is not recalculated from the click, share or
		// other counters, so changing one of those leaves this value unchanged.
		return poll;
	}
	/**
	 * 设置总评分
	 */
	public void setPoll(Integer poll) {
		this.poll = poll;
	}
	/**
	 * 获取总评分基数
	 */
	public Integer getBasePoll() {
		// The base and the total are independent fields: setting poll to 10 and basePoll to 5
		// reads back as 10 and 5, with no sum formed here.
		return basePoll;
	}
	/**
	 * 设置总评分基数
	 */
	public void setBasePoll(Integer basePoll) {
		this.basePoll = basePoll;
	}
	/**
	 * 获取总评分截至日期
	 */
	public Integer getEndPoll() {
		// Returned as the stored Integer, null if never set; no conversion to a date takes place
		// in this class.
		return endPoll;
	}
	/**
	 * 设置总评分截至日期
	 */
	public void setEndPoll(Integer endPoll) {
		this.endPoll = endPoll;
	}
	/**
	 * 获取赠送鲜花基数
	 */
	public Integer getFlowerBaseNum() {
		return flowerBaseNum;
	}
	/**
	 * 设置赠送鲜花基数
	 */
	public void setFlowerBaseNum(Integer flowerBaseNum) {
		this.flowerBaseNum = flowerBaseNum;
	}
	/**
	 * 获取赠送鲜花数量
	 */
	public Integer getFlowerNum() {
		return flowerNum;
	}
	/**
	 * 设置赠送鲜花数量
	 */
	public void setFlowerNum(Integer flowerNum) {
		// Any Integer is accepted, including null or a negative number; the count and its base in
		// flowerBaseNum are written by separate setters.
		this.flowerNum = flowerNum;
	}
	/**
	 * 获取赠送唇印基数
	 */
	public Integer getKissBaseNum() {
		return kissBaseNum;
	}
	/**
	 * 设置赠送唇印基数
	 */
	public void setKissBaseNum(Integer kissBaseNum) {
		this.kissBaseNum = kissBaseNum;
	}
	/**
	 * 获取赠送唇印数量
	 */
	public Integer getKissNum() {
		return kissNum;
	}
	/**
	 * 设置赠送唇印数量
	 */
	public void setKissNum(Integer kissNum) {
		this.kissNum = kissNum;
	}
	/**
	 * 获取点赠基数
	 */
	public Integer getHadaBaseNum() {
		return hadaBaseNum;
	}
	/**
	 * 设置点赠基数
	 */
	public void setHadaBaseNum(Integer hadaBaseNum) {
		this.hadaBaseNum = hadaBaseNum;
	}
	/**
	 * 获取点赠数量
	 */
	public Integer getHadaNum() {
		return hadaNum;
	}
	/**
	 * 设置点赠数量
	 */
	public void setHadaNum(Integer hadaNum) {
		this.hadaNum = hadaNum;
	}
	/**
	 * 获取点击量(非基数)
	 */
	public Integer getClickValue() {
		// This getter and the rest down to the effective play pair follow one pattern: each
		// measure has a value field and a base field, written by separate setters, and neither
		// setter touches the other.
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
	 * 获取收藏量(非基数)
	 */
	public Integer getCollectionValue() {
		return collectionValue;
	}
	/**
	 * 设置收藏量(非基数)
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
	 * 获取下载量(非基数)
	 */
	public Integer getDownloadValue() {
		return downloadValue;
	}
	/**
	 * 设置下载量(非基数)
	 */
	public void setDownloadValue(Integer downloadValue) {
		// Setting a download count does not adjust ringValue or any other counter; each setter
		// writes exactly one field.
		this.downloadValue = downloadValue;
	}
	/**
	 * 获取下载量基数
	 */
	public Integer getDownloadBaseValue() {
		return downloadBaseValue;
	}
	/**
	 * 设置下载量基数
	 */
	public void setDownloadBaseValue(Integer downloadBaseValue) {
		this.downloadBaseValue = downloadBaseValue;
	}
	/**
	 * 获取设铃量(非基数)
	 */
	public Integer getRingValue() {
		return ringValue;
	}
	/**
	 * 设置设铃量(非基数)
	 */
	public void setRingValue(Integer ringValue) {
		this.ringValue = ringValue;
	}
	/**
	 * 获取设铃量基数
	 */
	public Integer getRingBaseValue() {
		return ringBaseValue;
	}
	/**
	 * 设置设铃量基数
	 */
	public void setRingBaseValue(Integer ringBaseValue) {
		this.ringBaseValue = ringBaseValue;
	}
	/**
	 * 获取有效播放量(非基数)
	 */
	public Integer getEffectiveplayValue() {
		return effectiveplayValue;
	}
	/**
	 * 设置有效播放量(非基数)
	 */
	public void setEffectiveplayValue(Integer effectiveplayValue) {
		this.effectiveplayValue = effectiveplayValue;
	}
	/**
	 * 获取有效播放量基数
	 */
	public Integer getEffectiveplayBaseValue() {
		return effectiveplayBaseValue;
	}
	/**
	 * 设置有效播放量基数
	 */
	public void setEffectiveplayBaseValue(Integer effectiveplayBaseValue) {
		this.effectiveplayBaseValue = effectiveplayBaseValue;
	}
	/**
	 * 获取记录状态1有效2无效
	 */
	public Character getSts() {
		// Returns a boxed Character, so a record whose status was never set gives null; comparing
		// that with == against a char literal unboxes it and throws NullPointerException.
		return sts;
	}
	/**
	 * 设置记录状态1有效2无效
	 */
	public void setSts(Character sts) {
		// Any Character is stored, including null; the listed status codes are not checked here.
		this.sts = sts;
	}
	/**
	 * 获取修改时间
	 */
	public Date getUpdateDate() {
		// Returns the stored Date object itself, not a copy, so a caller that changes it changes
		// this object's value too.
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
		// The creation time is kept as set and is not filled in when the object is built, so a new
		// instance starts with null here.
		this.createDate = createDate;
	}
	
}
