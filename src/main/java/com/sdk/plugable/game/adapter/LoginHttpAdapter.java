/*
 * Sends account and session requests to paths under ServerAddress.getHttpsUrl() and turns the XML
 * replies into model objects delivered through typed listener callbacks. The init and
 * version-check requests post XML taken from a request object's getName() as the body. The other
 * requests build an '&'-joined key=value string, often adding the stored auth token and app ID
 * from SDKSharePreference, and pass it to sendTimedRequest with one of the path constants.
 * handleInterfaceResponse compares the api name with those constants and calls the matching
 * private parse method, casting the RequestCallback to the listener type that parser reports to.
 * Each parse method gives parseResponseXml an anonymous XmlParseListener that keeps its own model
 * and fills it tag by tag in onParseTag. On success it passes that model to the caller's listener;
 * the error and malformed-XML paths report a code or a cancel instead.
 */
package com.sdk.plugable.game.adapter;

import com.elrotec.framework.plugable.Logger;
import com.elrotec.framework.utils.StringUtil;
import com.elrotec.plugable.api.AbilityServiceFactory;
import com.sdk.plugable.ability.kxml2.io.KXmlParser;
import com.sdk.plugable.ability.storage.SDKSharePreference;
import com.sdk.plugable.game.GamePluginImpl;
import com.sdk.plugable.game.adapter.api.AccountRequester;
import com.sdk.plugable.game.callback.AutoLoginListener;
import com.sdk.plugable.game.callback.ClientLoginListener;
import com.sdk.plugable.game.callback.CompletionListener;
import com.sdk.plugable.game.callback.DetailListener;
import com.sdk.plugable.game.callback.ErrorResultListener;
import com.sdk.plugable.game.callback.PageListener;
import com.sdk.plugable.game.callback.RequestCallback;
import com.sdk.plugable.game.callback.ResetListener;
import com.sdk.plugable.game.callback.ResultCodeListener;
import com.sdk.plugable.game.callback.SelectListener;
import com.sdk.plugable.game.callback.StatusDetailListener;
import com.sdk.plugable.game.callback.XmlParseListener;
import com.sdk.plugable.game.model.AdConfig;
import com.sdk.plugable.game.model.AdInfo;
import com.sdk.plugable.game.model.AppConfig;
import com.sdk.plugable.game.model.AppFile;
import com.sdk.plugable.game.model.AppListResult;
import com.sdk.plugable.game.model.CheckVersionRequest;
import com.sdk.plugable.game.model.ClientLoginRequest;
import com.sdk.plugable.game.model.InitRequest;
import com.sdk.plugable.game.model.InitResultModel;
import com.sdk.plugable.game.model.LoginResult2;
import com.sdk.plugable.game.model.OrderRecord;
import com.sdk.plugable.game.model.ProductInfo3;
import com.sdk.plugable.game.model.RequestModel;
import com.sdk.plugable.game.model.SmsCode;
import com.sdk.plugable.game.model.UpgradeInfo;
import com.sdk.plugable.game.support.ServerAddress;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Every request method passes this adapter as the first argument of sendTimedRequest.
 * handleInterfaceResponse, the override that turns reply bytes into listener calls, expects its
 * apiName to equal one of the path constants below.
 */
public class LoginHttpAdapter extends AbstractHttpAdapter implements AccountRequester {
    /**
     * Action paths, each joined with ServerAddress.getHttpsUrl() when a request is sent.
     * handleInterfaceResponse matches replies against these same strings with equals, so a changed
     * value must be the same on the sending side and in the dispatch chain.
     */
    public static final String GET_ACCESS_TOKEN_PATH = "/tpf/i/getAccessToken.action";
    public static final String INIT_PATH = "/tpf/i/init.action";
    public static final String REFRESH_AUTH_TOKEN_PATH = "/tpf/i/refreshAuthToken.action";
    public static final String LOGIN_PAGE_PATH = "/tpf/i/loginPage.action";
    public static final String GUEST_LOGIN_PATH = "/tpf/i/guestLogin.action";
    public static final String REFRESH_TOKEN_PATH = "/tpf/i/refreshToken.action";
    public static final String LOGOUT_TOKEN_PATH = "/tpf/i/logoutToken.action";
    public static final String AUTO_LOGIN_PATH = "/tpf/i/autoLogin.action";
    public static final String GUEST_PATH = "/tpf/i/guest.action";
    public static final String CHECK_VERSION_PATH = "/tpf/i/checkVersion.action";
    public static final String LOGIN_PATH = "/tpf/i/login.action";
    public static final String VALIDATE_APP_PATH = "/tpf/i/validateApp.action";
    public static final String VALIDATE_TOKEN_PATH = "/tpf/i/validateToken.action";
    /**
     * Log tag shared by the Logger calls and by the safe-logger calls that print request
     * parameters and reply bodies.
     */
    private static final String TAG = "LoginHttpAdapter";

