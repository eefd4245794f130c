/*
 * Manages the plugin SDK APK that the host app loads, under an app-private "plugin" directory with
 * "sdk", "cache" and "download" subdirectories. installSdk is the entry point: it copies the
 * bundled raw "gamesdk" resource into the cache and, when needed, into the sdk directory. It then
 * replaces the installed APK with the cache copy or a downloaded copy when the version rules
 * allow. Each APK's decrypted config.properties supplies the version strings, and the channel
 * resource supplies an optional static version. Static fields carry the chosen SDK name, the
 * installed file and the current version from one step to the next.
 */
package com.sdk.plugable.game.support;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

import com.sdk.plugable.ability.aes.AES;
import com.sdk.plugable.ability.aes.AESKEY;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.jar.JarFile;
import java.util.zip.ZipEntry;

public final class SdkFileManager {
	private static final String TAG = SdkFileManager.class.getSimpleName();
	/**
	 * Set by the first installSdk call and left non-null so later calls do nothing.
	 * restoreSdkFromRaw resets it to null when a copy fails, so a later call retries. The replace
	 * methods also read it to name the file they write.
	 */
	private volatile static String sdkName = null;
	/**
	 * Installed SDK APK chosen by installSdk; until it is set, getSdkPath returns an empty string.
	 */
	private volatile static File sdkFile = null;
	/**
	 * Entry inside every SDK APK that holds the AES-encrypted properties read by readSdkConfig,
	 * readGAConfig and readReportConfig.
	 */
	private static String CONFIG_PATH = "res/raw/config.properties";
	/**
	 * Written by the cache replace methods as "oldStatic|oldVersion; newStatic|newVersion", for
	 * example "2|1.0.3; 2|1.0.4".
	 */
	private static StringBuffer cacheVersionInfo = null;
	/**
	 * True after a cache copy finished, false after one threw; the cache replace methods return it
	 * as their result.
	 */
	private static Boolean cacheCopied = false;
	/**
	 * Same "old; new" record as cacheVersionInfo, written by the download replace methods.
	 */
	private static StringBuffer downloadVersionInfo = null;
	private static Boolean downloadCopied = false;
	/**
	 * SdkVersion of the cache copy, set by installSdk and the cache replace methods. The download
	 * replace methods refuse a download whose version is lower than this.
	 */
	private static String currentVersion = "";

	/**
	 * Creates the download directory on first use; a failed mkdirs is only logged, and the File is
	 * returned anyway.
	 */
	public static File getDownloadDir(Context context) {
		File dir = new File(getPluginDir(context), "download");
		if (!dir.exists()) {
			boolean flag = dir.mkdirs();
			Log.d(TAG, "dir mkdirs:" + flag);
		}
		return dir;
	}

	public static File getDownloadFile(Context context, String sdkname) {
		return new File(getDownloadDir(context), sdkname);
	}

	/**
	 * Returns the installed APK's absolute path, or an empty string before installSdk has chosen
	 * one.
	 */
	public static String getSdkPath() {
		return sdkFile != null ? sdkFile.getAbsolutePath() : "";
	}

	/**
	 * Returns [GATrackId, GAAccount] from the APK's encrypted config, each possibly null. Returns
	 * null when the APK has no config entry, and an empty list when opening, reading or decrypting
	 * fails.
	 */
	public static ArrayList<String> readGAConfig(String sdkPath) {
		Log.d(TAG, "readConfigGA filePath = " + sdkPath);
		ArrayList<String> ArrayName = new ArrayList<String>();

		Properties p = new Properties();
		JarFile apkFile = null;
		InputStream input = null;
		ByteArrayOutputStream inputBytes = null;
		try {
			byte[] buff = new byte[1024];
			apkFile = new JarFile(sdkPath);
			ZipEntry zipEntry = apkFile.getEntry(CONFIG_PATH);
			// A missing entry leaves input null, so the method returns null below; the finally
			// block still closes the jar.
			if (zipEntry != null) {
				input = apkFile.getInputStream(zipEntry);
			}
			if (input != null) {
				inputBytes = new ByteArrayOutputStream();

				int len = 0;
				while ((len = input.read(buff)) > 0) {
					inputBytes.write(buff, 0, len);
				}

				// Decrypted with the same key2 as readSdkConfig and readReportConfig, so all three
				// read the same entry format.
				byte[] arrayAESS = AES.aes128decrypt2Byte(inputBytes.toByteArray(), AESKEY.getKey2());

				p.load(new ByteArrayInputStream(arrayAESS));
				ArrayName.add(p.getProperty("GATrackId"));
				String account = p.getProperty("GAAccount");
				Log.d(TAG, "readConfig GAAccount = " + account);
				ArrayName.add(account);
			} else {
				return null;
			}
		} catch (Exception e) {
			// The exception is logged and swallowed, and the list built so far is returned, which
			// here is normally empty.
			Log.e(TAG, "readConfigGA failed, e: " + e.getMessage());
		} finally {
			if (apkFile != null) {
				try {
					apkFile.close();
				} catch (IOException e) {
					Log.e(TAG, "readConfigGA, close apkFile failed, e: " + e.getMessage());
				}
			}
			if (inputBytes != null) {
				try {
					inputBytes.close();
				} catch (IOException e) {
					Log.e(TAG, "readConfigGA, close inputBytes failed, e: " + e.getMessage());
				}
			}
			if (input != null) {
				try {
					input.close();
				} catch (IOException e) {
					Log.e(TAG, "readConfigGA, close input failed, e: " + e.getMessage());
				}
			}
		}

		return ArrayName;
	}

