/*
 * Implements the data import interface by passing each call to the import controller fetched from
 * the WsBackground service. Only the notification flag is kept on this object.
 */
package com.tencent.transfer.sdk.importer;

import com.tencent.transfer.background.importdata.ImportDataController;
import com.tencent.transfer.sdk.access.IDataImportLogic;
import com.tencent.transfer.sdk.access.ILogicObsv;
import com.tencent.wscl.wsframework.access.WsServiceContext;
import com.tencent.wscl.wsframework.services.sys.background.BackgroundManager;

import java.util.List;

public class ImportLogicImpl implements IDataImportLogic {
    private ImportDataController importer;
    private boolean sendNotification = false;

    /** 初始化模块 */
    public ImportLogicImpl() {
        // The background manager is looked up by service name, and the controller by a fixed app
        // id, once per instance.
        BackgroundManager backgroundService = (BackgroundManager) WsServiceContext
                .getService("WsBackground");
        if (importer == null) {
            importer = (ImportDataController) backgroundService
                    .getBackgroundApp(8196);
        }
    }

    /** 外部赋值 */
    @Override
    public void setObserver(ILogicObsv observer) {
        // The observer is kept by the controller rather than here.
        importer.setLogicObserver(observer);
    }

    /** 开始导入 */
    @Override
    public void startImport(List drs) {
        importer.startTransfer(drs);
    }

    /** 停止导入 */
    @Override
    public void stopImport() {
        importer.cancelTransfer();
    }

    /** 是否正在导入 */
    @Override
    public boolean isImportIng() {
        return importer.isTransferring();
    }

    @Override
    public boolean isSendNotification() {
        // Plain flag, false until setIsSendNotification changes it. Nothing else in this class
        // reads it.
        return sendNotification;
    }

    @Override
    public void setIsSendNotification(boolean sendNotification) {
        this.sendNotification = sendNotification;
    }

}
