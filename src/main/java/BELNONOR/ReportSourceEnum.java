/*
 * Groups four int constants, _SRC_RECOVER, _SRC_UPDATE, _SRC_RCMM_PARALLEL and _SRC_RCMM_SERIAL,
 * numbered 1 to 4 with no 0.
 */
package BELNONOR;

import java.io.Serializable;

public final class ReportSourceEnum implements Serializable {

    public static final int _SRC_RCMM_PARALLEL = 3;

    public static final int _SRC_RCMM_SERIAL = 4;

    public static final int _SRC_RECOVER = 1;

    public static final int _SRC_UPDATE = 2;

    public ReportSourceEnum() {
    }
}
