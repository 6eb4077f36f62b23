/*
 * Runs two TransferEngineImpl instances in one Robolectric process: a server-type receiver on its
 * own thread and a client-type sender on the test thread. They talk over a socket pair that link()
 * opens once through the registered delegates. runWith gives both engines one config, queues the
 * data types on the sender, waits for the receiver's INIT report, then lets the sender run and
 * collects every TransferResult2 each side reports. The tests compare each side's state sequence
 * and final result for a full call-log exchange, a stop called from the sender's own callback, and
 * a receiver socket closed between two data types.
 */
package com.tencent.transfer.services.transfer;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.net.Uri;
import android.provider.CallLog;

import com.tencent.qqpim.sdk.appcontext.AppContextHolder;
import com.tencent.transfer.apps.transform.TransferTask;
import com.tencent.transfer.services.WsServiceRegistry;
import com.tencent.transfer.services.socketdelegate.ClientDelegate;
import com.tencent.transfer.services.socketdelegate.ConnectEvent;
import com.tencent.transfer.services.socketdelegate.ConnectEventType;
import com.tencent.transfer.services.socketdelegate.ServerDelegate;
import com.tencent.transfer.services.transfer.command.Command;
import com.tencent.transfer.stubs.providers.SystemProviders;
import com.tencent.wscl.wsframework.access.WsServiceContext;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BiConsumer;

/**
 * A sender engine and a receiver engine run against each other over a loopback data link made by
 * the socket delegates: a whole exchange with one data type, and a cancel during the data.
 */
@RunWith(RobolectricTestRunner.class)
public class TransferEngineTest {

    /**
     * Set on the first run of link(), so later tests skip the socket setup and reuse the delegates
     * that are already connected.
     */
    private static boolean linked = false;

    @Before
    public void link() throws Exception {
        // Set before the guard so that every test, including those that reuse the link, has the
        // application context in place.
        AppContextHolder.appContext = RuntimeEnvironment.getApplication();
        if (linked) {
            return;
        }
        linked = true;
        // Registers the services, so the WsServiceContext lookups below return the socket
        // delegates.
        new WsServiceRegistry().loadConfig();
        int port;
        // Binding port 0 lets the OS pick a free port; the probe is closed again so the server
        // delegate can listen on that port.
        try (ServerSocket probe = new ServerSocket(0)) {
            port = probe.getLocalPort();
        }
        // Each delegate reports its events to its own queue, so the server's accept and the
        // client's connect can be awaited separately.
        LinkedBlockingQueue<ConnectEvent> accepted = new LinkedBlockingQueue<ConnectEvent>();
        LinkedBlockingQueue<ConnectEvent> connected = new LinkedBlockingQueue<ConnectEvent>();
        ServerDelegate server = (ServerDelegate) WsServiceContext.getService("SocketServerDelegate");
        ClientDelegate client = (ClientDelegate) WsServiceContext.getService("SocketClientDelegate");
        server.startListen(accepted::add, port);
        ConnectEvent event = null;
        // the listener starts on its own thread: dial until it answers
        for (int i = 0; i < 50 && (event == null || event.type != ConnectEventType.EDele_Conn_Succ); i++) {
            // Up to 50 tries, 100 ms apart, each waiting up to 10 s for an event; each try's event
            // replaces the previous one, so only the last one is checked.
            Thread.sleep(100);
            client.connect(connected::add, "127.0.0.1", port);
            event = connected.poll(10, TimeUnit.SECONDS);
        }
        // Both ends must agree: the client reported success and the server reported an accept.
        assertEquals(ConnectEventType.EDele_Conn_Succ, event.type);
        assertEquals(ConnectEventType.EDele_Accept_Succ, accepted.poll(10, TimeUnit.SECONDS).type);
    }

    /** Runs both engines; the sender stops itself when it reports cancelAt. Sender's results first. */
    private static List<List<TransferResult2>> run(TransferState cancelAt, DataType... types) throws Exception {
        return runWith((sender, r) -> {
            if (r.getState() == cancelAt) {
                sender.stop();
            }
        }, types);
    }

