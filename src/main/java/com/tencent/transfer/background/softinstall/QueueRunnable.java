/*
 * Drains a TaskQueue on a pooled worker thread. It polls each queued task list, runs that list's
 * non-null tasks in order, and loops until the queue is empty. It then clears the running flag and
 * asks the queue to report idle.
 */
package com.tencent.transfer.background.softinstall;

import java.util.Iterator;
import java.util.List;

class QueueRunnable implements Runnable {

    final TaskQueue owner;

    QueueRunnable(TaskQueue tq) {
        owner = tq;
    }

    @Override
    public void run() {

        owner.running.set(true);

        while (null != owner.tasks.peek()) {
            List tasks = (List) owner.tasks.poll();
            if (tasks == null) {
                continue;
            }
            Iterator it = tasks.iterator();
            while (it.hasNext()) {
                SoftInstallTask t = (SoftInstallTask) it.next();
                if (t == null) {
                    continue;
                } else {
                    t.execute();
                }
            }
        }


        // The flag is cleared before tryFinish because that method only reports idle while running
        // is false.
        owner.running.set(false);
        owner.tryFinish();
    }
}
