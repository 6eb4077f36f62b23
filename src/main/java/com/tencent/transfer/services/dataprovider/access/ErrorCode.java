/*
 * Error codes with an int exposed by getCode. SUCC is 0, and every other constant carries a code
 * from 30000 to 30010.
 */
package com.tencent.transfer.services.dataprovider.access;

/**
 * 错误代码。
 */
public enum ErrorCode {

    /**
     * 没有错误，操作成功。
     */
    SUCC(0),
    /**
     * 接收数据失败。
     */
    RECEIVE_DATA_ERROR(30000),
    /**
     * 数据类型错误。
     */
    DATA_TYPE_ERROR(30001),
    /**
     * 解包错误。
     */
    UNPACKAGE_ERROR(30002),
    /**
     * 打包错误。
     */
    PACKAGE_ERROR(30003),
    /**
     * 加密错误。
     */
    ENCRYPT_ERROR(30004),
    /**
     * 解密错误。
     */
    DECRYPT_ERROR(30005),
    /**
     * 压缩错误。
     */
    ZIP_ERROR(30005),
    /**
     * 解压错误。
     */
    UNZIP_ERROR(30005),
    /**
     * 读取数据库的全部id为空或为零。
     */
    READ_DB_ALLID_NULLORZERO(30006),

    /** 数据库操作错误。 */
    EXE_DB_ERROR(30007),
    /**
     * 读取数据库错误。
     */
    READ_DB_ERROR(30008),
    /**
     * 读取的photoID错误。
     */
    PHOTO_ID_ERROR(30009),
    /**
     * 没有错误。
     */
    ERROR_NONE(30010),;

    private int code;

    /**
     * Codes are fixed per constant and differ from ordinal(); for example RECEIVE_DATA_ERROR has
     * ordinal 1 but code 30000, so store or send getCode.
     */
    private ErrorCode(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

}