	/**
	 * Installs the SDK once per process. It refreshes the cache copy from raw first, then either
	 * creates the sdk copy from raw or upgrades the existing one. Cache comes before download, and
	 * a successful cache upgrade skips the download check. Only a failed raw copy throws the
	 * IOException.
	 */
	public static void installSdk(Context context, String sdkname, String version) throws IOException {
		// Only the first call does any work; any later call returns at once, even with a different
		// name, until restoreSdkFromRaw resets sdkName.
		if (sdkName == null) {
			sdkName = sdkname;
			// 更新缓存sdk
			restoreCacheSdk(context, sdkname, version);

			// buildApkName ignores the version, so this is always sdk/<sdkname>.apk.
			File sdkfile = getSdkFile(context, buildApkName(sdkname, version));

			// 替换为缓存更新
			if (!sdkfile.exists()) {
				// First install: the raw resource becomes the sdk file, so no cache or download
				// upgrade is tried this time.
				Log.d(TAG, "sdk file is not exists, copySdkFromRaw");
				restoreSdkFromRaw(context, sdkname, version);
				sdkFile = getSdkFile(context, buildApkName(sdkname, version));
				File cacheFile = getCacheFile(context, buildApkName(sdkname, version));
				// restoreCacheSdk has just written this file from raw, so its SdkVersion normally
				// seeds currentVersion for later download checks.
				if (cacheFile.exists()) {
					ArrayList<String> cacheFileVersion = readSdkConfig(cacheFile.getAbsolutePath());
					if (cacheFileVersion != null && !cacheFileVersion.isEmpty()) {
						currentVersion = cacheFileVersion.get(0);
					}
				}

			} else {
				sdkFile = sdkfile;
				Log.d(TAG, "sdk file is exists");
				boolean updateResult = false;
				File cacheFile = getCacheFile(context, buildApkName(sdkname, version));
				// The list has zero entries, or one when the channel resource defines
				// CurrentSdkStaticVersion, and that count picks the plain or the "Static" replace
				// method below.
				ArrayList<String> staticVersion = readChannelStaticVersion(context);
				if (cacheFile.exists()) {
					Log.d(TAG, "cache sdk file is exists");
					Log.d(TAG, "check cache sdk file with sdk file");
					if (staticVersion.size() == 0) {
						updateResult = replaceSdkWithCache(context, cacheFile, sdkfile);
						Log.d(TAG, "static old verion");
					} else if (staticVersion.size() == 1) {
						updateResult = replaceSdkWithCacheStatic(context, cacheFile, sdkfile, staticVersion.get(0));
						Log.d(TAG, "static channel verion");
					}

					// The return also skips the final log line, and a download copy present now is
					// left for a later run.
					if (updateResult) {
						sdkFile = getSdkFile(context, buildApkName(sdkname, version));
						// 缓存更新完成后不再进行下载更新
						return;
					}

				} else {
					Log.d(TAG, "cache sdk file is not exists");
				}
				// A replace method may have deleted the sdk file and failed to rewrite it, so the
				// raw copy is restored before the download check.
				if (!sdkfile.exists()) {
					restoreSdkFromRaw(context, sdkname, version);
				}

				// 替换为下载更新
				File downloadFile = getDownloadFile(context, buildApkName(sdkname, version));
				if (downloadFile.exists()) {
					Log.d(TAG, "download sdk file is exists");
					Log.d(TAG, "check download sdk file with sdk file");
					updateResult = false;
					if (staticVersion.size() == 0) {
						// sdkFile still points at sdk/<name>.apk, the same path as sdkfile.
						updateResult = replaceSdkWithDownload(context, downloadFile, sdkFile);
					} else if (staticVersion.size() == 1) {
						updateResult = replaceSdkWithDownloadStatic(context, downloadFile, sdkFile, staticVersion.get(0));
					}

					if (updateResult) {
						sdkFile = getSdkFile(context, buildApkName(sdkname, version));
					} else if (!sdkfile.exists()) {
						restoreSdkFromRaw(context, sdkname, version);
					}
				} else {
					Log.d(TAG, "download sdk file is not exists");
				}
			}
			Log.i(TAG, "SDK: " + sdkName + ", file: " + sdkFile.getAbsolutePath());
		}
	}

