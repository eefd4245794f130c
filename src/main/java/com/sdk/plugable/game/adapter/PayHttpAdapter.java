/*
 * Builds query strings for a set of payment server actions and sends them through the request
 * helpers of AbstractHttpAdapter, with this adapter as the handler. It then turns each XML reply
 * into a result object for the caller's callback. Each public request method picks one action
 * path, and handleInterfaceResponse dispatches the reply by that same path to a private parse
 * method, which casts the callback to the listener type that path expects. Every parse method
 * gives parseResponseXml an anonymous XmlParseListener that fills one result object tag by tag,
 * then reports it, or a failure, to the listener. The SKU list reply also rewrites the local SKU
 * table and the stored SKU timestamp and country.
 */
package com.sdk.plugable.game.adapter;

import android.content.Context;

import com.elrotec.framework.plugable.Logger;
import com.elrotec.framework.utils.StringUtil;
import com.elrotec.plugable.api.AbilityServiceFactory;
import com.elrotec.plugable.api.game.model.SkuDetail;
import com.sdk.plugable.ability.http.HttpHeadConfig;
import com.sdk.plugable.ability.kxml2.io.KXmlParser;
import com.sdk.plugable.ability.storage.SDKSharePreference;
import com.sdk.plugable.game.GamePluginImpl;
import com.sdk.plugable.game.adapter.api.OrderRequester;
import com.sdk.plugable.game.callback.DataListener;
import com.sdk.plugable.game.callback.DataPresenceListener;
import com.sdk.plugable.game.callback.ItemChangeListener;
import com.sdk.plugable.game.callback.ListListener;
import com.sdk.plugable.game.callback.ResultPresenceListener;
import com.sdk.plugable.game.callback.RequestCallback;
import com.sdk.plugable.game.callback.ShopItemListener;
import com.sdk.plugable.game.callback.XmlParseListener;
import com.sdk.plugable.game.model.BuyInfo2;
import com.sdk.plugable.game.model.ChargeResult;
import com.sdk.plugable.game.model.CommonResult;
import com.sdk.plugable.game.model.InitResult;
import com.sdk.plugable.game.model.OrderInfo2;
import com.sdk.plugable.game.model.PayRequest;
import com.sdk.plugable.game.model.PriceInfo;
import com.sdk.plugable.game.model.SkuDetailResult;
import com.sdk.plugable.game.support.ServerAddress;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Locale;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class PayHttpAdapter extends AbstractHttpAdapter implements OrderRequester {
    public static final String CONFIRM_PAY_ACTION = "confirmPay";
    public static final String CONFIRM_PAY_FAILED_ACTION = "confirmPayFailed";
    public static final String CONFIRM_PAY_SUCCESS_ACTION = "confirmPaySuccess";
    /**
     * Action paths are sent with ServerAddress.getHttpsUrl() as the base and matched with equals
     * in handleInterfaceResponse. A path used for sending must therefore equal one of the
     * dispatched constants exactly, or its reply reaches no parser.
     */
    public static final String DIRECT_PAY_PATH = "/tpf/i/directPay.action";
    public static final String PAY_ASYN_PATH = "/tpf/i/payasyn.action";
    public static final String PAY_PATH = "/tpf/i/pay.action";
    public static final String QUERY_SKU_LIST_PATH = "/tpf/i/querySkuList.action";
    public static final String SEND_SMS_VERIFY_CODE_PATH = "/tpf/i/sendSmsVerifyCode.action";
    public static final String BUY_GAME_COIN_PATH = "/tpf/i/buyGameCoin.action";
    public static final String GET_ORDER_PATH = "/tpf/i/getOrder.action";
    public static final String CREATE_PAY_PATH = "/tpf/i/createPay.action";
    public static final String GET_GAME_COIN_BALANCE_PATH = "/tpf/i/getGameCoinBalance.action";
    private static final String TAG = "PayHttpAdapter";

    /**
     * Collects SKU entries into a SkuDetailResult and hands it to onData on success. When the
     * skuList element closes, it also refreshes the local SKU cache.
     */
    private void parseSkuListResult(Object usrTag, Map httpHeaders, byte[] xmlBytes, final DataPresenceListener listener) {
        parseResponseXml(usrTag, xmlBytes, new XmlParseListener() {
            // result and skuDetail live in the anonymous listener, so each reply starts with fresh
            // state; skuDetail points at the entry currently being filled.
            SkuDetailResult result = new SkuDetailResult();
            SkuDetail skuDetail;

            @Override
            public void onParseXmlError() {
                // A parse error, onCommonInterfaceError and onInterfaceError all report onNoData, so the
                // listener cannot tell these cases apart.
                listener.onNoData();
            }

            @Override
            public void onEndTag(KXmlParser xmlParser, String localName) {
                // parseResponseXml reports end tags here, so the cache is refreshed at the skuList
                // end tag, once every SKU in the list has been parsed.
                if ("skuList".equals(xmlParser.getName())) {
                    saveSkuDetails(this.result);
                }
            }

            // Replaces the cached SKU table when the server timestamp differs from the stored one.
            private void saveSkuDetails(SkuDetailResult skuDetails) {
                // The context comes from the plugin instance returned by
                // GamePluginImpl.onSuccess(), the same one the request methods use to read stored
                // tokens.
                Context context = GamePluginImpl.onSuccess().getContext2();
                String timestamp = SDKSharePreference.getSkuTimeStamp(context);
                // The table is cleared before inserting, so rows from an older list never mix with
                // the new one. Example: with "A" stored and a reply timeStamp of "B", the table is
                // rebuilt and "B" is stored; a reply of "A" leaves the table, timestamp and
                // country untouched.
                if (timestamp.equals("") || !timestamp.equals(skuDetails.continuationToken)) {
                    ServiceDataTableAdapter.deleteAll(context);
                    for (SkuDetail detail : skuDetails.skuList) {
                        ServiceDataTableAdapter.insertSkuDetail(context, detail);
                    }
                    SDKSharePreference.setSkuTimeStamp(context, skuDetails.continuationToken);
                    // The country is taken from HttpHeadConfig at the time the reply is parsed,
                    // not from the country parameter the request sent. It is stored only together
                    // with a rebuild.
                    SDKSharePreference.setCountry(context, HttpHeadConfig.getX_hw_country());
                }
            }

            @Override
            public void onResultCode(int eventType) {
                // Copies the reported result code into result.resultCode, so the caller can read
                // it from the object passed to onData.
                this.result.resultCode = eventType;
            }

            @Override
            public boolean onCommonInterfaceError(Object usrTag2, int retCode, String retMessage) {
                listener.onNoData();
                return true;
            }

            @Override
            public void onInterfaceSuccess(Object usrTag2) {
                listener.onData(this.result);
            }

            @Override
            public void onParseTag(XmlPullParser xmlPullParser, String usrTag2) throws IOException, XmlPullParserException {
                if ("operDesc".equals(xmlPullParser.getName())) {
                    this.result.desc = xmlPullParser.nextText();
                } else if ("total".equals(xmlPullParser.getName())) {
                    // The trim matters for Integer.parseInt, which rejects surrounding whitespace:
                    // " 12 " becomes 12. A blank value becomes "" and is skipped, leaving
                    // totalCount at its default. Non-numeric text throws NumberFormatException out
                    // of onParseTag.
                    String countStr = xmlPullParser.nextText().trim();
                    if (countStr != null && !countStr.equals("")) {
                        this.result.totalCount = Integer.parseInt(countStr);
                    }
                } else if ("sdkDetail".equals(xmlPullParser.getName())) {
                    // sdkDetail starts a new entry, and the field tags below write into it, so
                    // they rely on such a start tag having been read first.
                    this.skuDetail = new SkuDetail();
                } else if ("productId".equals(xmlPullParser.getName())) {
                    this.skuDetail.productId = xmlPullParser.nextText();
                } else if ("price".equals(xmlPullParser.getName())) {
                    this.skuDetail.price = xmlPullParser.nextText();
                } else if ("priceAmount".equals(xmlPullParser.getName())) {
                    // Double.parseDouble accepts surrounding whitespace on its own, but the trim
                    // makes a whitespace-only value skip the parse instead of throwing. For
                    // example, "  " becomes "" and price_amount keeps its default.
                    String amountStr = xmlPullParser.nextText().trim();
                    if (amountStr != null && !amountStr.equals("")) {
                        this.skuDetail.price_amount = Double.parseDouble(amountStr);
                    }
                } else if ("priceCurrencyCode".equals(xmlPullParser.getName())) {
                    this.skuDetail.price_currency_code = xmlPullParser.nextText();
                } else if ("title".equals(xmlPullParser.getName())) {
                    this.skuDetail.title = xmlPullParser.nextText();
                } else if ("description".equals(xmlPullParser.getName())) {
                    this.skuDetail.description = xmlPullParser.nextText();
                    // The entry joins skuList when its description tag is read. The list holds the
                    // same object, so fields read after description still land in it until the
                    // next sdkDetail. An entry without description never reaches the list, and a
                    // repeated description adds the same entry twice.
                    this.result.skuList.add(this.skuDetail);
                } else if ("timeStamp".equals(xmlPullParser.getName())) {
                    // The timeStamp value becomes continuationToken, which saveSkuDetails compares
                    // with the stored SKU timestamp to decide whether to rebuild.
                    this.result.continuationToken = xmlPullParser.nextText();
                }
            }

            @Override
            public void onInterfaceError(Object usrTag2, KXmlParser xmlParser, int retCode, String retMessage) {
                listener.onNoData();
            }
        });
    }

    /**
     * Fills an InitResult from operDesc and transactionID. Only the onCommonInterfaceError path hands
     * the code and message to the listener; the other failure paths report onEmptyResult.
     */
    private void parseSendSmsResult(Object usrTag, Map httpHeaders, byte[] xmlBytes, final ResultPresenceListener listener) {
        parseResponseXml(usrTag, xmlBytes, new XmlParseListener() {
            // A fresh InitResult is made for each reply. It reaches the listener only through
            // onResultReceived on success and is dropped on every failure path.
            InitResult result = new InitResult();

            @Override
            public void onParseXmlError() {
                listener.onEmptyResult();
            }

            @Override
            public void onEndTag(KXmlParser xmlParser, String localName) {
            }

            @Override
            public void onResultCode(int eventType) {
                this.result.operResultCode = eventType;
            }

            @Override
            public boolean onCommonInterfaceError(Object usrTag2, int retCode, String retMessage) {
                Logger.d(PayHttpAdapter.TAG, "parserSendSmsResult onCommonInterfaceError");
                listener.onCommonInterfaceError(usrTag2, retCode, retMessage);
                return true;
            }

            @Override
            public void onInterfaceSuccess(Object usrTag2) {
                listener.onResultReceived(this.result);
            }

            @Override
            public void onParseTag(XmlPullParser xmlPullParser, String usrTag2) throws IOException, XmlPullParserException {
                if ("operDesc".equals(xmlPullParser.getName())) {
                    this.result.operDesc = xmlPullParser.nextText();
                } else if ("transactionID".equals(xmlPullParser.getName())) {
                    this.result.transactionId = xmlPullParser.nextText();
                }
            }

            @Override
            public void onInterfaceError(Object usrTag2, KXmlParser xmlParser, int retCode, String retMessage) {
                Logger.d(PayHttpAdapter.TAG, "parserSendSmsResult onInterfaceError");
                listener.onEmptyResult();
            }
        });
    }

    /**
     * Fills the order detail. A parse error and onInterfaceError both report onDataBegin; only
     * onCommonInterfaceError passes the code and message on.
     */
    private void parseOrderResult(Object usrTag, Map httpHeaders, byte[] xmlBytes, final DataListener listener) {
        parseResponseXml(usrTag, xmlBytes, new XmlParseListener() {
            // Tags are written straight into result.detail, so this relies on OrderInfo2 supplying
            // a non-null detail. The operDesc tag fills result.desc, while the separate desc tag
            // fills detail.description.
            OrderInfo2 result = new OrderInfo2();

            @Override
            public void onParseXmlError() {
                listener.onDataBegin();
            }

            @Override
            public void onEndTag(KXmlParser xmlParser, String localName) {
            }

            @Override
            public void onResultCode(int eventType) {
                this.result.resultCode = eventType;
            }

            @Override
            public boolean onCommonInterfaceError(Object usrTag2, int retCode, String retMessage) {
                listener.onCommonInterfaceError(usrTag2, retCode, retMessage);
                return true;
            }

            @Override
            public void onInterfaceSuccess(Object usrTag2) {
                listener.onDataReceived(this.result);
            }

            @Override
            public void onParseTag(XmlPullParser xmlPullParser, String usrTag2) throws IOException, XmlPullParserException {
                if ("operDesc".equals(xmlPullParser.getName())) {
                    this.result.desc = xmlPullParser.nextText();
                } else if ("orderID".equals(xmlPullParser.getName())) {
                    this.result.detail.orderId = xmlPullParser.nextText();
                } else if ("goodsID".equals(xmlPullParser.getName())) {
                    this.result.detail.goodsId = xmlPullParser.nextText();
                } else if ("goodsName".equals(xmlPullParser.getName())) {
                    this.result.detail.goodsName = xmlPullParser.nextText();
                } else if ("price".equals(xmlPullParser.getName())) {
                    this.result.detail.price = xmlPullParser.nextText();
                } else if ("originalPrice".equals(xmlPullParser.getName())) {
                    this.result.detail.originalPrice = xmlPullParser.nextText();
                } else if ("count".equals(xmlPullParser.getName())) {
                    // Trimmed as for the SKU total, so " 2 " gives 2.0 and a blank value leaves
                    // count at its default.
                    String countStr = xmlPullParser.nextText().trim();
                    if (countStr != null && !countStr.equals("")) {
                        this.result.detail.count = Double.parseDouble(countStr);
                    }
                } else if ("consumeStreamId".equals(xmlPullParser.getName())) {
                    this.result.detail.consumeStreamId = xmlPullParser.nextText();
                } else if ("currency".equals(xmlPullParser.getName())) {
                    this.result.detail.currency = xmlPullParser.nextText();
                } else if ("payAccount".equals(xmlPullParser.getName())) {
                    this.result.detail.payAccount = xmlPullParser.nextText();
                } else if ("country".equals(xmlPullParser.getName())) {
                    this.result.detail.country = xmlPullParser.nextText();
                } else if ("note".equals(xmlPullParser.getName())) {
                    this.result.detail.note = xmlPullParser.nextText();
                } else if ("isTest".equals(xmlPullParser.getName())) {
                    this.result.detail.isTest = xmlPullParser.nextText();
                } else if ("desc".equals(xmlPullParser.getName())) {
                    this.result.detail.description = xmlPullParser.nextText();
                } else if ("orderStatus".equals(xmlPullParser.getName())) {
                    // orderStatus is not trimmed, and Integer.parseInt rejects surrounding
                    // whitespace, so the value must arrive bare: "3" gives 3. The amount tags
                    // below use Double.parseDouble, which accepts surrounding whitespace.
                    String statusStr = xmlPullParser.nextText();
                    if (statusStr != null && !statusStr.equals("")) {
                        this.result.detail.orderStatus = Integer.parseInt(statusStr);
                    }
                } else if ("amount".equals(xmlPullParser.getName())) {
                    String amountStr = xmlPullParser.nextText();
                    if (amountStr != null && !amountStr.equals("")) {
                        this.result.detail.amount = Double.parseDouble(amountStr);
                    }
                } else if ("chargeAmount".equals(xmlPullParser.getName())) {
                    String chargeAmountStr = xmlPullParser.nextText();
                    if (chargeAmountStr != null && !chargeAmountStr.equals("")) {
                        this.result.detail.chargeAmount = Double.parseDouble(chargeAmountStr);
                    }
                } else if ("chargeAmountIncVAT".equals(xmlPullParser.getName())) {
                    String chargeAmountIncVatStr = xmlPullParser.nextText();
                    if (chargeAmountIncVatStr != null && !chargeAmountIncVatStr.equals("")) {
                        this.result.detail.chargeAmountIncVat = Double.parseDouble(chargeAmountIncVatStr);
                    }
                } else if ("chargeAmountExclVAT".equals(xmlPullParser.getName())) {
                    String chargeAmountExclcVatStr = xmlPullParser.nextText();
                    if (chargeAmountExclcVatStr != null && !chargeAmountExclcVatStr.equals("")) {
                        this.result.detail.chargeAmountExclVat = Double.parseDouble(chargeAmountExclcVatStr);
                    }
                } else if ("share".equals(xmlPullParser.getName())) {
                    String shareStr = xmlPullParser.nextText();
                    if (shareStr != null && !shareStr.equals("")) {
                        this.result.detail.share = Double.parseDouble(shareStr);
                    }
                } else if ("thirdAppId".equals(xmlPullParser.getName())) {
                    this.result.detail.thirdAppId = xmlPullParser.nextText();
                } else if ("payChannel".equals(xmlPullParser.getName())) {
                    this.result.detail.payChannel = xmlPullParser.nextText();
                }
            }

            @Override
            public void onInterfaceError(Object usrTag2, KXmlParser xmlParser, int retCode, String retMessage) {
                listener.onDataBegin();
            }
        });
    }

    /**
     * Tag names and fields are paired as they stand: orderID goes to transactionId, nonce to
     * orderId, param to sign, and cpParam to extra. onItemAdded is reported only from onInterfaceSuccess.
     * A parse error, onCommonInterfaceError and onInterfaceError all report onItemRemoved with the partly
     * filled result.
     */
    private void parseCreatePayResult(Object usrTag, Map httpHeaders, byte[] xmlBytes, final ItemChangeListener listener) {
        parseResponseXml(usrTag, xmlBytes, new XmlParseListener() {
            CommonResult result = new CommonResult();

            @Override
            public void onParseXmlError() {
                listener.onItemRemoved(this.result);
            }

            @Override
            public void onEndTag(KXmlParser xmlParser, String localName) {
            }

            @Override
            public void onResultCode(int eventType) {
                this.result.code = eventType;
            }

            @Override
            public boolean onCommonInterfaceError(Object usrTag2, int retCode, String retMessage) {
                Logger.d(PayHttpAdapter.TAG, "parserCreatePayResult onCommonInterfaceError");
                listener.onItemRemoved(this.result);
                return true;
            }

            @Override
            public void onInterfaceSuccess(Object usrTag2) {
                listener.onItemAdded(this.result);
            }

            @Override
            public void onParseTag(XmlPullParser xmlPullParser, String usrTag2) throws IOException, XmlPullParserException {
                if ("operDesc".equals(xmlPullParser.getName())) {
                    this.result.message = xmlPullParser.nextText();
                } else if ("orderID".equals(xmlPullParser.getName())) {
                    this.result.transactionId = xmlPullParser.nextText();
                } else if ("nonce".equals(xmlPullParser.getName())) {
                    this.result.orderId = xmlPullParser.nextText();
                } else if ("param".equals(xmlPullParser.getName())) {
                    this.result.sign = xmlPullParser.nextText();
                } else if ("cpParam".equals(xmlPullParser.getName())) {
                    this.result.extra = xmlPullParser.nextText();
                }
            }

            @Override
            public void onInterfaceError(Object usrTag2, KXmlParser xmlParser, int retCode, String retMessage) {
                Logger.d(PayHttpAdapter.TAG, "parserCreatePayResult onInterfaceError");
                listener.onItemRemoved(this.result);
            }
        });
    }

    /**
     * Fills a ChargeResult. An empty amount element leaves that field at its default.
     */
    private void parseDirectPayResult(Object usrTag, Map httpHeaders, byte[] xmlBytes, final ListListener listener) {
        parseResponseXml(usrTag, xmlBytes, new XmlParseListener() {
            // The ChargeResult reaches the listener only through onListReceived; no failure path
            // passes the partly filled object on.
            ChargeResult result = new ChargeResult();

            @Override
            public void onParseXmlError() {
                listener.onEmptyList();
            }

            @Override
            public void onEndTag(KXmlParser xmlParser, String localName) {
            }

            @Override
            public void onResultCode(int eventType) {
                this.result.operResultCode = eventType;
            }

            @Override
            public boolean onCommonInterfaceError(Object usrTag2, int retCode, String retMessage) {
                // Only this failure path passes the code and message on; a parse error and
                // onInterfaceError report onEmptyList.
                listener.onCommonInterfaceError(usrTag2, retCode, retMessage);
                return true;
            }

            @Override
            public void onInterfaceSuccess(Object usrTag2) {
                listener.onListReceived(this.result);
            }

            @Override
            public void onParseTag(XmlPullParser xmlPullParser, String usrTag2) throws IOException, XmlPullParserException {
                if ("operDesc".equals(xmlPullParser.getName())) {
                    // operDesc, consumeStreamId, isTest, receiver and content are kept as text,
                    // and the four amount tags are parsed as doubles, so "9.99" gives 9.99.
                    this.result.operDesc = xmlPullParser.nextText();
                } else if ("consumeStreamId".equals(xmlPullParser.getName())) {
                    this.result.consumeStreamId = xmlPullParser.nextText();
                } else if ("isTest".equals(xmlPullParser.getName())) {
                    this.result.isTest = xmlPullParser.nextText();
                } else if ("receiver".equals(xmlPullParser.getName())) {
                    this.result.receiver = xmlPullParser.nextText();
                } else if ("content".equals(xmlPullParser.getName())) {
                    this.result.content = xmlPullParser.nextText();
                } else if ("chargeAmount".equals(xmlPullParser.getName())) {
                    String chargeAmountStr = xmlPullParser.nextText();
                    if (chargeAmountStr != null && !chargeAmountStr.equals("")) {
                        this.result.chargeAmount = Double.parseDouble(chargeAmountStr);
                    }
                } else if ("chargeAmountIncVAT".equals(xmlPullParser.getName())) {
                    String chargeAmountIncVatStr = xmlPullParser.nextText();
                    if (chargeAmountIncVatStr != null && !chargeAmountIncVatStr.equals("")) {
                        this.result.chargeAmountIncVat = Double.parseDouble(chargeAmountIncVatStr);
                    }
                } else if ("chargeAmountExclVAT".equals(xmlPullParser.getName())) {
                    String chargeAmountExclVatStr = xmlPullParser.nextText();
                    if (chargeAmountExclVatStr != null && !chargeAmountExclVatStr.equals("")) {
                        this.result.chargeAmountExclVat = Double.parseDouble(chargeAmountExclVatStr);
                    }
                } else if ("share".equals(xmlPullParser.getName())) {
                    String shareStr = xmlPullParser.nextText();
                    if (shareStr != null && !shareStr.equals("")) {
                        this.result.share = Double.parseDouble(shareStr);
                    }
                }
            }

            @Override
            public void onInterfaceError(Object usrTag2, KXmlParser xmlParser, int retCode, String retMessage) {
                listener.onEmptyList();
            }
        });
    }

    private void parseGameCoinBalanceResult(Object usrTag, Map httpHeaders, byte[] xmlBytes, final ShopItemListener listener) {
        parseResponseXml(usrTag, xmlBytes, new XmlParseListener() {
            // PriceInfo holds the balance here: the reply's operDesc goes into name, the result
            // code into type and gameCoinBalance into amount.
            PriceInfo result = new PriceInfo();

            @Override
            public void onParseXmlError() {
                // All three failure paths report onNoItems without the code or message, so the
                // caller cannot tell them apart.
                listener.onNoItems();
            }

            @Override
            public void onEndTag(KXmlParser xmlParser, String localName) {
            }

            @Override
            public void onResultCode(int eventType) {
                this.result.type = eventType;
            }

            @Override
            public boolean onCommonInterfaceError(Object usrTag2, int retCode, String retMessage) {
                listener.onNoItems();
                return true;
            }

            @Override
            public void onInterfaceSuccess(Object usrTag2) {
                listener.onItemReceived(this.result);
            }

            @Override
            public void onParseTag(XmlPullParser xmlPullParser, String usrTag2) throws IOException, XmlPullParserException {
                if ("operDesc".equals(xmlPullParser.getName())) {
                    this.result.name = xmlPullParser.nextText();
                } else if ("gameCoinBalance".equals(xmlPullParser.getName())) {
                    // An empty balance element leaves amount at its default.
                    String coinBalanceStr = xmlPullParser.nextText();
                    if (coinBalanceStr != null && !coinBalanceStr.equals("")) {
                        this.result.amount = Double.parseDouble(coinBalanceStr);
                    }
                }
            }

            @Override
            public void onInterfaceError(Object usrTag2, KXmlParser xmlParser, int retCode, String retMessage) {
                listener.onNoItems();
            }
        });
    }

    @Override
    public void sendPayment(PayRequest request, RequestCallback callback) {
        // A null request sends nothing, and the callback is never invoked.
        if (request != null) {
            String action = DIRECT_PAY_PATH;
            // The request name string is the whole XML body. It goes out as body bytes with no URL
            // parameters, and getBytes() uses the platform default charset.
            String xmlParams = request.getName();
            AbilityServiceFactory.getInstance().getSafeLoggerService().printSafeString(TAG, "directPay in = " + xmlParams);
            sendTimedRequest(this, ServerAddress.getHttpsUrl(), action, null, xmlParams.getBytes(), null, callback);
        }
    }

    public void createPay(BuyInfo2 buyInfo, RequestCallback callback) {
        StringBuffer urlParams = new StringBuffer();
        // appID, token, secret and orderID are appended as they are, without URL encoding, so they
        // must not contain characters such as & or = that would split or shift the parameters.
        urlParams.append("appID=").append(buyInfo.appId);
        urlParams.append("&token=").append(buyInfo.token);
        urlParams.append("&secret=").append(buyInfo.secret);
        urlParams.append("&orderID=").append(buyInfo.orderId);
        try {
            // Optional text fields are encoded as UTF-8 and added only when StringUtil.isEmpty
            // reports a value, so an empty field sends no key at all rather than an empty one.
            if (!StringUtil.isEmpty(buyInfo.goodsId)) {
                urlParams.append("&goodsID=").append(URLEncoder.encode(buyInfo.goodsId, "utf-8"));
            }
            if (!StringUtil.isEmpty(buyInfo.goodsName)) {
                urlParams.append("&goodsName=").append(URLEncoder.encode(buyInfo.goodsName, "utf-8"));
            }
            // Two decimals with rounding and a '.' on any device locale: 5 gives "5.00" and 4.999
            // gives "5.00".
            urlParams.append("&amount=").append(String.format(Locale.US, "%.2f", Double.valueOf(buyInfo.amount)));
            if (!StringUtil.isEmpty(buyInfo.description)) {
                urlParams.append("&desc=").append(URLEncoder.encode(buyInfo.description, "utf-8"));
            }
            if (!StringUtil.isEmpty(buyInfo.currency)) {
                urlParams.append("&currency=").append(URLEncoder.encode(buyInfo.currency, "utf-8"));
            }
            if (!StringUtil.isEmpty(buyInfo.note)) {
                urlParams.append("&note=").append(URLEncoder.encode(buyInfo.note, "utf-8"));
            }
            if (!StringUtil.isEmpty(buyInfo.thirdAppId)) {
                urlParams.append("&thirdAppID=").append(URLEncoder.encode(buyInfo.thirdAppId, "utf-8"));
            }
            if (!StringUtil.isEmpty(buyInfo.thirdAppName)) {
                urlParams.append("&thirdAppName=").append(URLEncoder.encode(buyInfo.thirdAppName, "utf-8"));
            }
            if (!StringUtil.isEmpty(buyInfo.thirdAppPkgName)) {
                urlParams.append("&thirdAppPkgname=").append(URLEncoder.encode(buyInfo.thirdAppPkgName, "utf-8"));
            }
            if (!StringUtil.isEmpty(buyInfo.notifyUrl)) {
                urlParams.append("&notifyURL=").append(URLEncoder.encode(buyInfo.notifyUrl, "utf-8"));
            }
            // simMsisdn is encoded and always sent, unlike the optional fields. simCardStatus and
            // providerID are appended in their string forms.
            urlParams.append("&simMsisdn=").append(URLEncoder.encode(buyInfo.simMsisdn, "utf-8"));
            urlParams.append("&simCardStatus=").append(buyInfo.simCardStatus);
            urlParams.append("&providerID=").append(buyInfo.providerId);
            // iccid and southAppID are optional, like the fields above, but are sent without
            // encoding.
            if (!StringUtil.isEmpty(buyInfo.iccid)) {
                urlParams.append("&iccid=").append(buyInfo.iccid);
            }
            if (!StringUtil.isEmpty(buyInfo.southAppId)) {
                urlParams.append("&southAppID=").append(buyInfo.southAppId);
            }
        } catch (UnsupportedEncodingException e) {
            Logger.e(TAG, "CreatePay | URLEncoder, UnsupportedEncodingException = " + e.getMessage());
        }
        AbilityServiceFactory.getInstance().getSafeLoggerService().printSafeUrl(TAG, "createPay url param = " + urlParams.toString());
        String url = ServerAddress.getHttpsUrl();
        // Uses sendRequestWithTimeout with 60000 as its timeout argument, where the other requests
        // go through sendTimedRequest. The reply is read by parseCreatePayResult.
        sendRequestWithTimeout(this, url, CREATE_PAY_PATH, urlParams.toString(), null, null, 60000, callback);
    }

    @Override
    protected void handleInterfaceResponse(Object usrTag, String actionPath, Map httpHeaders, byte[] xmlBytes, RequestCallback callback) {
        // The whole reply body is logged, decoded with the platform default charset.
        Logger.d(TAG, "parseInterfaceRespXml actionName = " + actionPath);
        Logger.d(TAG, "parseInterfaceRespXml xmlBytes = " + new String(xmlBytes));
        // Each branch casts callback to the listener its parser expects, and a callback of another
        // type fails here with ClassCastException. A path matching no branch is dropped, and the
        // callback is never called.
        if (actionPath.equals(GET_ORDER_PATH)) {
            parseOrderResult(usrTag, httpHeaders, xmlBytes, (DataListener) callback);
        } else if (actionPath.equals(GET_GAME_COIN_BALANCE_PATH)) {
            parseGameCoinBalanceResult(usrTag, httpHeaders, xmlBytes, (ShopItemListener) callback);
        } else if (actionPath.equals(QUERY_SKU_LIST_PATH)) {
            parseSkuListResult(usrTag, httpHeaders, xmlBytes, (DataPresenceListener) callback);
        } else if (actionPath.equals(DIRECT_PAY_PATH)) {
            parseDirectPayResult(usrTag, httpHeaders, xmlBytes, (ListListener) callback);
        } else if (actionPath.equals(SEND_SMS_VERIFY_CODE_PATH)) {
            parseSendSmsResult(usrTag, httpHeaders, xmlBytes, (ResultPresenceListener) callback);
        } else if (actionPath.equals(CREATE_PAY_PATH)) {
            parseCreatePayResult(usrTag, httpHeaders, xmlBytes, (ItemChangeListener) callback);
        }
    }

    @Override
    public void queryPayment(String orderId, RequestCallback callback) {
        StringBuffer urlParams = new StringBuffer();
        // The orderId argument is sent as token, and authToken and appID come from the stored
        // preferences. No value is URL-encoded, and the reply goes to parseGameCoinBalanceResult.
        urlParams.append("token=").append(orderId);
        urlParams.append("&authToken=").append(SDKSharePreference.getAuthToken(GamePluginImpl.onSuccess().getContext2()));
        urlParams.append("&appID=").append(SDKSharePreference.getInitAppID(GamePluginImpl.onSuccess().getContext2()));
        AbilityServiceFactory.getInstance().getSafeLoggerService().printSafeUrl(TAG, "getVirtualBalance param = " + urlParams.toString());
        sendTimedRequest(this, ServerAddress.getHttpsUrl(), GET_GAME_COIN_BALANCE_PATH, urlParams.toString(), null, null, callback);
    }

    /**
     * Goes to the SMS verify code path, and the reply is read by parseSendSmsResult. The code is
     * sent as action and userId as msisdn, both unencoded. The amount uses the same two-decimal
     * format as createPay.
     */
    @Override
    public void payAmount(String code, String userId, double amount, RequestCallback callback) {
        StringBuffer urlParams = new StringBuffer();
        urlParams.append("action=").append(code);
        urlParams.append("&msisdn=").append(userId);
        // Example: an amount of 12.5 goes out as amount=12.50.
        urlParams.append("&amount=").append(String.format(Locale.US, "%.2f", Double.valueOf(amount)));
        AbilityServiceFactory.getInstance().getSafeLoggerService().printSafeUrl(TAG, "sendSms param = " + urlParams.toString());
        sendTimedRequest(this, ServerAddress.getHttpsUrl(), SEND_SMS_VERIFY_CODE_PATH, urlParams.toString(), null, null, callback);
    }

    /**
     * Arguments map to parameters as written: appId goes out as token, token as orderID, and
     * authToken as appID. The authToken parameter carries the stored auth token, as on the other
     * requests. The reply is parsed as order detail.
     */
    @Override
    public void payWithCode(String token, String appId, String authToken, RequestCallback callback) {
        StringBuffer urlParams = new StringBuffer();
        urlParams.append("token=").append(appId);
        urlParams.append("&orderID=").append(token);
        urlParams.append("&appID=").append(authToken);
        urlParams.append("&authToken=").append(SDKSharePreference.getAuthToken(GamePluginImpl.onSuccess().getContext2()));
        AbilityServiceFactory.getInstance().getSafeLoggerService().printSafeUrl(TAG, "checkPaySuccess param = " + urlParams.toString());
        // None of the four values is URL-encoded, so each must be free of & and = to keep the
        // parameters intact.
        sendTimedRequest(this, ServerAddress.getHttpsUrl(), GET_ORDER_PATH, urlParams.toString(), null, null, callback);
    }

    @Override
    public void payWithDetails(String appId, String lastTimeStamp, String country, String timeStamp, RequestCallback listener) {
        // Sends appID, the stored authToken, timeStamp and country without encoding. The reply is
        // parsed by parseSkuListResult, which rebuilds the local SKU table when the returned
        // timeStamp differs from the stored one.
        StringBuffer urlParams = new StringBuffer();
        urlParams.append("appID=").append(appId);
        urlParams.append("&authToken=").append(SDKSharePreference.getAuthToken(GamePluginImpl.onSuccess().getContext2()));
        urlParams.append("&timeStamp=").append(timeStamp);
        urlParams.append("&country=").append(country);
        AbilityServiceFactory.getInstance().getSafeLoggerService().printSafeUrl(TAG, "querySkuDetail param = " + urlParams.toString());
        sendTimedRequest(this, ServerAddress.getHttpsUrl(), QUERY_SKU_LIST_PATH, urlParams.toString(), null, null, listener);
    }
}