    /** Runs both engines; the hook sees each of the sender's results on the sender's thread. */
    private static List<List<TransferResult2>> runWith(BiConsumer<TransferEngineImpl, TransferResult2> onSent,
            DataType... types) throws Exception {
        // Final because the sender's lambda below passes it to onSent.
        final TransferEngineImpl sender = new TransferEngineImpl();
        TransferEngineImpl receiver = new TransferEngineImpl();
        // Synchronized because the receiver's callback adds from the peer thread and the sender's
        // adds from the test thread; both lists are returned after peer.join.
        final List<TransferResult2> sent = Collections.synchronizedList(new ArrayList<TransferResult2>());
        final List<TransferResult2> received = Collections.synchronizedList(new ArrayList<TransferResult2>());
        com.tencent.transfer.services.transfer.config.TransferItem config =
                new com.tencent.transfer.services.transfer.config.TransferItem();
        // Both engines share this config; the sync key set here is the one each side's final
        // result reports.
        config.setInfo("session", 0, 1, "sync-key");
        final CountDownLatch receiverUp = new CountDownLatch(1);
        // receiverUp opens when the receiver reports ETSTATE_INIT, the point after which the
        // sender may start.
        receiver.setup(RuntimeEnvironment.getApplication(), EngineType.ETEngineServer, r -> {
            received.add(r);
            if (r.getState() == TransferState.ETSTATE_INIT) {
                receiverUp.countDown();
            }
        }, config);
        // Each result is recorded before the hook sees it, so a state that triggers stop() is
        // still in the sent list.
        sender.setup(RuntimeEnvironment.getApplication(), EngineType.ETEngineClinet, r -> {
            sent.add(r);
            onSent.accept(sender, r);
        }, config);
        // Each requested type becomes one TransferTask on the sender; the receiver is given none.
        for (DataType type : types) {
            sender.addTask(new TransferTask(type, null));
        }
        // The receiver needs its own thread because the sender's transferData runs on this one,
        // and both must be active at once.
        Thread peer = new Thread(receiver::transferData);
        peer.start();
        // Both engines share this process's protocol service: the receiver sets it up first, so
        // that the sender's settings are in force as they are on a phone of its own.
        receiverUp.await(10, TimeUnit.SECONDS);
        sender.transferData();
        // Waits up to 60 s for the receiver; the returned list holds the sender's results first
        // and the receiver's second.
        peer.join(60000);
        return Arrays.asList(sent, received);
    }

    /**
     * Turns a side's results into their states, so a whole sequence can be checked with one
     * assertEquals.
     */
    private static List<TransferState> states(List<TransferResult2> results) {
        List<TransferState> states = new ArrayList<TransferState>();
        for (TransferResult2 r : results) {
            states.add(r.getState());
        }
        return states;
    }

    /**
     * Returns the final report of a side; an empty list makes get(-1) throw.
     */
    private static TransferResult2 last(List<TransferResult2> results) {
        return results.get(results.size() - 1);
    }

    /**
     * Installs the provider stubs and inserts one incoming 30-second call, the one record the
     * call-log tests move.
     */
    private static void seedOneCall() {
        SystemProviders.install();
        ContentValues call = new ContentValues();
        call.put(CallLog.Calls.NUMBER, "10086");
        call.put(CallLog.Calls.DATE, 1700000000000L);
        call.put(CallLog.Calls.DURATION, 30);
        call.put(CallLog.Calls.TYPE, CallLog.Calls.INCOMING_TYPE);
        RuntimeEnvironment.getApplication().getContentResolver().insert(CallLog.Calls.CONTENT_URI, call);
    }

    @Test
    public void callLogGoesThroughTheWholeExchange() throws Exception {
        seedOneCall();
        List<List<TransferResult2>> sides = run(null, DataType.DATATYPE_CALLLOG);
        // Both the sender and the receiver must report these nine states, in this order.
        List<TransferState> expected = Arrays.asList(TransferState.ETState_ALL_BEGIN, TransferState.ETSTATE_INIT,
                TransferState.ETSTATE_INIT_END, TransferState.ETSTATE_DATA_BEGIN, TransferState.ETSTATE_DATA_TRANSFERING,
                TransferState.ETSTATE_DATA_END, TransferState.ETSTATE_SYNCEND, TransferState.ETSTATE_SYNCEND_CONFIRM,
                TransferState.ETState_ALL_END);
        for (List<TransferResult2> side : sides) {
            assertEquals(expected, states(side));
            TransferResult2 end = last(side);
            assertEquals(ResultCode.SUCC.getCode(), end.getResultCode());
            assertEquals(EngineResult.ETRANSENGINE_SUCC, end.getEngineResult());
            assertEquals("sync-key", end.getSyncKey());
            // Progress ends at 100, and there is one result item for the single data type.
            assertEquals(100, end.getProgress());
            assertEquals(1, end.getResultList().size());
            TransferItem item = (TransferItem) end.getResultList().get(0);
            assertEquals(DataType.DATATYPE_CALLLOG, item.dataType);
            assertEquals(1, item.succNum);
        }
        // the sender counts what the receiver added; the receiver counts its received record apart
        assertEquals(1, ((TransferItem) last(sides.get(0)).getResultList().get(0)).addNum);
        assertEquals(1, ((TransferItem) last(sides.get(1)).getResultList().get(0)).repeatNum);
    }

