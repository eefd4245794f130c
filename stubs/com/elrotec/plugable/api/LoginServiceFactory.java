/*
 * Stand-in for the platform's login-service plug-in (another plug-in of the platform, a sign-in
 * service, not rebuilt here): it keeps the statistics id and report values it is given.
 */
package com.elrotec.plugable.api;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class LoginServiceFactory {
    private static final LoginServiceFactory INSTANCE = new LoginServiceFactory();
    private final LoginService loginService = new LoginService();

    public static LoginServiceFactory getInstance() {
        return INSTANCE;
    }

    public LoginService getLoginService() {
        return loginService;
    }

    public static class LoginService {
        private final Map<String, String> params = new HashMap<String, String>();
        private String statId;

        public synchronized void setStatId(Context context, String statId) {
            this.statId = statId;
        }

        public synchronized void addReportParams(Context context, int type, HashMap<String, String> values, Object callback) {
            params.putAll(values);
        }
    }
}
