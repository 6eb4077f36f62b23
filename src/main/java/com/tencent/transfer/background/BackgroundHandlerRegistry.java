/*
 * Registers background-service factories under integer ids through the inherited register method,
 * then hooks up the network-change receiver. registerHandlers needs an Android Context: the
 * matching factory is built with it, and the receiver registration uses it. Each id pairs with one
 * factory. Every factory, through createClient and createServer, yields a UI-side client and a
 * background server that exchange Messages.
 */
package com.tencent.transfer.background;

import android.content.Context;

import com.tencent.transfer.background.httpclient.HttpClientBackFactory;
import com.tencent.transfer.background.httpserver.HttpServerBackFactory;
import com.tencent.transfer.background.importdata.ImportDataBackFactory;
import com.tencent.transfer.background.matching.MatchingBackFactory;
import com.tencent.transfer.background.networkchange.NetworkChangeBroadcastReceiver;
import com.tencent.transfer.background.networkchange.NetworkChangeServiceFactory;
import com.tencent.transfer.background.softwaredownload.SoftwareDownloadServiceFactory;
import com.tencent.transfer.background.transferback.TransferBackServerFactory;
import com.tencent.transfer.background.connect.client.ConnectClientBackFactory;
import com.tencent.transfer.background.connect.server.ConnectServerBackFactory;
import com.tencent.wscl.wsframework.services.sys.background.BackgroundClientRegistry;

public class BackgroundHandlerRegistry extends BackgroundClientRegistry {
    /**
     * The ids run from 8192 (0x2000) to 8208 (0x2010). 8199 and 8201 through 8207 are not assigned
     * here.
     */
    public void registerHandlers(Context context) {

        // Only the matching factory takes the context; the other factories are built with no
        // arguments.
        register(8192, new MatchingBackFactory(context));
        register(8193, new ConnectClientBackFactory());
        register(8194, new ConnectServerBackFactory());
        register(8195, new TransferBackServerFactory());
        register(8196, new ImportDataBackFactory());
        register(8197, new HttpServerBackFactory());
        register(8198, new HttpClientBackFactory());
        register(8200, new NetworkChangeServiceFactory());
        // The network changes that app 8200 relays come from this receiver.
        NetworkChangeBroadcastReceiver.register(context);
        register(8208, new SoftwareDownloadServiceFactory());
    }
}
