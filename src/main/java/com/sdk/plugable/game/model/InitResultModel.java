/*
 * Holds the parsed result of an init call as public fields. The constructor creates every nested
 * object and vector up front, so readers can dereference them or add to them without null checks.
 * It also sets defaults for the trace, retry, token and payConfirm fields. toString dumps most
 * fields on one line.
 */
package com.sdk.plugable.game.model;

import java.util.Vector;

public class InitResultModel {
	public int operResultCode;
	public String operDesc;
	public AppFile appFile;
	public Vector<AdInfo> adList;
	public String adTimeStamp;
	public Vector<SmsCode> smsCodes;
	public SdkFile sdkFile;
	public String gstorePackageName;

	public String maxQueryInterVal;
	public String queryIntervals;
	public int loginMode;
	public int tracePeriod;
	public LoginInfo2 smsCmd;
	public String serverTime;
	public int specialScenePolicy;
	public String authToken;
	public int authTokenExpires;
	public int autoLoginFailPolicy;
	public Vector<AppConfig> extSDKInfoList;
	public HostingInfo hostingInfo;
	public int payMode;
	public int payConfirm;
	public String providerID;
	public int ppdMode;
	public String nonce;

	public int retryInterval;
	public int retryCount;

	public String token;
	public String msisdn;
	public int expire;
	public String urlToGetMSISDN;

	public InitResultModel() {
		this.appFile = new AppFile();
		this.sdkFile = new SdkFile();
		this.smsCmd = new LoginInfo2();

		this.adList = new Vector<AdInfo>();
		this.smsCodes = new Vector<SmsCode>();
		// 60 remains in effect whenever the result does not set tracePeriod.
		this.tracePeriod = 60;
		this.authTokenExpires = 0;
		this.autoLoginFailPolicy = 0;

		this.extSDKInfoList = new Vector<AppConfig>();
		this.hostingInfo = new HostingInfo();
		this.ppdMode = 0;
		// payConfirm starts at -1 rather than 0, so an unset value differs from a value of 0.
		this.payConfirm = -1;
		this.token = "";
		this.expire = 0;
		this.msisdn = "";
		this.urlToGetMSISDN = "";
		// Retry defaults are 5 attempts and an interval of 1, kept when the result gives none.
		this.retryCount = 5;
		this.retryInterval = 1;
	}

	/**
	 * retryInterval and retryCount are left out; nested objects and vectors print through their
	 * own toString.
	 */
	public String toString() {
		return "InitResultModel [operResultCode=" + operResultCode + ", operDesc=" + operDesc + ", appFile="
				+ appFile + ", ad=" + adList + ", smsCode=" + smsCodes + ", sdkFile=" + sdkFile
				+ ", maxQueryInterVal=" + maxQueryInterVal + ", queryIntervals=" + queryIntervals + ", smsCmd="
				+ smsCmd + ", serverTime=" + serverTime + ", specialScenePolicy=" + specialScenePolicy
				+ ", adTimeStamp=" + adTimeStamp + ", gstorePackageName=" + gstorePackageName + ", tracePeriod="
				+ tracePeriod + ", authToken=" + authToken + ", authTokenExpires=" + authTokenExpires
				+ ", autoLoginFailPolicy=" + autoLoginFailPolicy + ", extSDKInfoList=" + extSDKInfoList
				+ ", hostingInfo=" + hostingInfo + ", payMode=" + payMode + ", providerID=" + providerID
				+ ", nonce=" + nonce + ", loginMode=" + loginMode + ", ppdMode=" + ppdMode
				+ ", payConfirm=" + payConfirm + ", token=" + token + ", expire=" + expire + ", urlToGetMSISDN="
				+ urlToGetMSISDN + ", msisdn=" + msisdn + "]";
	}
}
