/*
 * Holds one software record as a JceStruct: identity strings, size and version, icon and download
 * URLs, ranking and recommendation codes, a float score and a retry URL list. writeTo passes the
 * 24 fields under tags 0 to 23 in field order, and readFrom reads the same tags back in the same
 * order, so the two methods and the all-arguments constructor must change together. readFrom hands
 * in cache_retryUrlList for tag 23, a static list built once at class load.
 */
package BELNONOR;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

public final class SoftwareRecoverInfo extends JceStruct {

	public String software_id = "";

	public String software_uid = "";

	public String software_verify = "";

	public String software_name = "";

	public String software_version = "";

	public long software_size = 0;

	public int versioncode = 0;

	/**
	 * A field separate from software_name: software_name goes under tag 3 and this one under tag
	 * 7, after size and versioncode.
	 */
	public String name = "";

	/**
	 * Written at tag 8 through _os.b; it is the only field in writeTo that uses b instead of a.
	 */
	public byte flags = 0;

	public int order = 0;

	public String software_icon = "";

	public String software_url = "";

	public int secureFlags = 0;

	public String model = "";

	public float loveScore = 0;

	public int rcmType = 0;

	public int rcmMode = 0;

	public String software_backupUrl = "";

	public int businessType = 0;

	public String businessReportStream = "";

	public String ext = "";

	/** https下载url */
	public String apkHttpsUrl = "";

	/** channelID字段 */
	public String channelId = "";

	/** 重试url列表 */
	public ArrayList retryUrlList = null;

	public SoftwareRecoverInfo() {
	}

	/**
	 * Assigns all 24 arguments straight to the fields with no checks, so a null string stays null
	 * and writeTo then passes it only where it guards that tag.
	 */
	public SoftwareRecoverInfo(String software_id, String software_uid, String software_verify, String software_name, String software_version, long software_size, int versioncode,
	                           String name, byte flags, int order, String software_icon, String software_url, int secureFlags, String model, float loveScore, int rcmType, int rcmMode,
	                           String software_backupUrl, int businessType, String businessReportStream, String ext, String apkHttpsUrl, String channelId, ArrayList retryUrlList) {
		this.software_id = software_id;
		this.software_uid = software_uid;
		this.software_verify = software_verify;
		this.software_name = software_name;
		this.software_version = software_version;
		this.software_size = software_size;
		this.versioncode = versioncode;
		this.name = name;
		this.flags = flags;
		this.order = order;
		this.software_icon = software_icon;
		this.software_url = software_url;
		this.secureFlags = secureFlags;
		this.model = model;
		this.loveScore = loveScore;
		this.rcmType = rcmType;
		this.rcmMode = rcmMode;
		this.software_backupUrl = software_backupUrl;
		this.businessType = businessType;
		this.businessReportStream = businessReportStream;
		this.ext = ext;
		this.apkHttpsUrl = apkHttpsUrl;
		this.channelId = channelId;
		this.retryUrlList = retryUrlList;
	}

	/**
	 * Tags 0 to 9 and the int and float tags 12, 14, 15, 16 and 18 are always passed; the strings
	 * at tags 10, 11, 13, 17 and 19 to 22 and the retry list at 23 are passed only when non-null.
	 */
	public void writeTo(JceOutputStream _os) {
		_os.a(this.software_id, 0);
		_os.a(this.software_uid, 1);
		_os.a(this.software_verify, 2);
		_os.a(this.software_name, 3);
		_os.a(this.software_version, 4);
		_os.a(this.software_size, 5);
		_os.a(this.versioncode, 6);
		_os.a(this.name, 7);
		// Byte field; _os.b is used here in place of _os.a.
		_os.b(this.flags, 8);
		_os.a(this.order, 9);
		if (null != this.software_icon) {
			_os.a(this.software_icon, 10);
		}
		if (null != this.software_url) {
			_os.a(this.software_url, 11);
		}
		_os.a(this.secureFlags, 12);
		if (null != this.model) {
			_os.a(this.model, 13);
		}
		_os.a(this.loveScore, 14);
		_os.a(this.rcmType, 15);
		_os.a(this.rcmMode, 16);
		if (null != this.software_backupUrl) {
			_os.a(this.software_backupUrl, 17);
		}
		_os.a(this.businessType, 18);
		if (null != this.businessReportStream) {
			_os.a(this.businessReportStream, 19);
		}
		if (null != this.ext) {
			_os.a(this.ext, 20);
		}
		if (null != this.apkHttpsUrl) {
			_os.a(this.apkHttpsUrl, 21);
		}
		if (null != this.channelId) {
			_os.a(this.channelId, 22);
		}
		if (null != this.retryUrlList) {
			_os.a(this.retryUrlList, 23);
		}
	}

	/**
	 * Tags 0 to 7 are read with the flag true and tags 8 to 23 with false; each primitive passes
	 * its current field value along with its tag.
	 */
	public void readFrom(JceInputStream _is) {
		this.software_id = _is.a(0, true);
		this.software_uid = _is.a(1, true);
		this.software_verify = _is.a(2, true);
		this.software_name = _is.a(3, true);
		this.software_version = _is.a(4, true);
		this.software_size = _is.a(this.software_size, 5, true);
		this.versioncode = _is.a(this.versioncode, 6, true);
		this.name = _is.a(7, true);
		this.flags = _is.a(this.flags, 8, false);
		this.order = _is.a(this.order, 9, false);
		this.software_icon = _is.a(10, false);
		this.software_url = _is.a(11, false);
		this.secureFlags = _is.a(this.secureFlags, 12, false);
		this.model = _is.a(13, false);
		this.loveScore = _is.a(this.loveScore, 14, false);
		this.rcmType = _is.a(this.rcmType, 15, false);
		this.rcmMode = _is.a(this.rcmMode, 16, false);
		this.software_backupUrl = _is.a(17, false);
		this.businessType = _is.a(this.businessType, 18, false);
		this.businessReportStream = _is.a(19, false);
		this.ext = _is.a(20, false);
		this.apkHttpsUrl = _is.a(21, false);
		this.channelId = _is.a(22, false);
		// The (Object) cast makes Java pick the overload that takes an Object, and the result is
		// cast back to ArrayList, the same way SoftboxAppInfo reads its tag 13.
		this.retryUrlList = ((ArrayList) _is.a((Object) this.cache_retryUrlList, 23, false));
	}

	/**
	 * Static fields shared by every readFrom call on this class, initialised once when the class
	 * loads.
	 */
	static int cache_rcmType = 0;
	static int cache_rcmMode = 0;
	static ArrayList cache_retryUrlList;

	static {
		// The list is created here rather than at its declaration and seeded with one empty string
		// before any readFrom can use it.
		cache_retryUrlList = new ArrayList();
		cache_retryUrlList.add("");
	}
}
