/*
 * Serialises a jump target, made of a nested TopicCommon plus a URL and a banner id, on JCE tags 0
 * to 2, with all three read as required.
 */
package BELNONOR;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class JumpUrlInfo extends JceStruct {

    public TopicCommon topicComm = null;


    public String url = "";


    public int bannerId = 0;

    public JumpUrlInfo() {
    }

    public JumpUrlInfo(TopicCommon topicComm, String url, int bannerId) {
        this.topicComm = topicComm;
        this.url = url;
        this.bannerId = bannerId;
    }

    public void writeTo(JceOutputStream _os) {
        _os.a(this.topicComm, 0);
        _os.a(this.url, 1);
        _os.a(this.bannerId, 2);
    }
    /**
     * Static and shared by every instance; it is handed to the reader so it knows which struct
     * type tag 0 holds.
     */
    static TopicCommon cache_topicComm = new TopicCommon();

    public void readFrom(JceInputStream _is) {
        this.topicComm = (TopicCommon) _is.a(cache_topicComm, 0, true);
        this.url = _is.a(1, true);
        this.bannerId = _is.a(this.bannerId, 2, true);
    }

}
