/*
 * Reports an error code, message and retry count, numbers 0 to 2, all read with true. An optional
 * TaskDetail at number 3 is left out of writeTo when null and read with false.
 */
package app.messages;

public final class TaskReply extends com.qq.taf.jce.JceStruct {
    public int errorCode = 0;
    public String errorMsg = "";
    public int retryCount = 0;
    public TaskDetail task = null;

    @Override
    public void writeTo(com.qq.taf.jce.JceOutputStream jceOutputStream) {
        jceOutputStream.a(this.errorCode, 0);
        jceOutputStream.a(this.errorMsg, 1);
        jceOutputStream.a(this.retryCount, 2);
        // task is the only guarded field; the first three are always passed.
        if (null != this.task) {
            jceOutputStream.a(this.task, 3);
        }
    }

    static TaskDetail cache_task;

    @Override
    public void readFrom(com.qq.taf.jce.JceInputStream jceInputStream) {
        this.errorCode = jceInputStream.a(this.errorCode, 0, true);
        this.errorMsg = jceInputStream.a(1, true);
        this.retryCount = jceInputStream.a(this.retryCount, 2, true);
        // A blank TaskDetail built on the first readFrom; this static belongs to TaskReply,
        // separate from TaskWrapper's.
        if (null == cache_task) {
            cache_task = new TaskDetail();
        }
        this.task = (TaskDetail)jceInputStream.a(cache_task, 3, false);
    }
}
