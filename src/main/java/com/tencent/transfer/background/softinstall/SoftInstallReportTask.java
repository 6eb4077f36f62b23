/*
 * Records an app install and later checks it for reporting. With action ADD it stores the entity
 * in the install-info database. With action CHECK it asks the package manager whether the package
 * is installed and finds the matching stored record. It then logs source and install-type
 * statistics, deletes the record and its installer file, uploads an install report and flushes the
 * uploader. Both the entity and the action must be set before execute runs; if either is null,
 * execute does nothing.
 */
package com.tencent.transfer.background.softinstall;

import android.content.pm.PackageInfo;
import android.text.TextUtils;

import com.tencent.qqpim.sdk.appcontext.AppContextHolder;
import com.tencent.qqpim.sdk.softuseinfoupload.facade.UploadFacade;
import com.tencent.qqpim.sdk.softuseinfoupload.processors.SoftInstallInfoDao;
import com.tencent.qqpim.sdk.softuseinfoupload.processors.SoftInstallInfoEntity;
import com.tencent.transfer.services.dataprovider.media.dao.ApplicationManager;
import com.tencent.transfer.services.dataprovider.model.SoftwareItem;
import com.tencent.wscl.util.Logger;

import java.io.File;
import java.util.List;

public class SoftInstallReportTask extends SoftInstallTask {
    /**
     * Supplied by the caller. ADD inserts it as is; CHECK uses only its package name for lookups,
     * plus its versionName in the log lines.
     */
    private SoftInstallInfoEntity softInstallInfo;
    private TaskAction action;

    public void setSoftInstallInfo(SoftInstallInfoEntity softInstallInfo) {
        this.softInstallInfo = softInstallInfo;
    }

    private SoftInstallInfoEntity getSoftInstallInfo() {
        return softInstallInfo;
    }

    @Override
    public void execute() {
        // Read through the getter, so the task does nothing until setAction has been called.
        TaskAction action = getAction();
        if (action == null) {
            return;
        }

        switch (action) {
            case ADD:
                addSoftInstall();
                break;
            case CHECK:
                checkSoftInstall();
                break;
            default:
                break;
        }
    }

    //ADD方法。。
    private void addSoftInstall() {
        //编辑一次数据库
        SoftInstallInfoDao dao = new SoftInstallInfoDao(AppContextHolder.appContext);
        // With no entity set nothing is inserted. No duplicate check is made here; every ADD
        // passes its entity straight to the DAO.
        SoftInstallInfoEntity entity = getSoftInstallInfo();
        if (entity != null) {
            dao.insert(entity);
            Logger.info("SoftInstallReportServiceTask", "ExeAdd  packagename:" + entity.packageName + ",packagename:" + entity.versionName);
        }
    }

