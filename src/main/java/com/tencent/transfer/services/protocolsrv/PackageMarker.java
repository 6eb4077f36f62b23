/*
 * Empty interface with no methods, usable only as a type tag.
 */
package com.tencent.transfer.services.protocolsrv;

public interface PackageMarker {
}
