/*
 * Builds signed HTTP requests for backend actions, runs them as chained tantalum tasks, and turns
 * the outcome into RequestCallback or XmlParseListener calls. A send method forks an HttpGetter
 * whose follow-up task passes the HttpObject to handleHttpResponse. From there a 200 or 206 body
 * goes as bytes to the subclass's handleInterfaceResponse, which can call parseResponseXml to walk
 * the XML. Timings and result codes go to DataReportUtils under "backendAPI". Two fields link
 * these steps: lastRequestTime, set when sendTimedRequest starts and cleared after a report, and
 * currentActionName, set in handleHttpResponse and read by parseResponseXml, so parsing must
 * follow handleHttpResponse for reports to carry the right action.
 */
package com.sdk.plugable.game.adapter;

import android.text.TextUtils;

import com.elrotec.framework.plugable.Logger;
import com.elrotec.plugable.api.common.CommonServiceFacory;
import com.sdk.plugable.ability.http.HttpHeadConfig;
import com.sdk.plugable.ability.kxml2.io.KXmlParser;
import com.sdk.plugable.game.GamePluginImpl;
import com.sdk.plugable.game.callback.RequestCallback;
import com.sdk.plugable.game.callback.XmlParseListener;
import com.sdk.plugable.game.support.DataReportUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.Map;

import org.tantalum.Task;
import org.tantalum.net.HttpGetter;
import org.tantalum.net.HttpObject;
import org.tantalum.net.HttpTask;
import org.tantalum.util.LOR;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 和服务器打交道的基类
 */
public abstract class AbstractHttpAdapter {

	private static final String ABSTRACT_LOG_TAG = "AbstractHttpAdapter";

	/** 成功 */
	public static final int RESULT_SUCCESS = 0;
	/** 失败 */
	public static final int RESULT_FAILED = -1;

	public static final int RESULT_CODE_20001 = 20001;

	public static final int RESULT_CODE_20002 = 20002;

	public static final int RESULT_CODE_20101 = 20101;

	public static final int RESULT_CODE_20102 = 20102;

	public static final int RESULT_CODE_20301 = 20301;

	public static final int RESULT_CODE_20501 = 20501;

	public static final int RESULT_CODE_20502 = 20502;

	public static final int RESULT_CODE_20503 = 20503;

	public static final int RESULT_CODE_20504 = 20504;

	public static final int RESULT_CODE_20505 = 20505;

	public static final int RESULT_CODE_20601 = 20601;

	public static final int RESULT_CODE_20602 = 20602;

	public static final int RESULT_CODE_20603 = 20603;

	public static final int RESULT_CODE_20701 = 20701;

	public static final int RESULT_CODE_20801 = 20801;

	public static final int RESULT_CODE_9991 = 9991;

	public static final int RESULT_CODE_9992 = 9992;

	public static final int RESULT_CODE_9993 = 9993;

	public static final int RESULT_CODE_9994 = 9994;

	public static final int RESULT_CODE_9995 = 9995;

	public static final int RESULT_CODE_9916 = 9916;

	public static final int RESULT_CODE_9996 = 9996;

	public static final int RESULT_CODE_9997 = 9997;

	public static final int RESULT_CODE_9998 = 9998;

	public static final int RESULT_CODE_9999 = 9999;

	/**
	 * Start time in milliseconds of the most recent sendTimedRequest on this adapter; a cancel or
	 * empty-body report zeroes it, so those paths report at most once per start. One field serves
	 * every request of this instance, so a newer request replaces the start time.
	 */
	private long lastRequestTime;
	/**
	 * Action of the last response passed to handleHttpResponse; parseResponseXml labels each of
	 * its reports with this value.
	 */
	private String currentActionName;

	/**
	 * Only codes listed here let the listener's onCommonInterfaceError run in parseResponseXml; any
	 * other non-success code goes straight to onInterfaceError. Each code declared above is listed.
	 */
	public static boolean isKnownResultCode(int code) {
		switch (code) {
		case RESULT_CODE_20001:
		case RESULT_CODE_20002:
		case RESULT_CODE_20101:
		case RESULT_CODE_20102:
		case RESULT_CODE_20301:
		case RESULT_CODE_20501:
		case RESULT_CODE_20502:
		case RESULT_CODE_20503:
		case RESULT_CODE_20504:
		case RESULT_CODE_20505:
		case RESULT_CODE_20601:
		case RESULT_CODE_20602:
		case RESULT_CODE_20603:
		case RESULT_CODE_20701:
		case RESULT_CODE_20801:
		case RESULT_CODE_9991:
		case RESULT_CODE_9992:
		case RESULT_CODE_9993:
		case RESULT_CODE_9994:
		case RESULT_CODE_9995:
		case RESULT_CODE_9916:
		case RESULT_CODE_9996:
		case RESULT_CODE_9997:
		case RESULT_CODE_9998:
		case RESULT_CODE_9999:
			return true;
		default:
			return false;
		}
	}

