/*
 * Serializable, flattened view of a published music track that joins the track's data with names
 * stored beside its singer, lyricist, composer, style, label and language IDs, plus unicom, mobile
 * and telecom IDs and a set of counters, most of them paired with a base value. Every field is
 * read and written through its own getter and setter, which pass the reference in or out with no
 * validation, defaulting or computation. Numeric fields are boxed Integer and flags are boxed
 * Character, so all of them start as null. The only field typed Object is recommand, which must
 * stay serializable for the whole DTO to serialize.
 */
package cn.fenlalin.velvanor.tb.dto;

import java.io.Serializable;
import java.util.Date;

public class TbMusicPublishDto implements Serializable {
	private static final long serialVersionUID = 1L;
	//音乐ID
	private String musicId;
	//歌曲名
	private String musicName;
	//藏文名称
	private String musicNameTib;
	//拼音首字母
	private Character initial;
	//图片
	private String image;
	//小图片
	private String imageZip;
	//中文歌词
	private String lrcCh;
	//藏文歌词
	private String lrcTib;
	//发布时间
	private Date issueDate;
	//MVID
	private String videoId;
	//音乐URL
	private String musicUrl128;
	//音乐URL
	private String musicUrl192;
	//音乐URL
	private String musicUrl320;
	//音乐URL
	private String musicUrlLossless;
	//联通音乐ID
	private String unicomId;
	//移动音乐ID
	private String mobileId;
	//电信音乐ID
	private String telecomId;
	//点击量
	private Integer clickValue;
	//点击量虚拟基数
	private Integer clickBaseValue;
	//收藏数量
	private Integer collectionValue;
	//收藏数量虚拟基数
	private Integer collectionBaseValue;
	//搜索量
	private Integer searchValue;
	//搜索量虚拟基数
	private Integer searchBaseValue;
	//推荐量
	private Integer recommendValue;
	//推荐量虚拟基数
	private Integer recommendBaseValue;
	//分享量
	private Integer shareValue;
	//分享量
	private Integer shareBaseValue;
	//下载量
	private Integer downloadValue;
	//下载量
	private Integer downloadBaseValue;
	//设置铃声数量
	private Integer ringValue;
	//设置铃声数量
	private Integer ringBaseValue;
	//演唱者ID 多个用竖线分隔
	private String singerInfo;
	//歌手ID
	private String singerId;
	//歌手名
	private String singerName;
	//词作者ID
	private String wordAuthorId;
	//词作者名
	private String wordAuthorName;
	//曲作者ID
	private String songAuthorId;
	//曲作者名
	private String songAuthorName;
	//风格
	private String styleId;
	//风格名
	private String styleName;
	//唱片公司
	private String labelId;
	//唱片公司名
	private String labelName;
	//语种id
	private Integer languageId;
	//语种名
	private String languageName;
	//音乐渠道
	private Integer musicSource;
	//所属客户
	private String authorId;
	//状态 0：有效，1：无效
	private Integer state;
	//收费标志位 0:不收费，1:付费
	private Character syncFlg;
	//级别 普通：1，付费：2，数字专辑：3
	private Integer level;
	//简介
	private String intro;
	//版权类型 无：0，有：1，升级版权：2，移动独家：3
	private Integer copyrightType;
	private Date updateDate;
	private Date createDate;
	//有效播放量
	private Integer effectiveplayValue;
	//推荐
	private Object recommand;
	/**
	 * musicId is a String here while TbMusicDto keys its track by an Integer id, so moving between
	 * the two needs an explicit parse such as Integer.valueOf("42"), which throws
	 * NumberFormatException on non-numeric text.
	 */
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
	/**
	 * initial is a boxed Character, so a lower-case and an upper-case letter are stored as
	 * different values; no case folding happens here.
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
	 * The three operator IDs are separate strings; any of them may be null, and none is derived
	 * from musicId.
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
	 * The counters from click through ring come in value and base-value pairs. This class stores
	 * each half on its own and never sums them, so a displayed total such as click 40 plus base 60
	 * giving 100 is the caller's job, after checking both values for null.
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
	 * singerInfo holds bar-separated singer IDs while singerId and singerName hold single strings;
	 * nothing here keeps them consistent, so updating one leaves the others unchanged.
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
	/**
	 * authorId is a String here, unlike the Integer authorId on the cooperation period DTO.
	 */
	public String getAuthorId() {
		return authorId;
	}
	public void setAuthorId(String authorId) {
		this.authorId = authorId;
	}
	public Integer getState() {
		return state;
	}
	public void setState(Integer state) {
		this.state = state;
	}
	/**
	 * syncFlg is a Character, so its 0 and 1 codes are the chars '0' and '1'; comparing it with
	 * the int 1 after unboxing tests code point 1, not '1' (49).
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
	 * Like the other three URL fields, this one is set independently, and an empty or null value
	 * is stored as is.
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
	public void setLanguageId(Integer languageId) {
		this.languageId = languageId;
	}
	/**
	 * languageName sits beside languageId but is not looked up from it here, so the caller must
	 * set both.
	 */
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
	/**
	 * Each of the lyricist, composer, style and label pairs stores an ID string and a display name
	 * side by side, and no link between them is checked.
	 */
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
	 * Both timestamps are java.util.Date objects held by reference, so mutating a returned Date
	 * changes this DTO too.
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
	/**
	 * lrcTib and lrcCh are separate texts; nothing here requires both to be present or checks that
	 * they match line for line.
	 */
	public String getLrcTib() {
		return lrcTib;
	}
	public void setLrcTib(String lrcTib) {
		this.lrcTib = lrcTib;
	}
	/**
	 * issueDate is separate from createDate and updateDate; no ordering between them is enforced,
	 * and it may be null.
	 */
	public Date getIssueDate() {
		return issueDate;
	}
	public void setIssueDate(Date issueDate) {
		this.issueDate = issueDate;
	}
	/**
	 * Unlike the other counters, effectiveplayValue has no base-value partner, so it is read
	 * exactly as stored.
	 */
	public Integer getEffectiveplayValue() {
		return effectiveplayValue;
	}
	public void setEffectiveplayValue(Integer effectiveplayValue) {
		this.effectiveplayValue = effectiveplayValue;
	}
	/**
	 * The setter accepts any object; a List or Map placed here, for instance, serializes only if
	 * its elements do too.
	 */
	public Object getRecommand() {
		return recommand;
	}
	public void setRecommand(Object recommand) {
		this.recommand = recommand;
	}
	
}
