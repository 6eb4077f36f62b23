/*
 * Collects usage-statistics records and hands them to a SoftUseInfoScheduler service, which is
 * looked up once when the class loads and is shared by every static method. Each method that posts
 * checks that service for null first and does nothing if it is absent. Most records carry an extra
 * string of seven fields separated by '|'. That string is built inline, by toExtraParameterStr, or
 * by uploadCustomInfo. Records go out through postAddLog, postAddLogWithType, postAddLogWithParam
 * or postUpdateLog. The upload methods only ask the service to send, or to drop, what it holds,
 * and convertSyncTypeToFeatureId is a pure lookup that posts nothing.
 */
package com.tencent.transfer.sdk.access;

import android.content.Context;

import com.tencent.transfer.services.softuseinfo.SoftUseInfoScheduler;
import com.tencent.wscl.util.DeviceInfo;
import com.tencent.wscl.util.EncryptedLogWriter;
import com.tencent.wscl.util.Logger;
import com.tencent.wscl.util.SoftVersionUtil;
import com.tencent.wscl.wsframework.access.WsServiceContext;

import java.util.List;
import java.util.Map;

/**
 * 软件使用情况统计接口封装
 */
public class SoftUseInfoUploadLogic {

    private static final String TAG = "SoftUseInfoUploadLogic";

    /**
     * These values go to the service as the success argument, and the same value is also written
     * into the record's fourth field.
     */
    public static final int SUCC = 1;
    public static final int FAIL = 0;
    public static final int CANCEL = 2;

    // 当错误不返回具体错误类型时，默认为“错误”
    public static final int DEFAULT_ERROR_CODE = 0;
    /**
     * Used only by the two-argument addFeatureFail; the updateLastItem paths use
     * DEFAULT_ERROR_CODE (0) instead.
     */
    public static final int DEFAULT_PRE_ERROR_CODE = 444;

    // 当无异常的时，默认无异常出现
    public static final String DEFAULT_EXCEPTION = "none";
    /**
     * Set once by the static block below. If it is null, every posting method silently does
     * nothing.
     */
    private static SoftUseInfoScheduler softUseInfoUploadService = null;

    /**
     * 特殊的任务需要上报特殊的结果type
     * 记录wifi直连使用内存情况
     */
    private static final int CUSTOM_UPLOAD_TYPE_MEMORY_USE = 1;
    /**
     * 记录wifi直连由于ROM无法安装APK错误情况
     */
    private static final int CUSTOM_UPLOAD_TYPE_CANT_INSTALL_APK = 2;
    /**
     * 区分不通用户建立AP链接时错误码
     */
    private static final int CUSTOM_UPLOAD_TYPE_AP_CONN_CODE = 3;

    static {
        // Runs the first time the class is used; the lookup result may be null, which the null
        // checks in every posting method allow for.
        softUseInfoUploadService =
                (SoftUseInfoScheduler) WsServiceContext.getService("WsSoftUseInfoUploadService");
    }

    /**
     * 计次发布统计信息，eg：进入传输模块等
     *
     * @param feature 统计信息类型
     */
    public static void add(int feature) {
        // No extra string and no success value are posted here, only the feature id.
        if (softUseInfoUploadService != null) {
            softUseInfoUploadService.postAddLog(feature);
        }
    }

    /**
     * 仅是计次，不包含具体信息的统计方式
     *
     * @param feature
     * @param succ
     */
    public static void addOnlyFeatureWithSuccValue(
            final int feature,
            final int succ) {
        if (softUseInfoUploadService != null) {
            // Passes null as the extra string, unlike add(boolean, ...), which fills in the
            // seven-field record.
            softUseInfoUploadService.postAddLogWithType(feature, succ, null);
        }
    }

    /**
     * 仅是计次成功，不包含具体信息的上报
     *
     * @param feature
     */
    public static void addOnlyFeatureSucc(
            final int feature) {
        // SUCC is 1, so this posts the feature with success value 1 and no detail.
        addOnlyFeatureWithSuccValue(feature, SUCC);
    }

    /**
     * 仅是计次失败，不包含具体信息的上报
     *
     * @param feature
     */
    public static void addOnlyFeatureFail(
            final int feature) {
        addOnlyFeatureWithSuccValue(feature, FAIL);
    }

