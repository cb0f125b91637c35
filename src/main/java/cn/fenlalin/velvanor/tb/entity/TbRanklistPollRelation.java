/*
 * Records one song's standing in a leaderboard category: it links a musicId to a category key and
 * stores poll counts, flower, kiss and hada vote counts, and the same live and base counter pairs
 * used on a song, plus an effective-play pair. Every metric is kept as separate fields that the
 * class never adds, compares or ranks, so any scoring is done by callers. The sts flag marks a row
 * as deleted or normal, and there are two timestamps. All fields are boxed or reference types and
 * start as null.
 */
package cn.fenlalin.velvanor.tb.entity;

import java.io.Serializable;
import java.util.Date;

/**
 * Entity.
 * 描述：新歌排行榜信息
 */
public class TbRanklistPollRelation implements Serializable{
    /**
     * A fixed serialVersionUID keeps serialized instances compatible when fields change; fields
     * missing from an older stream are read back as null.
     */
    private static final long serialVersionUID = 1L;
    /**
     * The numeric row id and the String musicId are separate fields; nothing here ties one to the
     * other or checks that either is set.
     */
    private Integer id;
    //歌曲id
    private String musicId;
    //歌曲分类 0 流行 1新歌; 2 电音''3 西藏; 4 古风''5 经典''6 网络
    private String key;
    /**
     * No code here relates poll, basePoll and endPoll; each is set and read on its own.
     */
    private Integer poll;
    private Integer basePoll;
    //实际播放数
    private Integer endPoll;
    //鲜花基础数
    private Integer flowerBaseNum;
    //鲜花数量（人为投票）
    private Integer flowerNum;
    //kiss基础数
    private Integer kissBaseNum;
    //kiss数量（人为投票）
    private Integer kissNum;
    //啊哒基础数
    private Integer hadaBaseNum;
    //啊哒数量（人为投票）
    private Integer hadaNum;

    //点击数
    private Integer clickValue;

    //基础点击数
    private Integer clickBaseValue;
    //收藏数
    private Integer collectionValue;

    //基础收藏数
    private Integer collectionBaseValue;
    //搜索数
    private Integer searchValue;
    //基础搜索数
    private Integer searchBaseValue;
    //推荐数
    private Integer recommendValue;
    //基础推荐数
    private Integer recommendBaseValue;

    //分享数
    private Integer shareValue;

    //基础分享数
    private Integer shareBaseValue;

    //下载数
    private Integer downloadValue;
    //基础下载数
    private Integer downloadBaseValue;
    //彩铃数
    private Integer ringValue;

    //基础彩铃数
    private Integer ringBaseValue;
    //有效播放数
    private Integer effectiveplayValue;
    //基础有效播放数
    private Integer effectiveplayBaseValue;
    //状态 1删除''0正常
    private Character sts;
    //更新时间
    private Date updateDate;
    //添加时间
    private Date createDate;

    /**
     * Setter And Getter
     */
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

    /**
     * The category key is a String, while TbRanklistInfo stores its category type as an Integer,
     * so matching a row to a leaderboard needs a conversion: the Integer 1 does not equal the
     * String "1".
     */
    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public Integer getPoll() {
        return poll;
    }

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

    /**
     * Each vote kind (flower, kiss, hada) has a base count and a manual count in separate fields.
     * A caller summing them must check for null first, since unboxing an unset Integer throws
     * NullPointerException.
     */
    public Integer getFlowerBaseNum() {
        return flowerBaseNum;
    }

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

    /**
     * These counter pairs repeat the fields of TbMusicPublish by name, but nothing in either class
     * copies values between them, so the two can hold different numbers for the same song.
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

    public Integer getEffectiveplayValue() {
        return effectiveplayValue;
    }

    public void setEffectiveplayValue(Integer effectiveplayValue) {
        this.effectiveplayValue = effectiveplayValue;
    }

    /**
     * Unlike TbMusicPublish, which has only the live effective-play count, this class also keeps a
     * base value for it.
     */
    public Integer getEffectiveplayBaseValue() {
        return effectiveplayBaseValue;
    }

    public void setEffectiveplayBaseValue(Integer effectiveplayBaseValue) {
        this.effectiveplayBaseValue = effectiveplayBaseValue;
    }

    /**
     * The status is a Character, not the Integer used for a song's state, so comparisons must use
     * char values or a Character.
     */
    public Character getSts() {
        return sts;
    }

    public void setSts(Character sts) {
        this.sts = sts;
    }

    /**
     * Date accessors share the stored object with the caller in both directions; mutating a
     * returned or passed-in Date changes this row.
     */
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
