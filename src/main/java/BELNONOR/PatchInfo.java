/*
 * Describes a patch by url, checksum and size, mapped to JCE tags 0, 1 and 2. The two strings
 * start empty and are written only when non-null, while size is always written. readFrom passes
 * false for every tag and hands in the current size for tag 2.
 */
package BELNONOR;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class PatchInfo extends JceStruct {
    public String url = "";
    public String checksum = "";
    public int size = 0;

    public PatchInfo() {
    }

    public PatchInfo(String url, String checksum, int size) {
        this.url = url;
        this.checksum = checksum;
        this.size = size;
    }

    @Override // com.qq.taf.jce.JceStruct
    public void writeTo(JceOutputStream jceOutputStream) {
        if (null != this.url) {
            jceOutputStream.a(this.url, 0);
        }
        if (null != this.checksum) {
            jceOutputStream.a(this.checksum, 1);
        }
        jceOutputStream.a(this.size, 2);
    }

    @Override // com.qq.taf.jce.JceStruct
    public void readFrom(JceInputStream jceInputStream) {
        this.url = jceInputStream.a(0, false);
        this.checksum = jceInputStream.a(1, false);
        this.size = jceInputStream.a(this.size, 2, false);
    }
}
