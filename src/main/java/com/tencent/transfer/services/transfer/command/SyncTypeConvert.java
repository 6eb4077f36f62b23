/*
 * Converts between transfer DataType values and the protocol's integer type mask, in which each
 * supported type owns one power-of-two bit. convertTaskQueue and convertTypeQueue fold a queue of
 * TransferTask or DataType entries into one mask through convertType, and toTransferTypes splits a
 * mask back into a queue of DataType through toTransferType. The two switch tables must stay
 * mirror images: a type given a bit in one needs the same bit in the other, or a round trip loses
 * or changes it.
 */
package com.tencent.transfer.services.transfer.command;

import com.tencent.transfer.apps.transform.TransferTask;
import com.tencent.transfer.services.transfer.DataType;
import com.tencent.wscl.util.Logger;

import java.util.LinkedList;
import java.util.Queue;

/**
 * 转移类型转换器.
 * 
 */
public class SyncTypeConvert {
    /**
     * 把任务状态队列转换成协议的数据类型.
     * 
     * @param list
     *            任务状态队列
     * @return 协议的数据类型
     */
    public static int convertTaskQueue(Queue list) {
        // Bits are added, so the sum equals the bitwise OR only while each type appears once in
        // the queue; null tasks are skipped and types without a bit add 0. Example: tasks of
        // contact, SMS and photo give 1 + 8 + 256 = 265.
        int syncType = 0;
        for (Object note : list) {
            TransferTask task = (TransferTask) note;
            if (null == task) {
                continue;
            }
            syncType += convertType(task.getType());
        }

        Logger.info("SyncTypeConvert", "transferTask2ProtocolType() syncType = " + syncType);
        return syncType;
    }

    /**
     * 把转移时的数据类型队列转换成协议的数据类型.
     * 
     * @param list
     *            转移时数据类型队列
     * @return 协议的数据类型
     */
    public static int convertTypeQueue(Queue list) {
        // Same folding as convertTaskQueue but over bare DataType entries; an empty queue yields
        // 0.
        int syncType = 0;
        for (Object note : list) {
            DataType type = (DataType) note;
            if (null == type) {
                continue;
            }
            syncType += convertType(type);
        }

        Logger.info("SyncTypeConvert", "transferType2ProtocolType() syncType = " + syncType);
        return syncType;
    }

    /**
     * 转移时的数据类型转换成协议的数据类型.
     * 
     * @param type
     *            转移时的数据类型
     * @return 协议的数据类型
     */
    private static int convertType(DataType type) {
        // Types with no case fall to default and contribute 0, so they leave no trace in the mask.
        int retType = 0;
        switch (type) {
        case DATATYPE_CONTACT:
            retType = 1;
            break;
        case DATATYPE_CONTACT_PHOTO:
            retType = 4;
            break;
        case DATATYPE_CALLLOG:
            retType = 16;
            break;
        case DATATYPE_SMS:
            retType = 8;
            break;
        case DATATYPE_BOOKMARK:
            retType = 32;
            break;
        case DATATYPE_SOFTWARE_LIST:
            retType = 8192;
            break;
        case DATATYPE_SOFTWARE:
            retType = 16384;
            break;
        case DATATYPE_PHOTO:
            retType = 256;
            break;
        case DATATYPE_PHOTO_LIST:
            retType = 128;
            break;
        case DATATYPE_MUSIC:
            retType = 4096;
            break;
        case DATATYPE_MUSIC_LIST:
            retType = 2048;
            break;
        case DATATYPE_VIDEO:
            retType = 1024;
            break;
        case DATATYPE_VIDEO_LIST:
            retType = 512;
            break;

        case DATATYPE_CALENDAR:
            retType = 64;
            break;

        case DATATYPE_CONTACT_GROUP:
            retType = 2;
            break;
        default:
            retType = 0;
            break;
        }
        return retType;
    }

    /**
     * 协议的数据类型转换成转移时的数据类型.
     * 
     * @param syncType
     *            协议的数据类型
     * @return 转移时的数据类型队列
     */
    public static Queue toTransferTypes(int syncType) {
        Logger.info("SyncTypeConvert", "protocolType2TransferType() syncType = " + syncType);
        // A zero mask returns null rather than an empty queue, so callers must check for null.
        if (syncType == 0) {
            return null;
        }

        Queue typeList = new LinkedList();
        // The loop tests bits from the lowest up, clearing each set bit from syncType, and stops
        // as soon as none is left, so the queue is ordered by bit value. Trace for 265: mask 1
        // adds contact leaving 264, masks 2 and 4 are clear, mask 8 adds SMS leaving 256, masks 16
        // to 128 are clear, mask 256 adds photo leaving 0 and the loop ends.
        int mask = 0x01;
        int length = 0;

        while (true) {
            length = syncType & mask;
            if (length > 0) {
                DataType type = toTransferType(mask);
                typeList.add(type);
                syncType -= mask;
            }
            if (syncType == 0) {
                break;
            }
            mask <<= 1;
        }

        return typeList;
    }

    /**
     * 协议的数据类型转换成转移时的数据类型.
     * 
     * @param syncType
     *            协议的数据类型
     * @return 转移时的数据类型
     */
    private static DataType toTransferType(int syncType) {
        // A mask value with no case, such as a bit above 16384, maps to DATATYPE_NONE, which
        // toTransferTypes still adds to its queue.
        DataType retType = null;
        switch (syncType) {
        case 1:
            retType = DataType.DATATYPE_CONTACT;
            break;
        case 4:
            retType = DataType.DATATYPE_CONTACT_PHOTO;
            break;
        case 16:
            retType = DataType.DATATYPE_CALLLOG;
            break;
        case 8:
            retType = DataType.DATATYPE_SMS;
            break;
        case 32:
            retType = DataType.DATATYPE_BOOKMARK;
            break;
        case 256:
            retType = DataType.DATATYPE_PHOTO;
            break;
        case 128:
            retType = DataType.DATATYPE_PHOTO_LIST;
            break;
        case 4096:
            retType = DataType.DATATYPE_MUSIC;
            break;
        case 2048:
            retType = DataType.DATATYPE_MUSIC_LIST;
            break;
        case 1024:
            retType = DataType.DATATYPE_VIDEO;
            break;
        case 512:
            retType = DataType.DATATYPE_VIDEO_LIST;
            break;
        case 8192:
            retType = DataType.DATATYPE_SOFTWARE_LIST;
            break;
        case 16384:
            retType = DataType.DATATYPE_SOFTWARE;
            break;
        case 64:
            retType = DataType.DATATYPE_CALENDAR;
            break;
        case 2:
            retType = DataType.DATATYPE_CONTACT_GROUP;
            break;
        default:
            retType = DataType.DATATYPE_NONE;
            break;
        }

        return retType;
    }
}
