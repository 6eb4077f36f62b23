/*
 * Holds an int viewType at JCE tag 0 and six lists at tags 1 to 6: bannerList, appList, cardList,
 * topicCardList, extraAppList and usefulList. viewType, bannerList and appList form a fixed group:
 * writeTo writes them with no null check, and readFrom passes true for them. The other four are
 * written only when non-null and read with false. Every list read hands in a static list with one
 * CompactInfo, built at class load and shared by all instances.
 */
package BELNONOR;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

public final class RecoverSoftboxRespStruct extends JceStruct {
    public int viewType;
    public ArrayList bannerList;
    public ArrayList appList;
    public ArrayList cardList;
    public ArrayList topicCardList;
    public ArrayList extraAppList;
    public ArrayList usefulList;

    public RecoverSoftboxRespStruct() {
        this.viewType = 0;
        this.bannerList = null;
        this.appList = null;
        this.cardList = null;
        this.topicCardList = null;
        this.extraAppList = null;
        this.usefulList = null;
    }

    /**
     * Each field is first reset to its default and then overwritten with its argument, so the
     * final state is exactly the given values.
     */
    public RecoverSoftboxRespStruct(int viewType, ArrayList bannerList, ArrayList appList, ArrayList cardList, ArrayList topicCardList, ArrayList extraAppList, ArrayList usefulList) {
        this.viewType = 0;
        this.bannerList = null;
        this.appList = null;
        this.cardList = null;
        this.topicCardList = null;
        this.extraAppList = null;
        this.usefulList = null;
        this.viewType = viewType;
        this.bannerList = bannerList;
        this.appList = appList;
        this.cardList = cardList;
        this.topicCardList = topicCardList;
        this.extraAppList = extraAppList;
        this.usefulList = usefulList;
    }

    /**
     * Tags here must match readFrom; the four null-checked lists are the ones readFrom reads with
     * false.
     */
    @Override // com.qq.taf.jce.JceStruct
    public void writeTo(JceOutputStream jceOutputStream) {
        jceOutputStream.a(this.viewType, 0);
        jceOutputStream.a(this.bannerList, 1);
        jceOutputStream.a(this.appList, 2);
        if (null != this.cardList) {
            jceOutputStream.a(this.cardList, 3);
        }
        if (null != this.topicCardList) {
            jceOutputStream.a(this.topicCardList, 4);
        }
        if (null != this.extraAppList) {
            jceOutputStream.a(this.extraAppList, 5);
        }
        if (null != this.usefulList) {
            jceOutputStream.a(this.usefulList, 6);
        }
    }
    static int cache_viewType = 0;
    static ArrayList cache_bannerList = new ArrayList();
    static ArrayList cache_appList;
    static ArrayList cache_cardList;
    static ArrayList cache_topicCardList;
    static ArrayList cache_extraAppList;
    static ArrayList cache_usefulList;

    static {
        // cache_bannerList is created in its field initializer, so only its element is added here;
        // the other five lists are both created and filled in this block.
        cache_bannerList.add(new CompactInfo());
        cache_appList = new ArrayList();
        cache_appList.add(new CompactInfo());
        cache_cardList = new ArrayList();
        cache_cardList.add(new CompactInfo());
        cache_topicCardList = new ArrayList();
        cache_topicCardList.add(new CompactInfo());
        cache_extraAppList = new ArrayList();
        cache_extraAppList.add(new CompactInfo());
        cache_usefulList = new ArrayList();
        cache_usefulList.add(new CompactInfo());
    }

    /**
     * Fields are read in tag order 0 to 6, and each returned value is assigned straight to its
     * field.
     */
    @Override // com.qq.taf.jce.JceStruct
    public void readFrom(JceInputStream jceInputStream) {
        this.viewType = jceInputStream.a(this.viewType, 0, true);
        this.bannerList = (ArrayList) jceInputStream.a((Object) cache_bannerList, 1, true);
        this.appList = (ArrayList) jceInputStream.a((Object) cache_appList, 2, true);
        this.cardList = (ArrayList) jceInputStream.a((Object) cache_cardList, 3, false);
        this.topicCardList = (ArrayList) jceInputStream.a((Object) cache_topicCardList, 4, false);
        this.extraAppList = (ArrayList) jceInputStream.a((Object) cache_extraAppList, 5, false);
        this.usefulList = (ArrayList) jceInputStream.a((Object) cache_usefulList, 6, false);
    }
}
