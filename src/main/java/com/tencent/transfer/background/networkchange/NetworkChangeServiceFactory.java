/*
 * Creates the NetworkChangeHandler server and the NetworkChangeService client that make up the
 * network-change background app.
 */
package com.tencent.transfer.background.networkchange;

import com.tencent.wscl.wsframework.services.sys.background.BackgroundClient;
import com.tencent.wscl.wsframework.services.sys.background.BackgroundClientFactory;
import com.tencent.wscl.wsframework.services.sys.background.BackgroundServer;

public class NetworkChangeServiceFactory extends BackgroundClientFactory{

    @Override
    public BackgroundServer createServer() {
        // Each call returns a new handler, whose lastObject starts out null.
        NetworkChangeHandler handler =  new NetworkChangeHandler();
        return handler;
    }

    @Override
    public BackgroundClient createClient(){
        NetworkChangeService service = new NetworkChangeService();
        return service;
    }
}
