/*
 * Builds a fixed table of 61 named int codes, each an E_VAR instance holding a code number and its
 * own name, and looks entries up in either direction. Static initialisation creates the shared
 * __values array first, then each constant's constructor stores itself into its own slot, so the
 * table is full before any convert call can run. Slot index and code number differ: slots run 0 to
 * 60 in declaration order, while codes jump between bands. Codes sit in bands bracketed by BEGIN
 * and END markers, from 0 to 999 up to 4000 to 4999.
 */
package BELNONOR;

import java.io.Serializable;

public final class E_VAR implements Serializable
{
    /**
     * Code number returned by value() and matched by convert(int); set once in the constructor.
     */
    private int __value;
    /**
     * Name returned by toString() and matched by convert(String); the constructor replaces this
     * initial empty string with the constant's own name.
     */
    private String __T = new String();

    public int value()
    {
        return __value;
    }

    public String toString()
    {
        return __T;
    }

    public static E_VAR convert(int val)
    {
        // Linear scan over all 61 slots where the first match wins; for example convert(100)
        // passes slots 0 to 17 (codes 0 to 17) and returns slot 18, MAP_SUIKey_STRING_END.
        for(int i = 0; i < __values.length; i++)
        {
            if (__values[i].value() == val)
                return __values[i];
        }
        // Reached when no constant has the code, such as 50, which falls in the gap between 17 and
        // 100; with assertions enabled this throws AssertionError, otherwise the method returns
        // null.
        assert false;
        return null;
    }

    public static E_VAR convert(String val)
    {
        // Match is exact and case-sensitive on the constant's name, so "MAP_SUI_INT_ID" returns
        // the code-1002 constant; a null argument matches nothing because equals(null) is false.
        for(int i = 0; i < __values.length; i++)
        {
            if (__values[i].toString().equals(val))
                return __values[i];
        }
        // Same failure rule as convert(int): AssertionError when assertions are enabled, null
        // otherwise.
        assert false;
        return null;
    }

    /**
     * Private, so the constants below are the only instances made here; index picks the slot and
     * must be below 61, or the store throws ArrayIndexOutOfBoundsException.
     */
    private E_VAR(int index, int val, String s)
    {
        __T = s;
        __value = val;
        // Registering here relies on __values already existing, which holds only because its
        // declaration precedes every constant in static initialisation order.
        __values[index] = this;
    }

    /**
     * Must stay above the constants: static fields initialise top to bottom, and if this line ran
     * later, every constructor would hit a null array. Its length of 61 equals the count of
     * constants, indices 0 to 60.
     */
    private static E_VAR[] __values = new E_VAR[61];

    /**
     * Each constant comes as a pair: the int code, usable as a switch label, and the instance
     * built from it with the next free slot index.
     */
    public static final int _MAP_SUIKey_BEGIN = 0;
    public static final E_VAR MAP_SUIKey_BEGIN = new E_VAR(0,_MAP_SUIKey_BEGIN,"MAP_SUIKey_BEGIN");

    public static final int _MAP_SUIKey_STRING_BEGIN = 1;
    public static final E_VAR MAP_SUIKey_STRING_BEGIN = new E_VAR(1,_MAP_SUIKey_STRING_BEGIN,"MAP_SUIKey_STRING_BEGIN");

    public static final int _MAP_SUIKey_STRING_LC = 2;
    public static final E_VAR MAP_SUIKey_STRING_LC = new E_VAR(2,_MAP_SUIKey_STRING_LC,"MAP_SUIKey_STRING_LC");

    public static final int _MAP_SUIKey_STRING_NAME = 3;
    public static final E_VAR MAP_SUIKey_STRING_NAME = new E_VAR(3,_MAP_SUIKey_STRING_NAME,"MAP_SUIKey_STRING_NAME");

    public static final int _MAP_SUIKey_STRING_VERSION = 4;
    public static final E_VAR MAP_SUIKey_STRING_VERSION = new E_VAR(4,_MAP_SUIKey_STRING_VERSION,"MAP_SUIKey_STRING_VERSION");

