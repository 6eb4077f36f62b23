/*
 * Builds SoftwareItem records for installed Android packages from PackageManager data and shares
 * them through the SoftwareCache singleton. listApplications asks the cache for copies first. Only
 * when the cache returns null does it query the installed apps, filter out the app itself and
 * system apps as asked, and build items with or without icons. It then optionally moves system
 * apps to the end and stores the result and any failed packages back in the cache.
 * fillSignatureDetails adds a certificate hash and metadata to one item on request.
 */
package com.tencent.transfer.services.dataprovider.media.dao;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.Signature;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;

import com.tencent.transfer.services.dataprovider.model.SoftwareItem;
import com.tencent.wscl.common.Md5Util;
import com.tencent.wscl.util.Logger;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ApplicationManager {
    private Context context = null;
    /**
     * Stays null when the X.509 factory cannot be obtained; the constructor only logs that
     * failure.
     */
    private CertificateFactory certificateFactory = null;
    private PackageManager packageManager = null;

    public ApplicationManager(Context context) {
        this.context = context;
        this.packageManager = context.getPackageManager();
        try {
            this.certificateFactory = CertificateFactory.getInstance("X.509");
        } catch (CertificateException e) {
            Logger.info("ApplicationManager", e.getLocalizedMessage());
        }
    }

    /**
     * Passes no failure list, so packages whose PackageInfo cannot be loaded are dropped without a
     * trace and no failures are cached.
     */
    List listApplications(boolean includeSystem, boolean systemLast, boolean includeSelf, boolean loadIcon) {
        return listApplications(includeSystem, systemLast, includeSelf, loadIcon, null);
    }

    /**
     * The last argument is an optional out-list. On a fresh scan it receives a placeholder item
     * for each package that could not be built. On a cache hit it receives the failures cached by
     * the last scan.
     */
    public List listApplications(boolean includeSystem, boolean systemLast, boolean includeSelf, boolean loadIcon, List list) {
        // Locks on the class rather than the instance because callers such as
        // SYSSoftwareDAO.getUserSoftware create a new ApplicationManager per call, and every
        // instance reads and writes the one shared cache.
        synchronized (ApplicationManager.class) {
            // Null means the cache was never filled. A non-null list holds copies in the cache's
            // own order (system, user, then self), which comes from SoftwareCache.collectSoftware
            // rather than from systemLast.
            List collectSoftware = SoftwareCache.getInstance().collectSoftware(includeSystem, includeSelf, loadIcon, this);
            if (collectSoftware != null) {
                if (list != null) {
                    List failedEntries = SoftwareCache.getInstance().getFailedEntries();
                    if (failedEntries != null && failedEntries.size() > 0) {
                        list.addAll(failedEntries);
                    }
                }
                return collectSoftware;
            }
            List<ApplicationInfo> installedApps = null;
            try {
                // Any exception from the package query is printed and leads to an empty list
                // below, with nothing written to the cache.
                installedApps = this.packageManager.getInstalledApplications(8192);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (installedApps == null) {
                return new ArrayList();
            }
            List result = new ArrayList();
            for (ApplicationInfo applicationInfo : installedApps) {
                // 是否配置自身
                if (includeSelf || !applicationInfo.packageName.equals(this.context.getPackageName())) {
                    // 是否包含系统应用
                    boolean excludedSystemApp = (includeSystem || (applicationInfo.flags & 1) == 0) ? false : true;
                    // Per the comment above, flag bit 1 marks a system app. With includeSystem
                    // false and that bit set, the app is skipped entirely and is not recorded as a
                    // failure either.
                    if (!excludedSystemApp) {
                        // Both builders return null when the package's PackageInfo cannot be
                        // loaded.
                        SoftwareItem buildSoftwareEntity = loadIcon ? buildSoftwareEntity(applicationInfo) : buildBasicSoftwareEntity(applicationInfo);
                        if (buildSoftwareEntity != null) {
                            // The checked flag is reused to mark system apps; the systemLast split
                            // below and SoftwareCache.setSoftwareList both read it.
                            buildSoftwareEntity.setChecked((applicationInfo.flags & 1) != 0);
                            result.add(buildSoftwareEntity);
                        } else if (list != null) {
                            SoftwareItem softEntity = new SoftwareItem();
                            softEntity.setPackageName(applicationInfo.packageName);
                            list.add(softEntity);
                        }
                    }
                }
            }
            // Stable partition: user apps first, then system apps, each group in query order. It
            // only runs with includeSystem, since otherwise no system entries exist.
            if (systemLast && includeSystem) {
                List userApps = new ArrayList();
                List systemApps = new ArrayList();
                Iterator it = result.iterator();
                while (it.hasNext()) {
                    SoftwareItem softwareItem = (SoftwareItem) it.next();
                    if (softwareItem.getChecked()) {
                        systemApps.add(softwareItem);
                    } else {
                        userApps.add(softwareItem);
                    }
                }
                result.clear();
                result.addAll(userApps);
                result.addAll(systemApps);
            }
            // Later calls take the cached path from here on. An empty result leaves the cache
            // untouched, so the next call scans again.
            SoftwareCache.getInstance().setSoftwareList(result);
            if (list != null) {
                SoftwareCache.getInstance().setFailedEntries(list);
            }
            return result;
        }
    }

    /**
     * Returns null, after printing the stack trace, when the package is not installed.
     */
    ApplicationInfo getApplicationInfo(String str) {
        ApplicationInfo applicationInfo = null;
        try {
            applicationInfo = this.packageManager.getApplicationInfo(str, 0);
        } catch (NameNotFoundException e) {
            e.printStackTrace();
        }
        return applicationInfo;
    }

    /**
     * Builder used when icons are not wanted. The title is only whitespace-trimmed here, unlike
     * the trimLabel treatment in buildSoftwareEntity, and it becomes an empty string if the label
     * cannot be loaded.
     */
    private SoftwareItem buildBasicSoftwareEntity(ApplicationInfo applicationInfo) {
        PackageInfo packageInfo = null;
        try {
            packageInfo = this.packageManager.getPackageInfo(applicationInfo.packageName, PackageManager.GET_ACTIVITIES);
        } catch (Exception e) {
            Logger.info("ApplicationManager", e.getMessage());
        }
        if (packageInfo == null) {
            return null;
        }
        SoftwareItem softEntity = new SoftwareItem();
        CharSequence applicationLabel = null;
        try {
            applicationLabel = this.packageManager.getApplicationLabel(applicationInfo);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        if (applicationLabel != null) {
            softEntity.setTitle(applicationLabel.toString().trim());
        } else {
            softEntity.setTitle("");
        }
        softEntity.setPackageName(packageInfo.packageName);
        softEntity.setSavePath(applicationInfo.sourceDir);
        softEntity.setSummary(packageInfo.versionName);
        softEntity.setStatus(packageInfo.versionCode);
        // Size stays unset when sourceDir is empty or the file does not exist.
        if (!TextUtils.isEmpty(applicationInfo.sourceDir)) {
            File file = new File(applicationInfo.sourceDir);
            if (file.exists()) {
                softEntity.setSize(file.length());
            }
        }
        try {
            // The install and update times exist from API level 9. lastTime receives the first
            // install time and modifiedTime the last update time.
            if (Build.VERSION.SDK_INT >= 9) {
                softEntity.setLastTime(packageInfo.firstInstallTime);
                softEntity.setModifiedTime(packageInfo.lastUpdateTime);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return softEntity;
    }

    /**
     * Full builder, also used by SoftwareCache to create the self entry. An icon failure is
     * ignored and leaves the icon unset; the title passes through trimLabel.
     */
    public SoftwareItem buildSoftwareEntity(ApplicationInfo applicationInfo) {
        PackageInfo packageInfo = null;
        try {
            // PackageManager.GET_ACTIVITIES=0x00000001
            packageInfo = this.packageManager.getPackageInfo(applicationInfo.packageName, PackageManager.GET_ACTIVITIES);
        } catch (Exception e) {
            Logger.info("ApplicationManager", e.getMessage());
        }
        if (packageInfo == null) {
            return null;
        }
        SoftwareItem softwareEntity = new SoftwareItem();
        try {
            softwareEntity.setIcon(this.packageManager.getApplicationIcon(applicationInfo));
        } catch (Throwable e) {
        }
        softwareEntity.setTitle(trimLabel(this.packageManager.getApplicationLabel(applicationInfo)));
        softwareEntity.setPackageName(packageInfo.packageName);
        softwareEntity.setSavePath(applicationInfo.sourceDir);
        softwareEntity.setSummary(packageInfo.versionName);
        softwareEntity.setStatus(packageInfo.versionCode);
        if (!TextUtils.isEmpty(applicationInfo.sourceDir)) {
            File file = new File(applicationInfo.sourceDir);
            if (file.exists()) {
                softwareEntity.setSize(file.length());
            }
        }
        try {
            if (Build.VERSION.SDK_INT >= 9) {
                softwareEntity.setLastTime(packageInfo.firstInstallTime);
                softwareEntity.setModifiedTime(packageInfo.lastUpdateTime);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return softwareEntity;
    }

    // 去掉标签开头没有数值的字符；若全部没有数值则保留原文
    private String trimLabel(CharSequence charSequence) {
        if (null == charSequence) {
            return "";
        }
        String trim = charSequence.toString().trim();
        int i = 0;
        // getNumericValue gives -1 for characters with no numeric value. Latin letters map to
        // 10–35, so only leading spaces, punctuation, symbols and similar characters are skipped.
        while (i < trim.length() && Character.getNumericValue(trim.charAt(i)) == -1) {
            i++;
        }
        // For "#Notes", i stops at 1 and "Notes" is returned. For "***", i reaches 3, the length,
        // so "***" comes back unchanged. For "Mail", i stays 0 and the string is returned as is.
        return (i != 0 && i < trim.length()) ? trim.substring(i) : trim;
    }

    /**
     * Flag bit 1 stores a certificate hash in version and bit 2 stores the package metadata in
     * extras. Any exception, including a missing package, is logged and leaves the item as filled
     * so far. The same object is returned.
     */
    public SoftwareItem fillSignatureDetails(SoftwareItem softEntity, int flags) {
        try {
            // Requests flag value 4160; the signatures array read below comes from this call.
            PackageInfo packageInfo = this.packageManager.getPackageInfo(softEntity.getPackageName(), 4160);
            if (packageInfo != null) {
                if ((flags & 1) != 0) {
                    // Only the first signature is hashed.
                    X509Certificate x509Certificate = (X509Certificate) parseCertificate(packageInfo.signatures[0]);
                    if (x509Certificate != null) {
                        // version ends up holding the hex MD5 of the certificate's DER encoding.
                        softEntity.setVersion(Md5Util.md5HexOfBytes(x509Certificate.getEncoded()));
                    }
                }
                if ((flags & 2) != 0) {
                    PackageMetaReader packageMetaReader = new PackageMetaReader(this.context, softEntity.getPackageName());
                    Map entries = packageMetaReader.readEntries(true);
                    Map hashMap = new HashMap();
                    // Each key is passed through resolveKey before storing. If two keys resolve to
                    // the same name, the one iterated last wins.
                    for (String str : (Set<String>) entries.keySet()) {
                        hashMap.put(packageMetaReader.resolveKey(str), entries.get(str));
                    }
                    softEntity.setExtras((HashMap) hashMap);
                }
            }
        } catch (Exception e) {
            Logger.info("ApplicationManager", e.getMessage());
        }
        return softEntity;
    }

    /**
     * Parses the signature bytes as an X.509 certificate and returns null when parsing fails.
     */
    private Certificate parseCertificate(Signature signature) {
        Certificate certificate = null;
        ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(signature.toByteArray());
        try {
            certificate = this.certificateFactory.generateCertificate(byteArrayInputStream);
            if (byteArrayInputStream == null) {
                return certificate;
            }
            try {
                byteArrayInputStream.close();
                return certificate;
            } catch (IOException e) {
                e.printStackTrace();
                return certificate;
            }
        } catch (CertificateException e) {
            e.printStackTrace();
            if (byteArrayInputStream == null) {
                return null;
            }
            try {
                byteArrayInputStream.close();
                return null;
            } catch (IOException e3) {
                e3.printStackTrace();
                return null;
            }
        } finally {
            if (byteArrayInputStream != null) {
                try {
                    byteArrayInputStream.close();
                } catch (IOException e4) {
                    e4.printStackTrace();
                }
            }
        }
    }

    /**
     * Loads an icon by package name, returning null on any failure. SoftwareCache uses it to fill
     * in missing icons lazily.
     */
    Drawable loadApplicationIcon(String str) {
        try {
            return this.packageManager.getApplicationIcon(str);
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }
    }
}
