package com.huawei.edata.config;

import android.os.Environment;

/**
 * SDK constant<br>
 * All constants are defined in here
 */
public class SDKConstant {
	
	 /**
     * SDK config<br>
     * All config value are defined in here
     */
	public static class SDKConfig{
		/**
		 * Sdk version
		 */
		public static String SDK_VERSION = "1.2.0.1";
		
		/**
		 * Report interval
		 */
		public static int REPORT_INTERVAL = 30;

		/**
		 * URL prefix for sdk report
		 */
		public static String SERVER_URL = "https://report.example";

        /**
         * Publish server address
         */
		public static String PUBLISH_SERVER_URL = "https://report.example";

        /**
         * Test server address
         */
		public static String TEST_SERVER_URL = "https://report-test.example";
	}
	
	/**
	 * Report url<br>
	 * All report url are defined in here
	 */
	interface ReportUrl{
		
		/**
		 * Base information
		 */
		String METHOD_BASE_INFO = "/sdk/baseinfo";
		
		/**
		 * Run information
		 */
		String METHOD_RUN_INFO = "/sdk/runinfo";
		
		/**
		 * Event information
		 */
		String METHOD_EVENT_INFO = "/sdk/event";

        /**
         * Reply information
         */
		String METHOD_REPLY_INFO = "/sdk/replyinfo";
		
		/**
		 * Error information
		 */
		String METHOD_ERROR_INFO = "/sdk/errorinfo";
	}
	
	/**
	 * Report info node<br>
	 * All report node are defined in here
	 */
	public interface ReportInfoNode {
		/**
		 * App id
		 */
		String AK = "AK";
		
		/**
		 * App version
		 */
		String AVN = "AVN";

        /**
         * App version code
         */
        String AVC = "AVC";
		
		/**
		 * System version
		 */
		String OSV = "OSV";
		
		/**
		 * Login user UID
		 */
		String UID = "UID";
		
		/**
		 * Login user age
		 */
		String AGE = "Age";
		
		/**
		 * Login user sex
		 */
		String SEX = "Sex";
		
		/**
		 * Timestamp
		 */
		String T = "T";

        /**
         * Device ID
         */
        String DID = "DID";
		
		/**
		 * Event name
		 */
		String EN = "EN";

		/**
		 * SDK version
		 */
		String SDKV = "SDKV";

		/**
		 * Platform id
		 */
		final static String PID = "PID";

        /**
         * Session id
         */
		final static String SID = "SID";

        /**
         * Interval
         */
		String INTERVALS = "INTERVALS";
		
		/**
		 * Serverurl
		 */
		String SERVERURL = "serverurl";
		
		/**
		 * Phone manufacture
		 */
		String MF = "MF";
		
		/**
		 * Phone type
		 */
		String PN = "PN";
		
		/**
		 * SD card space size
		 */
		String SD = "SD";
		
		/**
		 * Phone screen weith
		 */
		String SW = "SW";
		
		/**
		 * Phone screen height
		 */
		String SH = "SH";
		
		/**
		 * Continuing time
		 */
		String EL = "EL";
		
		/**
		 * English name
		 */
		String EAK = "EAK";
		
		/**
		 * MAC address
		 */
		String MAC = "MAC";
		
		/**
		 * IP address
		 */
		String IP = "IP";
		
		/**
		 * Phone ram size
		 */
		String PSD = "PSD";
		
		/**
		 * Phone DPI
		 */
		String DD = "DD";
		
		/**
		 * User code
		 */
		String UC = "UC";
		
		/**
		 * IMSI number
		 */
		String IMSI = "IMSI";
		
		/**
		 * NT: net type
		 */
		String NT = "NT";
		
		/**
		 * Event content(json)
		 */
		String EC = "EC";
		
		/**
		 * Error code
		 */
		String CI = "CI";
		
		/**
		 * Error message
		 */
		String IT = "IT";
		
		/**
		 * Fps time
		 */
		String FPN = "FPN";
		
		/**
		 * App name
		 */
		String AN = "AN";
		
	    /**
         * The "&" constant String
         */
        String TAG_AND = "&";
        
        /**
         * The "=" constant String
         */
        String TAG_EQUAL = "=";
	}
	
	/**
	 * Named<br>
	 * All names of report method are defined in here
	 */
	public interface InvokeName {
		/**
		 * Base information
		 */
		String BASEINFO = SDKConfig.SERVER_URL + ReportUrl.METHOD_BASE_INFO;
		
		/**
		 * Run information
		 */
		String RUNINFO = SDKConfig.SERVER_URL + ReportUrl.METHOD_RUN_INFO;
		
		/**
		 * Event information
		 */
		String EVENT = SDKConfig.SERVER_URL + ReportUrl.METHOD_EVENT_INFO;

        /**
         * Reply information
         */
		String REPLYINFO = SDKConfig.SERVER_URL + ReportUrl.METHOD_REPLY_INFO;
		
		/**
		 * Error information
		 */
		String ERRORINFO = SDKConfig.SERVER_URL + ReportUrl.METHOD_ERROR_INFO;
	}

	/**
	 * Extra command
	 */
	public interface ExtraCommand {
		/**
		 * Extra command
		 */
		String COMMAND_PARAM = "COMMAND_PARAM";
        int COMMAND_START_REPORT = 1;
	}

	/**
	 * Network type<br>
	 */
	public interface NetworkType {
		/**
		 * WIFI
		 */
		String WIFI = "wifi";
		
		/**
		 * MOBILE_2G
		 */
		String MOBILE_2G = "2G";
		
		/**
		 * MOBILE_3G
		 */
		String MOBILE_3G = "3G";
		
		/**
		 * MOBILE_4G
		 */
		String MOBILE_4G = "4G";
	}
	
	/**
	 * These paths are computed once, when the interface is first used, from the external storage
	 * directory at that moment. The DB and log paths end with a slash so file names can be
	 * appended directly.
	 */
	public interface Path {
		/**
		 * Base default path
		 */
		String BASE_DEFALUT_PATH = Environment.getExternalStorageDirectory().getPath() + "/edata";
		
		/**
		 * DB default path
		 */
		String DB_DEFALUT_PATH = BASE_DEFALUT_PATH + "/db/";
		
		/**
		 * Log default path
		 */
		String LOG_DEFALUT_PATH = BASE_DEFALUT_PATH + "/log/";
	}
	
	/**
	 * PID: platform id
	 */
	public interface Pid {
		int ANDROID = 1;
		int IOS = 2;
		int OTHER = 3;
	}

    /**
     * Report type
     */
    public enum ReportType {
        /**
         * These numbers are what getReportTypeByUrl returns and what valueOf(int) accepts, so
         * changing one means changing both.
         */
        BaseInfo(1),
        RunInfo(2),
        EventInfo(3),
        ReplyInfo(4),
        ErrorInfo(5);

        /**
         * Fixed per constant in its declaration; getValue is the only way to read it.
         */
        private int value;

        ReportType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * Overloads the generated valueOf(String). Any number outside 1..5 falls back to EventInfo
         * instead of failing. For example, valueOf(-1), the result of an unmatched URL, gives
         * EventInfo.
         */
        public static ReportType valueOf(int value) {
            switch (value) {
                case 1:
                    return BaseInfo;

                case 2:
                    return RunInfo;

                case 3:
                    return EventInfo;

                case 4:
                    return ReplyInfo;

                case 5:
                    return ErrorInfo;

                default:
                    return EventInfo;
            }
        }
    }
}
