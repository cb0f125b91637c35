/*
 * Pairs a playlist id with a creation time as a serializable bean with no logic.
 */
package cn.fenlalin.velvanor.tb.entity;

import java.io.Serializable;
import java.util.Date;

/**
 * @ClassName:TbSongMenuTop
 * @Description:歌单Top数据表
 */
public class TbSongMenuTop implements Serializable{

	private static final long serialVersionUID = 1L;
	/**
	 * 歌单ID
	 */
	private int songMenuId;
	
	/**
	 * 创建时间
	 */
	private Date createDate;

	/**
	 * A primitive int, so an unset id reads as 0, never null.
	 */
	public int getSongMenuId() {
		return songMenuId;
	}

	public void setSongMenuId(int songMenuId) {
		this.songMenuId = songMenuId;
	}

	public Date getCreateDate() {
		return createDate;
	}

	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}
	
	
}
