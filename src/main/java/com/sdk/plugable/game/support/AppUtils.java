/*
 * Gathers helpers for the running app and device: the proxy address picked for an HTTP URI,
 * Base64-encoded SHA-1 digests, checking for and launching installed packages, restarting the
 * current app, version and label lookups, and two ways of deriving a signature value.
 * getSignatureHash opens an APK as a jar, reads its manifest entry through so the entry's
 * certificates become available, and hashes a certificate encoding; getAppSignature takes the
 * package manager's first signature and cuts the modulus text out of its public key's string form
 * through getPublicKeyModulus. Most methods log failures and return an empty string, zero, false
 * or null instead of throwing.
 */
package com.sdk.plugable.game.support;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Process;

import com.elrotec.framework.plugable.Logger;
import com.elrotec.framework.utils.StringUtil;
import com.sdk.plugable.ability.encrypt.Base64;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.URI;
import java.net.URISyntaxException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.List;
import java.util.Locale;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AppUtils {

	private static final String TAG = "AppUtils";
	private static final String SHA1_ALGORITHM = "SHA-1";
	
	/**
	 * Asks the default ProxySelector which proxies apply to a sample HTTP URI and keeps only the
	 * first. A DIRECT entry's text has no '@' and so gives an empty string, as does a failed
	 * selection.
	 */
	public static String getProxyHost() {
		ProxySelector defaultProxySelector = ProxySelector.getDefault();  
		List<Proxy> proxyList = null;
		try {
			proxyList = defaultProxySelector.select(new URI("http://www.google.it"));
		} catch (URISyntaxException e) {
			Logger.d(TAG, "e = " + e.getMessage());
		}
		String proxyAddress = "";
		if (null != proxyList && proxyList.size() > 0) {  
		    Proxy proxy = proxyList.get(0);  
		    proxyAddress = proxy.toString();
		    if (null != proxyAddress && proxyAddress.indexOf("@") != -1) {
		    	proxyAddress = proxyAddress.substring(proxyAddress.indexOf("@") + 1);
		    } else {
		    	proxyAddress = "";
		    }
		    proxyAddress = validProxyAddress(proxyAddress);
		}
		return proxyAddress;
	}
	
	/**
	 * An address without a colon, meaning without a port, is turned into an empty string.
	 */
	private static String validProxyAddress(String proxyAddress) {
		if (!proxyAddress.contains(":")) {
			proxyAddress = "";
		}
		return proxyAddress;
	}
	
	public static String digestSha1(String target) {
	    return hashString(SHA1_ALGORITHM, target);
	}
	
	public static String digestSha1(byte[] target) {
		return hashBytes(SHA1_ALGORITHM, target);
	}
	
	/**
	 * Returns null when the platform lacks the algorithm; otherwise the Base64 text of the digest.
	 */
	private static String hashBytes(String algorithm, byte[] target) {
	    String hashText = null;
	    MessageDigest digest;
	    try {
	        digest = MessageDigest.getInstance(algorithm);
	    } catch (NoSuchAlgorithmException ignored) {
	        return hashText;
	    }
	    hashText = encodeDigest(digest, target);
	    return hashText;
	}
	
	private static String hashString(String algorithm, String target) {
	    // Uses the platform default charset, so non-ASCII text can hash differently across
	    // devices.
	    return hashBytes(algorithm, target.getBytes());
	}
	
	private static String encodeDigest(MessageDigest digest, byte[] targetByteArray){
	    digest.update(targetByteArray);
	    byte[] resultByteArray = digest.digest();
	    return Base64.encode(resultByteArray);
	}
	
    /**
     * Starts the package's launch activity and then kills the current process, so the app comes
     * back in a new process.
     */
    public static void restartApp(Context ctx) {
        Context context = ctx.getApplicationContext();
		PackageManager pm = context.getPackageManager();
		Intent intent = pm.getLaunchIntentForPackage(context.getPackageName());
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		ctx.startActivity(intent);
		Process.killProcess(Process.myPid());
	}
    
    /**
	 * 判断程序是否已经安装
	 */
	public static boolean isAppInstalled(Context context, String packageName) {
		// Scans every installed package for an exact name match; a null context gives false.
		if (context == null) {
			Logger.d(TAG, "isAppInstalled | context is null");
			return false;
		} else {
			PackageManager packageManager = context.getPackageManager();
			List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
			if(pinfo != null){  
			    for(int i = 0; i < pinfo.size(); i++){
			        if(pinfo.get(i).packageName.equals(packageName)){
			        	Logger.d(TAG, packageName + " installed");
			            return true;
			        }
			    }  
			}
			Logger.d(TAG, packageName + " not installed");
			return false;
		}
	}
	
	/**
	 * Returns an empty string when the manifest entry is missing or an IO or encoding error
	 * occurs, null when no certificate is found, and otherwise the Base64 SHA-1 of a certificate's
	 * encoded bytes.
	 */
	public static String getSignatureHash(File jarFile) {
		String jarHash = null;
		JarFile jar = null;
		try {
			jar = new JarFile(jarFile);
			JarEntry manifestEntry = jar.getJarEntry("AndroidManifest.xml");
			byte[] readBuffer = new byte[8192];
			
			if (manifestEntry == null) {
				return "";
			}

			Certificate[] certs = loadCertificates(jar, manifestEntry, readBuffer);
			byte[] rawsign = null;
			if (null != certs) {
				// Each pass overwrites rawsign, so only the last certificate in the array is
				// hashed.
				for (Certificate c : certs) {
					rawsign = c.getEncoded();
				}
			}
			
			if (null == rawsign || StringUtil.isEmpty(new String(rawsign))) {
				Logger.d(TAG, "apk sign is null");
				return jarHash;
			}
			Logger.d(TAG, "apk sign = " + new String(rawsign));
			jarHash = hashBytes("SHA-1", rawsign);
			Logger.d(TAG, "keyHash = " + jarHash);
		} catch (CertificateEncodingException e) {
			jarHash = "";
			Logger.e(TAG, "getSignaturesFromApk , e = " + e.getMessage());
		} catch (IOException e) {
			jarHash = "";
			Logger.e(TAG, "getSignaturesFromApk , e = " + e.getMessage());
		} finally {
			if (jar != null) {
				try {
					jar.close();
				} catch (IOException e) {
					Logger.e(TAG, "getSignaturesFromApk e = " + e.getMessage());
				}
			}
		}
		return jarHash;
	}
	
	/**
	 * Returns null when reading fails. The finally block closes jarFile as well as the stream, so
	 * the jar cannot be read again after this call.
	 */
	private static Certificate[] loadCertificates(JarFile jarFile, JarEntry je, byte[] readBuffer) {
		InputStream is = null;
		try {
			// We must read the stream for the JarEntry to retrieve its certificates.
			is = jarFile.getInputStream(je);
			while (is.read(readBuffer, 0, readBuffer.length) != -1) {
				// not using
			}
			return je != null ? je.getCertificates() : null;
		} catch (IOException e) {
			Logger.e(TAG, "loadCertificates | loadCertificates, e = " + e.getMessage());
		} finally {
			if (jarFile != null) {
				try {
					jarFile.close();
				} catch (IOException e) {
					Logger.e(TAG, "loadCertificates e = " + e.getMessage());
				}
			}
			FileUtils.closeQuietly(is);
		}
		return null;
	}
	
	/**
	 * Lowercases the modulus text of the first signature's certificate; any exception, including
	 * one from parsing, is logged and gives an empty string.
	 */
	public static String getAppSignature(Context context) {
		String strSignatureToken = "";
		try {
			String appPackageName = context.getPackageName();
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(appPackageName, PackageManager.GET_SIGNATURES);
			byte[] sign = packageInfo.signatures[0].toByteArray();
			strSignatureToken = getPublicKeyModulus(sign);
			strSignatureToken = strSignatureToken.toLowerCase(Locale.US);
		} catch (Exception e) {
			Logger.e(TAG, e.getMessage(), e);
		}
		return strSignatureToken;
	}

	public static String removeWhitespace(String input) {
		// The \s* branch matches runs of any whitespace, so replaceAll drops all of it: "a b\n"
		// becomes "ab".
		Pattern p = Pattern.compile("\\s*|\t|\r|\n");
		Matcher m = p.matcher(input);
		String output = m.replaceAll("");
		return output;
	}
	
	/**
	 * Works on the text of the public key, not its fields: whitespace and commas are removed and
	 * the result lowercased before cutting.
	 */
	protected static String getPublicKeyModulus(byte[] certBytes) {
		String strSignatureToken = "";
		try {
			CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
			InputStream certStream = new ByteArrayInputStream(certBytes);
			X509Certificate certificate = (X509Certificate) certificateFactory.generateCertificate(certStream);

			String begin = "modulus";
			String end = "publicexponent";
			String fullCert = removeWhitespace(certificate.getPublicKey().toString());
			fullCert = fullCert.replace(",", "");
			String mod = fullCert.toLowerCase(Locale.US);

			// The start skips one character after "modulus", such as '=' or ':'; for
			// "modulus=abc123publicexponent=10001" this yields "abc123". If either marker is
			// absent, substring throws and the exception reaches the caller.
			strSignatureToken = mod.substring(mod.indexOf(begin) + begin.length() + 1, mod.indexOf(end));
		} catch (CertificateException e) {
			Logger.e(TAG, e.getMessage(), e);
		}
		return strSignatureToken;
	}
	
	/**
	 * Nothing happens when the package has no launcher activity; an uninstalled package is only
	 * logged.
	 */
	public static void launchApp(Context context, String pkgName) {
		if (context == null) {
			Logger.d(TAG, "runApp | context is null");
		} else {
			PackageManager pm = context.getPackageManager();
			try {
				PackageInfo pi = pm.getPackageInfo(pkgName, 0);
				Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
				resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
				resolveIntent.setPackage(pi.packageName);

				List<ResolveInfo> apps = pm.queryIntentActivities(resolveIntent, 0);
				// Takes the first launcher activity. ri is null when the package has none.
				ResolveInfo ri = apps.isEmpty() ? null : apps.get(0);
				if (ri != null) {
					String packageName = ri.activityInfo.packageName;
					String className = ri.activityInfo.name;

					Intent intent = new Intent(Intent.ACTION_MAIN);
					intent.addCategory(Intent.CATEGORY_LAUNCHER);

					ComponentName cn = new ComponentName(packageName, className);

					intent.setComponent(cn);
					context.startActivity(intent);
				}
			} catch (PackageManager.NameNotFoundException e) {
				Logger.d(TAG, "runApp e = " + e.getMessage());
			}
		}
	}
	
	/**
	 * Gives 0 when the package info cannot be read.
	 */
	public static int getAppVersionCode(Context context) {
		PackageInfo pi = null;
		int versionCode = 0;
		try {
			PackageManager pm = context.getPackageManager();
			pi = pm.getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			Logger.e(TAG, "getAppVersion | e = " + e.getMessage());
		}
		if (pi != null) {
			versionCode = pi.versionCode;
		}
		return versionCode;
	}
	
	/**
	 * Gives an empty string when the lookup fails, but null when the manifest sets no version
	 * name.
	 */
	public static String getAppVersionName(Context context) {
		PackageInfo pi = null;
		String versionName = "";
		try {
			PackageManager pm = context.getPackageManager();
			pi = pm.getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			Logger.e(TAG, "getAppVersion | e = " + e.getMessage());
		}

		if (pi == null) {
			return versionName;
		}
		versionName = pi.versionName;
		return versionName;
	}
	
	/**
	 * Gives an empty string for a null context or a failed lookup.
	 */
	public static String getAppName(Context ctx) {
		String result = "";
		if (ctx == null) {
			Logger.w(TAG, "context is null!");
		} else {
			ApplicationInfo ai = null;
			try {
				PackageManager pm = ctx.getPackageManager();
				if (pm != null) {
					ai = pm.getApplicationInfo(ctx.getPackageName(), 0);
				}
			} catch (PackageManager.NameNotFoundException e) {
				Logger.e(TAG, "getAppName | e = " + e.getMessage());
			}
			// The application's label (ApplicationInfo.name is the Application class name).
			result = (ai == null) ? "" : String.valueOf(ctx.getPackageManager().getApplicationLabel(ai));
		}
		return result;
	}
}
