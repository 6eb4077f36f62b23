/*
 * JCE struct with a product number under tag 0 and a string id under tag 1. writeTo and readFrom
 * must keep the same numbers.
 */
package BELNONOR;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class ChannelInfo extends JceStruct {

    public int product = 0;

    public String id = "";

    public void writeTo(JceOutputStream _os) {
        _os.a(this.product, 0);
        // A null id is not written. readFrom reads it with the flag false and product with true.
        if (null != this.id) {
            _os.a(this.id, 1);
        }
    }

    public void readFrom(JceInputStream _is) {
        this.product = _is.a(this.product, 0, true);
        this.id = _is.a(1, false);
    }
}
