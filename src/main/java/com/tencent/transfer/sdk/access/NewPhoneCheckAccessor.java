/*
 * Runs a new-phone check off the calling thread, gated by two flags persisted in SdkStateFile. If
 * the running or processed flag is set, checkNewPhone stops early. Otherwise NewPhoneChecker
 * decides, and the inner callback forwards a result, marking the SDK as running when it reports
 * tips style 0 or 1. Each setter writes its flag on a fresh thread, so a read straight after a set
 * can see the previous value.
 */
package com.tencent.transfer.sdk.access;

import android.app.Activity;

import com.tencent.wscl.util.Logger;
import com.tencent.transfer.apps.f.newphone.NewPhoneChecker;
import com.tencent.transfer.apps.f.newphone.ResultCallback;
import com.tencent.transfer.apps.f.state.SdkStateFile;

public class NewPhoneCheckAccessor {

	static final String TAG = NewPhoneCheckAccessor.class.getSimpleName();
	
	private static final String CLICK_ACTION = "com.tencent.qqpimsecure.intent.action.OPEN";

	public static void checkNewPhone(final Activity activity, final String productId, final int tipsStyle,
			final boolean uicomefromHost, final ResultCallback callback) {
		// Both flag reads happen on this worker thread, so checkNewPhone returns to its caller at
		// once.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
                // An early return here invokes no callback, so the caller gets no result at all.
                if (checkSDKRunning()) {
                    return;
                }
                if (checkSDKHasProcessed()) {
                    return;
                }
				doCheckNewPhone(activity, productId, tipsStyle, uicomefromHost, callback);
			}
		}).start();
	}
	
	static void doCheckNewPhone(Activity activity, String productId, int tipsStyle, 
			final boolean uicomefromHost, final ResultCallback callback) {
		new NewPhoneChecker().checkNewPhone(activity, productId, tipsStyle, new ResultCallback() {
			
			@Override
			public void onResult(boolean isNewPhone, int showTipsStyle) {
				
				Logger.i(TAG, "isNewPhone / showTipsStyle = " + isNewPhone + " / " + showTipsStyle);
				// Devices that are not new get false with the checker's style passed on unchanged.
				if(isNewPhone == false) {
					if(callback != null) {
						callback.onResult(false, showTipsStyle);
					}
					return;
				}
				
				// -1: no tips shown
				switch (showTipsStyle) {
				case 0:
					// Example: new device, style 0, flag clear gives a flag set to true and a
					// callback of (true, 0); a later check that reads the flag as set gets (true,
					// -1).
					if (checkSDKRunning() == false) {
						
						setSDKHasRunning(true);
						if (callback != null) {
							callback.onResult(true, 0);
						}
						if (!uicomefromHost) {
						}
					} else {
						if (callback != null) {
							callback.onResult(true, -1);
						}
					}
					break;
				case 1:
					if (checkSDKRunning() == false) {
						
						setSDKHasRunning(true);
						if (callback != null) {
							callback.onResult(true, 1);
						}
						if (!uicomefromHost) {
						}
					} else {
						if (callback != null) {
							callback.onResult(true, -1);
						}
					}
					break;
				// Any other style, including -1, reports false even though the device is new.
				default:
					if(callback != null) {
						callback.onResult(false, -1);
					}
					break;
				}
			}
		});
	}
	
	static boolean checkSDKRunning() {
		return SdkStateFile.isSdkRunning();
	}
	
	public static void setSDKHasRunning(final boolean running) {
		// The write runs on its own thread, so this method returns before the flag is stored.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				SdkStateFile.setSdkRunning(running);
			}
		}).start();
	}
	
	static boolean checkSDKHasProcessed() {
	    return SdkStateFile.isSdkProcessed();
	}
	
	public static void setSDKHasProcessed() {
	    new Thread(new Runnable() {

	        @Override
	        public void run() {
	            SdkStateFile.setSdkProcessed(true);
	        }
	    }).start();
	}

}
