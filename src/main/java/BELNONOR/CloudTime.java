/*
 * Two longs, time under number 0 and validEndTime under 1, both always written. readFrom passes
 * each current value into its read with the flag false.
 */
package BELNONOR;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * The time window of a cloud command block: its time and the end of its validity.
 */
public final class CloudTime extends JceStruct {

    public long time = 0;

    public long validEndTime = 0;

    public void writeTo(JceOutputStream _os) {
        _os.a(this.time, 0);
        _os.a(this.validEndTime, 1);
    }

    public void readFrom(JceInputStream _is) {
        this.time = _is.a(this.time, 0, false);
        this.validEndTime = _is.a(this.validEndTime, 1, false);
    }
}
