/*
 * Sends three gift requests and parses their XML replies into listener callbacks. reportEvent
 * fetches a page of the gift list, reportCount a page of the user's subscribed gifts, and
 * reportText claims one gift. Each builds a form-style body and passes this adapter and its path
 * constant to the base class's sendTimedRequest. handleInterfaceResponse, overridden from the base
 * class, chooses a parser by urlPath and casts the generic callback to the listener type that
 * parser needs. Each parser hands an anonymous XmlParseListener to parseResponseXml and keeps the
 * record it is building in that listener's fields.
 */
package com.sdk.plugable.game.adapter;

import android.os.Bundle;

import com.elrotec.framework.plugable.Logger;
import com.elrotec.framework.utils.StringUtil;
import com.elrotec.plugable.api.game.model.GiftList;
import com.sdk.plugable.ability.kxml2.io.KXmlParser;
import com.sdk.plugable.game.adapter.api.ReportRequester;
import com.sdk.plugable.game.callback.GiftListListener;
import com.sdk.plugable.game.callback.GiftPageListener;
import com.sdk.plugable.game.callback.LoadRetryListener;
import com.sdk.plugable.game.callback.RequestCallback;
import com.sdk.plugable.game.callback.XmlParseListener;
import com.sdk.plugable.game.support.ServerAddress;
import com.sdk.plugable.game.ui.GiftInfoBundleEnum;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 领取礼包数据请求<br/>
 */
public class GiftHttpAdapter extends AbstractHttpAdapter implements ReportRequester
{
    private static final String TAG = "GiftHttpAdapter";
    
    /**
     * 获取礼包列表地址
     */
    public static final String GET_GIFT_LIST_PATH = "/tpf/i/getGiftList.action";
	
	/**
	 * 领取礼包地址
	 */
	public static final String SUB_GIFT_PATH = "/tpf/i/subGift.action";

	/**
	 * 获取已订制礼品信息
	 */
	public static final String GET_SUB_GIFT_LIST_PATH = "/tpf/i/getSubGiftList.action";

    /**
     * urlPath must equal one of the three path constants exactly, and any other path is ignored
     * with no callback. The callback must be the listener type matching the path
     * (GiftListListener, LoadRetryListener or GiftPageListener), otherwise the cast throws
     * ClassCastException.
     */
    @Override
    protected void handleInterfaceResponse(Object resultCode_object, String urlPath,
            final Map params, byte[] xmlBytes, RequestCallback callback)
    {
        Logger.d(TAG, "parseInterfaceRespXml actionName = " + urlPath);
        // new String decodes with the platform default charset. It is used only for this log line.
        Logger.d(TAG, "parseInterfaceRespXml xmlBytes = " + new String(xmlBytes));
        //获取礼包列表
        if (urlPath.equals(GiftHttpAdapter.GET_GIFT_LIST_PATH))
        {
            parseGetGiftListResult(resultCode_object, params, xmlBytes, (GiftListListener)callback);
        }
        //领取礼包
        else if (urlPath.equals(GiftHttpAdapter.SUB_GIFT_PATH))
        {
        	parseSubGiftResult(resultCode_object, params, xmlBytes, (LoadRetryListener)callback);
        }

		//获取已订制礼品列表
		else if (urlPath.equals(GiftHttpAdapter.GET_SUB_GIFT_LIST_PATH))
		{
			parseGetSubGiftListResult(resultCode_object, params, xmlBytes, (GiftPageListener)callback);
		}
    }
    
