/*
 * Carries a title, a message, two int codes and a URL as a JceStruct. writeTo and readFrom pair
 * each field with the same tag, 0 to 4, so any change to one must be made in the other.
 */
package BELNONOR;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class SilentDownloadInfo extends JceStruct {

	public String title = "";

	public String msg = "";

	public int type = 0;

	public int atype = 0;

	public String url = "";

	public SilentDownloadInfo() {
	}

	public SilentDownloadInfo(String title, String msg, int type, int atype, String url) {
		this.title = title;
		this.msg = msg;
		this.type = type;
		this.atype = atype;
		this.url = url;
	}

	public void writeTo(JceOutputStream _os) {
		// Null strings are skipped, so their tags are absent from the output; the two ints are
		// always passed.
		if (null != this.title) {
			_os.a(this.title, 0);
		}
		if (null != this.msg) {
			_os.a(this.msg, 1);
		}
		_os.a(this.type, 2);
		_os.a(this.atype, 3);
		if (null != this.url) {
			_os.a(this.url, 4);
		}
	}

	public void readFrom(JceInputStream _is) {
		// Every tag is read with the flag false, and each int passes its current field value along
		// with its tag.
		this.title = _is.a(0, false);
		this.msg = _is.a(1, false);
		this.type = _is.a(this.type, 2, false);
		this.atype = _is.a(this.atype, 3, false);
		this.url = _is.a(4, false);
	}
}
