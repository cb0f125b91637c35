/*
 * Holds one song's publishing record: its ids, names in two scripts, artwork, two lyric texts,
 * per-carrier file ids, counters, credits, audio links by quality, status codes and dates. There
 * is no logic here, only private fields with a plain getter and setter for each, so whatever loads
 * or saves a song sets and reads these values directly. Every field is a reference or boxed type,
 * so each starts as null and stays null until a setter is called. Most counters come in pairs of a
 * live value and a base value, and the class never combines them.
 */
package cn.fenlalin.velvanor.tb.entity;

import java.io.Serializable;
import java.util.Date;

/**
 * Entity.
 * 描述：歌曲信息
 */
public class TbMusicPublish implements Serializable{
    /**
     * A fixed serialVersionUID keeps serialized instances compatible when fields are added or
     * removed; a field missing from an older stream is read back as null.
     */
    private static final long serialVersionUID=1L;
    //音乐ID
    private String musicId;
    //音乐名称
    private String musicName;
    //藏语歌曲名称
    private String musicNameTib;
    //拼音首写 首写
    private Character initial;
    //图片
    private String image;
    //图片缩略图
    private String imageZip;
    //歌词 中文
    private String lrcCh;
    //歌词 藏语
    private String lrcTib;
    //视频
    private String videoId;
    //音乐文件ID 联通
    private String unicomId;
    //音乐文件ID 移动 (和通ID号)
    private String mobileId;
    //电信
    private String telecomId;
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
    //歌手信息
    private String singerInfo;
    //来源 自是通自上传、1是同步前嗒嗒 2自同步前嘚吧
    private Integer musicSource;
    //授权关系1、授权; 2、非授权
    private Integer copyrightType;
    //专辑id
    private String labelId;
    //专辑名称
    private String labelName;
    //作者id(上传音乐的id)
    private String authorId;
    //歌曲状态1:正常 2:删除 3:屏蔽 4待审核
    private Integer state;
    //同步标识位(条件查询 大数据) 0:不同步; 1:同步
    private Character syncFlg;
    //音乐等级D：普通（标清，流畅），C：高等（高清^，流畅^），B：音质（高清，流畅），A超音质(高清^，高清^)
    private Integer level;
    //歌曲简介
    private String intro;
    //品质 128矢量
    private String musicUrl128;
    //品质 192高清
    private String musicUrl192;
    //品质 320超清
    private String musicUrl320;
    //品质 RAW 无损
    private String musicUrlLossless;
    //语言Id
    private Integer languageId;
    //语言
    private String languageName;

    //演唱者id
    private String singerId;
    //演唱者
    private String singerName;

    //词作者id
    private String wordAuthorId;
    //词作者
    private String wordAuthorName;

    //曲作者id
    private String songAuthorId;
    //曲作者
    private String songAuthorName;

    //曲风id
    private String styleId;
    //曲风
    private String styleName;

    //更新日期
    private Date updateDate;
    //新增时间
    private Date createDate;
    /**
     * The issue date is independent of createDate and updateDate; nothing here derives one from
     * another, so each must be set on its own.
     */
    private Date issueDate;//发行时间
    /**
     * 有效播放数
     */
    private Integer effectiveplayValue;
    /**
     * Setter And Getter
     */
    public String getMusicId() {
        // Getters return the stored field as is, with no default, so a value that was never set
        // comes back as null.
        return musicId;
    }

