/*
 * Holds display data for one leaderboard: a type code, a title image and a list image, a general
 * intro plus daily, weekly and monthly intro texts, a share link and two timestamps. Only plain
 * accessors exist, so nothing here picks which intro to show; callers choose among the four texts
 * themselves.
 */
package cn.fenlalin.velvanor.tb.entity;

import java.io.Serializable;
import java.util.Date;

/**
 * Entity.
 * 描述：排行榜专用实体类信息,用于排行榜显示信息介绍
 */
public class TbRanklistInfo implements Serializable{
    /**
     * A fixed serialVersionUID keeps serialized instances compatible when fields change; fields
     * missing from an older stream are read back as null.
     */
    private static final long serialVersionUID = 1L;
    //主键id
    private Integer id;
    //类型 0 流行 1新歌; 2 电音''3 西藏; 4 古风''5 经典''6 网络
    private Integer type;
    //排行榜标题图片
    private String iconImg;
    //排行榜图片
    private String ranklistImg;
    //排行榜介绍
    private String intro;
    //排行榜介绍(日更新)
    private String introDay;
    //排行榜介绍(周更新)
    private String introWeek;
    //排行榜介绍(月更新)
    private String introMonth;
    //分享地址
    private String shareUrl;
    //更新时间
    private Date updateDate;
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

    /**
     * The type is stored as any Integer with no check against the listed codes, and null is
     * accepted.
     */
    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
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

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    /**
     * The daily, weekly and monthly intros are independent of intro and of each other; an unset
     * one is simply null.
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

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    /**
     * The returned Date is the stored object itself, and the setters keep the caller's reference,
     * so mutating either side changes this record.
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
}
