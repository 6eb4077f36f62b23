/*
 * Bundles twelve fields for one software entry (strings, a version int, an install byte, a size
 * long and a boolean) and serializes them as a JceStruct under tags 0 to 11. writeTo and readFrom
 * give each field the same tag, so any change to a field must be made in both. readFrom passes
 * each primitive's current value along with its tag.
 */
package BELNONOR;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class SoftwareInfo extends JceStruct {

	public String software_uid = "";

	public String software_verify = "";

	public String software_version = "";

	public String software_name = "";

	public int software_versioncode = 0;

	public byte is_install = 0;

	public long software_size = 0;

	public String productName = "";

	public String fmd5 = "";

	/**
	 * Defaults to true, unlike every other field here; readFrom passes this current value in with
	 * tag 9.
	 */
	public boolean isRecentRunning = true;

	public String ext = "";

	public String businessStream = "";

	public SoftwareInfo() {
	}

	/**
	 * Copies the twelve arguments into the fields unchanged, so null strings stay null.
	 */
	public SoftwareInfo(String software_uid, String software_verify, String software_version, String software_name, int software_versioncode, byte is_install, long software_size,
	                    String productName, String fmd5, boolean isRecentRunning, String ext, String businessStream) {
		this.software_uid = software_uid;
		this.software_verify = software_verify;
		this.software_version = software_version;
		this.software_name = software_name;
		this.software_versioncode = software_versioncode;
		this.is_install = is_install;
		this.software_size = software_size;
		this.productName = productName;
		this.fmd5 = fmd5;
		this.isRecentRunning = isRecentRunning;
		this.ext = ext;
		this.businessStream = businessStream;
	}

	public void writeTo(JceOutputStream _os) {
		// Tags 0 to 3 are passed without a null check; is_install at tag 5 goes through b, while
		// every other field uses a.
		_os.a(this.software_uid, 0);
		_os.a(this.software_verify, 1);
		_os.a(this.software_version, 2);
		_os.a(this.software_name, 3);
		_os.a(this.software_versioncode, 4);
		_os.b(this.is_install, 5);
		_os.a(this.software_size, 6);
		// From tag 7 on, strings are passed only when non-null, while the primitives at tags 4, 5,
		// 6 and 9 are always passed.
		if (null != this.productName) {
			_os.a(this.productName, 7);
		}
		if (null != this.fmd5) {
			_os.a(this.fmd5, 8);
		}
		_os.a(this.isRecentRunning, 9);
		if (null != this.ext) {
			_os.a(this.ext, 10);
		}
		if (null != this.businessStream) {
			_os.a(this.businessStream, 11);
		}
	}

	public void readFrom(JceInputStream _is) {
		// Tags 0 to 4 are read with the flag true and tags 5 to 11 with false.
		this.software_uid = _is.a(0, true);
		this.software_verify = _is.a(1, true);
		this.software_version = _is.a(2, true);
		this.software_name = _is.a(3, true);
		this.software_versioncode = _is.a(this.software_versioncode, 4, true);
		this.is_install = _is.a(this.is_install, 5, false);
		this.software_size = _is.a(this.software_size, 6, false);
		this.productName = _is.a(7, false);
		this.fmd5 = _is.a(8, false);
		this.isRecentRunning = _is.a(this.isRecentRunning, 9, false);
		this.ext = _is.a(10, false);
		this.businessStream = _is.a(11, false);
	}
}
