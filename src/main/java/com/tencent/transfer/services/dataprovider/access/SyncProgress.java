/*
 * Plain progress snapshot of a provider's local operation, as returned by getLocalOperateDetail.
 * Each getter returns exactly what its setter last stored. Nothing is computed or checked, so
 * position may exceed length and counts may be negative. Ints start at 0 and items at null.
 */
package com.tencent.transfer.services.dataprovider.access;

import java.util.List;

public class SyncProgress {

    private int startOffset = 0;

    private int endOffset = 0;

    private int retryCount = 0;

    private int position = 0;

    private int length = 0;

    private int speed = 0;

    private int maxRetry;

    private int remaining;

    private List items;

    public void setPosition(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public int getLength() {
        return length;
    }

    public int getEndOffset() {
        return endOffset;
    }

    public void setEndOffset(int endOffset) {
        this.endOffset = endOffset;
    }

    public int getSpeed() {
        return speed;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    public int getRemaining() {
        return remaining;
    }

    public void setRemaining(int remaining) {
        this.remaining = remaining;
    }

    public List getItems() {
        return items;
    }

    /**
     * Stores the caller's list itself, so later changes to that list show through getItems.
     */
    public void setItems(List items) {
        this.items = items;
    }

    public int getMaxRetry() {
        return maxRetry;
    }

    public void setMaxRetry(int retry) {
        this.maxRetry = retry;
    }

}
