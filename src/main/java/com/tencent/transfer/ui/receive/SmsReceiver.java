/*
 * Writes incoming text messages into the system message store when an SMS_DELIVER broadcast
 * arrives. onReceive pulls the message parts out of the intent and turns each one into an
 * SmsDataSet through buildSmsRecord. It then hands the whole batch to the system SMS DAO in a
 * single add call. Broadcasts with any other action are logged and ignored.
 */
package com.tencent.transfer.ui.receive;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.provider.Telephony;
import android.telephony.SmsMessage;
import android.text.TextUtils;

import com.tencent.qqpim.sdk.appcontext.AppContextHolder;
import com.tencent.transfer.sdk.client.BackgroundServiceLogic;
import com.tencent.transfer.services.dataprovider.dao.base.IDao;
import com.tencent.transfer.services.dataprovider.dao.dataset.DataRecord;
import com.tencent.transfer.services.dataprovider.dao.dataset.DataSet;
import com.tencent.transfer.services.dataprovider.dao.dataset.SmsDataSet;
import com.tencent.transfer.services.dataprovider.dao.sms.SYSSmsDao;
import com.tencent.wscl.util.Logger;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SmsReceiver extends BroadcastReceiver {
    @Override // android.content.BroadcastReceiver
    public void onReceive(Context context, Intent intent) {
        // Initialisation runs before the null checks, so it happens for every broadcast.
        BackgroundServiceLogic.ensureInit(context);
        SmsMessage[] msgs;
        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        if (TextUtils.isEmpty(action)) {
            return;
        }
        Logger.info("SmsReceiver", "action:" + action);
        // SMS_DELIVER is the action the platform sends to the default SMS app, so this path runs
        // only while the app holds that role.
        if (action.equals("android.provider.Telephony.SMS_DELIVER")) {
            try {
                // A parse failure drops the whole broadcast, so no partial batch is written.
                msgs = Telephony.Sms.Intents.getMessagesFromIntent(intent);
            } catch (Exception e) {
                Logger.error("SmsReceiver", "onReceive():" + e.toString());
                return;
            }
            List<DataSet> sysSmsList = new ArrayList<>();
            IDao dao = SYSSmsDao.getIDao(AppContextHolder.appContext);
            // A multi-part message arrives as one SmsMessage per part, and each part becomes its
            // own record.
            for (SmsMessage msg : msgs) {
                Logger.info("SmsReceiver", "OriginatingAddress:" + msg.getOriginatingAddress() + " DisplayOriginatingAddress: " + msg.getDisplayOriginatingAddress() + " DisplayMessageBody: " + msg.getDisplayMessageBody() + " TimestampMillis: " + msg.getTimestampMillis());
                DataSet item = buildSmsRecord(msg.getOriginatingAddress(), msg.getDisplayMessageBody(), msg.getTimestampMillis());
                // As shown, buildSmsRecord always returns a data set, so every part is added.
                if (null != item) {
                    sysSmsList.add(item);
                }
            }
            // The int array gets one slot per record, so an empty batch passes a zero-length
            // array.
            dao.add(sysSmsList, new ArrayList<>(), new int[sysSmsList.size()]);
        }
    }

    /**
     * Builds one inbox record out of five DataRecords, each with the field name in part 0 and its
     * value in part 2. READ is set to 0.
     */
    private DataSet buildSmsRecord(String strMobile, String strBody, long timestampMillis) {
        SmsDataSet smsDataSet = new SmsDataSet();
        DataRecord DATE_SENDER = new DataRecord();
        DATE_SENDER.appendPart(0, "SENDER");
        DATE_SENDER.appendPart(2, strMobile);
        smsDataSet.addItem(DATE_SENDER);
        DataRecord DATE_FOLDER = new DataRecord();
        DATE_FOLDER.appendPart(0, "FOLDER");
        DATE_FOLDER.appendPart(2, "INBOX");
        smsDataSet.addItem(DATE_FOLDER);
        Date date = new Date(timestampMillis);
        // Produces four-digit year, month, day, a literal 0, then 24-hour hour, minute and second,
        // 15 characters in all, using the device's default time zone.
        String strDate = new SimpleDateFormat("yyyyMMdd0HHmmss").format(date);
        DataRecord SENDDATE = new DataRecord();
        SENDDATE.appendPart(0, "SENDDATE");
        SENDDATE.appendPart(2, strDate);
        smsDataSet.addItem(SENDDATE);
        Logger.error("SmsReceiver", "time:" + strDate);
        DataRecord INFORMATION = new DataRecord();
        INFORMATION.appendPart(0, "INFORMATION");
        INFORMATION.appendPart(2, strBody);
        smsDataSet.addItem(INFORMATION);
        DataRecord READ = new DataRecord();
        READ.appendPart(0, "READ");
        READ.appendPart(2, "0");
        smsDataSet.addItem(READ);
        return smsDataSet;
    }
}
