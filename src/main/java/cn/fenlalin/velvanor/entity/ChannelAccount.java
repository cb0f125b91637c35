/*
 * Holds one account record as a serializable bean. Each private field is reached only through a
 * matching get/set pair that assigns or returns it with no validation, copying or defaulting. No
 * method calls another, so setters can run in any order and the object holds whatever they last
 * stored. The int fields start at 0, and every reference field, including the two Boolean flags
 * and the two lists, starts as null.
 */
package cn.fenlalin.velvanor.entity;

import java.io.Serializable;
import java.util.List;

public class ChannelAccount implements Serializable {
	/**
	 * Kept at 1 so Java serialization still accepts streams written before fields were added or
	 * removed; fields missing from a stream come back as 0 or null.
	 */
	private static final long serialVersionUID = 1L;
	private int id;
	private String type;
	private String name;
	private String loginName;
	private String loginPassword;
	private String channelSecret;
	private String chargeType;
	/**
	 * This is a wrapper Boolean, so it has three states: true, false or null. Unboxing
	 * getIsAvailable() or getIsTestAccount() into a boolean while the field is null throws
	 * NullPointerException.
	 */
	private Boolean isAvailable;
	private Boolean isTestAccount;
	private String loginUrl;
	private String commercialId;
	private String gameChargeUrl;
	private String telephoneChargeUrl;
	private String orderQueryUrl;
	private String balanceQueryUrl;
	/**
	 * This is a raw List with no element type, so the compiler checks nothing about what is
	 * stored. The getter returns the stored list itself, so changes made through it show up in
	 * this object.
	 */
	private List dataTypeGatings;
	private List channelDataTypes;
	/**
	 * There is no range check, and an account never given a priority reads 0.
	 */
	private int priority;
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getLoginName() {
		return loginName;
	}
	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}
	public String getLoginPassword() {
		return loginPassword;
	}
	public void setLoginPassword(String loginPassword) {
		this.loginPassword = loginPassword;
	}
	public String getChannelSecret() {
		return channelSecret;
	}
	public void setChannelSecret(String channelSecret) {
		this.channelSecret = channelSecret;
	}
	public String getChargeType() {
		return chargeType;
	}
	public void setChargeType(String chargeType) {
		this.chargeType = chargeType;
	}
	public Boolean getIsAvailable() {
		return isAvailable;
	}
	public void setIsAvailable(Boolean isAvailable) {
		this.isAvailable = isAvailable;
	}
	public Boolean getIsTestAccount() {
		return isTestAccount;
	}
	public void setIsTestAccount(Boolean isTestAccount) {
		this.isTestAccount = isTestAccount;
	}
	public String getLoginUrl() {
		return loginUrl;
	}
	public void setLoginUrl(String loginUrl) {
		this.loginUrl = loginUrl;
	}
	public String getCommercialId() {
		return commercialId;
	}
	public void setCommercialId(String commercialId) {
		this.commercialId = commercialId;
	}
	public String getGameChargeUrl() {
		return gameChargeUrl;
	}
	public void setGameChargeUrl(String gameChargeUrl) {
		this.gameChargeUrl = gameChargeUrl;
	}
	public String getTelephoneChargeUrl() {
		return telephoneChargeUrl;
	}
	public void setTelephoneChargeUrl(String telephoneChargeUrl) {
		this.telephoneChargeUrl = telephoneChargeUrl;
	}
	public String getOrderQueryUrl() {
		return orderQueryUrl;
	}
	public void setOrderQueryUrl(String orderQueryUrl) {
		this.orderQueryUrl = orderQueryUrl;
	}
	public String getBalanceQueryUrl() {
		return balanceQueryUrl;
	}
	public void setBalanceQueryUrl(String balanceQueryUrl) {
		this.balanceQueryUrl = balanceQueryUrl;
	}
	public List getDataTypeGatings() {
		return dataTypeGatings;
	}
	public void setDataTypeGatings(List dataTypeGatings) {
		this.dataTypeGatings = dataTypeGatings;
	}
	public List getChannelDataTypes() {
		return channelDataTypes;
	}
	public void setChannelDataTypes(List channelDataTypes) {
		this.channelDataTypes = channelDataTypes;
	}
	public int getPriority() {
		return priority;
	}
	public void setPriority(int priority) {
		this.priority = priority;
	}
}
