/*
 * Holds only static int constants for sex types, numbered from zero upward.
 */
package BELNONOR;

import java.io.Serializable;

public final class SexTypeEnum implements Serializable {
	public static final int _UNKONWN = 0;
	public static final int _MALE = 1;
	public static final int _FEMALE = 2;
}
