/*
 * Encrypts and decrypts strings and byte arrays with AES in CBC mode under a work key that is
 * itself stored encrypted. On the first getInstance call, init derives a 16-byte init key by
 * iterating HMAC-SHA256 over a factor read from a bundled resource and a salt built in code. It
 * then reads the Base64 encrypted work key from a second resource. Each public operation decrypts
 * the work key with the init key, uses it once, and zeroes it once the operation succeeds, so no
 * field keeps the plain work key. Ciphertexts carry their random IV in the first 16 bytes and
 * cross the string API as Base64.
 */
package com.huawei.edata.util;

import com.huawei.edata.api.log.Logger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class SecurityEncrypt {
    /**
     * Shared instance with no state of its own; all key material lives in the static fields below.
     */
    private static SecurityEncrypt instance = new SecurityEncrypt();

    private static final String TAG = "SecurityEncrypt";

    private static final int AES_BLOCK_SIZE = 16;

    /**
     * Set by deriveInitKey and null until a derivation succeeds, which lets later init calls skip
     * the costly derivation.
     */
    private static byte[] initKey = null;

    /**
     * Starts non-null, so before the first init only the null initKey makes isInitiliazed false; a
     * failed read stores null here instead.
     */
    private static String encryptedWorkKeyStr = "";

    private SecurityEncrypt() {
    }

    public static SecurityEncrypt getInstance() {
        // A failed init leaves one of the two fields null, so the next call runs init again until
        // both are loaded.
        if (!isInitiliazed()) {
            init();
        }
        return instance;
    }

    // Builds the salt used to derive the init key.
    private static byte[] getInitVector() {
        byte[] initVector = new byte[] {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
        initVector[0] = (byte) (initVector[10] - initVector[7]);
        initVector[1] = (byte) (initVector[10] & initVector[9]);
        initVector[2] = (byte) (initVector[12] & initVector[7]);
        initVector[3] = (byte) (initVector[12] + initVector[14]);
        initVector[4] = (byte) (initVector[7] - initVector[1]);
        initVector[5] = (byte) (initVector[3] & initVector[11]);
        initVector[6] = (byte) (initVector[5] | initVector[13]);
        initVector[7] = (byte) (initVector[6] | initVector[11]);
        initVector[8] = (byte) (initVector[6] - initVector[3]);
        initVector[9] = (byte) (initVector[1] | initVector[2]);
        initVector[10] = (byte) (initVector[8] - initVector[3]);
        initVector[11] = (byte) (initVector[3] + initVector[1]);
        initVector[12] = (byte) (initVector[1] & initVector[2]);
        initVector[13] = (byte) (initVector[12] - initVector[15]);
        initVector[14] = (byte) (initVector[15] + initVector[12]);
        initVector[15] = (byte) (initVector[5] + initVector[15]);
        return initVector;
    }

    private static void init() {
        // The init key has to exist first because every operation decrypts the work key with it;
        // 16 is the key length that encryptData and decryptData accept.
        deriveInitKey(16);
        encryptedWorkKeyStr = getEncryptedWorkKey();
    }

    private static boolean isInitiliazed() {
        return (initKey != null) && (encryptedWorkKeyStr != null);
    }

    private static String getEncryptedWorkKey() {
        String str = null;

        InputStream in = null;
        BufferedReader d = null;
        try {
            in = SecurityEncrypt.class.getResourceAsStream("cfgencrypt.txt");
            d = new BufferedReader(new InputStreamReader(in));

            String line = d.readLine();
            if (line == null) {
                return null;
            }

            // Only the first line is read and its first four characters are dropped; a shorter
            // line throws, which is logged and leaves null as the result.
            str = line.substring(4);
            in.close();
            d.close();
        } catch (Exception ex) {
            Logger.e(TAG, "Exception occured when try to get encryption work key: " + ex.getMessage());
        } finally {
            try {
                if (d != null) {
                    in.close();
                }
                if (d != null) {
                    d.close();
                }
            } catch (IOException io) {
                Logger.e(TAG, "Exception occured when close input stream: " + io.getMessage());
            }
        }
        return str;
    }

    private static byte[] getCfgFactor() {
        byte[] cfg = null;
        InputStream in = null;
        BufferedReader d = null;
        try {
            in = SecurityEncrypt.class.getResourceAsStream("cfgcactor.txt");
            d = new BufferedReader(new InputStreamReader(in));
            String line = d.readLine();
            // Drops the first seven characters and Base64-decodes the rest; a missing resource or
            // empty file throws and the method returns null.
            line = line.substring(7);
            cfg = Base64Util.decodeToByte(line);
            in.close();
            d.close();
        } catch (Exception ex) {
            Logger.e(TAG, "Exception occured when try to get encryption factor: " + ex.getMessage());
        } finally {
            try {
                if (d != null) {
                    in.close();
                }
                if (d != null) {
                    d.close();
                }
            } catch (IOException io) {
                Logger.e(TAG, "Exception occured when close input stream: " + io.getMessage());
            }
        }
        return cfg;
    }

    // Result is the random IV followed by the ciphertext.
    private static byte[] encryptData(byte[] plainText, byte[] key) throws Exception {
        byte[] cipherTextWithIv = null;
        if ((key == null) || (key.length != AES_BLOCK_SIZE)) {
            return null;
        }
        // A fresh random IV per call makes equal plaintexts give different ciphertexts; it is
        // prepended so decryptData can recover it.
        byte[] iv = new byte[16];
        SecureRandom rand = new SecureRandom();
        rand.nextBytes(iv);

        SecretKeySpec skeySpec = new SecretKeySpec(key, "AES");
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        IvParameterSpec ivSpec = new IvParameterSpec(iv);
        // Mode 1 is Cipher.ENCRYPT_MODE.
        cipher.init(1, skeySpec, ivSpec);

        byte[] cipherText = cipher.doFinal(plainText);
        cipherTextWithIv = new byte[cipherText.length + iv.length];
        System.arraycopy(iv, 0, cipherTextWithIv, 0, iv.length);
        System.arraycopy(cipherText, 0, cipherTextWithIv, iv.length, cipherText.length);

        return cipherTextWithIv;
    }

    private static byte[] decryptData(byte[] cipherTextWithIv, byte[] key) throws Exception {
        byte[] plainText = null;
        if ((key == null) || (key.length != AES_BLOCK_SIZE)) {
            return null;
        }

        byte[] iv = new byte[16];
        // The first 16 bytes are the IV and the rest the ciphertext, the layout encryptData
        // writes; input shorter than 16 bytes makes this size negative and throws
        // NegativeArraySizeException, which the callers catch.
        byte[] cipherText = new byte[cipherTextWithIv.length - iv.length];
        System.arraycopy(cipherTextWithIv, 0, iv, 0, iv.length);
        System.arraycopy(cipherTextWithIv, iv.length, cipherText, 0, cipherText.length);
        IvParameterSpec ivSpec = new IvParameterSpec(iv);

        SecretKeySpec skeySpec = new SecretKeySpec(key, "AES");
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // Mode 2 is Cipher.DECRYPT_MODE; a wrong key or altered data usually fails the padding
        // check in doFinal and throws to the caller.
        cipher.init(2, skeySpec, ivSpec);
        plainText = cipher.doFinal(cipherText);

        return plainText;
    }

    private static void deriveInitKey(int derivekeyLength) {
        if (initKey == null) {
            byte[] salt = getInitVector();
            byte[] saltFactor = getCfgFactor();
            try {
                Logger.d(TAG, "start time");
                // The config factor serves as the HMAC key and the built array as the salt; if
                // these two exceptions occur, initKey stays null and a later init tries again.
                initKey = deriveKey(saltFactor, salt, 3, derivekeyLength);
                Logger.d(TAG, "end time");
            } catch (InvalidKeyException e1) {
                e1.printStackTrace();
            } catch (NoSuchAlgorithmException e1) {
                e1.printStackTrace();
            }
        }
    }

    // HMAC-SHA256 based key derivation in the manner of PBKDF2.
    private static byte[] deriveKey(byte[] password, byte[] salt, int iterationCount, int derivekeyLength)
            throws NoSuchAlgorithmException, InvalidKeyException {
        // The password keys the MAC, so every MAC call below is keyed by it while the salt and
        // block index form the message.
        SecretKeySpec keyspec = new SecretKeySpec(password, "HmacSHA256");
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(keyspec);
        int hmacLength = mac.getMacLength();
        int blocks = Math.max(derivekeyLength, hmacLength);
        int r = derivekeyLength - (blocks - 1) * hmacLength;
        byte[] deriveKey = new byte[blocks * hmacLength];

        int offset = 0;
        for (int i = 1; i <= blocks; i++) {
            doUpdate(deriveKey, offset, mac, salt, iterationCount, i);
            offset += hmacLength;
        }
        byte[] finalDeriveKey = deriveKey;
        if (r < hmacLength) {
            finalDeriveKey = new byte[derivekeyLength];
            System.arraycopy(deriveKey, 0, finalDeriveKey, 0, derivekeyLength);
        }

        return finalDeriveKey;
    }

    private static void doUpdate(byte[] dest, int offset, Mac mac, byte[] src, int count, int blockIndex) {
        int hmacLength = mac.getMacLength();
        byte[] uResult = new byte[hmacLength];

        // The first message is the salt followed by the block index as four big-endian bytes; each
        // division shifts the index and the byte cast keeps the low eight bits, so index 1 gives
        // 0, 0, 0, 1.
        byte[] uIndex = new byte[src.length + 4];
        System.arraycopy(src, 0, uIndex, 0, src.length);
        uIndex[(src.length + 0)] = ((byte) (blockIndex / 16777216));
        uIndex[(src.length + 1)] = ((byte) (blockIndex / 65536));
        uIndex[(src.length + 2)] = ((byte) (blockIndex / 256));
        uIndex[(src.length + 3)] = ((byte) blockIndex);

        // Each round MACs the previous round's output and XORs it into uResult, which starts at
        // zero, so with count 3 the block is U1 ^ U2 ^ U3.
        for (int i = 0; i < count; i++) {
            uIndex = mac.doFinal(uIndex);
            for (int j = 0; j < uResult.length; j++) {
                uResult[j] = ((byte) (uResult[j] ^ uIndex[j]));
            }
        }
        // Writes one full MAC length at offset, so dest needs hmacLength free bytes there;
        // deriveKey sizes its buffer as blocks times hmacLength.
        System.arraycopy(uResult, 0, dest, offset, hmacLength);
    }

    public String encrypt(String strToEncrypt) {
        String encryptStr = "";
        byte[] decryptedWorkKey = null;
        byte[] encryptedTextWithIV = null;
        try {
            // The work key is decrypted on each call and wiped after use, so only its encrypted
            // form stays in memory between calls.
            byte[] rawEncryptedWorkKey = Base64Util.decodeToByte(encryptedWorkKeyStr);
            decryptedWorkKey = decryptData(rawEncryptedWorkKey, initKey);
            // getBytes uses the platform default charset, and decrypt(String) rebuilds the string
            // with the same default, so both sides need matching charsets.
            encryptedTextWithIV = encryptData(strToEncrypt.getBytes(), decryptedWorkKey);
            Arrays.fill(decryptedWorkKey, (byte) 0);
            encryptStr = Base64Util.encodeToStr(encryptedTextWithIV);
        } catch (Exception e) {
            Logger.e(TAG, "Encrypt string failed, exception : " + e.getMessage());
        }

        return encryptStr;
    }

    public byte[] encrypt(byte[] byteToEncrypt) {
        Logger.i(TAG, "encrypt no used!");
        byte[] decryptedWorkKey = null;
        byte[] encryptedTextWithIV = null;
        try {
            byte[] rawEncryptedWorkKey = Base64Util.decodeToByte(encryptedWorkKeyStr);
            decryptedWorkKey = decryptData(rawEncryptedWorkKey, initKey);
            encryptedTextWithIV = encryptData(byteToEncrypt, decryptedWorkKey);
            Arrays.fill(decryptedWorkKey, (byte) 0);
        } catch (Exception e) {
            Logger.e(TAG, "Encrypt string failed, exception : " + e.getMessage());
        }

        // Null when any step failed.
        return encryptedTextWithIV;
    }

    public String decrypt(String encryptStr) {
        Logger.i(TAG, "decrypt no used!");
        String orignStr = "";
        try {
            byte[] rawEncryptedWorkKey = Base64Util.decodeToByte(encryptedWorkKeyStr);
            byte[] decryptedWorkKey = decryptData(rawEncryptedWorkKey, initKey);
            // Expects Base64 text in the IV-plus-ciphertext layout that encrypt(String) produces;
            // on failure the empty string is returned.
            byte[] decryptedText = decryptData(Base64Util.decodeToByte(encryptStr), decryptedWorkKey);
            Arrays.fill(decryptedWorkKey, (byte) 0);
            orignStr = new String(decryptedText);
        } catch (Exception e) {
            Logger.e(TAG, "Decrypt string failed, exception : " + e.getMessage());
        }
        return orignStr;
    }

    /**
     * Used by decryptToString; returns null on any failure, and the work key is wiped only when
     * both decryptions succeed.
     */
    private byte[] decrypt(byte[] byteToDecrypt) {
        byte[] decryptedWorkKey = null;
        byte[] decryptedText = null;
        try {
            byte[] rawEncryptedWorkKey = Base64Util.decodeToByte(encryptedWorkKeyStr);
            decryptedWorkKey = decryptData(rawEncryptedWorkKey, initKey);
            decryptedText = decryptData(byteToDecrypt, decryptedWorkKey);
            Arrays.fill(decryptedWorkKey, (byte) 0);
        } catch (Exception e) {
            Logger.e(TAG, "Decrypt string failed, exception : " + e.getMessage());
        }
        return decryptedText;
    }

    public String decryptToString(byte[] byteToDecrypt) {
        Logger.i(TAG, "decryptToString no used!");
        String decryptString = "";
        byte[] orignByte = decrypt(byteToDecrypt);
        // A null from decrypt means failure, which reaches the caller as the empty string.
        if (orignByte != null) {
            decryptString = new String(orignByte);
        }
        return decryptString;
    }
}
