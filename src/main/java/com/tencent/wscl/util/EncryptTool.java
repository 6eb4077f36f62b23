/*
 * Wraps TccTeaEncryptDecrypt in two forms. encrypt, decrypt2 and the string helpers use its
 * keyless encrypt and decrypt, while encryptWithKey and decryptWithKey take a caller key, such as
 * the one getKey returns. The string helpers convert through UTF-8. The guarded methods report
 * problems through Logger and return null instead of throwing, but encrypt and decrypt2 pass their
 * input to the library with no checks.
 */
package com.tencent.wscl.util;

import com.tencent.tccsync.TccTeaEncryptDecrypt;

public class EncryptTool {
	
	/**
	 * 加密
	 * @param bytes
	 * @return
	 */
	public static byte[] encrypt(byte[] bytes) {
		return TccTeaEncryptDecrypt.encrypt(bytes);
	}

	/**
	 * 解密
	 * @param decrypted
	 * @return
	 */
	public static byte[] decrypt2(byte[] decrypted) {
		return TccTeaEncryptDecrypt.decrypt(decrypted);
	}
	
	private static final String	TAG	= "EncryptTool";

	/**
	 * 加密字符串, 可能返回null
	 * 
	 * @param str
	 * @return
	 */
	public static byte[] encryptString(String str) {
		if (null == str) {
			// Null input gives null, and the library result is returned as is.
			return null;
		}
		byte[] src = null;
		try {
			src = str.getBytes("UTF-8");
		} catch (Exception e) {
			Logger.e(TAG, "encryptString string TO Bytes e = " + e.toString());
			return null;
		}
		return TccTeaEncryptDecrypt.encrypt(src);		
	}

	/**
	 * 解密字节流为字符串, 可能返回null
	 * 
	 * @param bytes
	 * @return
	 */
	public static String decryptToString(byte[] bytes) {
		if (null == bytes) {
			Logger.e(TAG, "decryptBytesToString data null");
			return null;
		}
		// Each failure point (null input, a null decrypt result, a failed UTF-8 conversion) logs
		// an error and returns null, so callers must test the result.
		byte[] decrypted = TccTeaEncryptDecrypt.decrypt(bytes);
		if (null == decrypted) {
			Logger.e(TAG, "decryptBytesToString decrypted data null");
			return null;
		}
		String strRet = null;
		try {
			strRet = new String(decrypted, "UTF-8");
		} catch (Exception e) {
			Logger.e(TAG, "decryptBytesToString Bytes to string e = " + e.toString());
			return null;
		}
		return strRet;
	}

	/**
	 * 用指定的key加密, 可能返回null
	 * 
	 * @param data
	 * @param key
	 * @return
	 */
	public static byte[] encryptWithKey(byte[] data, byte[] key) {
		if (data == null || key == null) {
			Logger.e(TAG, "encrypt data or key null");
			return null;
		}

		// An empty array is returned as the same instance without calling the library, so empty
		// data round-trips to empty data.
		if (data.length == 0) {
			Logger.e(TAG, "encrypt data len is 0");
			return data;
		}
		byte[] encrypted = null;
		try {
			// A thrown exception is logged and leaves encrypted null, so a null result means
			// either bad arguments or a library failure.
			encrypted = TccTeaEncryptDecrypt.tccXXTeaEncrypt(data, key);
		} catch (Exception e) {
			Logger.e(TAG, "encrypt data length " + data.length + ", err:" + e.toString());
		}
		return encrypted;
	}

	public static byte[] decryptWithKey(byte[] crypted, byte[] key) {
		if (crypted == null || key == null) {
			Logger.e(TAG, "decrypt data or key null");
			return null;
		}
		// Do nothing if length is 0
		if (crypted.length == 0) {
			Logger.e(TAG, "decrypt(): data.length == 0");
			return crypted;
		}
		//如果crypted的长度不是4的整数倍，则不是加密的数据，作丢弃处理
		if(crypted.length % 4  != 0){
			// For example, 10 bytes return null here without calling the library, while 12 bytes
			// go on. This check logs at debug level, unlike the others.
			Logger.d(TAG, "decrypt(): data.length " + crypted.length);
			return null;
		}
		byte[] decrypted = null;
		try {
			decrypted = TccTeaEncryptDecrypt.tccXXTeaDecrypt(crypted, key);
		} catch (Exception e) {
			e.printStackTrace();
			Logger.e(TAG, "decrypt data length " + crypted.length + ", err:" + e.getMessage());
		}
		return decrypted;
	}
	
	/**
	 * 得到TCC加密、解密所需的KEY
	 * @return
	 */
	public static byte[] getKey() {
		return TccTeaEncryptDecrypt.getXXTccTeaEncryptDecryptKey();
	}
	
}