    /**
     * Parses the init reply into a single InitResultModel. The model is created together with the
     * anonymous listener, so each call gets a fresh one. Most tags set one field directly. The ad,
     * SMS code and ext SDK entries are built one at a time in the helper fields below and appended
     * to their lists when a closing tag is seen. Success passes the model to onResultReceived2;
     * both error paths pass the code to onErrorCode2, and malformed XML calls onCanceled.
     */
    private void parseInit(Object xmlParser, Map map, byte[] result, final ErrorResultListener listener) {
        parseResponseXml(xmlParser, result, new XmlParseListener() {
            // Fields of this anonymous class persist across all callbacks for one reply, which
            // lets onParseTag, onEndTag and onInterfaceSuccess share the model being built.
            InitResultModel initResult = new InitResultModel();
            // adInfo, appConfig and smsCode hold the entry currently being built for the ad list,
            // the ext SDK list and the SMS code list. Each is replaced by a new object when its
            // first tag arrives. The null checks make child tags that come before any such first
            // tag get skipped instead of written.
            AdInfo adInfo = null;
            AppConfig appConfig = null;
            SmsCode smsCode = null;
            // Counts picUrl tags, so the first ad gets order 0, the second order 1, and so on,
            // giving each AdInfo its position within this reply.
            int adOrder = 0;

            @Override
            public void onParseXmlError() {
                // xmlParser here is the enclosing method's argument. onCommonInterfaceError, onInterfaceSuccess
                // and onInterfaceError take their own xmlParser parameter, which hides it.
                listener.onCanceled(xmlParser);
            }

            @Override
            public void onResultCode(int eventType) {
                // The value given to onResultCode is kept as operResultCode.
                initResult.operResultCode = eventType;
            }

            // An AppConfig is listed only when an extSDKInfo element closes, not when its last
            // child is read. What gets added is whatever appConfig holds at that moment, which is
            // the entry started by the most recent providerId tag.
            @Override
            public void onEndTag(KXmlParser parser, String currentTag) {
                if ("extSDKInfo".equals(parser.getName())) {
                    Logger.d(TAG, "extSDKInfo end");
                    initResult.extSDKInfoList.addElement(appConfig);
                }
            }

            // Runs for each start tag. parser.getName() gives the element name, and nextText()
            // returns its text and leaves the parser on the matching end tag. The checks form
            // several independent if chains, and each tag name appears in only one of them, so at
            // most one branch reads any element's text. Tag matching is case-sensitive, which
            // keeps providerId (ext SDK entry) apart from providerID (top-level field).
            @Override
            public void onParseTag(XmlPullParser parser, String currentTag) throws IOException, XmlPullParserException {
                // App file fields go into initResult.appFile, an object the model already holds,
                // so these branches need no null check or creation step.
                if ("operDesc".equals(parser.getName())) {
                    initResult.operDesc = parser.nextText();
                } else if ("versionCode".equals(parser.getName())) {
                    initResult.appFile.versionCode = parser.nextText();
                } else if ("versionDesc".equals(parser.getName())) {
                    initResult.appFile.versionDesc = parser.nextText();
                } else if ("osVersion".equals(parser.getName())) {
                    initResult.appFile.osVersion = parser.nextText();
                } else if ("size".equals(parser.getName())) {
                    initResult.appFile.size = parser.nextText();
                } else if ("developer".equals(parser.getName())) {
                    initResult.appFile.developer = parser.nextText();
                } else if ("mandatoryUpdate".equals(parser.getName())) {
                    // Numeric tags are checked only for null or empty text before
                    // Integer.parseInt, leaving the field unchanged when the text is empty. Of the
                    // numeric tags in this method, only sdkUpdateType and downloadNum catch a
                    // NumberFormatException themselves. For example, the text 1 sets
                    // mandatoryUpdate to 1, while an empty element leaves it as it was.
                    String mandatoryUpdate = parser.nextText();
                    if (mandatoryUpdate != null && !mandatoryUpdate.equals("")) {
                        initResult.appFile.mandatoryUpdate = Integer.parseInt(mandatoryUpdate);
                    }
                } else if ("updateTime".equals(parser.getName())) {
                    initResult.appFile.updateTime = parser.nextText();
                } else if ("url".equals(parser.getName())) {
                    initResult.appFile.url = parser.nextText();
                } else if ("patchURL".equals(parser.getName())) {
                    initResult.appFile.patchUrl = parser.nextText();
                } else if ("hash".equals(parser.getName())) {
                    initResult.appFile.hash = parser.nextText();
                } else if ("patchSize".equals(parser.getName())) {
                    String patchSize = parser.nextText();
                    if (patchSize != null && !patchSize.equals("")) {
                        initResult.appFile.patchSize = Integer.parseInt(patchSize);
                    }
                } else if ("baseHash".equals(parser.getName())) {
                    initResult.appFile.baseHash = parser.nextText();
                } else if ("timeStamp".equals(parser.getName())) {
                    initResult.adTimeStamp = parser.nextText();
                }

                //smsCode
                if ("sender".equals(parser.getName())) {
                    // A sender tag starts a new SmsCode. The rule tag that follows fills it and
                    // adds it to smsCodes, so an entry is listed only once its rule arrives. A
                    // rule seen before any sender is skipped because smsCode is still null.
                    smsCode = new SmsCode();
                    smsCode.sender = parser.nextText();
                } else if ("rule".equals(parser.getName()) && smsCode != null) {
                    smsCode.rule = parser.nextText();
                    initResult.smsCodes.addElement(smsCode);
                }

                //adList
                if ("picUrl".equals(parser.getName())) {
                    // picUrl opens a new AdInfo and stamps it with the next adOrder value. link,
                    // adType and linkType fill the current one, and linkType is the tag that adds
                    // it to adList. An ad whose reply has no linkType is never listed. Because the
                    // list holds the object itself, a link read after linkType still shows up in
                    // the listed entry.
                    adInfo = new AdInfo();
                    adInfo.order = adOrder++;
                    Logger.d(TAG, "ad.order = " + adInfo.order);
                    adInfo.picUrl = parser.nextText();
                } else if ("link".equals(parser.getName())) {
                    if (adInfo != null) {
                        adInfo.link = parser.nextText();
                    }
                } else if ("adType".equals(parser.getName())) {
                    if (adInfo != null) {
                        String adType = parser.nextText();
                        if (adType != null && !adType.equals("")) {
                            adInfo.adType = Integer.parseInt(adType);
                        }
                    }
                } else if ("linkType".equals(parser.getName())) {
                    if (adInfo != null) {
                        String linkType = parser.nextText();
                        if (linkType != null && !linkType.equals("")) {
                            adInfo.linkType = Integer.parseInt(linkType);
                        }
                        initResult.adList.addElement(adInfo);
                    }
                }

                //sdkFile
                else if ("sdkVersion".equals(parser.getName())) {
                    // From here on the remaining tags form one else-if chain joined to the ad
                    // chain above. The sdkFile fields live in an object already held by initResult
                    // and are stored as text.
                    initResult.sdkFile.sdkVersion = parser.nextText();
                } else if ("sdkUpdateType".equals(parser.getName())) {
                    String updateType = parser.nextText();
                    if (updateType != null && !updateType.equals("")) {
                        // sdkUpdateType is parsed inside try. A non-numeric value is only logged
                        // and the field keeps its previous value, so the rest of the reply still
                        // parses.
                        try {
                            initResult.sdkFile.sdkUpdateType = Integer.parseInt(updateType);
                        } catch (java.lang.NumberFormatException e) {
                            Logger.d(TAG, "parse sdkUpdateType exception:" + e);
                        }
                    }
                } else if ("sdkSize".equals(parser.getName())) {
                    initResult.sdkFile.sdkSize = parser.nextText();
                } else if ("sdkUpdateTime".equals(parser.getName())) {
                    initResult.sdkFile.sdkUpdateTime = parser.nextText();
                } else if ("sdkUrl".equals(parser.getName())) {
                    initResult.sdkFile.sdkUrl = parser.nextText();
                } else if ("sdkHash".equals(parser.getName())) {
                    initResult.sdkFile.sdkHash = parser.nextText();
                }

                //sms
                else if ("maxQueryInterVal".equals(parser.getName())) {
                    // The interval values are stored as raw text, and the SMS command parts go
                    // into initResult.smsCmd. A tag named type anywhere in the reply lands in
                    // smsCmd.type.
                    initResult.maxQueryInterVal = parser.nextText();
                } else if ("queryIntervals".equals(parser.getName())) {
                    initResult.queryIntervals = parser.nextText();
                } else if ("type".equals(parser.getName())) {
                    // type, cmd, receiver and transid fill a single smsCmd object, so if the reply
                    // repeats them, the last value of each wins.
                    initResult.smsCmd.type = parser.nextText();
                } else if ("cmd".equals(parser.getName())) {
                    initResult.smsCmd.cmd = parser.nextText();
                } else if ("receiver".equals(parser.getName())) {
                    initResult.smsCmd.receiver = parser.nextText();
                } else if ("transid".equals(parser.getName())) {
                    initResult.smsCmd.transId = parser.nextText();
                } else if ("serverTime".equals(parser.getName())) {
                    initResult.serverTime = parser.nextText();
                }

                //specialScenePolicy
                else if ("specialScenePolicy".equals(parser.getName())) {
                    String specialScenePolicy = parser.nextText();
                    if (specialScenePolicy != null && !specialScenePolicy.equals("")) {
                        initResult.specialScenePolicy = Integer.parseInt(specialScenePolicy);
                    }
                }

                //gstorePackageName
                else if ("gstorePackageName".equals(parser.getName())) {
                    initResult.gstorePackageName = parser.nextText();
                }

                //tracePeriod
                else if ("tracePeriod".equals(parser.getName())) {
                    String tracePeriod = parser.nextText();
                    if (tracePeriod != null && !tracePeriod.equals("")) {
                        initResult.tracePeriod = Integer.parseInt(tracePeriod);
                    }
                }

                //autoLoginFailPolicy
                else if ("autoLoginFailPolicy".equals(parser.getName())) {
                    String autoLoginFailPolicy = parser.nextText();
                    if (autoLoginFailPolicy != null && !autoLoginFailPolicy.equals("")) {
                        initResult.autoLoginFailPolicy = Integer.parseInt(autoLoginFailPolicy);
                    }
                }

                //extSDKInfoList
                else if ("providerId".equals(parser.getName())) {
                    // providerId starts a new AppConfig and is stored as its configKey. appid,
                    // appSecret and pid are stored as configValue, configTag and configExtra. The
                    // entry is added to extSDKInfoList by onEndTag when extSDKInfo closes, not
                    // here.
                    appConfig = new AppConfig();
                    appConfig.configKey = parser.nextText();
                } else if ("appid".equals(parser.getName())) {
                    if (appConfig != null) {
                        appConfig.configValue = parser.nextText();
                    }
                } else if ("appSecret".equals(parser.getName())) {
                    if (appConfig != null) {
                        appConfig.configTag = parser.nextText();
                    }
                } else if ("pid".equals(parser.getName())) {
                    if (appConfig != null) {
                        appConfig.configExtra = parser.nextText();
                    }
                }

                //hostingInfo
                else if ("clientID".equals(parser.getName())) {
                    // The hosting values fill initResult.hostingInfo, which the model already
                    // holds. They are copied as raw text, with no check for empty values.
                    initResult.hostingInfo.clientId = parser.nextText();
                } else if ("spid".equals(parser.getName())) {
                    initResult.hostingInfo.spId = parser.nextText();
                } else if ("sppassword".equals(parser.getName())) {
                    initResult.hostingInfo.spPassword = parser.nextText();
                } else if ("hostingurl".equals(parser.getName())) {
                    initResult.hostingInfo.hostUrl = parser.nextText();
                }

                //payMode
                else if ("payMode".equals(parser.getName())) {
                    // From here the numeric tags use StringUtil.isEmpty as their guard instead of
                    // the explicit null and empty-string test used above. Either way, non-empty
                    // text goes straight to Integer.parseInt.
                    String payMode = parser.nextText();
                    if (!StringUtil.isEmpty(payMode)) {
                        initResult.payMode = Integer.parseInt(payMode);
                    }
                }

                //providerID
                else if ("providerID".equals(parser.getName())) {
                    initResult.providerID = parser.nextText();
                }

                //nonce
                else if ("nonce".equals(parser.getName())) {
                    initResult.nonce = parser.nextText();
                }

                //loginMode
                else if ("loginMode".equals(parser.getName())) {
                    String loginMode = parser.nextText();
                    if (!StringUtil.isEmpty(loginMode)) {
                        initResult.loginMode = Integer.parseInt(loginMode);
                    }
                }

                //ppdMode
                else if ("ppdMode".equals(parser.getName())) {
                    String ppdMode = parser.nextText();
                    if (!StringUtil.isEmpty(ppdMode)) {
                        initResult.ppdMode = Integer.parseInt(ppdMode);
                    }
                }

                //payConfirm
                else if ("payConfirm".equals(parser.getName())) {
                    String payConfirm = parser.nextText();
                    if (!StringUtil.isEmpty(payConfirm)) {
                        initResult.payConfirm = Integer.parseInt(payConfirm);
                    }
                }

                //authToken
                else if ("authToken".equals(parser.getName())) {
                    initResult.authToken = parser.nextText();
                }

                //authTokenExpires
                else if ("authTokenExpires".equals(parser.getName())) {
                    String authTokenExpires = parser.nextText();
                    if (!StringUtil.isEmpty(authTokenExpires)) {
                        initResult.authTokenExpires = Integer.parseInt(authTokenExpires);
                        // The expiry values are logged once they are parsed. A missing tag leaves
                        // the field unchanged and produces no log line.
                        Logger.d(TAG, "model.authTokenExpires " + initResult.authTokenExpires);
                    }
                }

                //token
                else if ("token".equals(parser.getName())) {
                    initResult.token = parser.nextText();
                }

                //expire
                else if ("expire".equals(parser.getName())) {
                    String expire = parser.nextText();
                    if (!StringUtil.isEmpty(expire)) {
                        initResult.expire = Integer.parseInt(expire);
                        Logger.d(TAG, "model.expire " + initResult.expire);
                    }
                }

                //msisdn
                else if ("msisdn".equals(parser.getName())) {
                    initResult.msisdn = parser.nextText();
                }

                //urlToGetMSISDN
                else if ("urlToGetMSISDN".equals(parser.getName())) {
                    initResult.urlToGetMSISDN = parser.nextText();
                }

                //downloadNum
                else if ("downloadNum".equals(parser.getName())) {
                    // The downloadNum tag is stored in retryCount, and unSubVipMode below is
                    // stored in retryInterval. Code reading InitResultModel finds these reply
                    // values under those field names. Only downloadNum catches a parse failure,
                    // and it catches any Exception, not just NumberFormatException.
                    String retryCount = parser.nextText();
                    if (!StringUtil.isEmpty(retryCount)) {
                        try {
                            initResult.retryCount = Integer.parseInt(retryCount);
                        } catch (java.lang.Exception e) {
                            Logger.d(TAG, "model.downloadNum parser error");
                        }
                    }
                }

                //unSubVipMode
                else if ("unSubVipMode".equals(parser.getName())) {
                    String retryInterval = parser.nextText();
                    if (!StringUtil.isEmpty(retryInterval)) {
                        initResult.retryInterval = Integer.parseInt(retryInterval);
                        Logger.d(TAG, "model.unSubVipMode = " + initResult.retryInterval);
                    }
                }
            }

            // Both error callbacks report only the code through onErrorCode2, so the listener
            // receives the same call either way, and errorMessage is dropped.
            @Override
            public boolean onCommonInterfaceError(Object xmlParser, int errorCode, String errorMessage) {
                listener.onErrorCode2(errorCode);
                return true;
            }

            @Override
            public void onInterfaceSuccess(Object xmlParser) {
                // Delivers the model filled across all onParseTag and onEndTag calls for this
                // reply, including the lists built from repeated entries.
                listener.onResultReceived2(initResult);
            }

            @Override
            public void onInterfaceError(Object xmlParser, KXmlParser parser, int errorCode, String errorMessage) {
                listener.onErrorCode2(errorCode);
            }
        });
    }

