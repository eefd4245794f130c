/*
 * Keeps a token and a phone number read from an AES-encrypted properties file on external storage.
 * It also has a helper that writes bytes to a file while holding a lock on it. loadTokenConfig
 * decrypts the file with the key from AESKEY.getKey3, parses it as properties, and copies Token
 * and PhoneNumber into static fields. The phone number is also saved to SDKSharePreference. The
 * getters return "" until a load finds those keys.
 */
package com.sdk.plugable.game.ui;

import android.content.Context;
import android.os.Environment;

import com.elrotec.framework.plugable.Logger;
import com.elrotec.plugable.api.AbilityServiceFactory;
import com.sdk.plugable.ability.aes.AES;
import com.sdk.plugable.ability.aes.AESKEY;
import com.sdk.plugable.ability.storage.SDKSharePreference;
import com.sdk.plugable.game.support.FileUtils;
import com.sdk.plugable.game.support.SdkConfig;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.channels.FileLock;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Properties;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class SDKTokenConfig {
	private static final String TAG = "SDKTokenConfig";
	/**
	 * Stays "" until a load finds a Token property; a later load without that key keeps the
	 * earlier value.
	 */
	private static String token = ""; // 如果没取到本地Token就用""字符串
	private static String phonenumber = ""; // 如果没取到本地PhoneNumber就用""字符串
	/**
	 * Built once, when the class is loaded, as external storage/projectId/sharePackageName/share;
	 * later changes to SdkConfig do not affect it.
	 */
	public final static String EXTERNAL_CHANNEL_PATH = Environment
			.getExternalStorageDirectory()
			+ "/"
			+ SdkConfig.getInstance().getProjectId()
			+ "/"
			+ SdkConfig.getInstance().getSharePackageName()
			+ "/share";

	/**
	 * Returns null when the parent folders cannot be created or writing fails. When another holder
	 * has the lock, it returns the file without writing, so the old contents stay as they were.
	 */
	public static File byteToFile(byte[] data, String pathname) {
		BufferedOutputStream outStream = null;
		FileOutputStream fileOutputStream = null;
		File file = null;
		FileLock fileLock = null;
		try {
			file = new File(pathname);
			if (!file.exists()) {
				final File parent = file.getParentFile();
				if ((parent != null) && (!parent.exists())) {
					if (!parent.mkdirs()) {
						return null;
					}
				}
			}
			// Opened in append mode so opening does not empty the file; the contents are cleared
			// only after the lock is held.
			fileOutputStream = new FileOutputStream(file, true);
			// tryLock does not wait; null means another holder has an overlapping lock.
			fileLock = fileOutputStream.getChannel().tryLock();
			if (fileLock == null) {
				// 未获得文件锁时不写入数据
				return file;
			}
			fileOutputStream.getChannel().truncate(0);
			outStream = new BufferedOutputStream(fileOutputStream);

			outStream.write(data);
		} catch (IOException ex) {
			// Deletes the file on a write error so no half-written contents are left; a failed
			// delete is only logged.
			if (!file.delete()) {
				Logger.d(TAG, "file delete error");
			}
			Logger.e(TAG, "byteToFile e = " + ex.getMessage());
			return null;
		} finally {
			try {
				// The lock is released before the streams are closed, and each step runs even if
				// an earlier one failed.
				if (fileLock != null) {
					fileLock.release();
				}
			} catch (IOException e) {
				Logger.e(TAG, "fileLock.release() error");
			}
			FileUtils.closeQuietly(outStream);
			FileUtils.closeQuietly(fileOutputStream);
		}
		return file;

	}

	public static String getPhoneNumber() {
		return phonenumber;
	}

	public static String getToken() {
		return token;
	}

	/**
	 * Reads one byte at a time until the end of the stream and returns the raw bytes, not a
	 * String.
	 */
	private static byte[] inputStream2String(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int i = -1;
		while ((i = in.read()) != -1) {
			out.write(i);
		}

		return out.toByteArray();
	}

	/**
	 * load the Token and PhoneNumber from the local share file.
	 */
	public static int loadTokenConfig(Context context) {
		// Returns 0 on success; it returns -1 when the file is missing or cannot be opened, or
		// when reading, decrypting or padding checks fail.
		Properties prop = new Properties();
		InputStream ins = null;
		File file = new File(EXTERNAL_CHANNEL_PATH);// 通过路径名构造一个文件对象
		if (file.exists()) { // 若指定的文件存在，则通过指定的文件实例化一个文件输入流
			try {
				ins = new FileInputStream(file);
			} catch (IOException e) {
				Logger.e(TAG, "loadTokenConfig e = " + e.getMessage());
				return -1;
			}
		}
		// ins is still null only when the file does not exist.
		if (ins == null) {
			Logger.d(TAG, "loadTokenConfig fail");
			return -1;
		}
		try {
			// The whole file is decrypted as one block, and the plaintext is read as UTF-8
			// properties text.
			String Str = AES.aes128decrypt(
					SDKTokenConfig.inputStream2String(ins),
					AESKEY.getKey3());
			Logger.d(TAG, "loadTokenConfig prop.load");
			prop.load(new ByteArrayInputStream(Str.getBytes("UTF-8")));
			String tokenStr = prop.getProperty("Token");
			if (tokenStr != null) {
				SDKTokenConfig.token = tokenStr;
				AbilityServiceFactory.getInstance().getSafeLoggerService().printSafeString(TAG, "loadTokenConfig token = " + SDKTokenConfig.token);
			}
			String phoneStr = prop.getProperty("PhoneNumber");
			if (phoneStr != null) {
				SDKTokenConfig.phonenumber = phoneStr;
				AbilityServiceFactory.getInstance().getSafeLoggerService().printSafeString(TAG, "loadTokenConfig phoneNumber="+SDKTokenConfig.phonenumber);
				SDKSharePreference.setPhoneNumber(context,
						SDKTokenConfig.phonenumber);
			}
		} catch (IOException ex) {
			Logger.e(TAG, "loadTokenConfig e = " + ex.getMessage());
			return -1;
		} catch (InvalidKeyException ex) {
			Logger.e(TAG, "loadTokenConfig e = " + ex.getMessage());
			return -1;
		} catch (NoSuchAlgorithmException ex) {
			Logger.e(TAG, "loadTokenConfig e = " + ex.getMessage());
			return -1;
		} catch (NoSuchPaddingException ex) {
			Logger.e(TAG, "loadTokenConfig e = " + ex.getMessage());
			return -1;
		} catch (IllegalBlockSizeException ex) {
			Logger.e(TAG, "loadTokenConfig e = " + ex.getMessage());
			return -1;
		} catch (BadPaddingException ex) {
			Logger.e(TAG, "loadTokenConfig e = " + ex.getMessage());
			return -1;
		} finally {
			FileUtils.closeQuietly(ins);
		}
		return 0;
	}
}
