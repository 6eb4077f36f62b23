/*
 * Renders a Throwable as its toString line followed by one line per stack frame, each ended by
 * "\n". Null input or a null frame array gives null, and null frames are skipped.
 */
package com.tencent.wscl.util;

public class ThrowableUtil {

	
	public static String getStackTraceString(Throwable tr) {
		if (tr == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		sb.append(tr.toString() +"\n");
			StackTraceElement[] elementArray = tr.getStackTrace();
			if(	null == elementArray){
				return null;
			}
				for (StackTraceElement element : elementArray) {
					if(null !=element){						
						sb.append(element.toString() + "\n");					
					}
				}
		return sb.toString();
	}
}
