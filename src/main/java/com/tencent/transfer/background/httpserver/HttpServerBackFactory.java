/*
 * Pairs HttpServerBackMessenger with HttpServerBackServer so the framework creates the foreground
 * messenger and the background request handler together.
 */
package com.tencent.transfer.background.httpserver;

import com.tencent.wscl.wsframework.services.sys.background.BackgroundClient;
import com.tencent.wscl.wsframework.services.sys.background.BackgroundClientFactory;
import com.tencent.wscl.wsframework.services.sys.background.BackgroundServer;

public class HttpServerBackFactory extends BackgroundClientFactory
{

    @Override
    public BackgroundClient createClient()
    {
    	return new HttpServerBackMessenger();
    }

    @Override
    public BackgroundServer createServer()
    {
    	return new HttpServerBackServer();
    }

}
