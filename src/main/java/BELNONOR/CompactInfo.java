/*
 * A JCE struct pairing an int dataType with three nested structs, which writeTo writes and
 * readFrom reads under tags 0 to 3. Only jumpUrlInfo is optional on both sides.
 */
package BELNONOR;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class CompactInfo extends JceStruct{

	public int dataType = 0;

	public SoftboxAppInfo appInfo = null;

	public TopicInfo topicInfo = null;

	public JumpUrlInfo jumpUrlInfo = null;


	public CompactInfo() {

	}

	public CompactInfo(int dataType, SoftboxAppInfo appInfo, TopicInfo topicInfo, JumpUrlInfo jumpUrlInfo) {
		this.dataType = dataType;
		this.appInfo = appInfo;
		this.topicInfo = topicInfo;
		this.jumpUrlInfo = jumpUrlInfo;
	}

	public void writeTo(JceOutputStream _os) {
		_os.a(this.dataType, 0);
		// appInfo and topicInfo are written with no null check, and readFrom requires them at tags
		// 1 and 2.
		_os.a(this.appInfo, 1);
		_os.a(this.topicInfo, 2);
		if (null != this.jumpUrlInfo) 
		{
			_os.a(this.jumpUrlInfo, 3);
		}
	}

	static int cache_dataType = 0;
	/**
	 * Shared static instances handed to the reader to give it the struct type to decode for tags 1
	 * to 3.
	 */
	static SoftboxAppInfo cache_appInfo = new SoftboxAppInfo();
	static TopicInfo  cache_topicInfo = new TopicInfo();
	static JumpUrlInfo  cache_jumpUrlInfo = new JumpUrlInfo();

	public void readFrom(JceInputStream _is) {
		this.dataType = _is.a(this.dataType, 0, true);
		this.appInfo = (SoftboxAppInfo)_is.a(cache_appInfo, 1, true);
		this.topicInfo = (TopicInfo)_is.a(cache_topicInfo, 2, true);
		this.jumpUrlInfo = (JumpUrlInfo)_is.a(cache_jumpUrlInfo, 3, false);
	}
}
