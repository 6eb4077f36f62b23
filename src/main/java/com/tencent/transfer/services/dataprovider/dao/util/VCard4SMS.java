/*
 * Converts SMS DataSets to and from a VMESSAGE text block and remaps custom folders while parsing.
 * composeBasicVcard writes the message body (INFORMATION) BASE64-marked and omits SENDNAME when
 * isLocalSync is true. parseVcard2Entity accepts a VMESSAGE header and fills a new SmsDataSet
 * through the inherited parse. check4sms works across calls through the inherited mFolderRecord
 * field: a FOLDER:MYFOLDERS record is held back, and the next PDU record turns it into a FOLDER
 * record of SENT or INBOX, so the folder line must come before the PDU line.
 */
package com.tencent.transfer.services.dataprovider.dao.util;

import com.tencent.transfer.services.dataprovider.dao.dataset.DataRecord;
import com.tencent.transfer.services.dataprovider.dao.dataset.DataSet;
import com.tencent.transfer.services.dataprovider.dao.dataset.DataType;
import com.tencent.transfer.services.dataprovider.dao.dataset.SmsDataSet;
import com.tencent.wscl.common.StringUtil;
import com.tencent.wscl.util.Logger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.util.regex.Pattern;

/**
 * 数据实体与vCard之间解析的工具类。
 * 
 */
public class VCard4SMS extends VCardBase {
    private static final String TAG = "VCard4SMS";

    /**
     * Must match the whole first line, ignoring case.
     */
    private static final Pattern messageBeginPattern = Pattern.compile("BEGIN:VMESSAGE", Pattern.CASE_INSENSITIVE);
    /**
     * Folder value that marks a user-defined folder; it is compared ignoring case.
     */
    private static final String MY_FOLDER_STRING = "MYFOLDERS";
    private static final String PDU_STRING = "PDU";
    /**
     * PDU values: 2 maps to SENT, while 0 and any other value map to INBOX.
     */
    private static final String PDU_SEND_STRING = "2";
    private static final String PDU_RECV_STRING = "0";
    private static final String INBOX_STRING = "INBOX";
    private static final String SENT_STRING = "SENT";


    @Override
    byte[] composeBasicVcard(DataSet entity, boolean isLocalSync) {
        // Null input empties the buffer and returns null.
        if (entity == null) {
            mStrVcard.delete(0, mStrVcard.length());
            return null;
        }

        // Only a VMESSAGE set rebuilds the buffer; other types go straight to encoding.
        if (entity.getDataType() == DataType.VMESSAGE) {
            mStrVcard.delete(0, mStrVcard.length());
            mStrVcard.append("BEGIN:VMESSAGE" + "\r\n" + "VERSION:1.0" + "\r\n");

            DataRecord record;
            String recordName;
            // 遍历该DataSet中的记录。
            for (entity.rewind(); !entity.isAtEnd(); entity.next()) {
                // 读取当前记录，如果当前记录非法，则抛弃该记录。
                record = entity.getCurrent();
                if (record == null) {
                    continue;
                }

                // 将记录转化为VCard字符串，添加到VCard。
                recordName = record.getPart(0);
                // The message body is written BASE64-marked and followed by an empty line.
                if (recordName.equals("INFORMATION")) {
                    mStrVcard.append(recordName).append(";ENCODING=BASE64").append(":")
                    .append(StringUtil.decodeString(record.getPart(2))).append("\r\n").append("\r\n");
                } else if (recordName.equals("SENDNAME")) {
                    // SENDNAME is written only when isLocalSync is false, so local output carries
                    // no sender name.
                    if (!isLocalSync) {
                        mStrVcard.append(recordName).append(":").append(record.getPart(2)).append("\r\n");
                    }
                } else {
                    // All other records become name:value lines from parts 0 and 2.
                    mStrVcard.append(recordName).append(":").append(record.getPart(2)).append("\r\n");
                }
            }

            // The block ends after the last record, even for an empty set.
            mStrVcard.append("END:VMESSAGE\r\n");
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
        // A blank first line returns null.
        if (tmp_line == null || tmp_line.length() == 0) {
            return null;
        }
        // 匹配开头是不是BEGIN:VMESSAGE。
        if (messageBeginPattern.matcher(tmp_line).matches()) {
            // 如果是，则说明这是短信VCard的开头。
            entity = new SmsDataSet();
            mStrVcard.delete(0, mStrVcard.length());
            // The buffer is cleared before parse starts on the header.
            parse(tmp_line, bReader, entity);
            bReader.close();
        }

        // Null when the text is not a VMESSAGE block.
        return entity;
    }

    @Override
    boolean check4sms(DataSet iEntity, DataRecord rd_line) {
        // Only SMS sets are handled; for any other set nothing changes and false is returned.
        if (iEntity instanceof SmsDataSet) {
            // A FOLDER record with value MYFOLDERS is held in mFolderRecord instead of being added
            // to the set here, and true is returned.
            if (rd_line.getPart(0).equals("FOLDER")
                    && rd_line.getPart(2).equalsIgnoreCase(MY_FOLDER_STRING)) {
                mFolderRecord = rd_line;
                return true;
            } else if (rd_line.getPart(0).equals(PDU_STRING) && (null != mFolderRecord)) {
                // 根据PDU的收发状态把自定义文件夹转换为收件箱或发件箱
                DataRecord newrd = new DataRecord();
                // The replacement keeps part 1 of the held record and takes its folder from the
                // PDU state, e.g. FOLDER:MYFOLDERS followed by PDU:2 adds a FOLDER record with
                // value SENT.
                newrd.appendPart(0, "FOLDER");
                newrd.appendPart(1, mFolderRecord.getPart(1));
                // Clearing the held record means a second PDU line with no new MYFOLDERS folder
                // before it adds nothing.
                mFolderRecord = null;

                String tmpFolder = rd_line.getPart(2);
                if (tmpFolder.equals(PDU_SEND_STRING)) {
                    newrd.appendPart(2, SENT_STRING);
                } else if (tmpFolder.equals(PDU_RECV_STRING)) {
                    newrd.appendPart(2, INBOX_STRING);
                } else {
                    newrd.appendPart(2, INBOX_STRING);
                }

                // The new record goes straight into the set, yet this path still returns false.
                iEntity.addItem(newrd);
            }
        }
        // Every path except the MYFOLDERS capture ends here with false.
        return false;
    }

    @Override
    boolean check4contact(DataRecord rd_line, StringBuilder mYellowID){
        return false;
    }
}
