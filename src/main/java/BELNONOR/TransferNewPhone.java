/*
 * One string, title, under number 0. writeTo leaves it out when null, and readFrom reads it with
 * the flag false.
 */
package BELNONOR;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * The new-phone cloud command; its title carries the host list.
 */
public final class TransferNewPhone extends JceStruct {

    public String title = "";

    public void writeTo(JceOutputStream _os) {
        if (null != this.title) {
            _os.a(this.title, 0);
        }
    }

    public void readFrom(JceInputStream _is) {
        this.title = _is.a(0, false);
    }
}
