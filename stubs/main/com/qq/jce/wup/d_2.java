// Stand-in for the WUP runtime class com.qq.jce.wup.d_2: a request/response packet that carries a
// version, a servant name, a function name and the named values of c_2.
// Encoding (this stand-in's own): a JCE struct with tag 0 = version, 1 = servant, 2 = function,
// 3 = the c_2 encoding of the values.
package com.qq.jce.wup;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;

public class d_2 extends c_2 {
    protected int version;
    protected String servantName = "";
    protected String funcName = "";

    public d_2() {
    }

    public void a(int version) {
        this.version = version;
    }

    public void c(String servantName) {
        this.servantName = servantName;
    }

    public void d(String funcName) {
        this.funcName = funcName;
    }

    @Override
    public byte[] a() {
        JceOutputStream out = new JceOutputStream();
        out.setServerEncoding(encodeName);
        out.a(version, 0);
        out.a(servantName, 1);
        out.a(funcName, 2);
        out.a(super.a(), 3);
        return out.toByteArray();
    }

    @Override
    public void a(byte[] data) {
        JceInputStream in = new JceInputStream(data);
        in.setServerEncoding(encodeName);
        int v = in.a(0, 0, true);
        String servant = in.a(1, true);
        String func = in.a(2, true);
        super.a(in.a(new byte[0], 3, true));
        version = v;
        servantName = servant;
        funcName = func;
    }
}
