/*
 * Serializable row tying a video ID to a kbtv ID, with a base vote count, a vote count, a real
 * vote count, a vote flag, a period string, a status character and update and create timestamps.
 * Fields are reached only through getters and setters that perform no checks.
 */
package cn.fenlalin.velvanor.tb.dto;

import java.io.Serializable;
import java.util.Date;

public class TbKbtvVideoDto implements Serializable {
	private static final long serialVersionUID = 1L;
	//kbtvID
	private Integer kbtvId;
	//videoID
	private String videoId;
	//投票基数
	private Integer voteNumBase;
	//投票数量
	private Integer voteNum;
	//实际投票
	private Integer voteReal;
	//投票状态
	private Character flag;
	//期数
	private String periods;
	//状态 0：有效，1：无效
	private Character sts;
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
	/**
	 * sts is a Character, so its 0 and 1 codes are the chars '0' and '1';
	 * Character.valueOf('0').equals(0) is false because the boxed types differ.
	 */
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
	/**
	 * voteReal is kept separate from voteNum and voteNumBase, and nothing here derives one of them
	 * from the others.
	 */
	public Integer getVoteReal() {
		return voteReal;
	}
	public void setVoteReal(Integer voteReal) {
		this.voteReal = voteReal;
	}
	
}
