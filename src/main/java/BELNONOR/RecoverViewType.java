/*
 * Groups three int constants, _VT_LIST, _VT_CARD and _VT_GRID, with values 0, 1 and 2.
 */
package BELNONOR;

import java.io.Serializable;

public final class RecoverViewType implements Serializable {

    public static final int _VT_CARD = 1;

    public static final int _VT_GRID = 2;

    public static final int _VT_LIST = 0;

    public RecoverViewType() {
    }
}
