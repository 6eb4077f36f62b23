/*
 * Pairs a MobileInfo at JCE tag 0 with a TerminalInfo at tag 1. writeTo passes both with no null
 * check. readFrom passes true for each tag and hands in static instances created when the class
 * loads, shared by every RecoverReqStruct, then casts the results back to their types.
 */
package BELNONOR;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class RecoverReqStruct extends JceStruct {
    public MobileInfo mobileInfo = null;
    public TerminalInfo terminalInfo = null;

    public RecoverReqStruct() {
    }

    public RecoverReqStruct(MobileInfo mobileInfo, TerminalInfo terminalInfo) {
        this.mobileInfo = mobileInfo;
        this.terminalInfo = terminalInfo;
    }

    @Override // com.qq.taf.jce.JceStruct
    public void writeTo(JceOutputStream jceOutputStream) {
        jceOutputStream.a(this.mobileInfo, 0);
        jceOutputStream.a(this.terminalInfo, 1);
    }
    static MobileInfo cache_mobileInfo = new MobileInfo();
    static TerminalInfo cache_terminalInfo = new TerminalInfo();

    @Override // com.qq.taf.jce.JceStruct
    public void readFrom(JceInputStream jceInputStream) {
        this.mobileInfo = (MobileInfo) jceInputStream.a(cache_mobileInfo, 0, true);
        this.terminalInfo = (TerminalInfo) jceInputStream.a(cache_terminalInfo, 1, true);
    }
}
