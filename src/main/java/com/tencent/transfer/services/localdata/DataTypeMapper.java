/*
 * Maps data type codes 0 to 5 onto the codes passed to VCardBase.getVCard; both 0 and 1 map to 0.
 */
package com.tencent.transfer.services.localdata;

public class DataTypeMapper {
	public static int mapDataType(int dataType) {
		// Codes the switch doesn't match, such as 6 or -1, keep this default of 0.
		int destType = 0;
		switch (dataType) {
			case 0 :
			case 1 :
				destType = 0;
				break;
			case 2 :
				destType = 2;
				break;
			case 3 :
				destType = 4;
				break;
			case 4 :
				destType = 5;
				break;
			case 5 :
				destType = 6;
				break;
		}
		return destType;
	}
}
