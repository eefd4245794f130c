/*
 * Builds the XML body of an init request from public fields the caller fills in beforehand.
 * getName, the ValueProvider method, writes the full <initReq> document, and toShortXml writes a
 * reduced one. Both read the fields at call time. Both send imei as the lowercase hex of its
 * Sha256 digest. Any string field still null when serialised is appended by StringBuffer as the
 * text "null", which is why the constructor gives the optional fields defaults.
 */
package com.sdk.plugable.game.model;

import android.text.TextUtils;

import com.elrotec.framework.plugable.Logger;
import com.sdk.plugable.ability.aes.AES;
import com.sdk.plugable.ability.encrypt.Sha256;
import com.sdk.plugable.ability.storage.SDKSharePreference;
import com.sdk.plugable.game.GamePluginImpl;
import com.sdk.plugable.game.web.ValueProvider;
import com.sdk.plugable.game.support.ChannelConfig;

import java.io.IOException;
import java.util.Locale;

public class InitRequest implements ValueProvider {

	private static final String LOG_TAG = "InitModel";

	public String appId;
	public String vendor;
	public String model;
	public String osVersion;
	public String imei;
	public String imsi;
	public String resolution;
	public String versionCode;
	public String sdkVersion;
	public String sdkStaticVersion;
	public String packageName;
	public String signatures;
	public String adTimeStamp;
	public String hostVersion;
	public String appAuthCode;
	public int testFlag;
	public int appType;
	/**
	 * Sent verbatim in <netType>; it stays 1 unless the caller assigns another value.
	 */
	public int netType = 1;
	public int sdkTypeFlag;
	/**
	 * These are the values for the int flag fields; the constructor sets testFlag, sdkTypeFlag and
	 * appType to FLAG_ENABLED.
	 */
	public static final int FLAG_ENABLED = 1;
	public static final int FLAG_DISABLED = 0;
	public String featureList;

	public String iccid;
	public String msisdn;
	public int versionNum;
	public String cpiFlag;
	public String appListHash;
	public int isCommonPkg;
	public String accessToken;
	public String authStrOfSdk;
	public String authStrOfApp;
	public String publicKey;

	/**
	 * Optional strings get "" and versionNum and isCommonPkg get 0, so they serialise as empty or
	 * 0 elements. Fields such as appId, imei and versionCode stay null until assigned.
	 */
	public InitRequest() {
		this.testFlag = FLAG_ENABLED;
		this.sdkTypeFlag = FLAG_ENABLED;
		this.appType = FLAG_ENABLED;
		this.featureList = "";
		this.iccid = "";
		this.msisdn = "";
		this.versionNum = 0;
		this.cpiFlag = "";
		this.appListHash = "";
		this.isCommonPkg = 0;
		this.accessToken = "";
		this.authStrOfApp = "";
		this.authStrOfSdk = "";
		this.publicKey = "";
	}

	/**
	 * Elements are written in a fixed order and appended unescaped; only cpiFlag is wrapped in
	 * CDATA. The cpiFlag check reads SDKSharePreference with
	 * GamePluginImpl.onSuccess().getContext2(), so that context must be available when this runs.
	 */
	@Override
	public String getName() {

		StringBuffer body = new StringBuffer();

		body.append("<initReq>");

		body.append("<netType>").append(this.netType).append("</netType>");
		body.append("<appID>").append(this.appId).append("</appID>");
		body.append("<appAuthCode>").append(this.appAuthCode).append("</appAuthCode>");
		body.append("<versionCode>").append(this.versionCode).append("</versionCode>");
		// versionCharge repeats versionCode. It is added only when ChannelConfig reports an
		// MmSdkVersion that is neither null nor "".
		if (ChannelConfig.getInstance().getMmSdkVersion() != null
				&& !"".equals(ChannelConfig.getInstance().getMmSdkVersion())) {
			body.append("<versionCharge>").append(this.versionCode)
					.append("</versionCharge>");
		}

		body.append("<signatures>").append(this.signatures).append("</signatures>");
		body.append("<packageName>").append(this.packageName).append("</packageName>");

		body.append("<sdkVersion>").append(this.sdkVersion).append("</sdkVersion>");
		body.append("<sdkType>").append(this.sdkTypeFlag).append("</sdkType>");
		// imei must be non-null: getBytes on null throws NullPointerException, which the
		// IOException catch does not handle.
		String imeis = "";
		try {
			Sha256 sha = new Sha256();
			// The digest bytes are hex-encoded by AES.bytesToHex, then lowercased with Locale.US
			// so the result does not depend on the device locale.
			imeis = new String(AES.bytesToHex(sha.digestByOriginal(this.imei.getBytes("utf-8"))))
					.toLowerCase(Locale.US);
		} catch (IOException e) {
			Logger.e(LOG_TAG, "e = " + e.getMessage());
		}
		body.append("<imei>").append(imeis).append("</imei>");

		// Unlike the other fields, a null imsi drops the whole element instead of sending "null".
		if (this.imsi != null) {
			body.append("<imsi>").append(this.imsi).append("</imsi>");
		}

		body.append("<vendor>").append(this.vendor).append("</vendor>");
		body.append("<model>").append(this.model).append("</model>");

		body.append("<osType>").append("android").append("</osType>");
		body.append("<osVersion>").append(this.osVersion).append("</osVersion>");
		body.append("<resolution>").append(this.resolution).append("</resolution>");
		body.append("<sdkStaticVersion>").append(this.sdkStaticVersion).append("</sdkStaticVersion>");

		body.append("<testFlag>").append(this.testFlag).append("</testFlag>");
		body.append("<appType>").append(this.appType).append("</appType>");
		body.append("<adTimeStamp>").append(this.adTimeStamp).append("</adTimeStamp>");
		body.append("<featureList>").append(this.featureList).append("</featureList>");
		body.append("<iccid>").append(this.iccid).append("</iccid>");
		body.append("<msisdn>").append(this.msisdn).append("</msisdn>");

		body.append("<versionNum>").append(this.versionNum).append("</versionNum>");
		// cpiFlag is sent only when SDKSharePreference reports first CPI use and cpiFlag is
		// non-empty. Otherwise the element is omitted and only a debug line is logged. The CDATA
		// wrapper keeps characters such as < and & inside the value from being read as markup.
		if (SDKSharePreference.getCPIIsFirstUse(GamePluginImpl.onSuccess().getContext2()) && !TextUtils.isEmpty(this.cpiFlag)) {
			Logger.d(LOG_TAG, "IsFirstUse cpiFlag = " + this.cpiFlag);
			body.append("<cpiFlag>").append("<![CDATA[" + this.cpiFlag + "]]>").append("</cpiFlag>");
		} else {
			Logger.d(LOG_TAG, "Not first Use IsFirstUse cpiFlag = " + this.cpiFlag);
		}
		body.append("<appListHash>").append(this.appListHash).append("</appListHash>");
		body.append("<isCommonPkg>").append(this.isCommonPkg).append("</isCommonPkg>");
		body.append("<accessToken>").append(this.accessToken).append("</accessToken>");
		body.append("<authStrOfSdk>").append(this.authStrOfSdk).append("</authStrOfSdk>");
		body.append("<authStrOfApp>").append(this.authStrOfApp).append("</authStrOfApp>");
		body.append("<publicKey>").append(this.publicKey).append("</publicKey>");
		body.append("</initReq>");

		return body.toString();
	}

