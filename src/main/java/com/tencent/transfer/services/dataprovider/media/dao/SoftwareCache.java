/*
 * Process-wide singleton holding the last application scan, split into system, user and self
 * entries, plus the packages that failed. ApplicationManager writes it through setSoftwareList and
 * setFailedEntries after a full scan and reads it through collectSoftware and getFailedEntries.
 * Reads return copies made with copyFrom. When icons are requested, missing ones are first loaded
 * into the cached items themselves. A null from collectSoftware means a needed list was never
 * filled and tells the caller to rescan.
 */
package com.tencent.transfer.services.dataprovider.media.dao;

import android.content.pm.ApplicationInfo;

import com.tencent.qqpim.sdk.appcontext.AppContextHolder;
import com.tencent.transfer.services.dataprovider.model.SoftwareItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class SoftwareCache {
    /**
     * These lists stay null until first written, which separates never cached from cached but
     * empty.
     */
    private List failedEntries = null;
    /**
     * Set either by setSoftwareList or built on demand in collectSoftware.
     */
    private SoftwareItem selfSoftware;
    private List systemSoftware = null;
    private List userSoftware = null;

    private SoftwareCache() {
    }

    /**
     * Double-checked locking; it relies on the volatile instance field so a fully built object is
     * seen.
     */
    public static SoftwareCache getInstance() {
        if (instance == null) {
            synchronized (SoftwareCache.class) {
                if (instance == null) {
                    instance = new SoftwareCache();
                }
            }
        }
        return instance;
    }

    /**
     * With includeSystem, both lists must be present or null is returned. The result is system
     * entries, then user entries, then self if requested. Without includeSystem, only the user
     * list is needed.
     */
    List collectSoftware(boolean includeSystem, boolean includeSelf, boolean loadIcon, ApplicationManager applicationManager) {
        if (includeSystem) {
            List copySystemSoftware = copySystemSoftware(loadIcon, applicationManager);
            List copyUserSoftware = copyUserSoftware(loadIcon, applicationManager);
            if (copySystemSoftware == null || copyUserSoftware == null) {
                return null;
            }
            copySystemSoftware.addAll(copyUserSoftware);
            if (includeSelf) {
                SoftwareItem selfItem = getSelfSoftware(loadIcon, applicationManager);
                if (selfItem == null) {
                    // Fallback when no self entry is cached: it is built with an icon regardless
                    // of loadIcon and kept for later calls. If it cannot be built, self is
                    // silently omitted.
                    ApplicationInfo applicationInfo = applicationManager.getApplicationInfo(AppContextHolder.appContext.getPackageName());
                    if (applicationInfo != null) {
                        this.selfSoftware = applicationManager.buildSoftwareEntity(applicationInfo);
                        if (this.selfSoftware != null) {
                            selfItem = new SoftwareItem();
                            selfItem.copyFrom(this.selfSoftware);
                        }
                    }
                }
                if (selfItem != null) {
                    copySystemSoftware.add(selfItem);
                }
            }
            return copySystemSoftware;
        }
        List copyUserSoftware = copyUserSoftware(loadIcon, applicationManager);
        if (copyUserSoftware == null) {
            return null;
        }
        if (includeSelf) {
            SoftwareItem selfItem = getSelfSoftware(loadIcon, applicationManager);
            if (selfItem == null) {
                ApplicationInfo applicationInfo = applicationManager.getApplicationInfo(AppContextHolder.appContext.getPackageName());
                if (applicationInfo != null) {
                    this.selfSoftware = applicationManager.buildSoftwareEntity(applicationInfo);
                    if (this.selfSoftware != null) {
                        selfItem = new SoftwareItem();
                        selfItem.copyFrom(this.selfSoftware);
                    }
                }
            }
            if (selfItem != null) {
                copyUserSoftware.add(selfItem);
            }
        }
        return copyUserSoftware;
    }

    /**
     * Only a non-empty list replaces the cache; null or empty keeps the old contents. Entries are
     * split by package name and the checked flag. Only the self entry is stored as a copy; system
     * and user entries keep the caller's objects.
     */
    synchronized void setSoftwareList(List list) {
        if (list != null) {
            if (list.size() > 0) {
                if (this.systemSoftware == null) {
                    this.systemSoftware = Collections.synchronizedList(new ArrayList());
                }
                this.systemSoftware.clear();
                if (this.userSoftware == null) {
                    this.userSoftware = Collections.synchronizedList(new ArrayList());
                }
                this.userSoftware.clear();
                // An entry with this app's package name goes to selfSoftware whatever its checked
                // flag.
                String packageName = AppContextHolder.appContext.getPackageName();
                Iterator it = list.iterator();
                while (it.hasNext()) {
                    SoftwareItem softwareItem = (SoftwareItem) it.next();
                    SoftwareItem softwareItem2 = new SoftwareItem();
                    if (softwareItem != null) {
                        softwareItem2.copyFrom(softwareItem);
                        if (packageName.equals(softwareItem2.getPackageName())) {
                            this.selfSoftware = softwareItem2;
                        } else if (softwareItem.getChecked()) {
                            this.systemSoftware.add(softwareItem);
                        } else {
                            this.userSoftware.add(softwareItem);
                        }
                    }
                }
            }
        }
    }

    /**
     * Replaces the failure list with the non-null entries of list. The argument must not be null,
     * which listApplications checks before calling.
     */
    synchronized void setFailedEntries(List list) {
        if (this.failedEntries == null) {
            this.failedEntries = Collections.synchronizedList(new ArrayList());
        }
        this.failedEntries.clear();
        Iterator it = list.iterator();
        while (it.hasNext()) {
            SoftwareItem softwareItem = (SoftwareItem) it.next();
            SoftwareItem softwareItem2 = new SoftwareItem();
            if (softwareItem != null) {
                softwareItem2.copyFrom(softwareItem);
                this.failedEntries.add(softwareItem);
            }
        }
    }

    /**
     * Returns null when never cached. With loadIcon, missing icons are loaded into the cached
     * items so later calls reuse them, and copies of the items are returned.
     */
    private synchronized List copyUserSoftware(boolean loadIcon, ApplicationManager applicationManager) {
        List list = null;
        synchronized (this) {
            if (this.userSoftware != null) {
                if (loadIcon) {
                    for (SoftwareItem softwareItem : (List<SoftwareItem>) this.userSoftware) {
                        if (!(softwareItem == null || softwareItem.getIcon() != null)) {
                            softwareItem.setIcon(applicationManager.loadApplicationIcon(softwareItem.getPackageName()));
                        }
                    }
                }
                List arrayList = new ArrayList();
                for (SoftwareItem softwareItem2 : (List<SoftwareItem>) this.userSoftware) {
                    SoftwareItem softwareItem3 = new SoftwareItem();
                    if (softwareItem2 != null) {
                        softwareItem3.copyFrom(softwareItem2);
                        arrayList.add(softwareItem3);
                    }
                }
                list = arrayList;
            }
        }
        return list;
    }

    /**
     * Same pattern for the single self entry: it lazily adds an icon to the cached item and
     * returns a copy, or null if none is cached.
     */
    private synchronized SoftwareItem getSelfSoftware(boolean loadIcon, ApplicationManager applicationManager) {
        SoftwareItem softwareItem = null;
        synchronized (this) {
            if (this.selfSoftware != null) {
                if (loadIcon && this.selfSoftware.getIcon() == null) {
                    this.selfSoftware.setIcon(applicationManager.loadApplicationIcon(this.selfSoftware.getPackageName()));
                }
                softwareItem = new SoftwareItem();
                softwareItem.copyFrom(this.selfSoftware);
            }
        }
        return softwareItem;
    }

    /**
     * Same as copyUserSoftware but for the system list.
     */
    private synchronized List copySystemSoftware(boolean loadIcon, ApplicationManager applicationManager) {
        List list = null;
        synchronized (this) {
            if (this.systemSoftware != null) {
                if (loadIcon) {
                    for (SoftwareItem softwareItem : (List<SoftwareItem>) this.systemSoftware) {
                        if (!(softwareItem == null || softwareItem.getIcon() != null)) {
                            softwareItem.setIcon(applicationManager.loadApplicationIcon(softwareItem.getPackageName()));
                        }
                    }
                }
                List arrayList = new ArrayList();
                for (SoftwareItem softwareItem2 : (List<SoftwareItem>) this.systemSoftware) {
                    SoftwareItem softwareItem3 = new SoftwareItem();
                    if (softwareItem2 != null) {
                        softwareItem3.copyFrom(softwareItem2);
                        arrayList.add(softwareItem3);
                    }
                }
                list = arrayList;
            }
        }
        return list;
    }

    /**
     * Copies of the cached failures, or null if setFailedEntries was never called.
     */
    synchronized List getFailedEntries() {
        List list = null;
        synchronized (this) {
            if (this.failedEntries != null) {
                List arrayList = new ArrayList();
                for (SoftwareItem softwareItem : (List<SoftwareItem>) this.failedEntries) {
                    SoftwareItem softwareItem2 = new SoftwareItem();
                    if (softwareItem != null) {
                        softwareItem2.copyFrom(softwareItem);
                        arrayList.add(softwareItem2);
                    }
                }
                list = arrayList;
            }
        }
        return list;
    }

    /**
     * volatile so that getInstance's unsynchronized first check sees a fully constructed cache.
     */
    private static volatile SoftwareCache instance = null;
}
