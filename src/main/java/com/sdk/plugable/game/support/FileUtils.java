/*
 * Static file helpers: hashing files and streams (MD5, SHA-256, HMAC-SHA256) into lowercase hex,
 * copying and reading files, storing AES-encrypted text in a gameshell folder on external storage,
 * and pulling entries out of an APK zip. writeDataToSd and readCountryFromSd are a pair: one
 * encrypts text with AESKEY.getKey2() and writes it through writeBytesToFile, and the other reads
 * the same file back, decrypts it with that key and parses it as Properties to return its
 * "country" value. unzipUpgradeFromApk extracts the APK's file entries into the APK's own folder,
 * then passes each extracted path to Framework's commitPendingPlugin. Most methods catch their own
 * I/O and crypto exceptions, log them, and report failure as null, false or an empty result.
 * Closing goes through closeQuietly.
 */
package com.sdk.plugable.game.support;

import android.os.Environment;

import com.elrotec.framework.foundation.Framework;
import com.elrotec.framework.plugable.Logger;
import com.sdk.plugable.ability.aes.AES;
import com.sdk.plugable.ability.aes.AESKEY;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.Mac;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

import lombok.SneakyThrows;

/**
 * Holds only constants and static methods, so no state is shared between calls.
 */
public class FileUtils {
    private static final String TAG = "FileUtils";

    public static final String COUNTRY_FILE_NAME = "country.txt";
    /**
     * 300 KiB, which is 307200 bytes: the largest slice copyFile and copyFileFromStream pass to
     * one transferTo call. A 700,000-byte file is copied as 307200, 307200 and 85600 bytes.
     */
    private static final int CHUNK_SIZE = 300 * 1024 ;

    //helper method; writes the bytes to the given path, replacing an existing file
    private static File writeBytesToFile(byte[] src, String fileDest) {
        File file = null;
        FileOutputStream fileOut = null;
        FileLock fileLock = null;
        BufferedOutputStream bufferOut = null;
        try {
            file = new File(fileDest);
            // For a new target, any missing parent directories are created first. If that fails,
            // null is returned before any stream is opened.
            if (!file.exists()) {
                File parent = file.getParentFile();
                if (parent != null && !parent.exists()) {
                    if (!parent.mkdirs()) {
                        return null;
                    }
                }
            } else {
                // An existing target is deleted and recreated empty. An IOException here is only
                // logged, because FileOutputStream below truncates or creates the file anyway.
                try {
                    if (file.delete()){
                        Logger.d(TAG, "file.delete success.");
                    }
                    Logger.d(TAG, "file.createNewFile:"+file.createNewFile());
                } catch (IOException e) {
                    Logger.d(TAG, "file.delete exception :"+e.getMessage());
                }
            }
            fileOut = new FileOutputStream(file);
            // tryLock returns null when another process holds an overlapping lock. In that case no
            // bytes are written, but the File is still returned.
            fileLock = fileOut.getChannel().tryLock();
            if (null != fileLock) {
                bufferOut = new BufferedOutputStream(fileOut);
                bufferOut.write(src);
            }
        } catch (IOException io) {
            // On any IOException the partly written file is deleted and null is returned, so the
            // caller sees null for every write failure.
            if (file != null) {
                if (!file.delete()) {
                    Logger.d(TAG, "file delete error");
                }
            }
            Logger.d(TAG, "byteToFile error");
            file = null;
        } finally {
            if (null != fileLock) {
                try {
                    fileLock.release();
                } catch (IOException e) {
                    Logger.d(TAG, "fileLock.release() error");
                }
            }
            // Closing bufferOut flushes its buffer into fileOut and closes it. The second close of
            // fileOut has no further effect.
            FileUtils.closeQuietly(bufferOut);
            FileUtils.closeQuietly(fileOut);
        }
        return file;
    }