    /**
     * 仅是计次取消，不包含具体信息的上报
     *
     * @param feature
     */
    public static void addOnlyFeatureCancel(
            final int feature) {
        // CANCEL is 2, a third outcome distinct from SUCC (1) and FAIL (0).
        addOnlyFeatureWithSuccValue(feature, CANCEL);
    }

    /**
     * 仅计次失败，使用默认错误码和异常信息，若需其他信息需调用
     * {@link #add(boolean, int, int, int, String)} 方法
     *
     * @param isServer 是否为服务端
     * @param feature
     */
    public static void addFeatureFail(
            boolean isServer,
            int feature) {
        // Fills in error code 444 and exception "none", so these records differ from
        // updateLastItem failures, which default to error code 0.
        addFeatureFail(isServer, feature, DEFAULT_PRE_ERROR_CODE, DEFAULT_EXCEPTION);
    }

    /**
     * 仅计次失败，附带错误码和异常信息
     *
     * @param isServer  是否为服务端
     * @param feature
     * @param errorCode
     * @param exception
     */
    public static void addFeatureFail(
            boolean isServer,
            int feature,
            int errorCode,
            String exception) {
        // The success value is fixed at FAIL (0); only the side, error code and exception vary.
        add(isServer, feature, FAIL, errorCode, exception);
    }

    /**
     * 计次+统计信息发布
     *
     * @param isServer
     * @param feature
     * @param success
     * @param errorCode
     * @param exception
     */
    public static void add(
            boolean isServer,
            int feature,
            int success,
            int errorCode,
            String exception) {
        if (softUseInfoUploadService != null) {
            // Field layout is 0|0|side|success|imei|errorCode|exception, where side is 1 for
            // server and 0 for client. For example, a server success with code 0 and "none" gives
            // "0|0|1|1|" + DeviceInfo.getImei() + "|0|none".
            StringBuffer sb = new StringBuffer();
            sb.append(0).append('|');
            sb.append(0).append('|');
            // 是服务端还是客户端
            sb.append(isServer ? 1 : 0).append('|');
            // 成功/失败
            sb.append(success).append('|');
            sb.append(DeviceInfo.getImei()).append('|');
            // 错误代码
            sb.append(errorCode).append('|');
            // 异常信息
            sb.append(exception);
            // The success value is sent twice, once as an argument and once inside the string.
            softUseInfoUploadService.postAddLogWithType(feature, success, sb.toString());
        }
    }

    /**
     * 计次+统计信息发布，第三个字段固定为2
     *
     * @param feature
     * @param success
     * @param errorCode
     * @param syncKey
     */
    public static void add(
            final int feature,
            final int success,
            final int errorCode,
            final String syncKey) {
        if (softUseInfoUploadService != null) {
            StringBuffer sb = new StringBuffer();
            sb.append(0).append('|');
            sb.append(0).append('|');
            // The third field is always 2 here, where add(boolean, ...) writes 1 or 0 for the
            // side, and the last field holds syncKey instead of an exception text.
            sb.append(2).append('|');
            // 成功/失败
            sb.append(success).append('|');
            sb.append(DeviceInfo.getImei()).append('|');
            // 错误代码
            sb.append(errorCode).append('|');
            sb.append(syncKey);
            softUseInfoUploadService.postAddLogWithType(feature, success, sb.toString());
        }
    }

    public static void add(
            final int feature,
            final String preValue) {
        if (softUseInfoUploadService != null) {
            // preValue is forwarded unchanged. addTransferDetail and addContactDetail build it
            // with toExtraParameterStr.
            softUseInfoUploadService.postAddLogWithParam(feature, preValue);
        }
    }

    /**
     * @param isServer
     * @param feature
     */
    public static void updateLastItemResultSucc(
            final boolean isServer,
            final int feature) {
        // Records SUCC with error code 0 and exception "none".
        updateLastItem(isServer, feature, SUCC, DEFAULT_ERROR_CODE, DEFAULT_EXCEPTION);
    }

    /**
     * @param isServer
     * @param feature
     */
    public static void updateLastItemResultCancel(
            final boolean isServer,
            final int feature) {
        // Delegates with CANCEL (2) as the error code, so the posted success value is FAIL (0) and
        // the 2 appears in the error-code field.
        updateLastItemResultFail(isServer, feature, CANCEL);
    }

