/*
 * Receives the outcome of an asynchronous request, called from InteractHandler.
 */
package com.tencent.transfer.apps.serverinteract;

public interface InteractCallback {
    void onSuccess(Object result);

    void onFail();

    void onParamError();
}
