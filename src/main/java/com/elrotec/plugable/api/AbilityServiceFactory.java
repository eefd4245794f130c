/*
 * Holds one shared instance of each of three services behind the INSTANCE singleton. CryptService
 * turns text into the hex of its AES encryption under AESKEY.getKey1 and back. SafeLoggerService
 * rewrites the values of configured field names in a message before handing it to Logger.d.
 * PlatformService keeps the Context the host sets. The services are built together when the class
 * is initialised, so every getInstance() caller reaches the same three objects and the masking
 * table and context they hold; masking only hides fields added through initSensitiveWord before
 * the message is printed.
 */
package com.elrotec.plugable.api;

import android.content.Context;

import com.elrotec.framework.plugable.Logger;
import com.elrotec.plugable.api.standard.SensitiveType;
import com.sdk.plugable.ability.aes.AES;
import com.sdk.plugable.ability.aes.AESKEY;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The plug-in's ability services: encryption, logging that hides sensitive values, and the
 * platform's context.
 */
public class AbilityServiceFactory {
    private static final String TAG = "AbilityServiceFactory";
    private static final AbilityServiceFactory INSTANCE = new AbilityServiceFactory();

    private final CryptService cryptService = new CryptService();
    private final SafeLoggerService safeLoggerService = new SafeLoggerService();
    private final PlatformService platformService = new PlatformService();

    public static AbilityServiceFactory getInstance() {
        return INSTANCE;
    }

    public CryptService getCryptService() {
        return cryptService;
    }

    public SafeLoggerService getSafeLoggerService() {
        return safeLoggerService;
    }

    public PlatformService getPlatformService() {
        return platformService;
    }

    /**
     * AES under AESKEY.getKey1; text is stored as the hex of the encrypted bytes. A value that
     * can't be encrypted or decrypted gives "".
     */
    public static class CryptService {
        /**
         * Null gives "" without logging. Any exception thrown while encrypting or hex-encoding is
         * logged under TAG and also gives "", so callers never receive an exception from this
         * method.
         */
        public String encryptAES(String clear) {
            if (clear == null) {
                return "";
            }
            try {
                // The encrypted bytes become hex text so the result can be kept as a string;
                // decryptAES(String) reverses this by converting the hex back before decrypting.
                return AES.bytesToHex(AES.aes128encrypt(clear, AESKEY.getKey1()));
            } catch (Exception e) {
                Logger.e(TAG, "encryptAES e = " + e.getMessage());
                return "";
            }
        }

        /**
         * Chains to the byte[] overload, so hex that converts but does not decrypt gets that
         * overload's logging and its "" result. Only a NumberFormatException from the conversion
         * is caught here, and it is not logged.
         */
        public String decryptAES(String hex) {
            try {
                return decryptAES(AES.hexToByte(hex));
            } catch (NumberFormatException e) {
                // not hex, as a value stored before it was encrypted
                return "";
            }
        }

        public String decryptAES(byte[] encrypted) {
            // Null bytes give "" without any attempt to decrypt. The same "" comes back, after
            // logging, for any decryption exception, and also for a value that decrypts to empty
            // text.
            if (encrypted == null) {
                return "";
            }
            try {
                return AES.aes128decrypt(encrypted, AESKEY.getKey1());
            } catch (Exception e) {
                Logger.e(TAG, "decryptAES e = " + e.getMessage());
                return "";
            }
        }
    }

    /**
     * Prints through Logger with the value of every sensitive field, as an XML element or as
     * key=value / key:value, masked by its level.
     */
    public static class SafeLoggerService {
        /**
         * Maps a field name to its masking level. LinkedHashMap keeps first-insertion order, and
         * mask applies the names in that order, each pass working on text the earlier names
         * already rewrote. Putting an existing name again changes its level but not its place.
         */
        private final Map<String, Integer> levels = new LinkedHashMap<String, Integer>();

        /** Rows of {field name, level}. */
        public synchronized void initSensitiveWord(String[][] words) {
            for (String[] row : words) {
                levels.put(row[0], Integer.valueOf(row[1]));
            }
        }

