/*
 * Turns a null string into "" and returns any other string unchanged, so callers can concatenate
 * or compare without null checks.
 */
package com.tencent.wscl.util;

/**
 * string工具类
 * 
 */
public class StringUtil {
  final static private String TAG = StringUtil.class.getSimpleName();

  /**
   * 使用""替代null字符串
   * 
   * @param string
   * @return
   */
  public static String nullToEmpty(String string) {
    return (string == null) ? "" : string;
  }
}
