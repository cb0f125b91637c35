/*
 * Records a single points consumption by a user: which accounts the points move between, what was
 * bought, how much, when, and in what state. Integer keys for user and accounts default to 0 and
 * strings and dates default to null until a caller sets them. Fields are independent; no method
 * derives one from another or enforces a state sequence. The Date getters return the stored object
 * itself, so changing a returned Date also changes this record.
 */
package cn.fenlalin.api.entity;

import java.io.Serializable;
import java.util.Date;

public class UserConsum implements Serializable {
	private static final long serialVersionUID = 1L;

	private int id;
	private int userId;//消费者
	
	/**
	 * Account the points are taken from; toCoinId names the account on the other side.
	 */
	private int userCoinId;//用户积分账户
	private int toCoinId;//收支积分账户
	/**
	 * A reference kept as text, such as a product code, so it can point at rows of different
	 * tables.
	 */
	private String referenceId;//挂接到其他表情回馈，例如：购买产品时，则为产品编号
	private String extraValue;//绑定其他信息，例如：用户购买产品时，可以记录固定金额，价格等信息。
	
	private String description;
	private String userDeleted;
	private String comments;
	private String consumNumber;//消费单号
	/**
	 * Nothing here keeps consumTotalValue equal to consumValue times consumCount; for value 10 and
	 * count 3 the total is 30 only if a caller sets it that way.
	 */
	private int consumValue;//消费积分
	private String fromType; // 来源类型
	/**
	 * Only the pair of fromType and fromId together identifies where the points came from, since
	 * the same fromId may occur under different types.
	 */
	private String fromId; // 来源编号，来源类型和来源编号关联，才知道哪的积分，唯一的
	
	private Date consumTime; // 消费时间
	private int consumCount;//消费件数
	private int consumTotalValue; //消费总积分价值
	
	private Date createTime;
	private Date updateTime;
	/**
	 * A free string; no code restricts it to consumed, unconsumed or in progress, or orders those
	 * states.
	 */
	private String status;//消费状态：已消费，未消费，消费中
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getUserId() {
		return userId;
	}
	public void setUserId(int userId) {
		this.userId = userId;
	}
	public int getUserCoinId() {
		return userCoinId;
	}
	public void setUserCoinId(int userCoinId) {
		this.userCoinId = userCoinId;
	}
	public int getToCoinId() {
		return toCoinId;
	}
	public void setToCoinId(int toCoinId) {
		this.toCoinId = toCoinId;
	}
	public String getReferenceId() {
		return referenceId;
	}
	public void setReferenceId(String referenceId) {
		this.referenceId = referenceId;
	}
	public String getExtraValue() {
		return extraValue;
	}
	public void setExtraValue(String extraValue) {
		this.extraValue = extraValue;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getUserDeleted() {
		return userDeleted;
	}
	public void setUserDeleted(String userDeleted) {
		this.userDeleted = userDeleted;
	}
	public String getComments() {
		return comments;
	}
	public void setComments(String comments) {
		this.comments = comments;
	}
	public String getConsumNumber() {
		return consumNumber;
	}
	public void setConsumNumber(String consumNumber) {
		this.consumNumber = consumNumber;
	}
	public int getConsumValue() {
		return consumValue;
	}
	public void setConsumValue(int consumValue) {
		this.consumValue = consumValue;
	}
	public String getFromType() {
		return fromType;
	}
	public void setFromType(String fromType) {
		this.fromType = fromType;
	}
	public String getFromId() {
		return fromId;
	}
	public void setFromId(String fromId) {
		this.fromId = fromId;
	}
	public Date getConsumTime() {
		return consumTime;
	}
	public void setConsumTime(Date consumTime) {
		this.consumTime = consumTime;
	}
	public int getConsumCount() {
		return consumCount;
	}
	public void setConsumCount(int consumCount) {
		this.consumCount = consumCount;
	}
	public int getConsumTotalValue() {
		return consumTotalValue;
	}
	public void setConsumTotalValue(int consumTotalValue) {
		this.consumTotalValue = consumTotalValue;
	}
	public Date getCreateTime() {
		return createTime;
	}
	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}
	public Date getUpdateTime() {
		return updateTime;
	}
	public void setUpdateTime(Date updateTime) {
		this.updateTime = updateTime;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	
}
