/*
 * Pairs HttpClientBackClient with HttpClientBackServer so the framework can create the foreground
 * client and the background sender together; each call builds a new instance.
 */
package com.tencent.transfer.background.httpclient;

import com.tencent.wscl.wsframework.services.sys.background.BackgroundClient;
import com.tencent.wscl.wsframework.services.sys.background.BackgroundClientFactory;
import com.tencent.wscl.wsframework.services.sys.background.BackgroundServer;

public class HttpClientBackFactory extends BackgroundClientFactory
{

    @Override
    public BackgroundClient createClient()
    {
        return new HttpClientBackClient();
    }

    @Override
    public BackgroundServer createServer()
    {
        return new HttpClientBackServer();
    }

}
