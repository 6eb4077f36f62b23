/*
 * Groups three int constants, _RCMT_HOT, _RCMT_RECOMMEND and _RCMT_NULL, with values 0, 1 and 2.
 */
package BELNONOR;

import java.io.Serializable;

public final class RecommemdType implements Serializable {

    public static final int _RCMT_HOT = 0;

    public static final int _RCMT_NULL = 2;

    public static final int _RCMT_RECOMMEND = 1;

    public RecommemdType() {
    }
}