    public static final int _MAP_SUIKey_STRING_IMEI = 5;
    public static final E_VAR MAP_SUIKey_STRING_IMEI = new E_VAR(5,_MAP_SUIKey_STRING_IMEI,"MAP_SUIKey_STRING_IMEI");

    public static final int _MAP_SUIKey_STRING_IMSI = 6;
    public static final E_VAR MAP_SUIKey_STRING_IMSI = new E_VAR(6,_MAP_SUIKey_STRING_IMSI,"MAP_SUIKey_STRING_IMSI");

    public static final int _MAP_SUIKey_STRING_QQ = 7;
    public static final E_VAR MAP_SUIKey_STRING_QQ = new E_VAR(7,_MAP_SUIKey_STRING_QQ,"MAP_SUIKey_STRING_QQ");

    public static final int _MAP_SUIKey_STRING_IP = 8;
    public static final E_VAR MAP_SUIKey_STRING_IP = new E_VAR(8,_MAP_SUIKey_STRING_IP,"MAP_SUIKey_STRING_IP");

    public static final int _MAP_SUIKey_STRING_OSVERSION = 9;
    public static final E_VAR MAP_SUIKey_STRING_OSVERSION = new E_VAR(9,_MAP_SUIKey_STRING_OSVERSION,"MAP_SUIKey_STRING_OSVERSION");

    public static final int _MAP_SUIKey_STRING_MACHINEUID = 10;
    public static final E_VAR MAP_SUIKey_STRING_MACHINEUID = new E_VAR(10,_MAP_SUIKey_STRING_MACHINEUID,"MAP_SUIKey_STRING_MACHINEUID");

    public static final int _MAP_SUIKey_STRING_MACHINECONF = 11;
    public static final E_VAR MAP_SUIKey_STRING_MACHINECONF = new E_VAR(11,_MAP_SUIKey_STRING_MACHINECONF,"MAP_SUIKey_STRING_MACHINECONF");

    public static final int _MAP_SUIKey_STRING_PHONE = 12;
    public static final E_VAR MAP_SUIKey_STRING_PHONE = new E_VAR(12,_MAP_SUIKey_STRING_PHONE,"MAP_SUIKey_STRING_PHONE");

    public static final int _MAP_SUIKey_STRING_CHANNELID = 13;
    public static final E_VAR MAP_SUIKey_STRING_CHANNELID = new E_VAR(13,_MAP_SUIKey_STRING_CHANNELID,"MAP_SUIKey_STRING_CHANNELID");

    public static final int _MAP_SUIKey_STRING_UUID = 14;
    public static final E_VAR MAP_SUIKey_STRING_UUID = new E_VAR(14,_MAP_SUIKey_STRING_UUID,"MAP_SUIKey_STRING_UUID");

    public static final int _MAP_SUIKey_STRING_GUID = 15;
    public static final E_VAR MAP_SUIKey_STRING_GUID = new E_VAR(15,_MAP_SUIKey_STRING_GUID,"MAP_SUIKey_STRING_GUID");

    public static final int _MAP_SUIKey_STRING_SDK = 16;
    public static final E_VAR MAP_SUIKey_STRING_SDK = new E_VAR(16,_MAP_SUIKey_STRING_SDK,"MAP_SUIKey_STRING_SDK");

    public static final int _MAP_SUIKey_STRING_SID = 17;
    public static final E_VAR MAP_SUIKey_STRING_SID = new E_VAR(17,_MAP_SUIKey_STRING_SID,"MAP_SUIKey_STRING_SID");

    /**
     * The code jumps from 17 to 100 while the slot only goes from 17 to 18, so string keys own
     * codes 1 to 99 and this marker closes that band.
     */
    public static final int _MAP_SUIKey_STRING_END = 100;
    public static final E_VAR MAP_SUIKey_STRING_END = new E_VAR(18,_MAP_SUIKey_STRING_END,"MAP_SUIKey_STRING_END");

