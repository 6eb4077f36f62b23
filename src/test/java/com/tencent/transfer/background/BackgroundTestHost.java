/*
 * Brings up the background service stack inside a Robolectric test and returns a BackgroundManager
 * that is already bound to it. start() sets the shared application context, loads the service
 * registry and registers the background handlers. It then builds the service and tells the shadow
 * application to answer bindService for that component with the service's own binder, so binding
 * completes in-process. await() is the polling loop the other tests share. It drains the main
 * looper between checks, so callbacks posted there get to run while the test thread waits.
 */
package com.tencent.transfer.background;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.tencent.qqpim.sdk.appcontext.AppContextHolder;
import com.tencent.transfer.services.WsServiceRegistry;
import com.tencent.wscl.wsframework.access.WsServiceContext;
import com.tencent.wscl.wsframework.services.sys.background.BackgroundManager;
import com.tencent.wscl.wsframework.services.sys.background.WsBackgroundService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

/** Starts the SDK's services and binds the background service in the Robolectric host. */
public final class BackgroundTestHost {

    private BackgroundTestHost() {
    }

    public static BackgroundManager start() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        // The static context is set first, so the registry and handlers loaded next work against
        // this test's application.
        AppContextHolder.appContext = app;
        new WsServiceRegistry().loadConfig();
        new BackgroundHandlerRegistry().registerHandlers(app);
        WsBackgroundService service = Robolectric.buildService(WsBackgroundService.class).create().get();
        // Without this mapping Robolectric has no binder to return for bindService on
        // WsBackgroundService, and the bind callback would never report success.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, WsBackgroundService.class), service.onBind(new Intent()));
        // The cast holds only if loadConfig registered a BackgroundManager under "WsBackground".
        BackgroundManager manager = (BackgroundManager) WsServiceContext.getService("WsBackground");
        manager.start(app);
        AtomicBoolean bound = new AtomicBoolean();
        // bind reports its outcome through the callback, and await below keeps idling the looper
        // until it has set true.
        manager.bind(app, bound::set);
        await(bound::get, "background service bound");
        return manager;
    }

    /** Runs the main looper until done holds; fails after 20 s. */
    public static void await(BooleanSupplier done, Object what) throws InterruptedException {
        // The deadline is wall-clock time, so a condition that never holds ends the test with the
        // description instead of hanging the run.
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            // Idling runs everything queued on the main looper, and the short sleep lets other
            // threads make progress before the next check.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