	/**
	 * 发送请求的通用方法。
	 */
	protected Task sendRequest(final Object data, String host, final String action,
							   String params, final RequestCallback callback) {
		// Sends no body and no extra params; the timeout is createHttpGetter's 15000 ms default,
		// and cancel events are reported using lastRequestTime.
		return sendTimedRequest(data, host, action, params, null, null, callback);
	}

	protected Task sendRequestWithParams(Object data, String host, String action, String params,
										 final Map map, RequestCallback callback) {
		// Same as sendRequest, but the map is carried untouched to handleHttpResponse and then to
		// handleInterfaceResponse as extParams.
		return sendTimedRequest(data, host, action, params, null, map, callback);
	}

	/**
	 * 发送请求的通用方法。
	 */
	protected Task sendRequestWithTimeout(final Object data, String host, final String action,
										  String reqParams, byte[] body, final Map extParams, int timeout,
										  final RequestCallback callback) {
		Logger.d(ABSTRACT_LOG_TAG, "sendRequest");
		Logger.d(ABSTRACT_LOG_TAG, "AbstractHttpAdapter Thread id = "
				+ Thread.currentThread().getName());
		// Unlike sendTimedRequest, this path takes the caller's timeout and never sets
		// lastRequestTime, so a cancel here reports nothing to DataReportUtils; fork() starts the
		// request.
		return buildHttpGetter(host, action, reqParams, body, timeout).chain(new Task() {
			protected Object exec(Object in) {
				Logger.d(ABSTRACT_LOG_TAG,
						"new Task() exec Thread id = " + Thread.currentThread().getName());
				Logger.d(ABSTRACT_LOG_TAG, "http out type:" + in.getClass().getName());
				// exec returns null, so no value flows on from this task and every result leaves
				// through the callback.
				handleHttpResponse(data, action, extParams, in, callback);
				return null;
			}

			protected void onCanceled(String code, int statusCode) {
				Logger.e(ABSTRACT_LOG_TAG, "onCanceled reasonCode:" + statusCode);
				Logger.e(ABSTRACT_LOG_TAG,
						"new Task() onCanceled Thread id = " + Thread.currentThread().getName());
				if (callback != null) {
					// statusCode: 0超时 1连不上服务器 2手动停止
					switch (statusCode) {
						// Per the code comment above, 0 is a timeout, 1 a failed connection and 2
						// a manual stop; any other status code reaches no callback.
						case 0:
							callback.onRequestTimeout(data);
							break;
						case 1:
							callback.onConnectError(data, 0);
							break;
						case 2:
							callback.onCanceled(data);
							break;
					}
				}
			}
		}).fork();
	}

	/**
	 * 发送请求的通用方法
	 */
	protected Task sendTimedRequest(final Object data, String host, final String action,
									String reqParams, byte[] body, final Map extParams, final RequestCallback callback) {
		Logger.d(ABSTRACT_LOG_TAG, "sendRequest");
		Logger.d(ABSTRACT_LOG_TAG, "AbstractHttpAdapter Thread id = "
				+ Thread.currentThread().getName());
		// Recorded before the getter is built, so reported durations include header setup as well
		// as network time.
		lastRequestTime = System.currentTimeMillis();
		return createHttpGetter(host, action, reqParams, body).chain(new Task() {
			protected Object exec(Object in) {
				Logger.d(ABSTRACT_LOG_TAG,
						"new Task() exec Thread id = " + Thread.currentThread().getName());
				Logger.d(ABSTRACT_LOG_TAG, "http out type:" + in.getClass().getName());
				handleHttpResponse(data, action, extParams, in, callback);
				return null;
			}

			protected void onCanceled(String code, int statusCode) {
				Logger.e(ABSTRACT_LOG_TAG, "onCanceled reasonCode:" + statusCode);
				Logger.e(ABSTRACT_LOG_TAG,
						"new Task() onCanceled Thread id = " + Thread.currentThread().getName());
				// Read once so that every case measures up to the same moment.
				long currentTimeMillis = System.currentTimeMillis();
				if (callback != null) {
					// statusCode: 0超时 1连不上服务器 2手动停止
					switch (statusCode) {
						case 0:
							// Each case reports only while a start time is still set and then
							// zeroes it; nothing is reported when callback is null. For example, a
							// start at 1000 and a timeout seen at 16000 reports -23002 with a
							// duration of 15000.
							if (lastRequestTime > 0) {
								DataReportUtils.submitInterfaceEventWithLongValue(
										"backendAPI", action,
										String.valueOf(-23002), currentTimeMillis
												- lastRequestTime);
								lastRequestTime = 0;
							}
							callback.onRequestTimeout(data);
							break;
						case 1:
							if (lastRequestTime > 0) {
								DataReportUtils.submitInterfaceEventWithLongValue(
										"backendAPI", action, String.valueOf(-1),
										currentTimeMillis - lastRequestTime);
								lastRequestTime = 0;
							}
							callback.onConnectError(data, 0);
							break;
						case 2:
							if (lastRequestTime > 0) {
								DataReportUtils.submitInterfaceEventWithLongValue(
										"backendAPI", action,
										String.valueOf(-12), currentTimeMillis
												- lastRequestTime);
								lastRequestTime = 0;
							}
							callback.onCanceled(data);
							break;
					}
				}
			}
		}).fork();
	}

