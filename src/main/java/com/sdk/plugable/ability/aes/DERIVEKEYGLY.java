package com.sdk.plugable.ability.aes;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * 根据不同密钥长度转换成相应的密钥
 * 
 */
public class DERIVEKEYGLY {

	/**
	 * dkLen:需要的密钥长度 单位为byte password:初始密码
	 * passwordLen:初始密码的有效长度，如果为0或者大于password的长度PBKDF2将使用整个password作为密码
	 * salt:盐的值
	 * saltLen:盐的有效长度，如果为0或者大于salt的长度PBKDF2将使用salt的整个长度 iteration:迭代次数
	 * 
	 * @throws NoSuchAlgorithmException
	 * @throws InvalidKeyException
	 */
	public static byte[] execute(int dkLen, byte[] password, int passwordLen, byte[] salt, int saltLen, int iteration)
			throws InvalidKeyException, NoSuchAlgorithmException {
		// Returns null rather than throwing when no key length, password or salt is given.
		if (dkLen <= 0 || password == null || salt == null) {
			return null;
		}
		// A length of zero or past the array end means use the whole array.
		if (passwordLen <= 0 || passwordLen > password.length)
			passwordLen = password.length;
		if (saltLen <= 0 || saltLen > salt.length)
			saltLen = salt.length;
		if (iteration <= 0) {
			iteration = 2048;
		}
		byte[] derivedkey = new byte[dkLen];
		// HMAC-SHA1 output is 20 bytes, so each block yields 20 key bytes.
		int hLen = 20;
		int l = dkLen / hLen; // 相对于hLen来说需要的块数
		int r = dkLen % hLen;// 最后一个块长度
		// For example, dkLen 32 gives l=2, r=12 (20+12 bytes), and dkLen 40 gives l=2, r=20.
		if (r != 0) {
			l++;
		} else {
			r = hLen;
		}
		int offset = 0;
		// SecretKeySpec refuses an empty key; HMAC pads a short key with zeros, so one zero byte
		// gives the same MAC as an empty password.
		SecretKeySpec key = passwordLen == 0 ? new SecretKeySpec(new byte[1], "HmacSHA1")
				: new SecretKeySpec(password, 0, passwordLen, "HmacSHA1");
		Mac hmac = Mac.getInstance("HmacSHA1");
		hmac.init(key);
		for (int i = 1; i <= l; i++) {
			// The first round hashes salt followed by the 4-byte block index.
			hmac.update(salt, 0, saltLen);
			byte[] result = hmac.doFinal(intToBytes(i));// 将i array化并进行加码操作
			byte[] lastresult = result;
			// doFinal resets the Mac and returns a new array, so result keeps the running XOR of
			// all rounds.
			for (int j = 1; j < iteration; j++) {
				lastresult = hmac.doFinal(lastresult);
				for (int k = 0; k < hLen; k++) {
					result[k] ^= lastresult[k];// 异或操作
				}
			}
			int length2 = i < l ? hLen : r;
			for (int p = 0; p < length2; p++) {
				derivedkey[offset++] = result[p];
			}
			hmac.reset();
		}
		return derivedkey;
	}

	// 大端序
	private static byte[] intToBytes(int data) {
		// Big-endian, so 1 becomes {0,0,0,1}.
		byte[] bytes = { 0, 0, 0, 0 };
		bytes[0] = (byte) ((data >> 24) & 0xFF);
		bytes[1] = (byte) ((data >> 16) & 0xFF);
		bytes[2] = (byte) ((data >> 8) & 0xFF);
		bytes[3] = (byte) (data & 0xFF);
		return bytes;
	}
}
