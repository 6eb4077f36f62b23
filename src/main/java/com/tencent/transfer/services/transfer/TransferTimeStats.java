/*
 * Times each data type's transfer in static shared state and copies the results onto TransferItem
 * objects. onStateChange clears the map on ETState_ALL_BEGIN, stamps a start on
 * ETSTATE_DATA_BEGIN, and on ETSTATE_DATA_END stores the elapsed milliseconds under that data
 * type; applyDurations reads them afterwards.
 */
package com.tencent.transfer.services.transfer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

// 跟踪每种数据项的传输时长并归入 TransferItem
public class TransferTimeStats {
    /**
     * Shared by all callers, so only one data item is timed at once; DATA_END measures from the
     * most recent DATA_BEGIN.
     */
    private static long dataStartMillis = 0L;
    private static Map durationByKey = new HashMap();

    public static int onStateChange(TransferState state, DataType dataType) {
        int result = 0;

        switch (state) {
            case ETState_ALL_BEGIN:
                durationByKey.clear();
                break;
            case ETSTATE_DATA_BEGIN:
                dataStartMillis = System.currentTimeMillis();
                break;
            case ETSTATE_DATA_END:
                long now = System.currentTimeMillis();
                long delta = now - dataStartMillis;
                // A zero or negative gap stores nothing, so that type later reads 0; a second END
                // for the same type overwrites the earlier entry.
                if (delta > 0) {
                	durationByKey.put(dataType, delta);
                }
                break;
        }

        return result;
    }

    // 将记录的时长写入各项，没有记录的项记为 0
    public static void applyDurations(List items) {
        if (items == null) {
            return;
        }
        for (Object o : items) {
            TransferItem item = (TransferItem) o;
            Long val = (Long) durationByKey.get(item.dataType);
            if (val == null) {
                item.time = 0L;
            } else {
                item.time = val;
            }
        }
    }
}
