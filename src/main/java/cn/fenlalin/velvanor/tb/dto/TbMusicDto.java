package cn.fenlalin.velvanor.tb.dto;

import java.io.Serializable;
import java.util.Date;

public class TbMusicDto implements Serializable {
	private static final long serialVersionUID = 1L;
	//iID
	private Integer id;
	//歌曲名
	private String musicName;
	//藏文名称
	private String musicNameTib;
	//音乐URL
	private String musicUrl128;
	//音乐URL
	private String musicUrl192;
	//音乐URL
	private String musicUrl320;
	//音乐URL
	private String musicUrlLossless;
	//拼音首字母
	private Character initial;
	//图片
	private String image;
	//小图片
	private String imageZip;
	//中文歌词
	private String lrcCh;
	//MVID
	private String videoId;
	//简介
	private String intro;
	//藏文歌词
	private String lrcTib;
	//发布时间
	private Date issueDate;
	//语种ID
	private Integer languageId;
	//演唱者ID 多个用竖线分隔
	private String singerInfo;
	//音乐渠道
	private Integer musicSource;
	//状态 0：有效，1：无效
	private Integer state;
	//级别 普通：1，付费：2，数字专辑：3
	private Integer level;
	//下架时间
	private String soldOut;
	//版权类型 无：0，有：1，升级版权：2，移动独家：3
	private Integer copyrightType;
	private Date updateDate;
	private Date createDate;
	//推荐
	private Object recommand;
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
	/**
	 * The four URL fields are independent: a track may have any subset of them set, and nothing
	 * here falls back from one URL field to another.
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
	/**
	 * singerInfo packs several IDs into one string separated by vertical bars; because
	 * String.split takes a regex, split("\\|") turns "12|34" into "12" and "34", whereas a bare
	 * "|" splits between every character.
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
	/**
	 * soldOut is a String, not a Date, so no date parsing or format check happens here.
	 */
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
	/**
	 * recommand is typed Object; for Java serialization of this DTO to succeed it must hold null
	 * or a Serializable value, otherwise writeObject throws NotSerializableException.
	 */
	public Object getRecommand() {
		return recommand;
	}
	public void setRecommand(Object recommand) {
		this.recommand = recommand;
	}
	
}
