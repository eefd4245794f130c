/*
 * Plain holder for the result of a charge operation: result code and text, billing stream ID,
 * amounts with and without VAT, share, test flag and message details.
 */
package com.sdk.plugable.game.model;

public class ChargeResult {
	/**
	 * 操作结果码
	 */
	public int operResultCode;
	/**
	 * 操作结果描述
	 */
	public String operDesc;
	/**
	 * 计费业务流水号
	 */
	public String consumeStreamId;
	/*
	 * 费用
	 */
	public double chargeAmount;  
	/*
	 * 包含VAT的费用
	 */
	public double chargeAmountIncVat;
	 /*
	  * 不包VAT的费用
	  */
	 public double chargeAmountExclVat;
	 /*
	  * 渠道份额
	  */
	 public double share;
	 /*
	  * 是否测试号码，0为非测试号码，1为测试号码
	  */
	 public String isTest;
	 /*
	  * 消息号码
	  */
	 public String receiver;
	 /*
	  * 消息内容
	  */
	 public String content;
	 /**
	  * The printed label is InitResultModel, not ChargeResult, so log lines from this class carry
	  * that prefix.
	  */
	 @Override
	public String toString() {
		// The double amounts are printed with Java's default double formatting, so 5 appears as
		// 5.0.
		return "InitResultModel [ operResultCode=" + operResultCode
				+ ", operDesc=" + operDesc
				+ ", consumeStreamId=" + consumeStreamId 
				+ ", chargeAmount=" + chargeAmount+ ", chargeAmountIncVAT="+ chargeAmountIncVat
				+ ", chargeAmountExclVAT=" + chargeAmountExclVat + ", share=" +share
				+ ", isTest="+ isTest + ", receiver=" + receiver + ", content=" + content
				+ " ]";
	}
	
}
