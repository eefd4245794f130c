/*
 * Stand-in for the platform's payment-service plug-in (another plug-in of the platform, billing,
 * not rebuilt here): it keeps the statistics id and report values it is given.
 */
package com.elrotec.plugable.api;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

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
        private final Map<String, String> params = new HashMap<String, String>();
        private String statId;

        public synchronized void setStatId(Context context, String statId) {
            this.statId = statId;
        }

        public synchronized void addReportParams(Context context, int type, HashMap<String, String> values) {
            params.putAll(values);
        }
    }
}
