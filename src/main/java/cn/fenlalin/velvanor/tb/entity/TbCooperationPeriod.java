/*
 * Describes one period belonging to a cooperation: ids, display text, several image and share
 * strings, a view time, video and music counts, a state, counter pairs and a cause text. It is a
 * serializable holder whose accessors each read or write one field with no checks. All fields
 * start null, and any relation among them, such as a value and its base value, is kept by callers.
 */
package cn.fenlalin.velvanor.tb.entity;

import java.io.Serializable;
import java.util.Date;

public class TbCooperationPeriod implements Serializable {

    /**
     * Fixed serialization version; Java compares it with the one in a stream, so stored objects
     * still load after fields change unless this number is changed.
     */
    private static final long serialVersionUID = 1L;
    
    /**
     * id, cooperationId, authorId and periodKey are separate boxed Integers that the class does
     * not link, so a cooperationId need not match any other record here, and unboxing a null one
     * throws NullPointerException.
     */
    private Integer id;
    private Integer cooperationId;
    private Integer authorId;
    private Integer periodKey;
    private String periodName;
    private String intro;
    /**
     * Image and URL fields are plain Strings with no format check; an empty string and null are
     * each stored as given.
     */
    private String iconImg;
    private String periodImg; 
    private String shareImg;
    private String shareUrl;
    /**
     * timeView is a mutable java.util.Date; the getter returns the stored object rather than a
     * copy, so changes made through it affect this record.
     */
    private Date timeView;
    /**
     * videoNum and musicNum are stored counts, not computed from any list here; each holds
     * whatever its setter last received.
     */
    private Integer videoNum;
    private Integer musicNum;
    /**
     * state is an Integer with no defined set of values in this class.
     */
    private Integer state;
    /**
     * Each counter pairs a Value with a BaseValue, such as clickValue with clickBaseValue; both
     * are set separately, and nothing here adds them together.
     */
    private Integer shareValue;
    private Integer shareBaseValue;
    private Integer collectionValue;
    private Integer collectionBaseValue;
    private Integer clickValue;
    private Integer clickBaseValue;
    /**
     * cause is free text, stored unchanged.
     */
    private String cause;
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

    public Integer getState() {
        return state;
    }

    public void setState(Integer state) {
        this.state = state;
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
