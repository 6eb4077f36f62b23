// Stand-in for the WUP runtime class com.qq.jce.wup.b_2 (base of the named-value container):
// holds the character set that the container's strings are encoded in.
package com.qq.jce.wup;

public class b_2 {
    protected String encodeName = "UTF-8";

    public b_2() {
    }

    public void a(String charset) {
        encodeName = charset;
    }
}
