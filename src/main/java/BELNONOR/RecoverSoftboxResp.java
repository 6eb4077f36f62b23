/*
 * Carries an int, ret, at JCE tag 0 and a byte array, respData, at tag 1. Both are written with no
 * null check and read with true as the third argument. The two reads hand in ret's current value
 * and a static one-byte array made at class load.
 */
package BELNONOR;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class RecoverSoftboxResp extends JceStruct {
    public int ret = 0;
    public byte[] respData = null;

    public RecoverSoftboxResp() {
    }

    public RecoverSoftboxResp(int ret, byte[] respData) {
        this.ret = ret;
        this.respData = respData;
    }

    @Override // com.qq.taf.jce.JceStruct
    public void writeTo(JceOutputStream jceOutputStream) {
        jceOutputStream.a(this.ret, 0);
        jceOutputStream.a(this.respData, 1);
    }
    static byte[] cache_respData = new byte[1];

    static {
        cache_respData[0] = 0;
    }

    @Override // com.qq.taf.jce.JceStruct
    public void readFrom(JceInputStream jceInputStream) {
        this.ret = jceInputStream.a(this.ret, 0, true);
        this.respData = (byte[]) jceInputStream.a((Object) cache_respData, 1, true);
    }
}
