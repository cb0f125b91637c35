package cn.fenlalin.velvanor.tb.dto;

import java.io.Serializable;
import java.util.Date;

/**
 * TB_RANKLIST_INFO_D映射的实体对象
 */
public class TbRanklistInfoDto implements Serializable {

    /**
     * The class is Serializable with a fixed serialVersionUID, so renaming or retyping a field
     * breaks reading previously serialized instances unless this value is reconsidered.
     */
    private static final long serialVersionUID = 1L;

	/**
	 * ID int
	 */
	private Integer id;
	/**
	 * 排行榜类型<br>
1=爱听歌单排行榜<br>
2=翻唱排行榜<br>
3=热门商品排行榜<br>
4=小v表白排行榜 int
	 */
	private Integer type;
	/**
	 * 前台头部图标 varchar
	 */
	private String iconImg;
	/**
	 * 前台横幅图片 varchar
	 */
	private String ranklistImg;
	/**
	 * 介绍信息 varchar
	 */
	private String intro;
	/**
	 * 日介绍信息 varchar
	 */
	private String introDay;
	/**
	 * 周介绍信息 varchar
	 */
	private String introWeek;
	/**
	 * 月介绍信息 varchar
	 */
	private String introMonth;
	/**
	 * 分享链接 varchar
	 */
	private String shareUrl;
	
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
		return id;
	}
	/**
	 * 设置ID
	 */
	public void setId(Integer id) {
		this.id = id;
	}
	/**
	 * 获取排行榜类型
1=爱听歌单排行榜
2=翻唱排行榜
3=热门商品排行榜
4=小v表白排行榜
	 */
	public Integer getType() {
		// The type code is returned as stored; nothing here checks that it is one of 1 to 4, and
		// it may be null.
		return type;
	}
	/**
	 * 设置排行榜类型
1=爱听歌单排行榜
2=翻唱排行榜
3=热门商品排行榜
4=小v表白排行榜
	 */
	public void setType(Integer type) {
		this.type = type;
	}
	/**
	 * 获取前台头部图标
	 */
	public String getIconImg() {
		return iconImg;
	}
	/**
	 * 设置前台头部图标
	 */
	public void setIconImg(String iconImg) {
		this.iconImg = iconImg;
	}
	/**
	 * 获取前台横幅图片
	 */
	public String getRanklistImg() {
		return ranklistImg;
	}
	/**
	 * 设置前台横幅图片
	 */
	public void setRanklistImg(String ranklistImg) {
		this.ranklistImg = ranklistImg;
	}
	/**
	 * 获取介绍信息
	 */
	public String getIntro() {
		return intro;
	}
	/**
	 * 设置介绍信息
	 */
	public void setIntro(String intro) {
		this.intro = intro;
	}
	/**
	 * 获取修改时间
	 */
	public Date getUpdateDate() {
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
		this.createDate = createDate;
	}
	
	/**
	 * Unlike the other accessors, these four getter/setter pairs carry no Javadoc; the field
	 * comments above still describe them.
	 */
	public String getShareUrl() {
		return shareUrl;
	}
	
	public void setShareUrl(String shareUrl) {
		this.shareUrl = shareUrl;
	}
	
	/**
	 * introDay, introWeek and introMonth are independent strings; setting one never touches intro
	 * or the others.
	 */
	public String getIntroDay() {
		return introDay;
	}
	
	public void setIntroDay(String introDay) {
		this.introDay = introDay;
	}
	
	public String getIntroWeek() {
		return introWeek;
	}
	
	public void setIntroWeek(String introWeek) {
		this.introWeek = introWeek;
	}
	
	public String getIntroMonth() {
		return introMonth;
	}
	
	public void setIntroMonth(String introMonth) {
		this.introMonth = introMonth;
	}
	
}
