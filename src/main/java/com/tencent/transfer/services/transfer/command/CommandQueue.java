/*
 * Holds pending CommandProvider steps first in, first out over a LinkedList: enqueue appends at
 * the tail, next removes and returns the head or null once empty, and clear drops every pending
 * step.
 */
package com.tencent.transfer.services.transfer.command;

import java.util.LinkedList;
import java.util.Queue;

/**
 * 命令列表.
 * 
 */
public class CommandQueue {
    /**
     * 命令队列.
     */
    private Queue queue = new LinkedList();

    /**
     * 出队列，即下一条命令.
     * 
     * @return 命令对象
     */
    public CommandProvider next() {
        return (CommandProvider) queue.poll();
    }

    /**
     * 入队列.
     * 
     * @param node
     *            命令对象
     * @return 是否入队成功
     */
    public boolean enqueue(CommandProvider node) {
        return queue.offer(node);
    }

    /**
     * 清空命令队列.
     */
    public void clear() {
        queue.clear();
    }
}
