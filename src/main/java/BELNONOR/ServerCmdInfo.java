/*
 * Holds the CloudInfo list under number 0. writeTo skips it when null, so a fresh struct writes
 * nothing, and readFrom reads it with the flag false.
 */
package BELNONOR;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

/**
 * The cloud config answer: a list of CloudInfo blocks under number 0.
 */
public final class ServerCmdInfo extends JceStruct {

    public ArrayList cloudinfos = null;

    public void writeTo(JceOutputStream _os) {
        if (null != this.cloudinfos) {
            _os.a(this.cloudinfos, 0);
        }
    }

    static ArrayList cache_cloudinfos;

    static {
        // Sample list holding one empty CloudInfo, built once and passed to the read of number 0.
        cache_cloudinfos = new ArrayList();
        cache_cloudinfos.add(new CloudInfo());
    }

    public void readFrom(JceInputStream _is) {
        this.cloudinfos = (ArrayList) _is.a((Object) cache_cloudinfos, 0, false);
    }
}
