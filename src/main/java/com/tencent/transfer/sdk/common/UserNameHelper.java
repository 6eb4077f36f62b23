/*
 * Reads the stored nickname under key k_b_u_n and falls back to the device model, or a fixed
 * default name, when nothing is stored. One method returns the name in CodecUtil-encoded form and
 * the other returns it decoded.
 */
package com.tencent.transfer.sdk.common;

import android.text.TextUtils;

import com.tencent.transfer.tool.SharedSettings;
import com.tencent.wscl.common.CodecUtil;
import com.tencent.wscl.util.DeviceInfo;

import java.io.UnsupportedEncodingException;

/**
 * 操作存储的创建昵称的帮助类
 */
public class UserNameHelper {

	/**
	 * 获取编码后的昵称
	 * 
	 * @return 编码后的昵称
	 */
	public static String getEncodedUserName() {
		String name = SharedSettings
				.getString("k_b_u_n", "");
		// A stored value is returned unchanged because it is kept in encoded form. Only the
		// fallback name is encoded here, from its UTF-8 bytes.
		if (TextUtils.isEmpty(name)) {
			String str = DeviceInfo.getModel();
			if (TextUtils.isEmpty(str)) {
				str = "ExampleCorp";
			}
			try {
				name = CodecUtil.encode(str.getBytes("UTF-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			return name;
		}
		return name;
	}

	/**
	 * 获取存取昵称（解码）
	 */
	public static String getUserName() {
		String name = SharedSettings
				.getString("k_b_u_n", "");
		// With nothing stored, the fallback name is returned as is, since it was never encoded.
		if (TextUtils.isEmpty(name)) {
			String str = DeviceInfo.getModel();
			if (TextUtils.isEmpty(str)) {
				str = "ExampleCorp";
			}
			return str;
		}
		try {
			name = new String(CodecUtil.decode(name), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			name = "";
		}
		return name;
	}
}
