/*
 * Holds one app record as a JceStruct: a nested SoftwareInfo and TopicCommon, several URL and text
 * fields, a score, a screenshot list and a retry URL list. writeTo passes the fields under tags 0
 * to 13 and readFrom reads those same tags in the same order, so field changes must be made in
 * both. readFrom hands in the shared static cache_ objects for the nested and list fields; these
 * are built once when the class loads.
 */
package BELNONOR;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

public final class SoftboxAppInfo extends JceStruct {

	/** 软件 */
	public SoftwareInfo softInfo = null;

	/** apk下载url */
	public String apkUrl = "";

	/** apk下载备份url */
	public String apkBackupUrl = "";

	/** apk图标url */
	public String iconUrl = "";

	public int from = 0;

	/** 信息描述 */
	public TopicCommon topicComm = null;

	/** 预览图 */
	public ArrayList screenshotsList = null;

	/** 评分 */
	public float score = 0;

	/** 系列ID */
	public String conId = "";

	/** 下载次数 */
	public String downloadtimes = "";

	/** 分类ID */
	public String categoryId = "";

	/** 主题id */
	public String topicId = "";

	public String apkHttpsUrl = "";

	public ArrayList retryUrlList = null;

	public SoftboxAppInfo() {
	}

	/**
	 * Copies the 14 arguments into the fields as given, with no checks, so a null argument stays
	 * null.
	 */
	public SoftboxAppInfo(SoftwareInfo softInfo, String apkUrl, String apkBackupUrl, String iconUrl, int from, TopicCommon topicComm, ArrayList screenshotsList, float score,
	                      String conId, String downloadtimes, String categoryId, String topicId, String apkHttpsUrl, ArrayList retryUrlList) {
		this.softInfo = softInfo;
		this.apkUrl = apkUrl;
		this.apkBackupUrl = apkBackupUrl;
		this.iconUrl = iconUrl;
		this.from = from;
		this.topicComm = topicComm;
		this.screenshotsList = screenshotsList;
		this.score = score;
		this.conId = conId;
		this.downloadtimes = downloadtimes;
		this.categoryId = categoryId;
		this.topicId = topicId;
		this.apkHttpsUrl = apkHttpsUrl;
		this.retryUrlList = retryUrlList;
	}

	/**
	 * Tags 0 to 7 are passed whether or not the field is null; from tag 8 on, strings and the
	 * retry list are passed only when non-null.
	 */
	public void writeTo(JceOutputStream _os) {
		_os.a(this.softInfo, 0);
		_os.a(this.apkUrl, 1);
		_os.a(this.apkBackupUrl, 2);
		_os.a(this.iconUrl, 3);
		_os.a(this.from, 4);
		_os.a(this.topicComm, 5);
		_os.a(this.screenshotsList, 6);
		_os.a(this.score, 7);
		if (null != this.conId) {
			_os.a(this.conId, 8);
		}
		if (null != this.downloadtimes) {
			_os.a(this.downloadtimes, 9);
		}
		if (null != this.categoryId) {
			_os.a(this.categoryId, 10);
		}
		if (null != this.topicId) {
			_os.a(this.topicId, 11);
		}
		if (null != this.apkHttpsUrl) {
			_os.a(this.apkHttpsUrl, 12);
		}
		if (null != this.retryUrlList) {
			_os.a(this.retryUrlList, 13);
		}
	}

	/**
	 * Tags 0 to 6 are read with the flag true and tags 7 to 13 with false.
	 */
	public void readFrom(JceInputStream _is) {
		// The shared cache_softInfo object is passed in and the result is cast back to
		// SoftwareInfo.
		this.softInfo = (SoftwareInfo) _is.a(this.cache_softInfo, 0, true);
		this.apkUrl = _is.a(1, true);
		this.apkBackupUrl = _is.a(2, true);
		this.iconUrl = _is.a(3, true);
		this.from = _is.a(this.from, 4, true);
		this.topicComm = (TopicCommon) _is.a(this.cache_topicComm, 5, true);
		// The (Object) cast makes Java pick the overload that takes an Object, and the result is
		// cast back to ArrayList; tag 13 below does the same.
		this.screenshotsList = (ArrayList) _is.a((Object) this.cache_screenshotsList, 6, true);
		this.score = _is.a(this.score, 7, false);
		this.conId = _is.a(8, false);
		this.downloadtimes = _is.a(9, false);
		this.categoryId = _is.a(10, false);
		this.topicId = _is.a(11, false);
		this.apkHttpsUrl = _is.a(12, false);
		this.retryUrlList = ((ArrayList) _is.a((Object) this.cache_retryUrlList, 13, false));
	}

	/**
	 * Static objects shared by every readFrom call on this class, created once at class load.
	 */
	static SoftwareInfo cache_softInfo = new SoftwareInfo();
	static int cache_from = 0;
	static TopicCommon cache_topicComm = new TopicCommon();
	static ArrayList cache_screenshotsList = new ArrayList();
	static ArrayList cache_retryUrlList;

	static {
		// Each cache list gets one empty string here, so both hold exactly one element before any
		// readFrom can run.
		cache_screenshotsList.add("");
		cache_retryUrlList = new ArrayList();
		cache_retryUrlList.add("");
	}
}
