/*
 * Handles a wake-up broadcast by initialising the background service logic, logging the SDK and
 * caller extras, and then checking a key extra. The key string is turned into bytes by CodecUtil,
 * decrypted with the key from EncryptTool, read as UTF-8 and compared with a fixed phrase. A
 * missing key, failed conversion or failed decryption ends the call without any effect. When the
 * key matches and the action is 1, the receiver only logs the match.
 */
package com.tencent.transfer.ui.receive;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.wscl.common.CodecUtil;
import com.tencent.transfer.sdk.client.BackgroundServiceLogic;
import com.tencent.wscl.util.EncryptTool;
import com.tencent.wscl.util.Logger;

import java.io.UnsupportedEncodingException;

public class BelnoNorSecureWakeUpReceiver extends BroadcastReceiver {
    /**
     * Compared against the We_Share_SDK_Action extra; only value 1 is tested in onReceive, and
     * codes 2 to 4 are not referenced in this class.
     */
    private static int ACTION_UPLOAD_ALL = 1;
    private static int ACTION_CODE_2 = 2;
    private static int ACTION_CODE_3 = 3;
    private static int ACTION_CODE_4 = 4;

    @Override // android.content.BroadcastReceiver
    public void onReceive(Context context, Intent intent) {
        // Runs before the null-intent check, so initialisation happens on every broadcast,
        // including one that is then ignored.
        BackgroundServiceLogic.ensureInit(context);
        Logger.info("BelnoNorSecureWakeUpReceiver", "onReceive");
        if (null == intent) {
            return;
        }
        String clompareStr = "wheretheoceanmeetthesky";
        String LC = intent.getStringExtra("We_Share_SDK_LC");
        String versionName = intent.getStringExtra("We_Share_SDK_Version_Name");
        int buildNum = intent.getIntExtra("We_Share_SDK_Version_Code", 0);
        // A missing integer extra defaults to 0, which matches none of the action codes, so an
        // intent without an action is never acted on.
        int action = intent.getIntExtra("We_Share_SDK_Action", 0);
        Logger.info("BelnoNorSecureWakeUpReceiver", "LC = " + LC);
        Logger.info("BelnoNorSecureWakeUpReceiver", "versionName = " + versionName);
        Logger.info("BelnoNorSecureWakeUpReceiver", "buildNum = " + buildNum);
        Logger.info("BelnoNorSecureWakeUpReceiver", "action = " + action);
        String signatureMd5 = intent.getStringExtra("BelnoNor_Secure_Signature_Md5");
        String packageName = intent.getStringExtra("BelnoNor_Secure_Package");
        String appVersionName = intent.getStringExtra("BelnoNor_Secure_Version_Name");
        Logger.info("BelnoNorSecureWakeUpReceiver", "signatureMd5 = " + signatureMd5);
        Logger.info("BelnoNorSecureWakeUpReceiver", "packageName = " + packageName);
        Logger.info("BelnoNorSecureWakeUpReceiver", "appVersionName = " + appVersionName);
        String keyStr = intent.getStringExtra("We_Share_SDK_KEY");
        // Without the key extra, nothing past the logging runs.
        if (null == keyStr) {
            return;
        }
        byte[] keyBytes = CodecUtil.toBytes(keyStr);
        if (null == keyBytes) {
            return;
        }
        byte[] keyBytes2 = EncryptTool.getKey();
        // A null result from decryption ends the call below.
        byte[] cBytes = EncryptTool.decryptWithKey(keyBytes, keyBytes2);
        if (null == cBytes) {
            return;
        }
        String decryptStr = null;
        try {
            // UTF-8 is a charset every Java platform must support, so the catch branch is not
            // expected to run.
            decryptStr = new String(cBytes, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            Logger.error("BelnoNorSecureWakeUpReceiver", "onReceive()" + e.toString());
            return;
        }
        // Only the length is logged, so the decrypted text itself stays out of the log.
        Logger.info("BelnoNorSecureWakeUpReceiver", "decryptStr length = " + decryptStr.length());
        // the decrypted key must equal the shared phrase before an action is accepted
        if (decryptStr.equals(clompareStr)) {
            Logger.info("BelnoNorSecureWakeUpReceiver", "KEY match");
            // Even on a key match this branch only logs, and any other action code falls through
            // with no effect.
            if (action == ACTION_UPLOAD_ALL) {
                Logger.info("BelnoNorSecureWakeUpReceiver", "action == ACTION_UPLOAD_ALL");
            }
        }
    }
}
