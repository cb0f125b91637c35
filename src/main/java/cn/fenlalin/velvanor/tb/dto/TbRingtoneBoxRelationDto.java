/*
 * Holds one link row between a ringtone box id and a music id, plus its creation time, as a
 * serializable bean with getters and setters only and no update time.
 */
package cn.fenlalin.velvanor.tb.dto;

import java.io.Serializable;
import java.util.Date;

/**
 * TB_RINGTONE_BOX_RELATION_D映射的实体对象
 */
public class TbRingtoneBoxRelationDto implements Serializable {

    private static final long serialVersionUID = 1L;

	/**
	 * ID int
	 */
	private Integer id;
	/**
	 * 用户振铃盒ID int
	 */
	private Integer ringtoneBoxId;
	/**
	 * 关联商品ID varchar
	 */
	private String musicId;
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
	 * 获取用户振铃盒ID
	 */
	public Integer getRingtoneBoxId() {
		// Returns null when unset because the field is an Integer wrapper; the box id and music id
		// are set separately and nothing here ties them together.
		return ringtoneBoxId;
	}
	/**
	 * 设置用户振铃盒ID
	 */
	public void setRingtoneBoxId(Integer ringtoneBoxId) {
		this.ringtoneBoxId = ringtoneBoxId;
	}
	/**
	 * 获取关联商品ID
	 */
	public String getMusicId() {
		return musicId;
	}
	/**
	 * 设置关联商品ID
	 */
	public void setMusicId(String musicId) {
		this.musicId = musicId;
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
