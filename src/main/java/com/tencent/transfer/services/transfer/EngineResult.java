/*
 * Three outcomes a whole transfer run can end with, plus a helper returning a copy of them.
 */
package com.tencent.transfer.services.transfer;

/**
 * app的执行结果
 */
public enum EngineResult
{
    ETRANSENGINE_SUCC, // 数据同步成功
    ETRANSENGINE_FAILED, // 数据同步失败
    ETRANSENGINE_CANCEL; // 取消

    public static EngineResult[] cloneValues()
    {
        return values().clone();
    }
}
