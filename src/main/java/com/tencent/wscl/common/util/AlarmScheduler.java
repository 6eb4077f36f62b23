/*
 * Schedules and cancels wake-up alarms whose broadcast names the receiver class and carries the
 * type. setAlarm and cancelAlarm both build their PendingIntent through createIntent, so a cancel
 * matches what a set registered.
 */
package com.tencent.wscl.common.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

/**
 * One-shot alarms that broadcast to TimeSchedulerReceiver with the alarm's type in the extra
 * "INTENT_KEY_BACKGROUND_TYPE". One alarm per type: setting it again replaces the earlier one.
 */
public class AlarmScheduler {

	private static final String RECEIVER = "com.tencent.transfer.ui.receive.TimeSchedulerReceiver";

	public static void setAlarm(Context context, long delayMillis, int type) {
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// The trigger is wall-clock time and wakes the device; a delay of 60000 fires one minute
		// after now.
		alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + delayMillis,
				createIntent(context, type));
	}

	public static void cancelAlarm(Context context, int type) {
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		PendingIntent pendingIntent = createIntent(context, type);
		alarmManager.cancel(pendingIntent);
		// Also drops the PendingIntent itself, so the system no longer holds it.
		pendingIntent.cancel();
	}

	private static PendingIntent createIntent(Context context, int type) {
		Intent intent = new Intent();
		intent.setClassName(context, RECEIVER);
		intent.putExtra("INTENT_KEY_BACKGROUND_TYPE", type);
		// The type doubles as the request code, which keeps one PendingIntent per type;
		// FLAG_UPDATE_CURRENT puts the new extra into an existing one.
		return PendingIntent.getBroadcast(context, type, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
	}
}
