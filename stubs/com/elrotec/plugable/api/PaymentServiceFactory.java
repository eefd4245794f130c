/*
 * Stand-in for the platform's payment-service plug-in (another plug-in of the platform, billing,
 * not rebuilt here): it keeps each payment it is asked for by trade number. Billing is not rebuilt:
 * a payment stays unpaid (doPayment fails, queryPayResult answers trade status "1") unless a test's
 * own call marks it paid. The statistics id and report values it is given are its own reporting's,
 * which is not rebuilt either, so it takes them and does nothing.
 */
package com.elrotec.plugable.api;

import android.content.Context;

import com.elrotec.plugable.api.common.CommCallback;
import com.elrotec.plugable.api.model.DoPaymentResModel;
import com.elrotec.plugable.api.model.QueryPayResultResModel;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class PaymentServiceFactory {
    private static final PaymentServiceFactory INSTANCE = new PaymentServiceFactory();
    private final PaymentService paymentService = new PaymentService();

    public static PaymentServiceFactory getInstance() {
        return INSTANCE;
    }

    public PaymentService getPaymentService() {
        return paymentService;
    }

    public static class PaymentService {
        public void setStatId(Context context, String statId) {
        }

        public void addReportParams(Context context, int type, HashMap<String, String> values) {
        }

        /** Answered when a payment is not paid: billing is not rebuilt. */
        public static final int UNPAID = 1;
        /** Answered for a trade number it was never asked to pay. */
        public static final int NO_SUCH_TRADE = 2;

        private final Map<String, Map<String, Object>> payments = new HashMap<String, Map<String, Object>>();
        private final Set<String> paid = new HashSet<String>();

        /** A test's own call: the trade counts as paid from now on. */
        public synchronized void markPaid(String tradeNo) {
            paid.add(tradeNo);
        }

        /** Keeps the payment (SwitchDataUtil.toPaymentMap's keys) and answers whether it is paid. */
        public synchronized void doPayment(Context context, Map<String, Object> payment, CommCallback<Object> callback) {
            String tradeNo = (String) payment.get("tradeNo");
            payments.put(tradeNo, new HashMap<String, Object>(payment));
            if (!paid.contains(tradeNo)) {
                callback.Failure(UNPAID, null);
                return;
            }
            DoPaymentResModel res = new DoPaymentResModel();
            res.amount = Double.valueOf((String) payment.get("amount"));
            res.currency = (String) payment.get("currency");
            res.note = (String) payment.get("note");
            res.consumeStreamId = "C" + tradeNo;
            callback.Success(0, res);
        }

        /** The state of a payment it was asked for: trade status "0" paid, "1" not paid. */
        public synchronized void queryPayResult(Context context, String tradeNo, CommCallback<Object> callback) {
            Map<String, Object> payment = payments.get(tradeNo);
            if (payment == null) {
                callback.Failure(NO_SUCH_TRADE, null);
                return;
            }
            QueryPayResultResModel res = new QueryPayResultResModel();
            res.tradeNo = tradeNo;
            res.tradeStatus = paid.contains(tradeNo) ? "0" : "1";
            res.amount = (String) payment.get("amount");
            res.currency = (String) payment.get("currency");
            res.productId = (String) payment.get("productId");
            res.productName = (String) payment.get("productName");
            res.productDesc = (String) payment.get("desc");
            res.note = (String) payment.get("note");
            res.thirdAppId = (String) payment.get("thirdAppId");
            callback.Success(0, res);
        }
    }
}
