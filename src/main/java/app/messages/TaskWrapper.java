/*
 * Wraps a TaskDetail under number 0 with ints taskType 1 and priority 2. task and taskType are
 * read with true, priority with false; writeTo passes all three without checks.
 */
package app.messages;

public final class TaskWrapper extends com.qq.taf.jce.JceStruct {
    public TaskDetail task = null;
    public int taskType = 0;
    public int priority = 0;

    @Override
    public void writeTo(com.qq.taf.jce.JceOutputStream jceOutputStream) {
        jceOutputStream.a(this.task, 0);
        jceOutputStream.a(this.taskType, 1);
        jceOutputStream.a(this.priority, 2);
    }

    static TaskDetail cache_task;

    @Override
    public void readFrom(com.qq.taf.jce.JceInputStream jceInputStream) {
        // Created lazily on the first readFrom and reused by every later TaskWrapper read.
        if (null == cache_task) {
            cache_task = new TaskDetail();
        }
        this.task = (TaskDetail)jceInputStream.a(cache_task, 0, true);
        this.taskType = jceInputStream.a(this.taskType, 1, true);
        this.priority = jceInputStream.a(this.priority, 2, false);
    }
}
