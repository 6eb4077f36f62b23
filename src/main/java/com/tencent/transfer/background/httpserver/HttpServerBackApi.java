/*
 * Lists the commands the app sends to the background HTTP server. They set the device name and the
 * confirmation rules, and they init, start and stop the server.
 */
package com.tencent.transfer.background.httpserver;

public interface HttpServerBackApi {

	void setDeviceName(String deviceName);

	void setNeedUserConfirm(boolean isNeedUserComfirm);

	void setLimit(boolean needCountCheck, int requiredCount);

	void setCurrentCount(int currentCount);

	void setListener(HttpServerBackListener listener);

	void setNeedConfirm(boolean needConfirm, boolean currentState);

	void initServer(int port, String pwd);

	void startServer();

	void stopServer();
}
