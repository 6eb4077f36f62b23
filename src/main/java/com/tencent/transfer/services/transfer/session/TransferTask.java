/*
 * Result of decoding one received packet, handed on to the code that runs the command. A new task
 * defaults to success with no command, no progress, and 0 for index and retries, so a decoder sets
 * only the fields its packet kind uses. getProgress stays null for commands that carry no sequence
 * numbers.
 */
package com.tencent.transfer.services.transfer.session;

import com.tencent.transfer.services.transfer.command.Command;

/**
 * A received packet decoded into the command it carries. retries holds the sync-type mask of a
 * sync init; progress the sequence numbers of a get-stuff or reconnect; index the error code of a
 * packet that could not be decoded.
 */
public class TransferTask {
    private Command cmd = null;
    private ResultStatus handler = ResultStatus.STATUS_SUCC;
    private int index = 0;
    private int retries = 0;
    private Progress progress = null;

    public Command getCmd() {
        return cmd;
    }

    public void setCmd(Command cmd) {
        this.cmd = cmd;
    }

    public ResultStatus getHandler() {
        return handler;
    }

    public void setHandler(ResultStatus handler) {
        this.handler = handler;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getRetries() {
        return retries;
    }

    public void setRetries(int retries) {
        this.retries = retries;
    }

    public Progress getProgress() {
        return progress;
    }

    public void setProgress(Progress progress) {
        this.progress = progress;
    }
}
