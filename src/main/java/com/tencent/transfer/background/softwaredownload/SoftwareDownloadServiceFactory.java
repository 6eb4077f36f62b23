/*
 * Creates the SoftwareDownloadHandler server and the SoftwareDownloadService client for the
 * software-download background app, a new instance on each call.
 */
package com.tencent.transfer.background.softwaredownload;

import com.tencent.wscl.wsframework.services.sys.background.BackgroundClient;
import com.tencent.wscl.wsframework.services.sys.background.BackgroundClientFactory;
import com.tencent.wscl.wsframework.services.sys.background.BackgroundServer;

public class SoftwareDownloadServiceFactory extends BackgroundClientFactory{

    @Override
    public BackgroundServer createServer() {
        // The new handler has no TaskQueue until its first message arrives, and appExited starts
        // out false.
        SoftwareDownloadHandler handler =  new SoftwareDownloadHandler();
        return handler;
    }

    @Override
    public BackgroundClient createClient(){
        SoftwareDownloadService service = new SoftwareDownloadService();
        return service;
    }
}
