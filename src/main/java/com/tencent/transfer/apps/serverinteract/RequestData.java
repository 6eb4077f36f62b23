/*
 * Marker for request inputs; each encodeRequest casts it to the type it expects.
 */
package com.tencent.transfer.apps.serverinteract;

public interface RequestData {

}
