/*
 * Runs a JDK HttpServer on a loopback port and checks the Message that HttpService.sendSync
 * returns in three cases: a good POST, a 500 answer and a refused connection. The handler reverses
 * the request body, so a real answer differs from a plain echo: {1,2,3} must come back as {3,2,1}.
 * The test stops the server itself to get the refused case. tearDown stops it only if a failure
 * left it running.
 */
package com.tencent.wscl.wsframework.services.sys.http;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.os.Message;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** "WsHTTP": a POST to a loopback server, its answer and its failure codes. */
@RunWith(RobolectricTestRunner.class)
public class HttpServiceTest {

    private HttpServer server;

    @After
    public void tearDown() {
        if (server != null) {
            server.stop(0);
        }
    }

    @Test
    public void postReturnsTheAnswerOrTheFailureCode() throws Exception {
        // Port 0 lets the system choose a free port, which is read back from getAddress to build
        // the base URL.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // answers the body reversed, or 500 on /fail
        server.createContext("/", exchange -> {
            byte[] body = readAll(exchange.getRequestBody());
            // Any method other than POST also gets 500, so if the request were sent with another
            // method the first check would fail.
            boolean fail = exchange.getRequestURI().getPath().equals("/fail")
                    || !"POST".equals(exchange.getRequestMethod());
            // A reversed copy of the body. For {1,2,3}, i = 0 takes body[2] = 3, giving {3,2,1}.
            byte[] answer = new byte[body.length];
            for (int i = 0; i < body.length; i++) {
                answer[i] = body[body.length - 1 - i];
            }
            // The declared length is the answer's size, and the answer is written in the 500 case
            // too.
            exchange.sendResponseHeaders(fail ? 500 : 200, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();

        Message ok = new HttpService().sendSync(base + "/", new byte[] {1, 2, 3});
        assertEquals(1, ok.what);
        assertEquals(1, ok.arg1);
        assertArrayEquals(new byte[] {3, 2, 1}, (byte[]) ok.obj);

        Message status = new HttpService().sendSync(base + "/fail", new byte[] {1});
        assertEquals(2, status.what);
        assertEquals(2, status.arg1);

        // Nulling the field after stopping keeps tearDown from stopping the server a second time.
        server.stop(0);
        server = null;
        Message refused = new HttpService().sendSync(base + "/", new byte[] {1});
        assertEquals(2, refused.what);
        // A refused connection gives arg1 8, while the 500 answer gave arg1 2; what is 2 in both
        // failures.
        assertEquals(8, refused.arg1);
        // every connection went back to the pool: five at a time are allowed
        for (int i = 0; i < 6; i++) {
            assertEquals(8, new HttpService().sendSync(base + "/", new byte[] {1}).arg1);
        }
    }

    /**
     * Reads the stream to its end in 4096-byte chunks, because the handler needs the whole body
     * before it can reverse it.
     */
    private static byte[] readAll(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        int n;
        while ((n = in.read(chunk)) != -1) {
            buffer.write(chunk, 0, n);
        }
        return buffer.toByteArray();
    }
}
