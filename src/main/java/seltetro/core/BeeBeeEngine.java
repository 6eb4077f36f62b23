/*
 * Entry point that holds one application-context instance and gates access to the Bee and
 * HoneyComb singletons. init must run first: until it does, getBee and getHoneyComb return null
 * and bindObsv does nothing. bindObsv attaches the listener to the background service and stores
 * it, and each getBee or getHoneyComb call hands the stored listener on to that singleton. The
 * static path fields are shared process-wide and start empty.
 */
package seltetro.core;

import android.content.Context;
import android.os.Environment;

import com.tencent.softdataupload.stat.StatReporter;
import com.tencent.transfer.logic.LogicFactory;
import com.tencent.transfer.sdk.access.ILogicObsv;

/*
 * @Description: SDK的入口
 */
public class BeeBeeEngine {

	private Context mContext;
	
    private boolean isInit = false;

    public static String MUSIC_PATH = "";
    public static String SOFTWARE_PATH = "";
    public static String PIC_PATH = "";
    public static String VEDIO_PATH = "";

    private ILogicObsv mObvs;

    private static BeeBeeEngine sEngine;

    private BeeBeeEngine(Context context){
    	// Keeps the application context, so the singleton does not hold on to the caller's own
    	// context.
    	mContext = context.getApplicationContext();
    }

    public static BeeBeeEngine getInstance(Context context) {
        if (sEngine == null) {
            synchronized (BeeBeeEngine.class) {
                if (sEngine == null) {
                    sEngine = new BeeBeeEngine(context);
                }
            }
        }
        return sEngine;
    }

    public Bee getBee() {
        if (!isInit) {
            return null;
        }
        // The observer is applied again on every call, so a listener bound later takes effect on
        // the next getBee.
        return Bee.getInstance(mContext).setObserver(mObvs);
    }

    public HoneyComb getHoneyComb() {
        if (!isInit) {
            return null;
        }
        return HoneyComb.getInstance(mContext).setObserver(mObvs);
    }

    // SDK初始化，设置log文件夹
    public void init() {
        LogicFactory.createBackgroundService().initForSdk(mContext, false);
        LogicFactory
                .createBackgroundService()
                .setLog(
                		true,
                        false,
                        Environment.getExternalStorageDirectory()
                                + "/example/transfer/sdkdemo/log/", false);
        // isInit is raised only after the service setup and statistics start have run without
        // throwing, so the getters work only after all of them.
        StatReporter.init(mContext);
        StatReporter.record(399127);
        isInit = true;
    }

    // SDK监听状态，为连接、断开等状态。
    public void bindObsv(ILogicObsv obsv) {
        if (!isInit)
            return;
        LogicFactory.createBackgroundService().attachBackground(
                mContext, obsv);
        // Stored only after attaching; getBee and getHoneyComb read it.
        mObvs = obsv;
    }

    public static void setMusicPath(String path) {
        MUSIC_PATH = path;
    }

    public static void setSoftWarePath(String path) {
        SOFTWARE_PATH = path;
    }

    public static void setPicPath(String path) {
        PIC_PATH = path;
    }

    public static void setVedioPath(String path) {
        VEDIO_PATH = path;
    }
}
