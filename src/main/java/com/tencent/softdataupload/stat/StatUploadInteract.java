/*
 * Subclass of ServerInteractBase that names servant "stat" and function "reportStat" and supplies
 * its own request encoding. send wraps the list in a StatRequest, waits for the reply message and
 * turns it into a boolean for StatReporter.
 */
package com.tencent.softdataupload.stat;

import android.os.Message;

import app.records.RecordList;

import com.qq.jce.wup.d_2;
import com.tencent.transfer.apps.serverinteract.RequestData;
import com.tencent.transfer.apps.serverinteract.ServerInteractBase;
import com.tencent.transfer.apps.serverinteract.ServerUrls;
import com.tencent.wscl.util.EncryptTool;

/**
 * Sends the stored statistics to the cloud URL: an encrypted WUP packet with the RecordList under
 * the request key.
 */
class StatUploadInteract extends ServerInteractBase {

    StatUploadInteract() {
        servantName = "stat";
        functionName = "reportStat";
    }

    @Override
    protected String getServerUrl() {
        return ServerUrls.getCloudUrl();
    }

    /**
     * true when the server answered with HTTP 200.
     */
    boolean send(RecordList records) {
        Message msg = sendRequestSync(new StatRequest(records));
        // A null reply or any code other than 5 counts as failure, and StatReporter then keeps its
        // rows.
        return msg != null && msg.what == 5;
    }

    @Override
    protected byte[] encodeRequest(RequestData requestParam) {
        // Uses the servant and function names set in the constructor. The constructor always runs
        // before any send, so they are never unset here.
        d_2 request = createWupRequest(servantName, functionName, 1, "UTF-8");
        // The cast holds because send only ever builds a StatRequest; any other RequestData would
        // throw ClassCastException.
        request.a(requestKey, ((StatRequest) requestParam).records);
        return EncryptTool.encrypt(request.a());
    }

    private static class StatRequest implements RequestData {
        final RecordList records;

        StatRequest(RecordList records) {
            this.records = records;
        }
    }
}
