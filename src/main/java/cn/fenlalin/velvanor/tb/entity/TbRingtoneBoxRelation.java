/*
 * Links one ringtone box to one song, with its own row id and a creation time; there are only
 * plain accessors, and nothing here checks that either linked id exists.
 */
package cn.fenlalin.velvanor.tb.entity;

import java.io.Serializable;
import java.util.Date;

/**
 * Entity.
 * 描述：铃音盒与歌曲关联关系
 */
public class TbRingtoneBoxRelation implements Serializable{
    private static final long serialVersionUID = 1L;
    //id
    private Integer id;
    //铃音盒id
    private Integer ringtoneBoxId;
    //音乐id
    private String musicId;
    //新增时间
    private Date createDate;

    /**
     * Setter And Getter
     */
    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getRingtoneBoxId() {
        return ringtoneBoxId;
    }

    /**
     * The box id is an Integer while musicId is a String, the same id type TbMusicPublish uses;
     * both setters accept null.
     */
    public void setRingtoneBoxId(Integer ringtoneBoxId) {
        this.ringtoneBoxId = ringtoneBoxId;
    }

    public String getMusicId() {
        return musicId;
    }

    public void setMusicId(String musicId) {
        this.musicId = musicId;
    }

    public Date getCreateDate() {
        return createDate;
    }

    public void setCreateDate(Date createDate) {
        this.createDate = createDate;
    }
}