	/**
	 * Copies in 1 KB chunks until end of stream. It closes neither stream, so callers close both.
	 */
	private static void copyStream(InputStream is, OutputStream os) throws IOException {
		byte[] buffer = new byte[1024];
		while (true) {
			int len = is.read(buffer);
			if (len == -1)
				break;
			os.write(buffer, 0, len);
		}
	}

	/**
	 * Replaces the sdk file with the cache copy when the channel static version allows it. Both
	 * configs must yield at least two entries, SdkVersion and SdkStaticVersion. Otherwise it
	 * returns false and sets no version.
	 */
	private static boolean replaceSdkWithCacheStatic(Context context, File cacheFile, File sdkFile, String staticVersion) {
		boolean updateResult = false;
		OutputStream output = null;
		InputStream input = null;
		ArrayList<String> cacheFileVersion = readSdkConfig(cacheFile.getAbsolutePath());
		ArrayList<String> sdkFileVersion = readSdkConfig(sdkFile.getAbsolutePath());
		if (cacheFileVersion != null && sdkFileVersion != null && cacheFileVersion.size() > 1 && sdkFileVersion.size() > 1) {
			// True only when the cache SdkVersion is strictly greater; compareVersion says false
			// for equal versions.
			boolean versionIsHigher = compareVersion(cacheFileVersion.get(0), sdkFileVersion.get(0));
			// Set before any version check, so it changes even when no copy happens.
			currentVersion = cacheFileVersion.get(0);
			// With an SdkStaticVersionExt entry, the rule is the ext-and-version rule below.
			// Without one, it falls back to the same rule as replaceSdkWithCache.
			if (cacheFileVersion.size() > 2) {
				String cacheStaticVersionExt = cacheFileVersion.get(2);
				Log.d(TAG, "cacheStaticVersionExt = " + cacheStaticVersionExt);
				boolean staticContain = false;
				if (cacheStaticVersionExt != null && staticVersion != null) {
					// A plain substring check, so channel "1" also matches an ext value of "10".
					staticContain = cacheStaticVersionExt.contains(staticVersion);
					Log.d(TAG, "cacheStaticVersionExt.contains() = " + staticContain);
				}
				// Requires a higher SdkVersion in both cases. If ext does not contain the channel
				// static version, the static versions must also be equal. Example: cache "1.0.4",
				// static "2", ext "3"; sdk "1.0.3", static "2"; channel "4". Then contains is
				// false, the statics are equal and the version is higher, so the copy happens.
				if ((!staticContain && cacheFileVersion.get(1).equals(sdkFileVersion.get(1)) && versionIsHigher)
						|| (staticContain && versionIsHigher)) {
					Log.d(TAG, "cacheFileVersion Higher");
					// The old sdk file goes before the copy, so a failure leaves no sdk file
					// rather than a mixed one.
					boolean delresult = sdkFile.delete();
					Log.d(TAG, "delete sdkFile, result:" + delresult);

					try {
						// Same path as sdkFile, because buildApkName drops the version.
						File updatefile = new File(getSdkDir(context), buildApkName(sdkName, ""));

						cacheVersionInfo = new StringBuffer();
						cacheVersionInfo.append(sdkFileVersion.get(1)).append("|")
								.append(sdkFileVersion.get(0)).append("; ");
						// The channel static version, when given, is recorded as the new static
						// version in place of the cache copy's own value.
						if (staticVersion == null) {
							cacheVersionInfo.append(cacheFileVersion.get(1));
						} else {
							cacheVersionInfo.append(staticVersion);
						}
						cacheVersionInfo.append("|").append(cacheFileVersion.get(0));

						output = new FileOutputStream(updatefile);
						input = new FileInputStream(cacheFile);
						copyStream(input, output);
						Log.d(TAG, "copyStream cacheFile to sdkFile");
						// The cache copy is deleted only after copyStream returned without error.
						boolean delCacheResult = cacheFile.delete();
						Log.d(TAG, "delete cacheFile, result :" + delCacheResult);
						cacheCopied = true;
					} catch (Exception e) {
						cacheCopied = false;
						e.printStackTrace();
					} finally {
						if (output != null) {
							try {
								output.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
						if (input != null) {
							try {
								input.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					}
					updateResult = cacheCopied;
					// Removes a partly written file after a failed copy, so installSdk's exists
					// check falls back to raw.
					if (!updateResult) {
						boolean delPartial = sdkFile.delete();
						Log.d(TAG, "delete sdkFile, result:" + delPartial);
					}
				}
			} else {
				// Fallback when the cache config has no ext entry. The rule is a higher static
				// version, or an equal static version with a higher SdkVersion.
				boolean v1 = isVersionHigher(cacheFileVersion.get(1), sdkFileVersion.get(1));
				boolean compare = cacheFileVersion.get(1).equals(sdkFileVersion.get(1));
				if (v1 || (compare && versionIsHigher)) {

					Log.d(TAG, "cacheFileVersion Higher");
					boolean delresult = sdkFile.delete();
					Log.d(TAG, "delete sdkFile, result:" + delresult);

					try {
						File updatefile = new File(getSdkDir(context), buildApkName(sdkName, ""));

						cacheVersionInfo = new StringBuffer();
						cacheVersionInfo.append(sdkFileVersion.get(1)).append("|")
								.append(sdkFileVersion.get(0)).append("; ");
						if (staticVersion == null) {
							cacheVersionInfo.append(cacheFileVersion.get(1));
						} else {
							cacheVersionInfo.append(staticVersion);
						}
						cacheVersionInfo.append("|").append(cacheFileVersion.get(0));

						output = new FileOutputStream(updatefile);
						input = new FileInputStream(cacheFile);
						copyStream(input, output);
						Log.d(TAG, "copyStream cacheFile to sdkFile");
						boolean delCacheResult = cacheFile.delete();
						Log.d(TAG, "delete cacheFile, result :" + delCacheResult);
						cacheCopied = true;
					} catch (Exception e) {
						cacheCopied = false;
						e.printStackTrace();
					} finally {
						if (output != null) {
							try {
								output.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
						if (input != null) {
							try {
								input.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					}
					updateResult = cacheCopied;
					if (!updateResult) {
						boolean delPartial = sdkFile.delete();
						Log.d(TAG, "delete sdkFile, result:" + delPartial);
					}

				}
			}
		}
		return updateResult;
	}

	/**
	 * Replaces the sdk file with the cache copy when the channel has no static version. Example:
	 * sdk "1.0.3" static "2", cache "1.0.4" static "2". The statics are equal and the version is
	 * higher, so the copy happens and cacheVersionInfo becomes "2|1.0.3; 2|1.0.4".
	 */
	private static boolean replaceSdkWithCache(Context context, File cacheFile, File sdkFile) {
		boolean updateResult = false;
		OutputStream output = null;
		InputStream input = null;
		ArrayList<String> cacheFileVersion = readSdkConfig(cacheFile.getAbsolutePath());
		ArrayList<String> sdkFileVersion = readSdkConfig(sdkFile.getAbsolutePath());
		if (cacheFileVersion != null && sdkFileVersion != null && cacheFileVersion.size() > 1 && sdkFileVersion.size() > 1) {
			boolean versionIsHigher = compareVersion(cacheFileVersion.get(0), sdkFileVersion.get(0));
			// Updated even when the cache copy turns out not to be newer.
			currentVersion = cacheFileVersion.get(0);
			boolean v1 = isVersionHigher(cacheFileVersion.get(1), sdkFileVersion.get(1));
			boolean compare = cacheFileVersion.get(1).equals(sdkFileVersion.get(1));
			// A higher static version wins whatever the SdkVersion; an equal static version needs
			// a strictly higher SdkVersion.
			if (v1 || (compare && versionIsHigher)) {

				Log.d(TAG, "cacheFileVersion Higher");
				boolean delresult = sdkFile.delete();
				Log.d(TAG, "delete sdkFile:" + delresult);

				try {
					File updatefile = new File(getSdkDir(context), buildApkName(sdkName, ""));

					cacheVersionInfo = new StringBuffer();
					cacheVersionInfo.append(sdkFileVersion.get(1)).append("|")
							.append(sdkFileVersion.get(0)).append("; ")
							.append(cacheFileVersion.get(1)).append("|")
							.append(cacheFileVersion.get(0));

					output = new FileOutputStream(updatefile);
					input = new FileInputStream(cacheFile);
					copyStream(input, output);
					Log.d(TAG, "copyStream cacheFile to sdkFile");
					boolean delCacheResult = cacheFile.delete();
					Log.d(TAG, "delete cacheFile:" + delCacheResult);
					cacheCopied = true;
				} catch (Exception e) {
					cacheCopied = false;
					e.printStackTrace();
				} finally {
					if (output != null) {
						try {
							output.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					if (input != null) {
						try {
							input.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
				updateResult = cacheCopied;
				if (!updateResult) {
					boolean delPartial = sdkFile.delete();
					Log.d(TAG, "delete sdkFile, result:" + delPartial);
				}

			}
		}
		return updateResult;
	}

	/**
	 * Same result as compareVersion: true only when version1 is strictly greater.
	 */
	private static boolean isVersionHigher(String version1, String version2) {
		return compareVersion(version1, version2);
	}

	/**
	 * 读取输入流的全部字节
	 */
	private static byte[] readAllBytes(InputStream is) throws IOException {
		// Reads one byte per call until end of stream; the caller closes the stream.
		int c = 0;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();

		while ((c = is.read()) != -1) {
			baos.write(c);
		}

		return baos.toByteArray();
	}

	private static File getSdkFile(Context context, String sdkfilename) {
		return new File(getSdkDir(context), sdkfilename);
	}

	/**
	 * Looks up the raw resource named "channel" by identifier and decrypts it with key3. It
	 * returns a one-entry list with CurrentSdkStaticVersion when that key is present. Any failure,
	 * including a missing resource, is logged and gives an empty list.
	 */
	public static ArrayList<String> readChannelStaticVersion(Context context) {

		ArrayList<String> staticVersionList = new ArrayList<String>();
		Properties p = new Properties();
		InputStream is = null;

		try {
			Resources res = context.getResources();
			is = res.openRawResource(res.getIdentifier("channel", "raw", context.getPackageName()));

			String data = AES.aes128decrypt(readAllBytes(is), AESKEY.getKey3());
			// The decrypted text is turned back into UTF-8 bytes because Properties.load here
			// reads from a byte stream.
			p.load(new ByteArrayInputStream(data.getBytes("UTF-8")));
			String sdkStaticVersion = p.getProperty("CurrentSdkStaticVersion");
			if (sdkStaticVersion != null) {
				staticVersionList.add(sdkStaticVersion);
			}
			Log.i(TAG, "CurrentSdkStaticVersion = " + sdkStaticVersion);

		} catch (Exception e) {
			Log.e(TAG, "readChannelConfig exception " + e.getMessage());
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					Log.e(TAG, "readChannelConfig, is.close failed" + e.getMessage());
				}
			}
		}

		return staticVersionList;
	}

	/**
	 * Returns a map of ga_trackid, edata_app_key, sdk_version and sdk_static_version from the APK
	 * config, with values possibly null. Returns null when the entry is missing, and an empty map
	 * when reading or decrypting fails.
	 */
	public static Map<String, Object> readReportConfig(String sdkPath) {
		Log.d(TAG, "readReportConfig filePath = " + sdkPath);
		Map<String, Object> ConfigMap = new HashMap<String, Object>();

		Properties p = new Properties();
		JarFile apkFile = null;
		InputStream input = null;
		ByteArrayOutputStream inputBytes = null;
		try {
			byte[] buff = new byte[1024];
			apkFile = new JarFile(sdkPath);
			ZipEntry zipEntry = apkFile.getEntry(CONFIG_PATH);
			if (zipEntry != null) {
				input = apkFile.getInputStream(zipEntry);
			}
			if (input != null) {
				inputBytes = new ByteArrayOutputStream();

				int len = 0;
				while ((len = input.read(buff)) > 0) {
					inputBytes.write(buff, 0, len);
				}

				byte[] arrayAESS = AES.aes128decrypt2Byte(inputBytes.toByteArray(), AESKEY.getKey2());

				p.load(new ByteArrayInputStream(arrayAESS));

				ConfigMap.put("ga_trackid", p.getProperty("GATrackId"));
				ConfigMap.put("edata_app_key", p.getProperty("eDataAppKey"));
				String sdkVersion = p.getProperty("SdkVersion");
				Log.d(TAG, "readConfig sdkVersion = " + sdkVersion);
				ConfigMap.put("sdk_version", sdkVersion);
				String sdkStaticVersion = p.getProperty("SdkStaticVersion");
				Log.d(TAG, "readConfig sdkStaticVersion = " + sdkStaticVersion);
				ConfigMap.put("sdk_static_version", sdkStaticVersion);
			} else {
				return null;
			}
		} catch (Exception e) {
			Log.e(TAG, "readReportConfig failed, e: " + e.getMessage());
		} finally {
			if (apkFile != null) {
				try {
					apkFile.close();
				} catch (IOException e) {
					Log.e(TAG, "readReportConfig, close apkFile failed, e: " + e.getMessage());
				}
			}
			if (inputBytes != null) {
				try {
					inputBytes.close();
				} catch (IOException e) {
					Log.e(TAG, "readConfigGA, close inputBytes failed, e: " + e.getMessage());
				}
			}
			if (input != null) {
				try {
					input.close();
				} catch (IOException e) {
					Log.e(TAG, "readConfigGA, close input failed, e: " + e.getMessage());
				}
			}
		}

		return ConfigMap;
	}

	/**
	 * Rewrites the cache copy from the raw resource on each first installSdk call, so the cache
	 * always matches the bundled SDK.
	 */
	private static void restoreCacheSdk(Context context, String sdkName, String sdkVersion) {
		// This deletes a file named by the bare name without ".apk"; the copy below writes
		// <name>.apk, and FileOutputStream overwrites any existing one.
		File sdkCachefile = getCacheFile(context, sdkName);
		if (sdkCachefile.exists()) {
			boolean delresult = sdkCachefile.delete();
			Log.d(TAG, "cacheSdkFile delete, result:" + delresult);
		}
		try {
			// Uses the static sdkName, which installSdk sets just before calling here.
			copyCacheSdkFromRaw(context, SdkFileManager.sdkName, sdkVersion);
			Log.d(TAG, "copyCacheSdkFromRaw");
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Replaces the sdk file with the downloaded copy when the static versions are equal and the
	 * download is not older than currentVersion. Example: currentVersion "1.0.4", download
	 * "1.0.4". compareVersion gives false, so the equal version is accepted.
	 */
	private static boolean replaceSdkWithDownload(Context context, File downloadFile, File sdkFile) {
		boolean updateResult = false;
		OutputStream output = null;
		InputStream input = null;
		ArrayList<String> downloadFileVersion = readSdkConfig(downloadFile.getAbsolutePath());
		ArrayList<String> sdkFileVersion = readSdkConfig(sdkFile.getAbsolutePath());
		if (downloadFileVersion != null && sdkFileVersion != null && downloadFileVersion.size() > 1 && sdkFileVersion.size() > 1) {
			// Versions with different numbers of parts also give false here, so such a download is
			// not held back by currentVersion.
			Boolean curVersionIsHigher = compareVersion(currentVersion, downloadFileVersion.get(0));
			boolean compare = downloadFileVersion.get(1).equals(sdkFileVersion.get(1));
			if (compare && !curVersionIsHigher) {
				Log.d(TAG, "downloadFileVersion Higher");
				boolean delresult = sdkFile.delete();
				Log.d(TAG, "delete sdkFile, result:" + delresult);

				try {
					File updatefile = new File(getSdkDir(context), buildApkName(sdkName, ""));

					downloadVersionInfo = new StringBuffer();
					downloadVersionInfo.append(sdkFileVersion.get(1)).append("|")
							.append(sdkFileVersion.get(0)).append("; ")
							.append(downloadFileVersion.get(1)).append("|")
							.append(downloadFileVersion.get(0));

					output = new FileOutputStream(updatefile);
					input = new FileInputStream(downloadFile);
					copyStream(input, output);
					Log.d(TAG, "copyStream downloadFile to sdkFile");
					boolean delCacheResult = downloadFile.delete();
					Log.d(TAG, "delete downloadFile, result:" + delCacheResult);
					downloadCopied = true;
				} catch (Exception e) {
					downloadCopied = false;
					e.printStackTrace();
				} finally {
					if (output != null) {
						try {
							output.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					if (input != null) {
						try {
							input.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
				updateResult = downloadCopied;
				if (!updateResult) {
					boolean delPartial = sdkFile.delete();
					Log.d(TAG, "delete sdkFile, result:" + delPartial);
				}

			}
		}
		return updateResult;
	}

	/**
	 * Download counterpart of replaceSdkWithCacheStatic. The download must not be older than
	 * currentVersion. The copy then happens when SdkStaticVersionExt contains the channel static
	 * version, or when the static versions are equal. Unlike the cache rule, a higher SdkVersion
	 * against the sdk file is not required.
	 */
	private static boolean replaceSdkWithDownloadStatic(Context context, File downloadFile, File sdkFile,
			String staticVersion) {
		boolean updateResult = false;
		OutputStream output = null;
		InputStream input = null;
		ArrayList<String> downloadFileVersion = readSdkConfig(downloadFile.getAbsolutePath());
		ArrayList<String> sdkFileVersion = readSdkConfig(sdkFile.getAbsolutePath());
		// Computed apart from the main check so that a download config with only one entry can
		// still be compared against currentVersion.
		Boolean curVersionIsHigher = false;
		if (downloadFileVersion != null && downloadFileVersion.size() > 0) {
			curVersionIsHigher = compareVersion(currentVersion, downloadFileVersion.get(0));
		}

		if (downloadFileVersion != null && sdkFileVersion != null && downloadFileVersion.size() > 1
				&& sdkFileVersion.size() > 1 && !curVersionIsHigher) {
			boolean staticContain = false;
			if (downloadFileVersion.size() > 2) {
				String downloadStaticVersionExt = downloadFileVersion.get(2);
				Log.d(TAG, "downloadStaticVersionExt = " + downloadStaticVersionExt);
				if (downloadStaticVersionExt != null && staticVersion != null) {
					staticContain = downloadStaticVersionExt.contains(staticVersion);
					Log.d(TAG, "downloadStaticVersionExt.contains() = " + staticContain);
				}
			}

			// Either condition alone is enough. Example: download ext "3,4" with channel "4" is
			// accepted even if its SdkStaticVersion differs from the sdk file's.
			if (staticContain || downloadFileVersion.get(1).equals(sdkFileVersion.get(1))) {
				Log.d(TAG, "downloadFileVersion Higher");
				boolean delresult = sdkFile.delete();
				Log.d(TAG, "delete sdkFile, rst :" + delresult);

				try {
					File updatefile = new File(getSdkDir(context), buildApkName(sdkName, ""));

					downloadVersionInfo = new StringBuffer();
					downloadVersionInfo.append(sdkFileVersion.get(1)).append("|")
							.append(sdkFileVersion.get(0)).append("; ");
					if (staticVersion == null) {
						downloadVersionInfo.append(downloadFileVersion.get(1));
					} else {
						downloadVersionInfo.append(staticVersion);
					}
					downloadVersionInfo.append("|").append(downloadFileVersion.get(0));

					output = new FileOutputStream(updatefile);
					input = new FileInputStream(downloadFile);
					copyStream(input, output);
					Log.d(TAG, "copyStream downloadFile to sdkFile");
					// The download copy is deleted only after a complete copy, so a failed attempt
					// leaves it to retry on the next run.
					boolean delCacheResult = downloadFile.delete();
					Log.d(TAG, "delete downloadFile,result:" + delCacheResult);
					downloadCopied = true;
				} catch (Exception e) {
					downloadCopied = false;
					e.printStackTrace();
				} finally {
					if (output != null) {
						try {
							output.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					if (input != null) {
						try {
							input.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
				updateResult = downloadCopied;
				if (!updateResult) {
					boolean delPartial = sdkFile.delete();
					Log.d(TAG, "delete sdkFile, result:" + delPartial);
				}
			}
		}
		return updateResult;
	}

	/**
	 * Returns true only when version1 is strictly greater. Both strings must split into the same
	 * number of parts, compared numerically from left to right. "1.2.10" vs "1.2.9" gives true at
	 * 10 > 9. "1.2" vs "1.2.0" gives false because the part counts differ. Equal versions, nulls
	 * and a lower first differing part also give false.
	 */
	private static boolean compareVersion(String version1, String version2) {
		String[] version1List = new String[0];
		String[] version2List = new String[0];

		if (version1 != null) {
			// Splits on ".", "|" or the ideographic full stop U+3002.
			version1List = version1.split("[.|\u3002]");
		}
		if (version2 != null) {
			version2List = version2.split("[.|\u3002]");
		}
		Log.i(TAG, "version1List.length = " + version1List.length);
		Log.i(TAG, "version2List.length = " + version2List.length);

		if (version1List.length == version2List.length && version1List.length > 0) {
			for (int i = 0; i < version1List.length; i++) {
				// Integer.valueOf throws NumberFormatException on a non-numeric part, and nothing
				// here catches it.
				if (Integer.valueOf(version1List[i]) > Integer.valueOf(version2List[i])) {
					Log.i(TAG, "compareVersion version1 higher version2");
					return true;
				} else if (Integer.valueOf(version1List[i]) < Integer.valueOf(version2List[i])) {
					break;
				}
			}
		}

		Log.i(TAG, "compareVersion version1 belower version2");
		return false;
	}

	/**
	 * 获取插件根目录，即app私有目录的子目录plugin
	 */
	private static File getPluginDir(Context context) {
		File syspath = context.getDir("plugin", Context.MODE_PRIVATE);

		if (!syspath.exists()) {
			boolean result = syspath.mkdirs();
			Log.d(TAG, "getPluginBaseDir, mkdirs result:" + result);
		}

		return syspath;
	}

	/**
	 * Path in the cache directory, created on demand; the file itself may not exist.
	 */
	private static File getCacheFile(Context context, String sdkfilename) {
		return new File(getCacheDir(context), sdkfilename);
	}

	/**
	 * The version argument is ignored, so every version of one SDK shares one file name.
	 */
	private static String buildApkName(String sdkname, String version) {
		return sdkname + ".apk";
	}

	/**
	 * Returns [SdkVersion, SdkStaticVersion, SdkStaticVersionExt], each possibly null. Callers
	 * index by this order. It returns null when the APK has no config entry, and an empty list
	 * when the APK cannot be opened, read or decrypted. Callers therefore check size > 1 before
	 * use.
	 */
	private static ArrayList<String> readSdkConfig(String sdkpath) {
		Log.d(TAG, "readConfig filePath = " + sdkpath);
		ArrayList<String> ArrayName = new ArrayList<String>();
		Properties p = new Properties();
		JarFile apkFile = null;
		InputStream input = null;
		ByteArrayOutputStream inputBytes = null;

		try {
			byte[] buff = new byte[1024];
			apkFile = new JarFile(sdkpath);
			ZipEntry zipEntry = apkFile.getEntry(CONFIG_PATH);
			if (zipEntry != null) {
				input = apkFile.getInputStream(zipEntry);
			}
			if (input != null) {
				inputBytes = new ByteArrayOutputStream();

				int len = 0;
				while ((len = input.read(buff)) > 0) {
					inputBytes.write(buff, 0, len);
				}

				byte[] arrayAESS = AES.aes128decrypt2Byte(inputBytes.toByteArray(), AESKEY.getKey2());
				p.load(new ByteArrayInputStream(arrayAESS));

				String sdkVersion = p.getProperty("SdkVersion");
				Log.d(TAG, "readConfig SdkVersion = " + sdkVersion);
				ArrayName.add(sdkVersion);
				String sdkStaticVersion = p.getProperty("SdkStaticVersion");
				Log.d(TAG, "readConfig SdkStaticVersion = " + sdkStaticVersion);
				ArrayName.add(sdkStaticVersion);

				String staticVersionExt = p.getProperty("SdkStaticVersionExt");
				Log.d(TAG, "readConfig SdkStaticVersionExt = " + staticVersionExt);
				ArrayName.add(staticVersionExt);
			} else {
				// The finally block below still closes the jar on this early return.
				return null;
			}
		} catch (Exception e) {
			Log.e(TAG, "readConfig failed, e: " + e.getMessage());
		} finally {
			if (apkFile != null) {
				try {
					apkFile.close();
				} catch (IOException e) {
					Log.e(TAG, "readConfig, apkFile close  failed, e: " + e.getMessage());
				}
			}
			if (inputBytes != null) {
				try {
					inputBytes.close();
				} catch (IOException e) {
					Log.e(TAG, "readConfig, inputBytes close  failed, e: " + e.getMessage());
				}
			}
			if (input != null) {
				try {
					input.close();
				} catch (IOException e) {
					Log.e(TAG, "readConfig, input close  failed, e: " + e.getMessage());
				}
			}
		}

		return ArrayName;
	}

	/**
	 * On a failed raw copy, it deletes the partial sdk file and clears sdkName so a later
	 * installSdk call runs again, then rethrows to the caller.
	 */
	private static void restoreSdkFromRaw(Context context, String sdkname, String version) throws IOException {
		try {
			copySdkFromRaw(context, sdkname, version);
		} catch (IOException e) {
			boolean delresult = getSdkFile(context, buildApkName(sdkname, version)).delete();
			Log.d(TAG, "delete sdkFile, result:" + delresult);
			sdkName = null;
			throw e;
		}
	}

	/**
	 * 将raw资源拷贝至plugin/sdk目录下
	 */
	private static void copySdkFromRaw(final Context context, String sdkname, String version) throws IOException {
		InputStream is = null;
		FileOutputStream fos = null;

		try {

			// The version passed in does not change the name; the target is always
			// sdk/<sdkname>.apk.
			String filename = buildApkName(sdkname, version);
			Resources res = context.getResources();
			is = res.openRawResource(res.getIdentifier("gamesdk", "raw", context.getPackageName()));

			File tempFile = new File(getSdkDir(context), filename);
			// FileOutputStream truncates an existing file, so an old sdk copy is overwritten.
			fos = new FileOutputStream(tempFile);
			copyStream(is, fos);
		} finally {
			// Both streams are handed to FileUtils.closeQuietly in the finally block, even when
			// the copy threw.
			FileUtils.closeQuietly((Closeable) is);
			FileUtils.closeQuietly(fos);
		}
	}

	/**
	 * 获取SDK的目录
	 */
	private static File getSdkDir(Context context) {
		File sdkDir = new File(getPluginDir(context), "sdk");

		if (!sdkDir.exists()) {
			boolean result = sdkDir.mkdirs();
			Log.d(TAG, "getSdkDir, mkdirs result:" + result);
		}

		return sdkDir;
	}

	/**
	 * Same copy as copySdkFromRaw, with the cache directory as the target. The IOException goes to
	 * restoreCacheSdk, which only prints it.
	 */
	private static void copyCacheSdkFromRaw(final Context context, String sdkname, String version) throws IOException {
		InputStream is = null;
		FileOutputStream fos = null;

		try {
			String filename = buildApkName(sdkname, version);
			Resources res = context.getResources();
			is = res.openRawResource(res.getIdentifier("gamesdk", "raw", context.getPackageName()));

			File tempFile = new File(getCacheDir(context), filename);
			fos = new FileOutputStream(tempFile);
			copyStream(is, fos);
		} finally {
			FileUtils.closeQuietly((Closeable) is);
			FileUtils.closeQuietly(fos);
		}
	}

	/**
	 * Creates plugin/cache on first use; a failed mkdirs is only logged.
	 */
	private static File getCacheDir(Context context) {
		File dir = new File(getPluginDir(context), "cache");
		if (!dir.exists()) {
			boolean flag = dir.mkdirs();
			Log.d(TAG, "dir mkdirs, result:" + flag);
		}
		return dir;
	}
}
