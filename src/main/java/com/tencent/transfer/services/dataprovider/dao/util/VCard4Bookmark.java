/*
 * Turns a bookmark DataSet into a VBOOKMARK text block and back. composeBasicVcard walks the set's
 * records in order and writes each one as a line between BEGIN/VERSION and END lines in the
 * inherited mStrVcard buffer, then returns that buffer as UTF-8 bytes. parseVcard2Entity checks
 * the first line of the text and hands it and the rest of the input to the inherited parse, which
 * fills a new BookmarkDataSet. The buffer is shared state, so it is cleared before a block is
 * built or a parse starts.
 */
package com.tencent.transfer.services.dataprovider.dao.util;

import com.tencent.transfer.services.dataprovider.dao.dataset.BookmarkDataSet;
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
public class VCard4Bookmark extends VCardBase {
    private static final String TAG = "VCard4Bookmark";

    /**
     * Matched against the whole first line, ignoring case, so begin:vbookmark passes but a header
     * with trailing spaces does not.
     */
    private static final Pattern callogBeginPattern = Pattern.compile("BEGIN:VBOOKMARK", Pattern.CASE_INSENSITIVE);


    @Override
    byte[] composeBasicVcard(DataSet entity, boolean isLocalSync) {
        // A null set empties the buffer and yields null, so no bytes from an earlier call come
        // back.
        if (entity == null) {
            mStrVcard.delete(0, mStrVcard.length());
            return null;
        }

        // Only a set of type VBOOKMARK rebuilds the buffer; any other type goes straight to the
        // encoding step below.
        if (entity.getDataType() == DataType.VBOOKMARK) {
            mStrVcard.delete(0, mStrVcard.length());
            mStrVcard.append("BEGIN:VBOOKMARK" + "\r\n" + "VERSION:1.0" + "\r\n");

            DataRecord record;
            String recordName;
            // 遍历该DataSet中的记录。
            for (entity.rewind(); !entity.isAtEnd(); entity.next()) {
                // 读取当前记录，如果当前记录非法，则抛弃该记录。
                record = entity.getCurrent();
                // Null records are skipped, and the rest keep their order in the output.
                if (record == null) {
                    continue;
                }

                // 将记录转化为VCard字符串，添加到VCard。
                recordName = record.getPart(0);
                // The N record (the title) is written BASE64-marked, followed by a blank line that
                // ends the encoded value; the local file keeps it too, or restored bookmarks lose
                // their titles.
                if (recordName.equals("N")) {
                    mStrVcard.append(recordName).append(";CHARSET=UTF-8;ENCODING=BASE64:")
                    .append(StringUtil.decodeString(record.getPart(2))).append("\r\n").append("\r\n");
                } else {
                    // Every other record is written unencoded with part 0 as the name and part 2
                    // as the value, e.g. name URL and value x give the line URL:x ending in CRLF.
                    mStrVcard.append(recordName).append(":").append(record.getPart(2)).append("\r\n");
                }
            }

            mStrVcard.append("END:VBOOKMARK\r\n");
        }

        // 返回VCard的字节码。
        try {
            // UTF-8 is always present on the Java platform, so the catch branch is not expected to
            // run.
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
        // The buffer size equals the input length, so the whole text fits in a single buffer.
        BufferedReader bReader = new BufferedReader(new StringReader(strVcard), strVcard.length());
        String tmp_line = bReader.readLine();
        // A missing or blank first line gives null, the same result as a header that does not
        // match.
        if (tmp_line == null || tmp_line.length() == 0) {
            return null;
        }
        // 匹配开头是不是BEGIN:VBOOKMARK。
        if (callogBeginPattern.matcher(tmp_line).matches()) {
            // 如果是，则说明这是书签VCard的开头。
            entity = new BookmarkDataSet();
            mStrVcard.delete(0, mStrVcard.length());
            // parse gets the header line already read, together with the reader positioned just
            // after it.
            parse(tmp_line, bReader, entity);
            bReader.close();
        }

        // Still null when the first line is not the bookmark header.
        return entity;
    }


    @Override
    boolean check4sms(DataSet iEntity, DataRecord rd_line) {
        // Bookmarks have no SMS folder handling, so this always answers false.
        return false;
    }


    @Override
    boolean check4contact(DataRecord rd_line, StringBuilder mYellowID) {
        // Always false; mYellowID is left untouched.
        return false;
    }
}
