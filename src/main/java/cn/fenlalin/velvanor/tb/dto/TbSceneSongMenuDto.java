/*
 * Holds one row of the scene song menu table as a serializable bean: a song menu tied to a place.
 * Its fields cover the name, images, author fields, scene type and label, coordinates and site
 * name, address parts and media counts. It also keeps paired value and base counters for clicks,
 * collections, searches, recommendations and shares. Coordinates, scene type and sync flag are all
 * kept as Strings, so no number parsing or range checks take place here. Each setter writes
 * exactly one field and each getter returns it unchanged, so fields can be filled in any order and
 * unset ones read back as null.
 */
package cn.fenlalin.velvanor.tb.dto;

import java.io.Serializable;
import java.util.Date;

/**
 * TB_SCENE_SONG_MENU_D映射的实体对象
 */
public class TbSceneSongMenuDto implements Serializable {

    /**
     * Fixed at 1L; changing it makes previously serialized instances fail to deserialize with
     * InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

	/**
	 * ID int
	 */
	private Integer id;
	/**
	 * 歌单名称 varchar
	 */
	private String name;
	/**
	 * 前台歌单图片 varchar
	 */
	private String imgUrl;
	/**
	 * 压缩包图片 varchar
	 */
	private String imgUrlZip;
	/**
	 * 是否同步(1同步 2不同步) char
	 */
	private String syncFlg;
	/**
	 * 简介 varchar
	 */
	private String introduce;
	/**
	 * 创建、传唱人ID varchar
	 */
	private String authorId;
	/**
	 * 创建或者传唱人ID类型1用户(mid)2管理员 int
	 */
	private Integer authorType;
	/**
	 * 场景类型   1旅游景点，2，名胜古迹，3，游乐场所，4，乘坐交通工具 char
	 */
	private String sceneType;
	/**
	 * 场景标签   如“17年第三届龙舟开赛”，“湖南雪峰山附近线路” varchar
	 */
	private String sceneLabel;
	/**
	 * 地点坐标X（东经）经度 varchar
	 */
	private String siteCoordX;
	/**
	 * 地点坐标Y（北纬）纬度 varchar
	 */
	private String siteCoordY;
	/**
	 * 地点名称 varchar
	 */
	private String siteName;
	/**
	 * 分享链接 varchar
	 */
	private String shareUrl;
	/**
	 * 点击量(非基数) int
	 */
	private Integer clickValue;
	/**
	 * 点击量基数 int
	 */
	private Integer clickBaseValue;
	/**
	 * 收藏联(非基数) int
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
	 * 1显示2隐藏 int
	 */
	private Integer state;
	/**
	 * 作者关联（0上传/1创建/2喜欢） char
	 */
	private Character authorRelation;
	/**
	 * 修改、上传历史 varchar
	 */
	private String cause;
	/**
	 * 歌单中的相片数量 int
	 */
	private Integer photoNum;
	/**
	 * 歌单中的视频数量 int
	 */
	private Integer videoNum;
	/**
	 * 歌单中的文章数量 varchar
	 */
	private String photoText;
	/**
	 * 所在省 varchar
	 */
	private String province;
	/**
	 * 所在市 varchar
	 */
	private String city;
	/**
	 * 所在区 varchar
	 */
	private String area;
	/**
	 * 用户本地Id（MAC地址）也有可能改变 varchar
	 */
	private String userLocalId;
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
		// Integer wrapper, so null until set; unboxing an unset id to int throws
		// NullPointerException.
		return id;
	}
	/**
	 * 设置ID
	 */
	public void setId(Integer id) {
		this.id = id;
	}
	/**
	 * 获取歌单名称
	 */
	public String getName() {
		return name;
	}
	/**
	 * 设置歌单名称
	 */
	public void setName(String name) {
		this.name = name;
	}
	/**
	 * 获取前台歌单图片
	 */
	public String getImgUrl() {
		return imgUrl;
	}
	/**
	 * 设置前台歌单图片
	 */
	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}
	/**
	 * 获取压缩包图片
	 */
	public String getImgUrlZip() {
		return imgUrlZip;
	}
	/**
	 * 设置压缩包图片
	 */
	public void setImgUrlZip(String imgUrlZip) {
		this.imgUrlZip = imgUrlZip;
	}
	/**
	 * 获取是否同步(1同步 2不同步)
	 */
	public String getSyncFlg() {
		// Returns the flag as a String; calling equals with the Character '1' gives false even
		// when the text is "1", since String and Character are different types.
		return syncFlg;
	}
	/**
	 * 设置是否同步(1同步 2不同步)
	 */
	public void setSyncFlg(String syncFlg) {
		this.syncFlg = syncFlg;
	}
	/**
	 * 获取简介
	 */
	public String getIntroduce() {
		return introduce;
	}
	/**
	 * 设置简介
	 */
	public void setIntroduce(String introduce) {
		this.introduce = introduce;
	}
	/**
	 * 获取创建、传唱人ID
	 */
	public String getAuthorId() {
		return authorId;
	}
	/**
	 * 设置创建、传唱人ID
	 */
	public void setAuthorId(String authorId) {
		this.authorId = authorId;
	}
	/**
	 * 获取创建或者传唱人ID类型1用户(mid)2管理员
	 */
	public Integer getAuthorType() {
		// authorType is an Integer while authorRelation is a Character, so the two codes compare
		// against different literal types: 1 for the type, '1' for the relation.
		return authorType;
	}
	/**
	 * 设置创建或者传唱人ID类型1用户(mid)2管理员
	 */
	public void setAuthorType(Integer authorType) {
		this.authorType = authorType;
	}
	/**
	 * 获取场景类型   1旅游景点，2，名胜古迹，3，游乐场所，4，乘坐交通工具
	 */
	public String getSceneType() {
		// Returned as a String, so the numbered scene codes are text here, and "1" does not equal
		// the Integer 1.
		return sceneType;
	}
	/**
	 * 设置场景类型   1旅游景点，2，名胜古迹，3，游乐场所，4，乘坐交通工具
	 */
	public void setSceneType(String sceneType) {
		this.sceneType = sceneType;
	}
	/**
	 * 获取场景标签   如“17年第三届龙舟开赛”，“湖南雪峰山附近线路”
	 */
	public String getSceneLabel() {
		return sceneLabel;
	}
	/**
	 * 设置场景标签   如“17年第三届龙舟开赛”，“湖南雪峰山附近线路”
	 */
	public void setSceneLabel(String sceneLabel) {
		this.sceneLabel = sceneLabel;
	}
	/**
	 * 获取地点坐标X（东经）经度
	 */
	public String getSiteCoordX() {
		// Longitude is kept as text: "112.5" is returned exactly as set, and a value such as "abc"
		// is stored just as readily, since nothing parses it.
		return siteCoordX;
	}
	/**
	 * 设置地点坐标X（东经）经度
	 */
	public void setSiteCoordX(String siteCoordX) {
		this.siteCoordX = siteCoordX;
	}
	/**
	 * 获取地点坐标Y（北纬）纬度
	 */
	public String getSiteCoordY() {
		return siteCoordY;
	}
	/**
	 * 设置地点坐标Y（北纬）纬度
	 */
	public void setSiteCoordY(String siteCoordY) {
		// Latitude is set independently of longitude, so an instance may hold one coordinate and
		// null for the other.
		this.siteCoordY = siteCoordY;
	}
	/**
	 * 获取地点名称
	 */
	public String getSiteName() {
		return siteName;
	}
	/**
	 * 设置地点名称
	 */
	public void setSiteName(String siteName) {
		this.siteName = siteName;
	}
	/**
	 * 获取分享链接
	 */
	public String getShareUrl() {
		return shareUrl;
	}
	/**
	 * 设置分享链接
	 */
	public void setShareUrl(String shareUrl) {
		this.shareUrl = shareUrl;
	}
	/**
	 * 获取点击量(非基数)
	 */
	public Integer getClickValue() {
		// Clicks, collections, searches, recommendations and shares each have a value field and a
		// base field; this class never adds them, so any total comes from outside it.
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
	 * 获取收藏联(非基数)
	 */
	public Integer getCollectionValue() {
		return collectionValue;
	}
	/**
	 * 设置收藏联(非基数)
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
	 * 获取1显示2隐藏
	 */
	public Integer getState() {
		// state holds the display code as an Integer, so unlike authorRelation it compares with
		// int literals.
		return state;
	}
	/**
	 * 设置1显示2隐藏
	 */
	public void setState(Integer state) {
		this.state = state;
	}
	/**
	 * 获取作者关联（0上传/1创建/2喜欢）
	 */
	public Character getAuthorRelation() {
		return authorRelation;
	}
	/**
	 * 设置作者关联（0上传/1创建/2喜欢）
	 */
	public void setAuthorRelation(Character authorRelation) {
		// Stores any Character, including null; the three relation codes in the field comment are
		// not checked.
		this.authorRelation = authorRelation;
	}
	/**
	 * 获取修改、上传历史
	 */
	public String getCause() {
		return cause;
	}
	/**
	 * 设置修改、上传历史
	 */
	public void setCause(String cause) {
		this.cause = cause;
	}
	/**
	 * 获取歌单中的相片数量
	 */
	public Integer getPhotoNum() {
		// photoNum and videoNum are stored counts, not derived from any collection, because this
		// class holds no list of photos or videos.
		return photoNum;
	}
	/**
	 * 设置歌单中的相片数量
	 */
	public void setPhotoNum(Integer photoNum) {
		this.photoNum = photoNum;
	}
	/**
	 * 获取歌单中的视频数量
	 */
	public Integer getVideoNum() {
		return videoNum;
	}
	/**
	 * 设置歌单中的视频数量
	 */
	public void setVideoNum(Integer videoNum) {
		this.videoNum = videoNum;
	}
	/**
	 * 获取歌单中的文章数量
	 */
	public String getPhotoText() {
		// Unlike photoNum and videoNum this field is a String, so it is returned as text and any
		// count in it has to be parsed by the reader.
		return photoText;
	}
	/**
	 * 设置歌单中的文章数量
	 */
	public void setPhotoText(String photoText) {
		this.photoText = photoText;
	}
	/**
	 * 获取所在省
	 */
	public String getProvince() {
		// Province, city and area are separate fields set independently; nothing here checks that
		// they form a consistent address.
		return province;
	}
	/**
	 * 设置所在省
	 */
	public void setProvince(String province) {
		this.province = province;
	}
	/**
	 * 获取所在市
	 */
	public String getCity() {
		return city;
	}
	/**
	 * 设置所在市
	 */
	public void setCity(String city) {
		this.city = city;
	}
	/**
	 * 获取所在区
	 */
	public String getArea() {
		return area;
	}
	/**
	 * 设置所在区
	 */
	public void setArea(String area) {
		this.area = area;
	}
	/**
	 * 获取用户本地Id（MAC地址）也有可能改变
	 */
	public String getUserLocalId() {
		// Returned as set; the class neither derives nor refreshes this id.
		return userLocalId;
	}
	/**
	 * 设置用户本地Id（MAC地址）也有可能改变
	 */
	public void setUserLocalId(String userLocalId) {
		this.userLocalId = userLocalId;
	}
	/**
	 * 获取修改时间
	 */
	public Date getUpdateDate() {
		// Returns the stored Date reference, not a copy, so changes to the returned object show up
		// in this instance.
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
		// No default is applied, so createDate stays null until this setter runs.
		this.createDate = createDate;
	}
	
}
