/*
 * Six int type codes, 0 through 5, kept as static constants in a Serializable class with no
 * instance fields.
 */
package BELNONOR;

import java.io.Serializable;

public final class CompactDataType  implements Serializable {

	public static final int _DT_APP = 0;
	public static final int _DT_TOPIC = 1;
	public static final int _DT_PACKAGE = 2;
	public static final int _DT_URL = 3;
	public static final int _DT_CARDAPP = 4;
	public static final int _DT_CARDURL = 5;
}
