/*
 * Carries fourteen task fields numbered 0 to 13 in declaration order: strings, a long timestamp, a
 * list of Integer tags, shorts and ints. writeTo passes them in that order and readFrom reads them
 * back with the same numbers. Numbers 0 to 10 are read with true and 11 to 13 with false. remark
 * is the only field writeTo skips when null; tags is passed without a check. Any new field would
 * take number 14 in both methods.
 */
package app.messages;

import java.util.ArrayList;

public final class TaskDetail extends com.qq.taf.jce.JceStruct {
    public String sessionId = "";
    public String token = "";
    public long timestamp = 0L;
    public String title = "";
    public String summary = "";
    public String author = "";
    public ArrayList tags = null;
    public short typeCode = 0;
    public short subType = 0;
    public int count = 0;
    public int limit = 0;
    public int offset = 0;
    public short status = 0;
    public String remark = "";

    @Override
    public void writeTo(com.qq.taf.jce.JceOutputStream jceOutputStream) {
        // The order here follows the numbers exactly, 0 to 13, and readFrom keeps that same order.
        jceOutputStream.a(this.sessionId, 0);
        jceOutputStream.a(this.token, 1);
        jceOutputStream.a(this.timestamp, 2);
        jceOutputStream.a(this.title, 3);
        jceOutputStream.a(this.summary, 4);
        jceOutputStream.a(this.author, 5);
        jceOutputStream.a(this.tags, 6);
        jceOutputStream.a(this.typeCode, 7);
        jceOutputStream.a(this.subType, 8);
        jceOutputStream.a(this.count, 9);
        jceOutputStream.a(this.limit, 10);
        jceOutputStream.a(this.offset, 11);
        jceOutputStream.a(this.status, 12);
        // remark, number 13, is the last field and the only one guarded by a null check.
        if (null != this.remark) {
            jceOutputStream.a(this.remark, 13);
        }
    }

    // Sample element that tells the decoder which element type to read.
    static ArrayList cache_tags;

    @Override
    public void readFrom(com.qq.taf.jce.JceInputStream jceInputStream) {
        this.sessionId = jceInputStream.a(0, true);
        this.token = jceInputStream.a(1, true);
        this.timestamp = jceInputStream.a(this.timestamp, 2, true);
        this.title = jceInputStream.a(3, true);
        this.summary = jceInputStream.a(4, true);
        this.author = jceInputStream.a(5, true);
        // Built once with a single Integer 0 element, then shared by every TaskDetail read.
        if (null == cache_tags) {
            cache_tags = new ArrayList();
            Integer item = Integer.valueOf(0);
            cache_tags.add(item);
        }
        this.tags = (ArrayList)jceInputStream.a((Object) cache_tags, 6, true);
        this.typeCode = jceInputStream.a(this.typeCode, 7, true);
        this.subType = jceInputStream.a(this.subType, 8, true);
        this.count = jceInputStream.a(this.count, 9, true);
        this.limit = jceInputStream.a(this.limit, 10, true);
        // From offset on, numbers 11 to 13 pass false; every earlier field passes true.
        this.offset = jceInputStream.a(this.offset, 11, false);
        this.status = jceInputStream.a(this.status, 12, false);
        this.remark = jceInputStream.a(13, false);
    }
}
