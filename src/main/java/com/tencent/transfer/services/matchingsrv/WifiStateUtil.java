/*
 * Maps hotspot state codes from older systems into the current 10 to 14 range, so callers handle
 * one set of values.
 */
package com.tencent.transfer.services.matchingsrv;

/**
 * Hotspot states are 10 disabling to 14 failed; older systems sent the same states as 0 to 4.
 */
class WifiStateUtil {

    /**
     * Maps an old 0..4 state onto 10..14; any other value is returned as it is.
     */
    static int normalize(int state) {
        // For example, 3 becomes 13, while 13 and -1 stay as they are.
        if (state >= 0 && state <= 4) {
            return state + 10;
        }
        return state;
    }
}
