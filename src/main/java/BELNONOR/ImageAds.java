/*
 * Carries one image advertisement and serialises it to and from a JCE stream, with fields bound to
 * tags 0 to 4 in the same order on both sides.
 */
package BELNONOR;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class ImageAds extends JceStruct {

    public String picurl = "";


    public String linkurl = "";


    public int location = 0;


    public int showtime = 0;


    public String title = "";

    public ImageAds() {
    }

    public ImageAds(String picurl, String linkurl, int location, int showtime, String title) {
        this.picurl = picurl;
        this.linkurl = linkurl;
        this.location = location;
        this.showtime = showtime;
        this.title = title;
    }

    public void writeTo(JceOutputStream _os) {
        _os.a(this.picurl, 0);
        _os.a(this.linkurl, 1);
        _os.a(this.location, 2);
        _os.a(this.showtime, 3);
        // Only title is guarded, so a null title simply leaves tag 4 out of the stream.
        if (null != this.title) {
            _os.a(this.title, 4);
        }
    }

    public void readFrom(JceInputStream _is) {
        // Tags 0 and 1 are read as required; tags 2 to 4 are optional, and passing the current
        // field value as the default keeps it when the tag is absent.
        this.picurl = _is.a(0, true);
        this.linkurl = _is.a(1, true);
        this.location = _is.a(this.location, 2, false);
        this.showtime = _is.a(this.showtime, 3, false);
        this.title = _is.a(4, false);
    }

}