    /**
     * Collects token and expires from the reply and passes them to onStatusDetail on success. If
     * the reply has no expires tag, expires stays 0 (the Java default for an int field), and a
     * missing token stays null. Both error paths pass only the code to onStatusCode, and malformed
     * XML calls onCanceled with the enclosing method's xmlParser.
     */
    private void parseRefreshToken(Object xmlParser, Map map, byte[] result, final StatusDetailListener listener) {
        parseResponseXml(xmlParser, result, new XmlParseListener() {
            String token;
            int expires;

            @Override
            public void onParseXmlError() {
                listener.onCanceled(xmlParser);
            }

            @Override
            public void onResultCode(int arg0) {

            }

            @Override
            public void onEndTag(KXmlParser currentParser, String paramString) {
            }

            @Override
            public void onParseTag(XmlPullParser parser, String currentTag) throws IOException, XmlPullParserException {
                // nextText is read only for the two tags used here, so any other element in the
                // reply is skipped.
                if ("token".equals(parser.getName())) {
                    token = parser.nextText();
                } else if ("expires".equals(parser.getName())) {
                    String expiresStr = parser.nextText();
                    if (!StringUtil.isEmpty(expiresStr)) {
                        expires = Integer.parseInt(expiresStr);
                    }
                }
            }

            // Every parser in this class returns true from onCommonInterfaceError except
            // parseRefreshAuthToken, which returns false.
            @Override
            public boolean onCommonInterfaceError(Object xmlParser, int errorCode, String errorMessage) {
                listener.onStatusCode(errorCode);
                return true;
            }

            @Override
            public void onInterfaceSuccess(Object model) {
                // Sends the two values as separate arguments, not as a model object. expires has
                // already been converted to an int at this point.
                listener.onStatusDetail(token, expires);
            }

            @Override
            public void onInterfaceError(Object xmlParser, KXmlParser parser, int errorCode, String errorMessage) {
                listener.onStatusCode(errorCode);
            }
        });
    }

