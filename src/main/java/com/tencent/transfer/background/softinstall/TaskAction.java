/*
 * Chooses what a report task does: record an install, or check it afterwards.
 */
package com.tencent.transfer.background.softinstall;

public enum TaskAction {
    //添加安装纪录
    ADD,
    //安装完成后查询
    CHECK;

    public static TaskAction[] cloneValues() {
        TaskAction[] values = values();
        return values.clone();
    }
}
