/*
 * Shared by the seltetro tests: each calls newPhone before BeeBeeEngine.getInstance, and idleUntil
 * serves for every wait. Because idleUntil runs the main looper itself, work the SDK posts there
 * runs only during these waits or explicit idles.
 */
package seltetro.core;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.tencent.transfer.sdk.client.ClientShiftLogic;
import com.tencent.transfer.sdk.client.ServerShiftLogic;
import com.tencent.transfer.services.matchingsrv.WifiController;
import com.tencent.transfer.ui.bussiness.DataCountLogic;
import com.tencent.wscl.wsframework.services.sys.background.WsBackgroundService;

import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.Callable;

/** What the phone does for the SDK's tests. */
public final class Host {

    private Host() {
    }

    /**
     * A new phone for this test's Application: the SDK's singletons that keep a Context are
     * dropped, and binding reaches the manifest's WsBackgroundService.
     */
    public static void newPhone(Application app) {
        // The field names are looked up by reflection, so a renamed field in one of these classes
        // makes this throw at run time.
        ReflectionHelpers.setStaticField(BeeBeeEngine.class, "sEngine", null);
        ReflectionHelpers.setStaticField(Bee.class, "sBee", null);
        ReflectionHelpers.setStaticField(HoneyComb.class, "sHoneyComb", null);
        ReflectionHelpers.setStaticField(DataCountLogic.class, "instance", null);
        ReflectionHelpers.setStaticField(ClientShiftLogic.class, "instance", null);
        ReflectionHelpers.setStaticField(ServerShiftLogic.class, "instance", null);
        ReflectionHelpers.setStaticField(WifiController.class, "instance", null);
        // The service is created here, and its onBind binder is registered with the shadow
        // application so that later bindService calls for this component receive it.
        WsBackgroundService service = Robolectric.buildService(WsBackgroundService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, WsBackgroundService.class), service.onBind(new Intent()));
    }

    /** Runs the main looper until the condition holds or 10 s pass; true if it holds. */
    public static boolean idleUntil(Callable<Boolean> done) throws Exception {
        // Checks after each idle, sleeping 20 ms between rounds so that work from other threads
        // can post to the main looper; ten seconds bound the whole wait.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.call()) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }
}
