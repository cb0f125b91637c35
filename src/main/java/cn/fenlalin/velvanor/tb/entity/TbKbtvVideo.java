/*
 * Links a kbtvId to a videoId with a periods String, three vote figures, a flag, an sts flag and
 * two dates, in a serializable holder of plain accessors. The three vote figures, voteNumBase,
 * voteNum and voteReal, are set separately and never derived from one another here, so keeping
 * them in step is up to callers.
 */
package cn.fenlalin.velvanor.tb.entity;

import java.io.Serializable;
import java.util.Date;

public class TbKbtvVideo implements Serializable {
    private static final long serialVersionUID = 1L;

    private Integer kbtvId; 
    private String videoId; 
    /**
     * periods is a String, not a number, so no range or ordering is enforced on it.
     */
    private String periods;
    private Integer voteNumBase; 
    private Integer voteNum; 
    private Integer voteReal; //投票的真实数量
    /**
     * flag and sts are boxed Characters that start null; any char is accepted.
     */
    private Character flag;
    private Character sts;
    /**
     * Both dates are mutable java.util.Date objects, and the getters return them by reference.
     */
    private Date updateDate;
    private Date createDate;
    
    public Integer getKbtvId() {
        return kbtvId;
    }
    public void setKbtvId(Integer kbtvId) {
        this.kbtvId = kbtvId;
    }
    public String getVideoId() {
        return videoId;
    }
    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }
    public Integer getVoteNumBase() {
        return voteNumBase;
    }
    public void setVoteNumBase(Integer voteNumBase) {
        this.voteNumBase = voteNumBase;
    }
    public Integer getVoteNum() {
        return voteNum;
    }
    public void setVoteNum(Integer voteNum) {
        this.voteNum = voteNum;
    }
    public Character getFlag() {
        return flag;
    }
    public void setFlag(Character flag) {
        this.flag = flag;
    }
    public String getPeriods() {
        return periods;
    }
    public void setPeriods(String periods) {
        this.periods = periods;
    }
    public Character getSts() {
        return sts;
    }
    public void setSts(Character sts) {
        this.sts = sts;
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
    public Integer getVoteReal() {
        return voteReal;
    }
    public void setVoteReal(Integer voteReal) {
        this.voteReal = voteReal;
    }
    
    
     
}
