/*
 * The three categories a built or parsed packet is labelled with.
 */
package com.tencent.transfer.services.protocolsrv;

public enum PackageType {
    TYPE_PACKAGE_DATA, TYPE_PACKAGE_COMMAND, TYPE_PACKAGE_PROCEDURE
}
