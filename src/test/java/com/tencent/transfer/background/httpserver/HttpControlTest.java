package com.tencent.transfer.background.httpserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.tencent.qqpim.sdk.appcontext.AppContextHolder;
import com.tencent.transfer.apps.connect.ConnectHttpClient;
import com.tencent.transfer.apps.connect.ConnectHttpServer;
import com.tencent.transfer.background.BackgroundHandlerRegistry;
import com.tencent.transfer.background.httpclient.HttpClientListener;
import com.tencent.transfer.services.WsServiceRegistry;
import com.tencent.transfer.services.httpserver.StartStatus;
import com.tencent.wscl.wsframework.access.WsServiceContext;
import com.tencent.wscl.wsframework.services.sys.background.BackgroundManager;
import com.tencent.wscl.wsframework.services.sys.background.WsBackgroundService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import protocol.AcceptRequest;
import protocol.AskToSendRequest;
import protocol.AskToSendResponse;
import protocol.CloseApRequest;
import protocol.DeviceRequest;
import protocol.ExitInfo;
import protocol.ReceiverInfoRequest;
import protocol.ReceiverInfoResponse;

@RunWith(RobolectricTestRunner.class)
public class HttpControlTest {

    final List<Object> events = new ArrayList<Object>();

    @Test
    public void spike() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContextHolder.appContext = app;
        new WsServiceRegistry().loadConfig();
        new BackgroundHandlerRegistry().registerHandlers(app);
        WsBackgroundService svc = Robolectric.buildService(WsBackgroundService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, WsBackgroundService.class), svc.onBind(new Intent()));
        BackgroundManager bm = (BackgroundManager) WsServiceContext.getService("WsBackground");
        bm.start(app);
        bm.bind(app, new com.tencent.wscl.wsframework.services.sys.background.ConnectionCallback() { public void onConnectionChanged(boolean c) { events.add("bound " + c); } });
        idle(200);

        int port;
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        ConnectHttpServer server = new ConnectHttpServer();
        server.setListener(new HttpServerBackListener() {
            public void onReceiverInfoConfirmed(ReceiverInfoRequest d) { events.add("confirmed " + d.devName); }
            public void onReceiverInfoRequest(ReceiverInfoRequest d) { events.add("request " + d.devName + " " + d.ip + " " + d.port + " " + d.phoneInfo.availableSpace); }
            public void onExitRequest(ExitInfo d) { events.add("exit " + d.devName); }
            public void onAcceptRequest(AcceptRequest d) { events.add("accept " + d.ip); }
            public void onAskToSendRequest(AskToSendRequest d) { events.add("ask " + d.senderName); }
            public void onCloseRequest(CloseApRequest d) { events.add("close " + d.message); }
            public void onStartServerResult(boolean succ, int p, StartStatus st) { events.add("start " + succ); }
            public void onReceiverRequest(DeviceRequest r) { events.add("option " + r.progress); }
        });
        server.setDeviceName("sender");
        server.beginListen(port, "/");
        idle(200);
        System.out.println("EVENTS " + events);

        ConnectHttpClient client = new ConnectHttpClient();
        client.setListener(new HttpClientListener() {
            public void onReceiverInfo(boolean succ, ReceiverInfoResponse info) { events.add("info " + succ + " " + info.name + " " + info.accepted); }
            public void onExit(boolean succ) { events.add("exitres " + succ); }
            public void onAcceptResult(boolean succ) { events.add("acceptres " + succ); }
            public void onAskToSendResult(boolean succ, AskToSendResponse info) { events.add("askres " + succ); }
            public void onCloseResult(boolean succ, ExitInfo info) { events.add("closeres " + succ); }
        });
        client.setHttpUrl("http://127.0.0.1:" + port + "/");
        client.sendReceiverInfoRequest("recv", "127.0.0.2", 8088, new protocol.FileInfo(true, 77), 0);
        idle(2000);
        System.out.println("EVENTS " + events);
        server.stopListen();
        idle(100);
    }

    private void idle(long ms) throws Exception {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
