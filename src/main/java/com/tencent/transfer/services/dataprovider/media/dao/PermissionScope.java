/*
 * Four permission scope constants with no data or behavior.
 */
package com.tencent.transfer.services.dataprovider.media.dao;

enum PermissionScope {
    NO_PERMS,
    DANGEROUS_ONLY,
    NORMAL_ONLY,
    BOTH;

    // 受权范围
}
