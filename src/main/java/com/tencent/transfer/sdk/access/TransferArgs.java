/*
 * Holds a data type plus one request object for the data provider. setClientArgs stores a
 * ProviderParams and setServerArgs stores a ProviderOptions, and whichever setter runs last
 * replaces the other's object. getDataTransferArgs returns null until one setter has run.
 */
package com.tencent.transfer.sdk.access;

import com.tencent.transfer.services.dataprovider.access.ProviderParams;
import com.tencent.transfer.services.dataprovider.access.BaseRequest;
import com.tencent.transfer.services.dataprovider.access.ProviderOptions;

import java.util.List;

public class TransferArgs {
    private UTransferDataType dataType;
    private BaseRequest dataArgs;

    public TransferArgs(UTransferDataType type) {
        dataType = type;
    }

    /**
     * 客户端参数获取
     *
     * @param isDir 是否按文件夹路径获取
     * @param keys  文件夹路径列表
     */
    public void setClientArgs(boolean isDir, List keys) {
        ProviderParams params = new ProviderParams();
        params.recursive = isDir;
        // A null key list leaves filters at whatever ProviderParams sets by default.
        if (null != keys) {
            params.filters = keys;
        }
        dataArgs = params;
    }

    /**
     * 服务端参考获取
     *
     * @param isDupRemove  是否去重
     * @param isUseCustom  是否使用自定义数据目录
     * @param customDirKey 自定义数据目录
     */
    public void setServerArgs(boolean isDupRemove, boolean isUseCustom, String customDirKey) {
        ProviderOptions options = new ProviderOptions();
        options.enabled = isDupRemove;
        options.cancellable = isUseCustom;
        options.label = customDirKey;
        // Replaces any ProviderParams stored earlier by setClientArgs.
        dataArgs = options;
    }

    public UTransferDataType getDataType() {
        return dataType;
    }

    public BaseRequest getDataTransferArgs() {
        return dataArgs;
    }
}
