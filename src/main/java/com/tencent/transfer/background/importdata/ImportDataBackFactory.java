/*
 * Gives the framework the matching pair for data import: a new ImportDataBackClient for the
 * foreground and a new ImportDataServer for the background, on every call.
 */
package com.tencent.transfer.background.importdata;

import com.tencent.wscl.wsframework.services.sys.background.BackgroundClient;
import com.tencent.wscl.wsframework.services.sys.background.BackgroundClientFactory;
import com.tencent.wscl.wsframework.services.sys.background.BackgroundServer;

public class ImportDataBackFactory extends BackgroundClientFactory {

    @Override
    public BackgroundClient createClient() {
        return new ImportDataBackClient();
    }

    @Override
    public BackgroundServer createServer() {
        return new ImportDataServer();
    }

}