	/**
	 * 使用默认超时构建请求
	 */
	protected HttpGetter createHttpGetter(String host, String action, String reqParams, byte[] body) {
		return buildHttpGetter(host, action, reqParams, body, 15000);
	}

	protected HttpGetter buildHttpGetter(String host, String action, String reqParams, byte[] body,
										 int timeOutMill) {
		// The query string is added only when reqParams has non-blank text: host "H", action
		// "/a.action" and params "x=1" give H/a.action?x=1, while params of "  " give H/a.action.
		HttpGetter httpTask = HttpTask.getHttpTask(7, reqParams != null
						&& reqParams.trim().length() != 0 ? host + action + "?" + reqParams : host + action,
				timeOutMill, body, null, null);
		httpTask.setRequestProperty("Content-Type", "text/xml");
		httpTask.setRequestProperty("Accept", "*/*");
		httpTask.setRequestProperty("Langue", HttpHeadConfig.getLangue());
		httpTask.setRequestProperty("deviceID", HttpHeadConfig.getDeviceID());
		// The security value covers the action and query but not the host, and it uses the same
		// timestamp that goes into the timestamp header.
		String validate = reqParams != null && reqParams.trim().length() != 0 ? action + "?"
				+ reqParams : action;
		String timestamp = HttpHeadConfig.getUTCTimestamp();
		String security = HttpHeadConfig.getSecurity(validate, timestamp);
		httpTask.setRequestProperty("security", security);
		httpTask.setRequestProperty("timestamp", timestamp);
		httpTask.setRequestProperty("userType", HttpHeadConfig.getUserType());
		httpTask.setRequestProperty("x-hw-ua", HttpHeadConfig.getX_hw_ua());
		httpTask.setRequestProperty("x-hw-user-id", HttpHeadConfig.getX_hw_user_id());
		httpTask.setRequestProperty("x-hw-imei", HttpHeadConfig.getX_hw_imei());
		String devId = HttpHeadConfig.getX_hw_dev_identifier();
		// The device identifier is worked out only when HttpHeadConfig has none, and it is then
		// stored back so later requests reuse it. isSupportTrial picks between the common
		// service's device ID and the plugin's own builder.
		if (TextUtils.isEmpty(devId)) {
			if (GamePluginImpl.onSuccess().isSupportTrial()) {
				devId = CommonServiceFacory.getInstance().getCommonService()
						.getDeviceID(GamePluginImpl.onSuccess().getContext2());
			} else {
				devId = GamePluginImpl.onSuccess().buildDeviceIdentify(GamePluginImpl.onSuccess().getContext2());
			}
			HttpHeadConfig.setX_hw_dev_identifier(devId);
		}
		Logger.d(ABSTRACT_LOG_TAG, "devId = " + devId);
		httpTask.setRequestProperty("x-hw-dev-identifier", devId);
		httpTask.setRequestProperty("x-hw-project", HttpHeadConfig.getX_hw_project());
		httpTask.setRequestProperty("x-hw-subproject", HttpHeadConfig.getX_hw_subproject());
		httpTask.setRequestProperty("x-hw-resolution", HttpHeadConfig.getX_hw_resolution());
		httpTask.setRequestProperty("Accept-Encoding", "gzip");
		httpTask.setRequestProperty("x-hw-chnl", HttpHeadConfig.getChannel());
		httpTask.setRequestProperty("x-hw-protocol-version",
				HttpHeadConfig.getX_hw_protocol_version());
		httpTask.setRequestProperty("x-hw-trace", HttpHeadConfig.getX_hw_trace());
		httpTask.setRequestProperty("x-hw-mnc-mcc", HttpHeadConfig.getX_hw_mnc_mcc());
		httpTask.setRequestProperty("x-hw-country", HttpHeadConfig.getX_hw_country());
		httpTask.setRequestProperty("x-authToken", HttpHeadConfig.getX_authToken());
		httpTask.setRequestProperty("x-hw-appId", HttpHeadConfig.getX_hw_appId());

		return httpTask;
	}

