// Stand-in for the JCE (TAF) runtime class com.qq.taf.jce.d_2, the struct base of the BELNONOR
// structs; it is the same thing as JceStruct.
package com.qq.taf.jce;

public abstract class d_2 extends JceStruct {
}
