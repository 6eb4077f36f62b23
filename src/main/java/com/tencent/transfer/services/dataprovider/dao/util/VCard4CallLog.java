/*
 * Converts call-log DataSets to and from a VCALLLOG text block. composeBasicVcard fills the
 * inherited mStrVcard buffer with a header, one line per record and an END line, and returns it as
 * UTF-8 bytes. Here the isLocalSync flag matters: it decides whether the N record is written at
 * all. parseVcard2Entity recognises the VCALLLOG header and lets the inherited parse fill a new
 * CallLogDataSet from the remaining lines.
 */
package com.tencent.transfer.services.dataprovider.dao.util;

import com.tencent.transfer.services.dataprovider.dao.dataset.CallLogDataSet;
import com.tencent.transfer.services.dataprovider.dao.dataset.DataRecord;
import com.tencent.transfer.services.dataprovider.dao.dataset.DataSet;
import com.tencent.transfer.services.dataprovider.dao.dataset.DataType;
import com.tencent.wscl.common.StringUtil;
import com.tencent.wscl.util.Logger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.util.regex.Pattern;

/**
 *数据实体与vCard之间解析的工具类。
 *
 */
public class VCard4CallLog extends VCardBase {
    private static final String TAG = "VCard4CallLog";

    /**
     * The header spelling, with three L's, must be the same as the BEGIN line written in
     * composeBasicVcard, or composed blocks would not parse back.
     */
    private static final Pattern callogBeginPattern = Pattern.compile("BEGIN:VCALLLOG", Pattern.CASE_INSENSITIVE);


    @Override
    byte[] composeBasicVcard(DataSet entity, boolean isLocalSync) {
        // Null input clears the buffer and returns null.
        if (entity == null) {
            mStrVcard.delete(0, mStrVcard.length());
            return null;
        }

        // Only a VCALLLOG set rebuilds the buffer; other types fall through to encoding.
        if (entity.getDataType() == DataType.VCALLLOG) {
            mStrVcard.delete(0, mStrVcard.length());
            mStrVcard.append("BEGIN:VCALLLOG" + "\r\n" + "VERSION:1.0" + "\r\n");

            DataRecord record;
            String recordName;
            // 遍历该DataSet中的记录。
            for (entity.rewind(); !entity.isAtEnd(); entity.next()) {
                // 读取当前记录，如果当前记录非法，则抛弃该记录。
                record = entity.getCurrent();
                // Null records are dropped without breaking the loop.
                if (record == null) {
                    continue;
                }

                // 将记录转化为VCard字符串，添加到VCard。
                recordName = record.getPart(0);
                // The N line is written only when isLocalSync is false; a local sync leaves it out
                // entirely, so that block has no N line at all.
                if (recordName.equals("N")) {
                    if (!isLocalSync) {
                        mStrVcard.append(recordName).append(";CHARSET=UTF-8;ENCODING=BASE64:")
                        .append(StringUtil.decodeString(record.getPart(2))).append("\r\n").append("\r\n");
                    }
                } else {
                    // Each other record is written as name:value using parts 0 and 2, e.g. a value
                    // of 3 under TYPE gives TYPE:3.
                    mStrVcard.append(recordName).append(":").append(record.getPart(2)).append("\r\n");
                }
            }

            // END comes after all records, even when the set yields none.
            mStrVcard.append("END:VCALLLOG\r\n");
        }

        // 返回VCard的字节码。
        try {
            return mStrVcard.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            Logger.error(TAG, "composeBasicVcard():" + e.toString());
            return null;
        }
    }


    @Override
    DataSet parseVcard2Entity(String strVcard) throws IOException {
        DataSet entity = null;
        BufferedReader bReader = new BufferedReader(new StringReader(strVcard), strVcard.length());
        String tmp_line = bReader.readLine();
        // Blank first line or empty text returns null.
        if (tmp_line == null || tmp_line.length() == 0) {
            return null;
        }
        // 匹配开头是不是BEGIN:VCALLLOG。
        if (callogBeginPattern.matcher(tmp_line).matches()) {
            // 如果是，则说明这是通话记录VCard的开头。
            entity = new CallLogDataSet();
            // Cleared before parse is handed the header line, the reader and the empty set.
            mStrVcard.delete(0, mStrVcard.length());
            parse(tmp_line, bReader, entity);
            bReader.close();
        }

        // Null when the header is not VCALLLOG.
        return entity;
    }


    @Override
    boolean check4sms(DataSet iEntity, DataRecord rd_line) {
        // Call logs have no SMS folder rule; always false.
        return false;
    }


    @Override
    boolean check4contact(DataRecord rd_line, StringBuilder mYellowID) {
        // No contact check for call logs; always false.
        return false;
    }
}