    /**
     * Parses the guest-login reply into an AdConfig, reusing its fields. operDesc goes to picUrl,
     * token to link, expires to adType, account to description, loginType to position, and the
     * onResultCode value to order. Code that reads the AdConfig passed to onDetailReceived must use
     * this mapping.
     */
    private void parseGuestLogin(Object xmlParser, Map map, byte[] result, final DetailListener listener) {
        // One AdConfig is created per call along with the listener, and its fields are written in
        // the order the tags appear. Of the fields listed, only expires and loginType go through
        // Integer.parseInt.
        parseResponseXml(xmlParser, result, new XmlParseListener() {
            AdConfig adConfig = new AdConfig();

            @Override
            public void onParseXmlError() {
                listener.onCanceled(xmlParser);
            }

            @Override
            public void onResultCode(int eventType) {
                adConfig.order = eventType;
            }

            @Override
            public void onEndTag(KXmlParser parser, String currentTag) {

            }

            @Override
            public void onParseTag(XmlPullParser parser, String currentTag) throws IOException, XmlPullParserException {
                if ("operDesc".equals(parser.getName())) {
                    adConfig.picUrl = parser.nextText();
                } else if ("token".equals(parser.getName())) {
                    adConfig.link = parser.nextText();
                } else if ("expires".equals(parser.getName())) {
                    String expiresStr = parser.nextText();
                    if (!StringUtil.isEmpty(expiresStr)) {
                        adConfig.adType = Integer.parseInt(expiresStr);
                    }
                } else if ("account".equals(parser.getName())) {
                    adConfig.description = parser.nextText();
                } else if ("loginType".equals(parser.getName())) {
                    String expiresStr = parser.nextText();
                    if (!StringUtil.isEmpty(expiresStr)) {
                        adConfig.position = Integer.parseInt(expiresStr);
                    }
                }
            }

            @Override
            public boolean onCommonInterfaceError(Object xmlParser, int errorCode, String errorMessage) {
                // Both error callbacks report through onDetailStatus with only the code. Malformed
                // XML takes a different route: onCanceled with the enclosing method's xmlParser.
                listener.onDetailStatus(errorCode);
                return true;
            }

            @Override
            public void onInterfaceSuccess(Object guestLoginListener) {
                listener.onDetailReceived(adConfig);
            }

            @Override
            public void onInterfaceError(Object xmlParser, KXmlParser parser, int errorCode, String errorMessage) {
                listener.onDetailStatus(errorCode);
            }
        });
    }

    /**
     * The validate-app reply has no fields that are read. onInterfaceSuccess reports onSelect(0), and
     * onParseXmlError reports onDeselect(-1). Both error callbacks pass their error code to
     * onDeselect.
     */
    private void parseValidateApp(Object xmlParser, Map map, byte[] result, final SelectListener selectDeselectListener) {
        parseResponseXml(xmlParser, result, new XmlParseListener() {

            @Override
            public void onParseXmlError() {
                selectDeselectListener.onDeselect(-1);
            }

            @Override
            public void onResultCode(int arg0) {
            }

            @Override
            public void onEndTag(KXmlParser currentParser, String paramString) {
            }

            @Override
            public void onParseTag(XmlPullParser currentParser, String paramString) {
            }

            @Override
            public boolean onCommonInterfaceError(Object xmlParser, int errorCode, String errorMessage) {
                selectDeselectListener.onDeselect(errorCode);
                return true;
            }

            @Override
            public void onInterfaceSuccess(Object model) {
                selectDeselectListener.onSelect(0);
            }

            @Override
            public void onInterfaceError(Object xmlParser, KXmlParser parser, int errorCode, String errorMessage) {
                selectDeselectListener.onDeselect(errorCode);
            }
        });
    }

    /**
     * Success always reports code 0 through onResultMessage, with the text of the expire tag. That
     * text is the empty string when the reply has no expire tag, because the field starts as "".
     * Malformed XML reports -1 through onResultCode, and the two error callbacks report the
     * server's code the same way.
     */
    private void parseValidateToken(Object xmlParser, Map map, byte[] result, final ResultCodeListener listener) {
        parseResponseXml(xmlParser, result, new XmlParseListener() {
            String expire = "";

            @Override
            public void onParseXmlError() {
                // -1 is the only code produced locally; every other code passed to onResultCode
                // comes from the reply.
                listener.onResultCode(-1);
            }

            @Override
            public void onResultCode(int arg0) {
            }

            @Override
            public void onEndTag(KXmlParser currentParser, String paramString) {
            }

            @Override
            public void onParseTag(XmlPullParser parser, String paramString) throws IOException, XmlPullParserException {
                if ("expire".equals(parser.getName())) {
                    expire = parser.nextText();
                }
            }

            @Override
            public boolean onCommonInterfaceError(Object xmlParser, int errorCode, String errorMessage) {
                listener.onResultCode(errorCode);
                return true;
            }

            @Override
            public void onInterfaceSuccess(Object model) {
                listener.onResultMessage(0, expire);
            }

            @Override
            public void onInterfaceError(Object xmlParser, KXmlParser parser, int errorCode, String errorMessage) {
                listener.onResultCode(errorCode);
            }
        });
    }

