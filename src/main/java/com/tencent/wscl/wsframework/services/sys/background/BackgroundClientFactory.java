/*
 * Abstract factory that makes the paired server and client objects for one background app.
 */
package com.tencent.wscl.wsframework.services.sys.background;

public abstract class BackgroundClientFactory {

    public abstract BackgroundServer createServer();

    public abstract BackgroundClient createClient();
}
