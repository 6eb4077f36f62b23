/*
 * Two ints, phonetype under number 0 and subplatform under 1, both always written. readFrom reads
 * phonetype with the flag true and subplatform with false.
 */
package BELNONOR;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class PhoneType extends JceStruct {

    public int phonetype = 0;

    public int subplatform = 0;

    public void writeTo(JceOutputStream _os) {
        _os.a(this.phonetype, 0);
        _os.a(this.subplatform, 1);
    }

    public void readFrom(JceInputStream _is) {
        this.phonetype = _is.a(this.phonetype, 0, true);
        this.subplatform = _is.a(this.subplatform, 1, false);
    }
}
