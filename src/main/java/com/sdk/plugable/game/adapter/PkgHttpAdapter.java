/*
 * Sends shop-related form requests to the HTTPS server address and turns each XML reply into calls
 * on a typed listener. Six request methods each build a key=value body and pass it with one action
 * path to sendTimedRequest. handleInterfaceResponse later picks a parser by that same action path
 * and casts the generic callback to the listener type for it. Each parser hands parseResponseXml
 * an anonymous XmlParseListener whose fields hold the partly built result between tag callbacks,
 * so one listener serves one reply. Success delivers the built model; error and parse-failure
 * callbacks deliver an empty notice or a failure code.
 */
package com.sdk.plugable.game.adapter;

import com.elrotec.framework.plugable.Logger;
import com.elrotec.plugable.api.game.model.BundleInfo;
import com.elrotec.plugable.api.game.model.BundleList;
import com.elrotec.plugable.api.game.model.MyBundleInfo;
import com.elrotec.plugable.api.game.model.MyBundleList;
import com.elrotec.plugable.api.game.model.MyGiftInfo;
import com.elrotec.plugable.api.game.model.MyGiftList;
import com.elrotec.plugable.api.game.model.Price;
import com.elrotec.plugable.api.game.model.ProductInfo;
import com.sdk.plugable.ability.kxml2.io.KXmlParser;
import com.sdk.plugable.game.adapter.api.ShopRequester;
import com.sdk.plugable.game.callback.BundleListListener;
import com.sdk.plugable.game.callback.CountListener;
import com.sdk.plugable.game.callback.MyBundleListListener;
import com.sdk.plugable.game.callback.MyGiftListListener;
import com.sdk.plugable.game.callback.PremiumPackageListener;
import com.sdk.plugable.game.callback.RequestCallback;
import com.sdk.plugable.game.callback.TransactionStateListener;
import com.sdk.plugable.game.callback.XmlParseListener;
import com.sdk.plugable.game.model.SubPremiumPkgModel;
import com.sdk.plugable.game.model.SubPremiumPkgResult;
import com.sdk.plugable.game.support.ServerAddress;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Acts as the ShopRequester. Transport and XML walking come from the inherited sendTimedRequest
 * and parseResponseXml; this class supplies only request bodies and per-action parsing.
 */