	protected void handleHttpResponse(Object data, String action, Map extParams, Object in,
									  RequestCallback callback) {
		// Input that is not an HttpObject is dropped with no callback.
		if (in instanceof HttpObject) {
			HttpObject httpObj = (HttpObject) in;
			Logger.d(ABSTRACT_LOG_TAG, "handleHttpGetterOut:" + httpObj.httpResultCode);
			// Set before the status check, so a later parseResponseXml reports under this action.
			this.currentActionName = action;
			// Only 200 and 206 count as delivered; any other status goes to onHttpError without a
			// DataReportUtils event.
			if (httpObj.httpResultCode == HttpURLConnection.HTTP_OK
					|| httpObj.httpResultCode == HttpURLConnection.HTTP_PARTIAL) {
				// The body must arrive as an LOR, and its bytes go to the subclass unchanged.
				if (httpObj.out != null && httpObj.out instanceof LOR) {
					LOR lor = (LOR) httpObj.out;
					byte[] respXml = lor.getBytes();
					handleInterfaceResponse(data, action, extParams, respXml, callback);
				} else {
					Logger.d(ABSTRACT_LOG_TAG, "handleHttpGetterOut httpObj out cannot be null");
					// A success status with no usable body is reported as -1 and passed to
					// onCommonInterfaceError with code -1; without a callback neither happens.
					if (callback != null) {
						if (lastRequestTime > 0) {
							long currentTimeMillis = System.currentTimeMillis();
							DataReportUtils.submitInterfaceEventWithLongValue(
									"backendAPI", action,
									String.valueOf(-1), currentTimeMillis - lastRequestTime);
							lastRequestTime = 0;
						}
						callback.onCommonInterfaceError(data, -1, null);
					}
				}
			} else {
				if (callback != null) {
					callback.onHttpError(data, httpObj.httpResultCode);
				}
			}
		}
	}

	/**
	 * Only 0 counts as success; because the method is protected and not final, a subclass can
	 * override it.
	 */
	protected boolean isSuccessCode(int resultCode) {
		return (resultCode == RESULT_SUCCESS);
	}

	/**
	 * Receives the raw bytes of a 200 or 206 reply together with the caller's data, action and
	 * extParams.
	 */
	protected abstract void handleInterfaceResponse(Object data, String action, Map extParams,
													byte[] xmlBytes, RequestCallback callback);

