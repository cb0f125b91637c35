/*
 * Holds one relation row as a serializable bean with only getters and setters. Besides id, musicId
 * and key, it carries three team number fields (poll, basePoll, endPoll), three gift counts each
 * with a base counterpart, and eight counter kinds each split into real and base values. Every
 * instance field is an object type, so the implicit constructor leaves them all null. Nothing in
 * the class adds base values to real ones or checks any order among the poll fields.
 */
package cn.fenlalin.velvanor.tb.entity;

import java.io.Serializable;
import java.util.Date;

/**
 * @ClassName:TbVotetempletPollRelation
 * @Description:模板队伍关系表
 */
public class TbVotetempletPollRelation implements Serializable {

	/**
	 * A fixed serial version lets Java serialization read streams written before fields were added
	 * or removed; absent fields deserialize as null.
	 */
	private static final long serialVersionUID = 1L;
	
	/*
	 * 主键ID
     */
	private Integer id;
	/*
	 * 歌曲编号
     */
	private String musicId;
	
	/*
	 * 活动编号
     */
	private String key;
	/*
	 * 队伍编号
     */
	private Integer poll;
	
	/*
	 * 基础队伍编号
     */
	private Integer basePoll;
	
	/*
	 * 结束队伍编号
     */
	private Integer endPoll;
	
	/*
	 * 基础鲜花数
     */
	private Integer flowerBaseNum;
	
	/*
	 * 鲜花数
     */
	private Integer flowerNum;
	
	/*
	 * 基础吻数
     */
	private Integer kissBaseNum;
	/*
	 * 吻数
     */
	private Integer kissNum;
	/*
	 * 基础哈达数
     */
	private Integer hadaBaseNum;
	/*
	 * 哈达数
     */
	private Integer hadaNum;
	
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
	 * 下载数（真实）
	 */
	private Integer downloadValue;

	/**
	 * 下载数（虚拟）
	 */
	private Integer downloadBaseValue;
	/*
	 * 设铃声数（真实）
	 */
	private Integer ringValue;

	/**
	 * 设铃声数（虚拟）
	 */
	private Integer ringBaseValue;
	
	/*
	 * 有效播放数（真实）
	 */
	private Integer effectiveplayValue;

	/**
	 * 有效播放数（虚拟）
	 */
	private Integer effectiveplayBaseValue;
	
	
	/*
	 * 排序
     */
	private Integer sort;
	
	/*
	 * 推荐标识
     */
	private Character recommendState;
	
	/*
	 * 状态
     */
	private Character sts;
	
	/*
	 * 更新日期
     */
	private Date updateDate;

	/*
	 *  创建日期
     */
	private Date createDate;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getMusicId() {
		return musicId;
	}

	public void setMusicId(String musicId) {
		this.musicId = musicId;
	}

	public String getKey() {
		return key;
	}

	/**
	 * Stored as given, with no trimming, format check or null check.
	 */
	public void setKey(String key) {
		this.key = key;
	}

	public Integer getPoll() {
		return poll;
	}

	/**
	 * poll, basePoll and endPoll are set independently; setting one never changes the others, so
	 * keeping them consistent is left to the caller.
	 */
	public void setPoll(Integer poll) {
		this.poll = poll;
	}

	public Integer getBasePoll() {
		return basePoll;
	}

	public void setBasePoll(Integer basePoll) {
		this.basePoll = basePoll;
	}

	public Integer getEndPoll() {
		return endPoll;
	}

	public void setEndPoll(Integer endPoll) {
		this.endPoll = endPoll;
	}

	public Integer getFlowerBaseNum() {
		return flowerBaseNum;
	}

	/**
	 * Base and real flower counts are separate fields; base 10 with real 3 makes 13 only if the
	 * caller adds them. The kiss and hada pairs work the same way.
	 */
	public void setFlowerBaseNum(Integer flowerBaseNum) {
		this.flowerBaseNum = flowerBaseNum;
	}

	public Integer getFlowerNum() {
		return flowerNum;
	}

	public void setFlowerNum(Integer flowerNum) {
		this.flowerNum = flowerNum;
	}

	public Integer getKissBaseNum() {
		return kissBaseNum;
	}

	public void setKissBaseNum(Integer kissBaseNum) {
		this.kissBaseNum = kissBaseNum;
	}

	public Integer getKissNum() {
		return kissNum;
	}

	public void setKissNum(Integer kissNum) {
		this.kissNum = kissNum;
	}

	public Integer getHadaBaseNum() {
		return hadaBaseNum;
	}

	public void setHadaBaseNum(Integer hadaBaseNum) {
		this.hadaBaseNum = hadaBaseNum;
	}

	public Integer getHadaNum() {
		return hadaNum;
	}

	public void setHadaNum(Integer hadaNum) {
		this.hadaNum = hadaNum;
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

	public Integer getDownloadValue() {
		return downloadValue;
	}

	public void setDownloadValue(Integer downloadValue) {
		this.downloadValue = downloadValue;
	}

	public Integer getDownloadBaseValue() {
		return downloadBaseValue;
	}

	public void setDownloadBaseValue(Integer downloadBaseValue) {
		this.downloadBaseValue = downloadBaseValue;
	}

	public Integer getRingValue() {
		return ringValue;
	}

	public void setRingValue(Integer ringValue) {
		this.ringValue = ringValue;
	}

	public Integer getRingBaseValue() {
		return ringBaseValue;
	}

	public void setRingBaseValue(Integer ringBaseValue) {
		this.ringBaseValue = ringBaseValue;
	}

	/**
	 * Returns the real effective-play count alone, possibly null; unboxing it into an int or doing
	 * arithmetic on it throws NullPointerException when it is unset.
	 */
	public Integer getEffectiveplayValue() {
		return effectiveplayValue;
	}

	public void setEffectiveplayValue(Integer effectiveplayValue) {
		this.effectiveplayValue = effectiveplayValue;
	}

	public Integer getEffectiveplayBaseValue() {
		return effectiveplayBaseValue;
	}

	public void setEffectiveplayBaseValue(Integer effectiveplayBaseValue) {
		this.effectiveplayBaseValue = effectiveplayBaseValue;
	}

	public Integer getSort() {
		return sort;
	}

	/**
	 * Any Integer is accepted, including null; the class never compares sort values, so two rows
	 * with equal sort values are not detected here.
	 */
	public void setSort(Integer sort) {
		this.sort = sort;
	}

	public Character getRecommendState() {
		return recommendState;
	}

	/**
	 * A boxed Character kept apart from recommendValue and recommendBaseValue; setting this flag
	 * does not touch those counters, and it may be null.
	 */
	public void setRecommendState(Character recommendState) {
		this.recommendState = recommendState;
	}

	public Character getSts() {
		return sts;
	}

	/**
	 * Null is allowed and differs from every status character; an == test against a char literal
	 * unboxes it and throws when it is unset.
	 */
	public void setSts(Character sts) {
		this.sts = sts;
	}

	public Date getUpdateDate() {
		return updateDate;
	}

	/**
	 * Keeps the caller's Date object itself, so mutating that object later alters this row;
	 * setCreateDate stores its argument the same way.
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