    /**
     * Builds an AppListResult whose appList holds one AppFile per app in the reply. Success sends
     * the result to onItem when the list has entries and otherwise calls onCompleted. Errors go to
     * onCode, except the 7002 case handled in onInterfaceError.
     */
    private void parseCheckVersion(Object xmlParser, Map map, byte[] result, final CompletionListener completionListener) {
        parseResponseXml(xmlParser, result, new XmlParseListener() {
            // This field named result hides the method's byte[] parameter of the same name. Inside
            // the listener, result always means the AppListResult.
            AppListResult result = new AppListResult();
            AppFile appFile;

            @Override
            public void onParseXmlError() {
                completionListener.onCanceled(xmlParser);
            }

            @Override
            public void onResultCode(int eventType) {
                result.resultCode = eventType;
            }

            @Override
            public void onEndTag(KXmlParser parser, String currentTag) {

            }

            @Override
            public void onParseTag(XmlPullParser parser, String currentTag) throws IOException, XmlPullParserException {
                // operDesc is tested in its own if before the appFile chain, so it sets desc
                // whether or not an appFile has been started.
                if ("operDesc".equals(parser.getName())) {
                    result.desc = parser.nextText();
                }

                if ("appFile".equals(parser.getName())) {
                    // An appFile tag creates the entry that the following child tags write into.
                    // Those child branches have no null check, so each one requires an earlier
                    // appFile tag in the reply.
                    appFile = new AppFile();
                } else if ("versionCode".equals(parser.getName())) {
                    appFile.versionCode = parser.nextText();
                } else if ("versionDesc".equals(parser.getName())) {
                    appFile.versionDesc = parser.nextText();
                } else if ("osVersion".equals(parser.getName())) {
                    appFile.osVersion = parser.nextText();
                } else if ("size".equals(parser.getName())) {
                    appFile.size = parser.nextText();
                } else if ("developer".equals(parser.getName())) {
                    appFile.developer = parser.nextText();
                } else if ("mandatoryUpdate".equals(parser.getName())) {
                    String mandatoryUpdate = parser.nextText();
                    if (!StringUtil.isEmpty(mandatoryUpdate)) {
                        appFile.mandatoryUpdate = Integer.parseInt(mandatoryUpdate);
                    }
                } else if ("updateTime".equals(parser.getName())) {
                    appFile.updateTime = parser.nextText();
                } else if ("appID".equals(parser.getName())) {
                    appFile.appId = parser.nextText();
                } else if ("packageName".equals(parser.getName())) {
                    appFile.packageName = parser.nextText();
                } else if ("patchURL".equals(parser.getName())) {
                    appFile.patchUrl = parser.nextText();
                } else if ("patchSize".equals(parser.getName())) {
                    String patchSize = parser.nextText();
                    if (!StringUtil.isEmpty(patchSize)) {
                        appFile.patchSize = Integer.parseInt(patchSize);
                    }
                } else if ("hash".equals(parser.getName())) {
                    appFile.hash = parser.nextText();
                } else if ("baseHash".equals(parser.getName())) {
                    appFile.baseHash = parser.nextText();
                } else if ("url".equals(parser.getName())) {
                    // The url tag is what appends the entry to appList. An appFile without a url
                    // is never listed, and because the list holds the object itself, fields read
                    // after url still appear in the entry.
                    appFile.url = parser.nextText();
                    result.appList.addElement(appFile);
                }
            }

            @Override
            public boolean onCommonInterfaceError(Object xmlParser, int errorCode, String errorMessage) {
                completionListener.onCode(errorCode);
                return true;
            }

            @Override
            public void onInterfaceSuccess(Object model) {
                // Example: a reply with two complete appFile elements gives appList.size() == 2
                // and goes to onItem. A reply with none goes to onCompleted.
                if (result.appList.size() != 0) {
                    Logger.d(TAG, "onInterfaceSuccess newVersion");
                    completionListener.onItem(result);
                } else {
                    Logger.d(TAG, "onInterfaceSuccess noNewVersion");
                    completionListener.onCompleted();
                }
            }

            @Override
            public void onInterfaceError(Object xmlParser, KXmlParser parser, int errorCode, String errorMessage) {
                // resultCode comes from onResultCode. A value of 7002 is reported through
                // onCompleted, the same as an empty appList, rather than as an error code.
                if (result.resultCode == 7002) {
                    Logger.d(TAG, "onInterfaceSuccess noNewVersion");
                    completionListener.onCompleted();
                } else {
                    completionListener.onCode(errorCode);
                }
            }
        });
    }

    /**
     * Carries authToken and authTokenExpires as raw text, with no numeric parsing. Each one
     * defaults to "" when its tag is missing. Every failure path, including malformed XML, calls
     * onReset without any code.
     */
    private void parseRefreshAuthToken(Object xmlParser, Map map, byte[] result, final ResetListener listener) {
        parseResponseXml(xmlParser, result, new XmlParseListener() {
            String authToken = "";
            String authTokenExpires = "";

            @Override
            public void onParseXmlError() {
                listener.onReset();
            }

            @Override
            public void onResultCode(int arg0) {
            }

            @Override
            public void onEndTag(KXmlParser currentParser, String paramString) {
            }

            @Override
            public void onParseTag(XmlPullParser parser, String paramString) throws IOException, XmlPullParserException {
                if ("authToken".equals(parser.getName())) {
                    authToken = parser.nextText();

                } else if ("authTokenExpires".equals(parser.getName())) {
                    // authTokenExpires stays a String here, unlike parseInit, which converts the
                    // tag of the same name to an int.
                    authTokenExpires = parser.nextText();
                }
            }

            @Override
            public boolean onCommonInterfaceError(Object xmlParser, int errorCode, String errorMessage) {
                // onReset is called before returning false, so the listener is told of the failure
                // whatever parseResponseXml does with that result.
                listener.onReset();
                return false;
            }

            @Override
            public void onInterfaceSuccess(Object model) {
                listener.onPairReceived(authToken, authTokenExpires);
            }

            @Override
            public void onInterfaceError(Object xmlParser, KXmlParser parser, int errorCode, String errorMessage) {
                listener.onReset();
            }
        });
    }

