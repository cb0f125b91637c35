/*
 * Holds a song menu id with a creation time as a serializable bean; the id is a primitive int, so
 * it defaults to 0 and cannot hold null.
 */
package cn.fenlalin.velvanor.tb.dto;

import java.io.Serializable;
import java.util.Date;

public class TbSongMenuTopDto implements Serializable {

    private static final long serialVersionUID = 1L;

	/**
	 * 歌单ID int
	 */
    private int songMenuId;

    /**
     * 创建时间
     */
    private Date createDate;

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
