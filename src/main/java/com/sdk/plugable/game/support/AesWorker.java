/*
 * Wraps a pair of AES ciphers built from one hex key: the constructor prepares them once, then
 * encrypt turns UTF-8 text into an uppercase hex string and decrypt reverses it. Only the ECB mode
 * sets up the ciphers; for any other mode both stay null, so every later call fails inside the
 * try, is logged, and yields an empty string.
 */
package com.sdk.plugable.game.support;

import com.elrotec.framework.plugable.Logger;
import com.elrotec.framework.utils.StringUtil;
import com.sdk.plugable.ability.aes.AES;

import java.util.Arrays;
import java.util.Locale;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 实现AES加解密的实体
 */
public class AesWorker {

    private static final String TAG = "AESWorker";
    public static final String MODE_ECB = "ecb";
    public static final String MODE_CBC = "cbc";
    private static final String PIV_PREFIX = "hispiv";
    private static final String ALGORITHM_AES = "AES";
    private static final String TRANSFORMATION_CBC = "AES/CBC/PKCS5Padding";
    private static final String TRANSFORMATION_ECB = "AES/ECB/PKCS5Padding";
    private static final int KEY_LENGTH = 16;
    /**
     * Cipher objects keep state between calls, so one AesWorker should not be used from several
     * threads at once.
     */
    private Cipher encryptCipher = null;
    private Cipher decryptCipher = null;

    /**
     * @param keyStr 必须是16进制字符串！！
     */
    public AesWorker(String keyStr, String mode) {
        try {
            byte[] keyBytes = AES.hexToByte(keyStr);
            // Forces a 16-byte AES-128 key: shorter decoded keys are zero-padded and longer ones
            // cut, so a 32-byte key uses only its first 16 bytes.
            keyBytes = Arrays.copyOf(keyBytes, KEY_LENGTH);
            SecretKeySpec keyspec = new SecretKeySpec(keyBytes, ALGORITHM_AES);
            // 如果传入的mode是ecb，则调用ecb模式的加解密；其他模式不初始化加解密器
            if (MODE_ECB.equals(mode)) {
                encryptCipher = Cipher.getInstance(TRANSFORMATION_ECB);
                encryptCipher.init(Cipher.ENCRYPT_MODE, keyspec);

                decryptCipher = Cipher.getInstance(TRANSFORMATION_ECB);
                decryptCipher.init(Cipher.DECRYPT_MODE, keyspec);
            }
        } catch (Exception e) {
            Logger.e(TAG, "AESWorker Exception e", e);
        }

    }

    /**
     * 加密
     */
    public String encrypt(String clearText) {
        if (StringUtil.isEmpty(clearText)) {
            return "";
        }
        String result = "";
        try {
            byte[] encryptedContent = encryptCipher.doFinal(clearText
                    .getBytes("UTF-8"));
            // 将二进制转换成16进制
            result = new String(AES.bytesToHex(encryptedContent)).toUpperCase(Locale.US);
        } catch (Exception e) {
            Logger.e(TAG, "encrypt Exception e", e);
        }
        return result;
    }

    /**
     * 解密
     */
    public String decrypt(String encryptedText) {
        String result = "";
        try {
            byte[] decryptedContent = decryptCipher.doFinal(AES.hexToByte(encryptedText));
            result = new String(decryptedContent, "UTF-8");
        } catch (Exception e) {
            Logger.e(TAG, "encrypt Exception e", e);
        }
        return result;
    }
}
