/*
 * Holds one template detail record as a serializable bean with a getter and a setter per field and
 * no validation. The implicit constructor leaves every field null. Display text, share text and
 * image references are plain strings, and the three intro texts are separate fields rather than a
 * list.
 */
package cn.fenlalin.velvanor.tb.entity;

import java.io.Serializable;
import java.util.Date;

/**
 * @ClassName:TbVotetempletInfo
 * @Description:模板明细表
 */
public class TbVotetempletInfo implements Serializable {

	/**
	 * A fixed serial version keeps older serialized records readable after fields change; fields
	 * missing from a stream come back null.
	 */
	private static final long serialVersionUID = 1L;
	/*
	 * 主键ID
     */
	private Integer id;
	
	/*
	 * 模板类型
     */
	private Integer type;
	
	/*
	 * 模板名称
     */
	private String typeName;
	
	/*
	 * 模板分享标题
     */
	private String shareName;
	
	/*
	 * 模板首页ICON
     */
	private String iconImg;
	
	/*
	 * 模板队伍榜单ICON
     */
	private String ranklistImg;
	
	/*
	 * 介绍一
     */
	private String introOne;
	
	/*
	 * 介绍二
     */
	private String introtwo;
	
	/*
	 * 介绍三
     */
	private String introthree;
	
	/*
	 * 分享地址
     */
	private String shareUrl;
	
	/*
	 * 状态
     */
	private Character sts;
	
	/*
	 * 更新日期
     */
	private Date updateDate;

	/*
	 * 创建日期
     */
	private Date createDate;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public Integer getType() {
		return type;
	}

	public void setType(Integer type) {
		this.type = type;
	}

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	public String getShareName() {
		return shareName;
	}

	public void setShareName(String shareName) {
		this.shareName = shareName;
	}

	public String getIconImg() {
		return iconImg;
	}

	public void setIconImg(String iconImg) {
		this.iconImg = iconImg;
	}

	public String getRanklistImg() {
		return ranklistImg;
	}

	public void setRanklistImg(String ranklistImg) {
		this.ranklistImg = ranklistImg;
	}

	public String getIntroOne() {
		return introOne;
	}

	public void setIntroOne(String introOne) {
		this.introOne = introOne;
	}

	public String getIntrotwo() {
		return introtwo;
	}

	/**
	 * The accessor names follow the field spelling, so bean tools derive the properties introtwo
	 * and introthree, not introTwo and introThree, unlike introOne.
	 */
	public void setIntrotwo(String introtwo) {
		this.introtwo = introtwo;
	}

	public String getIntrothree() {
		return introthree;
	}

	public void setIntrothree(String introthree) {
		this.introthree = introthree;
	}

	public String getShareUrl() {
		return shareUrl;
	}

	public void setShareUrl(String shareUrl) {
		this.shareUrl = shareUrl;
	}

	public Character getSts() {
		return sts;
	}

	/**
	 * Boxed Character: null differs from every status character, and comparing the getter's result
	 * with == against a char literal throws NullPointerException when it is null.
	 */
	public void setSts(Character sts) {
		this.sts = sts;
	}

	public Date getUpdateDate() {
		return updateDate;
	}

	/**
	 * Stores the caller's Date object, not a copy, so later mutation of that object shows through
	 * getUpdateDate; createDate is handled the same way.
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
}