    /**
     * Setters do no checking: null, an empty string or any other value is stored unchanged, and
     * null clears the field.
     */
    public void setMusicId(String musicId) {
        this.musicId = musicId;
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

    /**
     * The initial is a single boxed Character, not a String; a caller building it from a name must
     * pick one char, and it is null until set.
     */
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

    /**
     * The three carrier file ids are separate fields with no link between them, so any of them may
     * be null while the others are set.
     */
    public String getUnicomId() {
        return unicomId;
    }

    public void setUnicomId(String unicomId) {
        this.unicomId = unicomId;
    }

    public String getMobileId() {
        return mobileId;
    }

    public void setMobileId(String mobileId) {
        this.mobileId = mobileId;
    }

    public String getTelecomId() {
        return telecomId;
    }

    public void setTelecomId(String telecomId) {
        this.telecomId = telecomId;
    }

    /**
     * The live count and its base count (clickBaseValue) are kept apart and never summed here. A
     * caller that adds them must handle null first: 120 plus an unset base throws
     * NullPointerException when the null Integer is unboxed.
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

    /**
     * Collection, search, recommend, share, download and ring counters follow the same pattern as
     * clicks: one live and one base field, each nullable and each set on its own.
     */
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

    public String getSingerInfo() {
        return singerInfo;
    }

    public void setSingerInfo(String singerInfo) {
        this.singerInfo = singerInfo;
    }

    /**
     * The source codes listed in the field comment are not checked; the setter accepts any
     * Integer, including null.
     */
    public Integer getMusicSource() {
        return musicSource;
    }

    public void setMusicSource(Integer musicSource) {
        this.musicSource = musicSource;
    }

    public String getAuthorId() {
        return authorId;
    }

    public void setAuthorId(String authorId) {
        this.authorId = authorId;
    }

    /**
     * The status is a bare Integer with no enum or range check, so a value outside the listed
     * codes is stored as readily as a valid one.
     */
    public Integer getState() {
        return state;
    }

    public void setState(Integer state) {
        this.state = state;
    }

    /**
     * The sync flag is a Character, unlike the Integer status, so comparisons must use char values
     * or a Character, not an Integer.
     */
    public Character getSyncFlg() {
        return syncFlg;
    }

    public void setSyncFlg(Character syncFlg) {
        this.syncFlg = syncFlg;
    }

    public Integer getLevel() {
        return level;
    }

    public void setLevel(Integer level) {
        this.level = level;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    /**
     * The four quality links are independent; any subset may be null, and no getter falls back to
     * another quality when its own link is missing.
     */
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

    /**
     * Each id and name pair (language, singer, lyricist, composer, style, album) is stored as two
     * separate fields; setting one never updates the other, so callers must keep them consistent.
     */
    public Integer getLanguageId() {
        return languageId;
    }

    public void setLanguageId(Integer languageId) {
        this.languageId = languageId;
    }

    public String getLanguageName() {
        return languageName;
    }

    public void setLanguageName(String languageName) {
        this.languageName = languageName;
    }

    public String getSingerId() {
        return singerId;
    }

    public void setSingerId(String singerId) {
        this.singerId = singerId;
    }

    public String getSingerName() {
        return singerName;
    }

    public void setSingerName(String singerName) {
        this.singerName = singerName;
    }

    public String getWordAuthorId() {
        return wordAuthorId;
    }

    public void setWordAuthorId(String wordAuthorId) {
        this.wordAuthorId = wordAuthorId;
    }

    public String getWordAuthorName() {
        return wordAuthorName;
    }

    public void setWordAuthorName(String wordAuthorName) {
        this.wordAuthorName = wordAuthorName;
    }

    public String getSongAuthorId() {
        return songAuthorId;
    }

    public void setSongAuthorId(String songAuthorId) {
        this.songAuthorId = songAuthorId;
    }

    public String getSongAuthorName() {
        return songAuthorName;
    }

    public void setSongAuthorName(String songAuthorName) {
        this.songAuthorName = songAuthorName;
    }

    public String getStyleId() {
        return styleId;
    }

    public void setStyleId(String styleId) {
        this.styleId = styleId;
    }

    public String getStyleName() {
        return styleName;
    }

    public void setStyleName(String styleName) {
        this.styleName = styleName;
    }

    public String getLabelId() {
        return labelId;
    }

    public void setLabelId(String labelId) {
        this.labelId = labelId;
    }

    public String getLabelName() {
        return labelName;
    }

    public void setLabelName(String labelName) {
        this.labelName = labelName;
    }

    public Integer getCopyrightType() {
        return copyrightType;
    }

    public void setCopyrightType(Integer copyrightType) {
        this.copyrightType = copyrightType;
    }

    /**
     * Date getters hand back the entity's own Date object, so mutating the returned value changes
     * the stored date too.
     */
    public Date getUpdateDate() {
        return updateDate;
    }

    /**
     * Date setters keep the caller's reference rather than a copy, so later changes to that Date
     * object show through this entity.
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

    /**
     * Effective plays have a live count only here; unlike the other counters there is no base
     * field for it in this class.
     */
    public Integer getEffectiveplayValue() {
        return effectiveplayValue;
    }

    public void setEffectiveplayValue(Integer effectiveplayValue) {
        this.effectiveplayValue = effectiveplayValue;
    }
}
