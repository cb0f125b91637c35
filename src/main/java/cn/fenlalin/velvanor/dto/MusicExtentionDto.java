package cn.fenlalin.velvanor.dto;

import java.io.Serializable;
import java.util.Date;

/**
 * Instances are mutable and have only the default constructor, so a new object holds 0, false or
 * null in every field until its setters are called.
 */
public class MusicExtentionDto implements Serializable{

	private static final long serialVersionUID = 1L;

	/**  id_primary key */
	private int id = 0;
	/**	Digital_id	*/
	private int digitalAlbumId = 0;
    /**	专辑内音乐正常情况的价格	*/
	private int normalPrice = 0;
	/**	专辑内音乐VIP的价格	*/
	private int vipPrice = 0;
	
	/**
	 * Unlike the prices and flags around it, this field has no default, so it stays null until
	 * setReferenceId is called.
	 */
	private String referenceId ;

	
	/**
	 * A primitive flag that defaults to false. Its getter is named getPaid, which JavaBeans
	 * introspection still accepts as the read method of a boolean property named paid.
	 */
	private boolean paid = false ;
	
	/**
	 * Because the accessors are getIsFreeListen and setIsFreeListen, bean-style tools derive a
	 * property named isFreeListen rather than freeListen. Renaming either accessor changes that
	 * name for anything that maps this object by its properties.
	 */
	private boolean isFreeListen = false;
	
	/** 歌曲ID */
	private String musicId;
	/** 中文歌曲名 */
	private String musicName;
	/** 藏语歌曲名 */
	private String musicNameTib;
	/** 音乐首字母 */
	private Character initial;
	/** 歌曲图片 */
	private String image;
	/** 歌曲缩略图 */
	private String imageZip;
	/** 歌词地址-中文 */
	private String lrcCh;
	/** MV ID */
	private String videoId;
	/** Unicom ID唯一通信ID，10位数字 */
	private String unicomId;
	/** 移动ID兼容老id */
	private String mobileId;
	/** telecomID电信彩铃ID，10位数 */
	private String telecomId;
	
	/** 点击量 */
	private Integer clickValue;
	/** 点击基数 */
	private Integer clickBaseValue;
	/** 收藏量 */
	private Integer collectionValue;
	/** 收藏基数 */
	private Integer collectionBaseValue;
	/** 查询量 */
	private Integer searchValue;
	/** 查询基数 */
	private Integer searchBaseValue;
	/** 推荐量 */
	private Integer recommendValue;
	/** 推荐基数 */
	private Integer recommendBaseValue;
	/** 分享量 */
	private Integer shareValue;
	/** 分享基数 */
	private Integer shareBaseValue;
	/** 下载量 */
	private Integer downloadValue;
	/** 下载基数 */
	private Integer downloadBaseValue;
	/** 彩铃量 */
	private Integer ringValue;
	/** 彩铃基数 */
	private Integer ringBaseValue;
	
	/** 歌手JSON数据 */
	private String singerInfo;
	/** 资源来源 */
	private Integer musicSource;
	/** 作者 */
	private String authorId;
	/**
	 * state (1:新专辑,2:新单曲,3:网上发布,4:本地发布,5:成品,6:零售,7:播出)
	 * 专辑:(1、新专辑-->网上发布;5、成品-->本地发布;6:零售;7、播出)
	 * 单曲:(1、新单曲-->网上发布;5、成品-->本地发布;7、播出)
	 */
	private Integer state;
	/** 同步标记 */
	private Character syncFlg;
	/** 歌曲等级 */
	private Integer level;
	/** 歌曲简介 */
	private String intro;
	
	/** 歌曲MP3下载地址(128) */
	private String musicUrl128;
	/** 歌曲MP3下载地址(192) */
	private String musicUrl192;
	/** 歌曲MP3下载地址(320) */
	private String musicUrl320;
	/** 歌曲无损下载地址 */
	private String musicUrlLossless;
	
