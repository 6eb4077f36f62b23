/*
 * Holds the mutable progress that VirtualProgressTracker keeps for one data type: the displayed
 * progress, the value to catch up to, the newest target and a tick counter, all starting at 0.
 */
package com.tencent.transfer.apps.progress;

/**
 * 虚拟进度状态
 * 
 */
public class VirtualProgressState {
    /** 当前进度 */
    public int progress;

    /**
     * 上次进度
     */
    public int lastProgress;

    /**
     * 目标进度
     */
    public int targetProgress;

    /**
     * 累计等待时间的计数器
     */
    public int tickCounter;

    /**
     * 所属的虚拟进度跟踪器
     */
    final VirtualProgressTracker owner;

    /**
     * @param tracker virtual progress tracker
     */
    public VirtualProgressState(VirtualProgressTracker tracker) {
        this.owner = tracker;

        this.progress = 0;
        this.lastProgress = 0;
        this.targetProgress = 0;
        this.tickCounter = 0;
    }
}
