/*
 * Holds the string keys used in the config maps that StatLogic passes to
 * PartnerSDKFacade.invokeAPI. The keys are split into common keys and keys for each provider. The
 * keys are plain text, so an extContent entry with the same text replaces the value StatLogic put
 * under that key.
 */
package com.elrotec.plugable.api;

public interface ParamKey {
    public interface CommonKey{
        public static final String EVENT_ID  = "event_id";
        public static final String PAGE_NAME = "page_name";
        public static final String EVENT_LABEL = "event_label";
        public static final String DEBUG_MODE = "debug_mode";
        /**
         * StatLogic stores the int value argument of onEvent here as decimal text, so 30 becomes
         * "30".
         */
        public static final String EVENT_TIME = "event_time";
        /**
         * onError stores throwable.toString() or the raw error text under this key.
         */
        public static final String ERROR_ID = "error_id";
        public static final String EVENT_ACTION = "event_action";

    }
    public interface EdataKey{
        public static final String C1 = "C1";
        public static final String C2 = "C2";
        public static final String C3 = "C3";
        public static final String C4 = "C4";
        public static final String C5 = "C5";
        public static final String C6 = "C6";
        public static final String C7 = "C7";
        public static final String C8 = "C8";
        public static final String C9 = "C9";
        public static final String C10 = "C10";
        public static final String D1 = "D1";
        public static final String D2 = "D2";
        public static final String D3 = "D3";
        public static final String D4 = "D4";
        public static final String D5 = "D5";
        public static final String ATCIVITY = "atcivity";
        /**
         * StatService.create reads this key from the init config to register the logic. The Umeng
         * and GA APP_KEY constants have the same text, so one entry serves all three providers.
         */
        public static final String APP_KEY = "app_key";
        public static final String APP_CHANNEL_ID = "app_ci";
        public static final String APP_INTERVALS = "app_intervals";
        public static final String APP_VERSION = "app_version";
        public static final String APP_E_APPEKY = "app_eak";
        public static final String APP_UID = "app_uid";
        public static final String APP_IT = "app_it";
        public static final String APP_NAME = "app_name";
        public static final String APP_VERSION_NAME = "app_version_name";
        /**
         * onInstantEvent puts EventType.INSTANT_EVENT under this key.
         */
        public static final String EVENT_TYPE = "event_type";
    }
    public interface UmengKey{
        public static final String ATCIVITY = "atcivity";
        public static final String APP_KEY = "app_key";
        public static final String APP_CHANNEL  = "app_channel";
        public static final String APP_VERSION = "app_version";
        public static final String APP_NAME = "app_name";
        public static final String APP_VERSION_NAME = "app_version_name";
    }

    public interface GaKey{
        public static final String ATCIVITY = "atcivity";
        public static final String APP_KEY = "app_key";
    }

    /**
     * Values stored under EdataKey.EVENT_TYPE.
     */
    public interface EventType{
        public static final String EVENT = "event";
        public static final String INSTANT_EVENT = "instant_event";
    }
}