    /**
     * Returns null when the path is not a regular file, such as a missing file or a directory, and
     * when hashing or reading fails. Otherwise the file is digested in 1024-byte reads.
     */
    public static String getFileMd5(File file) {
        if (!file.isFile()) {
            return null;
        }
        MessageDigest digest = null;
        FileInputStream in = null;
        byte[] buffer = new byte[1024];
        int len;
        try {
            digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            while ((len = in.read(buffer, 0, 1024)) != -1) {
                digest.update(buffer, 0, len);
            }
            // bytesToHex pads every byte to two characters, so the result always has 32
            // characters, leading zeros included.
            return bytesToHex(digest.digest());
        } catch (NoSuchAlgorithmException e) {
            Logger.d(TAG, "getFileMD5 e = " + e.getMessage());
        } catch (IOException e) {
            Logger.d(TAG, "getFileMD5 e = " + e.getMessage());
        } finally {
            FileUtils.closeQuietly(in);
        }
        return null;
    }

    //Read the stream and get its SHA256 as hex
    @SneakyThrows(IOException.class)
    public static String getSha256(InputStream in) {
        // An IOException from read is rethrown unchecked through SneakyThrows, so callers see it
        // without a throws clause. The stream is closed in finally on every path, so the caller
        // must not reuse it. A missing algorithm or an OutOfMemoryError is logged and gives null.
        MessageDigest sha256 = null;
        try {
            sha256 = MessageDigest.getInstance("SHA-256");
            byte[] bytes = new byte[1024];
            int num;
            for (; ; ) {

                num = in.read(bytes);
                // A 0 also ends the loop. For a blocking stream and a 1024-byte array, read
                // returns at least one byte or -1, so this is the end-of-stream test.
                if (num <= 0)
                    break;
                sha256.update(bytes, 0, num);
            }
            byte[] sha256_digest = sha256.digest();
            return bytesToHex(sha256_digest);
        } catch (NoSuchAlgorithmException e) {
            Logger.e(TAG, "e = " + e.getMessage());
        } catch (OutOfMemoryError error) {
            Logger.e(TAG, "e = " + error.getMessage());
        } finally {
            FileUtils.closeQuietly(in);
        }
        return null;
    }

    /**
     * A FileNotFoundException is thrown here when opening the file, before getSha256 takes the
     * stream over and closes it.
     */
    public static String getFileSha256(String filePath) throws FileNotFoundException {
        File file = new File(filePath);
        return getSha256(new FileInputStream(file));

    }

    /**
     * Each byte is written as exactly two lowercase hex digits: byte 10 gives "0a" and byte -1
     * gives "ff". An empty array gives "".
     */
    public static String bytesToHex(byte[] bytes) {
        StringBuffer md5str = new StringBuffer();
        int digital;
        for (int i = 0; i < bytes.length; i++) {
            digital = bytes[i];
            // Java bytes are signed. Adding 256 maps -128..-1 onto 128..255; without it
            // Integer.toHexString(-1) would give "ffffffff".
            if (digital < 0) {
                digital += 256;
            }
            if (digital < 16) {
                md5str.append("0");
            }
            md5str.append(Integer.toHexString(digital));
        }
        return md5str.toString();
    }

    /**
     * Copies one byte per read and write call, without buffering. A null stream is ignored. Errors
     * are only logged, so the caller cannot tell whether the copy finished. The input stream is
     * closed even when the output file cannot be opened.
     */
    public static void copyStreamToFile(InputStream inputStream, File outputFile) {
        if (null != inputStream) {
            FileOutputStream outputStream = null;
            int c;
            try {
                outputStream = new FileOutputStream(outputFile);
                while ((c = inputStream.read()) != -1) {
                    outputStream.write(c);
                }
            } catch (FileNotFoundException e) {
                Logger.d(TAG, "inputstream2File e = " + e.getMessage());
            } catch (IOException e) {
                Logger.d(TAG, "inputstream2File e = " + e.getMessage());
            } finally {
                FileUtils.closeQuietly(inputStream);
                if (null != outputStream) {
                    FileUtils.closeQuietly(outputStream);
                }
            }
        }
    }