    /**
     * 解析用户领取礼包结果
     * 
     * @param resultCode_object
     * @param params
     * @param xmlBytes
     * @param listener
     */
    private void parseSubGiftResult(Object resultCode_object, Map params, byte[] xmlBytes, final LoadRetryListener listener)
    {
        parseResponseXml(resultCode_object, xmlBytes, new XmlParseListener()
        {
            // Stays null when the reply has no giftCode element, and null is then passed to
            // onLoadMessage.
            String giftCode = null;
            
            @Override
            public void onResultCode(int eventType)
            {
                // nothing to do
            }
            
            @Override
            public void onEndTag(KXmlParser xmlParser, String tag)
            {
                // nothing to do
            }
            
            @Override
            public void onParseTag(XmlPullParser xmlParser,
                    String tagName) throws IOException, XmlPullParserException
            {
                if ("giftCode".equals(xmlParser.getName()))
                {
                	giftCode = xmlParser.nextText();
                }
            }
            
            @Override
            public void onInterfaceSuccess(Object result)
            {
                Logger.d(TAG, "parserSubGiftResult | onInterfaceSuccess");
                listener.onLoadMessage(giftCode);
            }
            
            @Override
            public void onInterfaceError(Object resultCode_object,
                    KXmlParser xmlParser, int resultCode, String message)
            {
                Logger.e(TAG, "parserSubGiftResult | onInterfaceError, resultCode=" + resultCode);
                // Codes 9909, 9910 and 9911 each get their own callback. Every other error code
                // falls back to onLoad, as do parse errors and common interface errors.
                if (resultCode == 9909)
                {
                    listener.onLoadCode9909();
                }
                else if (resultCode == 9910)
                {
                    listener.onLoadCode9910();
                }
                else if (resultCode == 9911)
                {
                    listener.onLoadCode9911();
                }
                else
                {
                    listener.onLoad();
                }
            }

			@Override
			public void onParseXmlError() 
			{
                Logger.e(TAG, "parserSubGiftResult | onParseXmlError");
                listener.onLoad();
			}

			@Override
			public boolean onCommonInterfaceError(Object callbackObject,
					int resultCode, String message) {
                Logger.e(TAG, "parserSubGiftResult | onCommonInterfaceError");
                listener.onLoad();
				return true;
			}
        });
    }
    
    /**
     * 解析获取礼包列表结果
     * 
     * @param resultCode_object
     * @param params
     * @param xmlBytes
     * @param listener
     */
    private void parseGetGiftListResult(Object resultCode_object, Map params, byte[] xmlBytes, final GiftListListener listener)
    {
        parseResponseXml(resultCode_object, xmlBytes, new XmlParseListener()
        {
            // Collects the page: totalCount comes from count, and one Bundle per giftInfo element
            // is appended to giftList.
            GiftList<Bundle> result = new GiftList<Bundle>();
            // The gift whose tags are being read. It is created on each giftInfo start tag and
            // added to the list on its end tag.
            Bundle currentGift = null;
            
            @Override
            public void onResultCode(int eventType)
            {
                // nothing to do
            }
            
            @Override
            public void onEndTag(KXmlParser xmlParser, String tag)
            {
                if ("giftInfo".equals(xmlParser.getName()))
                {   
                    // The gift is added only while giftList is non-null, which a preceding
                    // giftList start tag ensures.
                    if(null != result.giftList)
                    {
                        result.giftList.add(currentGift);
                    }
                }
            }
            
            @Override
            public void onParseTag(XmlPullParser xmlParser,
                    String tagName) throws IOException, XmlPullParserException
            {
                // Example: <count>12</count> sets totalCount to 12. An empty count leaves the
                // current value unchanged.
                if ("count".equals(xmlParser.getName()))
                {
                    String count = xmlParser.nextText();
                    if(!StringUtil.isEmpty(count))
                    {
                        result.totalCount = Integer.parseInt(count);
                    }
                }
                else if ("giftList".equals(xmlParser.getName()))
                {
                    result.giftList = new ArrayList<Bundle>();
                }
                else if ("giftInfo".equals(xmlParser.getName()))
                {
                    // Each giftInfo gets a fresh Bundle, so the fields of one gift never carry
                    // over into the next. currentGift is null until the first giftInfo, so the
                    // field tags below are read only inside one.
                    currentGift = new Bundle();
                }
                else if ("giftID".equals(xmlParser.getName()))
                {
                    currentGift.putString(GiftInfoBundleEnum.giftId.name(), xmlParser.nextText());
                }
                else if ("giftName".equals(xmlParser.getName()))
                {
                    currentGift.putString(GiftInfoBundleEnum.giftName.name(), xmlParser.nextText());
                }
                else if ("giftBriefDesc".equals(xmlParser.getName()))
                {
                    // Tag names and Bundle keys differ in several places: giftBriefDesc goes to
                    // briefDesc, iconUrl to iconURL and contentCode to appID.
                    currentGift.putString(GiftInfoBundleEnum.briefDesc.name(), xmlParser.nextText());
                }
                else if ("detailDesc".equals(xmlParser.getName()))
                {
                    currentGift.putString(GiftInfoBundleEnum.detailDesc.name(), xmlParser.nextText());
                }
                else if ("expireTime".equals(xmlParser.getName()))
                {
                    currentGift.putString(GiftInfoBundleEnum.expireTime.name(), xmlParser.nextText());
                }
                else if ("iconUrl".equals(xmlParser.getName()))
                {
                    currentGift.putString(GiftInfoBundleEnum.iconURL.name(), xmlParser.nextText());
                }
                else if ("contentCode".equals(xmlParser.getName()))
                {
                    currentGift.putString(GiftInfoBundleEnum.appID.name(), xmlParser.nextText());
                }
                else if ("isUsed".equals(xmlParser.getName()))
                {
                    String isUsed = xmlParser.nextText();
                    if(!StringUtil.isEmpty(isUsed))
                    {
                        // isUsed is stored as an int, so "1" becomes 1. An empty value leaves the
                        // key absent.
                        currentGift.putInt(GiftInfoBundleEnum.isUsed.name(), Integer.parseInt(isUsed));
                    }
                }
                else if ("giftCode".equals(xmlParser.getName()))
                {
                	currentGift.putString(GiftInfoBundleEnum.giftCode.name(),xmlParser.nextText());
                }
            }
            
            @Override
            public void onInterfaceSuccess(Object result)
            {
                Logger.d(TAG, "parserGetGiftListResult | onInterfaceSuccess");
                // this.result is the list collected by the listener, not the method parameter of
                // the same name.
                listener.onGiftsReceived(this.result);
            }
            
            @Override
            public void onInterfaceError(Object resultCode_object,
                    KXmlParser xmlParser, int errorID, String result)
            {
                Logger.e(TAG, "parserGetGiftListResult | onInterfaceError");
                // Every failure path reports an empty list rather than an error code.
                listener.onGiftsEmpty();                    
            }

			@Override
			public void onParseXmlError() 
			{
                Logger.e(TAG, "parserGetGiftListResult | onParseXmlError");
                listener.onGiftsEmpty();
			}

			@Override
			public boolean onCommonInterfaceError(Object callbackObject,
					int resultCode, String message) {
                Logger.e(TAG, "parserGetGiftListResult | onCommonInterfaceError");
                listener.onGiftsEmpty();
				return true;
			}
        });
    }


