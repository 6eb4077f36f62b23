/*
 * Groups five int constants numbered 1 to 5, _TYPE_DOWNLOAD, _TYPE_EXPOSE, _TYPE_DOWNLOAD_SUCC,
 * _TYPE_INSTALL_SUCC and _TYPE_DOWNLOAD_FAIL, with no value 0.
 */
package BELNONOR;

import java.io.Serializable;

public final class ReportTypeEnum implements Serializable {

    public static final int _TYPE_DOWNLOAD = 1;

    public static final int _TYPE_DOWNLOAD_FAIL = 5;

    public static final int _TYPE_DOWNLOAD_SUCC = 3;

    public static final int _TYPE_EXPOSE = 2;

    public static final int _TYPE_INSTALL_SUCC = 4;

    public ReportTypeEnum() {
    }
}
