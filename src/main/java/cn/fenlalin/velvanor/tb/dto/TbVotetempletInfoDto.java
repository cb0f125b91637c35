package cn.fenlalin.velvanor.tb.dto;

import java.io.Serializable;
import java.util.Date;

/**
 * TB_VOTETEMPLET_INFO_D映射的实体对象
 */
public class TbVotetempletInfoDto implements Serializable {

    /**
     * Fixed serialVersionUID for this serializable mapping object.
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
	 * 排行榜类型名称 varchar
	 */
	private String typeName;
	/**
	 * 分享名称 varchar
	 */
	private String shareName;
	/**
	 * 投票模版头部图标 varchar
	 */
	private String iconImg;
	/**
	 * 前台横幅图片 varchar
	 */
	private String ranklistImg;
	/**
	 * 介绍信息一 varchar
	 */
	private String introOne;
	/**
	 * 介绍信息二 varchar
	 */
	private String introtwo;
	/**
	 * 介绍信息三 varchar
	 */
	private String introthree;
	/**
	 * 分享链接 varchar
	 */
	private String shareUrl;
	/**
	 * 记录状态1有效2无效 char
	 */
	private Character sts;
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
		// The same type codes 1 to 4 as the ranking list info; nothing here validates them.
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
	 * 获取排行榜类型名称
	 */
	public String getTypeName() {
		return typeName;
	}
	/**
	 * 设置排行榜类型名称
	 */
	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}
	/**
	 * 获取分享名称
	 */
	public String getShareName() {
		return shareName;
	}
	/**
	 * 设置分享名称
	 */
	public void setShareName(String shareName) {
		this.shareName = shareName;
	}
	/**
	 * 获取投票模版头部图标
	 */
	public String getIconImg() {
		return iconImg;
	}
	/**
	 * 设置投票模版头部图标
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
	 * 获取介绍信息一
	 */
	public String getIntroOne() {
		return introOne;
	}
	/**
	 * 设置介绍信息一
	 */
	public void setIntroOne(String introOne) {
		this.introOne = introOne;
	}
	/**
	 * 获取介绍信息二
	 */
	public String getIntrotwo() {
		// The field and accessor names use introtwo and introthree with lower-case number words
		// next to introOne; any mapping must match these exact spellings.
		return introtwo;
	}
	/**
	 * 设置介绍信息二
	 */
	public void setIntrotwo(String introtwo) {
		this.introtwo = introtwo;
	}
	/**
	 * 获取介绍信息三
	 */
	public String getIntrothree() {
		return introthree;
	}
	/**
	 * 设置介绍信息三
	 */
	public void setIntrothree(String introthree) {
		this.introthree = introthree;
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
	 * 获取记录状态1有效2无效
	 */
	public Character getSts() {
		// sts is a Character, so compare it against '1' or '2'; it may be null.
		return sts;
	}
	/**
	 * 设置记录状态1有效2无效
	 */
	public void setSts(Character sts) {
		this.sts = sts;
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
	
}
