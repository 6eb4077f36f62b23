/*
 * Sets up and tears down the SDK's background side. initForSdk stores the application context,
 * configures logging, registers services and their handlers, starts the background manager and
 * reports channel info once. attachBackground binds a listener that reacts when the connection
 * comes up, and stopBackgroundService stops the Wi-Fi logic and then the manager. Each of these
 * looks up the same background manager under the name WsBackground, and initForSdk registers the
 * services before it fetches that manager.
 */
package com.tencent.transfer.sdk.client;

import android.content.Context;
import android.text.format.DateFormat;

import com.tencent.qqpim.sdk.appcontext.AppContextHolder;
import com.tencent.transfer.apps.serverinteract.ReportChannelInfoInteract;
import com.tencent.transfer.background.BackgroundHandlerRegistry;
import com.tencent.transfer.logic.LogicFactory;
import com.tencent.transfer.sdk.access.IBackgroundServiceLogic;
import com.tencent.transfer.sdk.access.ILogicObsv;
import com.tencent.transfer.services.WsServiceRegistry;
import com.tencent.transfer.tool.ReleaseConfig;
import com.tencent.transfer.tool.SharedSettings;
import com.tencent.transfer.tool.TransferPaths;
import com.tencent.wscl.util.EncryptedLogWriter;
import com.tencent.wscl.util.Logger;
import com.tencent.wscl.wsframework.access.WsServiceContext;
import com.tencent.wscl.wsframework.services.sys.background.BackgroundManager;

import java.util.Date;

public class BackgroundServiceLogic implements IBackgroundServiceLogic {
    
    static final String tag = BackgroundServiceLogic.class.getSimpleName();
    

    private static void initServices(Context ctx) {
        // 注册所需要的服务
        new WsServiceRegistry().loadConfig();
        // 注册服务所需要的Handler
        new BackgroundHandlerRegistry().registerHandlers(ctx);
    }

    private static void initBackgroundService(Context ctx) {
        final BackgroundManager backgroundService = (BackgroundManager) WsServiceContext
                .getService("WsBackground");
        backgroundService.start(ctx);
    }

    private static void shutdownBackground() {
        BackgroundManager backgroundService = (BackgroundManager) WsServiceContext
                .getService("WsBackground");
        try {
            // Any Throwable from stop is printed and swallowed, so stopBackgroundService returns
            // normally even if the manager fails to stop.
            backgroundService.stop();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private static void attachListener(Context ctx, ILogicObsv observer) {
        BackgroundManager backgroundService = (BackgroundManager) WsServiceContext
                .getService("WsBackground");
        backgroundService.bind(ctx, new BackgroundAttachListener(observer, ctx));
    }

    private static void sendChannelOnce() {
        // The flag is written as soon as requestChannelInfo returns, so later initForSdk calls
        // skip the report whatever the request's outcome.
        if (!SharedSettings.getBoolean("key_is_has_send_channel", false)) {
            new ReportChannelInfoInteract().requestChannelInfo();
            SharedSettings.putBoolean("key_is_has_send_channel", true);
        }
    }

    
    private static void configureLogging(Context ctx, boolean isRelease) {
    
        // Release builds turn off plain logcat and file logging and turn on the encrypted log
        // writer; other builds do the reverse and also disable log encryption.
        if(isRelease) {
            Logger.setLogcatSwitch(false);
            Logger.setLogFileSwitch(false);
            EncryptedLogWriter.setEnabled(true);
            
            ReleaseConfig.enableLogcat = true;
            ReleaseConfig.enableFileLog = true;
            ReleaseConfig.enableUpload = true;
            ReleaseConfig.enableEncryption = true;
            
        } else {
            Logger.setLogcatSwitch(true);
            Logger.setLogFileSwitch(true);
            Logger.setLogEncrypt(false);
            EncryptedLogWriter.setEnabled(false);
            
            ReleaseConfig.enableLogcat = false;
            ReleaseConfig.enableFileLog = false;
            ReleaseConfig.enableUpload = false;
            ReleaseConfig.enableEncryption = false;
            
        }

        // Each call names a new log file after the current time in the 14-digit yyyyMMddkkmmss
        // pattern, where kk is the hour from 1 to 24.
        Logger.setLogFilePath(TransferPaths.logDir
                    + DateFormat.format("yyyyMMddkkmmss", new Date()) + ".log");
            
        String logPathA = ctx.getFilesDir().getPath() + "/log/a/";
        String logPathB = ctx.getFilesDir().getPath() + "/log/b/";
        EncryptedLogWriter.setLogPaths(logPathB, logPathA);
    }
    
    @Override
    public void setLog(boolean enableLogcat, boolean enableFileLog, String logPath,
            boolean enableEncyptFileLog) {
        Logger.setLogcatSwitch(enableLogcat);
        Logger.setLogFileSwitch(enableFileLog);
        Logger.setLogFilePath(logPath);
        EncryptedLogWriter.setEnabled(enableEncyptFileLog);
    }
    
    private static void setAppContext(Context ctx) {
        AppContextHolder.appContext = ctx;
    }

    /**
     * For a component Android starts in a process where initForSdk has not run (a receiver woken
     * by a broadcast): sets the app context and registers the services, once.
     */
    public static synchronized void ensureInit(Context ctx) {
        // Does nothing once a context is set, whether by an earlier ensureInit or by initForSdk,
        // so repeated ensureInit calls don't register services twice; a null ctx is ignored.
        if (AppContextHolder.appContext == null && ctx != null) {
            setAppContext(ctx.getApplicationContext());
            initServices(ctx.getApplicationContext());
        }
    }
    
    @Override
    public void initForSdk(Context ctx, boolean isRelease) {
        
        // Order matters here: context, logging and service registration come first, then the
        // background manager is started after being fetched from the registry that initServices
        // just filled.
        setAppContext(ctx);
        configureLogging(ctx, isRelease);
        initServices(ctx);
        initBackgroundService(ctx);
        
        sendChannelOnce();
    }

    @Override
    public void stopBackgroundService(Context ctx) {
        // Stops the Wi-Fi network logic first, then the background manager.
        LogicFactory.createWifiNetworkLogic(ctx).stopLogic();
        shutdownBackground();
    }

    @Override
    public void attachBackground(Context ctx, ILogicObsv listener) {
        attachListener(ctx, listener);
    }

}
