/*
 * Runs NewPhoneChecker.checkNewPhone under Robolectric against a local HttpServer. The server
 * answers every request with the encrypted config in answer, except requests to /android, whose
 * body it saves in newMachineRequest and answers with newMachineAnswer. setUp installs the
 * providers, dates the host app's install an hour back, loads the service config, then starts the
 * server and points ServerUrls.SERVER_PROPERTY at it. Each test adds a call of a chosen age, sets
 * the config, and checks the "isNew shown" string from the callback.
 */
package com.tencent.transfer.apps.f.newphone;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.provider.CallLog;

import com.qq.jce.wup.c_2;
import com.qq.jce.wup.d_2;
import com.sun.net.httpserver.HttpServer;
import com.tencent.qqpim.sdk.appcontext.AppContextHolder;
import com.tencent.transfer.apps.serverinteract.ServerUrls;
import com.tencent.transfer.services.WsServiceRegistry;
import com.tencent.transfer.stubs.providers.SystemProviders;
import com.tencent.wscl.common.WupUtils;
import com.tencent.wscl.common.util.env.EnvironmentChecker;
import com.tencent.wscl.util.EncryptTool;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.concurrent.LinkedBlockingQueue;

import BELNONOR.CloudCmd;
import BELNONOR.CloudInfo;
import BELNONOR.CloudTime;
import BELNONOR.ServerCmdInfo;
import BELNONOR.TransferNewPhone;
import protocol.RequestItem;
import protocol.TransferRequest;
import protocol.TransferResponse;

/**
 * The new-phone check: the phone's data must be under two days old, then the cloud host config
 * (fetched from a local server standing in for the config server) picks the tip style.
 */
@RunWith(RobolectricTestRunner.class)
public class NewPhoneCheckTest {

