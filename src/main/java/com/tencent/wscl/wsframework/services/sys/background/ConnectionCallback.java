/*
 * Callback that BackgroundManagerImpl calls with true once the service connection is usable.
 */
package com.tencent.wscl.wsframework.services.sys.background;

public interface ConnectionCallback{
    void onConnectionChanged(boolean connected);
}
