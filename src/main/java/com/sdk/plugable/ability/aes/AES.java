package com.sdk.plugable.ability.aes;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;

/**
 * 
 * AES加解密和16进制和byte转换
 *
 */
public class AES {
    private static final String HEX = "0123456789ABCDEF";

    /**
     * AESDecrypt
     *
     * @throws InvalidKeyException 密钥非法
     * @throws NoSuchAlgorithmException 没有这样加密算法
     * @throws BadPaddingException 填补错误
     * @throws IllegalBlockSizeException block大小不能
     * @throws NoSuchPaddingException 无填补算法
     */
    public static String aes128decrypt(byte[] encrypted, SecretKey key)
        throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException,
            NoSuchPaddingException {
        String clearTxt = "";

        if (encrypted.length == 0) {
            // 空输入直接返回空字符串
        } else {
            Cipher cipher = Cipher.getInstance("AES");
            cipher.init(Cipher.DECRYPT_MODE, key);
            byte[] clearTextBytes = cipher.doFinal(encrypted);
            clearTxt = new String(clearTextBytes);
        }

        return clearTxt;
    }

    /**
     * AESDecrypt
     *
     * @throws InvalidKeyException the invalid key exception
     * @throws NoSuchAlgorithmException the no such algorithm exception
     * @throws BadPaddingException the bad padding exception
     * @throws IllegalBlockSizeException the illegal block size exception
     * @throws NoSuchPaddingException the no such padding exception
     */
    public static byte[] aes128decrypt2Byte(byte[] encrypted, SecretKey key)
        throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException,
            NoSuchPaddingException {
        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.DECRYPT_MODE, key);

        byte[] decrypted = cipher.doFinal(encrypted);

        return decrypted;
    }

    /**
     * AESEncrypt.
     *
     * @param clear the plain text
     *
     * @return encrypted text bytes
     *
     * @throws InvalidKeyException the invalid key exception
     * @throws NoSuchAlgorithmException the no such algorithm exception
     * @throws BadPaddingException the bad padding exception
     * @throws IllegalBlockSizeException the illegal block size exception
     * @throws NoSuchPaddingException the no such padding exception
     */
    public static byte[] aes128encrypt(String clear, SecretKey key)
        throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException,
            NoSuchPaddingException {
        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.ENCRYPT_MODE, key);

        return cipher.doFinal(clear.getBytes());
    }

    private static void appendHex(StringBuffer sb, byte b) {
        sb.append(HEX.charAt((b >> 4) & 0x0f)).append(HEX.charAt(b & 0x0f));
    }

    /**
     * bytesToHex
     *
     * @return the string
     */
    public static String bytesToHex(byte[] b) {
        if (b == null) {
            return "";
        } else {
            StringBuffer sb = new StringBuffer(b.length * 2);

            for (int i = 0; i < b.length; i++) {
                appendHex(sb, b[i]);
            }

            return sb.toString();
        }
    }

    public static byte[] hexToByte(String hexString) {
        byte[] ret = null;
        if (hexString != null) {

            // 如果是奇数个，返回null
            int lenth = hexString.length();
            if (lenth % 2 == 0) {
                ret = new byte[lenth / 2];
                for (int i = 0; i != lenth / 2; i++) {
                    ret[i] = (byte) Integer.parseInt(hexString.substring(2 * i, 2 * i + 2), 16);
                }
            }
        }
        return ret;
    }
}
