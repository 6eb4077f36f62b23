/*
 * A JCE struct of two ints and two strings that writeTo serializes and readFrom restores using the
 * same tags, 0 to 3.
 */
package BELNONOR;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class ClientVersionInfo  extends JceStruct {

	public int id = 0;
	public int version = 0;
	public String info = "";
	public String checksum = "";
	public ClientVersionInfo() {		
	}
	
	public ClientVersionInfo(int id, int version, String info, String checksum) {
		this.id = id;
		this.version = version;
		this.info = info;
		this.checksum = checksum;
	}
	
	public void writeTo(JceOutputStream _os) {
		_os.a(this.id, 0);
		_os.a(this.version, 1);
		// Null strings are skipped rather than written, which matches readFrom reading tags 2 and
		// 3 as optional while tags 0 and 1 are required.
		if (null != this.info)
		{
			_os.a(this.info, 2);
		}
		if (null != this.checksum)
		{
			_os.a(this.checksum, 3);
		}
	}
	
	static  int cache_id = 0;
	public void readFrom(JceInputStream _is) {
		this.id = _is.a(this.id, 0, true);
		this.version = _is.a(this.version, 1, true);
		this.info = _is.a(2, false);
		this.checksum = _is.a(3, false);
	}

}
