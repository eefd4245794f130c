/*
 * Builds form-style query strings for user-profile lookup, profile update and password setting,
 * and sends each through sendTimedRequest to the HTTPS server address. Replies come back as bytes
 * to handleInterfaceResponse, which picks a parser by the action URL and casts the generic
 * callback to the listener type that parser expects. A caller must therefore pass a
 * ProfileListener to queryUser, a ReadyListener to modifyUser and a BeginEndListener to
 * setPassword. Each parser gives parseResponseXml an anonymous XmlParseListener that turns parse
 * failures, server errors and success into calls on that listener. The adapter holds no instance
 * state between requests.
 */
package com.sdk.plugable.game.adapter;

import com.elrotec.framework.plugable.Logger;
import com.elrotec.framework.utils.StringUtil;
import com.elrotec.plugable.api.AbilityServiceFactory;
import com.elrotec.plugable.api.game.model.UserProfile;
import com.sdk.plugable.ability.kxml2.io.KXmlParser;
import com.sdk.plugable.game.adapter.api.RequestMarker;
import com.sdk.plugable.game.callback.BeginEndListener;
import com.sdk.plugable.game.callback.ProfileListener;
import com.sdk.plugable.game.callback.ReadyListener;
import com.sdk.plugable.game.callback.RequestCallback;
import com.sdk.plugable.game.callback.XmlParseListener;
import com.sdk.plugable.game.support.ServerAddress;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class UserManagerAdapter extends AbstractHttpAdapter implements RequestMarker {

	private static final String TAG = "UserManagerAdapter";

	/*
	 * 获取用户资料（查询接口）
	 */
	public static final String QUERY_USER_URL = "/tpf/i/queryUser.action";
	/**
	 * Together with QUERY_USER_URL these are the action paths sent with the server address;
	 * handleInterfaceResponse compares the reply's URL against them with equals.
	 */
	public static final String MODIFY_USER_URL = "/tpf/i/modifyUser.action";
	public static final String QUERY_CONSUMPTION_URL = "/tpf/i/queryConsumption.action";
	public static final String SET_PWD_URL = "/tpf/i/setPwd.action";
	public static final String MODIFY_PASSWORD_URL = "/tpf/i/modifyPassword.action";

	@Override
	protected void handleInterfaceResponse(Object object,String actionUrl, Map valueParam, byte[] xmlBytes,
			RequestCallback responseCallBack) {
		// new String(xmlBytes) decodes with the platform default charset, so how non-ASCII text in
		// the logged reply appears depends on the device.
		Logger.d(TAG, "parseInterfaceRespXml actionName = " + actionUrl);
		Logger.d(TAG, "parseInterfaceRespXml xmlBytes = " + new String(xmlBytes));

		// Only the query, modify and set-password URLs are matched; a reply for any other URL is
		// logged and produces no callback. A listener of the wrong type for the matched URL fails
		// here with ClassCastException.
		if (actionUrl.equals(UserManagerAdapter.QUERY_USER_URL)) {
			parseQueryUserResult(object, valueParam, xmlBytes, (ProfileListener)responseCallBack);
		} else if (actionUrl.equals(UserManagerAdapter.MODIFY_USER_URL)) {
			parseModifyUserResult(object, valueParam, xmlBytes, (ReadyListener)responseCallBack);
		} else if (actionUrl.equals(UserManagerAdapter.SET_PWD_URL)) {
			parseSetPwdResult(object, valueParam, xmlBytes, (BeginEndListener)responseCallBack);
		}
	}

	/**
	 * Collects profile fields from the reply into one UserProfile and delivers it through
	 * onProfile only on success; every failure path reports a single int through onCodeReceived
	 * instead, with -1 for XML that could not be parsed.
	 */
	private void parseQueryUserResult(Object object, Map valueParam, byte[] xmlBytes, final ProfileListener listener) {
		parseResponseXml(object, xmlBytes, new XmlParseListener() {

			// A fresh UserProfile is made for each parseQueryUserResult call because the anonymous
			// listener is new each time, so fields missing from a reply keep UserProfile's
			// defaults and nothing carries over from an earlier query.
			UserProfile profile = new UserProfile();

			@Override
			public void onParseXmlError() {
				listener.onCodeReceived(-1);
			}

			@Override
			public void onEndTag(KXmlParser xmlParser, String actionName) {
			}

			@Override
			public void onParseTag(XmlPullParser xmlParser, String actionName) throws IOException, XmlPullParserException {
				// Tags are matched by exact, case-sensitive name; nextText consumes the element's
				// text, and tags not listed here are passed over without being read.
				if ("userID".equals(xmlParser.getName())) {
					profile.uid = xmlParser.nextText();
					Logger.d(TAG, "onStartTag profile.uid = " + profile.uid);
				} else if ("msisdn".equals(xmlParser.getName())) {
					profile.accountName = xmlParser.nextText();
					Logger.d(TAG, "onStartTag profile.accountName = " + profile.accountName);
				} else if ("nickName".equals(xmlParser.getName())) {
					profile.nickName = xmlParser.nextText();
					Logger.d(TAG, "onStartTag profile.nickName = " + profile.nickName);
				} else if ("portrait".equals(xmlParser.getName())) {
					profile.portrait = xmlParser.nextText();
					Logger.d(TAG, "onStartTag profile.portrait = " + profile.portrait);
				} else if ("isVIP".equals(xmlParser.getName())) {
					String vipStatus = xmlParser.nextText();
					// An empty isVIP element leaves vipStatus at its default; text such as "1"
					// gives vipStatus 1, while non-numeric text would throw NumberFormatException
					// from parseInt.
					if (!StringUtil.isEmpty(vipStatus)) {
						profile.vipStatus = Integer.parseInt(vipStatus);
						Logger.d(TAG, "onStartTag profile.vipStatus = " + profile.vipStatus);
					}
				} else if ("vipType".equals(xmlParser.getName())) {
					String vipType = xmlParser.nextText();
					// Same guard as isVIP: empty text keeps the default vipType.
					if (!StringUtil.isEmpty(vipType)) {
						profile.vipType = Integer.parseInt(vipType);
						Logger.d(TAG, "onStartTag profile.vipType = " + profile.vipType);
					}
				} else if ("vipPkgName".equals(xmlParser.getName())) {
					profile.vipPkgName = xmlParser.nextText();
					Logger.d(TAG, "onStartTag profile.vipPkgName = " + profile.vipPkgName);
				} else if ("pkgId".equals(xmlParser.getName())) {
					profile.pkgId = xmlParser.nextText();
					Logger.d(TAG, "onStartTag profile.pkgId = " + profile.pkgId);
				}
			}

			@Override
			public void onResultCode(int actionName) {
			}

			@Override
			public boolean onCommonInterfaceError(Object object, int errorCode, String errorMessage) {
				// Server error codes reach the same onCodeReceived as the -1 parse failure, so the
				// listener tells them apart only by value.
				listener.onCodeReceived(errorCode);
				return true;
			}

			@Override
			public void onInterfaceError(Object object, KXmlParser xmlParser,int errorCode, String errorMessage) {
				listener.onCodeReceived(errorCode);
			}

			@Override
			public void onInterfaceSuccess(Object object) {
				listener.onProfile(profile);
				Logger.d(TAG, "onStartTag onInterfaceSuccess");
			}
		});//parseResponseXml
	}

	/**
	 * No body fields are read from a modify reply; success calls onReady and every error path
	 * passes its code, or -1 for unreadable XML, to onProgress.
	 */
	private void parseModifyUserResult(Object object, Map valueParam, byte[] xmlBytes, final ReadyListener listener) {
		parseResponseXml(object, xmlBytes, new XmlParseListener() {

			@Override
			public void onParseXmlError() {
				listener.onProgress(-1);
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
				listener.onProgress(errorCode);
				return true;
			}

			@Override
			public void onInterfaceError(Object object, KXmlParser xmlParser,int errorCode, String errorMessage) {
				listener.onProgress(errorCode);
			}

			@Override
			public void onInterfaceSuccess(Object object) {
				listener.onReady();
			}
		});//parseResponseXml
	}

	/**
	 * Maps the set-password reply onto BeginEndListener: onBegin on success, onEnd otherwise, with
	 * no code or message passed on.
	 */
	private void parseSetPwdResult(Object object, Map valueParam, byte[] xmlBytes, final BeginEndListener listener) {
		parseResponseXml(object, xmlBytes, new XmlParseListener() {

			@Override
			public void onParseXmlError() {
				// Every path except onInterfaceSuccess ends in onEnd(), so this listener cannot tell
				// an unreadable reply from a server error.
				listener.onEnd();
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
				listener.onEnd();
				return true;
			}

			@Override
			public void onInterfaceError(Object object, KXmlParser xmlParser,int errorCode, String errorMessage) {
				listener.onEnd();
			}

			@Override
			public void onInterfaceSuccess(Object object) {
				listener.onBegin();
			}
		});//parseResponseXml
	}

	/**
	 * 获取用户资料 1. 获取用户基本资料数据。 2. 格式：XML。
	 * 
	 * @param msisdn
	 *            用户账号。
	 * @param token
	 *            会话ID。
	 */
	public void queryUser(String msisdn, String token, String accountName,RequestCallback responseCallBack) {
		// Values are appended without URL encoding; for msisdn 123 and token t the string begins
		// msisdn=123&token=t.
		StringBuffer valueParam = new StringBuffer();
		valueParam.append("msisdn=").append(msisdn);
		valueParam.append("&token=").append(token);
		valueParam.append("&password=").append(accountName);

		// The parameter string is logged through the ability service's printSafeUrl rather than
		// through Logger.d.
		AbilityServiceFactory.getInstance().getSafeLoggerService()
				.printSafeUrl(TAG, "queryUser param = " + valueParam.toString());

		// The URL passed here is the one handleInterfaceResponse later matches to choose
		// parseQueryUserResult for the reply.
		sendTimedRequest(this, ServerAddress.getHttpsUrl(),
				UserManagerAdapter.QUERY_USER_URL, valueParam.toString(), null, null, responseCallBack);
	}

	/**
	 * 更新用户资料 1. 修改用户基本资料数据。
	 * 
	 * @param msisdn
	 *            用户账号。
	 * @param token
	 *            会话ID。
	 * @param userInfo
	 *            用户资料
	 */
	public void modifyUser(String msisdn, String token, UserProfile userInfo,
			RequestCallback responseCallBack) {

		StringBuffer valueParam = new StringBuffer();

		valueParam.append("msisdn=").append(msisdn);
		valueParam.append("&token=").append(token);

		try {
			// The buffer receives "&nickName=" before encode runs, so a nick of "a b" becomes
			// nickName=a+b; the catch only logs, and since every JVM must support UTF-8 it is not
			// expected to run, but if it did the key would remain with an empty value.
			valueParam.append("&nickName=").append(URLEncoder.encode(userInfo.nickName, "utf-8"));
		} catch (UnsupportedEncodingException e) {
			Logger.e(TAG, "modifyUser | URLEncoder.encode(), UnsupportedEncodingException = " + e.getMessage());
		}
		// The remaining profile fields are sent with empty values, giving "&userType=&email=" and
		// so on, so only nickName and portrait carry data from userInfo.
		valueParam.append("&userType=").append("");
		valueParam.append("&email=").append("");
		valueParam.append("&fullName=").append("");
		valueParam.append("&birthday=").append("");
		valueParam.append("&gender=").append("");
		valueParam.append("&payWithPassword=").append("");
		// portrait is appended as given, without the URL encoding applied to nickName.
		valueParam.append("&portrait=").append(userInfo.portrait);

		AbilityServiceFactory.getInstance().getSafeLoggerService()
				.printSafeUrl(TAG, "modifyUser param = " + valueParam.toString());

		sendTimedRequest(this, ServerAddress.getHttpsUrl(),
				UserManagerAdapter.MODIFY_USER_URL, valueParam.toString(), null,
				null, responseCallBack);
	}
	
	
    /**
     * 修改密码
     * @param token
     * @param newPwd
     * @param oldPwd
     * @param responseCallBack
     */
    public void setPassword(String token, String newPwd, String oldPwd,RequestCallback responseCallBack) {
        // Built the same way as the other requests, but the parameter string is not logged before
        // sending.
        StringBuffer valueSb = new StringBuffer();
		valueSb.append("token=").append(token);
		valueSb.append("&newPwd=").append(newPwd);
		valueSb.append("&oldPwd=").append(oldPwd);
		sendTimedRequest(this, ServerAddress.getHttpsUrl(),
				UserManagerAdapter.SET_PWD_URL, valueSb.toString(), null, null, responseCallBack);
    }
}
