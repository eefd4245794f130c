/*
 * Holds one pay-related behaviour record, one String per column of RecordDataTable, with getters,
 * setters and a toString. The original fields are private and reached through accessors. payMode
 * and providerId are public and also have accessors, so they can be changed either way. Every
 * field starts null, and no accessor validates or converts its value.
 */
package com.sdk.plugable.game.model;

/**
 * 用户行为上报的行为记录。此版本存储支付相关的信息
 *
 */
public class RecordModelEx {
	/**
	 * Kept as a String even though the table's _id column is an autoincrement integer, so it must
	 * be converted when read from or written to the table.
	 */
	private String id;
	/**
	 * type and beginTime are free text and are stored in text columns as given.
	 */
	private String type;		//类别
	private String beginTime;	//开始记录时间
	private String imsi;		//imsi信息
	private String iccid;		//iccid信息
	private String payResult;		//支付结果
	private String transactionId;	//盒子流水号
	private String orderId;			//TD流水号
	private String threadSdkResult;	//计费环节程序结果
	/**
	 * Callback and data-check results use 0 for success and 1 for failure, with -1 for "not
	 * happened".
	 */
	private String callbackResult;	//回调结果 0 成功  1 失败  -1 未收到回调
	private String southOrderId;		//运营商流水号
	private String dataResult;		//数据校验结果 0 成功  1 失败  -1 未校验
	
	/**
	 * This field and sendMessageResult use the opposite coding: 1 means success and 0 means
	 * failure, so success cannot be tested the same way across all result fields.
	 */
	private String portalResult;	//盒子返回portal结果 1 成功  0 失败  -1 未返回
	private String sendMessageResult;	//盒子发送短信结果 1 成功  0 失败  -1 未发送
	
	/**
	 * Public even though getPayMode and setPayMode exist; direct writes skip the setter.
	 */
	public String payMode;	//计费方式
	public String providerId;
	public String getType() {
		return type;
	}
	/**
	 * setId and the other setters store the value unchanged, null included.
	 */
	public void setId(String id) {
		this.id = id;
	}
	public String getId() {
		return id;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getBeginTime() {
		return beginTime;
	}
	public void setBeginTime(String beginTime) {
		this.beginTime = beginTime;
	}
	public String getImsi() {
		return imsi;
	}
	public void setImsi(String imsi) {
		this.imsi = imsi;
	}
	public String getIccid() {
		return iccid;
	}
	public void setIccid(String iccid) {
		this.iccid = iccid;
	}
	public String getPayResult() {
		return payResult;
	}
	public void setPayResult(String payResult) {
		this.payResult = payResult;
	}
	public String getTransactionId() {
		return transactionId;
	}
	public void setTransactionId(String transactionId) {
		this.transactionId = transactionId;
	}
	public String getOrderId() {
		return orderId;
	}
	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}
	public String getThreadSdkResult() {
		return threadSdkResult;
	}
	public void setThreadSdkResult(String threadSdkResult) {
		this.threadSdkResult = threadSdkResult;
	}
	public String getCallbackResult() {
		return callbackResult;
	}
	public void setCallbackResult(String callbackResult) {
		this.callbackResult = callbackResult;
	}
	public String getSouthOrderId() {
		return southOrderId;
	}
	public void setSouthOrderId(String southOrderId) {
		this.southOrderId = southOrderId;
	}
	public String getDataResult() {
		return dataResult;
	}
	public void setDataResult(String dataResult) {
		this.dataResult = dataResult;
	}
	public String getPortalResult() {
		return portalResult;
	}
	public void setPortalResult(String portalResult) {
		this.portalResult = portalResult;
	}
	public String getSendMessageResult() {
		return sendMessageResult;
	}
	public void setSendMessageResult(String sendMessageResult) {
		this.sendMessageResult = sendMessageResult;
	}

	/**
	 * payMode and providerId map to the two columns that only the V2 schema or the ALTER
	 * migrations provide.
	 */
	public String getPayMode() {
		return payMode;
	}

	public void setPayMode(String payMode) {
		this.payMode = payMode;
	}
	
	public String getProviderId() {
		return providerId;
	}

	public void setProviderId(String providerId) {
		this.providerId = providerId;
	}

	/**
	 * A few labels differ from the field names (orderID, threadSDKResult, providerid), which
	 * matters when searching logs.
	 */
	@Override
	public String toString() {
		return "RecordModelEx [id=" + id + ", type=" + type + ", beginTime="
				+ beginTime + ", imsi=" + imsi + ", iccid=" + iccid
				+ ", payResult=" + payResult + ", transactionId="
				+ transactionId + ", orderID=" + orderId
				+ ", threadSDKResult=" + threadSdkResult + ", callbackResult="
				+ callbackResult + ", southOrderId=" + southOrderId
				+ ", dataResult=" + dataResult + ", portalResult="
				+ portalResult + ", sendMessageResult=" + sendMessageResult
				+ ", payMode=" + payMode + ", providerid=" + providerId + "]";
	}

}
