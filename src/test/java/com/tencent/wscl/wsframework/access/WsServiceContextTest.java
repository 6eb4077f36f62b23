/*
 * Loads the service registry twice, then looks up every name in SERVICES. Each name must resolve
 * to an instance of the type its callers cast it to, and two lookups must return the very same
 * object. An unknown name must give null.
 */
package com.tencent.wscl.wsframework.access;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.tencent.qqpim.sdk.appcontext.AppContextHolder;
import com.tencent.transfer.services.WsServiceRegistry;
import com.tencent.transfer.services.configsrv.SettingsStore;
import com.tencent.transfer.services.httpserver.ServiceProvider;
import com.tencent.transfer.services.matchingsrv.MatchingService;
import com.tencent.transfer.services.protocolsrv.ProtocolService;
import com.tencent.transfer.services.socketdelegate.ClientDelegate;
import com.tencent.transfer.services.socketdelegate.ServerDelegate;
import com.tencent.transfer.services.softuseinfo.SoftUseInfoScheduler;
import com.tencent.transfer.services.transfer.TransferEngine;
import com.tencent.wscl.wsframework.services.sys.background.BackgroundManager;
import com.tencent.wscl.wsframework.services.sys.backgroundservice.BgServiceClient;
import com.tencent.wscl.wsframework.services.sys.eventcenter.EventCenterService;
import com.tencent.wscl.wsframework.services.sys.http.HttpService;
import com.tencent.wscl.wsframework.services.sys.socketclient.SocketClient;
import com.tencent.wscl.wsframework.services.sys.socketserver.SocketServerCenter;
import com.tencent.wscl.wsframework.services.sys.task.TaskScheduler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WsServiceContextTest {

    /** Every name the tree looks up, with the type its callers cast it to. */
    private static final Object[][] SERVICES = {
        {"WsBackground", BackgroundManager.class},
        {"WsBackgroundService", BgServiceClient.class},
        {"WsHTTP", HttpService.class},
        {"WsEventCenter", EventCenterService.class},
        {"WsScheduleTask", TaskScheduler.class},
        {"WsSocketClient", SocketClient.class},
        {"WsSocketServerCenter", SocketServerCenter.class},
        {"SocketClientDelegate", ClientDelegate.class},
        {"SocketServerDelegate", ServerDelegate.class},
        {"WsMatchingManager", MatchingService.class},
        {"WsTransferEngine", TransferEngine.class},
        {"WsProtocolService", ProtocolService.class},
        {"WsHttpService", ServiceProvider.class},
        {"WsConfigManager", SettingsStore.class},
        {"WsSoftUseInfoUploadService", SoftUseInfoScheduler.class},
    };

    @Test
    public void everyNameResolvesAfterLoadConfig() {
        AppContextHolder.appContext = RuntimeEnvironment.getApplication();
        // Registers the names listed in SERVICES with WsServiceContext.
        new WsServiceRegistry().loadConfig();
        // a second start-up (initForSdk again) keeps the same services
        new WsServiceRegistry().loadConfig();

        // Each row is a name and a Class, cast out of the Object[][] table.
        for (Object[] entry : SERVICES) {
            String name = (String) entry[0];
            Object service = WsServiceContext.getService(name);
            // The failure message names the lookup and what it returned, for example null for a
            // name that was never registered.
            assertTrue(name + " -> " + service, ((Class<?>) entry[1]).isInstance(service));
            // Looking a name up twice returns the identical object.
            assertSame(name, service, WsServiceContext.getService(name));
        }
        // An unregistered name gives null instead of throwing.
        assertNull(WsServiceContext.getService("NoSuchService"));
    }
}