	/**
	 * Stored apart from languageId below. Neither setter updates the other, so a caller that
	 * changes one must set the matching one itself.
	 */
	private String languageName;
	/**
	 * 语种(1:藏语,2:汉语,3:英,4:日语,5:法语,6:韩语,7:俄语,8:德语,9:其它)
	 */
	private Integer languageId;
	/** 演唱者ID */
	private String singerId;
	/** 演唱者名字 */
	private String singerName;
	/** 词作者ID */
	private String wordAuthorId;
	/** 词作者名字 */
	private String wordAuthorName;
	/** 曲作者ID */
	private String songAuthorId;
	/** 曲作者名字 */
	private String songAuthorName;
	/** 音乐风格 */
	private String styleId;
	/** 音乐风格 */
	private String styleName;
	/** 所属唱片公司 */
	private String labelId;
	/** 所属唱片公司名 */
	private String labelName;
	/** 版权类型 */
	 private Integer copyrightType;
	/** 更新时间 */
	private Date updateDate;
	/** 创建时间 */
	private Date createDate;
	/** 藏文歌词 */
	private String lrcTib;
	/** 发行时间 */
	private Date issueDate;
	/** 有效播放量 */
	private Integer effectiveplayValue;
	
	
	
	public boolean getIsFreeListen() {
		return isFreeListen;
	}
	public void setIsFreeListen(boolean isFreeListen) {
		this.isFreeListen = isFreeListen;
	}
	/**
	 * Returns 0 when the id was never set, and a caller cannot tell that apart from a stored 0
	 * because the field is a primitive int.
	 */
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getDigitalAlbumId() {
		return digitalAlbumId;
	}
	public void setDigitalAlbumId(int digitalAlbumId) {
		this.digitalAlbumId = digitalAlbumId;
	}
	public int getNormalPrice() {
		return normalPrice;
	}
	/**
	 * Takes any int, including a negative one. normalPrice and vipPrice are independent, and
	 * nothing here enforces an order between them.
	 */
	public void setNormalPrice(int normalPrice) {
		this.normalPrice = normalPrice;
	}
	public int getVipPrice() {
		return vipPrice;
	}
	public void setVipPrice(int vipPrice) {
		this.vipPrice = vipPrice;
	}
	public String getReferenceId() {
		return referenceId;
	}
	public void setReferenceId(String referenceId) {
		this.referenceId = referenceId;
	}
	public boolean getPaid() {
		return paid;
	}
	public void setPaid(boolean paid) {
		this.paid = paid;
	}
	public String getMusicId() {
		return musicId;
	}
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
	public Character getInitial() {
		return initial;
	}
	/**
	 * Accepts null, so a caller that unboxes the result to char gets a NullPointerException when
	 * no initial was set.
	 */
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
	public String getUnicomId() {
		return unicomId;
	}
	/**
	 * Stores the string exactly as given, including null. The ten-digit form described on the
	 * field is not checked here.
	 */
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
	 * Each counter is a nullable Integer paired with a base figure, and nothing in this class
	 * combines the two. Arithmetic by a caller unboxes both values, so with clickValue 5 and
	 * clickBaseValue null, clickValue + clickBaseValue throws NullPointerException instead of
	 * giving 5.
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
	/**
	 * Returns the JSON text as it was stored; nothing here parses or validates it.
	 */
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
	public String getAuthorId() {
		return authorId;
	}
	public void setAuthorId(String authorId) {
		this.authorId = authorId;
	}
	public Integer getState() {
		return state;
	}
	/**
	 * Stores any Integer, null included. The codes 1 to 7 listed on the field are not checked, so
	 * a value such as 9 is kept unchanged.
	 */
	public void setState(Integer state) {
		this.state = state;
	}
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
	 * Each bitrate link is a separate field, and setting one leaves the others untouched, so any
	 * of them may be null.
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
	public Integer getLanguageId() {
		return languageId;
	}
	/**
	 * Any Integer is accepted. Setting 2 here leaves languageName as it was, so both must be set
	 * together to stay in step.
	 */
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
	 * Returns the stored Date object itself rather than a copy, and setUpdateDate keeps the
	 * caller's reference. Because Date is mutable, calling setTime on either side also changes
	 * this object's value, and the same holds for createDate and issueDate.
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
	 * Returns null when no play count was set, so unboxing it to int, as in a comparison with 0,
	 * throws NullPointerException.
	 */
	public Integer getEffectiveplayValue() {
		return effectiveplayValue;
	}
	public void setEffectiveplayValue(Integer effectiveplayValue) {
		this.effectiveplayValue = effectiveplayValue;
	}
}