public class PkgHttpAdapter extends AbstractHttpAdapter implements
        ShopRequester {
    private static final String TAG = "PkgHttpAdapter";
    /**
     * Each action path is used twice: as the action passed to sendTimedRequest and as the key
     * handleInterfaceResponse compares against. Changing one of these strings therefore changes
     * both request and parser routing.
     */
    public static final String QUERY_BUNDLE_ACTION = "/tpf/i/queryBundle.action";
    public static final String GET_SUB_BUNDLE_ACTION = "/tpf/i/getSubBundle.action";
    public static final String GET_SUB_GIFT_LIST_ACTION = "/tpf/i/getSubGiftList.action";
    public static final String SUB_PREMIUM_PKG_ACTION = "/tpf/i/subPremiumPkg.action";
    public static final String GET_TRANSACTION_STATE_ACTION = "/tpf/i/getTransactionState.action";
    public static final String QUERY_VIP_ACTION = "/tpf/i/queryVip.action";

    /**
     * Routes a reply by exact, case-sensitive match on action; an action outside the six constants
     * is ignored and no callback fires. responseXMLs must be non-null, because its length is read
     * for the log before any branch.
     */
    @Override
    protected void handleInterfaceResponse(Object target, String action,
            Map headers, byte[] responseXMLs, RequestCallback requestCallback) {
        Logger.d(TAG, "parseInterfaceRespXml actionName = " + action);
        // the response body may carry tokens and phone numbers, so only its size is logged
        Logger.d(TAG, "parseInterfaceRespXml xmlBytes length = "
                + responseXMLs.length);
        // Each branch casts requestCallback to the listener type for its action, so a callback of
        // another type throws ClassCastException here rather than when the request is sent.
        if (action.equals(QUERY_BUNDLE_ACTION)) {
            parseBundleListResult(target, headers, responseXMLs,
                    (BundleListListener) requestCallback);
        } else if (action.equals(GET_SUB_BUNDLE_ACTION)) {
            parseSubBundleResult(target, headers, responseXMLs,
                    (MyBundleListListener) requestCallback);
        } else if (action.equals(GET_SUB_GIFT_LIST_ACTION)) {
            parseGiftListResult(target, headers, responseXMLs,
                    (MyGiftListListener) requestCallback);
        } else if (action.equals(SUB_PREMIUM_PKG_ACTION)) {
            parseSubPremiumPkgResult(target, headers, responseXMLs,
                    (PremiumPackageListener) requestCallback);
        } else if (action.equals(GET_TRANSACTION_STATE_ACTION)) {
            parseTransactionStateResult(target, headers, responseXMLs,
                    (TransactionStateListener) requestCallback);
        } else if (action.equals(QUERY_VIP_ACTION)) {
            parseQueryVipResult(target, headers, responseXMLs,
                    (CountListener) requestCallback);
        }
    }


    /**
     * Requests the first page of up to 100 entries from the gift subscription list action. The
     * token is appended as given, so token abc gives the body token=abc&pageNo=1&pageSize=100. The
     * reply is parsed by parseGiftListResult, so requestCallback must be a MyGiftListListener.
     */
    @Override
    public void fetchShop(final String token,
            final RequestCallback requestCallback) {
        StringBuffer strbuffer = new StringBuffer();
        strbuffer.append("token=").append(token);
        strbuffer.append("&pageNo=").append(1);
        strbuffer.append("&pageSize=").append(100);
        // Only the action path and body differ between the six request methods. The base URL, the
        // two null arguments and the adapter itself are the same in each call.
        sendTimedRequest(this, ServerAddress.getHttpsUrl(),
                GET_SUB_GIFT_LIST_ACTION, strbuffer.toString(), null, null,
                requestCallback);
    }

    /**
     * Queries the bundles for one contentCode; token t and code c give token=t&contentCode=c. The
     * reply goes to parseBundleListResult, so the callback must be a BundleListListener.
     */
    @Override
    public void fetchShopPair(final String token, final String contentCode,
            final RequestCallback requestCallback) {
        StringBuffer strbuffer = new StringBuffer();
        strbuffer.append("token=").append(token);
        strbuffer.append("&contentCode=").append(contentCode);
        sendTimedRequest(this, ServerAddress.getHttpsUrl(),
                QUERY_BUNDLE_ACTION, strbuffer.toString(), null, null,
                requestCallback);
    }

    /**
     * Sends only transactionId, with no token, to the transaction state action. The reply is
     * parsed by parseTransactionStateResult, which is cast to a TransactionStateListener.
     */
    @Override
    public void cancelShop(final String transactionId,
            final RequestCallback requestCallback) {
        StringBuffer strBuffer = new StringBuffer();
        strBuffer.append("transactionId=").append(transactionId);
        sendTimedRequest(this, ServerAddress.getHttpsUrl(),
                GET_TRANSACTION_STATE_ACTION, strBuffer.toString(), null, null,
                requestCallback);
    }

    /**
     * Builds the same token and contentCode body as fetchShopPair but sends it to the subscribed
     * bundle action. The reply is therefore parsed into MyBundleInfo entries for a
     * MyBundleListListener.
     */
    @Override
    public void cancelShopPair(final String token, final String contentCode,
            final RequestCallback requestCallback) {
        StringBuffer strbuffer = new StringBuffer();
        strbuffer.append("token=").append(token);
        strbuffer.append("&contentCode=").append(contentCode);
        sendTimedRequest(this, ServerAddress.getHttpsUrl(),
                GET_SUB_BUNDLE_ACTION, strbuffer.toString(), null, null,
                requestCallback);
    }

    /**
     * Sends type, msisdn and token to the VIP query action; type is an int appended in decimal.
     * Type 2 with mobile m and token t gives type=2&msisdn=m&token=t. The reply reaches
     * parseQueryVipResult and a CountListener.
     */
    @Override
    public void sendShopItem(final int type, final String token,
            final String mobile, final RequestCallback requestCallback) {
        StringBuffer strbuffer = new StringBuffer();
        strbuffer.append("type=").append(type);
        strbuffer.append("&msisdn=").append(mobile);
        strbuffer.append("&token=").append(token);
        sendTimedRequest(this, ServerAddress.getHttpsUrl(), QUERY_VIP_ACTION,
                strbuffer.toString(), null, null, requestCallback);
    }

    /**
     * Serialises eight fields of requestModel in a fixed order under the server's parameter names,
     * for example productId as productID. requestModel must be non-null, and any field holding
     * null is appended by StringBuffer as the word null. The reply goes to
     * parseSubPremiumPkgResult and a PremiumPackageListener.
     */
    @Override
    public void sendShopRequest(final SubPremiumPkgModel requestModel,
            final RequestCallback requestCallback) {
        StringBuffer strbuffer = new StringBuffer();
        strbuffer.append("token=").append(requestModel.token);
        strbuffer.append("&msisdn=").append(requestModel.msisdn);
        strbuffer.append("&productID=").append(requestModel.productId);
        strbuffer.append("&channelType=").append(requestModel.channelType);
        strbuffer.append("&channelString=").append(requestModel.channelString);
        strbuffer.append("&channelParam=").append(requestModel.channelParam);
        strbuffer.append("&activityString=").append(requestModel.activityString);
        strbuffer.append("&blacklistPolicy=").append(requestModel.blacklistPolicy);
        sendTimedRequest(this, ServerAddress.getHttpsUrl(),
               SUB_PREMIUM_PKG_ACTION, strbuffer.toString(), null, null,
                requestCallback);
    }

    /**
     * Builds a BundleList from a bundle query reply, where bundles hold commodity entries
     * (ProductInfo) and product entries (Price). Start tags create objects and set their fields;
     * end tags attach finished objects to their parent, so the result depends on the element
     * nesting.
     */
    private void parseBundleListResult(final Object target,
            final Map header, final byte[] responseXMLs,
            final BundleListListener listener) {
        parseResponseXml(target, responseXMLs,
                new XmlParseListener() {
                    // These listener fields keep state between tag callbacks. They hold the
                    // result, the bundle, commodity and price being filled, and the two lists that
                    // collect a bundle's children until its end tag.
                    BundleList<BundleInfo> result = new BundleList<BundleInfo>();
                    BundleInfo bundle = null;
                    List prices = null;
                    List products = null;
                    ProductInfo commodity = null;
                    Price price = null;
                    // count numbers the bundle start tags seen and is copied into
                    // result.totalCount each time. The total therefore equals the number of bundle
                    // elements, for example 3 after three bundles, not a count sent by the server.
                    int count = 0;

                    // Drops the result code and description, reports the same empty outcome as the
                    // other failure callbacks, and returns true.
                    @Override
                    public boolean onCommonInterfaceError(Object target, int resultCode,
                            String resultDesc) {
                        listener.onBundlesEmpty();
                        return true;
                    };

                    @Override
                    public void onParseTag(XmlPullParser p, String tag)
                            throws IOException, XmlPullParserException {
                        // result.bundleList stays null until a bundleList start tag appears. A
                        // second such tag replaces it with a new empty list, discarding bundles
                        // added before it.
                        if ("bundleList".equals(p.getName())) {
                            result.bundleList = new ArrayList<BundleInfo>();
                        }
                        // A new bundle start resets prices and products, so child entries are
                        // never shared between bundles.
                        if ("bundle".equals(p.getName())) {
                            bundle = new BundleInfo();
                            prices = new ArrayList();
                            products = new ArrayList();
                            count++;
                            result.totalCount = count;
                        } else if ("bundleID".equals(p.getName())) {
                            // These setters write into the current bundle, which is null until the
                            // first bundle start tag, so a bundleID outside a bundle throws
                            // NullPointerException.
                            bundle.bundleId = p.nextText();
                        } else if ("bundleName".equals(p.getName())) {
                            bundle.bundleName = p.nextText();
                        } else if ("bundleDesc".equals(p.getName())) {
                            bundle.desc = p.nextText();
                        } else if ("commodity".equals(p.getName())) {
                            // commodity and price are replaced at each of their start tags and
                            // only added to the current bundle's lists at their end tags in
                            // onEndTag.
                            commodity = new ProductInfo();
                        } else if ("commodityID".equals(p.getName())) {
                            commodity.productId = p.nextText();
                        } else if ("commodityName".equals(p.getName())) {
                            commodity.productName = p.nextText();
                        } else if ("commodityDesc".equals(p.getName())) {
                            commodity.desc = p.nextText();
                        } else if ("commodityPicPath".equals(p.getName())) {
                            commodity.picUrl = p.nextText();
                        } else if ("product".equals(p.getName())) {
                            price = new Price();
                        } else if ("productID".equals(p.getName())) {
                            price.priceObjId = p.nextText();
                        } else if ("chargeMode".equals(p.getName())) {
                            // Null or empty text leaves chargeMode at its default; any other text
                            // must be a decimal integer, because Integer.parseInt's
                            // NumberFormatException is not caught here. For example, a chargeMode
                            // element with text 2 sets 2.
                            String tempValue = p.nextText();
                            if (tempValue != null && !tempValue.equals("")) {
                                price.chargeMode = Integer.parseInt(tempValue);
                            }
                        } else if ("autoRenew".equals(p.getName())) {
                            // Same rule as chargeMode: blank text keeps the default autoRenew
                            // value.
                            String tempValue = p.nextText();
                            if (tempValue != null && !tempValue.equals("")) {
                                price.autoRenew = Integer.parseInt(tempValue);
                            }
                        } else if ("fee".equals(p.getName())) {
                            // fee is kept as text, so no number conversion is applied to the price
                            // amount.
                            price.price = p.nextText();
                        } else if ("currency".equals(p.getName())) {
                            price.currency = p.nextText();
                        }
                    }

                    // The whole result is delivered only here; nothing reaches the listener while
                    // tags are still being parsed.
                    @Override
                    public void onInterfaceSuccess(Object target) {
                        listener.onBundlesReceived(result);
                    }

                    // Interface errors also drop their code and description, so every non-success
                    // path of this parser ends in onBundlesEmpty.
                    @Override
                    public void onInterfaceError(final Object obj, KXmlParser parser,
                            final int resultCode, final String resultDesc) {
                        listener.onBundlesEmpty();
                    };

                    // Closing a bundle converts its collected lists to arrays and appends it to
                    // result.bundleList, which must already exist from a bundleList start tag. A
                    // bundle with two commodity children and one product child ends with product
                    // length 2 and price length 1.
                    @Override
                    public void onEndTag(KXmlParser p, String tag) {
                        if ("bundle".equals(p.getName())) {
                            bundle.price = (Price[]) prices
                                    .toArray(new Price[prices.size()]);
                            bundle.product = (ProductInfo[]) products
                                    .toArray(new ProductInfo[products.size()]);
                            result.bundleList.add(bundle);
                        } else if ("commodity".equals(p.getName())) {
                            products.add(commodity);
                        } else if ("product".equals(p.getName())) {
                            prices.add(price);
                        }
                    };

                    // Left empty; success and failure are reported through the other callbacks.
                    @Override
                    public void onResultCode(int event) {
                    }

                    // A parse failure is reported as empty bundles, the same as a server error, so
                    // the listener cannot tell the two apart.
                    @Override
                    public void onParseXmlError() {
                        listener.onBundlesEmpty();
                    }
                });
    }

    /**
     * Builds a MyGiftList from a gift subscription list reply. Each giftDetailInfo element becomes
     * one MyGiftInfo, and its privilegeID texts become that gift's propertyId array.
     */
    private void parseGiftListResult(final Object target,
            final Map header, final byte[] responseXMLs,
            final MyGiftListListener listener) {
        parseResponseXml(target, responseXMLs,
                new XmlParseListener() {

                    // gift is the entry being filled, and privileges collects its privilegeID
                    // strings until the giftDetailInfo end tag.
                    MyGiftList<MyGiftInfo> result = new MyGiftList<MyGiftInfo>();
                    MyGiftInfo gift = null;
                    List privileges = null;
                    int count = 0;

                    @Override
                    public void onParseTag(XmlPullParser p,
                            String tag) throws IOException, XmlPullParserException {
                        // giftList is created on the giftSubscriptionList tag and replaced with a
                        // new empty list if that tag repeats.
                        if ("giftSubscriptionList".equals(p.getName())) {
                            result.giftList = new ArrayList<MyGiftInfo>();
                        }
                        // count gives totalCount the number of giftDetailInfo elements seen so
                        // far.
                        if ("giftDetailInfo".equals(p.getName())) {
                            gift = new MyGiftInfo();
                            privileges = new ArrayList();
                            count++;
                            result.totalCount = count;
                        } else if ("giftID".equals(p.getName())) {
                            gift.giftId = p.nextText();
                        } else if ("giftName".equals(p.getName())) {
                            gift.giftName = p.nextText();
                        } else if ("giftType".equals(p.getName())) {
                            // Blank giftType text keeps the default type; non-numeric text makes
                            // Integer.parseInt throw NumberFormatException, which is not caught
                            // here.
                            String tempValue = p.nextText();
                            if (tempValue != null && !tempValue.equals("")) {
                                gift.type = Integer.parseInt(tempValue);
                            }
                        } else if ("validTime".equals(p.getName())) {
                            gift.validTime = p.nextText();
                        } else if ("expireTime".equals(p.getName())) {
                            gift.expireTime = p.nextText();
                        } else if ("applyPercent".equals(p.getName())) {
                            gift.percent = p.nextText();
                        } else if ("giftBriefDesc".equals(p.getName())) {
                            gift.briefDesc = p.nextText();
                        } else if ("giftDesc".equals(p.getName())) {
                            gift.detailDesc = p.nextText();
                        } else if ("privilegeID".equals(p.getName())) {
                            // Each privilegeID adds one string, so three privilegeID elements
                            // inside one gift give a propertyId array of length 3, in document
                            // order.
                            privileges.add(p.nextText());
                        }
                    }

                    // Server errors, parse failures and interface errors all end in
                    // onMyGiftsEmpty, each with its own log line.
                    @Override
                    public boolean onCommonInterfaceError(Object target,
                            int resultCode, String resultDesc) {
                        Logger.e(TAG, "onCommonInterfaceError");
                        listener.onMyGiftsEmpty();
                        return true;
                    };

                    @Override
                    public void onEndTag(KXmlParser p, String tag) {
                        // Only the giftDetailInfo end tag finishes a gift. It appends to
                        // result.giftList, so a giftDetailInfo outside a giftSubscriptionList
                        // element would hit a null list.
                        if ("giftDetailInfo".equals(p.getName())) {
                            gift.propertyId = (String[]) privileges
                                    .toArray(new String[privileges.size()]);
                            result.giftList.add(gift);
                        }
                    };

                    @Override
                    public void onResultCode(int event) {
                    }

                    @Override
                    public void onParseXmlError() {
                        Logger.e(TAG, "onParseXmlError");
                        listener.onMyGiftsEmpty();
                    }

                    // The listener receives the same result object that was built during parsing.
                    @Override
                    public void onInterfaceSuccess(Object target) {
                        Logger.d(TAG, "onInterfaceSuccess");
                        listener.onMyGiftsReceived(result);
                    }

                    @Override
                    public void onInterfaceError(final Object obj, KXmlParser parser,
                            final int resultCode, final String resultDesc) {
                        Logger.e(TAG, "onInterfaceError");
                        listener.onMyGiftsEmpty();
                    }
                });
    }

    /**
     * Builds a MyBundleList from a subscribed-bundle reply. Bundle, commodity and product fields
     * are parsed as in the bundle query but stored under bundle.bundleInfo, while subscription
     * times and state go on the MyBundleInfo itself.
     */
    private void parseSubBundleResult(final Object target,
            final Map header, final byte[] responseXMLs,
            final MyBundleListListener listener) {
        parseResponseXml(target, responseXMLs,
                new XmlParseListener() {
                    MyBundleList<MyBundleInfo> result = new MyBundleList<MyBundleInfo>();
                    MyBundleInfo bundle = null;
                    List prices = null;
                    List products = null;
                    ProductInfo commodity = null;
                    Price price = null;
                    int count = 0;

                    @Override
                    public boolean onCommonInterfaceError(Object target,
                            int resultCode, String resultDesc) {
                        listener.onMyBundlesEmpty();
                        Logger.e(TAG, "onCommonInterfaceError");
                        return true;
                    };

                    @Override
                    public void onParseTag(XmlPullParser p, String tag)
                            throws IOException, XmlPullParserException {
                        // Unlike the bundle query, the list is created only once, on the first
                        // bundleSubscription tag, so later ones append to the same list.
                        if ("bundleSubscription".equals(p.getName())) {
                            if (result.bundleList == null) {
                                result.bundleList = new ArrayList<MyBundleInfo>();
                            }
                        }
                        // bundle, prices and products are reset at each bundle start tag and are
                        // completed and stored when bundleSubscription closes.
                        if ("bundle".equals(p.getName())) {
                            bundle = new MyBundleInfo();
                            prices = new ArrayList();
                            products = new ArrayList();
                            count++;
                            result.totalCount = count;
                        } else if ("bundleID".equals(p.getName())) {
                            // bundle.bundleInfo must be non-null on a new MyBundleInfo, since
                            // these lines write into it directly.
                            bundle.bundleInfo.bundleId = p.nextText();
                        } else if ("bundleName".equals(p.getName())) {
                            bundle.bundleInfo.bundleName = p.nextText();
                        } else if ("bundleDesc".equals(p.getName())) {
                            bundle.bundleInfo.desc = p.nextText();
                        } else if ("commodity".equals(p.getName())) {
                            commodity = new ProductInfo();
                        } else if ("commodityID".equals(p.getName())) {
                            commodity.productId = p.nextText();
                        } else if ("commodityName".equals(p.getName())) {
                            commodity.productName = p.nextText();
                        } else if ("commodityDesc".equals(p.getName())) {
                            commodity.desc = p.nextText();
                        } else if ("commodityPicPath".equals(p.getName())) {
                            commodity.picUrl = p.nextText();
                        } else if ("product".equals(p.getName())) {
                            price = new Price();
                        } else if ("productID".equals(p.getName())) {
                            price.priceObjId = p.nextText();
                        } else if ("chargeMode".equals(p.getName())) {
                            String tempValue = p.nextText();
                            if (tempValue != null && !tempValue.equals("")) {
                                price.chargeMode = Integer.parseInt(tempValue);
                            }
                        } else if ("autoRenew".equals(p.getName())) {
                            String tempValue = p.nextText();
                            if (tempValue != null && !tempValue.equals("")) {
                                price.autoRenew = Integer.parseInt(tempValue);
                            }
                        } else if ("fee".equals(p.getName())) {
                            price.price = p.nextText();
                        } else if ("currency".equals(p.getName())) {
                            price.currency = p.nextText();
                        } else if ("subTime".equals(p.getName())) {
                            // Subscription dates are kept as the raw text from the reply.
                            bundle.subTime = p.nextText();
                        } else if ("unSubTime".equals(p.getName())) {
                            bundle.unSubTime = p.nextText();
                        } else if ("subExpireTime".equals(p.getName())) {
                            bundle.subExpireTime = p.nextText();
                        } else if ("subScriptionState".equals(p.getName())) {
                            // subScriptionState follows the same blank-keeps-default rule; for
                            // example, text 1 sets status to 1.
                            String tempValue = p.nextText();
                            if (tempValue != null && !tempValue.equals("")) {
                                bundle.status = Integer.parseInt(tempValue);
                            }
                        }
                    }

                    @Override
                    public void onInterfaceSuccess(Object target) {
                        Logger.d(TAG, "onInterfaceSuccess");
                        listener.onMyBundlesReceived(result);
                    }

                    // The code and description are not passed on; the listener only learns that
                    // the list is empty.
                    @Override
                    public void onInterfaceError(final Object obj, KXmlParser parser,
                            final int mCode, final String mDesc) {
                        Logger.e(TAG, "onInterfaceError");
                        listener.onMyBundlesEmpty();
                    };

                    @Override
                    public void onEndTag(KXmlParser p, String tag) {
                        // The bundleSubscription end tag, not a bundle end tag, packs the
                        // collected commodities and products into bundleInfo and appends the
                        // bundle. Because bundle and the lists are reset at each bundle start,
                        // only the bundle started last before this end tag is appended.
                        if ("bundleSubscription".equals(p.getName())) {
                            bundle.bundleInfo.price = (Price[]) prices
                                    .toArray(new Price[prices.size()]);
                            bundle.bundleInfo.product = (ProductInfo[]) products
                                    .toArray(new ProductInfo[products.size()]);
                            result.bundleList.add(bundle);
                        } else if ("commodity".equals(p.getName())) {
                            products.add(commodity);
                        } else if ("product".equals(p.getName())) {
                            prices.add(price);
                        }
                    };

                    @Override
                    public void onResultCode(int event) {
                    }

                    @Override
                    public void onParseXmlError() {
                        Logger.e(TAG, "onParseXmlError");
                        listener.onMyBundlesEmpty();
                    }
                });
    }

    /**
     * Parses a premium package subscription reply into one flat SubPremiumPkgResult. Unknown tags
     * are ignored, and each recognised tag's text is stored without conversion.
     */
    private void parseSubPremiumPkgResult(final Object target,
            final Map header, final byte[] responseXMLs,
            final PremiumPackageListener listener) {
        parseResponseXml(target, responseXMLs,
                new XmlParseListener() {

                    // The same result object goes to the listener on success and on every failure
                    // path, so a failure can carry fields parsed before the error.
                    SubPremiumPkgResult result = new SubPremiumPkgResult();

                    @Override
                    public void onParseTag(XmlPullParser p,
                            String tag) throws IOException, XmlPullParserException {
                        if ("operResultCode".equals(p.getName())) {
                            result.resultCode = p.nextText();
                        } else if ("operDesc".equals(p.getName())) {
                            result.operDesc = p.nextText();
                        } else if ("token".equals(p.getName())) {
                            // The token element is stored as sessionId, msisdn as phone and userID
                            // as account.
                            result.sessionId = p.nextText();
                        } else if ("msisdn".equals(p.getName())) {
                            result.phone = p.nextText();
                        } else if ("userID".equals(p.getName())) {
                            result.account = p.nextText();
                        } else if ("expire".equals(p.getName())) {
                            result.expires = p.nextText();
                        } else if ("effectiveDate".equals(p.getName())) {
                            result.effectiveDate = p.nextText();
                        } else if ("accessCode".equals(p.getName())) {
                            // accessCode, content and transactionId go into result.chargeInfo,
                            // which must be non-null on a new SubPremiumPkgResult.
                            result.chargeInfo.accessCode = p.nextText();
                        } else if ("content".equals(p.getName())) {
                            result.chargeInfo.content = p.nextText();
                        } else if ("transactionId".equals(p.getName())) {
                            result.chargeInfo.transactionId = p.nextText();
                        }
                    }

                    // Passes the server's result code together with the partial result, then
                    // returns true.
                    @Override
                    public boolean onCommonInterfaceError(Object target,
                            int resultCode, String resultDesc) {
                        Logger.e(TAG, "parserSubPremiumPkgResult | onCommonInterfaceError");
                        listener.subPremiumPkgFailure(resultCode, result);
                        return true;
                    };

                    @Override
                    public void onEndTag(KXmlParser p, String tag) {
                    };

                    @Override
                    public void onResultCode(int event) {
                    }

                    // A parse failure is reported with code -1 in place of a code from the reply.
                    @Override
                    public void onParseXmlError() {
                        Logger.e(TAG, "onParseXmlError");
                        listener.subPremiumPkgFailure(-1, result);
                    }

                    @Override
                    public void onInterfaceSuccess(Object target) {
                        Logger.d(TAG, "onInterfaceSuccess");
                        listener.subPremiumPkgSuccess(result);
                    }

                    @Override
                    public void onInterfaceError(final Object obj, KXmlParser parser,
                            final int resultCode, final String resultDesc) {
                        Logger.e(TAG, "parserSubPremiumPkgResult | onInterfaceError");
                        listener.subPremiumPkgFailure(resultCode, result);
                    };
                });
    }

    /**
     * Parses the VIP query reply into an int status. Success calls onCount with it, and each
     * failure calls onRange with a code and the status parsed so far.
     */
    private void parseQueryVipResult(final Object target,
            final Map header, final byte[] responseXMLs,
            final CountListener listener) {
        parseResponseXml(target, responseXMLs,
                new XmlParseListener() {

                    // status starts at 0 and keeps that value if no status element arrives or its
                    // text is not a number.
                    int status;
					int resultCode;

                    @Override
                    public void onParseTag(XmlPullParser p,
                            String tag) throws IOException, XmlPullParserException {
                        // Integer.valueOf is unboxed into resultCode. Non-numeric text is logged,
                        // and the previous value, 0 at first, is kept.
                        if ("operResultCode".equals(p.getName())) {
                            try {
                                resultCode = Integer.valueOf(p.nextText());
                            } catch (NumberFormatException nfe) {
                                Logger.e(TAG, "parserquerySubscriptionResult Exception = "
                                        + nfe.getMessage());
                            }
                        } else if ("operDesc".equals(p.getName())) {
                            // the description is not used
                        } else if ("status".equals(p.getName())) {
                            // status is handled the same way: text 1 makes it 1, while text x
                            // leaves it unchanged and logs the exception message.
                            try {
                                status = Integer.valueOf(p.nextText());
                            } catch (NumberFormatException nfe) {
                                Logger.e(TAG, "parserquerySubscriptionResult Exception = "
                                        + nfe.getMessage());
                            }
                        }
                    }

                    // The resultCode used here is this method's parameter, which hides the field
                    // parsed from operResultCode.
                    @Override
                    public boolean onCommonInterfaceError(Object target, int resultCode,
                            String resultDesc) {
                        Logger.e(TAG, "parserSubPremiumPkgResult | onCommonInterfaceError");
                        listener.onRange(resultCode, status);
                        return true;
                    }

                    // A parse failure reports code -1 together with whatever status was read
                    // before the failure.
                    @Override
                    public void onParseXmlError() {
                        Logger.e(TAG, "onParseXmlError");
                        listener.onRange(-1, status);
                    }

                    // Success passes only status to the listener.
                    @Override
                    public void onInterfaceSuccess(Object object) {
                        Logger.d(TAG, "onInterfaceSuccess");
                        listener.onCount(status);
                    }

                    @Override
                    public void onEndTag(KXmlParser parser, String tag) {
                    }

                    @Override
                    public void onInterfaceError(Object target, KXmlParser parser,
                            final int resultCode, final String resultDesc) {
                        Logger.e(TAG, "parserSubPremiumPkgResult | onInterfaceError");
                        listener.onRange(resultCode, status);
                    }

					@Override
					public void onResultCode(int code) {
					}
                });
    }

    /**
     * Parses the transaction state reply into a fresh SubPremiumPkgResult, using the same
     * tag-to-field mapping as parseSubPremiumPkgResult. It reports to a TransactionStateListener.
     */
    private void parseTransactionStateResult(final Object target,
            final Map header, final byte[] responseXMLs,
            final TransactionStateListener listener) {
        parseResponseXml(target, responseXMLs,
                new XmlParseListener() {

                    // One result is built per reply, and failure callbacks pass it along in
                    // whatever state parsing reached.
                    SubPremiumPkgResult result = new SubPremiumPkgResult();

                    @Override
                    public void onParseTag(XmlPullParser p,
                            String tag) throws IOException, XmlPullParserException {
                        if ("operResultCode".equals(p.getName())) {
                            result.resultCode = p.nextText();
                        } else if ("operDesc".equals(p.getName())) {
                            result.operDesc = p.nextText();
                        } else if ("token".equals(p.getName())) {
                            result.sessionId = p.nextText();
                        } else if ("msisdn".equals(p.getName())) {
                            result.phone = p.nextText();
                        } else if ("userID".equals(p.getName())) {
                            result.account = p.nextText();
                        } else if ("expire".equals(p.getName())) {
                            result.expires = p.nextText();
                        } else if ("effectiveDate".equals(p.getName())) {
                            result.effectiveDate = p.nextText();
                        } else if ("accessCode".equals(p.getName())) {
                            result.chargeInfo.accessCode = p.nextText();
                        } else if ("content".equals(p.getName())) {
                            result.chargeInfo.content = p.nextText();
                        } else if ("transactionId".equals(p.getName())) {
                            result.chargeInfo.transactionId = p.nextText();
                        }
                    }

                    // Server-side errors forward the supplied code and the partial result, then
                    // return true.
                    @Override
                    public boolean onCommonInterfaceError(Object target,
                            int resultCode, String resultDesc) {
                        Logger.e(TAG, "parserSubPremiumPkgResult | onCommonInterfaceError");
                        listener.getTransactionStateFailure(resultCode, result);
                        return true;
                    };

                    @Override
                    public void onEndTag(KXmlParser p, String tag) {
                    };

                    @Override
                    public void onResultCode(int event) {
                    }

                    // Malformed XML is reported as code -1 with the partial result.
                    @Override
                    public void onParseXmlError() {
                        Logger.e(TAG, "onParseXmlError");
                        listener.getTransactionStateFailure(-1, result);
                    }

                    // Success hands over the result with every recognised tag filled in; tags
                    // absent from the reply stay at their defaults.
                    @Override
                    public void onInterfaceSuccess(Object target) {
                        Logger.d(TAG, "onInterfaceSuccess");
                        listener.getTransactionStateSuccess(result);
                    }

                    @Override
                    public void onInterfaceError(final Object obj, KXmlParser parser,
                            final int resultCode, final String resultDesc) {
                        Logger.e(TAG, "parserSubPremiumPkgResult | onInterfaceError");
                        listener.getTransactionStateFailure(resultCode, result);
                    };
                });
    }
}
