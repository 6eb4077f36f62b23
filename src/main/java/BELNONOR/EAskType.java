/*
 * Three int prompt codes, 0 to 2, plus an end marker, 3, one past the last.
 */
package BELNONOR;

import java.io.Serializable;

public final class EAskType  implements Serializable{

	public static final int _EAT_None = 0;
	public static final int _EAT_Only_OK = 1;
	public static final int _EAT_OK_Cancel = 2;

	public static final int _EAT_END = 3;
}
