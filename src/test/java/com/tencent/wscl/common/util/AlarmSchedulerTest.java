/*
 * Sets and cancels AlarmScheduler alarms against Robolectric's AlarmManager shadow and checks what
 * was scheduled. It expects one alarm per type, a trigger time at least the delay ahead, a
 * broadcast intent carrying the type, and a receiver declared for that intent in the manifest.
 */
package com.tencent.wscl.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class AlarmSchedulerTest {

    @Test
    public void alarmGoesToTheDeclaredTimeSchedulerReceiverWithItsType() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        long before = System.currentTimeMillis();

        AlarmScheduler.setAlarm(app, 3600000L, 0);
        AlarmScheduler.setAlarm(app, 3600000L, 0);
        // Setting the same type twice leaves a single alarm: the second call replaces the first.
        assertEquals(1, alarms.getScheduledAlarms().size());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        // before is taken ahead of the call, so the trigger must be at least 3600000 ms, one hour,
        // past it.
        assertTrue(alarm.triggerAtTime >= before + 3600000L);
        Intent intent = shadowOf(alarm.operation).getSavedIntent();
        // The -1 default tells a missing extra apart from type 0.
        assertEquals(0, intent.getIntExtra("INTENT_KEY_BACKGROUND_TYPE", -1));
        // the manifest declares the receiver the alarm names
        List<ResolveInfo> receivers = app.getPackageManager().queryBroadcastReceivers(intent, 0);
        assertEquals(1, receivers.size());
        assertEquals("com.tencent.transfer.ui.receive.TimeSchedulerReceiver", receivers.get(0).activityInfo.name);

        AlarmScheduler.cancelAlarm(app, 0);
        // Cancelling type 0 leaves no alarm behind.
        assertNull(alarms.peekNextScheduledAlarm());
    }
}
