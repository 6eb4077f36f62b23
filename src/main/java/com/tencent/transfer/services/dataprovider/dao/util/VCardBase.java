/*
 * Shared engine for vCard conversion of every data type. Callers get a fresh subclass instance
 * from getVCard, then call parseVcard or composeVcard. parseVcard resets the per-parse state and
 * lets the subclass read the first line; parse then reads the remaining lines through nextLine.
 * The multi-line value readers only learn that a value has ended by reading the next record's
 * line, so nextLine can hand back one put-back line held in mPendingLine. Each parsed record goes
 * through the check4sms and check4contact hooks before it is added.
 */
package com.tencent.transfer.services.dataprovider.dao.util;

import com.tencent.transfer.services.dataprovider.dao.base.VcardCodec;
import com.tencent.transfer.services.dataprovider.dao.dataset.DataRecord;
import com.tencent.transfer.services.dataprovider.dao.dataset.DataSet;
import com.tencent.transfer.tool.DaoClassNames;
import com.tencent.transfer.tool.VCardClassIndex;
import com.tencent.wscl.util.Logger;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Base64;

/**
 * vCard的解析与组装基类。
 * 子类组装整张卡片(composeBasicVcard)，并在读到首行后交给parse读出每行记录：
 * "NAME[;PARAMS]:VALUE" 分别放入记录的第0、1、2部分；带ENCODING=BASE64的值一直读到空行后解码。
 * 每个实例有自己的mStrVcard，所以getVCard每次都新建实例。
 */
public abstract class VCardBase implements VcardCodec {
    private static final String TAG = "VCardBase";

    /**
     * Both composing and parsing use this buffer and subclasses clear it before use, so calls on
     * one instance must not overlap.
     */
    protected StringBuilder mStrVcard = new StringBuilder();

    /** 短信自定义文件夹记录，见VCard4SMS.check4sms */
    protected DataRecord mFolderRecord = null;

    /** 读到但尚未处理的下一行 */
    private String mPendingLine = null;

    abstract byte[] composeBasicVcard(DataSet entity, boolean isLocalSync);

    abstract DataSet parseVcard2Entity(String strVcard) throws IOException;

    /** 返回true时该行记录不加入数据集 */
    abstract boolean check4sms(DataSet entity, DataRecord record);

    /** 返回true时该行记录不加入数据集 */
    abstract boolean check4contact(DataRecord record, StringBuilder yellowId);

    /**
     * 按DataDaoFactory的类型码取转换类：0联系人，2短信，4通话记录，5书签，6日程；其他类型返回null。
     */
    public static VCardBase getVCard(int dataType) {
        // Codes 1 and 3, and any other code not listed, fall to the default and give null.
        VCardClassIndex index = null;
        switch (dataType) {
            case 0:
                index = VCardClassIndex.E_CLASS_INDEX_VCARD4CONTACT;
                break;
            case 2:
                index = VCardClassIndex.E_CLASS_INDEX_VCARD4SMS;
                break;
            case 4:
                index = VCardClassIndex.E_CLASS_INDEX_VCARD4CALLLOG;
                break;
            case 5:
                index = VCardClassIndex.E_CLASS_INDEX_VCARD4BOOKMARK;
                break;
            case 6:
                index = VCardClassIndex.E_CLASS_INDEX_VCARD4CALENDAR;
                break;
            default:
                return null;
        }
        // The class is loaded by name through reflection and needs a no-argument constructor. A
        // missing class, a failed cast or a constructor error is logged and gives null.
        String className = DaoClassNames.getVCardClassName(index.getIndex());
        try {
            return (VCardBase) Class.forName(className).getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            Logger.e(TAG, "getVCard() " + className + " " + e.toString());
            return null;
        }
    }

    @Override
    public DataSet parseVcard(byte[] data) throws IOException {
        if (data == null) {
            return null;
        }
        // Bytes are always read as UTF-8, which matches what composeBasicVcard writes.
        return parseVcard(new String(data, "UTF-8"));
    }

    public DataSet parseVcard(String strVcard) throws IOException {
        if (strVcard == null || strVcard.length() == 0) {
            return null;
        }
        // Cleared before each parse so that a put-back line or folder record left by an earlier
        // card cannot leak into this one.
        mFolderRecord = null;
        mPendingLine = null;
        return parseVcard2Entity(strVcard);
    }

    @Override
    public byte[] composeVcard(DataSet entity) {
        // isLocalSync is false here; composeVcard4LocalSync is the only path that passes true.
        return composeBasicVcard(entity, false);
    }

    public byte[] composeVcard4LocalSync(DataSet entity) {
        return composeBasicVcard(entity, true);
    }

