/*
 * Holds three static int constants, numbered 0 to 2, with no instance state or methods.
 */
package BELNONOR;

import java.io.Serializable;

//该类为QQPIM中SoftSource 的NameSpace类
public final class SoftSource implements Serializable {

	public static final int _SS_CONFIG = 0;

	public static final int _SS_USER = 1;

	public static final int _SS_RECOMMEND = 2;
}
