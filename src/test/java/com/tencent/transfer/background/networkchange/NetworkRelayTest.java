/*
 * Checks that the network-change background app forwards a connectivity state only when it differs
 * from the last one it relayed. broadcast() sets wifi and mobile info on the shadow
 * ConnectivityManager and then sends CONNECTIVITY_ACTION. The handler installed here records each
 * relayed state as "wifi/mobile", so the list's length and contents show exactly what was
 * forwarded.
 */
package com.tencent.transfer.background.networkchange;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

import com.tencent.transfer.background.BackgroundTestHost;
import com.tencent.wscl.wsframework.services.sys.background.BackgroundManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** A connectivity broadcast reaches background app 8200, which relays each new state once. */
@RunWith(RobolectricTestRunner.class)
public class NetworkRelayTest {

    /**
     * Appended to from the handler and read by the polling lambdas on the test thread.
     */
    private final List<String> relayed = Collections.synchronizedList(new ArrayList<String>());

    @Test
    public void eachNewNetworkStateIsRelayedOnce() throws Exception {
        BackgroundManager manager = BackgroundTestHost.start();
        // The cast holds only if background app 8200 is a NetworkChangeService.
        NetworkChangeService service = (NetworkChangeService) manager.getBackgroundApp(8200);
        service.setHandler(msg -> {
            Bundle data = msg.getData();
            // Without this class loader the Bundle cannot find NetworkChangeObject when it
            // unparcels the extra.
            data.setClassLoader(NetworkChangeObject.class.getClassLoader());
            NetworkChangeObject state = data.getParcelable("NETWORKINFO");
            relayed.add(state.wifiState + "/" + state.mobileState);
        });

        broadcast(NetworkInfo.State.CONNECTED);
        BackgroundTestHost.await(() -> relayed.size() == 1, "first state");
        // The repeated CONNECTED state must be dropped. After these two broadcasts only the
        // DISCONNECTED one may add an entry, and the exact-list check below proves no third entry
        // slipped in.
        broadcast(NetworkInfo.State.CONNECTED);
        broadcast(NetworkInfo.State.DISCONNECTED);
        BackgroundTestHost.await(() -> relayed.size() == 2, "second state");
        assertEquals(Arrays.asList("CONNECTED/DISCONNECTED", "DISCONNECTED/DISCONNECTED"), relayed);
    }

    private static void broadcast(NetworkInfo.State wifi) {
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo.DetailedState detail = wifi == NetworkInfo.State.CONNECTED
                ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED;
        // Mobile stays DISCONNECTED in every broadcast, so only the wifi state tells one relay
        // from the next.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI,
                ShadowNetworkInfo.newInstance(detail, ConnectivityManager.TYPE_WIFI, 0, true, wifi));
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true,
                NetworkInfo.State.DISCONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }
}