    /**
     * Integer keys occupy codes 101 to 199, with codes 102 to 105 in use and slots 19 to 24
     * covering this band and its markers.
     */
    public static final int _MAP_SUIKey_INT_BEGIN = 101;
    public static final E_VAR MAP_SUIKey_INT_BEGIN = new E_VAR(19,_MAP_SUIKey_INT_BEGIN,"MAP_SUIKey_INT_BEGIN");

    public static final int _MAP_SUIKey_INT_TYPE = 102;
    public static final E_VAR MAP_SUIKey_INT_TYPE = new E_VAR(20,_MAP_SUIKey_INT_TYPE,"MAP_SUIKey_INT_TYPE");

    public static final int _MAP_SUIKey_INT_SUBPLATFORM = 103;
    public static final E_VAR MAP_SUIKey_INT_SUBPLATFORM = new E_VAR(21,_MAP_SUIKey_INT_SUBPLATFORM,"MAP_SUIKey_INT_SUBPLATFORM");

    public static final int _MAP_SUIKey_INT_ISBUILDIN = 104;
    public static final E_VAR MAP_SUIKey_INT_ISBUILDIN = new E_VAR(22,_MAP_SUIKey_INT_ISBUILDIN,"MAP_SUIKey_INT_ISBUILDIN");

    public static final int _MAP_SUIKey_INT_LANG = 105;
    public static final E_VAR MAP_SUIKey_INT_LANG = new E_VAR(23,_MAP_SUIKey_INT_LANG,"MAP_SUIKey_INT_LANG");

    public static final int _MAP_SUIKey_INT_END = 200;
    public static final E_VAR MAP_SUIKey_INT_END = new E_VAR(24,_MAP_SUIKey_INT_END,"MAP_SUIKey_INT_END");

    /**
     * Code 999 closes the whole first family; the next family starts at 1000, so each family spans
     * a block of one thousand codes.
     */
    public static final int _MAP_SUIKey_END = 999;
    public static final E_VAR MAP_SUIKey_END = new E_VAR(25,_MAP_SUIKey_END,"MAP_SUIKey_END");

    /**
     * Inside this family, int codes 1001 to 1099, string codes 1101 to 1199 and multi-int codes
     * 1201 to 1299 each have their own BEGIN and END markers.
     */
    public static final int _MAP_SUI_BEGIN = 1000;
    public static final E_VAR MAP_SUI_BEGIN = new E_VAR(26,_MAP_SUI_BEGIN,"MAP_SUI_BEGIN");

    public static final int _MAP_SUI_INT_BEGIN = 1001;
    public static final E_VAR MAP_SUI_INT_BEGIN = new E_VAR(27,_MAP_SUI_INT_BEGIN,"MAP_SUI_INT_BEGIN");

    public static final int _MAP_SUI_INT_ID = 1002;
    public static final E_VAR MAP_SUI_INT_ID = new E_VAR(28,_MAP_SUI_INT_ID,"MAP_SUI_INT_ID");

    public static final int _MAP_SUI_INT_TIME = 1003;
    public static final E_VAR MAP_SUI_INT_TIME = new E_VAR(29,_MAP_SUI_INT_TIME,"MAP_SUI_INT_TIME");

    public static final int _MAP_SUI_INT_END = 1100;
    public static final E_VAR MAP_SUI_INT_END = new E_VAR(30,_MAP_SUI_INT_END,"MAP_SUI_INT_END");

    public static final int _MAP_SUI_STRING_BEGIN = 1101;
    public static final E_VAR MAP_SUI_STRING_BEGIN = new E_VAR(31,_MAP_SUI_STRING_BEGIN,"MAP_SUI_STRING_BEGIN");

    public static final int _MAP_SUI_STRING_DESC = 1102;
    public static final E_VAR MAP_SUI_STRING_DESC = new E_VAR(32,_MAP_SUI_STRING_DESC,"MAP_SUI_STRING_DESC");

    public static final int _MAP_SUI_STRING_PARAMVALUES = 1103;
    public static final E_VAR MAP_SUI_STRING_PARAMVALUES = new E_VAR(33,_MAP_SUI_STRING_PARAMVALUES,"MAP_SUI_STRING_PARAMVALUES");

