/*
 * Pairs the two halves of the server connection service. createClient returns the UI-side
 * ConnectServerBackClient and createServer returns the background ConnectBackServer, which
 * exchange arg1-coded Messages.
 */
package com.tencent.transfer.background.connect.server;

import com.tencent.wscl.wsframework.services.sys.background.BackgroundClient;
import com.tencent.wscl.wsframework.services.sys.background.BackgroundClientFactory;
import com.tencent.wscl.wsframework.services.sys.background.BackgroundServer;

/**
 * 数据传输的Server端，背景服务实现的工厂类
 */
public class ConnectServerBackFactory extends BackgroundClientFactory {
    @Override
    public BackgroundClient createClient() {
        return new ConnectServerBackClient();
    }

    @Override
    public BackgroundServer createServer() {
        return new ConnectBackServer();
    }
}