    //安装完成后检查安装状态并上报
    private void checkSoftInstall() {
        SoftInstallInfoDao dao = new SoftInstallInfoDao(AppContextHolder.appContext);
        SoftInstallInfoEntity entity = getSoftInstallInfo();
        if (entity != null) {
            //查询安装列表，检查是否已升级
            PackageInfo packageInfo = null;
            // getPackageInfo throws when the package is not installed. The exception is swallowed,
            // so packageInfo stays null and the not-installed branch below is taken.
            try {
                packageInfo = AppContextHolder.appContext.getPackageManager().getPackageInfo(entity.packageName, 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (packageInfo == null) {
                //未安装成功
                List<SoftInstallInfoEntity> list = dao.queryByPackageName(entity.packageName);
                // Only the first stored record for the package is used. It is still reported, its
                // records are deleted by package name and its installer file is removed, even
                // though the install did not succeed.
                if (list != null && list.size() > 0) {
                    SoftInstallInfoEntity softwareItem = list.get(0);
                    //进行上报
                    reportSource(softwareItem);
                    //删除
                    dao.deleteByPackageName(entity.packageName);
                    //删除安装包
                    deleteFile(softwareItem.filePath);

                    // packageInfo is null on this path, so the uploaded report carries an empty
                    // app label.
                    reportInstall(softwareItem, packageInfo);
                    UploadFacade.flush();
                    Logger.info("SoftInstallReportServiceTask", "check packagename:" + entity.packageName + ",packagename:" + entity.versionName);
                }
            } else {
                //安装成功
                List<SoftInstallInfoEntity> list = dao.queryByPackageVersion(entity.packageName, packageInfo.versionName, packageInfo.versionCode);
                // A record matching the installed versionName and versionCode is preferred. For
                // example, a stored 2.1/21 with 2.1/21 installed is handled here.
                if (list != null && list.size() > 0) {
                    reportSource(list.get(0));
                    // Deletes using the same package-and-version key that was used for the lookup
                    // above.
                    dao.deleteByPackageVersion(entity.packageName, packageInfo.versionName, packageInfo.versionCode);
                    //删除文件..
                    deleteFile(list.get(0).filePath);
                    reportInstall(list.get(0), packageInfo);
                    UploadFacade.flush();
                    Logger.info("SoftInstallReportServiceTask", "check packagename:" + entity.packageName + ",packagename:" + entity.versionName);
                } else {
                    // Fallback when no record matches the installed build, for example a stored
                    // 2.0/20 while 2.1/21 is installed. The first record found by package name is
                    // then reported, with the installed app's label.
                    list = dao.queryByPackageName(entity.packageName);
                    if (list != null && list.size() > 0) {
                        SoftInstallInfoEntity softInstallInfoEntity = list.get(0);
                        reportSource(softInstallInfoEntity);
                        dao.deleteByPackageName(entity.packageName);
                        deleteFile(softInstallInfoEntity.filePath);
                        reportInstall(softInstallInfoEntity, packageInfo);
                        UploadFacade.flush();
                    }
                    // Logged even when neither lookup found a record, in which case nothing was
                    // reported or deleted.
                    Logger.info("SoftInstallReportServiceTask", "check packagename:" + entity.packageName + ",version:" + entity.versionName);
                }
            }
        }
    }

    /**
     * Uploads one install report. The label comes from the installed package when packageInfo and
     * its applicationInfo exist, otherwise it stays empty. The SoftwareItem's version, filled by
     * fillSignatureDetails, is sent along with the stored entity's package, version and CMS
     * fields.
     */
    private void reportInstall(SoftInstallInfoEntity entity, PackageInfo packageInfo) {
        String sn = "";
        if (packageInfo != null) {
            if (packageInfo.applicationInfo != null) {
                CharSequence cs = packageInfo.applicationInfo.loadLabel(AppContextHolder.appContext.getPackageManager());
                if (cs != null) {
                    sn = cs.toString();
                }
            }
        }
        ApplicationManager mgr = new ApplicationManager(AppContextHolder.appContext);
        SoftwareItem item = new SoftwareItem();
        item.setPackageName(entity.packageName);
        mgr.fillSignatureDetails(item, 1);
        // Every call passes the same positional constants and flags. The callers above invoke this
        // after reportSource and deleteFile, and before UploadFacade.flush.
        UploadFacade.upload(4, 8, sn, entity.packageName, entity.versionName, entity.versionCode, item.getVersion(), true, false, 0, "", entity.cmsCategoryId, entity.cmsTopicId, entity.businessStream, entity.cloudExt);
    }

    /**
     * Writes statistics log entries for where the install came from and how it was done. A null
     * entity logs nothing.
     */
    private void reportSource(SoftInstallInfoEntity entity) {
        if (entity == null) {
            return;
        }
        Logger.info("SoftInstallReportServiceTask", "fromWhick:" + entity.softSrcType);
        boolean isSerialSoft = false;
        if (entity.recommendType == 0) {
            isSerialSoft = false;
        } else {
            isSerialSoft = true;
        }
        // TOPIC, the SOFTBOX card, list, recommend and banner sources, and both SYNC_INIT sources
        // defer to reportSerialInstall. UPDATE, OTHER and FRIEND_RCMD each log one fixed entry.
        // Sources not listed log nothing here.
        switch (entity.softSrcType) {
            case TOPIC://从专题主页面
                reportSerialInstall(entity);
                break;
            case SOFTBOX_SINGLE_CARD://从软件管家主页面单一卡片
            case SOFTBOX_TOPIC_CARD://软件管家主页面专题卡片
            case SOFTBOX_SOFT_LIST://软件管家主页面单一卡片软件列表
            case SOFTBOX_TOP_RECOMMEND://软件管家推荐页面推荐
                reportSerialInstall(entity);
                break;
            case SOFTBOX_BANNER://软件管家推荐页面BANNER
                reportSerialInstall(entity);
                break;
            case SYNC_INIT://从接收首页推荐位
            case SYNCINIT_SOFT_TOP_RECOMMEND://从接收首页推荐位
                reportSerialInstall(entity);
                break;
            case UPDATE://从更新
                Logger.error("SoftInstallReportServiceTask", "_EMID_BelnoNor_SOFTBOX_UPDATE_INSTALL_SUCCESS");
                break;
            case OTHER:
                Logger.error("SoftInstallReportServiceTask", "_EMID_BelnoNor_SOFTBOX_RECOVER_SUCCESS_NUM");
                break;
            case FRIEND_RCMD://好友推荐安装
                Logger.error("SoftInstallReportServiceTask", "_EMID_BelnoNor_SOFTBOX_RECOMMEND_OPERATE_INSTALL_SUCCESS");
                break;
        }

        // Runs after the source entries for every entity. installType 0 and 1 each log one entry;
        // any other value logs nothing.
        switch (entity.installType) {
            case 0:
                Logger.error("SoftInstallReportServiceTask", "_EMID_BelnoNor_SOFTBOX_NORMAL_INSTALL_SUCCESS");
                break;
            case 1:
                Logger.error("SoftInstallReportServiceTask", "_EMID_BelnoNor_SOFTBOX_ROOT_INSTALL_SUCCESS");
                break;
            default:
                break;
        }

    }

    /**
     * 按推荐类型上报安装成功
     */
    private void reportSerialInstall(SoftInstallInfoEntity entity) {
        // recommendType 0 logs one entry, 1, 3 and 4 log two, and 2 logs one; other values log
        // nothing. For example, recommendType 3 logs both RECOVER_SUCCESS_NUM and
        // RECOMMEND_NUM_IN_RECOVER_SUCCESS_NUM.
        switch (entity.recommendType) {
            case 0:
                Logger.error("SoftInstallReportServiceTask", "_EMID_BelnoNor_SOFTBOX_RECOVER_SUCCESS_NUM");
                break;
            case 1:
            case 3:
            case 4:
                Logger.error("SoftInstallReportServiceTask", "_EMID_BelnoNor_SOFTBOX_RECOVER_SUCCESS_NUM");
                Logger.error("SoftInstallReportServiceTask", "_EMID_BelnoNor_SOFTBOX_RECOMMEND_NUM_IN_RECOVER_SUCCESS_NUM");
                break;
            case 2:
                Logger.error("SoftInstallReportServiceTask", "_EMID_BelnoNor_SOFTBOX_USER_INSTALL_SUCCESS_SERIAL_SOFT_NUM");
                break;
        }
    }

    public TaskAction getAction() {
        return action;
    }

    public void setAction(TaskAction action) {
        this.action = action;
    }

    //删除包
    private void deleteFile(String path) {
        // A null or empty path is ignored and a missing file is skipped. The boolean returned by
        // delete is discarded, so a failed delete is not seen by the caller.
        if (TextUtils.isEmpty(path)) {
            return;
        }
        File file = new File(path);
        if (file.exists()) {
            try {
                file.delete();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