    /**
     * Stores the auto-login reply in an UpgradeInfo, reusing its fields. token goes to
     * versionCode, expires (as an int) to updateType, account to url, loginType (as an int) to
     * size, extToken to hash, timestamp to md5, and signature to description. Code reading the
     * object passed to autoLoginSuccess must use this mapping. Failures go to autoLoginFail, with
     * -1 for malformed XML.
     */
    private void parseAutoLogin(Object xmlParser, Map map, byte[] result, final AutoLoginListener listener) {
        parseResponseXml(xmlParser, result, new XmlParseListener() {
            UpgradeInfo upgradeInfo = new UpgradeInfo();

            @Override
            public void onParseXmlError() {
                // -1 marks a reply that could not be parsed as XML. Every other code passed to
                // autoLoginFail comes from the server reply.
                listener.autoLoginFail(-1);
            }

            @Override
            public void onResultCode(int arg0) {
            }

            @Override
            public void onEndTag(KXmlParser currentParser, String paramString) {
            }

            @Override
            public void onParseTag(XmlPullParser parser, String paramString) throws IOException, XmlPullParserException {
                if ("token".equals(parser.getName())) {
                    upgradeInfo.versionCode = parser.nextText();

                } else if ("expires".equals(parser.getName())) {
                    String expires = parser.nextText();
                    if (!StringUtil.isEmpty(expires)) {
                        upgradeInfo.updateType = Integer.parseInt(expires);
                    }

                } else if ("account".equals(parser.getName())) {
                    upgradeInfo.url = parser.nextText();

                } else if ("loginType".equals(parser.getName())) {
                    String verCode = parser.nextText();
                    if (!StringUtil.isEmpty(verCode)) {
                        upgradeInfo.size = Integer.parseInt(verCode);
                    }
                } else if ("extToken".equals(parser.getName())) {
                    upgradeInfo.hash = parser.nextText();
                } else if ("timestamp".equals(parser.getName())) {
                    upgradeInfo.md5 = parser.nextText();
                } else if ("signature".equals(parser.getName())) {
                    upgradeInfo.description = parser.nextText();
                }
            }

            @Override
            public boolean onCommonInterfaceError(Object xmlParser, int errorCode, String errorMessage) {
                listener.autoLoginFail(errorCode);
                return true;
            }

            @Override
            public void onInterfaceSuccess(Object model) {
                listener.autoLoginSuccess(upgradeInfo);
            }

            @Override
            public void onInterfaceError(Object xmlParser, KXmlParser parser, int errorCode, String errorMessage) {
                listener.autoLoginFail(errorCode);
            }
        });
    }

    /**
     * Fills a LoginResult2 and passes it to clientLoginSuccess, or passes a code to
     * clientLoginFail (-1 for malformed XML). The top-level fields reuse names: userID goes to
     * uid, token to nickName, expires (as an int) to resultCode, timestamp to token, and signature
     * to sessionId. The profile tags go to result.profile.
     */
    private void parseClientLogin(Object xmlParser, Map map, byte[] result, final ClientLoginListener listener) {
        parseResponseXml(xmlParser, result, new XmlParseListener() {
            // This field named result hides the method's byte[] parameter. Inside the listener it
            // always refers to the LoginResult2.
            LoginResult2 result = new LoginResult2();

            @Override
            public void onParseXmlError() {
                listener.clientLoginFail(-1);
            }

            @Override
            public void onResultCode(int arg0) {

            }

            @Override
            public void onEndTag(KXmlParser currentParser, String paramString) {
            }

            @Override
            public void onParseTag(XmlPullParser parser, String paramString) throws IOException, XmlPullParserException {
                if ("userID".equals(parser.getName())) {
                    result.uid = parser.nextText();

                } else if ("token".equals(parser.getName())) {
                    // The token tag sets result.nickName, while the nickName tag below sets
                    // result.profile.nickName, so the two values end up in different objects.
                    result.nickName = parser.nextText();

                } else if ("expires".equals(parser.getName())) {
                    String code = parser.nextText();
                    if (!StringUtil.isEmpty(code)) {
                        result.resultCode = Integer.parseInt(code);
                    }

                } else if ("timestamp".equals(parser.getName())) {
                    result.token = parser.nextText();

                } else if ("signature".equals(parser.getName())) {
                    result.sessionId = parser.nextText();

                } else if ("msisdn".equals(parser.getName())) {
                    // The profile values are all stored as text, including isVIP and birthday.
                    // payWithPassword goes to payWithImpsword, vipPkgName to vipPackageName, and
                    // pkgId to vipPackageId.
                    result.profile.msisdn = parser.nextText();

                } else if ("nickName".equals(parser.getName())) {
                    result.profile.nickName = parser.nextText();

                } else if ("email".equals(parser.getName())) {
                    result.profile.email = parser.nextText();

                } else if ("portrait".equals(parser.getName())) {
                    result.profile.portrait = parser.nextText();

                } else if ("gender".equals(parser.getName())) {
                    result.profile.gender = parser.nextText();

                } else if ("birthday".equals(parser.getName())) {
                    result.profile.birthday = parser.nextText();

                } else if ("isVIP".equals(parser.getName())) {
                    result.profile.isVIP = parser.nextText();
                } else if ("vipType".equals(parser.getName())) {
                    result.profile.vipType = parser.nextText();
                } else if ("payWithPassword".equals(parser.getName())) {
                    result.profile.payWithImpsword = parser.nextText();
                } else if ("vipPkgName".equals(parser.getName())) {
                    result.profile.vipPackageName = parser.nextText();
                } else if ("pkgId".equals(parser.getName())) {
                    result.profile.vipPackageId = parser.nextText();
                }
            }

            @Override
            public boolean onCommonInterfaceError(Object xmlParser, int errorCode, String errorMessage) {
                listener.clientLoginFail(errorCode);
                return true;
            }

            @Override
            public void onInterfaceSuccess(Object model) {
                listener.clientLoginSuccess(result);
            }

            @Override
            public void onInterfaceError(Object xmlParser, KXmlParser parser, int errorCode, String errorMessage) {
                listener.clientLoginFail(errorCode);
            }
        });
    }

    /**
     * Parses the access-token reply into an OrderRecord. The onResultCode value goes to type,
     * operDesc to title, accessToken to content, obj to extra and authMode to status.
     */
    private void parseAccessToken(Object xmlParser, Map map, byte[] result, final PageListener listener) {
        // The OrderRecord is created along with the listener, so each reply starts from a fresh
        // record. Only authMode goes through Integer.parseInt.
        parseResponseXml(xmlParser, result, new XmlParseListener() {
            OrderRecord record = new OrderRecord();

            @Override
            public void onParseXmlError() {
                listener.onCanceled(xmlParser);
            }

            @Override
            public void onResultCode(int eventType) {
                record.type = eventType;
            }

            @Override
            public void onEndTag(KXmlParser currentParser, String paramString) {
            }

            @Override
            public void onParseTag(XmlPullParser parser, String paramString) throws IOException, XmlPullParserException {
                if ("operDesc".equals(parser.getName())) {
                    record.title = parser.nextText();
                } else if ("accessToken".equals(parser.getName())) {
                    record.content = parser.nextText();
                } else if ("obj".equals(parser.getName())) {
                    record.extra = parser.nextText();
                } else if ("authMode".equals(parser.getName())) {
                    String authMode = parser.nextText();
                    if (authMode != null && !authMode.equals("")) {
                        record.status = Integer.parseInt(authMode);
                    }
                }
            }

            @Override
            public boolean onCommonInterfaceError(Object xmlParser, int errorCode, String errorMessage) {
                // Both error callbacks pass only the code to onPageIndex. Malformed XML calls
                // onCanceled with the enclosing method's xmlParser.
                listener.onPageIndex(errorCode);
                return true;
            }

            @Override
            public void onInterfaceSuccess(Object model) {
                listener.onPageLoaded(record);
            }

            @Override
            public void onInterfaceError(Object xmlParser, KXmlParser parser, int errorCode, String errorMessage) {
                listener.onPageIndex(errorCode);
            }
        });
    }