    public static final int _MAP_SUI_STRING_END = 1200;
    public static final E_VAR MAP_SUI_STRING_END = new E_VAR(34,_MAP_SUI_STRING_END,"MAP_SUI_STRING_END");

    public static final int _MAP_SUI_MULTI_INT_BEGIN = 1201;
    public static final E_VAR MAP_SUI_MULTI_INT_BEGIN = new E_VAR(35,_MAP_SUI_MULTI_INT_BEGIN,"MAP_SUI_MULTI_INT_BEGIN");

    public static final int _MAP_SUI_MULTI_INT_IVALUES = 1202;
    public static final E_VAR MAP_SUI_MULTI_INT_IVALUES = new E_VAR(36,_MAP_SUI_MULTI_INT_IVALUES,"MAP_SUI_MULTI_INT_IVALUES");

    public static final int _MAP_SUI_MULTI_INT_END = 1300;
    public static final E_VAR MAP_SUI_MULTI_INT_END = new E_VAR(37,_MAP_SUI_MULTI_INT_END,"MAP_SUI_MULTI_INT_END");

    public static final int _MAP_SUI_END = 1999;
    public static final E_VAR MAP_SUI_END = new E_VAR(38,_MAP_SUI_END,"MAP_SUI_END");

    /**
     * The families from here on follow the same layout: BEGIN at a multiple of 1000, sub-band ends
     * at plus 100 or plus 200, and the family END at the next multiple minus one, e.g. 2000 and
     * 2999.
     */
    public static final int _MAP_YunXinStatInfo_BEGIN = 2000;
    public static final E_VAR MAP_YunXinStatInfo_BEGIN = new E_VAR(39,_MAP_YunXinStatInfo_BEGIN,"MAP_YunXinStatInfo_BEGIN");

    public static final int _MAP_YunXinStatInfo_INT_BEGIN = 2001;
    public static final E_VAR MAP_YunXinStatInfo_INT_BEGIN = new E_VAR(40,_MAP_YunXinStatInfo_INT_BEGIN,"MAP_YunXinStatInfo_INT_BEGIN");

    public static final int _MAP_YunXinStatInfo_INT_TNUM = 2002;
    public static final E_VAR MAP_YunXinStatInfo_INT_TNUM = new E_VAR(41,_MAP_YunXinStatInfo_INT_TNUM,"MAP_YunXinStatInfo_INT_TNUM");

    public static final int _MAP_YunXinStatInfo_INT_FTIME = 2003;
    public static final E_VAR MAP_YunXinStatInfo_INT_FTIME = new E_VAR(42,_MAP_YunXinStatInfo_INT_FTIME,"MAP_YunXinStatInfo_INT_FTIME");

    public static final int _MAP_YunXinStatInfo_INT_LTIME = 2004;
    public static final E_VAR MAP_YunXinStatInfo_INT_LTIME = new E_VAR(43,_MAP_YunXinStatInfo_INT_LTIME,"MAP_YunXinStatInfo_INT_LTIME");

    public static final int _MAP_YunXinStatInfo_INT_END = 2100;
    public static final E_VAR MAP_YunXinStatInfo_INT_END = new E_VAR(44,_MAP_YunXinStatInfo_INT_END,"MAP_YunXinStatInfo_INT_END");

    public static final int _MAP_YunXinStatInfo_END = 2999;
    public static final E_VAR MAP_YunXinStatInfo_END = new E_VAR(45,_MAP_YunXinStatInfo_END,"MAP_YunXinStatInfo_END");

    /**
     * This family holds only one data code, 3002, between the int markers 3001 and 3100.
     */
    public static final int _MAP_StatInfo_BEGIN = 3000;
    public static final E_VAR MAP_StatInfo_BEGIN = new E_VAR(46,_MAP_StatInfo_BEGIN,"MAP_StatInfo_BEGIN");

