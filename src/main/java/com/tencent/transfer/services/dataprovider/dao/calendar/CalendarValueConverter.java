/*
 * Converts between the provider's values and the text forms used for transfer: status names, TZID
 * strings, minutes with an M suffix and reminder method names. Each parse method has a matching
 * format method.
 */
package com.tencent.transfer.services.dataprovider.dao.calendar;

/**
 * 日程字段值转换
 */
public class CalendarValueConverter {


	/**
	 * 解析状态
	 * TENTATIVE-->0
	 * CONFIRMED-->1
	 * CONCELLED-->2
	 * @param str
	 * @return 1、0、2
	 */
	public static int parseStatus( String str ){
		
		// Unknown names give 0, the same value as TENTATIVE.
		if( str.equals("TENTATIVE") ){
			return 0;
		} else if( str.equals("CONFIRMED") ){ 
			return 1; 
		} else if( str.equals("CONCELLED") ) {
			return 2;
		} else {
			return 0;
		}
	}
	
	/**
	 * 格式化状态
	 * 0-->TENTATIVE
	 * 1-->CONFIRMED
	 * 2-->CONCELLED
	 * 其他-->CONFIRMED
	 */
	public static String formatStatus( int status ){
		
		String ret = null;
		switch (status) {
		case 0:
			
			ret = "TENTATIVE";
			
			break;
		case 1:
			
			ret = "CONFIRMED";
			
			break;
			
		case 2:
			
			ret = "CONCELLED";
			
			break;

		default:

			ret = "CONFIRMED";

			break;
		}
		return ret;
	}

	/**
	 * 解析TZID
	 * 取等号之后（有分号时到分号为止）的部分，不含TZID时原样返回
	 */
	public static String parseTzid( String str ){
		
		// E.g. "TZID=Europe/London" gives "Europe/London"; when there is a semicolon, the text
		// between the first = and the first ; is taken.
		if( str.contains("TZID") ){
			
			if( str.contains(";") ){
				
				return str.substring(str.indexOf("=") + 1, 
						str.indexOf(";"));
			} else {
				return str.substring( str.indexOf("=") + 1 );
			}
		} else {
			return str;
		}
	}

	/**
	 * 格式化TZID
	 */
	public static String formatTzid( String str ){
		return "TZID=" + str;
	}
	
	/**
	 * 解析提醒分钟数
	 */
	public static String parseMinutes( String str ){
		
		// Cuts at the first M, so "15M" gives "15"; text without an M is returned unchanged.
		if( str.contains("M") ){
			
			return str.substring( 0, str.indexOf( "M")); 
		} else {
			return str;
		}
	}
	
	/**
	 * 格式化提醒分钟数
	 */
	public static String formatMinutes( int minutes ){
		
		return minutes + "M"; 
	}

	/**
	 * 解析提醒方式
	 */
	public static String parseMethod( String method ){
		
		// ALERT and any unknown name map to 1; all results are decimal strings.
		if( method.equals("NONE") ){
			return String.valueOf( 0 );
		} else if( method.equals("EMAIL") ){
			return String.valueOf( 2 );
		} else if( method.equals("SMS") ){
			return String.valueOf( 3 );
		} else if( method.equals("AUDIO") ){
			return String.valueOf( 4 );
		} else {
			return String.valueOf( 1 );
		}
	}
	
	/**
	 * 格式化提醒方式
	 */
	public static String formatMethod( int method ){
		
		String ret = null;
		switch (method) {
		case 0:
			
			ret = "NONE";
			
			break;
		case 1:
			
			ret = "ALERT";
			
			break;
			
		case 2:
			
			ret = "EMAIL";
			
			break;
			
		case 3:
			
			ret = "SMS";
			
			break;
			
		case 4:
			
			ret = "AUDIO";
			
			break;

        // Unknown codes format as AUDIO, so they parse back as 4 rather than their own value.
        default:

            ret = "AUDIO";

            break;
		}
		
		return ret;
	}
}
