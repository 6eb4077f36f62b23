package com.tencent.transfer.apps.reconnect;

/**
 * 用户测试是否连接成功的回调
 */
interface ConnectionCallback {
}
