/*
 * Converts backend response models to the SDK's payment types and a Payment to a request map, and
 * parses numbers leniently. toPayResult and toPaymentState return null for any other input type,
 * and both take the user id from the phone number saved in preferences instead of the response.
 * toPaymentMap builds the string-keyed map for a Payment and fills defaults for empty text fields.
 * parseInt and parseDouble turn empty or malformed text into 0 instead of throwing.
 */
package com.sdk.plugable.game.support;

import com.elrotec.framework.plugable.Logger;
import com.elrotec.framework.utils.StringUtil;
import com.elrotec.plugable.api.game.model.PayResult;
import com.elrotec.plugable.api.game.model.Payment;
import com.elrotec.plugable.api.game.model.PaymentState;
import com.elrotec.plugable.api.model.DoPaymentResModel;
import com.elrotec.plugable.api.model.QueryPayResultResModel;
import com.sdk.plugable.ability.storage.SDKSharePreference;
import com.sdk.plugable.game.GamePluginImpl;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 数据结构转换工具类
 *
 */
public class SwitchDataUtil {

    private static final String TAG = "SwitchDataUtil";

    /**
     * string转int
     */
    public static int parseInt(String key) {
        // Empty or malformed text gives 0 with an error log, e.g. "12a" gives 0, so a real "0"
        // can't be told apart from bad input.
        int value = 0;
        if (!StringUtil.isEmpty(key)) {
            try {
                value = Integer.parseInt(key);
            } catch (Exception e) {
                Logger.e(TAG, e.getMessage());
            }
        }
        return value;
    }

    /**
     * string转double
     */
    public static double parseDouble(String key) {
        // Same rule as parseInt; the response parser below relies on it, so a malformed amount
        // becomes 0.0 rather than an exception.
        double value = 0;
        if (!StringUtil.isEmpty(key)) {
            try {
                value = Double.parseDouble(key);
            } catch (Exception e) {
                Logger.e(TAG, e.getMessage());
            }
        }
        return value;
    }

    /**
     * 由对象转换为PayResult对象
     */
    public static PayResult toPayResult(Object object) {
        PayResult resultData = null;
        // Any object that is not a DoPaymentResModel, null included, yields null.
        if (null != object && object instanceof DoPaymentResModel) {
            DoPaymentResModel paymentObj = (DoPaymentResModel) object;
            resultData = new PayResult();
            // The status is always the string "0" here, not read from the model.
            resultData.setTradeStatus(String.valueOf(0));
            resultData.setCurrency(paymentObj.getCurrency());
            // Null amounts become 0.0; the VAT-inclusive amount is the same getAmount value as the
            // charge amount.
            resultData.setChargeAmount(paymentObj.getAmount() == null ? 0d : paymentObj.getAmount().doubleValue());
            resultData.setChargeAmountExclVAT(
                    paymentObj.getAmountExcludeVAT() == null ? 0d : paymentObj.getAmountExcludeVAT().doubleValue());
            resultData.setChargeAmountIncVAT(paymentObj.getAmount() == null ? 0d : paymentObj.getAmount().doubleValue());
            resultData.setConsumeStreamId(paymentObj.getConsumeStreamId());
            resultData.setNote(paymentObj.getNote());
            resultData.setShare(paymentObj.getShare() != null ? paymentObj.getShare().doubleValue() : 0);
            // The user id is the phone number stored in preferences, read through the plugin's
            // context.
            resultData.setUin(SDKSharePreference.getPhoneNumber(GamePluginImpl.getInstance().getContext()));
            resultData.setPayChannel(paymentObj.getPayChannel());
            resultData.setCountry(paymentObj.getCountry());
            resultData.setIsTest(paymentObj.getIsTest());
        } else {
            Logger.d(TAG, "parsePaymentState | object is null");
            resultData = null;
        }
        return resultData;
    }

    /**
     * 查询订单结果类型转换
     */
    public static PaymentState toPaymentState(Object object) {
        PaymentState state = null;
        // The numeric fields arrive as strings and go through parseDouble, so empty or bad values
        // become 0.0.
        if (null != object && object instanceof QueryPayResultResModel) {
            state = new PaymentState();
            QueryPayResultResModel resultRspEntity = (QueryPayResultResModel) object;
            state.setAmount(parseDouble(resultRspEntity.getAmount()));
            state.setChargeAmount(parseDouble(resultRspEntity.getChargeAmount()));
            state.setChargeAmountExclVAT(parseDouble(resultRspEntity.getChargeAmountExclVAT()));
            state.setChargeAmountIncVAT(parseDouble(resultRspEntity.getChargeAmountIncVAT()));
            state.setConsumeStreamId(resultRspEntity.getConsumeStreamId());
            state.setCountry(resultRspEntity.getCountry());
            state.setCurrency(resultRspEntity.getCurrency());
            state.setDesc(resultRspEntity.getProductDesc());
            state.setGoodsID(resultRspEntity.getProductId());
            state.setNote(resultRspEntity.getNote());
            state.setIsTest(resultRspEntity.getIsTest());
            state.setPayChannel(resultRspEntity.getPayChannel());
            state.setShare(parseDouble(resultRspEntity.getShare()));
            state.setSubject(resultRspEntity.getProductName());
            state.setThirdAppId(resultRspEntity.getThirdAppId());
            state.setTradeNo(resultRspEntity.getTradeNo());
            state.setTradeStatus(resultRspEntity.getTradeStatus());
            state.setUin(SDKSharePreference.getPhoneNumber(GamePluginImpl.getInstance().getContext()));
        } else {
            Logger.d(TAG, "parsePaymentState | object is null");
        }
        return state;
    }

    /**
     * 由Payment对象转换为HashMap
     */
    public static Map<String, Object> toPaymentMap(Payment payment) {
        Map<String, Object> paymentMap = new HashMap<String, Object>();
        paymentMap.put("tradeNo", payment.getTradeNo());
        // Locale.US keeps '.' as the decimal separator whatever the device locale; e.g. 9.5
        // becomes "9.50".
        paymentMap.put("amount", String.format(Locale.US, "%.2f", payment.getAmount()));
        paymentMap.put("currency", payment.getCurrency());
        paymentMap.put("productId",
                SDKSharePreference.getInitAppID(GamePluginImpl.getInstance().getContext()) + payment.getProductId());
        paymentMap.put("productName", payment.getSubject());
        paymentMap.put("thirdAppId", payment.getThirdAppId());
        paymentMap.put("thirdAppName", payment.getThirdAppName());
        paymentMap.put("thirdAppPkgName", payment.getThirdAppPkgname());
        String mDesc = payment.getDesc();
        // Empty description and note are replaced with fixed default text so both keys always
        // carry a value.
        if (StringUtil.isEmpty(mDesc)) {
            mDesc = "description";
        }
        paymentMap.put("desc", mDesc);
        String mNote = payment.getNote();
        if (StringUtil.isEmpty(mNote)) {
            mNote = "sdk return";
        }
        paymentMap.put("note", mNote);
        paymentMap.put("notifyUrl", payment.getNotifyURL());
        return paymentMap;
    }

}
