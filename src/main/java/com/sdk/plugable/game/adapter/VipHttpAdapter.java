/*
 * Sends the VIP unsubscribe request and the request for a fresh SMS verification code, each as an
 * unencoded query string to the HTTPS server address through sendTimedRequest.
 * handleInterfaceResponse routes each reply by its action URL and casts the callback to
 * VipUnsubListener in both cases, so callers of requestAuth and requestAuthRefresh must pass that
 * type. The one piece of shared state is expireTime: the unsubscribe parser stores the expireTime
 * tag's text in it, and both success paths hand its current value to unsubVipSuccess. It starts
 * empty and keeps the last stored value across requests on the same adapter.
 */
package com.sdk.plugable.game.adapter;

import com.elrotec.framework.plugable.Logger;
import com.sdk.plugable.ability.kxml2.io.KXmlParser;
import com.sdk.plugable.game.adapter.api.AuthRequester;
import com.sdk.plugable.game.callback.RequestCallback;
import com.sdk.plugable.game.callback.VipUnsubListener;
import com.sdk.plugable.game.callback.XmlParseListener;
import com.sdk.plugable.game.support.ServerAddress;

import java.io.IOException;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class VipHttpAdapter extends AbstractHttpAdapter implements AuthRequester {

	private static final String TAG = "VipHttpAdapter";

	/**
	 * 订购VIP接口
	 */
	public static final String SUBSCRIBE_VIP_URL = "/tpf/i/subscribeVip.action";
	/**
	 * 退订VIP接口
	 */
	public static final String UNSUB_VIP_URL = "/tpf/i/unSubVip.action";
	//重新获取短信验证码
	public static final String SEND_SMS_VERIFY_CODE_URL = "/tpf/i/sendSmsVerifyCode.action";

	/**
	 * Written only by the unsubscribe parser's onParseTag; a reply without an expireTime tag
	 * leaves the value from an earlier reply, or the initial empty string.
	 */
	private String expireTime = "";

	@Override
	protected void handleInterfaceResponse(Object object, String actionName,Map valueParam, byte[] xmlBytes,
			RequestCallback responseCallBack) {

		Logger.d(TAG, "parseInterfaceRespXml actionName = " + actionName);
		Logger.d(TAG, "parseInterfaceRespXml xmlBytes = " + new String(xmlBytes));

		// Only the unsubscribe and SMS-code URLs are matched; a reply for any other URL is logged
		// and produces no callback.
		if (actionName.equals(VipHttpAdapter.UNSUB_VIP_URL)) {
			parseUnSubVipResult(object, valueParam, xmlBytes, (VipUnsubListener)responseCallBack);
		} else if (actionName.equals(VipHttpAdapter.SEND_SMS_VERIFY_CODE_URL)) {
			parseSendSmsVerifyCodeResult(object, valueParam, xmlBytes, (VipUnsubListener)responseCallBack);
		}
	}



	/**
	 * 退订VIP
	 * 
	 * @param token
	 *            会话ID。
	 * @param password
	 * @param pinCode
	 *            短信验证码
	 */
	@Override
	public void requestAuth(String token, String password, String pinCode,RequestCallback responseCallBack) {

		// For token t, password p and pinCode 1234 the body is token=t&password=p&pinCode=1234.
		StringBuffer valueParam = new StringBuffer();

		valueParam.append("token=").append(token);
		valueParam.append("&password=").append(password);
		valueParam.append("&pinCode=").append(pinCode);

		sendTimedRequest(this, ServerAddress.getHttpsUrl(),
				VipHttpAdapter.UNSUB_VIP_URL, valueParam.toString(), null, null, responseCallBack);
	}

	/**
	 * 重新获取短信验证码
	 * 
	 * @param msisdn
	 *            手机号。
	 * @param token
	 *            会话ID。
	 * @param action
	 *            指定获取哪个操作对应的验证码。
	 */
	@Override
	public void requestAuthRefresh(String msisdn, String token, String action,RequestCallback responseCallBack) {

		// Same shape as requestAuth; for token t, msisdn 123 and action x the body is
		// token=t&msisdn=123&action=x.
		StringBuffer valueParam = new StringBuffer();

		valueParam.append("token=").append(token);
		valueParam.append("&msisdn=").append(msisdn);
		valueParam.append("&action=").append(action);

		sendTimedRequest(this, ServerAddress.getHttpsUrl(),
				VipHttpAdapter.SEND_SMS_VERIFY_CODE_URL, valueParam.toString(), null, null, responseCallBack);
	}

	/**
	 * Reuses the unsubscribe listener: a parse failure calls unsubVipFailed, both error paths
	 * forward code and message to onCommonInterfaceError, and success calls unsubVipSuccess with
	 * whatever expireTime already holds, since this reply's tags are not read.
	 */
	private void parseSendSmsVerifyCodeResult(Object object, Map valueParam, byte[] xmlBytes, final VipUnsubListener listener) {
		parseResponseXml(object, xmlBytes, new XmlParseListener() {

			@Override
			public void onParseXmlError() {
				Logger.e(TAG, "parserGetVerifyCodeResult | onParseXmlError");
				listener.unsubVipFailed();
			}

			@Override
			public void onEndTag(KXmlParser xmlParser, String actionName) {
			}

			@Override
			public void onParseTag(XmlPullParser xmlParser, String actionName) {
			}

			@Override
			public void onResultCode(int actionName) {
			}

			@Override
			public boolean onCommonInterfaceError(Object object, int errorCode, String errorMessage) {
				Logger.e(TAG, "parserGetVerifyCodeResult | onCommonInterfaceError");
				listener.onCommonInterfaceError(object, errorCode, errorMessage);
				return true;
			}

			@Override
			public void onInterfaceError(Object object, KXmlParser xmlParser,int errorCode, String errorMessage) {
				Logger.e(TAG, "parserGetVerifyCodeResult | onInterfaceError");
				listener.onCommonInterfaceError(object, errorCode, errorMessage);
			}

			@Override
			public void onInterfaceSuccess(Object object) {
				Logger.d(TAG, "parserGetVerifyCodeResult | onInterfaceSuccess");
				listener.unsubVipSuccess(expireTime);
			}
		});
	}

	/**
	 * Differs from the SMS-code parser in reading expireTime from the reply and in turning server
	 * error 2708 into unsubVipRepeat.
	 */
	private void parseUnSubVipResult(Object object, Map valueParam, byte[] xmlBytes, final VipUnsubListener listener) {

		parseResponseXml(object, xmlBytes, new XmlParseListener() {

			@Override
			public void onParseXmlError() {
				Logger.e(TAG, "parserUnSubVipResult | onParseXmlError");
				listener.unsubVipFailed();
			}

			@Override
			public void onEndTag(KXmlParser xmlParser, String actionName) {
			}

			@Override
			public void onParseTag(XmlPullParser xmlParser, String actionName) throws IOException, XmlPullParserException {
				// nextText consumes the element's text; any other tag is passed over.
				if ("expireTime".equals(xmlParser.getName())) {
					expireTime = xmlParser.nextText();
				}
			}

			@Override
			public void onResultCode(int actionName) {
			}

			@Override
			public boolean onCommonInterfaceError(Object object, int errorCode, String errorMessage) {
				Logger.e(TAG, "parserUnSubVipResult | onCommonInterfaceError");
				listener.onCommonInterfaceError(object, errorCode, errorMessage);
				return true;
			}

			@Override
			public void onInterfaceError(Object object, KXmlParser xmlParser,int errorCode, String errorMessage) {
				Logger.e(TAG, "parserUnSubVipResult | onInterfaceError");
				// 2708: already unsubscribed
				if (errorCode == 2708) {
					listener.unsubVipRepeat();
				} else {
					listener.onCommonInterfaceError(object, errorCode, errorMessage);
				}
			}

			@Override
			public void onInterfaceSuccess(Object object) {
				Logger.d(TAG, "parserUnSubVipResult | onInterfaceSuccess");
				// expireTime here is the value just parsed when the reply included the tag.
				listener.unsubVipSuccess(expireTime);
			}
		});
	}
}
