/*
 * Thin wrapper over ApplicationManager for listing installed non-system apps and describing this
 * app's own APK. Every listing call excludes system apps and the app itself and passes no failure
 * list, so it can be served from SoftwareCache. getSelfSoftewareInfo instead scans PackageManager
 * directly, bypassing the cache.
 */
package com.tencent.transfer.services.dataprovider.media.dao;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.tencent.qqpim.sdk.appcontext.AppContextHolder;
import com.tencent.transfer.services.dataprovider.model.SoftwareItem;

import java.io.File;
import java.util.List;

/**
 * 系统应用 处理类
 */
public class SYSSoftwareDAO {
    private Context context;

    /**
     * The ApplicationManager uses the global application context, while the package manager and
     * the self package name come from the context passed in.
     */
    public SYSSoftwareDAO(Context context) {
        this.mApplicationManager = new ApplicationManager(AppContextHolder.appContext);
        this.context = context;
        this.mPackageManager = context.getPackageManager();
    }

    public List getAllSoftewareEntityId() {
        return this.mApplicationManager.listApplications(false, false, false, false);
    }

    public List getAllSoftewareEntityIdBase() {
        return this.mApplicationManager.listApplications(false, false, false, false);
    }

    /**
     * Same query as the other listings but with icons. It uses a new ApplicationManager, which
     * still shares the class-level lock and the cache.
     */
    public List getUserSoftware() {
        return new ApplicationManager(AppContextHolder.appContext).listApplications(false, false, false, true);
    }

    /**
     * Returns null when the query returns null or the app's own package is not among the results.
     */
    public SoftwareItem getSelfSoftewareInfo() {
        List<ApplicationInfo> installedApplications = this.mPackageManager.getInstalledApplications(8192);
        if (installedApplications == null) {
            return null;
        }
        for (ApplicationInfo applicationInfo : installedApplications) {
            if (applicationInfo.packageName.equals(this.context.getPackageName())) {
                return convertAppInfo(applicationInfo);
            }
        }
        return null;
    }

    /**
     * Fills only the path, the APK file name (stored as downloadUrl) and the size; File.length
     * gives 0 when the file is missing.
     */
    private SoftwareItem convertAppInfo(ApplicationInfo applicationInfo) {
        SoftwareItem softwareEntity = new SoftwareItem();
        softwareEntity.setSavePath(applicationInfo.sourceDir);
        softwareEntity.setDownloadUrl(new File(applicationInfo.sourceDir).getName());
        softwareEntity.setSize(new File(applicationInfo.sourceDir).length());
        return softwareEntity;
    }

    public static SYSSoftwareDAO getIDao(Context context) {
        return new SYSSoftwareDAO(context);
    }

    private ApplicationManager mApplicationManager;
    private PackageManager mPackageManager = null;
}
