/*
 * Sends the new-machine check to a server. buildRequest turns TransferDataChecker's five signals
 * into named string items, and buildRequestBytes wraps them under the key "req" in a wupsync
 * packet and encrypts it. requestCheck posts those bytes to the jsync URL and hands the reply to
 * handleResponse. Any failure along the way, including a thrown Throwable, ends as false.
 */
package com.tencent.transfer.apps.newmachine.request;

import android.content.Context;

import protocol.RequestItem;
import protocol.TransferRequest;
import protocol.TransferResponse;

import com.qq.jce.wup.d_2;
import com.tencent.wscl.util.Logger;
import com.tencent.transfer.apps.network.http.HttpPostHelper;
import com.tencent.transfer.apps.newmachine.check.TransferDataChecker;
import com.tencent.transfer.apps.serverinteract.ServerUrls;
import com.tencent.wscl.util.EncryptTool;
import com.tencent.wscl.common.WupUtils;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 新机检测预请求
 */
public class NewMachineRequest {

    private static final String logTag = NewMachineRequest.class.getSimpleName();

    public boolean requestCheck(Context context) {
        Logger.i(logTag, "reqeustCheck()");

        try {
            byte[] request_data = buildRequestBytes(context);
            if (request_data == null) {
                return false;
            }

            AtomicInteger retCode = new AtomicInteger();
            // The AtomicInteger lets post report a status code alongside the body; only 200 with a
            // non-null body is accepted.
            byte[] responseData = HttpPostHelper.post(request_data, ServerUrls.getJsyncUrl(), retCode);
            if (retCode.get() != 200 || responseData == null) {
                Logger.i(logTag, "retCode.get() = " + retCode.get());
                return false;
            }
            return handleResponse(responseData);

        } catch (Throwable e) {
            e.printStackTrace();
        }

        return false;
    }

    private byte[] buildRequestBytes(Context context) {
        TransferRequest req = buildRequest(context);
        if (req == null) {
            return null;
        }

        d_2 data = new d_2();
        data.a("UTF-8");
        data.a(1);
        data.c("wupsync");
        data.d("GetTransferNewMachine");
        data.a("req", req);
        // The encrypted bytes, not the raw packet, are what requestCheck posts.
        return EncryptTool.encrypt(data.a());
    }

    private TransferRequest buildRequest(Context context) {
        try {
            TransferRequest req = new TransferRequest();
            req.items = new ArrayList<RequestItem>();

            RequestItem item0 = softInstallTimeItem(context);
            req.items.add(item0);

            RequestItem item1 = firstContactTimeItem(context);
            req.items.add(item1);

            RequestItem item2 = softInstallNumItem(context);
            req.items.add(item2);

            RequestItem item3 = callLogTimeItem(context);
            req.items.add(item3);

            RequestItem item4 = smsTimeItem(context);
            req.items.add(item4);

            return req;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    private RequestItem softInstallTimeItem(Context context) {
        RequestItem item = new RequestItem();
        item.name = "SoftInstallTime";

        long softTime = TransferDataChecker.getMediaTime(context);
        // Elapsed milliseconds since the earliest app time; a 0 from getMediaTime makes this the
        // full epoch time.
        long interval = System.currentTimeMillis() - softTime;

        Logger.i(logTag, "timeInterval = " + interval);

        // Converted to whole seconds and clamped at 0 if the clock moved backwards; for example,
        // an interval of 90,500 ms gives "90", and a current-time result from the checker gives
        // about "0".
        long value = interval < 0 ? 0 : interval / 1000;
        item.value = String.valueOf(value);

        return item;
    }

    private RequestItem firstContactTimeItem(Context context) {
        RequestItem item = new RequestItem();
        item.name = "FirstContTime";

        long contactTime = TransferDataChecker.getContactTime(context);
        long interval = System.currentTimeMillis() - contactTime;

        Logger.i(logTag, "timeInterval = " + interval);

        long value = interval < 0 ? 0 : interval / 1000;
        item.value = String.valueOf(value);

        return item;
    }

    private RequestItem softInstallNumItem(Context context) {
        RequestItem item = new RequestItem();
        item.name = "SoftInstallNum";

        // getFailedAppCount gives the listed-app count when any app is listed, else the failed
        // count; negative values are clamped to 0.
        long softwareSum = TransferDataChecker.getFailedAppCount(context);
        Logger.i(logTag, "softwareSum = " + softwareSum);

        long value = softwareSum < 0 ? 0 : softwareSum;
        item.value = String.valueOf(value);

        return item;
    }

    private RequestItem callLogTimeItem(Context context) {
        RequestItem item = new RequestItem();
        item.name = "CallLogTime";

        // Same seconds conversion as softInstallTimeItem, applied to the earliest call-log time.
        long callLogTime = TransferDataChecker.getCallLogTime(context);
        long interval = System.currentTimeMillis() - callLogTime;

        Logger.i(logTag, "timeInterval = " + interval);

        long value = interval < 0 ? 0 : interval / 1000;
        item.value = String.valueOf(value);

        return item;
    }

    private RequestItem smsTimeItem(Context context) {
        RequestItem item = new RequestItem();
        item.name = "SMSTime";

        // Same seconds conversion, applied to the earliest SMS time.
        long smsTime = TransferDataChecker.getSmsTime(context);
        long interval = System.currentTimeMillis() - smsTime;

        Logger.i(logTag, "timeInterval = " + interval);

        long value = interval < 0 ? 0 : interval / 1000;
        item.value = String.valueOf(value);

        return item;
    }

    private boolean handleResponse(byte[] data) {
        Logger.i(logTag, "handleResp()");

        // An unparseable reply gives a null packet and a false result.
        d_2 respPkg = WupUtils.getUniPacket(data);
        if (respPkg == null) {
            return false;
        }

        TransferResponse resp = null;
        try {
            resp = (TransferResponse) respPkg.b("resp", new TransferResponse());
        } catch (Exception e) {
            // A failed decode is only logged; resp stays null and the method returns false.
            Logger.e(logTag, "processInputStream() = " + e.toString());
        }

        if (resp != null) {
            Logger.i(logTag, "resp.result = " + resp.result);
        }

        // True only when a response decoded and its result is nonzero; a result of 0 gives false.
        return (resp != null && resp.result != 0);
    }
}
