/*
 * A JCE struct carrying one string, tipsid, which writeTo writes at tag 0 and readFrom reads back
 * from tag 0 as a required field.
 */
package BELNONOR;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class BaseInfo extends JceStruct {
	
	public String tipsid = "";


	public BaseInfo() {
		
	}
	
	public BaseInfo(String tipsid) {
		this.tipsid = tipsid;
	}

	public void writeTo(JceOutputStream _os) {
		_os.a(this.tipsid, 0);
	}

	public void readFrom(JceInputStream _is) {
		this.tipsid = _is.a(0, true);
	}
}
