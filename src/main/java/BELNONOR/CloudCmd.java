/*
 * Serializes a command id under number 0 and its param bytes under 1. A null param is not written,
 * and readFrom reads it with the flag false.
 */
package BELNONOR;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * One cloud command: its id and its parameters, an encoded named-value container.
 */
public final class CloudCmd extends JceStruct {

    public int cmdid = 0;

    public byte[] param = null;

    public void writeTo(JceOutputStream _os) {
        _os.a(this.cmdid, 0);
        if (null != this.param) {
            _os.a(this.param, 1);
        }
    }

    /**
     * Shared by all instances. It is only passed to the read of number 1 and is never written
     * here.
     */
    static byte[] cache_param = new byte[1];

    public void readFrom(JceInputStream _is) {
        this.cmdid = _is.a(this.cmdid, 0, true);
        this.param = _is.a(cache_param, 1, false);
    }
}
