/*
 * Wraps one byte array, reqData, under JCE tag 0. writeTo passes it without a null check. readFrom
 * passes true and a static one-byte array built at class load, then stores the returned array in
 * reqData.
 */
package BELNONOR;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class RecoverSoftboxReq extends JceStruct {
    public byte[] reqData = null;

    public RecoverSoftboxReq() {
    }

    public RecoverSoftboxReq(byte[] reqData) {
        this.reqData = reqData;
    }

    @Override // com.qq.taf.jce.JceStruct
    public void writeTo(JceOutputStream jceOutputStream) {
        jceOutputStream.a(this.reqData, 0);
    }
    static byte[] cache_reqData = new byte[1];

    static {
        cache_reqData[0] = 0;
    }

    @Override // com.qq.taf.jce.JceStruct
    public void readFrom(JceInputStream jceInputStream) {
        this.reqData = (byte[]) jceInputStream.a((Object) cache_reqData, 0, true);
    }
}