	// Init request without appID, appAuthCode and imsi; versionCharge is always sent.
	public String toShortXml() {
		StringBuffer body = new StringBuffer();

		body.append("<initReq>");

		body.append("<netType>").append(this.netType).append("</netType>");
		body.append("<versionCode>").append(this.versionCode).append("</versionCode>");

		body.append("<versionCharge>").append(this.versionCode).append("</versionCharge>");

		body.append("<signatures>").append(this.signatures).append("</signatures>");
		body.append("<packageName>").append(this.packageName).append("</packageName>");

		body.append("<sdkVersion>").append(this.sdkVersion).append("</sdkVersion>");
		body.append("<sdkType>").append(this.sdkTypeFlag).append("</sdkType>");
		// The imei hashing is the same as in getName: a failed encoding leaves <imei> empty, and a
		// null imei throws.
		String imeis = "";
		try {
			Sha256 sha = new Sha256();
			imeis = new String(AES.bytesToHex(sha.digestByOriginal(this.imei.getBytes("utf-8"))))
					.toLowerCase(Locale.US);
		} catch (IOException e) {
			Logger.e(LOG_TAG, "e = " + e.getMessage());
		}
		body.append("<imei>").append(imeis).append("</imei>");

		body.append("<vendor>").append(this.vendor).append("</vendor>");
		body.append("<model>").append(this.model).append("</model>");

		body.append("<osType>").append("android").append("</osType>");
		body.append("<osVersion>").append(this.osVersion).append("</osVersion>");
		body.append("<resolution>").append(this.resolution).append("</resolution>");
		body.append("<sdkStaticVersion>").append(this.sdkStaticVersion).append("</sdkStaticVersion>");

		body.append("<testFlag>").append(this.testFlag).append("</testFlag>");
		body.append("<appType>").append(this.appType).append("</appType>");
		body.append("<adTimeStamp>").append(this.adTimeStamp).append("</adTimeStamp>");
		body.append("<featureList>").append(this.featureList).append("</featureList>");
		body.append("<iccid>").append(this.iccid).append("</iccid>");
		body.append("<msisdn>").append(this.msisdn).append("</msisdn>");
		// cpiFlag is written raw here, with no CDATA and no first-use check, so the default gives
		// <cpiFlag></cpiFlag>.
		body.append("<cpiFlag>").append(this.cpiFlag).append("</cpiFlag>");
		body.append("<appListHash>").append(this.appListHash).append("</appListHash>");
		body.append("<isCommonPkg>").append(this.isCommonPkg).append("</isCommonPkg>");
		body.append("<accessToken>").append(this.accessToken).append("</accessToken>");
		body.append("<authStrOfSdk>").append(this.authStrOfSdk).append("</authStrOfSdk>");
		body.append("<authStrOfApp>").append(this.authStrOfApp).append("</authStrOfApp>");
		body.append("<publicKey>").append(this.publicKey).append("</publicKey>");
		body.append("</initReq>");

		return body.toString();
	}
}