	/**
	 * 解析用户已订制的礼品信息xml
	 * @param resultCode_object
	 * @param params
     * @param xmlBytes
     * @param listener
     */
	private void parseGetSubGiftListResult(Object resultCode_object, Map params, byte[] xmlBytes, final GiftPageListener listener)
	{
		parseResponseXml(resultCode_object, xmlBytes, new XmlParseListener()
		{
			// Works like the gift list parser, except that the list element is
			// giftSubscriptionList, each item is giftDetailInfo, and the descriptions and icon
			// come from giftDesc and icon.
			GiftList<Bundle> result = new GiftList<Bundle>();
			Bundle currentGift = null;

			@Override
			public void onResultCode(int eventType)
			{
				// nothing to do
			}

			@Override
			public void onEndTag(KXmlParser xmlParser, String tag)
			{
				if ("giftDetailInfo".equals(xmlParser.getName()))
				{
					if(null != result.giftList)
					{
						// Every subscribed gift is marked isUsed = 1 when its element closes,
						// because this parser reads no isUsed tag.
						currentGift.putInt(GiftInfoBundleEnum.isUsed.name(), 1);
						result.giftList.add(currentGift);
					}
				}
			}

			@Override
			public void onParseTag(XmlPullParser xmlParser, String tagName)
					throws IOException, XmlPullParserException
			{
				if ("count".equals(xmlParser.getName()))
				{
					String count = xmlParser.nextText();
					if(!StringUtil.isEmpty(count))
					{
						result.totalCount = Integer.parseInt(count);
					}
				}
				else if ("giftSubscriptionList".equals(xmlParser.getName()))
				{
					result.giftList = new ArrayList<Bundle>();
				}
				else if ("giftDetailInfo".equals(xmlParser.getName()))
				{
					currentGift = new Bundle();
				}
				else if ("giftID".equals(xmlParser.getName()))
				{
					currentGift.putString(GiftInfoBundleEnum.giftId.name(), xmlParser.nextText());
				}
				else if ("giftName".equals(xmlParser.getName()))
				{
					currentGift.putString(GiftInfoBundleEnum.giftName.name(), xmlParser.nextText());
				}
				else if ("giftBriefDesc".equals(xmlParser.getName()))
				{
					currentGift.putString(GiftInfoBundleEnum.briefDesc.name(), xmlParser.nextText());
				}
				else if ("giftDesc".equals(xmlParser.getName()))
				{
					currentGift.putString(GiftInfoBundleEnum.detailDesc.name(), xmlParser.nextText());
				}
				else if ("expireTime".equals(xmlParser.getName()))
				{
					currentGift.putString(GiftInfoBundleEnum.expireTime.name(), xmlParser.nextText());
				}
				else if ("icon".equals(xmlParser.getName()))
				{
					currentGift.putString(GiftInfoBundleEnum.iconURL.name(), xmlParser.nextText());
				}
				else if ("contentCode".equals(xmlParser.getName()))
				{
					currentGift.putString(GiftInfoBundleEnum.appID.name(), xmlParser.nextText());
				}
				else if ("giftCode".equals(xmlParser.getName()))
				{
					currentGift.putString(GiftInfoBundleEnum.giftCode.name(),xmlParser.nextText());
				}
			}

			@Override
			public void onInterfaceSuccess(Object result)
			{
				Logger.d(TAG, "parserGetSubGiftListResult | onInterfaceSuccess");
				// this.result is the collected list, not the parameter named result.
				listener.onGiftListReceived(this.result);
			}

			@Override
			public void onInterfaceError(Object resultCode_object,
									 KXmlParser xmlParser, int errorID, String result)
			{
				Logger.e(TAG, "parserGetSubGiftListResult | onInterfaceError");
				listener.onEmptyGifts();
			}

			@Override
			public void onParseXmlError()
			{
				Logger.d(TAG, "parserGetSubGiftListResult | onParseXmlError");
				// As in the other failure callbacks, an unreadable reply is reported as an empty
				// list.
				listener.onEmptyGifts();
			}

			@Override
			public boolean onCommonInterfaceError(Object callbackObject,
											int resultCode, String message) {
				Logger.e(TAG, "parserGetSubGiftListResult | onCommonInterfaceError");
				listener.onEmptyGifts();
				return true;
			}
		});
	}
	
