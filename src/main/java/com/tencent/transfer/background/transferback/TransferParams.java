/*
 * Bundle of what a data transfer needs, filled by TransferBackHandler and read by
 * TransferBackServer: the context, a TransferSettings, a TransferType and a task list.
 */
package com.tencent.transfer.background.transferback;

import android.content.Context;

import com.tencent.transfer.apps.transform.TransferSettings;
import com.tencent.transfer.apps.transform.TransferTask;
import com.tencent.transfer.apps.transform.TransferType;

import java.util.ArrayList;
import java.util.List;

/**
 * 需要传递给后台的任务参数
 */

public class TransferParams {

    /**
     * Raw list; TransferThread treats every element as a TransferTask.
     */
    private List tasks;
    private Context context;
    /**
     * Holds the transfer type despite its name, just as observer holds the settings.
     */
    private TransferType listener;
    private TransferSettings observer;
    

    public TransferParams() {
        tasks = new ArrayList();
    }

    Context getContext() {
        return context;
    }

    void setContext(Context context) {
        this.context = context;
    }

    TransferType getListener() {
        return listener;
    }

    void setListener(TransferType listener) {
        this.listener = listener;
    }

    TransferSettings getObserver() {
        return observer;
    }

    void setObserver(TransferSettings observer) {
        this.observer = observer;
    }

    /**
     * Returns the live list, so TransferBackHandler.init clears it in place.
     */
    List getTasks() {
        return tasks;
    }

    void addTask(TransferTask task) {
        tasks.add(task);
    }

}
