/*
 * Holds three version numbers, pversion, cversion and hotfix, each starting at 0, mapped to JCE
 * tags 1, 2 and 3; no field uses tag 0. writeTo writes all three unconditionally. readFrom passes
 * true for each and hands in the field's current value, reading in tag order 1, 2, 3.
 */
package BELNONOR;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class ProductVersion extends JceStruct {
    public int pversion = 0;
    public int cversion = 0;
    public int hotfix = 0;

    public ProductVersion() {
    }

    public ProductVersion(int pversion, int cversion, int hotfix) {
        this.pversion = pversion;
        this.cversion = cversion;
        this.hotfix = hotfix;
    }

    @Override // com.qq.taf.jce.JceStruct
    public void writeTo(JceOutputStream jceOutputStream) {
        jceOutputStream.a(this.pversion, 1);
        jceOutputStream.a(this.cversion, 2);
        jceOutputStream.a(this.hotfix, 3);
    }

    @Override // com.qq.taf.jce.JceStruct
    public void readFrom(JceInputStream jceInputStream) {
        this.pversion = jceInputStream.a(this.pversion, 1, true);
        this.cversion = jceInputStream.a(this.cversion, 2, true);
        this.hotfix = jceInputStream.a(this.hotfix, 3, true);
    }
}