	@Override
	public void reportEvent(String token, int pageNo, int pageSize,
			int queryType, String appID, final RequestCallback callback) {
		// The body is key=value pairs joined by &. For example, token t, page 1, size 10, type 0
		// and app a give token=t&pageNo=1&pageSize=10&queryType=0&appID=a. A null token or appID
		// appears as the text null.
		StringBuffer bodyContent = new StringBuffer();
		bodyContent.append("token=").append(token);
		bodyContent.append("&pageNo=").append(pageNo);
		bodyContent.append("&pageSize=").append(pageSize);
		bodyContent.append("&queryType=").append(queryType);
		bodyContent.append("&appID=").append(appID);
		// This path routes the reply to parseGetGiftListResult, so callback must be a
		// GiftListListener.
		sendTimedRequest(this, ServerAddress.getHttpsUrl(), GiftHttpAdapter.GET_GIFT_LIST_PATH, bodyContent.toString(), null, null, callback);
	}

	@Override
	public void reportCount(String token, int pageNo, int pageSize, RequestCallback callback) {
		StringBuffer bodyContent = new StringBuffer();
		bodyContent.append("token=").append(token);
		bodyContent.append("&pageNo=").append(pageNo);
		bodyContent.append("&pageSize=").append(pageSize);
		// This path routes the reply to parseGetSubGiftListResult, so callback must be a
		// GiftPageListener.
		sendTimedRequest(this, ServerAddress.getHttpsUrl(), GiftHttpAdapter.GET_SUB_GIFT_LIST_PATH, bodyContent.toString(), null, null, callback);
	}

	@Override
	public void reportText(String token, String giftID, RequestCallback callback) {
		StringBuffer bodyContent = new StringBuffer();
		bodyContent.append("token=").append(token);
		bodyContent.append("&giftID=").append(giftID);
		// This path routes the reply to parseSubGiftResult, so callback must be a
		// LoadRetryListener, which receives the gift code on success.
		sendTimedRequest(this, ServerAddress.getHttpsUrl(), GiftHttpAdapter.SUB_GIFT_PATH, bodyContent.toString(), null, null, callback);
	}

}
