/*
 * Pairs the two halves of the client connection service. createClient returns the UI-side
 * ConnectClientBackClient and createServer returns the background ConnectClientBackServer, which
 * talk through arg1-coded Messages.
 */
package com.tencent.transfer.background.connect.client;

import com.tencent.wscl.wsframework.services.sys.background.BackgroundClient;
import com.tencent.wscl.wsframework.services.sys.background.BackgroundClientFactory;
import com.tencent.wscl.wsframework.services.sys.background.BackgroundServer;

/**
 * 数据传输的Client端，背景服务实现的工厂类
 */
public class ConnectClientBackFactory extends BackgroundClientFactory {
    @Override
    public BackgroundClient createClient() {
        return new ConnectClientBackClient();
    }

    @Override
    public BackgroundServer createServer() {
        return new ConnectClientBackServer();
    }
}
