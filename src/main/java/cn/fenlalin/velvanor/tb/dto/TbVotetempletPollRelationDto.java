/*
 * Holds one record of integer counters tied to a music id and a key, as a serializable data object
 * with plain getters and setters. Every field starts null, and each accessor reads or writes
 * exactly one field, so nothing here keeps the counters consistent with each other; callers decide
 * which fields are filled. Most counters come in pairs of a value and a matching base value, and
 * poll sits beside basePoll and endPoll, but no method here combines, compares or checks them.
 */
package cn.fenlalin.velvanor.tb.dto;

import java.io.Serializable;
import java.util.Date;

public class TbVotetempletPollRelationDto implements Serializable {
    /**
     * Java serialization compares this fixed number with the one in a stream; if they match,
     * fields added later are left at their defaults and removed ones are skipped, so changing the
     * field list alone does not stop old streams from loading.
     */
    private static final long serialVersionUID = 1L;
    
    /**
     * Every numeric field is a boxed Integer, so null is a valid state meaning unset; unboxing a
     * null one into an int, for example in getPoll() + 1, throws NullPointerException.
     */
    private Integer id;
    /**
     * musicId and key are Strings, unlike the Integer id, and no format or non-empty check is done
     * on them here.
     */
    private String musicId;
    private String key;
    /**
     * The three poll figures are kept side by side and set independently; setting poll to 10
     * leaves basePoll and endPoll as they were, null or not.
     */
    private Integer poll;
    private Integer basePoll;
    private Integer endPoll;
    /**
     * Each Num or Value counter has its own Base partner, such as flowerNum with flowerBaseNum;
     * the class stores both and never derives one from the other.
     */
    private Integer flowerBaseNum;
    private Integer flowerNum;
    private Integer kissBaseNum;
    private Integer kissNum;
    private Integer hadaBaseNum;
    private Integer hadaNum;
    private Integer clickValue;
    private Integer clickBaseValue;
    private Integer collectionValue;
    private Integer collectionBaseValue;
    private Integer searchValue;
    private Integer searchBaseValue;
    private Integer recommendValue;
    private Integer recommendBaseValue;
    private Integer shareValue;
    private Integer shareBaseValue;
    private Integer downloadValue;
    private Integer downloadBaseValue;
    private Integer ringValue;
    private Integer ringBaseValue;
    private Integer effectiveplayValue;
    private Integer effectiveplayBaseValue;
    /**
     * Plain Integer with no ordering rule applied here, so two records may carry the same sort
     * value.
     */
    private Integer sort;
    /**
     * Single-character flags; any char or null is accepted, and the class defines no allowed set.
     */
    private Character recommendState;
    private Character sts;
    /**
     * These are mutable java.util.Date objects; getUpdateDate and getCreateDate return the same
     * object that was stored, so changing it through the returned reference changes this record
     * too. Nothing here sets them automatically.
     */
    private Date updateDate;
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

    public void setKey(String key) {
        this.key = key;
    }

    public Integer getPoll() {
        return poll;
    }

    /**
     * A null argument is stored as is; setters never default or validate, so a setter call can
     * clear a counter that was previously filled.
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

    public void setSort(Integer sort) {
        this.sort = sort;
    }

    public Character getRecommendState() {
        return recommendState;
    }

    public void setRecommendState(Character recommendState) {
        this.recommendState = recommendState;
    }

    public Character getSts() {
        return sts;
    }

    public void setSts(Character sts) {
        this.sts = sts;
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