	/**
	 * Start tags named operResultCode set the result code; other start tags go to onParseTag, end
	 * tags to onEndTag. Code 0 ends in onInterfaceSuccess. Any other code, including -1 when the tag is
	 * absent, ends in onInterfaceError unless onCommonInterfaceError returned true. Parse or IO errors end
	 * in onParseXmlError.
	 */
	protected void parseResponseXml(final Object data, byte[] xmlBytes, XmlParseListener xmlParseListener) {
		Logger.d(ABSTRACT_LOG_TAG, "parseRespXml begin");
		final XmlParseListener listener = xmlParseListener;
		KXmlParser xml = new KXmlParser();
		// Stays true on every path except a success code, and this is what selects the success
		// block at the end.
		boolean parseException = true;
		// Set by the first start tag; together with parseException it marks replies in which no
		// element was reached.
		boolean rootTagParsed = false;
		// The -1 default makes a reply without operResultCode a failure, and since -1 is not a
		// known code it goes straight to onInterfaceError.
		int operResultCode = -1;
		// Start of the parse, used for the reported duration. It is zeroed after a report so the
		// later blocks skip theirs.
		long currentTimeMillis = System.currentTimeMillis();
		try {
			// The bytes are decoded as UTF-8. With namespace processing on, getName returns the
			// local name, so a prefixed operResultCode still matches.
			xml.setInput(new ByteArrayInputStream(xmlBytes), "UTF-8");
			xml.setFeature("http://xmlpull.org/v1/doc/features.html#process-namespaces", true);
			int tagType = xml.getEventType();
			while (tagType != XmlPullParser.END_DOCUMENT) {
				if (tagType == XmlPullParser.START_TAG) {
					rootTagParsed = true;
					if ("operResultCode".equals(xml.getName())) {
						// A non-numeric value throws NumberFormatException out of this method.
						// nextText() leaves the parser on this element's END_TAG and next() steps
						// past it, so onEndTag never sees that end tag.
						operResultCode = Integer.parseInt(xml.nextText());
						listener.onResultCode(operResultCode);
						Logger.d(ABSTRACT_LOG_TAG, "operResultCode:" + operResultCode);
					} else {
						listener.onParseTag(xml, xml.getName());
					}
				} else if (tagType == XmlPullParser.END_TAG) {
					listener.onEndTag(xml, xml.getName());
				}

				tagType = xml.next();
			}

			// The failure code is reported with the parse time before the listener is consulted.
			if (!isSuccessCode(operResultCode)) {
				if (currentTimeMillis > 0) {
					long currentTimeMillis2 = System.currentTimeMillis();
					DataReportUtils.submitInterfaceEventWithLongValue(
							"backendAPI", currentActionName,
							String.valueOf(operResultCode), currentTimeMillis2 - currentTimeMillis);
					currentTimeMillis = 0;
				}
				boolean isIgnorable = false;

				// For example, code 20001 first goes to onCommonInterfaceError, while code 12345
				// goes straight to onInterfaceError.
				if (AbstractHttpAdapter.isKnownResultCode(operResultCode)) {
					// True from the listener suppresses onInterfaceError.
					isIgnorable = listener.onCommonInterfaceError(data, operResultCode, null);
				}
				Logger.d(ABSTRACT_LOG_TAG, "parseRespXml handled:" + isIgnorable);
				if (!isIgnorable) {
					listener.onInterfaceError(data, xml, operResultCode, null);
				}
			} else {
				// Reached only when the code is 0.
				parseException = false;
			}

			Logger.d(ABSTRACT_LOG_TAG,
					"pull parse cost:" + (System.currentTimeMillis() - currentTimeMillis));
		} catch (XmlPullParserException e) {
			Logger.e(ABSTRACT_LOG_TAG, "pullParse" + e.getMessage());
			// Parser errors and stream errors both report -1 and call onParseXmlError; a
			// NumberFormatException from operResultCode is not caught here.
			if (currentTimeMillis > 0) {
				long currentTimeMillis2 = System.currentTimeMillis();
				DataReportUtils.submitInterfaceEventWithLongValue(
						"backendAPI", currentActionName,
						String.valueOf(-1), currentTimeMillis2 - currentTimeMillis);
				currentTimeMillis = 0;
			}
			listener.onParseXmlError();
		} catch (IOException e) {
			Logger.e(ABSTRACT_LOG_TAG, "pullParse" + e.getMessage());
			if (currentTimeMillis > 0) {
				long currentTimeMillis2 = System.currentTimeMillis();
				DataReportUtils.submitInterfaceEventWithLongValue(
						"backendAPI", currentActionName,
						String.valueOf(-1), currentTimeMillis2 - currentTimeMillis);
				currentTimeMillis = 0;
			}
			listener.onParseXmlError();
		}

		// Covers replies where no start tag was seen and no success code was read, such as empty
		// input.
		if (parseException && !rootTagParsed) {
			if (currentTimeMillis > 0) {
				long currentTimeMillis2 = System.currentTimeMillis();
				DataReportUtils.submitInterfaceEventWithLongValue(
						"backendAPI", currentActionName,
						String.valueOf(-1), currentTimeMillis2 - currentTimeMillis);
				currentTimeMillis = 0;
			}
			listener.onParseXmlError();
		}
		// Success reports code 0 with the parse duration before onInterfaceSuccess.
		if (!parseException) {
			// Nothing is zeroed here because this is the call's last report.
			if (currentTimeMillis > 0) {
				long currentTimeMillis2 = System.currentTimeMillis();
				DataReportUtils.submitInterfaceEventWithLongValue(
						"backendAPI", currentActionName,
						String.valueOf(0), currentTimeMillis2 - currentTimeMillis);
			}
			listener.onInterfaceSuccess(data);
		}
		Logger.d(ABSTRACT_LOG_TAG, "parseRespXml end");
	}
}
