/*
 * Static log front end for the engine. The d, i, w and e methods all pass into log(), which drops
 * anything below logLevel, adds a throwable's stack trace, and then writes to logcat and to a file
 * according to two static switches. The level, folder and switches are plain static fields, so a
 * setter affects every later message from any caller.
 */
package com.huawei.edata.api.log;

import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The engine's log. A message is written when its priority (android.util.Log's VERBOSE..ERROR) is
 * at least the log level: to logcat when logcat output is on, and appended to edata.log in the log
 * folder when file logging is on.
 */
public final class Logger {
    private static final String LOG_FILE = "edata.log";

    /**
     * By default, DEBUG and higher are logged, logcat is on, and file logging is off with no
     * folder, so nothing reaches disk until setLogable(true) and setLogCommonDir have both run.
     */
    private static int logLevel = Log.DEBUG;
    private static String logCommonDir;
    private static boolean logable = false;
    private static boolean logCatable = true;

    private Logger() {
    }

    public static void setLogLevel(int level) {
        logLevel = level;
    }

    public static void setLogCommonDir(String dir) {
        logCommonDir = dir;
    }

    public static void setLogable(boolean isLogable) {
        logable = isLogable;
    }

    public static void setLogCatable(boolean isLogCatable) {
        logCatable = isLogCatable;
    }

    public static void d(String tag, String msg) {
        log(Log.DEBUG, tag, msg, null);
    }

    public static void i(String tag, String msg) {
        log(Log.INFO, tag, msg, null);
    }

    public static void w(String tag, String msg) {
        log(Log.WARN, tag, msg, null);
    }

    public static void e(String tag, String msg) {
        log(Log.ERROR, tag, msg, null);
    }

    public static void e(String tag, String msg, Throwable tr) {
        log(Log.ERROR, tag, msg, tr);
    }

    private static void log(int priority, String tag, String msg, Throwable tr) {
        // Priorities follow android.util.Log, from VERBOSE (2) to ASSERT (7). After
        // setLogLevel(Log.WARN), d and i return here, while w and e pass.
        if (priority < logLevel) {
            return;
        }
        String text = tr == null ? msg : msg + '\n' + Log.getStackTraceString(tr);
        if (logCatable) {
            Log.println(priority, tag, text);
        }
        if (logable && logCommonDir != null) {
            writeFile(priority, tag, text);
        }
    }

    private static synchronized void writeFile(int priority, String tag, String text) {
        File dir = new File(logCommonDir);
        // If the folder neither exists nor can be created, the message is not written to the file.
        if (!dir.exists() && !dir.mkdirs()) {
            return;
        }
        PrintWriter out = null;
        try {
            // The file is opened in append mode for each message and closed in finally, so no
            // handle stays open between calls. Being synchronized keeps lines from concurrent
            // callers from interleaving.
            out = new PrintWriter(new FileWriter(new File(dir, LOG_FILE), true));
            String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
            // The string is indexed by priority: 3 gives 'D', 4 'I', 5 'W' and 6 'E'.
            out.println(time + " " + "VVVDIWEA".charAt(priority) + "/" + tag + ": " + text);
        } catch (IOException e) {
            Log.w("Logger", "cannot write the log file: " + e);
        } finally {
            if (out != null) {
                out.close();
            }
        }
    }
}