    public static final int _MAP_StatInfo_INT_BEGIN = 3001;
    public static final E_VAR MAP_StatInfo_INT_BEGIN = new E_VAR(47,_MAP_StatInfo_INT_BEGIN,"MAP_StatInfo_INT_BEGIN");

    public static final int _MAP_StatInfo_INT_TNUM = 3002;
    public static final E_VAR MAP_StatInfo_INT_TNUM = new E_VAR(48,_MAP_StatInfo_INT_TNUM,"MAP_StatInfo_INT_TNUM");

    public static final int _MAP_StatInfo_INT_END = 3100;
    public static final E_VAR MAP_StatInfo_INT_END = new E_VAR(49,_MAP_StatInfo_INT_END,"MAP_StatInfo_INT_END");

    public static final int _MAP_StatInfo_END = 3999;
    public static final E_VAR MAP_StatInfo_END = new E_VAR(50,_MAP_StatInfo_END,"MAP_StatInfo_END");

    /**
     * Last family and last slots: MAP_SUI_ITEM_END takes slot 60, the final entry of the
     * 61-element array, so adding a constant means enlarging that array and using slot 61.
     */
    public static final int _MAP_SUI_ITEM_BEGIN = 4000;
    public static final E_VAR MAP_SUI_ITEM_BEGIN = new E_VAR(51,_MAP_SUI_ITEM_BEGIN,"MAP_SUI_ITEM_BEGIN");

    public static final int _MAP_SUI_ITEM_STRING_BEGIN = 4001;
    public static final E_VAR MAP_SUI_ITEM_STRING_BEGIN = new E_VAR(52,_MAP_SUI_ITEM_STRING_BEGIN,"MAP_SUI_ITEM_STRING_BEGIN");

    public static final int _MAP_SUI_ITEM_STRING_INFO = 4002;
    public static final E_VAR MAP_SUI_ITEM_STRING_INFO = new E_VAR(53,_MAP_SUI_ITEM_STRING_INFO,"MAP_SUI_ITEM_STRING_INFO");

    public static final int _MAP_SUI_ITEM_STRING_OLD_LC = 4003;
    public static final E_VAR MAP_SUI_ITEM_STRING_OLD_LC = new E_VAR(54,_MAP_SUI_ITEM_STRING_OLD_LC,"MAP_SUI_ITEM_STRING_OLD_LC");

    public static final int _MAP_SUI_ITEM_STRING_END = 4100;
    public static final E_VAR MAP_SUI_ITEM_STRING_END = new E_VAR(55,_MAP_SUI_ITEM_STRING_END,"MAP_SUI_ITEM_STRING_END");

    public static final int _MAP_SUI_ITEM_INT_BEGIN = 4101;
    public static final E_VAR MAP_SUI_ITEM_INT_BEGIN = new E_VAR(56,_MAP_SUI_ITEM_INT_BEGIN,"MAP_SUI_ITEM_INT_BEGIN");

    public static final int _MAP_SUI_ITEM_INT_NETTYPE = 4102;
    public static final E_VAR MAP_SUI_ITEM_INT_NETTYPE = new E_VAR(57,_MAP_SUI_ITEM_INT_NETTYPE,"MAP_SUI_ITEM_INT_NETTYPE");

    public static final int _MAP_SUI_ITEM_INT_SUCCESS = 4103;
    public static final E_VAR MAP_SUI_ITEM_INT_SUCCESS = new E_VAR(58,_MAP_SUI_ITEM_INT_SUCCESS,"MAP_SUI_ITEM_INT_SUCCESS");

    public static final int _MAP_SUI_ITEM_INT_END = 4200;
    public static final E_VAR MAP_SUI_ITEM_INT_END = new E_VAR(59,_MAP_SUI_ITEM_INT_END,"MAP_SUI_ITEM_INT_END");

    public static final int _MAP_SUI_ITEM_END = 4999;
    public static final E_VAR MAP_SUI_ITEM_END = new E_VAR(60,_MAP_SUI_ITEM_END,"MAP_SUI_ITEM_END");

}
