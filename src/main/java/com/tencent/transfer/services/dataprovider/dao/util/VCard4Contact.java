/*
 * Builds and reads vCard 2.1 text for contact data sets. composeBasicVcard walks the set's records
 * in order and writes one line per record from its three parts, choosing plain text or BASE64 for
 * each value. parseVcard2Entity checks the first line for BEGIN:VCARD and hands the remaining
 * lines to the base class's parse, which fills a new ContactDataSet. Both methods reuse the
 * instance's mStrVcard and clear it first. Both filter hooks return false, so every parsed contact
 * record is kept.
 */
package com.tencent.transfer.services.dataprovider.dao.util;

import com.tencent.transfer.services.dataprovider.dao.dataset.ContactDataSet;
import com.tencent.transfer.services.dataprovider.dao.dataset.DataRecord;
import com.tencent.transfer.services.dataprovider.dao.dataset.DataSet;
import com.tencent.transfer.services.dataprovider.dao.dataset.DataType;
import com.tencent.wscl.util.Logger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.util.Base64;
import java.util.regex.Pattern;

/**
 * 联系人数据实体与vCard之间解析的工具类。
 * 每条记录写成 "NAME[;参数]:值"；含非ASCII字符或换行的值、以及照片数据按BASE64写出，后跟一个空行。
 */
public class VCard4Contact extends VCardBase {
    private static final String TAG = "VCard4Contact";

    /**
     * The pattern must match the whole first line, so leading spaces or trailing text after
     * BEGIN:VCARD make parseVcard2Entity return null.
     */
    private static final Pattern contactBeginPattern = Pattern.compile("BEGIN:VCARD", Pattern.CASE_INSENSITIVE);

    @Override
    byte[] composeBasicVcard(DataSet entity, boolean isLocalSync) {
        // The buffer is shared with earlier calls on this instance, so it is cleared before
        // anything else, even when the entity is null.
        mStrVcard.delete(0, mStrVcard.length());
        if (entity == null) {
            return null;
        }

        // For any other data type no card is written, and the UTF-8 bytes of the empty buffer are
        // returned rather than null.
        if (entity.getDataType() == DataType.VCARD) {
            mStrVcard.append("BEGIN:VCARD" + "\r\n" + "VERSION:2.1" + "\r\n");

            DataRecord record;
            // Rewinding first makes the whole set get written even if its cursor was moved
            // earlier.
            for (entity.rewind(); !entity.isAtEnd(); entity.next()) {
                record = entity.getCurrent();
                if (record == null) {
                    continue;
                }
                String recordName = record.getPart(0);
                String params = record.getPart(1);
                mStrVcard.append(recordName);
                // Params go before any encoding suffix, giving lines such as "TEL;CELL:123" or
                // "N;CHARSET=UTF-8;ENCODING=BASE64:...".
                if (params.length() > 0) {
                    mStrVcard.append(';').append(params);
                }
                // Photo bytes are written as BASE64 of the raw data rather than part 2, followed
                // by the blank line that parse uses to end the value. A PHOTO record without data
                // is written like any text record.
                if (recordName.equals("PHOTO") && record.getData() != null) {
                    mStrVcard.append(";ENCODING=BASE64:")
                            .append(Base64.getEncoder().encodeToString(record.getData()))
                            .append("\r\n").append("\r\n");
                    continue;
                }
                String value = record.getPart(2);
                // For example, "Tom" is written as ":Tom", while a value with a line break or a
                // Chinese character becomes BASE64 of its UTF-8 bytes. As a result, every plain
                // line is printable ASCII and needs no folding.
                if (needsEncoding(value)) {
                    try {
                        mStrVcard.append(";CHARSET=UTF-8;ENCODING=BASE64:")
                                .append(Base64.getEncoder().encodeToString(value.getBytes("UTF-8")))
                                .append("\r\n").append("\r\n");
                    } catch (UnsupportedEncodingException e) {
                        Logger.e(TAG, "composeBasicVcard():" + e.toString());
                    }
                } else {
                    mStrVcard.append(":").append(value).append("\r\n");
                }
            }

            mStrVcard.append("END:VCARD\r\n");
        }

        try {
            return mStrVcard.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            Logger.e(TAG, "composeBasicVcard():" + e.toString());
            return null;
        }
    }

    private static boolean needsEncoding(String value) {
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            // Anything below a space (control characters, including CR and LF) or above '~' (DEL
            // and all non-ASCII) needs encoding. An empty value is written plain.
            if (c < 0x20 || c > 0x7e) {
                return true;
            }
        }
        return false;
    }

    @Override
    DataSet parseVcard2Entity(String strVcard) throws IOException {
        DataSet entity = null;
        BufferedReader bReader = new BufferedReader(new StringReader(strVcard), strVcard.length());
        String tmp_line = bReader.readLine();
        if (tmp_line == null || tmp_line.length() == 0) {
            return null;
        }
        // Only a card-begin first line creates a data set; any other first line gives null.
        if (contactBeginPattern.matcher(tmp_line).matches()) {
            entity = new ContactDataSet();
            mStrVcard.delete(0, mStrVcard.length());
            parse(tmp_line, bReader, entity);
            bReader.close();
        }
        return entity;
    }

    @Override
    boolean check4sms(DataSet iEntity, DataRecord rd_line) {
        // Contact records need no SMS handling, so this hook never removes a record.
        return false;
    }

    @Override
    boolean check4contact(DataRecord rd_line, StringBuilder mYellowID) {
        // No contact-specific filtering is done, so yellowId is left untouched.
        return false;
    }
}
