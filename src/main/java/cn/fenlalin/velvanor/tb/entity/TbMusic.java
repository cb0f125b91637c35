package cn.fenlalin.velvanor.tb.entity;

import java.io.Serializable;
import java.util.Date;

public class TbMusic implements Serializable {

    private static final long serialVersionUID = 1L;

    private Integer id;

    private String musicName;

    private String musicNameTib;

    /**
     * The four URL fields, one for each suffix 128, 192, 320 and Lossless, are independent
     * Strings; any of them may be null while others are set.
     */
    private String musicUrl128;

    private String musicUrl192;

    private String musicUrl320;

    private String musicUrlLossless;

    /**
     * initial is a single Character that the class does not derive from musicName, so it matches
     * the name only if a caller sets it to match.
     */
    private Character initial;

    /**
     * image and imageZip are separate Strings, and neither is computed from the other.
     */
    private String image;

    private String imageZip;

    /**
     * lrcCh and lrcTib are separate Strings set on their own; the class keeps no link between them
     * or to musicName.
     */
    private String lrcCh;

    /**
     * videoId is a String, unlike the Integer id, and is not checked against any record here.
     */
    private String videoId;

    private String intro;
    
    private String lrcTib;

    private Integer languageId;

    /**
     * singerInfo is a single String rather than a list, so whatever it holds is passed through
     * unchanged.
     */
    private String singerInfo;

    private Integer musicSource;

    private Integer state;

    private Integer level;

    /**
     * soldOut is a String, not a Boolean or Character, so any text, including an empty string, is
     * stored as given.
     */
    private String soldOut;

    private Integer copyrightType;

    /**
     * issueDate, updateDate and createDate are mutable java.util.Date objects; getters return the
     * stored instance, so changes made through a returned Date alter this record.
     */
    private Date issueDate;
    
    private Date updateDate;

    private Date createDate;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getMusicName() {
        return musicName;
    }

    public void setMusicName(String musicName) {
        this.musicName = musicName;
    }

    public String getMusicNameTib() {
        return musicNameTib;
    }

    public void setMusicNameTib(String musicNameTib) {
        this.musicNameTib = musicNameTib;
    }

    public String getMusicUrl128() {
        return musicUrl128;
    }

    public void setMusicUrl128(String musicUrl128) {
        this.musicUrl128 = musicUrl128;
    }

    public String getMusicUrl192() {
        return musicUrl192;
    }

    public void setMusicUrl192(String musicUrl192) {
        this.musicUrl192 = musicUrl192;
    }

    public String getMusicUrl320() {
        return musicUrl320;
    }

    public void setMusicUrl320(String musicUrl320) {
        this.musicUrl320 = musicUrl320;
    }

    public String getMusicUrlLossless() {
        return musicUrlLossless;
    }

    public void setMusicUrlLossless(String musicUrlLossless) {
        this.musicUrlLossless = musicUrlLossless;
    }

    public Character getInitial() {
        return initial;
    }

    public void setInitial(Character initial) {
        this.initial = initial;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getImageZip() {
        return imageZip;
    }

    public void setImageZip(String imageZip) {
        this.imageZip = imageZip;
    }

    public String getLrcCh() {
        return lrcCh;
    }

    public void setLrcCh(String lrcCh) {
        this.lrcCh = lrcCh;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public Integer getLanguageId() {
        return languageId;
    }

    public void setLanguageId(Integer languageId) {
        this.languageId = languageId;
    }

    public String getSingerInfo() {
        return singerInfo;
    }

    public void setSingerInfo(String singerInfo) {
        this.singerInfo = singerInfo;
    }

    public Integer getMusicSource() {
        return musicSource;
    }

    public void setMusicSource(Integer musicSource) {
        this.musicSource = musicSource;
    }

    public Integer getState() {
        return state;
    }

    public void setState(Integer state) {
        this.state = state;
    }

    public Integer getLevel() {
        return level;
    }

    public void setLevel(Integer level) {
        this.level = level;
    }

    public String getSoldOut() {
        return soldOut;
    }

    public void setSoldOut(String soldOut) {
        this.soldOut = soldOut;
    }

    public Integer getCopyrightType() {
        return copyrightType;
    }

    public void setCopyrightType(Integer copyrightType) {
        this.copyrightType = copyrightType;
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

    public String getLrcTib() {
        return lrcTib;
    }

    public void setLrcTib(String lrcTib) {
        this.lrcTib = lrcTib;
    }

    public Date getIssueDate() {
        return issueDate;
    }

    public void setIssueDate(Date issueDate) {
        this.issueDate = issueDate;
    }
    
}
