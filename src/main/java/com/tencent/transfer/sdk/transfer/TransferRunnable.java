/*
 * Performs one transfer on a worker thread using the state held by its TransferLogic owner. It
 * fetches the transfer controller if the owner has none, then gives it the status listener, the
 * device and release settings, and the transfer type. It turns each requested record into one or
 * two tasks and then starts the controller. The controller is stored on the owner so that cancel
 * can reach it.
 */
package com.tencent.transfer.sdk.transfer;

import com.tencent.transfer.apps.transform.TransferSettings;
import com.tencent.transfer.apps.transform.TransferTask;
import com.tencent.transfer.background.transferback.TransferController;
import com.tencent.transfer.sdk.access.TransferArgs;
import com.tencent.transfer.services.dataprovider.access.BaseRequest;
import com.tencent.transfer.services.transfer.DataType;
import com.tencent.transfer.tool.ReleaseConfig;
import com.tencent.wscl.util.DeviceInfo;
import com.tencent.wscl.util.Logger;

import java.util.ArrayList;
import java.util.Iterator;

class TransferRunnable implements Runnable {
    final TransferLogic owner;
    final String targetId;

    TransferRunnable(TransferLogic logic, String id) {
        this.owner = logic;
        this.targetId = id;
    }

    @Override
    public void run() {
        // The controller is looked up by a fixed background app id only when the owner has none
        // yet. It is then kept for later runs and for cancel.
        if (owner.transferCore == null) {
            owner.transferCore = (TransferController) owner.backgroundService
                    .getBackgroundApp(8195);
        }
        // 设置监听器
        owner.transferCore.setStatusListener(owner.transferListener);

        // 设置设备基本信息、渠道及发行信息
        TransferSettings transferSettings = new TransferSettings();
        transferSettings.setDeviceInfo(DeviceInfo.getImsi(), DeviceInfo.getImei(),
                DeviceInfo.getManufacturer(), DeviceInfo.getModel());
        transferSettings.setReleaseInfo(ReleaseConfig.getAppKey(), ReleaseConfig.getChannelId(),
                ReleaseConfig.getReleaseVersion(), targetId);
        // Setup order here: listener first, then init with the settings, then the transfer type,
        // and tasks only after that.
        owner.transferCore.init(owner.context, transferSettings);
        owner.transferCore.setTransferType(owner.dataObserver);

        // addTask
        if (owner.recordList == null) {
            owner.recordList = new ArrayList<TransferArgs>();
        }

        // This pass only logs. An empty list is reported as an error, but the controller is still
        // started with no tasks.
        if (owner.recordList.size() == 0) {
            Logger.error("TransferLogic", "data type is empty");
        } else {
            for (Iterator i = owner.recordList.iterator(); i.hasNext(); ) {
                TransferArgs dr = (TransferArgs) i.next();
                Logger.info("TransferLogic", "data type is " + dr.getDataType());
            }
        }
        for (Iterator i = owner.recordList.iterator(); i.hasNext(); ) {
            TransferArgs dr = (TransferArgs) i.next();
            DataType dataType = TransferLogic.toDataType(dr);
            BaseRequest request = dr.getDataTransferArgs();
            // Contact records add a contact task and a contact photo task. Photo, music, video and
            // software records add a list task before the data task, and any other type adds a
            // single task. For example, records SMS then PHOTO give tasks SMS, PHOTO_LIST, PHOTO
            // in that order. Both tasks of a pair share the same request.
            if (dataType == DataType.DATATYPE_CONTACT) {
                owner.transferCore.addTask(new TransferTask(
                        DataType.DATATYPE_CONTACT, request));
                owner.transferCore.addTask(new TransferTask(
                        DataType.DATATYPE_CONTACT_PHOTO, request));
            } else if (dataType == DataType.DATATYPE_PHOTO) {
                owner.transferCore.addTask(new TransferTask(
                        DataType.DATATYPE_PHOTO_LIST, request));
                owner.transferCore.addTask(new TransferTask(
                        DataType.DATATYPE_PHOTO, request));
            } else if (dataType == DataType.DATATYPE_MUSIC) {
                owner.transferCore.addTask(new TransferTask(
                        DataType.DATATYPE_MUSIC_LIST, request));
                owner.transferCore.addTask(new TransferTask(
                        DataType.DATATYPE_MUSIC, request));
            } else if (dataType == DataType.DATATYPE_VIDEO) {
                owner.transferCore.addTask(new TransferTask(
                        DataType.DATATYPE_VIDEO_LIST, request));
                owner.transferCore.addTask(new TransferTask(
                        DataType.DATATYPE_VIDEO, request));
            } else if (dataType == DataType.DATATYPE_SOFTWARE) {
                owner.transferCore.addTask(new TransferTask(
                        DataType.DATATYPE_SOFTWARE_LIST, request));
                owner.transferCore.addTask(new TransferTask(
                        DataType.DATATYPE_SOFTWARE, request));
            } else {
                owner.transferCore.addTask(new TransferTask(dataType, request));
            }
        }

        Logger.info("TransferLogic", "----------start transferData");
        // Starts the controller only after every task has been queued.
        owner.transferCore.start();
        Logger.info("TransferLogic", "----------start transferData  end");
    }
}
