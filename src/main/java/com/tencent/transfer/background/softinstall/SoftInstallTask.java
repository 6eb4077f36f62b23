/*
 * Defines the single execute step that a TaskQueue worker runs for each task.
 */
package com.tencent.transfer.background.softinstall;

public abstract class SoftInstallTask {

    public abstract void execute();
}
