/*
 * Checks that BackgroundManagerImpl.bind connects to the background service and that messages
 * reach the background app registered under APP_ID and come back. The Registry has to be built
 * before bind so that the factory exists when the manager asks for APP_ID. The callback flag and
 * the answer fields are read only after the main looper has been idled, so work posted there runs
 * first. EchoServer answers with arg1 plus one and the same object. So sending 41 with "payload"
 * must bring 42 and "payload" back to EchoClient.
 */
package com.tencent.wscl.wsframework.services.sys.background;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.os.Message;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * bind reaches the WsBackgroundService that the manifest declares (the host binds real services),
 * and a background app's message goes to its server half there and the answer comes back.
 */
@RunWith(RobolectricTestRunner.class)
public class BackgroundBindTest {

    private static final int APP_ID = 0x7001;

    static class EchoServer extends BackgroundServer {
        @Override
        public void handleMessage(Message msg) {
            // Adds one to the code and returns the object unchanged, so the client can tell the
            // answer from its own message: 41 comes back as 42.
            sendMessage(msg.arg1 + 1, msg.obj);
        }
    }

    static class EchoClient extends BackgroundClient {
        int answerCode;
        Object answer;

        @Override
        protected void handleMessage(Message msg) {
            answerCode = msg.arg1;
            answer = msg.obj;
        }

        /**
         * Returns what sendMessage returns; the test requires true once the bind has connected.
         */
        boolean ask(int code, Object payload) {
            return sendMessage(code, payload);
        }
    }

    static class Registry extends BackgroundClientRegistry {
        Registry() {
            register(APP_ID, new BackgroundClientFactory() {
                @Override
                public BackgroundServer createServer() {
                    return new EchoServer();
                }

                @Override
                public BackgroundClient createClient() {
                    return new EchoClient();
                }
            });
        }
    }

    @Test
    public void bindConnectsToTheDeclaredServiceAndMessagesRoundTrip() {
        Application app = RuntimeEnvironment.getApplication();
        // Built only for its constructor, which registers the factory under APP_ID; the cast to
        // EchoClient below relies on that factory.
        new Registry();
        BackgroundManagerImpl manager = new BackgroundManagerImpl();
        // A one-element array lets the anonymous callback store a value that the test reads
        // afterwards.
        final boolean[] connected = {false};
        assertTrue(manager.bind(app, new ConnectionCallback() {
            @Override
            public void onConnectionChanged(boolean isConnected) {
                connected[0] = isConnected;
            }
        }));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(connected[0]);

        EchoClient client = (EchoClient) manager.getBackgroundApp(APP_ID);
        assertTrue(client.ask(41, "payload"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(42, client.answerCode);
        assertEquals("payload", client.answer);
    }
}
