/*
 * Builds AES keys that the AES class methods can take as their SecretKey argument: each getter
 * passes a fixed argument list to DERIVEKEYGLY.execute and wraps the returned bytes as a
 * SecretKeySpec. The getters share only the static salt and may be called in any order.
 */
package com.sdk.plugable.ability.aes;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.spec.SecretKeySpec;

public class AESKEY {

    /**
     * Not final, so reassigning it changes what every getter derives.
     */
    private static byte[] salt = new byte[] {};
    
    public static SecretKeySpec getKey1() throws InvalidKeyException, NoSuchAlgorithmException {
        byte[] dkSalt = DERIVEKEYGLY.execute(16, new byte[] {}, 512, salt, 16, 3);
        // SecretKeySpec throws IllegalArgumentException on an empty array; AES key length is
        // checked only at Cipher.init.
        SecretKeySpec secretKey = new SecretKeySpec(dkSalt, "AES");
        return secretKey;
    }
    
    /**
     * Same arguments as getKey1.
     */
    public static SecretKeySpec getKey2() throws InvalidKeyException, NoSuchAlgorithmException {
        byte[] dkSalt = DERIVEKEYGLY.execute(16, new byte[] {}, 512, salt, 16, 3);
        SecretKeySpec secretKey = new SecretKeySpec(dkSalt, "AES");
        return secretKey;
    }
    
    public static SecretKeySpec getKey3() throws InvalidKeyException, NoSuchAlgorithmException {
        byte[] dkSalt = DERIVEKEYGLY.execute(16, new byte[] {}, 512, salt, 16, 3);
        SecretKeySpec secretKey = new SecretKeySpec(dkSalt, "AES");
        return secretKey;
    }
    
    public static SecretKeySpec getKey4() throws InvalidKeyException, NoSuchAlgorithmException {
        byte[] dkSalt = DERIVEKEYGLY.execute(16, new byte[] {}, 512, salt, 16, 3);
        SecretKeySpec secretKey = new SecretKeySpec(dkSalt, "AES");
        return secretKey;
    }
    
    /**
     * Same arguments as getKey1.
     */
    public static SecretKeySpec getKey5() throws InvalidKeyException, NoSuchAlgorithmException {
        byte[] dkSalt = DERIVEKEYGLY.execute(16, new byte[] {}, 512, salt, 16, 3);
        SecretKeySpec secretKey = new SecretKeySpec(dkSalt, "AES");
        return secretKey;
    }
}
