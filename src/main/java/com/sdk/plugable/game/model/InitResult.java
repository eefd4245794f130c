/*
 * Holds the result of SDK initialisation: result code, description and transaction ID, with a
 * toString for logging.
 */
package com.sdk.plugable.game.model;

/**
 * sdk初始化能力返回结构
 * */
public class InitResult {
	/**
	 * 操作结果码
	 */
	public  int operResultCode;
	/**
	 * 操作结果描述
	 */
	public  String operDesc;
	/**
	 * 热点会话的交易流水ID
	 */
	public  String transactionId;
	
	@Override
	public String toString() {
		// The label reads InitResultModel and the key transactionID, differing from this class and
		// field name.
		return "InitResultModel [ operResultCode=" + operResultCode
				+ ", operDesc=" + operDesc
				+ ", transactionID=" + transactionId + " ]";
	}
}
