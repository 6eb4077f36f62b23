/*
 * Writes the command list under number 0, skipped when null, and the time under 1. readFrom reads
 * both with the flag false and casts the results back to their types.
 */
package BELNONOR;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

/**
 * A block of cloud commands (CloudCmd) under number 0 and its time window under 1.
 */
public final class CloudInfo extends JceStruct {

    public ArrayList cloudcmds = null;

    public CloudTime time = null;

    public void writeTo(JceOutputStream _os) {
        if (null != this.cloudcmds) {
            _os.a(this.cloudcmds, 0);
        }
        _os.a(this.time, 1);
    }

    static ArrayList cache_cloudcmds;

    static {
        // Sample list holding one empty CloudCmd, built once and passed to the read of number 0.
        cache_cloudcmds = new ArrayList();
        cache_cloudcmds.add(new CloudCmd());
    }

    static CloudTime cache_time = new CloudTime();

    public void readFrom(JceInputStream _is) {
        this.cloudcmds = (ArrayList) _is.a((Object) cache_cloudcmds, 0, false);
        this.time = (CloudTime) _is.a(cache_time, 1, false);
    }
}
