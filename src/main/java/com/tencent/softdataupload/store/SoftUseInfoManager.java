/*
 * Reads stored usage records through SoftwareUseInfoDao and turns them into a RecordList for
 * upload. buildRequest loads every row. groupByFeature then buckets the rows by feature id and
 * merges rows that share network type, success value and UTC day. buildUploadRequest emits one
 * NestedRecord for each record left after merging. addLog and clearLogs insert into and empty the
 * same table. Each call builds a new DAO from the application context, and the DAO's class-wide
 * lock keeps those separate instances from using the database at once.
 */
package com.tencent.softdataupload.store;

import app.records.NestedRecord;
import app.records.RecordList;
import app.records.ValueMaps;

import com.tencent.qqpim.sdk.appcontext.AppContextHolder;
import com.tencent.softdataupload.filter.FeatureFilter;
import com.tencent.softdataupload.store.dao.SoftUseInfoEntity;
import com.tencent.softdataupload.store.dao.SoftwareUseInfoDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public class SoftUseInfoManager {

    private static SoftUseInfoManager instance = null;

    /**
     * Lazily creates the single instance, checking again inside the class lock so two first
     * callers still end up with one object.
     */
    public static SoftUseInfoManager getInstance() {
        if (instance == null) {
            synchronized (SoftUseInfoManager.class) {
                if (instance == null) {
                    instance = new SoftUseInfoManager();
                }
            }
        }
        return instance;
    }

    private SoftUseInfoManager() {
    }

    public void clearLogs() {
        final SoftwareUseInfoDao dao = new SoftwareUseInfoDao(AppContextHolder.appContext);
        dao.deleteAllLogs();
    }

    public static void addLog(SoftUseInfoEntity softUseInfoEntity) {
        final SoftwareUseInfoDao dao = new SoftwareUseInfoDao(AppContextHolder.appContext);
        // A null record is skipped, because addLog2 reads its fields without a check.
        if (softUseInfoEntity != null) {
            dao.addLog2(softUseInfoEntity);
        }
    }

    /**
     * Returns null when the table is empty or the read fails, because getAllLogs then gives an
     * empty list or null.
     */
    public RecordList buildRequest() {
        final SoftwareUseInfoDao softwareLogDao = new SoftwareUseInfoDao(AppContextHolder.appContext);
        return buildUploadRequest(softwareLogDao.getAllLogs());
    }

    public static RecordList buildUploadRequest(List softUseInfoEntityList) {
        // The map is null only for a null or empty list, so no records yield null rather than an
        // empty RecordList.
        Map<Integer, List<SoftUseInfoEntity>> featureIdSoftUseInfoEntityMap = groupByFeature(softUseInfoEntityList);
        if (featureIdSoftUseInfoEntityMap == null) {
            return null;
        } else {
            Set set = featureIdSoftUseInfoEntityMap.entrySet();
            RecordList requestPost = new RecordList();
            ArrayList originalRecords = new ArrayList();
            String packageName = null;
            Iterator iterator = set.iterator();

            // Features come out in HashMap order, not the order rows were stored. Within one
            // feature, the order of first appearance is kept.
            while (iterator.hasNext()) {
                Entry next = (Entry) iterator.next();
                if (next != null) {
                    Iterator iterator1 = ((List) next.getValue()).iterator();

                    while (iterator1.hasNext()) {
                        SoftUseInfoEntity softUseInfoEntity = (SoftUseInfoEntity) iterator1.next();
                        if (softUseInfoEntity != null) {
                            // Each record becomes one NestedRecord. Its outer maps carry lifecycle
                            // (key 2), network type (4102) and success (4103), and its records
                            // list holds exactly one ValueMaps.
                            NestedRecord temp = new NestedRecord();
                            Map mapTextTemp = new HashMap<Integer, String>();
                            Map mapIntTemp = new HashMap<Integer, Integer>();
                            mapTextTemp.put(2, softUseInfoEntity.getLifecycle());
                            mapIntTemp.put(4102, softUseInfoEntity.getNetType());
                            mapIntTemp.put(4103, softUseInfoEntity.getSuccess());
                            temp.intMap = mapIntTemp;
                            temp.textMap = mapTextTemp;
                            ArrayList valuesMaps = new ArrayList();
                            Map textMap = new HashMap<Integer, String>();
                            Map intMap = new HashMap<Integer, Integer>();
                            ValueMaps valueMaps = new ValueMaps();
                            intMap.put(1002, softUseInfoEntity.getFeatureId());
                            // Milliseconds become whole seconds, cast to int; for example, 5,500
                            // ms becomes 5.
                            intMap.put(1003, (int) (softUseInfoEntity.getCurrentTime() / 1000L));
                            valueMaps.intMap = intMap;
                            // After merging, the time count is sent as decimal text; for example,
                            // 4 becomes "4".
                            textMap.put(1102, String.valueOf(softUseInfoEntity.getTime()));
                            if (packageName != null && packageName.length() > 0) {
                                textMap.put(1103, packageName);
                            }

                            valueMaps.textMap = textMap;
                            valuesMaps.add(valueMaps);
                            temp.records = valuesMaps;
                            originalRecords.add(temp);
                        }
                    }
                }
            }

            requestPost.records = originalRecords;
            return requestPost;
        }
    }

    /**
     * Builds a map from feature id to a list of records and returns null for a null or empty list.
     * Merging changes the time field of the input entities themselves.
     */
    private static Map<Integer, List<SoftUseInfoEntity>> groupByFeature(List softUseInfoEntityList) {
        if (softUseInfoEntityList != null && softUseInfoEntityList.size() != 0) {
            Iterator iterator = softUseInfoEntityList.iterator();
            HashMap mapTemp = new HashMap();
            ArrayList tempList = null;

            while (true) {
                SoftUseInfoEntity entity;
                do {
                    if (!iterator.hasNext()) {
                        return mapTemp;
                    }

                    entity = (SoftUseInfoEntity) iterator.next();
                } while (entity == null);

                Integer featureId = entity.getFeatureId();
                List temp = (List) mapTemp.get(featureId);
                // The first record seen for a feature starts that feature's list.
                if (temp == null) {
                    tempList = new ArrayList();
                    tempList.add(entity);
                    mapTemp.put(featureId, tempList);
                } else {
                    boolean needInsert = true;
                    Iterator featureSoftUseInfoIt = temp.iterator();

                    while (featureSoftUseInfoIt.hasNext()) {
                        SoftUseInfoEntity feature = (SoftUseInfoEntity) featureSoftUseInfoIt.next();
                        // Only non-matching records are ever added, so the entries in one list
                        // never match each other and at most one entry can match here.
                        if (feature.getNetType() == entity.getNetType() && feature.getSuccess() == entity.getSuccess() && isSameDay(feature.getCurrentTime(), entity.getCurrentTime())) {
                            needInsert = false;
                            // For a filtered feature the duplicate is still dropped, but no count
                            // is added.
                            if (!FeatureFilter.isFiltered(featureId)) {
                                int oldTime = feature.getTime();
                                int newTime = entity.getTime();
                                // Adds the new count, counting at least 1. For example, old 3 with
                                // new 0 gives 4, and old 3 with new 5 gives 8.
                                feature.setTime(oldTime + (newTime > 1 ? newTime : 1));
                            }
                        }
                    }

                    if (needInsert) {
                        temp.add(entity);
                    }
                }
            }
        } else {
            return null;
        }
    }

    /**
     * Compares epoch days in UTC by dividing milliseconds by 86,400,000. For example, 86,399,999
     * falls on day 0 and 86,400,000 on day 1, so times only 1 ms apart count as different days.
     */
    private static boolean isSameDay(long time1, long time2) {
        long day1 = time1 / 86400000L;
        long day2 = time2 / 86400000L;
        return day2 == day1;
    }
}
