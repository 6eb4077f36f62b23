/*
 * Contract for starting, stopping and binding to the background service, and for getting the
 * client object for an app id.
 */
package com.tencent.wscl.wsframework.services.sys.background;

import android.content.Context;

public interface BackgroundManager {
    public void start(Context context);
    public void stop();

    boolean bind(Context contxt, ConnectionCallback callback);

    BackgroundClient getBackgroundApp(int id);
	
}