    /**
     * Recreates an existing target, then copies through a 256-byte buffer. Parent directories are
     * not created: a missing parent makes FileOutputStream throw, and that is only logged. The
     * input stream is closed here, so later closes by the caller are repeats.
     */
    private static void writeStreamToPath(InputStream inputStream, String filePath) {
        File localFile;
        localFile = new File(filePath);
        if (localFile.exists()) {
            try {
                Logger.d(TAG, "zipFileToDest, tempFile.delete:" + localFile.delete());
                Logger.d(TAG, "zipFileToDest, tempFile.createNewFile:" + localFile.createNewFile());
            } catch (IOException e) {
                Logger.e(TAG, "zipFileToDest e = " + e.getMessage());
            }
        }
        BufferedOutputStream bos = null;
        try {
            byte[] buf = new byte[256];
            bos = new BufferedOutputStream(new FileOutputStream(localFile));
            int readSize = 0;
            while ((readSize = inputStream.read(buf)) != -1) {
                bos.write(buf, 0, readSize);
            }
            bos.flush();
        } catch (IOException e) {
            Logger.e(TAG, "zipFileToDest e = " + e.getMessage());
        } finally {
            FileUtils.closeQuietly(bos);
            FileUtils.closeQuietly(inputStream);
        }
    }

    /**
     * Encrypts the data with AES and writes it to the gameshell folder on external storage.
     */
    public static void writeDataToSd(String fileName, String serial) {
        try {
            // The target is <external storage>/gameshell/<fileName>. Nothing is written when
            // storage is not mounted.
            File dir = Environment.getExternalStorageDirectory();
            File f = new File(dir + "/gameshell/", fileName);
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                Logger.d(TAG, "writeDataToSD | message = " + serial);
                //将明文数据使用aes加密后再存入sd卡
                Cipher cipher = Cipher.getInstance("AES");
                // Plain "AES" leaves mode and padding to the provider default. readCountryFromSd
                // decrypts with AES.aes128decrypt under the same getKey2 key, so both sides must
                // keep matching settings.
                cipher.init(Cipher.ENCRYPT_MODE, AESKEY.getKey2());
                byte[] encryptBytes = cipher.doFinal(serial.getBytes("utf-8"));
                // The result of writeBytesToFile is ignored, so a failed write goes unnoticed
                // here. That method creates the gameshell folder if it is missing.
                writeBytesToFile(encryptBytes, f.getAbsolutePath());
            }
        } catch (NoSuchAlgorithmException e) {
            Logger.d(TAG, "writeDataToSD e = " + e.getMessage());
        } catch (NoSuchPaddingException e) {
            Logger.d(TAG, "writeDataToSD e = " + e.getMessage());
        } catch (InvalidKeyException e) {
            Logger.d(TAG, "writeDataToSD e = " + e.getMessage());
        } catch (IllegalBlockSizeException e) {
            Logger.d(TAG, "writeDataToSD e = " + e.getMessage());
        } catch (BadPaddingException e) {
            Logger.d(TAG, "writeDataToSD e = " + e.getMessage());
        } catch (UnsupportedEncodingException e) {
            Logger.d(TAG, "writeDataToSD e = " + e.getMessage());
        }
    }


    public static void extractSoFromApk(final String name, final String soFilePath, final String apkPath) {
        // Unmounted storage is only logged, and extraction still goes ahead.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            Logger.e(TAG, "zipSoFileFromApk | SD Card is unavailable.");
        }
        ZipFile zipFile = null;
        InputStream in = null;
        long startTime = System.currentTimeMillis();
        try {
            zipFile = new ZipFile(apkPath);
            // Walks the entries in zip order and opens a stream for each one; a non-matching
            // stream is closed at once. The walk stops at the first entry whose full name equals
            // name exactly. If none matches, nothing is written and no error is logged.
            for (Enumeration<? extends ZipEntry> entries = zipFile.entries(); entries.hasMoreElements(); ) {
                ZipEntry zipEntry = entries.nextElement();
                in = zipFile.getInputStream(zipEntry);
                if (name.equals(zipEntry.getName())) {
                    // write the matching entry to the target path
                    Logger.i(TAG, "find so file");
                    // writeStreamToPath closes in itself, so the closeQuietly right after it and
                    // the one in finally are repeat closes.
                    writeStreamToPath(in, soFilePath);
                    FileUtils.closeQuietly(in);
                    break;
                } else {
                    FileUtils.closeQuietly(in);
                }
            }
            long endTime = System.currentTimeMillis();
            Logger.i(TAG, "zip so file from apk cost time = " + (endTime - startTime));
        } catch (IOException e) {
            Logger.w(TAG, "zipSoFileFromApk | Throwable:" + e.getMessage());
        } finally {
            if (null != zipFile) {
                try {
                    zipFile.close();
                } catch (IOException e) {
                    Logger.d(TAG, "zipFile.close() Exception");
                }
            }
            FileUtils.closeQuietly(in);
        }
    }

    /**
     * Returns true for null and for a normal close. Returns false when close throws IOException,
     * or IncompatibleClassChangeError, which is a linkage error. Other runtime exceptions
     * propagate.
     */
    public static boolean closeQuietly(Closeable resource) {
        boolean closeSuccess = true;
        try {
            if (null != resource) {
                resource.close();
            }
        } catch (IncompatibleClassChangeError icce) {
            Logger.w(TAG, "close stream not implemented");
            closeSuccess = false;
        } catch (IOException e) {
            Logger.e(TAG, "close stream error = " + e.getMessage());
            closeSuccess = false;
        }
        return closeSuccess;
    }

    public static boolean copyFile(File src, File dest) {
        // A null argument gives false before any file is touched.
        if (anyNull(src, dest)) {
            return false;
        }
        // A missing dest gets its parent directories and an empty file created, and a failure at
        // either step returns false. An existing dest is deleted; FileOutputStream then recreates
        // it.
        if (!dest.exists()) {
            File parent = dest.getParentFile();
            // 创建文件所在的目录
            if (!parent.exists()) {
                if (!parent.mkdirs()) {
                    Logger.i(TAG, "copyFile failed, cause mkdirs return false");
                    return false;
                }
            }
            try {
                Logger.d(TAG, "dest.createNewFile():" + dest.createNewFile());
            } catch (IOException e) {
                Logger.i(TAG, "copyFile failed, cause createNewFile failed");
                return false;
            }
        } else {
            Logger.d(TAG, "dest.delete():" + dest.delete());
        }
        FileInputStream inputStream = null;
        FileOutputStream outputStream = null;
        FileChannel inputChannel, outputChannel;
        long position = 0, size;
        int count;
        boolean copyResult = false;
        try {
            inputStream = new FileInputStream(src);
            outputStream = new FileOutputStream(dest);
            inputChannel = inputStream.getChannel();
            outputChannel = outputStream.getChannel();
            // The loop ends as soon as the tracked position equals the source size. Each pass
            // copies at most CHUNK_SIZE bytes. For a 700,000-byte source the counts are 307200,
            // 307200 and 85600; position then reaches 700000, which equals the size, and the
            // result is true. An empty source returns true at once and leaves an empty dest.
            while (true) {
                if (position == inputChannel.size()) {
                    copyResult = true;
                    break;
                }
                size = inputChannel.size();
                if ((size - inputChannel.position()) < CHUNK_SIZE) {
                    count = (int) (inputChannel.size() - inputChannel.position());
                } else {
                    count = CHUNK_SIZE;
                }
                position = inputChannel.position();
                // transferTo with an explicit position does not move the channel's own position,
                // so the next lines advance it by hand for the next pass.
                inputChannel.transferTo(position, count, outputChannel);
                position += count;
                inputChannel.position(position);
            }
        } catch (IOException e) {
            // Any IOException during the copy gives false.
            copyResult = false;
        } finally {
            FileUtils.closeQuietly(inputStream);
            FileUtils.closeQuietly(outputStream);
        }
        return copyResult;
    }

    /**
     * Same chunked copy as copyFile, but the source is the caller's stream. Once the null check
     * passes, this method closes that stream on every path.
     */
    public static boolean copyFileFromStream(FileInputStream inputStream, File dest) {

        if (anyNull(inputStream, dest)) {
            return false;
        }
        if (!dest.exists()) {
            File parent = dest.getParentFile();
            // 创建文件所在的目录
            if (!parent.exists()) {
                if (!parent.mkdirs()) {
                    Logger.i(TAG, "copyFile failed, cause mkdirs return false");
                    return false;
                }
            }
            try {
                Logger.d(TAG, "dest.createNewFile():" + dest.createNewFile());
            } catch (IOException e) {
                Logger.i(TAG, "copyFile failed, cause createNewFile failed");
                return false;
            }
        } else {
            Logger.d(TAG, "dest.delete():" + dest.delete());
        }
        FileOutputStream outputStream = null;
        FileChannel inputChannel, outputChannel;
        long position = 0, size;
        int count;
        boolean copyResult = false;
        try {
            outputStream = new FileOutputStream(dest);
            inputChannel = inputStream.getChannel();
            outputChannel = outputStream.getChannel();
            while (true) {
                if (position == inputChannel.size()) {
                    copyResult = true;
                    break;
                }
                size = inputChannel.size();
                if ((size - inputChannel.position()) < CHUNK_SIZE) {
                    count = (int) (inputChannel.size() - inputChannel.position());
                } else {
                    count = CHUNK_SIZE;
                }
                // Copying starts at the stream's current channel position, not at 0. If 1000 bytes
                // of a 5000-byte file were already read, bytes 1000 to 4999 are copied.
                position = inputChannel.position();
                inputChannel.transferTo(position, count, outputChannel);
                position += count;
                inputChannel.position(position);
            }
        } catch (IOException e) {
            copyResult = false;
        } finally {
            FileUtils.closeQuietly(inputStream);
            FileUtils.closeQuietly(outputStream);
        }
        return copyResult;
    }

    private static boolean isInsideDir(String dir, File file) throws IOException {
        // Canonical paths resolve "..", "." and symbolic links before comparing. A null dir
        // becomes "", which resolves to the current working directory.
        String dirPath = new File(dir == null ? "" : dir).getCanonicalPath();
        // The trailing separator stops a sibling with a longer name from matching; without it,
        // "/a/app" would accept "/a/apple/x".
        if (!dirPath.endsWith(File.separator)) {
            dirPath = dirPath + File.separator;
        }
        return file.getCanonicalPath().startsWith(dirPath);
    }

    private static boolean anyNull(Object src, Object dest) {
        if (null == src || null == dest) {
            return true;
        }
        return false;
    }

    /**
     * Returns the text after the last "/". It returns "" for null or empty input, for a name with
     * no "/" such as "a.so", and for a trailing slash such as "dir/". Only "/" is treated as a
     * separator.
     */
    public static String getFileName(String filePathName) {
        if (null == filePathName || "".equals(filePathName) || filePathName.length() == 0) {
            return "";
        }
        int index = filePathName.lastIndexOf("/");
        String fileName = "";
        if (index != -1) {
            fileName = filePathName.substring(index + 1);
        }
        return fileName;
    }

    /**
     * Returns null for a null file and for any read failure, because bytes is assigned only after
     * the whole file has been read. Reads in 1 MiB chunks into a buffer that starts at 1 MiB and
     * grows for larger files.
     */
    public static byte[] readFileToBytes(File file) {
        byte[] bytes = null;
        if (null != file) {
            ByteArrayOutputStream byteArrayOutputStream = null;
            FileInputStream fileInputStream = null;
            try {
                fileInputStream = new FileInputStream(file);
                int dataSize = 1024 * 1024;
                byteArrayOutputStream = new ByteArrayOutputStream(dataSize);
                byte[] tmp = new byte[dataSize];
                int length;
                while ((length = fileInputStream.read(tmp)) != -1) {
                    byteArrayOutputStream.write(tmp, 0, length);
                }
                bytes = byteArrayOutputStream.toByteArray();
            } catch (IOException e) {
                Logger.d(TAG, "file2ByteArray e = " + e.getMessage());
            } finally {
                if (null != fileInputStream) {
                    FileUtils.closeQuietly(fileInputStream);
                }
                if (null != byteArrayOutputStream) {
                    FileUtils.closeQuietly(byteArrayOutputStream);
                }
            }
        }
        return bytes;
    }

    /**
     * Returns the 32-byte HMAC-SHA256 of dataBytes under keyBytes, or null when the algorithm or
     * key is rejected. The key is used as given, whatever its length.
     */
    public static byte[] hmacSha256(byte[] dataBytes, byte[] keyBytes) {
        byte[] hmacSha256DataBytes = null;
        try {
            SecretKeySpec hmacSha256Key = new SecretKeySpec(keyBytes, "HmacSHA256");
            Mac hmacSHA256 = Mac.getInstance("HmacSHA256");
            hmacSHA256.init(hmacSha256Key);
            hmacSha256DataBytes = hmacSHA256.doFinal(dataBytes);
        } catch (NoSuchAlgorithmException e) {
            Logger.d(TAG, "HMACSHA256 e = " + e.getMessage());
        } catch (InvalidKeyException e) {
            Logger.d(TAG, "HMACSHA256 e = " + e.getMessage());
        }
        return hmacSha256DataBytes;
    }

    /**
     * Reads one byte per call until end of stream, and returns an empty array for an empty stream.
     * The stream is not closed here, so the caller owns it. IOException propagates.
     */
    public static byte[] readStreamToBytes(InputStream inputStream) throws IOException {
        byte[] bytes = null;
        ByteArrayOutputStream outputStream = null;
        int rByte;
        outputStream = new ByteArrayOutputStream();

        while ((rByte = inputStream.read()) != -1) {
            outputStream.write(rByte);
        }
        bytes = outputStream.toByteArray();
        return bytes;
    }

    /**
     * Returns the "country" value from the decrypted Properties text: for the decrypted text
     * "country=US" it returns "US". It returns null when the file is missing, when decryption or
     * parsing fails, or when the key is absent, because properties then stays empty.
     */
    public static String readCountryFromSd(final String fileName) {
        FileInputStream fileInputStream = null;
        Properties properties = new Properties();
        try {
            File file = new File(Environment.getExternalStorageDirectory() + "/gameshell/", fileName);
            if (file.exists()) {
                Logger.d(TAG, "readCountryFromSD filePath=" + file.getAbsolutePath());
                fileInputStream = new FileInputStream(file);
            }
            // fileInputStream is still null only when the file did not exist.
            if (null == fileInputStream) {
                Logger.d(TAG, "readCountryFromSD file is not exist.");
            } else {
                byte[] bytesForDecrypt = readStreamToBytes(fileInputStream);
                //解密
                String aes128decryptString = AES.aes128decrypt(bytesForDecrypt, AESKEY.getKey2());
                Logger.d(TAG, "aes128decryptString = " + aes128decryptString);
                // The decrypted text is parsed as Properties lines of key=value.
                properties.load(new ByteArrayInputStream(aes128decryptString.getBytes("UTF-8")));
            }
        } catch (InvalidKeyException e) {
            Logger.d(TAG, "readCountryFromSD e = " + e.getMessage());
        } catch (BadPaddingException e) {
            Logger.d(TAG, "readCountryFromSD e = " + e.getMessage());
        } catch (IllegalBlockSizeException e) {
            Logger.d(TAG, "readCountryFromSD e = " + e.getMessage());
        } catch (NoSuchPaddingException e) {
            Logger.d(TAG, "readCountryFromSD e = " + e.getMessage());
        } catch (IOException e) {
            Logger.d(TAG, "readCountryFromSD e = " + e.getMessage());
        } catch (NoSuchAlgorithmException e) {
            Logger.d(TAG, "readCountryFromSD e = " + e.getMessage());
        } finally {
            FileUtils.closeQuietly(fileInputStream);
        }
        return properties.getProperty("country");
    }


    /**
     * Extracts every non-directory entry into the APK's parent folder, keeping each entry's
     * relative path. Entries whose canonical path would land outside that folder are skipped.
     */
    public static void unzipUpgradeFromApk(File apk) {
        Logger.d(TAG, "UnZIPFromApk4Upgrade");
        long startTime = System.currentTimeMillis();
        ZipFile zipFile = null;
        //解压出的文件路径存放到这里,最后统一提交
        List<String> changedConfigPath = new ArrayList<>();
        BufferedOutputStream fileOutputStream = null;
        BufferedInputStream bufferedInputStream = null;
        try {
            zipFile = new ZipFile(apk);
            final Enumeration<? extends ZipEntry> entries = zipFile.entries();
            File tempFile;
            final byte[] buff = new byte[1024];
            int length = 0;
            while (entries.hasMoreElements()) {
                final ZipEntry entry = entries.nextElement();
                final boolean isDirectory = entry.isDirectory();
                Logger.d(TAG, "UnZIPFromApk4Upgrade | isDirectory = " + isDirectory);
                if (isDirectory) {
                    continue;
                }
                bufferedInputStream = new BufferedInputStream(zipFile.getInputStream(entry));
                final String targetPathName = entry.getName();
                tempFile = new File(apk.getParent(), targetPathName);
                // Checked before anything is created, so an entry name containing ".." cannot
                // write outside the folder.
                if (!isInsideDir(apk.getParent(), tempFile)) {
                    Logger.w(TAG, "UnZIPFromApk4Upgrade | skip entry outside target dir: " + targetPathName);
                    closeQuietly(bufferedInputStream);
                    continue;
                }
                // Each extracted file is registered for deletion when the VM exits.
                tempFile.deleteOnExit();
                Logger.d(TAG, "UnZIPFromApk4Upgrade | tempFile = " + tempFile.getAbsolutePath());
                // mkdirs also returns false when the directories already exist, so its result is
                // only logged and not treated as an error.
                final boolean isMkdirs = tempFile.getParentFile().mkdirs();
                Logger.d(TAG, "UnZIPFromApk4Upgrade | mkdirs = " + isMkdirs);
                // createNewFile returns false when the file already exists. Such entries are
                // skipped, so an existing file is never overwritten or committed.
                final boolean isCreateSuccess = tempFile.createNewFile();
                Logger.d(TAG, "UnZIPFromApk4Upgrade | isCreateSuccess = " + isCreateSuccess);
                if (!isCreateSuccess) {
                    closeQuietly(bufferedInputStream);
                    continue;
                }
                fileOutputStream = new BufferedOutputStream(new FileOutputStream(tempFile));
                while ((length = bufferedInputStream.read(buff, 0, buff.length)) != -1) {
                    fileOutputStream.write(buff, 0, length);
                }
                closeQuietly(bufferedInputStream);
                closeQuietly(fileOutputStream);
                // A path is recorded only after its entry has been fully written and both streams
                // are closed.
                changedConfigPath.add(tempFile.getAbsolutePath());
            }
            final long endTime = System.currentTimeMillis();
            Logger.i(TAG, "UnZIPFromApk4Upgrade | cost time = " + (endTime - startTime));
        } catch (IOException e) {
            Logger.e(TAG, "UnZIPFromApk4Upgrade | IOException:", e);
            // Any IOException clears the list, so nothing is committed, even though files
            // extracted before the error stay on disk.
            changedConfigPath.clear();
        } finally {
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (IOException e) {
                    Logger.e(TAG, "UnZIPFromApk4Upgrade | zipFile.close() IOException", e);
                }
            }
            // These closes cover an exception thrown while one entry's streams were still open.
            FileUtils.closeQuietly(bufferedInputStream);
            FileUtils.closeQuietly(fileOutputStream);
            // Commits run in finally, after the zip is closed, one path at a time in extraction
            // order, and only when no IOException occurred.
            if (!changedConfigPath.isEmpty()) {
                for (String path : changedConfigPath) {
                    Logger.i(TAG, "UnZIPFromApk4Upgrade | path = " + path);
                    File temp = new File(path);
                    Framework.getInstance().commitPendingPlugin(temp);
                }
            }
        }
    }

}
