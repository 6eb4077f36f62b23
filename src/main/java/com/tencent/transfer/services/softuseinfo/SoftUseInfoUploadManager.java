/*
 * Connects the usage-record tasks to SoftUseInfoDao and the server. addLog, addLogDetailed and
 * updateLog build an entity stamped with the app key, the current network type and the time, and
 * pass it to the DAO. uploadAllLogs reads every stored record, sends them in one SoftUsageRequest
 * with the device IMEI, and reports 2, 1 or 0; clearLocalLogs empties the table. Each manager owns
 * its own DAO, and the uploader is created only when the constructor flag is true.
 */
package com.tencent.transfer.services.softuseinfo;

import android.os.Message;

import com.tencent.qqpim.sdk.appcontext.AppContextHolder;
import com.tencent.transfer.apps.serverinteract.ServerInteractBase;
import com.tencent.transfer.apps.serverinteract.SoftUsageInteract;
import com.tencent.transfer.apps.serverinteract.SoftUsageRequest;
import com.tencent.transfer.tool.ReleaseConfig;
import com.tencent.wscl.util.DeviceInfo;
import com.tencent.wscl.util.Logger;
import com.tencent.wscl.util.NetworkUtil;

import java.util.List;

/**
 * for upload software info to server
 *
 */

class SoftUseInfoUploadManager {
    SoftUseInfoDao dao = new SoftUseInfoDao(AppContextHolder.appContext);
    ServerInteractBase uploader = null;
    private final static String defaultTag = null;

    /**
     * @param uploaderIsNeeded creates the server uploader when true; uploading needs it
     */
    public SoftUseInfoUploadManager(boolean uploaderIsNeeded) {
        if (uploaderIsNeeded) {
            if (null == uploader) {
                uploader = new SoftUsageInteract();
            }
        }
    }

    /**
     * upload softuse info
     * 
     * @param useEntityLocale true: upload with the first log's locale, else use ReleaseConfig.getAppKey()
     * @return 2 no data, 1 upload succ, 0 upload fail
     */
    public int uploadAllLogs(boolean useEntityLocale) {
        int upFileRet = 2;
        List<SoftUseInfoEntity> list = dao.getAllLogs();

        // no record
        if (null == list || list.size() == 0) {
            Logger.i("SoftUseInfoUpload", "no data in local db");
            return 2;
        }

        for (SoftUseInfoEntity entity : list) {
            Logger.i("SoftUseInfoUpload", entity.toString());
        }

        // All records go in one request. Its locale comes either from the first record or from the
        // app key, which is also the value buildEntity stores in each record.
        SoftUsageRequest upReq = new SoftUsageRequest(DeviceInfo.getImei(), list, useEntityLocale ? list.get(0)
                .getLocale() : ReleaseConfig.getAppKey());

        boolean isUploadSucc = false;
        // Sends the request synchronously, blocking the running task. Only a reply whose what
        // field is 5 counts as success; any other value makes the method return 0.
        Message msg = uploader.sendRequestSync(upReq);
        if (msg.what == 5) {
            isUploadSucc = true;
        }

        Logger.i("SoftUseInfoUpload", "isUploadSucc=" + isUploadSucc);

        Logger.i("SoftUseInfoUpload", "NET TYPE " + NetworkUtil.getNetworkType(AppContextHolder.appContext));

        // upload succ
        if (isUploadSucc) {
            upFileRet = 1;
        } else {
            upFileRet = 0;
        }

        return upFileRet;
    }

    /**
     * Deletes every stored record; each caller decides whether to do this after a failed upload.
     */
    public void clearLocalLogs() {
        dao.deleteAllLogs();
    }

    public boolean addLog(final int featureId, int feature, String param) {
        // Plain records carry a process of 0 and a failReason of 0.
        return addLogDetailed(featureId, feature, 0, 0, param);
    }

    public boolean addLogDetailed(final int featureId, int feature, int process, int failReason, String param) {
        boolean isAddSuccess;
        SoftUseInfoEntity entity = buildEntity(featureId, feature, failReason, process, param);
        isAddSuccess = dao.addLog(entity);
        return isAddSuccess;
    }

    /**
     * Builds a fresh entity with a new timestamp and network type, so the update replaces those
     * columns as well, not only the parameter text.
     */
    public void updateLog(int featureId, int feature, String param) {
        SoftUseInfoEntity entity = buildEntity(featureId, feature, 0, 0, param);
        dao.updateLog(entity);
    }

    /**
     * feature is stored in the succ column, time is always 1, and currentTime is the wall clock in
     * milliseconds. When param is null, paramValues is left at whatever SoftUseInfoEntity holds by
     * default.
     */
    private SoftUseInfoEntity buildEntity(int featureId, int feature, int failReason, int process, String param) {
        SoftUseInfoEntity entity = new SoftUseInfoEntity();

        entity.setFeatureId(featureId);
        entity.setLocale(ReleaseConfig.getAppKey());
        entity.setNetType(NetworkUtil.getNetworkType(AppContextHolder.appContext));

        entity.setSucc(feature);
        entity.setTime(1);
        entity.setCurrentTime(System.currentTimeMillis());
        entity.setFailReason(failReason);
        entity.setProcess(process);
        if (param != null) {
            entity.setParamValues(param);
        }
        return entity;
    }

}