    /**
     * Sends the init request. The XML from request.getName() becomes the body bytes, and no
     * parameter string is passed. The reply is parsed by parseInit, so the listener must implement
     * ErrorResultListener. A null request sends nothing, and no callback fires.
     */
    @Override
    public void submitAccount(InitRequest request, RequestCallback listener) {
        if (request != null) {
            String xml = request.getName();
            // The log prints toShortXml() rather than the full body that is sent.
            AbilityServiceFactory.getInstance().getSafeLoggerService().printSafeString(TAG, "init in = " + request.toShortXml());
            // getBytes() without a charset argument encodes the XML with the platform default
            // charset.
            sendTimedRequest(this, ServerAddress.getHttpsUrl(), INIT_PATH, null, xml.getBytes(), null, listener);
        }
    }

    /**
     * Builds the auto-login parameters from RequestModel fields under other key names. userId goes
     * to loginAccount, imei to security, appId to appID, packageName to versionCode, apiVersion to
     * loginType, channelId to token, platform to loginAccountType, and sign to nonce. Values are
     * appended without URL encoding. The reply is parsed by parseAutoLogin, so the listener must
     * implement AutoLoginListener. A null model sends nothing.
     */
    public void autoLogin(RequestModel model, RequestCallback listener) {
        if (model != null) {
            StringBuilder sb = new StringBuilder();
            sb.append("loginAccount=").append(model.userId);
            sb.append("&security=").append(model.imei);
            sb.append("&appID=").append(model.appId);
            sb.append("&versionCode=").append(model.packageName);
            // The auth token is read from SDKSharePreference using the plugin's context at the
            // moment of the call, not taken from the model.
            sb.append("&authToken=").append(SDKSharePreference.getAuthToken(
                    GamePluginImpl.getInstance().getContext2()));
            sb.append("&loginType=").append(model.apiVersion);
            sb.append("&token=").append(model.channelId);
            sb.append("&loginAccountType=").append(model.platform);
            // nonce is appended only when it is non-empty. Otherwise the string ends with the
            // loginAccountType pair.
            String nonce = model.sign;
            if (!StringUtil.isEmpty(nonce)) {
                sb.append("&nonce=").append(nonce);
            }
            AbilityServiceFactory.getInstance().getSafeLoggerService().printSafeString(TAG, "autoLogin param = " + sb.toString());
            // The parameter string is logged in full before it is sent.
            sendTimedRequest(this, ServerAddress.getHttpsUrl(), AUTO_LOGIN_PATH, sb.toString(), null, null, listener);
        }
    }

    /**
     * Sends the version check. The XML from request.getName() becomes the body, and the reply is
     * parsed by parseCheckVersion, so the listener must implement CompletionListener. Nothing is
     * sent when either the request or its XML is null.
     */
    @Override
    public void submitLogin(CheckVersionRequest request, RequestCallback listener) {
        if (request != null) {
            String xml = request.getName();
            Logger.d(TAG, "checkVersion postData = " + xml);
            // This null check lets a request that yields no XML silently send nothing, and no
            // callback fires in that case.
            if (xml != null) {
                sendTimedRequest(this, ServerAddress.getHttpsUrl(), CHECK_VERSION_PATH, null, xml.getBytes(), null, listener);
            }
        }
    }

    /**
     * Builds the login parameters and sends them to LOGIN_PATH. The reply is parsed by
     * parseClientLogin, so the listener must implement ClientLoginListener. Only secinfo and model
     * are URL-encoded; the other values go in as they are. A null model sends nothing.
     */
    public void clientLogin(ClientLoginRequest model, RequestCallback listener) {
        if (model != null) {
            StringBuffer sb = new StringBuffer();
            sb.append("token=").append(model.token);
            sb.append("&pinType=").append(model.pinType);
            try {
                // The key "&secinfo=" is appended before encode runs, so if encode threw, the key
                // would stay in the string with an empty value. UTF-8 is a charset every Java
                // platform must support, so the catch is not expected to run.
                sb.append("&secinfo=").append(URLEncoder.encode(model.secinfo, "utf-8"));
            } catch (UnsupportedEncodingException e) {
                Logger.e(TAG, "clientLogin | URLEncoder.encode(model), UnsupportedEncodingException = " + e.getMessage());
            }
            sb.append("&clientType=").append(model.clientType);
            sb.append("&appID=").append(model.appId);
            sb.append("&versionCode=").append(model.versionCode);
            sb.append("&externalUID=").append(model.externalUid);
            try {
                sb.append("&model=").append(URLEncoder.encode(model.model, "utf-8"));
            } catch (UnsupportedEncodingException e) {
                Logger.e(TAG, "clientLogin | URLEncoder.encode(model), UnsupportedEncodingException = " + e.getMessage());
            }
            sb.append("&imei=").append(model.imei);
            // nonce is added last and only when it is non-empty, the same rule as in autoLogin.
            String nonce = model.nonce;
            if (!StringUtil.isEmpty(nonce)) {
                sb.append("&nonce=").append(nonce);
            }
            AbilityServiceFactory.getInstance().getSafeLoggerService().printSafeString(TAG, "clientLogin param = " + sb.toString());
            sendTimedRequest(this, ServerAddress.getHttpsUrl(), LOGIN_PATH, sb.toString(), null, null, listener);
        }
    }

    /**
     * Sends the guest login to GUEST_LOGIN_PATH. description goes in as token, code as appID, and
     * name as versionCode, along with the stored auth token. There is no null check on
     * productInfo. The reply is parsed by parseGuestLogin, so the callback must implement
     * DetailListener.
     */
    @Override
    public void submitSession(ProductInfo3 productInfo, RequestCallback requestCallback) {
        // Example: description "t1", code "a1" and name "2" build
        // "token=t1&appID=a1&versionCode=2&authToken=" followed by the stored token.
        StringBuilder sb = new StringBuilder();
        sb.append("token=").append(productInfo.description);
        sb.append("&appID=").append(productInfo.code);
        sb.append("&versionCode=").append(productInfo.name);
        sb.append("&authToken=").append(SDKSharePreference.getAuthToken(
                GamePluginImpl.getInstance().getContext2()));
        AbilityServiceFactory.getInstance().getSafeLoggerService().printSafeString(TAG, "loginEx param = " + sb.toString());
        sendTimedRequest(this, ServerAddress.getHttpsUrl(), GUEST_LOGIN_PATH, sb.toString(), null, null, requestCallback);
    }