    public static void updateLastItemResultFail(
            final boolean isServer,
            final int feature,
            final int error) {
        updateLastItem(isServer, feature, FAIL, error, DEFAULT_EXCEPTION);
    }

    /**
     * @param isServer
     * @param feature
     * @param error
     * @param ex
     */
    public static void updateLastItemResultFail(
            final boolean isServer,
            final int feature,
            final int error,
            final String ex) {
        updateLastItem(isServer, feature, FAIL, error, ex);
    }

    /**
     * @param isServer   服务端或客户端
     * @param feature    某个事件累计继续时的唯一标识
     * @param success    结果，如成功/失败
     * @param err        错误码
     * @param ex         异常信息
     */
    public static void updateLastItem(
            final boolean isServer,
            final int feature,
            final int success,
            final int err,
            final String ex) {
        if (softUseInfoUploadService != null) {
            // Uses the same seven-field layout as add(boolean, ...), built by toExtraParameterStr,
            // but sends it through postUpdateLog rather than postAddLogWithType.
            softUseInfoUploadService.postUpdateLog(feature, success,
                    toExtraParameterStr(0, 0, isServer ? 1 : 0, success, DeviceInfo.getImei(), err, ex));
        }
    }

    /**
     * 上报各数据类型的传输详情，数据类型转换为3G侧的分类
     *
     * @param isClient 是否为客户端
     * @param costMap  各数据类型的耗时
     * @param msg      传输状态信息
     */
    public static void addTransferDetail(
            final boolean isClient,
            final Map costMap,
            final TransferStatusMsg msg) {
        // 仅在整体传输成功时上报
        if (null != msg && null != msg.getResult() && msg.getFinalResult() == UTransferRes.TRANSFER_SUCC) {
            // The raw list is expected to hold TransferResult objects; each element is cast and
            // null elements are skipped.
            List resultList = msg.getResult();
            for (Object obj : resultList) {
                TransferResult result = (TransferResult) obj;
                if (null == result) {
                    continue;
                }
                Logger.info(TAG, "upload data type is " + result.getDataType());
                // costMap is keyed by UTransferDataType with Integer values, and a type that has
                // no cost entry is not reported.
                Integer costTime = (Integer) costMap.get(result.getDataType());
                if (null != costTime) {
                    // Contact time includes contact photo time: contact 1200 plus photo 300
                    // reports 1500. A missing photo entry counts as 0.
                    if (result.getDataType() == UTransferDataType.TRANSFER_CONTACT) {
                        // 通讯录耗时包含通讯录照片耗时
                        Integer photoCostTimeInteger = (Integer) costMap.get(UTransferDataType.TRANSFER_CONTACT_PHOTO);
                        int photoCostTime = 0;
                        if (null != photoCostTimeInteger) {
                            photoCostTime = photoCostTimeInteger;
                        }
                        addTransferDetail(isClient, UTransferDataType.TRANSFER_CONTACT, result.getSuccNum(),
                                result.getFlow(), costTime + photoCostTime);
                    } else {
                        addTransferDetail(isClient, result.getDataType(), result.getSuccNum(), result.getFlow(), costTime);
                    }
                }
            }
        }
    }

    private static void addTransferDetail(
            final boolean isClient,
            final UTransferDataType type,
            final int success,
            final int size,
            final int time) {
        // Feature 90030 is used for the client side and 90031 for the server side.
        int parameter = isClient ? 90030 : 90031;
        // The record reads type|succNum|flow|time|imei|0|none. For example, SMS with 50 items,
        // flow 2048 and time 900 gives "4|50|2048|900|" + DeviceInfo.getImei() + "|0|none".
        add(parameter,
                toExtraParameterStr(convertDataTypeTo3gFormat(type), success, size, time,
                        DeviceInfo.getImei(), DEFAULT_ERROR_CODE, DEFAULT_EXCEPTION));
    }

    /**
     * 添加通讯录详细统计信息
     *
     * @param dataType
     * @param transfer
     * @param add
     * @param update
     * @param repeat
     */
    public static void addContactDetail(
            final UTransferDataType dataType,
            final int transfer,
            final int add,
            final int update,
            final int repeat) {
        // Posted under feature 90101 as type|transfer|add|update|imei|repeat|none, so the repeat
        // count sits in the slot other records use for the error code.
        int parameter = 90101;
        String preStr = toExtraParameterStr(convertDataTypeTo3gFormat(dataType), transfer,
                add, update, DeviceInfo.getImei(), repeat, DEFAULT_EXCEPTION);
        Logger.info("SoftUseInfoUploadLogic", "addContactDetail () extraParamStr = " + preStr);
        add(parameter, preStr);
    }

