/*
 * Stand-in for the platform's login-service plug-in (another plug-in of the platform, a sign-in
 * service, not rebuilt here): the statistics id and report values it is given are its own
 * reporting's, which is not rebuilt either, so it takes them and does nothing.
 */
package com.elrotec.plugable.api;

import android.content.Context;

import java.util.HashMap;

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
        public void setStatId(Context context, String statId) {
        }

        public void addReportParams(Context context, int type, HashMap<String, String> values, Object callback) {
        }
    }
}
