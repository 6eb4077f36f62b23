/*
 * Nine fields numbered 0 to 8 in declaration order: five strings, product, a nested
 * ProductVersion, sdkversion and buildno. writeTo and readFrom must keep identical numbers, or a
 * round trip puts values into the wrong fields. Renumbering breaks any data already written.
 */
package BELNONOR;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class UserInfo extends JceStruct {

    public String imei = "";

    public String lc = "";

    public String imsi = "";

    public String channelid = "";

    public String ua = "";

    public int product = 0;

    public ProductVersion version = null;

    public int sdkversion = 0;

    public int buildno = 0;

    /**
     * The strings and version are skipped when null; readFrom reads them with false.
     */
    public void writeTo(JceOutputStream _os) {
        if (null != this.imei) {
            _os.a(this.imei, 0);
        }
        if (null != this.lc) {
            _os.a(this.lc, 1);
        }
        if (null != this.imsi) {
            _os.a(this.imsi, 2);
        }
        if (null != this.channelid) {
            _os.a(this.channelid, 3);
        }
        if (null != this.ua) {
            _os.a(this.ua, 4);
        }
        // product, sdkversion and buildno are written unconditionally, even when 0. product is the
        // only field readFrom reads with the flag true.
        _os.a(this.product, 5);
        if (null != this.version) {
            _os.a(this.version, 6);
        }
        _os.a(this.sdkversion, 7);
        _os.a(this.buildno, 8);
    }

    /**
     * Shared sample handed to the read of number 6. It is never written here, and the result is
     * cast back to ProductVersion.
     */
    static ProductVersion cache_version = new ProductVersion();

    public void readFrom(JceInputStream _is) {
        this.imei = _is.a(0, false);
        this.lc = _is.a(1, false);
        this.imsi = _is.a(2, false);
        this.channelid = _is.a(3, false);
        this.ua = _is.a(4, false);
        this.product = _is.a(this.product, 5, true);
        this.version = (ProductVersion) _is.a(cache_version, 6, false);
        this.sdkversion = _is.a(this.sdkversion, 7, false);
        this.buildno = _is.a(this.buildno, 8, false);
    }
}
