/*
 * Holds four distinct int codes, 1 through 4, for reasons a client connection is refused.
 */
package com.tencent.transfer.sdk.access;

public class ClientRejectConnectType {

	public static final int _MAX_RECEIVER_LIMIT = 1;

	public static final int _TRANSFERING = 2;

	public static final int _VERSION_TOO_LOW = 3;
	
	public static final int _OTHER = 4;
}