    /**
     * 读取首行之后直到END:行的所有记录，加入entity。
     */
    void parse(String firstLine, BufferedReader reader, DataSet entity) throws IOException {
        // yellowId is shared by every record of one card as it passes through check4contact.
        StringBuilder yellowId = new StringBuilder();
        String line;
        while ((line = nextLine(reader)) != null) {
            // Blank lines between records are skipped, including the one written after each BASE64
            // value.
            if (line.length() == 0) {
                continue;
            }
            // Parsing stops at the first line starting with "END:", in any case; lines after it
            // are left unread in the reader.
            if (line.regionMatches(true, 0, "END:", 0, 4)) {
                break;
            }
            int colon = line.indexOf(':');
            // Lines without a colon, or with the colon first (an empty name), are ignored.
            if (colon <= 0) {
                continue;
            }
            String head = line.substring(0, colon);
            String value = line.substring(colon + 1);
            // For example, "TEL;CELL;ENCODING=BASE64" splits into the name "TEL", the params
            // "CELL", and a set base64 flag.
            String[] heads = head.split(";");
            String name = heads[0].trim().toUpperCase();
            if (name.equals("VERSION") || name.equals("BEGIN")) {
                continue;
            }
            boolean base64 = false;
            boolean quoted = false;
            StringBuilder params = new StringBuilder();
            for (int i = 1; i < heads.length; i++) {
                String p = heads[i].trim();
                if (p.equalsIgnoreCase("ENCODING=BASE64") || p.equalsIgnoreCase("ENCODING=B")
                        || p.equalsIgnoreCase("BASE64")) {
                    base64 = true;
                } else if (p.equalsIgnoreCase("ENCODING=QUOTED-PRINTABLE")
                        || p.equalsIgnoreCase("QUOTED-PRINTABLE")) {
                    quoted = true;
                } else if (p.regionMatches(true, 0, "CHARSET=", 0, 8)) {
                    continue;
                } else if (p.length() > 0) {
                    if (params.length() > 0) {
                        params.append(';');
                    }
                    params.append(p);
                }
            }

            DataRecord record = new DataRecord();
            record.appendPart(0, name);
            record.appendPart(1, params.toString());
            if (base64) {
                // 组装时BASE64值后跟一个空行
                StringBuilder encoded = new StringBuilder(value.trim());
                String more;
                while ((more = nextLine(reader)) != null) {
                    if (more.trim().length() == 0) {
                        break;
                    }
                    // BASE64 text contains no colon, so a line with one is taken as the next
                    // record and put back for the outer loop. This also ends a value that has no
                    // blank line after it.
                    if (more.indexOf(':') >= 0) {
                        mPendingLine = more;
                        break;
                    }
                    encoded.append(more.trim());
                }
                // Invalid BASE64 decodes to an empty array, so the record is still kept, with
                // empty data or text, instead of the parse failing.
                byte[] bytes = decodeBase64(encoded.toString());
                // Only PHOTO keeps raw bytes; every other BASE64 value is read as UTF-8 text.
                if (name.equals("PHOTO")) {
                    record.setData(bytes);
                } else {
                    record.appendPart(2, new String(bytes, "UTF-8"));
                }
            } else if (quoted) {
                StringBuilder text = new StringBuilder(value);
                // A trailing '=' is a soft line break: it is removed and the next line is appended
                // as is. For example, "Hel=" followed by "lo" gives "Hello". The loop also stops
                // at the end of input.
                while (text.length() > 0 && text.charAt(text.length() - 1) == '=') {
                    String more = nextLine(reader);
                    if (more == null) {
                        break;
                    }
                    text.setLength(text.length() - 1);
                    text.append(more);
                }
                record.appendPart(2, decodeQuotedPrintable(text.toString()));
            } else {
                // 以空格或制表符开头的行是上一行的折行
                StringBuilder text = new StringBuilder(value);
                String more;
                while ((more = nextLine(reader)) != null) {
                    // Only the first whitespace character of a folded line is removed. The line
                    // that ends the value is put back for the outer loop.
                    if (more.length() > 0 && (more.charAt(0) == ' ' || more.charAt(0) == '\t')) {
                        text.append(more.substring(1));
                    } else {
                        mPendingLine = more;
                        break;
                    }
                }
                record.appendPart(2, text.toString());
            }

            // The check is short-circuited, so check4contact is not called for a record that
            // check4sms has taken.
            if (check4sms(entity, record) || check4contact(record, yellowId)) {
                continue;
            }
            entity.addItem(record);
        }
        // Clearing here leaves no put-back line behind for a later call.
        mPendingLine = null;
    }

    private String nextLine(BufferedReader reader) throws IOException {
        // A put-back line is returned exactly once before the reader is read again.
        if (mPendingLine != null) {
            String line = mPendingLine;
            mPendingLine = null;
            return line;
        }
        return reader.readLine();
    }

    private static byte[] decodeBase64(String text) {
        try {
            // The MIME decoder ignores characters outside the BASE64 alphabet, such as line
            // separators left between joined lines.
            return Base64.getMimeDecoder().decode(text);
        } catch (IllegalArgumentException e) {
            Logger.e(TAG, "decodeBase64() " + e.toString());
            return new byte[0];
        }
    }

    private static String decodeQuotedPrintable(String text) throws UnsupportedEncodingException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            // Only '=' followed by two hex digits is an escape. For example, "a=3Db" gives "a=b",
            // while "=G1" or an '=' in the last two positions is kept literally.
            if (c == '=' && i + 2 < text.length() && isHex(text.charAt(i + 1)) && isHex(text.charAt(i + 2))) {
                out.write(Integer.parseInt(text.substring(i + 1, i + 3), 16));
                i += 2;
            } else {
                // Plain characters are written as their UTF-8 bytes so that they sit among the
                // escaped bytes before one final UTF-8 decode.
                byte[] b = String.valueOf(c).getBytes("UTF-8");
                out.write(b, 0, b.length);
            }
        }
        return new String(out.toByteArray(), "UTF-8");
    }

    private static boolean isHex(char c) {
        return Character.digit(c, 16) >= 0;
    }
}
