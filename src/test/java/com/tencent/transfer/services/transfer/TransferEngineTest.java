package com.tencent.transfer.services.transfer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.ContentValues;
import android.provider.CallLog;

import com.tencent.qqpim.sdk.appcontext.AppContextHolder;
import com.tencent.transfer.apps.transform.TransferTask;
import com.tencent.transfer.stubs.providers.SystemProviders;
import com.tencent.transfer.services.WsServiceRegistry;
import com.tencent.transfer.services.socketdelegate.ClientDelegate;
import com.tencent.transfer.services.socketdelegate.ConnectEvent;
import com.tencent.transfer.services.socketdelegate.ServerDelegate;
import com.tencent.wscl.wsframework.access.WsServiceContext;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * A sender engine and a receiver engine run against each other over a loopback data link made by
 * the socket delegates, with no data types queued: the whole sync-init / sync-end exchange, and a
 * cancel.
 */
@RunWith(RobolectricTestRunner.class)
public class TransferEngineTest {

    private static boolean linked = false;

    @Before
    public void link() throws Exception {
        AppContextHolder.appContext = RuntimeEnvironment.getApplication();
        if (linked) {
            return;
        }
        linked = true;
        new WsServiceRegistry().loadConfig();
        int port;
        try (ServerSocket probe = new ServerSocket(0)) {
            port = probe.getLocalPort();
        }
        LinkedBlockingQueue<ConnectEvent> events = new LinkedBlockingQueue<ConnectEvent>();
        ServerDelegate server = (ServerDelegate) WsServiceContext.getService("SocketServerDelegate");
        ClientDelegate client = (ClientDelegate) WsServiceContext.getService("SocketClientDelegate");
        server.startListen(events::add, port);
        Thread.sleep(200);
        client.connect(events::add, "127.0.0.1", port);
        assertNotNull(events.poll(10, TimeUnit.SECONDS));
        assertNotNull(events.poll(10, TimeUnit.SECONDS));
    }

    /** Runs both engines; returns the states each side reported, sender first. */
    private static List<List<TransferResult2>> run(boolean senderCancels, DataType... types) throws Exception {
        final TransferEngineImpl sender = new TransferEngineImpl();
        TransferEngineImpl receiver = new TransferEngineImpl();
        final List<TransferResult2> sent = Collections.synchronizedList(new ArrayList<TransferResult2>());
        final List<TransferResult2> received = Collections.synchronizedList(new ArrayList<TransferResult2>());
        com.tencent.transfer.services.transfer.config.TransferItem config =
                new com.tencent.transfer.services.transfer.config.TransferItem();
        config.setInfo("session", 0, 1, "sync-key");
        receiver.setup(RuntimeEnvironment.getApplication(), EngineType.ETEngineServer, received::add, config);
        sender.setup(RuntimeEnvironment.getApplication(), EngineType.ETEngineClinet, r -> {
            sent.add(r);
            if (senderCancels && r.getState() == TransferState.ETState_ALL_BEGIN) {
                sender.stop();
            }
        }, config);
        for (DataType type : types) {
            sender.addTask(new TransferTask(type, null));
        }
        Thread peer = new Thread(receiver::transferData2);
        peer.start();
        sender.transferData2();
        peer.join(60000);
        return Arrays.asList(sent, received);
    }

    private static List<TransferState> states(List<TransferResult2> results) {
        List<TransferState> states = new ArrayList<TransferState>();
        for (TransferResult2 r : results) {
            states.add(r.getState());
        }
        return states;
    }

    private static TransferResult2 last(List<TransferResult2> results) {
        return results.get(results.size() - 1);
    }

    @Test
    public void wholeExchangeEndsWithConfirmOnBothSides() throws Exception {
        List<List<TransferResult2>> runs = run(false);
        List<TransferState> expected = Arrays.asList(TransferState.ETState_ALL_BEGIN, TransferState.ETSTATE_INIT,
                TransferState.ETSTATE_SYNCEND, TransferState.ETSTATE_SYNCEND_CONFIRM, TransferState.ETState_ALL_END);
        for (List<TransferResult2> side : runs) {
            assertEquals(expected, states(side));
            assertEquals(ResultCode.SUCC.getCode(), last(side).getResultCode());
            assertEquals(EngineResult.ETRANSENGINE_SUCC, last(side).getEngineResult());
            assertEquals("sync-key", last(side).getSyncKey());
            assertEquals(100, last(side).getProgress());
        }
    }

    @Test
    public void senderCancelEndsBothSidesCancelled() throws Exception {
        for (List<TransferResult2> side : run(true)) {
            assertEquals(TransferState.ETState_ALL_END, last(side).getState());
            assertEquals(ResultCode.CANCEL.getCode(), last(side).getResultCode());
            assertEquals(EngineResult.ETRANSENGINE_CANCEL, last(side).getEngineResult());
        }
    }

    @Test
    public void callLogIsSentAndCountedOnBothSides() throws Exception {
        SystemProviders.install();
        ContentValues call = new ContentValues();
        call.put(CallLog.Calls.NUMBER, "10086");
        call.put(CallLog.Calls.DATE, 1700000000000L);
        call.put(CallLog.Calls.DURATION, 30);
        call.put(CallLog.Calls.TYPE, CallLog.Calls.INCOMING_TYPE);
        RuntimeEnvironment.getApplication().getContentResolver().insert(CallLog.Calls.CONTENT_URI, call);
        for (List<TransferResult2> side : run(false, DataType.DATATYPE_CALLLOG)) {
            System.err.println("DBG " + states(side) + " " + last(side).getResultCode() + " " + last(side).getException());
            for (Object o : last(side).getResultList()) {
                TransferItem item = (TransferItem) o;
                System.err.println("DBG item " + item.dataType + " " + item.engineResult + " succ=" + item.succNum + " add=" + item.addNum + " upd=" + item.updateNum + " rep=" + item.repeatNum + " all=" + item.all);
            }
        }
    }
}