    @Test
    public void senderCancelEndsBothSidesCancelled() throws Exception {
        seedOneCall();
        // stop() is called when the sender reports DATA_BEGIN, so the cancel comes after the init
        // phase and during the call-log data.
        List<List<TransferResult2>> sides = run(TransferState.ETSTATE_DATA_BEGIN, DataType.DATATYPE_CALLLOG);
        for (List<TransferResult2> side : sides) {
            // Both sides still reach ALL_END, and they carry the cancel codes rather than success.
            assertEquals(TransferState.ETState_ALL_END, last(side).getState());
            assertEquals(ResultCode.CANCEL.getCode(), last(side).getResultCode());
            assertEquals(EngineResult.ETRANSENGINE_CANCEL, last(side).getEngineResult());
        }
        // the sender names the data command it was running
        assertEquals(Command.CMD_DATA_CALLLOG.getCode(), last(sides.get(0)).getSubCode());
    }

    /**
     * The data link drops under both engines between two data types; they reconnect, the
     * sender resends what the dead link swallowed and both end at ALL_END with every record. Both
     * engines share this process's ProtocolService and with it the last sequence number received,
     * which CSRECONNECT/SCRECONNECT exchange: the drop comes where that shared number is right for
     * both sides (the first type acknowledged, nothing of the receiver's in flight).
     */
    @Test
    public void droppedLinkIsReconnectedAndTheTransferGoesOn() throws Exception {
        // Seeds 200 SMS and 200 calls, each with its own number and a date 60000 ms after the
        // previous one; for example, i = 0 gives numbers ending in 1000 and i = 199 numbers ending
        // in 1199.
        SystemProviders.install();
        for (int i = 0; i < 200; i++) {
            ContentValues sms = new ContentValues();
            sms.put("address", "1380000" + (1000 + i));
            sms.put("body", "message " + i);
            sms.put("date", 1700000000000L + i * 60000L);
            sms.put("type", 1);
            RuntimeEnvironment.getApplication().getContentResolver().insert(Uri.parse("content://sms"), sms);
            ContentValues call = new ContentValues();
            call.put(CallLog.Calls.NUMBER, "1390000" + (1000 + i));
            call.put(CallLog.Calls.DATE, 1700000000000L + i * 60000L);
            call.put(CallLog.Calls.TYPE, CallLog.Calls.OUTGOING_TYPE);
            RuntimeEnvironment.getApplication().getContentResolver().insert(CallLog.Calls.CONTENT_URI, call);
        }
        // Records each socket close, so the test can check that the hook fired exactly once.
        final List<DataType> dropped = new ArrayList<DataType>();
        List<List<TransferResult2>> sides = runWith((sender, r) -> {
            // Fires only at the call log's DATA_BEGIN, which the sender reaches after the SMS type
            // (see the begun check below), so the drop comes between the two types.
            if (r.getState() == TransferState.ETSTATE_DATA_BEGIN && r.getDataType() == DataType.DATATYPE_CALLLOG) {
                // what a Wi-Fi hiccup does: the receiver's end of the data socket closes under it
                Object server = WsServiceContext.getService("SocketServerDelegate");
                // Reaches the server delegate's connection through reflection and closes its
                // socket, the receiver's end; the sender's end is not touched.
                Socket socket = ReflectionHelpers.getField(ReflectionHelpers.getField(server, "serverConnection"), "socket");
                try {
                    socket.close();
                } catch (java.io.IOException e) {
                    // Rethrown unchecked because the BiConsumer cannot throw IOException.
                    throw new AssertionError(e);
                }
                dropped.add(r.getDataType());
            }
        }, DataType.DATATYPE_CALLLOG, DataType.DATATYPE_SMS);
        assertEquals(Arrays.asList(DataType.DATATYPE_CALLLOG), dropped);
        for (List<TransferResult2> side : sides) {
            TransferResult2 end = last(side);
            // After the reconnect both sides still end at ALL_END with success.
            assertEquals(TransferState.ETState_ALL_END, end.getState());
            assertEquals(ResultCode.SUCC.getCode(), end.getResultCode());
        }
        // the sender began each type once (nothing started over) and got every record through
        List<DataType> begun = new ArrayList<DataType>();
        // A type restarted after the reconnect would show up here twice.
        for (TransferResult2 r : sides.get(0)) {
            if (r.getState() == TransferState.ETSTATE_DATA_BEGIN) {
                begun.add(r.getDataType());
            }
        }
        // SMS comes first although addTask got the call log first, so the engine's own order
        // decides which type runs first.
        assertEquals(Arrays.asList(DataType.DATATYPE_SMS, DataType.DATATYPE_CALLLOG), begun);
        List<Integer> succ = new ArrayList<Integer>();
        for (Object item : last(sides.get(0)).getResultList()) {
            succ.add(((TransferItem) item).succNum);
        }
        // Each type's item counts all 200 records as succeeded despite the drop.
        assertEquals(Arrays.asList(200, 200), succ);
    }
}
