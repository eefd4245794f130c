package com.sdk.plugable.game.support;

import android.content.Context;
import android.content.res.Resources;
import android.os.Environment;
import android.util.Xml;

import com.elrotec.framework.plugable.Logger;
import com.elrotec.framework.utils.StringUtil;
import com.elrotec.plugable.api.AbilityServiceFactory;
import com.elrotec.plugable.api.game.model.SkuDetail;
import com.sdk.plugable.ability.aes.AES;
import com.sdk.plugable.ability.aes.AESKEY;
import com.sdk.plugable.ability.storage.SDKSharePreference;
import com.sdk.plugable.game.model.StringListInfo;

import java.io.ByteArrayInputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * The type Channel config.
 */
public class ChannelConfig {
    /**
     * The constant INSTANCE.
     */
    private static ChannelConfig INSTANCE = new ChannelConfig();
    /**
     * The Channel.
     */
    private String channel = "";
    /**
     * The Channel flag.
     */
    private int channelFlag = 1;
    /**
     * The Sub project id.
     */
    private String subProjectId = "";
    /**
     * The App id.
     */
    private String appId = "";
    /**
     * The App key.
     */
    private String appKey = "";
    /**
     * The App type.
     */
    private int appType = 1;
    /**
     * The Shell type.
     */
    private String shellType = "1";
    /**
     * The Current sdk static version.
     */
    private String currentSdkStaticVersion = "";
    /**
     * The Mm sdk version.
     */
    private String mmSdkVersion = "";
    /**
     * The Provider list.
     */
    private String providerList = "";
    /**
     * The Feature list.
     */
    private String featureList = "";
    /**
     * The Channel id.
     */
    private String channelId = "";
    /**
     * The Key hash.
     */
    private String keyHash = "";
    /**
     * The Hwid k hash.
     */
    private String hwidKHash = "";
    /**
     * The Store package name.
     */
    private String storePackageName = "";
    /**
     * The Client url.
     */
    private String clientUrl = "";
    /**
     * The E data app key.
     */
    private String eDataAppKey;
    /**
     * The E data intervals.
     */
    private String eDataIntervals;
    /**
     * The Fb app id.
     */
    private String fbAppId = "";
    /**
     * The constant TAG.
     */
    private static final String TAG = "SDKChannelConfig";
    /**
     * The constant CHANNEL_PROPERTIES_PATH.
     */
    public static final String CHANNEL_PROPERTIES_PATH = Environment.getExternalStorageDirectory() + "/gamesdk/conf/channel.properties";
    /**
     * The constant PT_FILE_PATH.
     */
    public static final String PT_FILE_PATH = Environment.getExternalStorageDirectory() + "/gamesdk/conf/pt" + ".txt";

    /**
     * Gets instance.
     *
     * @return the instance
     */
    public static ChannelConfig getInstance() {
        return INSTANCE;
    }

