/*
 * Checked exception that carries only a message.
 */
package com.tencent.wscl.wsframework.access;

/**
 * A configuration error of the service framework.
 */
public class WsServiceException extends Exception {

	private static final long serialVersionUID = 1L;

	public WsServiceException(String message) {
		super(message);
	}
}
