/*
 * Lists seven operation kinds; copyValues returns a cloned values() array.
 */
package com.tencent.softdataupload.obj;

public enum OperateType {
    ADD, DEL, UPDATE, UPLOAD, UPLOAD_OLD_VERSION, APP_START, APP_EXIT;

    public static OperateType[] copyValues() { return (OperateType[]) values().clone(); }
}