    // Dispatches the response XML to the parser that matches the requested action path.
    @Override
    protected void handleInterfaceResponse(Object instance, String apiName, Map responseHeaderMap, byte[] result, RequestCallback listener) {
        Logger.d(TAG, "parseInterfaceRespXml actionName = " + apiName);
        // new String(result) decodes the reply with the platform default charset. It is logged for
        // every reply, before the dispatch below.
        AbilityServiceFactory.getInstance().getSafeLoggerService().printSafeString(TAG, "parseInterfaceRespXml xmlBytes = " + new String(result));

        // Each branch casts the RequestCallback to the listener type its parser reports to. A
        // callback that does not implement that interface throws ClassCastException here. An
        // apiName matching no constant, such as LOGOUT_TOKEN_PATH, is not parsed, and no callback
        // fires. That is also why the null listener from cancelRequest is never used.
        if (apiName.equals(INIT_PATH)) {
            parseInit(instance, responseHeaderMap, result, (ErrorResultListener) listener);
        } else if (apiName.equals(REFRESH_TOKEN_PATH)) {
            parseRefreshToken(instance, responseHeaderMap, result, (StatusDetailListener) listener);
        } else if (apiName.equals(GUEST_LOGIN_PATH)) {
            parseGuestLogin(instance, responseHeaderMap, result, (DetailListener) listener);
        } else if (apiName.equals(CHECK_VERSION_PATH)) {
            parseCheckVersion(instance, responseHeaderMap, result, (CompletionListener) listener);
        } else if (apiName.equals(AUTO_LOGIN_PATH)) {
            parseAutoLogin(instance, responseHeaderMap, result, (AutoLoginListener) listener);
        } else if (apiName.equals(LOGIN_PATH)) {
            parseClientLogin(instance, responseHeaderMap, result, (ClientLoginListener) listener);
        } else if (apiName.equals(VALIDATE_APP_PATH)) {
            parseValidateApp(instance, responseHeaderMap, result, (SelectListener) listener);
        } else if (apiName.equals(VALIDATE_TOKEN_PATH)) {
            parseValidateToken(instance, responseHeaderMap, result, (ResultCodeListener) listener);
        } else if (apiName.equals(GET_ACCESS_TOKEN_PATH)) {
            parseAccessToken(instance, responseHeaderMap, result, (PageListener) listener);
        } else if (apiName.equals(REFRESH_AUTH_TOKEN_PATH)) {
            parseRefreshAuthToken(instance, responseHeaderMap, result, (ResetListener) listener);
        }
    }

    /**
     * Sends a logout for the given token, together with the stored auth token and app ID. The
     * callback passed is null, so no listener hears the outcome, and handleInterfaceResponse has
     * no branch for this path.
     */
    @Override
    public void cancelRequest(String token) {
        StringBuffer sb = new StringBuffer();
        sb.append("token=").append(token);
        sb.append("&authToken=").append(SDKSharePreference.getAuthToken(
                GamePluginImpl.getInstance().getContext2()));
        sb.append("&appID=").append(SDKSharePreference.getInitAppID(
                GamePluginImpl.getInstance().getContext2()));
        AbilityServiceFactory.getInstance().getSafeLoggerService().printSafeString(TAG, "logout param = " + sb.toString());
        sendTimedRequest(this, ServerAddress.getHttpsUrl(), LOGOUT_TOKEN_PATH, sb.toString(), null, null, null);
    }

    /**
     * Requests a token refresh using the given token and the stored auth token and app ID. The
     * reply is parsed by parseRefreshToken, so the listener must implement StatusDetailListener.
     */
    @Override
    public void fetchByKey(String token, RequestCallback listener) {
        StringBuffer sb = new StringBuffer();
        sb.append("token=").append(token);
        sb.append("&authToken=").append(SDKSharePreference.getAuthToken(
                GamePluginImpl.getInstance().getContext2()));
        sb.append("&appID=").append(SDKSharePreference.getInitAppID(
                GamePluginImpl.getInstance().getContext2()));
        AbilityServiceFactory.getInstance().getSafeLoggerService().printSafeString(TAG, "refreshSession param = " + sb.toString());
        sendTimedRequest(this, ServerAddress.getHttpsUrl(), REFRESH_TOKEN_PATH, sb.toString(), null, null, listener);
    }

    /**
     * Requests an access token. Example: appId "A", appVersion "1.0" and defaultVersionCodeNum 3
     * build "appID=A&versionCode=1.0&versionNum=3&appAuthCode=" followed by the code. The reply is
     * parsed by parseAccessToken, so the listener must implement PageListener.
     */
    @Override
    public void submitRecord(String appId, String appVersion, int defaultVersionCodeNum, String appAuthCode, RequestCallback listener) {
        StringBuffer sb = new StringBuffer();
        sb.append("appID=").append(appId);
        sb.append("&versionCode=").append(appVersion);
        sb.append("&versionNum=").append(defaultVersionCodeNum);
        sb.append("&appAuthCode=").append(appAuthCode);
        AbilityServiceFactory.getInstance().getSafeLoggerService().printSafeString(TAG, "getAccessToken param = " + sb.toString());
        sendTimedRequest(this, ServerAddress.getHttpsUrl(), GET_ACCESS_TOKEN_PATH, sb.toString(), null, null, listener);
    }

    /**
     * Refreshes the auth token using the authToken argument, not the stored one. The reply is
     * parsed by parseRefreshAuthToken, so the listener must implement ResetListener.
     */
    @Override
    public void submitPair(String appId, String authToken, RequestCallback listener) {
        StringBuffer sb = new StringBuffer();
        sb.append("appID=").append(appId);
        sb.append("&authToken=").append(authToken);

        AbilityServiceFactory.getInstance().getSafeLoggerService().printSafeString(TAG, "refreshAuthToken param = " + sb.toString());
        sendTimedRequest(this, ServerAddress.getHttpsUrl(), REFRESH_AUTH_TOKEN_PATH, sb.toString(), null, null, listener);
    }

    /**
     * Sends nothing, and no callback fires, when any of the three arguments is null. The reply is
     * parsed by parseValidateApp, so the listener must implement SelectListener. This method logs
     * its parameters through Logger.d rather than the safe logger.
     */
    public void validateApp(String appId, String packageName, String keyHash, RequestCallback listener) {
        if (appId != null && packageName != null && keyHash != null) {
            StringBuffer sb = new StringBuffer();
            sb.append("appID=").append(appId);
            sb.append("&packageName=").append(packageName);
            sb.append("&keyHash=").append(keyHash);
            Logger.d(TAG, "validApp param = " + sb.toString());
            sendTimedRequest(this, ServerAddress.getHttpsUrl(), VALIDATE_APP_PATH, sb.toString(), null, null, listener);
        }
    }

    /**
     * Sends nothing when token is empty. Only model is URL-encoded, and authtoken and imei are
     * appended as they are. The reply is parsed by parseValidateToken, so the listener must
     * implement ResultCodeListener.
     */
    public void validateToken(String token, String authtoken, String model, String imei, RequestCallback listener) {
        if (!StringUtil.isEmpty(token)) {
            StringBuffer sb = new StringBuffer();
            sb.append("token=").append(token);
            sb.append("&authToken=").append(authtoken);
            try {
                // As in clientLogin, the "&model=" key is already appended when encode runs, and
                // UTF-8 is always supported, so the catch is not expected to run.
                sb.append("&model=").append(URLEncoder.encode(model, "utf-8"));
            } catch (UnsupportedEncodingException e) {
                Logger.e(TAG, "validToken | URLEncoder.encode(model), UnsupportedEncodingException = " + e.getMessage());
            }
            sb.append("&imei=").append(imei);
            AbilityServiceFactory.getInstance().getSafeLoggerService().printSafeString(TAG, "validToken param = " + sb.toString());
            sendTimedRequest(this, ServerAddress.getHttpsUrl(), VALIDATE_TOKEN_PATH, sb.toString(), null, null, listener);
        }
    }
}