    /**
     * Load sku details list.
     *
     * @param context the context
     * @return the list
     */
    public static List<SkuDetail> loadSkuDetails(Context context) {
        if (context != null) {
            List<SkuDetail> skuDetails = new ArrayList<SkuDetail>();

            XmlPullParser romParser = Xml.newPullParser();
            SkuDetail sku = null;
            InputStream romIs = null;
            File file = new File(PT_FILE_PATH);
            String priceTimerContent = null;
            try {
                if (file.exists()) {
                    romIs = new FileInputStream(file);
                    priceTimerContent = AES.aes128decrypt(AES.hexToByte(PlatformTools.streamToHex(romIs)), AESKEY.getKey4());
                } else {
                    romIs = null;
                }

                //If the local file cannot be loaded, the file is loaded from the APK file.
                if (null == romIs) {
                    romIs = context.getResources().openRawResource(context.getResources().getIdentifier
                        ("pt", "raw", context.getPackageName()));
                    priceTimerContent = AES.aes128decrypt(AES.hexToByte(PlatformTools.streamToHex(romIs)),
                        AESKEY.getKey4());
                }

                if (priceTimerContent != null) {
                    romParser.setInput(new ByteArrayInputStream(priceTimerContent.getBytes("UTF-8")), "UTF-8");
                }
                romParser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);

                Logger.d(TAG, "loadPriceTimer is :" + romIs);
                int eventType = romParser.getEventType();
                while (eventType != XmlPullParser.END_DOCUMENT) {
                    switch (eventType) {
                        case XmlPullParser.START_DOCUMENT:
                            break;
                        case XmlPullParser.START_TAG:
                            if ("sdkDetail".equals(romParser.getName())) {
                                sku = new SkuDetail();
                            } else if ("productId".equals(romParser.getName())) {
                                if (null != sku) {
                                    sku.productId = romParser.nextText();
                                }
                            } else if ("price".equals(romParser.getName())) {
                                if (null != sku) {
                                    sku.price = romParser.nextText();
                                }
                            } else if ("priceAmount".equals(romParser.getName())) {
                                if (null != sku) {
                                    String amount = romParser.nextText().trim();
                                    if (null != amount && !amount.equals("")) {
                                        sku.price_amount = Double.parseDouble(amount);
                                    }
                                }
                            } else if ("priceCurrencyCode".equals(romParser.getName())) {
                                if (null != sku) {
                                    sku.price_currency_code = romParser.nextText();
                                }
                            } else if ("title".equals(romParser.getName())) {
                                if (null != sku) {
                                    sku.title = romParser.nextText();
                                }
                            } else if ("description".equals(romParser.getName())) {
                                if (null != sku) {
                                    sku.description = romParser.nextText();
                                }
                            }

                            break;
                        case XmlPullParser.END_TAG:
                            if ("sdkDetail".equals(romParser.getName()) && sku != null) {
                                skuDetails.add(sku);
                            }
                            break;
                        default:
                            break;
                    }

                    eventType = romParser.next();
                }
                return skuDetails;
            } catch (XmlPullParserException e) {
                Logger.e(TAG, "loadPriceTimer e = " + e.getMessage());
                return null;
            } catch (IOException e) {
                Logger.e(TAG, "loadPriceTimer e = " + e.getMessage());
                return null;
            } catch (InvalidKeyException e) {
                Logger.e(TAG, "loadPriceTimer e = " + e.getMessage());
                return null;
            } catch (NoSuchAlgorithmException e) {
                Logger.e(TAG, "loadPriceTimer e = " + e.getMessage());
                return null;
            } catch (NoSuchPaddingException e) {
                Logger.e(TAG, "loadPriceTimer e = " + e.getMessage());
                return null;
            } catch (IllegalBlockSizeException e) {
                Logger.e(TAG, "loadPriceTimer e = " + e.getMessage());
                return null;
            } catch (BadPaddingException e) {
                Logger.e(TAG, "loadPriceTimer e = " + e.getMessage());
                return null;
            } catch (Resources.NotFoundException e) {
                Logger.e(TAG, "loadPriceTimer e = " + e.getMessage());
                return null;
            } finally {
                FileUtils.closeQuietly((Closeable) romIs);
            }
        }
        return null;
    }

    /**
     * Gets channel from command.
     *
     * @param context the context
     * @return the channel from command
     */
    private static String getChannelFromCommand(Context context) {

        List<StringListInfo> commands = ApkUtil.readApkCommands(context);
        String ret = "";
        if (commands != null && commands.size() > 0) {
            for (StringListInfo commandInfo : commands) {
                // -126
                Logger.d(TAG, "commandID = " + -126);
                if (commandInfo.getCode() == -126) {
                    List<String> items = commandInfo.getItems();
                    if (null != items && !items.isEmpty()) {
                        Logger.d(TAG, "commandInfo.param = " + commandInfo.getItems().get(0));
                        Logger.d(TAG, "commandInfo.name = " + commandInfo.getCode());
                        String channel = items.get(0);
                        if (channel != null && !"".equals(channel)) {
                            ret = channel;
                            break;
                        }
                    }
                }
            }
        }
        return ret;
    }

    /**
     * Load system config int.
     *
     * @param context the context
     * @return the int
     */
    public int loadSystemConfig(Context context) {
        String runModel = SDKSharePreference.getRunMode(context);
        Logger.d(TAG, "loadSystemConfig model = " + runModel);
        File file = new File(CHANNEL_PROPERTIES_PATH);
        Properties properties = new Properties();
        InputStream is = null;
        String filterChannel;
        try {
            if (file.exists()) {
                is = new FileInputStream(file);
            }
            if (is == null) {
                Logger.d(TAG, "loadSystemChannelConfig R.raw.channel");
                is = context.getResources().openRawResource(context.getResources().getIdentifier("channel",
                    "raw", context.getPackageName()));
            }
            if (is == null) {
                Logger.d(TAG, "is is null");
                return -1;
            }
            // decrypt config
            String content = AbilityServiceFactory.getInstance().getCryptService().
                decryptAES(FileUtils.readStreamToBytes(is));
            // logger
            AbilityServiceFactory.getInstance().getSafeLoggerService().
                printSafeString(TAG, "configStr = " + content);

            if (StringUtil.isEmpty(content)) {
                return -1;
            }

            InputStream tempInputSteam = new ByteArrayInputStream(content.getBytes("UTF-8"));

            properties.load(tempInputSteam);

            filterChannel = properties.getProperty("channel", "");
            if (StringUtil.isEmpty(filterChannel)) {
                channelFlag = 1;
                Logger.d(TAG, "xml channel is null, flag = " + channelFlag);
            } else {
                channelFlag = 0;
                Logger.d(TAG, "xml channel not null, flag = " + channelFlag);
            }
            channel = SDKSharePreference.getChannel(context);
            if (StringUtil.isEmpty(channel)) {
                String apkChannel = getChannelFromCommand(context);
                Logger.d(TAG, "channel from apkinfo : channel = " + apkChannel);
                if (StringUtil.isEmpty(apkChannel)) {
                    Logger.d(TAG, "channel from apkinfo is null ");
                    apkChannel = filterChannel;
                }
                channel = apkChannel;
                SDKSharePreference.setChannel(context, channel);
            }
            Logger.d(TAG, "final channel = " + channel);
            subProjectId = properties.getProperty("SubProjectID", "");
            appId = properties.getProperty("AppId", "");
            appKey = properties.getProperty("AppKey", "");
            try {
                appType = Integer.valueOf(properties.getProperty("appType", ""));
            } catch (NumberFormatException e) {
                Logger.e(TAG, "loadSystemConfig appType e = " + e.getMessage());
            }
            shellType = properties.getProperty("shellType", "");
            currentSdkStaticVersion = properties.getProperty("CurrentSdkStaticVersion", "");
            mmSdkVersion = properties.getProperty("MMSDKVersion", "");
            providerList = properties.getProperty("ProviderList", "");
            featureList = properties.getProperty("FeatureList", "");
            channelId = properties.getProperty("channelid_100000", "");
            clientUrl = properties.getProperty("ClientURL", "");
            keyHash = properties.getProperty("KeyHash", "");
            hwidKHash = properties.getProperty("HWIDKHash", "");
            storePackageName = properties.getProperty("StorePackageName", "");
            eDataAppKey = properties.getProperty("eDataAppKey", "");
            eDataIntervals = properties.getProperty("eDataIntervals", "");
            fbAppId = properties.getProperty("fbAppId", "");
        } catch (IOException e) {
            Logger.e(TAG, "loadSystemConfig e = " + e.getMessage());
            return -1;
        } finally {
            FileUtils.closeQuietly((Closeable) is);
        }

        return 0;
    }

    /**
     * Sets app type.
     *
     * @param appType the app type
     */
    public void setAppType(int appType) {
        this.appType = appType;
    }

    /**
     * Sets channel.
     *
     * @param channel the channel
     */
    public void setChannel(String channel) {
        this.channel = channel;
    }

    /**
     * Gets channel.
     *
     * @return the channel
     */
    public String getChannel() {
        return channel;
    }

    /**
     * Sets channel flag.
     *
     * @param channelFlag the channel flag
     */
    public void setChannelFlag(int channelFlag) {
        this.channelFlag = channelFlag;
    }

    /**
     * Sets sub project id.
     *
     * @param subProjectId the sub project id
     */
    public void setSubProjectId(String subProjectId) {
        this.subProjectId = subProjectId;
    }

    /**
     * Gets sub project id.
     *
     * @return the sub project id
     */
    public String getSubProjectId() {
        return subProjectId;
    }

    /**
     * Sets app id.
     *
     * @param appId the app id
     */
    public void setAppId(String appId) {
        this.appId = appId;
    }

    /**
     * Gets app id.
     *
     * @return the app id
     */
    public String getAppId() {
        return appId;
    }

    /**
     * Sets app key.
     *
     * @param appKey the app key
     */
    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    /**
     * Gets app key.
     *
     * @return the app key
     */
    public String getAppKey() {
        return appKey;
    }

    /**
     * Sets shell type.
     *
     * @param shellType the shell type
     */
    public void setShellType(String shellType) {
        this.shellType = shellType;
    }

    /**
     * Gets app type.
     *
     * @return the app type
     */
    public int getAppType() {
        return appType;
    }

    /**
     * Sets e data app key.
     *
     * @param eDataAppKey the e data app key
     */
    public void setEDataAppKey(String eDataAppKey) {
        this.eDataAppKey = eDataAppKey;
    }

    /**
     * Gets shell type.
     *
     * @return the shell type
     */
    public String getShellType() {
        return shellType;
    }

    /**
     * Sets e data intervals.
     *
     * @param eDataIntervals the e data intervals
     */
    public void setEDataIntervals(String eDataIntervals) {
        this.eDataIntervals = eDataIntervals;
    }

    /**
     * Gets sdk version.
     *
     * @return the sdk version
     */
    public String getSdkVersion() {
        return currentSdkStaticVersion;
    }

    /**
     * Sets sdk version.
     *
     * @param currentSdkStaticVersion the current sdk static version
     */
    public void setSdkVersion(String currentSdkStaticVersion) {
        this.currentSdkStaticVersion = currentSdkStaticVersion;
    }

    /**
     * Gets e data app key.
     *
     * @return the e data app key
     */
    public String getEDataAppKey() {
        return eDataAppKey;
    }

    /**
     * Sets mm sdk version.
     *
     * @param mmSdkVersion the mm sdk version
     */
    public void setMmSdkVersion(String mmSdkVersion) {
        this.mmSdkVersion = mmSdkVersion;
    }

    /**
     * Gets e data intervals.
     *
     * @return the e data intervals
     */
    public String getEDataIntervals() {
        return eDataIntervals;
    }

    /**
     * Sets provider list.
     *
     * @param providerList the provider list
     */
    public void setProviderList(String providerList) {
        this.providerList = providerList;
    }

    /**
     * Gets mm sdk version.
     *
     * @return the mm sdk version
     */
    public String getMmSdkVersion() {
        return mmSdkVersion;
    }

    /**
     * Sets feature list.
     *
     * @param featureList the feature list
     */
    public void setFeatureList(String featureList) {
        this.featureList = featureList;
    }

    /**
     * Gets provider list.
     *
     * @return the provider list
     */
    public String getProviderList() {
        return providerList;
    }

    /**
     * Sets channel id.
     *
     * @param channelId the channel id
     */
    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    /**
     * Gets feature list.
     *
     * @return the feature list
     */
    public String getFeatureList() {
        return featureList;
    }

    /**
     * Sets key hash.
     *
     * @param keyHash the key hash
     */
    public void setKeyHash(String keyHash) {
        this.keyHash = keyHash;
    }

    /**
     * Gets channel id.
     *
     * @return the channel id
     */
    public String getChannelId() {
        return channelId;
    }

    /**
     * Sets store package name.
     *
     * @param storePackageName the store package name
     */
    public void setStorePackageName(String storePackageName) {
        this.storePackageName = storePackageName;
    }

    /**
     * Gets key hash.
     *
     * @return the key hash
     */
    public String getKeyHash() {
        return keyHash;
    }

    /**
     * Sets client url.
     *
     * @param clientUrl the client url
     */
    public void setClientUrl(String clientUrl) {
        this.clientUrl = clientUrl;
    }

    /**
     * Gets store package name.
     *
     * @return the store package name
     */
    public String getStorePackageName() {
        return storePackageName;
    }

    /**
     * Sets hwid k hash.
     *
     * @param hwidKHash the hwid k hash
     */
    public void setHwidKHash(String hwidKHash) {
        this.hwidKHash = hwidKHash;
    }

    /**
     * Gets client url.
     *
     * @return the client url
     */
    public String getClientUrl() {
        return clientUrl;
    }

    /**
     * Sets fb app id.
     *
     * @param fbAppId the fb app id
     */
    public void setFbAppId(String fbAppId) {
        this.fbAppId = fbAppId;
    }

    /**
     * Gets hwid k hash.
     *
     * @return the hwid k hash
     */
    public String getHwidKHash() {
        return hwidKHash;
    }

    /**
     * Gets fb app id.
     *
     * @return the fb app id
     */
    public String getFbAppId() {
        return fbAppId;
    }

    /**
     * Gets channel flag.
     *
     * @return the channel flag
     */
    public int getChannelFlag() {
        return channelFlag;
    }
}