    /**
     * 额外的参数值协议 参数之间为分隔符：’|‘
     *
     * @param dataType
     * @param case1
     * @param case2
     * @param case3
     * @param imei
     * @param potentialExceptionCode
     * @param exception
     * @return
     */
    private static String toExtraParameterStr(
            final int dataType,
            final int case1,
            final int case2,
            final int case3,
            final String imei,
            final int potentialExceptionCode,
            final String exception) {
        // Always joins seven fields with six '|' separators. StringBuffer writes a null String as
        // the text "null".
        StringBuffer sb = new StringBuffer();
        sb.append(dataType).append('|');
        sb.append(case1).append('|');
        sb.append(case2).append('|');
        sb.append(case3).append('|');
        sb.append(imei).append('|');
        sb.append(potentialExceptionCode).append('|');
        sb.append(exception);
        return sb.toString();
    }

    /**
     * 客户端使用互传数据类型和3G侧数据类型转换
     *
     * @param type
     * @return
     */
    private static int convertDataTypeTo3gFormat(
            final UTransferDataType type) {
        // Software maps to 0 and the other listed types map to powers of two from 1 to 128.
        // TRANSFER_NONE and TRANSFER_CONTACT_PHOTO fall through to -1.
        if (type == UTransferDataType.TRANSFER_SOFTWARE) {// 软件
            return 0;
        } else if (type == UTransferDataType.TRANSFER_CONTACT) {// 通讯录
            return 1;
        } else if (type == UTransferDataType.TRANSFER_CALENDAR) {// 日历
            return 2;
        } else if (type == UTransferDataType.TRANSFER_SMS) {// 短信
            return 4;
        } else if (type == UTransferDataType.TRANSFER_BOOKMARK) {// 书签
            return 8;
        } else if (type == UTransferDataType.TRANSFER_CALLLOG) {// 通话记录
            return 16;
        } else if (type == UTransferDataType.TRANSFER_PHOTO) {// 照片
            return 32;
        } else if (type == UTransferDataType.TRANSFER_VIDEO) {// 视频
            return 64;
        } else if (type == UTransferDataType.TRANSFER_MUSIC) {// 音乐
            return 128;
        }
        return -1;
    }

    /**
     * 上报统计信息
     *
     * @param postDetail
     */
    public static void upload(
            final boolean postDetail) {
        if (softUseInfoUploadService != null) {
            // Only asks the service for a delayed upload, passing the postDetail flag through.
            softUseInfoUploadService.postDelayedUpload(postDetail);
        }
    }

    /**
     * APP退出后上报统计信息
     *
     * @param context
     */
    public static void uploadAfterAppExit(
            final Context context) {
        Logger.info(TAG, "uploadAfterAppExit() context = " + context);
        if (softUseInfoUploadService != null) {
            // All three trigger methods call postUploadAfterExit and differ only in the two ints:
            // (1, 0) after exit, (0, 1) after a network change, (0, 2) after an alarm.
            softUseInfoUploadService.postUploadAfterExit(1, 0, context);
        }
    }

    /**
     * 网络环境改变后回调实时更新
     *
     * @param context
     */
    public static void uploadAfterNetChange(
            final Context context) {
        Logger.info(TAG, "uploadAfterNetChange() context = " + context);
        if (softUseInfoUploadService != null) {
            softUseInfoUploadService.postUploadAfterExit(0, 1, context);
        }
    }

    /**
     * 统计信息被后台定时任务进行上报
     *
     * @param context
     */
    public static void uploadAfterAlarm(
            final Context context) {
        Logger.info(TAG, "uploadAfterAlarm() context = " + context);
        if (softUseInfoUploadService != null) {
            softUseInfoUploadService.postUploadAfterExit(0, 2, context);
        }
    }

    public static void uploadLastVersion() {
        if (softUseInfoUploadService != null) {
            // Posts only postLocalDelAll; no upload request is made here.
            softUseInfoUploadService.postLocalDelAll();
        }
    }

