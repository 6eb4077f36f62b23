/*
 * Connects the framework's SocketClient to a SocketServerCenter on a loopback port and checks the
 * events each side reports. The observers set up by observeBoth push those events onto two
 * blocking queues. The tests read the queues with next, which drops every event until one with the
 * wanted msgId arrives. The first test sends a large frame that the server echoes. The second
 * covers a bad host, a bind address set by system property, a reconnect after the peer leaves and
 * a close from the server side. tearDown clears the property so it does not carry into the next
 * test.
 */
package com.tencent.wscl.wsframework.services.sys.socketserver;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.tencent.wscl.wsframework.services.sys.socketclient.SocketClient;
import com.tencent.wscl.wsframework.services.sys.socketclient.SocketClientEvent;
import com.tencent.wscl.wsframework.services.sys.socketclient.SocketClientObserver;

import java.net.ServerSocket;
import java.util.Random;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The framework's TCP client (net/net2 engine) against the socket server, over loopback. */
@RunWith(RobolectricTestRunner.class)
public class SocketLoopbackTest {

    /**
     * Filled from the observers' threads and drained by the test thread, hence blocking,
     * thread-safe queues.
     */
    private final BlockingQueue<SocketServerEvent> serverEvents = new LinkedBlockingQueue<>();
    private final BlockingQueue<SocketClientEvent> clientEvents = new LinkedBlockingQueue<>();
    private final SocketServerCenter server = new SocketServerCenter();
    private final SocketClient client = new SocketClient();
    /**
     * Volatile because the server observer sets it on accept while the test thread and the echo
     * read it.
     */
    private volatile ServerConnection accepted;

    private void observeBoth(final boolean echo) {
        server.setObserver(new SocketServerObserver() {
            @Override
            public void onConnectionEvent(SocketServerEvent evt, ServerConnection conn) {
                // Keeps the connection from the latest 4001 event, so the echo and server.close
                // can address it.
                if (evt.msgId == 4001) {
                    accepted = conn;
                }
                serverEvents.add(evt);
            }

            @Override
            public void onDataEvent(SocketServerEvent evt) {
                // queued before the echo, whose "sent" event comes from the writer thread
                serverEvents.add(evt);
                // Only 4005 data events are echoed, and only when the test passed true.
                if (echo && evt.msgId == 4005) {
                    server.send(accepted, evt.data);
                }
            }
        });
        client.setObserver(new SocketClientObserver() {
            @Override
            public void notifySocketClientObserver(SocketClientEvent evt) {
                clientEvents.add(evt);
            }
        });
    }

    @After
    public void tearDown() {
        client.disconnect();
        server.shutdown();
        System.clearProperty(SocketServerCenter.BIND_ADDRESS_PROPERTY);
    }

    @Test
    public void frameArrivesWholeAtServerAndComesBack() throws Exception {
        observeBoth(true);
        int port = freePort();
        server.listen(port);
        connectWithRetry("127.0.0.1", port);
        SocketServerEvent acceptEvt = next(serverEvents, 4001);

        // 300 KiB of random bytes from a fixed seed, so a failing run repeats the same data; the
        // server must still report the frame as one 4005 event holding all of it.
        byte[] frame = new byte[300 * 1024];
        new Random(7).nextBytes(frame);
        assertTrue(client.send(frame));

        SocketServerEvent got = next(serverEvents, 4005);
        assertArrayEquals(frame, got.data);
        assertEquals(acceptEvt.code, got.code);
        // The 3006 and 3003 events are awaited only after 4005, because the data event is queued
        // before the echo is sent.
        assertArrayEquals(frame, next(serverEvents, 3006).data);
        assertArrayEquals(frame, next(clientEvents, 3003).data);
        // a small frame right after the big one stays separate
        assertTrue(client.send(new byte[] {0, 0}));
        assertArrayEquals(new byte[] {0, 0}, next(serverEvents, 4005).data);
    }

    @Test
    public void serverBindsTheSetAddressAndKeepsAccepting() throws Exception {
        observeBoth(false);
        // an address that does not parse fails as an event, not silently
        client.connect("[bad", 1);
        assertEquals(257, next(clientEvents, 3002).code);

        System.setProperty(SocketServerCenter.BIND_ADDRESS_PROPERTY, "127.0.0.2");
        int port = freePort();
        server.listen(port);
        connectWithRetry("127.0.0.2", port);
        // This connection's code is compared later with the close event's code and with the next
        // accept's code, which must be larger.
        int first = next(serverEvents, 4001).code;

        // the peer goes away: a close event with that connection's id, and the server accepts again
        client.disconnect();
        assertEquals(first, next(serverEvents, 4003).code);
        client.connect("127.0.0.1", port);
        assertEquals(259, next(clientEvents, 3002).code);
        client.connect("127.0.0.2", port);
        next(clientEvents, 3001);
        assertTrue(next(serverEvents, 4001).code > first);

        // closed here: the client hears the close, the connection takes no more frames
        server.close(accepted);
        next(clientEvents, 4096);
        assertFalse(server.send(accepted, new byte[] {1}));
    }

    /**
     * Each attempt must yield some client event within ten seconds. Any event other than 3001
     * counts as a failed attempt, and the loop retries after 100 ms, at most 50 times.
     */
    private void connectWithRetry(String host, int port) throws InterruptedException {
        // listen() binds on its own thread
        for (int i = 0; i < 50; i++) {
            client.connect(host, port);
            SocketClientEvent evt = clientEvents.poll(10, TimeUnit.SECONDS);
            assertNotNull("no connect result", evt);
            if (evt.msgId == 3001) {
                return;
            }
            Thread.sleep(100);
        }
        throw new AssertionError("could not connect to " + host + ":" + port);
    }

    /**
     * Polls in 100 ms steps until an event with this msgId arrives or ten seconds pass. Events
     * with other ids are taken off the queue and lost, so a later call cannot find them. The
     * instanceof test reads msgId from whichever event class the queue holds.
     */
    private static <T> T next(BlockingQueue<T> events, int msgId) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            T evt = events.poll(100, TimeUnit.MILLISECONDS);
            if (evt != null && msgId == (evt instanceof SocketServerEvent
                    ? ((SocketServerEvent) evt).msgId : ((SocketClientEvent) evt).msgId)) {
                return evt;
            }
        }
        throw new AssertionError("no event " + msgId);
    }

    /**
     * Opens a socket on port 0 so the system picks a free port, then closes it at once so listen
     * can bind that port.
     */
    private static int freePort() throws Exception {
        try (ServerSocket s = new ServerSocket(0)) {
            return s.getLocalPort();
        }
    }
}
