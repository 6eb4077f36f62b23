/*
 * writeTo and readFrom are both empty, so this struct contributes no bytes and reads none; an
 * instance stays as constructed.
 */
package BELNONOR;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * No field of this struct is read or set anywhere in the tree, so it carries none.
 */
public final class TopicInfo extends JceStruct {

    public void writeTo(JceOutputStream _os) {
    }

    public void readFrom(JceInputStream _is) {
    }
}
