/*
 * Derives a contact's display name from a vCard-style DataSet. getEntityValue looks up a property
 * such as FN or N by walking the set's records, and formatStructuredName reorders a
 * semicolon-separated N value when FN is missing.
 */
package com.tencent.transfer.services.dataprovider.dao.util;

import com.tencent.transfer.services.dataprovider.dao.dataset.DataRecord;
import com.tencent.transfer.services.dataprovider.dao.dataset.DataSet;
import com.tencent.wscl.util.DeviceInfo;

public class VCardNameUtil {

    /**
     * 获得显示的联系人姓名
     * 
     * @return 联系人的名称，可能为空（例如通讯录中只包含号码的联系人）
     */
    public static String getDisplayName(DataSet dataSet) {
        String name;
        // Before API 5 the N value is used with its semicolons removed; from API 5 on, FN is used
        // with spaces removed, or the reordered N when there is no FN.
        if (DeviceInfo.isBeforeApi5()) {
            name = getEntityValue(dataSet, "N");
            if (null != name) {
                name = name.replace(";", "");
            }
        } else {
            name = getEntityValue(dataSet, "FN");
            if (null == name) {
                name = formatStructuredName(getEntityValue(dataSet, "N"));
            } else {
                name = name.replaceAll(" ", "");
            }
        }
        // Never returns null: a missing name becomes an empty string.
        if (null == name) {
            return "";
        } else {
            return name.trim();
        }
    }

    /**
     * 根据vcfile中的某个字段属性来获取它的值
     * 
     * @param attri vcard中需要取值的某个属性，例如FN
     * @return 该属性对应的实际值
     */
    public static String getEntityValue(DataSet dataSet, String attri) {
        if (null == dataSet) {
            return null;
        }
        String value = null;
        // This moves the set's shared cursor, which then rests on the match or at the end, so a
        // caller already iterating the same set cannot resume where it was.
        if (dataSet.rewind()) {
            for (DataRecord dataRecord = null; !dataSet.isAtEnd(); dataSet.next()) {
                dataRecord = dataSet.getCurrent();

                if (dataRecord == null) {
                    continue;
                }
                String name = dataRecord.getPart(0);
                // Only the first record whose part 0 equals attri counts; later duplicates are
                // ignored.
                if (name != null && name.equals(attri)) {
                    value = dataRecord.getPart(2);
                    break;

                }
            }

        }
        return null == value ? value : value.trim();
    }

    /**
     * 根据给定的结构化姓名的字符串，每个字段之间用";"号间隔。将其重排列，返回最后的显示名
     */
    public static String formatStructuredName(String name) {
        if (name == null) {
            return "";
        }
        // String.split drops trailing empty strings, so a;b;;; alone would give 2 parts; with ;z
        // added it is a;b;;;;z, which gives 6.
        String[] names = (name + ";z").split(";");// 多加z字段以防结尾的字段为空
        // Any other field count falls back to the raw value without semicolons, e.g. A;B splits
        // into 3 parts and returns AB.
        if (names.length != 6) {
            return name.replaceAll(";", "");
        }
        // Fields are read in the order 3,0,2,1,4, so a;b;c;d;e becomes dacbe and a;b;;; becomes
        // ab; the z part at index 5 is never used.
        int order[] = { 3, 0, 2, 1, 4 };
        StringBuffer sb = new StringBuffer();
        for (int i : order) {
            sb.append(names[i]);
        }
        return sb.toString();
    }
}
