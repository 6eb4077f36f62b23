/*
 * Pairs a raw item list with a separate count; setCount is not derived from the list, so the two
 * can differ.
 */
package com.tencent.transfer.services.dataprovider.model;

import java.util.List;

public class BatchResult {

    private List items;

    private int count;

    public List getItems() {
        return items;
    }

    public void setItems(List items) {
        this.items = items;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
