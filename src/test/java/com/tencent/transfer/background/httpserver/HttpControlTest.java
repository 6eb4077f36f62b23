/*
 * Runs a ConnectHttpServer and a ConnectHttpClient against each other on a free loopback port and
 * checks each control exchange end to end. The listeners on both sides turn each callback into one
 * text line in the shared events list. await() waits until every expected line is present, so the
 * order of the sender's and receiver's lines within one step is never checked. The steps must stay
 * in sequence, because server state set earlier, such as the receiver count, shapes the later
 * replies.
 */
package com.tencent.transfer.background.httpserver;

import com.tencent.transfer.apps.connect.ConnectHttpClient;
import com.tencent.transfer.apps.connect.ConnectHttpServer;
import com.tencent.transfer.background.BackgroundTestHost;
import com.tencent.transfer.background.httpclient.HttpClientListener;
import com.tencent.transfer.services.httpserver.StartStatus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import protocol.AcceptRequest;
import protocol.AskToSendRequest;
import protocol.AskToSendResponse;
import protocol.CloseApRequest;
import protocol.DeviceRequest;
import protocol.ExitInfo;
import protocol.FileInfo;
import protocol.ReceiverInfoRequest;
import protocol.ReceiverInfoResponse;
import protocol.SendItem;

/**
 * A receiver's control requests (background app 8198) reach a sender's control server (app 8197)
 * over loopback HTTP: each message is packed by one side and unpacked by the other, and each
 * reply comes back to the receiver's listener.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpControlTest {

    /**
     * Written from server and client callback threads and read by the polling loop on the test
     * thread, hence the synchronized wrapper.
     */
    private final List<String> events = Collections.synchronizedList(new ArrayList<String>());

    @Test
    public void receiverTalksToTheSendersControlServer() throws Exception {
        // Binds the background service before the connect server and client are created.
        BackgroundTestHost.start();
        // The OS hands out the port and freePort releases it again; awaiting "started <port>"
        // confirms the server actually bound to it.
        int port = freePort();

        ConnectHttpServer server = new ConnectHttpServer();
        server.setListener(new SenderSide());
        server.setDeviceName("sender");
        server.setIsNeedConfirm(true);
        server.setMaxReceiverNum(true, 1);
        server.beginListen(port, "/");
        await("started " + port);

        ConnectHttpClient client = new ConnectHttpClient();
        client.setListener(new ReceiverSide());
        client.setHttpUrl("http://127.0.0.1:" + port + "/");

        client.sendReceiverInfoRequest("recv", "127.0.0.2", 8088, new FileInfo(true, 77), 1);
        // Both halves of the exchange must show: the sender's listener sees every request field,
        // and the reply to the receiver carries succ true, name "sender", accepted false and
        // connect type 4.
        await("new receiver recv 127.0.0.2 8088 true 77 1", "info true sender false 4");

        // The sender counts its receivers; at the limit the next one is turned away (type 1).
        server.setReceiverNum(1);
        client.sendReceiverInfoRequest("recv2", "127.0.0.3", 8088, new FileInfo(false, 5), 0);
        // The refusal shows on both sides: the sender gets onReceiverInfoConfirmed for recv2, and
        // the reply comes back with accepted true and type 1.
        await("refused receiver recv2 127.0.0.3", "info true sender true 1");

        ArrayList<SendItem> items = new ArrayList<SendItem>();
        items.add(new SendItem(3, 12, "contact", 1));
        items.add(new SendItem(1, 900, "photo", 8));
        client.sendAskToSendRequest("sender", "key1", items);
        // Items print as "count size name dataType" in list order, so the expected text mirrors
        // the two SendItems above; the reply must report needUserConfirm true.
        await("ask sender key1 [3 12 contact 1, 1 900 photo 8]", "ask result true true");

        client.sendReceiverIsAcceptRequest(true, "127.0.0.2", 8124, 0);
        await("accept true 127.0.0.2 8124", "accept result true");

        // This request has no receiver-side callback, so only the sender's line, with progress 2,
        // is awaited.
        client.sendReceiverExitById(2);
        await("option 2");

        client.sendReceiverExitRequest("recv", "127.0.0.2");
        await("exit recv 127.0.0.2", "exit result true");

        client.sendCloseApConnectRequest("bye", "sender");
        await("close bye sender", "close result true sender");

        // With no server at the address the receiver is told the request failed.
        client.setHttpUrl("http://127.0.0.1:" + freePort() + "/");
        client.sendReceiverInfoRequest("recv", "127.0.0.2", 8088, new FileInfo(true, 77), 0);
        // The double space is an empty name: on failure the listener still gets a response, with
        // an empty name, accepted false and type 0.
        await("info false  false 0");
        server.stopListen();
    }

    /**
     * Binding to port 0 makes the OS pick an unused port, and try-with-resources closes the probe
     * so the port is free again for the caller.
     */
    private static int freePort() throws Exception {
        try (ServerSocket probe = new ServerSocket(0)) {
            return probe.getLocalPort();
        }
    }

    /**
     * Every expected line must be present at the same time. The description is built before
     * waiting starts, so on timeout it shows the events recorded when the wait began, not the
     * latest ones.
     */
    private void await(String... expected) throws Exception {
        BackgroundTestHost.await(() -> events.containsAll(Arrays.asList(expected)),
                Arrays.toString(expected) + " in " + events);
    }

    /**
     * Each sender-side callback becomes one line that the test matches exactly, so changing a
     * format here means changing the matching await strings.
     */
    private class SenderSide implements HttpServerBackListener {
        @Override public void onStartServerResult(boolean succ, int port, StartStatus status) {
            events.add(succ ? "started " + port : "start failed " + status);
        }
        @Override public void onReceiverInfoRequest(ReceiverInfoRequest r) {
            events.add("new receiver " + r.devName + " " + r.ip + " " + r.port + " " + r.phoneInfo.hasSdcard
                    + " " + r.phoneInfo.availableSpace + " " + r.versionCode);
        }
        @Override public void onReceiverInfoConfirmed(ReceiverInfoRequest r) { events.add("refused receiver " + r.devName + " " + r.ip); }
        @Override public void onAskToSendRequest(AskToSendRequest r) {
            List<String> items = new ArrayList<String>();
            for (SendItem i : r.items) {
                items.add(i.count + " " + i.size + " " + i.name + " " + i.dataType);
            }
            events.add("ask " + r.senderName + " " + r.transferKey + " " + items);
        }
        @Override public void onAcceptRequest(AcceptRequest r) { events.add("accept " + r.accepted + " " + r.ip + " " + r.port); }
        @Override public void onReceiverRequest(DeviceRequest r) { events.add("option " + r.progress); }
        @Override public void onExitRequest(ExitInfo r) { events.add("exit " + r.devName + " " + r.ip); }
        @Override public void onCloseRequest(CloseApRequest r) { events.add("close " + r.message + " " + r.senderId); }
    }

    /**
     * Receiver-side results; the close line uses the returned ExitInfo's devName, which the test
     * expects to be the name given to setDeviceName.
     */
    private class ReceiverSide implements HttpClientListener {
        @Override public void onReceiverInfo(boolean succ, ReceiverInfoResponse r) {
            events.add("info " + succ + " " + r.name + " " + r.accepted + " " + r.connectType);
        }
        @Override public void onAskToSendResult(boolean succ, AskToSendResponse r) { events.add("ask result " + succ + " " + r.needUserConfirm); }
        @Override public void onAcceptResult(boolean succ) { events.add("accept result " + succ); }
        @Override public void onExit(boolean succ) { events.add("exit result " + succ); }
        @Override public void onCloseResult(boolean succ, ExitInfo r) { events.add("close result " + succ + " " + r.devName); }
    }
}
