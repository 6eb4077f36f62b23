/*
 * Mutable record of one transfer: id, target path, owner name, progress against a total, speed and
 * a finished flag. Values are stored as given, so nothing ties progress to total or sets finished
 * when progress reaches total.
 */
package com.tencent.transfer.services.dataprovider.model;

public class TransferTask {

    private int progress;

    private String taskId;

    private boolean finished;

    private String path;

    private String ownerName;

    private int total;

    private int speed;

    public int getProgress() {
        return progress;
    }

    public void setProgress(int data) {
        progress = data;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String string) {
        taskId = string;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getOwnerName() {
        return ownerName;
    }

    public int getTotal() {
        return total;
    }

    /**
     * A total of 0 is accepted, so any progress/total ratio computed from these values must guard
     * against division by zero.
     */
    public void setTotal(int total) {
        this.total = total;
    }

    public int getSpeed() {
        return speed;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    public boolean getFinished() {
        return finished;
    }
}
