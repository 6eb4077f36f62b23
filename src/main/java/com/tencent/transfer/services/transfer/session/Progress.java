/*
 * Two-int holder that a decoded command fills through setTotal and setCurrent. total is read back
 * through getPackCount and current through cloneValues, not through getters with matching names.
 */
package com.tencent.transfer.services.transfer.session;

/**
 * Sequence numbers carried by a command: total is the last sequence number the peer acknowledged
 * (get-stuff), current the peer's own sequence number (reconnect).
 */
public class Progress {
    private int total = 0;
    private int current = 0;

    public void setTotal(int total) {
        this.total = total;
    }

    public void setCurrent(int current) {
        this.current = current;
    }

    public int getPackCount() {
        return total;
    }

    public int cloneValues() {
        return current;
    }
}