    /**
     * 将传输模块的数据类型转换为对应的统计点
     *
     * @param type
     * @return
     */
    public static int convertSyncTypeToFeatureId(
            final UTransferDataType type) {
        // type must not be null, because a switch on a null enum throws NullPointerException.
        // TRANSFER_NONE, TRANSFER_CONTACT_PHOTO and any other unlisted value map to 90000, and SMS
        // (90017) and call log (90018) are not numbered in enum order.
        int feature = 90000;
        switch (type) {
            // 通讯录
            case TRANSFER_CONTACT:
                feature = 90016;
                break;
            // 通话记录
            case TRANSFER_CALLLOG:
                feature = 90018;
                break;
            // 信息
            case TRANSFER_SMS:
                feature = 90017;
                break;
            // 书签
            case TRANSFER_BOOKMARK:
                feature = 90019;
                break;
            // 视频
            case TRANSFER_VIDEO:
                feature = 90020;
                break;
            // 照片
            case TRANSFER_PHOTO:
                feature = 90021;
                break;
            // 音乐
            case TRANSFER_MUSIC:
                feature = 90022;
                break;
            // 软件
            case TRANSFER_SOFTWARE:
                feature = 90023;
                break;
            // 日历
            case TRANSFER_CALENDAR:
                feature = 90024;
                break;
            case TRANSFER_CONTACT_PHOTO:
            case TRANSFER_NONE:
            default:
                feature = 90000;
        }
        return feature;
    }

    /**
     * 上传加密的重要LOG
     */
    public static void uploadImportLog(
            final boolean enable) {
        // Posts only when encrypted logging is enabled and the service exists.
        if (EncryptedLogWriter.isEnabled() && softUseInfoUploadService != null) {
            softUseInfoUploadService.postImportantLogUpload(enable);
        }
    }

    /**
     * 删除所有加密的重要日志
     */
    public static void deleteImportantLog() {
        if (EncryptedLogWriter.isEnabled() && softUseInfoUploadService != null) {
            // Only posts postImportantLogDelete, and only when EncryptedLogWriter is enabled.
            softUseInfoUploadService.postImportantLogDelete();
        }
    }

    public static void uploadTransferMemory(
            boolean isClient,
            long memoryTransferBegin,
            long memoryTransferAverage,
            long memoryTransferMax,
            long memoryMax) {
        // Produces side-begin-average-max-memoryMax. For example, a client with 100, 150, 200 and
        // 512 gives "client-100-150-200-512".
        String info = null;
        if (isClient) {
            info = "client";
        } else {
            info = "server";
        }
        info = info + "-" + memoryTransferBegin + "-" + memoryTransferAverage + "-" + memoryTransferMax + "-" + memoryMax;
        uploadCustomInfo(CUSTOM_UPLOAD_TYPE_MEMORY_USE, 0, 0, 0, DeviceInfo.getImei(), 0, info);
    }

    public static void uploadRomCantInstallApk(
            String model,
            String display) {
        // The model string is placed in the slot that other records use for the IMEI value, and
        // display goes in the exception slot.
        uploadCustomInfo(CUSTOM_UPLOAD_TYPE_CANT_INSTALL_APK, 0, 0, 0, model, 0, display);
    }

    /**
     * 上报建立AP连接的错误码
     *
     * @param errorCode
     */
    public static void uploadApConnectCode(
            int errorCode) {
        // The AP error code goes in the second field and the app version name goes in the last
        // field.
        uploadCustomInfo(CUSTOM_UPLOAD_TYPE_AP_CONN_CODE, errorCode, 0, 0, DeviceInfo.getImei(), 0,
                SoftVersionUtil.getVersionName());
    }

    private static void uploadCustomInfo(
            int type,
            int give,
            int fail,
            int cancel,
            String imei,
            int errorCode,
            String exception) {
        // Every custom record is posted under feature 90107 with SUCC, and the first field (type
        // 1, 2 or 3) tells the records apart.
        if (softUseInfoUploadService != null) {
            StringBuffer sb = new StringBuffer();
            sb.append(type).append('|');
            sb.append(give).append('|');
            sb.append(fail).append('|');
            sb.append(cancel).append('|');
            sb.append(imei).append('|');
            sb.append(errorCode).append('|');
            sb.append(exception);
            softUseInfoUploadService.postAddLogWithType(90107, SUCC, sb.toString());
        }
    }
}