        /**
         * Both print methods send the masked text at debug priority. A null message reaches
         * Logger.d as null.
         */
        public void printSafeString(String tag, String msg) {
            Logger.d(tag, mask(msg));
        }

        public void printSafeUrl(String tag, String url) {
            Logger.d(tag, mask(url));
        }

        /**
         * A null message returns null. Each stored field name gets two passes over the text, first
         * for the XML element form and then for the key=value or key:value form, so a value that
         * appears in both forms is masked in both.
         */
        synchronized String mask(String msg) {
            if (msg == null) {
                return null;
            }
            for (Map.Entry<String, Integer> entry : levels.entrySet()) {
                // Pattern.quote makes the field name match literally, so a name holding dots or
                // brackets is not read as regex syntax.
                String key = Pattern.quote(entry.getKey());
                // Groups 1 and 3 keep the tags, and group 2 is the text between them, stopping at
                // the next '<'. With "imsi" at the imsi level, "<imsi>123456789012345</imsi>"
                // becomes "<imsi>12345**********</imsi>".
                msg = replace(msg, "(<" + key + ">)([^<]*)(</" + key + ">)", entry.getValue());
                // The lookbehind refuses a match right after a letter, digit, underscore or
                // hyphen, so the name "id" leaves "uid=5" and "x-id=5" alone. The value runs up to
                // '&', whitespace, ',', ';', '<' or '"'. The empty third group lets replace
                // rebuild every match the same way. With "phone" at the phoneNumber level,
                // "phone=13812345678&a=1" becomes "phone=138****5678&a=1".
                msg = replace(msg, "((?<![\\w-])" + key + "\\s*[=:]\\s*)([^&\\s,;<\"]*)()", entry.getValue());
            }
            return msg;
        }

        private static String replace(String msg, String regex, int level) {
            Matcher m = Pattern.compile(regex).matcher(msg);
            StringBuffer sb = new StringBuffer();
            while (m.find()) {
                // quoteReplacement is needed because appendReplacement reads '$' and '\' as group
                // references and escapes; a value containing them would otherwise throw or be
                // rewritten.
                m.appendReplacement(sb, Matcher.quoteReplacement(m.group(1) + hide(m.group(2), level) + m.group(3)));
            }
            // Copies the text after the last match; without it, everything after the final masked
            // value would be lost.
            m.appendTail(sb);
            return sb.toString();
        }

        /**
         * Keeps head characters at the start and tail at the end, and puts one star for each
         * character between them, so the masked value keeps its original length.
         */
        private static String hide(String value, int level) {
            int head;
            int tail = 0;
            switch (level) {
                case SensitiveType.phoneNumber:
                    head = 3;
                    tail = 4;
                    break;
                case SensitiveType.imsi:
                    head = 5;
                    break;
                case SensitiveType.imei:
                    head = 8;
                    break;
                case SensitiveType.macAddress:
                    head = 8;
                    break;
                case SensitiveType.middleLevel:
                    // A quarter of the length, rounded down, shows at each end: "abcdefgh" becomes
                    // "ab****gh". A non-empty value shorter than four characters has head and tail
                    // 0 and becomes all stars.
                    head = value.length() / 4;
                    tail = value.length() / 4;
                    break;
                default:
                    // highLevel and any unlisted level land here and get a fixed six stars, which
                    // also hides the length. An empty value stays empty.
                    return value.isEmpty() ? value : "******";
            }
            // A value no longer than the parts to be shown would appear whole, so it gets six
            // stars instead. For example, the phone value "12345" has 3 + 4 >= 5.
            if (head + tail >= value.length()) {
                return value.isEmpty() ? value : "******";
            }
            StringBuilder sb = new StringBuilder(value.substring(0, head));
            for (int i = head; i < value.length() - tail; i++) {
                sb.append('*');
            }
            return sb.append(value.substring(value.length() - tail)).toString();
        }
    }

    /** The context the platform gives the plug-in. */
    public static class PlatformService {
        private Context context;

        /**
         * Synchronized on this service, so a context set on one thread is seen by getContext on
         * another.
         */
        public synchronized Context getContext() {
            return context;
        }

        public synchronized void setContext(Context context) {
            this.context = context;
        }
    }
}
