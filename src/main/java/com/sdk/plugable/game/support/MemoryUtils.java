/*
 * Reads the device's RAM, internal storage and external storage totals and turns each byte count
 * into a short human-readable string. RAM comes from the first line of /proc/meminfo, and both
 * storage totals come from StatFs block counts. All three go through the shared formatSize, so
 * their units and rounding match.
 */
package com.sdk.plugable.game.support;

import android.os.Environment;
import android.os.StatFs;

import com.elrotec.framework.plugable.Logger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Locale;

public class MemoryUtils {
    private static final String TAG = "MemoryUtils";

    /**
     * 获取机身RAM总内存大小
     */
    public static String readTotalRam() {
        FileReader fr = null;
        BufferedReader localBufferedReader = null;
        long total = 0L;
        try {
            fr = new FileReader("/proc/meminfo");
            localBufferedReader = new BufferedReader(fr, 8192);
            // Only the first line is read. It is split on whitespace, and its second token is
            // taken as a size in kilobytes, hence the multiply by 1024. On a read error total
            // stays 0 and the result is "0.00B".
            String str = localBufferedReader.readLine();

            if (str != null) {
                String[] arrayOfString = str.split("\\s+");
                total = Long.valueOf(arrayOfString[1]).longValue() * 1024;
            }

        } catch (IOException e) {
            Logger.e(TAG, "getRamMemory e = " + e.getMessage());
        } finally {
            FileUtils.closeQuietly(fr);
            FileUtils.closeQuietly(localBufferedReader);
        }
        return formatSize(total);
    }

    private static String formatSize(long size) {
        float tmpSize = size;
        String unit = "B";
        // Steps up one unit each time the value exceeds 900, so 950 bytes shows as 0.93KB rather
        // than 950B; 3975524352 bytes goes to 3882348 KB, then 3791.36 MB, then 3.70G.
        if (tmpSize > 900) {
            unit = "KB";
            tmpSize /= 1024;
        }
        if (tmpSize > 900) {
            unit = "MB";
            tmpSize /= 1024;
        }
        if (tmpSize > 900) {
            unit = "G";
            tmpSize /= 1024;
        }
        if (tmpSize > 900) {
            unit = "T";
            tmpSize /= 1024;
        }

        String result = "";
        // Values below 100 keep two decimals and larger ones keep none; for example 536870912
        // bytes reaches 512 MB and prints as "512MB".
        if (tmpSize < 1) {
            result = String.format(Locale.US, "%.2f", tmpSize);
        } else if (tmpSize < 10) {
            result = String.format(Locale.US, "%.2f", tmpSize);
        } else if (tmpSize < 100) {
            result = String.format(Locale.US, "%.2f", tmpSize);
        } else {
            result = String.format(Locale.US, "%.0f", tmpSize);
        }
        result += unit;
        return result;
    }

    public static String getInternalStorageTotal() {
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long totalBlocks = stat.getBlockCount();
        return formatSize(totalBlocks * blockSize);
    }

    public static String getExternalStorageTotal() {
        String state = Environment.getExternalStorageState();
        long totalBlocks = 0;
        // When external storage is not mounted, the total stays 0 and "0.00B" is returned.
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            File sdcardDir = Environment.getExternalStorageDirectory();
            StatFs sf = new StatFs(sdcardDir.getPath());
            long blockSize = sf.getBlockSize();
            totalBlocks = sf.getBlockCount();
            totalBlocks = totalBlocks * blockSize;
        }
        return formatSize(totalBlocks);
    }

}