    private HttpServer server;
    /**
     * Volatile because the server's handler thread reads these while the test thread replaces
     * them; both start empty, so an unset answer is a zero-length body.
     */
    private volatile byte[] answer = new byte[0];
    private volatile byte[] newMachineAnswer = new byte[0];
    /**
     * Null until the checker posts to /android; the SDK-mode test decodes it to see what was sent.
     */
    private volatile byte[] newMachineRequest;
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AppContextHolder.appContext = app;
        SystemProviders.install();
        // The host app itself was installed an hour ago.
        PackageInfo self = app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
        // 3600 * 1000L is one hour in milliseconds; the L keeps the product a long.
        self.firstInstallTime = System.currentTimeMillis() - 3600 * 1000L;
        shadowOf(app.getPackageManager()).installPackage(self);
        new WsServiceRegistry().loadConfig();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = exchange.getRequestBody().readAllBytes();
            byte[] reply = answer;
            if (exchange.getRequestURI().getPath().equals("/android")) {
                newMachineRequest = body;
                reply = newMachineAnswer;
            }
            exchange.sendResponseHeaders(200, reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        });
        server.start();
        System.setProperty(ServerUrls.SERVER_PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort());
    }

    @After
    public void tearDown() {
        System.clearProperty(ServerUrls.SERVER_PROPERTY);
        System.clearProperty(EnvironmentChecker.SDK_MODE_PROPERTY);
        server.stop(0);
    }

    @Test
    public void freshPhoneShowsTheTipsItsHostIsConfiguredFor() throws Exception {
        // A call from an hour ago makes the phone's data younger than two days.
        addCall(System.currentTimeMillis() - 3600 * 1000L);
        answer = cloudConfig("other:1:1@@MyHost:0:1");
        // Same host list, two modes: for this host mode 1 yields shown 1 and mode 0 yields -1, and
        // the entry is spelled MyHost, so the test expects the host match to ignore case.
        assertEquals("true 1", check("myhost", 1));
        assertEquals("true -1", check("myhost", 0));
    }

    @Test
    public void phoneWithDataOlderThanTwoDaysIsNotNew() throws Exception {
        addCall(System.currentTimeMillis() - 3 * 24 * 3600 * 1000L);
        answer = cloudConfig("myhost:1:1");
        // Data three days old (259,200,000 ms) makes the phone not new, and shown is then -1.
        assertEquals("false -1", check("myhost", 1));
    }

    @Test
    public void aSingleConfigForAnotherHostShowsOnlyTheNotification() throws Exception {
        // No call is added, yet the phone counts as new; the only config names another host, and
        // the expected shown values are 0 for mode 0 and -1 for mode 1.
        answer = cloudConfig("other:0:1");
        assertEquals("true 0", check("myhost", 0));
        assertEquals("true -1", check("myhost", 1));
    }

    @Test
    public void inSdkModeTheServerDecidesFromTheDataAges() throws Exception {
        // In SDK mode the /android reply decides: the data is three days old, yet result 1 makes
        // the phone new.
        System.setProperty(EnvironmentChecker.SDK_MODE_PROPERTY, "true");
        addCall(System.currentTimeMillis() - 3 * 24 * 3600 * 1000L);
        answer = cloudConfig("myhost:1:1");
        TransferResponse response = new TransferResponse();
        response.result = 1;
        d_2 packet = new d_2();
        packet.a("UTF-8");
        packet.a("resp", response);
        newMachineAnswer = EncryptTool.encrypt(packet.a());
        assertEquals("true 1", check("myhost", 1));

        TransferRequest sent = (TransferRequest) WupUtils.getUniPacket(newMachineRequest).b("req", new TransferRequest());
        // Five items, the fourth (index 3) being CallLogTime with the call's age in seconds: 3 *
        // 24 * 3600 = 259,200, allowed to differ by 60.
        assertEquals(5, sent.items.size());
        RequestItem callLog = sent.items.get(3);
        assertEquals("CallLogTime", callLog.name);
        assertEquals(3 * 24 * 3600L, Long.parseLong(callLog.value), 60);

        // Same data with result 0 now gives not new, so in SDK mode the reply alone decides.
        response.result = 0;
        packet.a("resp", response);
        newMachineAnswer = EncryptTool.encrypt(packet.a());
        assertEquals("false -1", check("myhost", 1));
    }

    private void addCall(long date) {
        ContentValues values = new ContentValues();
        values.put(CallLog.Calls.NUMBER, "10086");
        values.put(CallLog.Calls.DATE, date);
        values.put(CallLog.Calls.DURATION, 10);
        values.put(CallLog.Calls.TYPE, CallLog.Calls.INCOMING_TYPE);
        app.getContentResolver().insert(CallLog.Calls.CONTENT_URI, values);
    }

    /**
     * Starts the check on a fresh Activity and idles the main looper every 20 ms until the
     * callback posts or 20 s pass; on timeout it returns null, which fails the caller's
     * assertEquals.
     */
    private String check(String host, int mode) throws Exception {
        LinkedBlockingQueue<String> result = new LinkedBlockingQueue<String>();
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        new NewPhoneChecker().checkNewPhone(activity, host, mode, (isNew, shown) -> result.add(isNew + " " + shown));
        long end = System.currentTimeMillis() + 20000;
        while (result.isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return result.poll();
    }

    /** The config server's answer: command 356 carrying the host list, valid from a minute ago. */
    private static byte[] cloudConfig(String hostList) {
        TransferNewPhone newPhone = new TransferNewPhone();
        newPhone.title = hostList;
        c_2 param = new c_2();
        param.a("UTF-8");
        param.a("cloudcmd", newPhone);
        CloudCmd cmd = new CloudCmd();
        cmd.cmdid = 356;
        cmd.param = param.a();
        CloudInfo info = new CloudInfo();
        info.cloudcmds = new ArrayList();
        info.cloudcmds.add(cmd);
        info.time = new CloudTime();
        // Cloud times are in seconds: valid from 60 s ago until 3600 s ahead, so the config stays
        // current for the whole test.
        long now = System.currentTimeMillis() / 1000L;
        info.time.time = now - 60;
        info.time.validEndTime = now + 3600;
        ServerCmdInfo cmdInfo = new ServerCmdInfo();
        cmdInfo.cloudinfos = new ArrayList();
        cmdInfo.cloudinfos.add(info);
        d_2 packet = new d_2();
        packet.a("UTF-8");
        packet.a(1);
        packet.c("info");
        packet.d("getUpdatesV2");
        packet.a("cmdinfo", cmdInfo);
        return EncryptTool.encrypt(packet.a());
    }
}
