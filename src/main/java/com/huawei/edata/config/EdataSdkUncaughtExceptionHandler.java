package com.huawei.edata.config;

import android.util.Log;

import com.huawei.edata.api.impl.StatLogic;
import com.huawei.edata.api.log.Logger;

/**
 * Uncaught exception handler<br>
 * Deal with uncaught exception, and then collect crashed to server
 */
public class EdataSdkUncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {
    private static final String TAG = "EdataSdkUncaughtExceptionHandler";

    /**
     * Stat logic, for report errors
     */
    private StatLogic mStatLogic;

    /**
     * Constructor
     * @param statLogic Stat logic
     */
    public EdataSdkUncaughtExceptionHandler(StatLogic statLogic) {
        // May be null; the handler then only logs the crash and never reports it.
        mStatLogic = statLogic;
    }

    /**
     * Method invoked when the given thread terminates due to the
     * given uncaught exception.<p>
     * Any exception thrown by this method will be ignored by the Java Virtual Machine.
     * @param thread Thread
     * @param ex Throwable
     */
    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        long id = thread.getId();
        Logger.e(TAG, "Thread.getName()=" + thread.getName() + ", " + "Thread.id=" + id
                + " Thread.state=" + thread.getState());

        StringBuffer sb = new StringBuffer();
        sb.append("eData version:").append(SDKConstant.SDKConfig.SDK_VERSION);
        Logger.e(TAG, "Error[\n" + sb.toString() + "]", ex);

        // Auto error report
        if (null != mStatLogic && mStatLogic.getConfigImpl().isOpenAutoErrorReport()) {
            Logger.d(TAG, "auto error report!");
            mStatLogic.onError(Log.getStackTraceString(ex));
        }
    }
}
