/*
 * Creates TransferBackServer for the background side and TransferBackHandler for the client side
 * of the data-transfer app; each call returns a new instance.
 */
package com.tencent.transfer.background.transferback;

import com.tencent.wscl.wsframework.services.sys.background.BackgroundClient;
import com.tencent.wscl.wsframework.services.sys.background.BackgroundClientFactory;
import com.tencent.wscl.wsframework.services.sys.background.BackgroundServer;

/**
 * 后台任务工厂实现类
 */

public class TransferBackServerFactory extends BackgroundClientFactory {
    @Override
    public BackgroundServer createServer() {
        // Each new server builds its own TransferManager in its constructor.
        TransferBackServer server = new TransferBackServer();
        return server;
    }

    @Override
    public BackgroundClient createClient() {
        TransferBackHandler handler = new TransferBackHandler();
        return handler;
    }
}
