/*
 * Converts rows of the Android SMS content provider to and from generic DataSet records and
 * performs adding, querying, updating and batched deleting of messages. Reading goes query, then
 * mapColumnIndex, then getSMSEntity, which fills FOLDER, SENDER, SENDNAME, SENDDATE and
 * INFORMATION records. Writing goes through getContentValues, which turns those records back into
 * provider columns before insert or update. Subclasses supply the content uri, the type maps via
 * initHashMaps and several overridable hooks. getIDao chooses the subclass by API level and keeps
 * one shared instance. State shared across calls is the cached column indices, the folder-type
 * maps and a cache of phone number to contact name.
 */
package com.tencent.transfer.services.dataprovider.dao.sms;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.os.Build;
import android.util.SparseArray;

import com.tencent.transfer.services.dataprovider.dao.base.DataDaoFactory;
import com.tencent.transfer.services.dataprovider.dao.base.IDao;
import com.tencent.transfer.services.dataprovider.dao.base.ActionResult;
import com.tencent.transfer.services.dataprovider.dao.dataset.DataSet;
import com.tencent.transfer.services.dataprovider.dao.dataset.FilterType;
import com.tencent.transfer.services.dataprovider.dao.dataset.ErrorCode;
import com.tencent.transfer.services.dataprovider.dao.dataset.DataRecord;
import com.tencent.transfer.services.dataprovider.dao.dataset.SmsDataSet;
import com.tencent.transfer.services.dataprovider.dao.config.impl.DaoProvider;
import com.tencent.transfer.services.dataprovider.dao.contact.SYSContactDao;
import com.tencent.transfer.services.dataprovider.dao.util.CalendarTimeUtil;
import com.tencent.wscl.util.DeviceInfo;
import com.tencent.wscl.util.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class SYSSmsDao implements IDao {

    private static final String TAG = "SYSSmsDao";

    /**
     * Only the content resolver is taken from the context here. Subclasses must also set smsUri
     * and call initHashMaps before any read or write.
     */
    protected SYSSmsDao(Context context) {
        contentResolver = context.getContentResolver();
    }

    protected Context context;

    protected static final String SMS_URI = "content://sms";

    /**
     * The content resolver used for every provider call in this class.
     */
    protected ContentResolver contentResolver;

    /**
     * Used only by updateAllThreadTime, which appends id -1 to it.
     */
    private final Uri URI_SMS_CONVERSATION = Uri.parse("content://sms/conversations");

    protected static final String DB_COLUMN_ID = "_id";

    protected static final String DB_COLUMN_ADDRESS = "address";

    protected static final String DB_COLUMN_BODY = "body";

    protected static final String DB_COLUMN_TYPE = "type";

    protected static final String DB_COLUMN_PROTOCOL = "protocol";

    protected static final String DB_COLUMN_THREAD_ID = "thread_id";

    protected static final String DB_COLUMN_DATE = "date";

    protected static final String DB_COLUMN_PERSON = "person";

    protected static final String DB_COLUMN_READ = "read";

    protected static final String DB_COLUMN_SEEN = "seen";

    /**
     * Each column index stays -1 until mapColumnIndex finds all eight columns in one cursor.
     */
    private int idColumnIndex = -1;

    private int addressColumnIndex = -1;

    private int bodyColumnIndex = -1;

    private int typeColumnIndex = -1;

    private int protocolColumnIndex = -1;

    private int threadIdColumnIndex = -1;

    private int dateColumnIndex = -1;

    private int personColumnIndex = -1;

    /**
     * Set only once all eight indices are found. Later cursors reuse the cached indices, so they
     * must share the first cursor's column layout.
     */
    private boolean columnIndexMapped = false;

    /**
     * Read only by getContentValues on API 8 and later. Nothing in this class sets it, so the seen
     * column is written only if a subclass turns this on.
     */
    protected boolean hasColumnSeen = false;

    protected static final int TYPE_RECV_BOX = 1;

    private static final int TYPE_SENT_BOX = 2;

    protected static final int TYPE_DRAFT = 3;

    protected static final int TYPE_OUTBOX = 4;
    
    protected static final int TYPE_UNSENT = 5;

    protected static final int TYPE_ERROR_SEND_BOX = 6;

    private static final String VCARD_INBOX_TYPE = "INBOX";

    private static final String VCARD_SENT_TYPE = "SENT";

    private static final String VCARD_DRAFT_TYPE = "DRAFT";

    private static final String VCARD_OUTBOX_TYPE = "OUTBOX";

    /**
     * Maps each provider message type to a folder name. It stays null until initHashMaps runs.
     */
    private SparseArray dbTypeToVcardType;

    /**
     * Maps a folder name back to a provider type. OUTBOX goes to 6, so a type 4 or 5 message comes
     * back as 6.
     */
    protected HashMap vcardTypeToDbType;

    /**
     * Caches contact names by phone number for the life of this DAO, so reading many messages from
     * one number queries contacts once. A null name is stored as null, so the lookup repeats for
     * that number.
     */
    protected HashMap phoneToContactNameMap; /* <String, String> */

    /**
     * Stays null until a subclass sets it. add, delete, isExisted, query and update all address
     * this uri, while the batch deletes and id listings use SMS_URI directly.
     */
    protected Uri smsUri = null;

    /**
     * Types 4, 5 and 6 all map to OUTBOX, so the reverse map cannot be a full inverse. It holds
     * one entry per folder name, four in total.
     */
    protected void initHashMaps() {
        dbTypeToVcardType = new SparseArray();
        vcardTypeToDbType = new HashMap();

        dbTypeToVcardType.put(TYPE_RECV_BOX, VCARD_INBOX_TYPE);
        dbTypeToVcardType.put(TYPE_SENT_BOX, VCARD_SENT_TYPE);
        dbTypeToVcardType.put(TYPE_DRAFT, VCARD_DRAFT_TYPE);
        dbTypeToVcardType.put(TYPE_ERROR_SEND_BOX, VCARD_OUTBOX_TYPE);
        dbTypeToVcardType.put(TYPE_UNSENT, VCARD_OUTBOX_TYPE);
        dbTypeToVcardType.put(TYPE_OUTBOX, VCARD_OUTBOX_TYPE);

        vcardTypeToDbType.put(VCARD_INBOX_TYPE, Integer.valueOf(TYPE_RECV_BOX));
        vcardTypeToDbType.put(VCARD_SENT_TYPE, Integer.valueOf(TYPE_SENT_BOX));
        vcardTypeToDbType.put(VCARD_DRAFT_TYPE, Integer.valueOf(TYPE_DRAFT));
        vcardTypeToDbType.put(VCARD_OUTBOX_TYPE, Integer.valueOf(TYPE_ERROR_SEND_BOX));

        phoneToContactNameMap = new HashMap();
    }

    /**
     * Looks up all eight columns by name only until one cursor has all of them. If any column is
     * missing the flag stays false and the lookup runs again on the next call, so callers must
     * check columnIndexMapped afterwards.
     */
    protected void mapColumnIndex(Cursor cursor) {
        if (!columnIndexMapped) {
            idColumnIndex = cursor.getColumnIndex(DB_COLUMN_ID);
            addressColumnIndex = cursor.getColumnIndex(DB_COLUMN_ADDRESS);
            bodyColumnIndex = cursor.getColumnIndex(DB_COLUMN_BODY);
            typeColumnIndex = cursor.getColumnIndex(DB_COLUMN_TYPE);
            protocolColumnIndex = cursor.getColumnIndex(DB_COLUMN_PROTOCOL);
            threadIdColumnIndex = cursor.getColumnIndex(DB_COLUMN_THREAD_ID);
            dateColumnIndex = cursor.getColumnIndex(DB_COLUMN_DATE);
            personColumnIndex = cursor.getColumnIndex(DB_COLUMN_PERSON);
            if ((idColumnIndex < 0) || (addressColumnIndex < 0) || (bodyColumnIndex < 0)
                    || (typeColumnIndex < 0) || (protocolColumnIndex < 0)
                    || (threadIdColumnIndex < 0) || (dateColumnIndex < 0) || (personColumnIndex < 0)) {
            } else {
                columnIndexMapped = true;
            }
        }
    }

    /**
     * Builds one SmsDataSet from the cursor's current row. The title is the provider _id and there
     * are five records, each with its tag in part 0 and its value in part 2. It returns null for a
     * null cursor, unmapped columns, a null id, an unknown type, a row with delivery status, or
     * any type other than 1 or 2. Any exception, such as reading from a cursor with no current
     * row, is logged and yields null.
     */
    protected DataSet getSMSEntity(Cursor cursor) {
        if (cursor == null) {
            return null;
        }

        mapColumnIndex(cursor);
        if (!columnIndexMapped) {
            return null;
        }

        try {
            DataRecord folderItem = new DataRecord();
            DataRecord senderItem = new DataRecord();
            DataRecord sendnameItem = new DataRecord();
            DataRecord senddateItem = new DataRecord();
            DataRecord informationItem = new DataRecord();

            String smsId = cursor.getString(idColumnIndex);
            if (smsId == null) {
                return null;
            }

            folderItem.appendPart(0, "FOLDER");

            // An unmapped type, for example 0 or 7, gives a null folder name and the row is
            // skipped.
            int dbType = cursor.getInt(typeColumnIndex);
            String vcardType = (String) dbTypeToVcardType.get(dbType);
            if (vcardType == null) {
                return null;
            }
            folderItem.appendPart(2, vcardType);

            senderItem.appendPart(0, "SENDER");
            String address = cursor.getString(addressColumnIndex);
            ArrayList addressList = new ArrayList();

            // In the base class hasDeliveryStatus is always false. After this check only inbox (1)
            // and sent (2) rows go on, since types 3 to 6 are dropped.
            if (hasDeliveryStatus(cursor)) {
                return null;
            } else if((TYPE_ERROR_SEND_BOX == dbType) || (TYPE_UNSENT == dbType) 
                    || (TYPE_OUTBOX == dbType) || (TYPE_DRAFT == dbType)){
                Logger.i(TAG, "getSMSEntity(), type = " + dbType + " drop");
                return null;
            }

            // Before API 5 an empty address is treated as no address.
            if ((DeviceInfo.isBeforeApi5()) && "".equals(address)) {
                address = null;
            }
            // The base hook returns the address as it is. A subclass may rewrite it, and the
            // result is the key for the name cache.
            String phoneNumber = getSMSEntityDefault_Str(address,
                    dbType == TYPE_DRAFT);
            senderItem.appendPart(2, phoneNumber);

            sendnameItem.appendPart(0, "SENDNAME");
            String sendname = null;
            if (sendname == null || sendname.length() == 0) {
                // Don't query contacts database again for the same phone number
                sendname = (String) phoneToContactNameMap.get(phoneNumber);
                if (sendname == null) {
                    // Gets the contact DAO from the factory and casts it to SYSContactDao. The
                    // cast throws if the factory returns another type, and getSMSEntity's catch
                    // then turns that into a null result.
                    SYSContactDao contactDao = (SYSContactDao) DataDaoFactory
                            .getDataDao(0,
                            context);
                    String tmpNumber = getSmsEntityDefault_Draft(contactDao, addressList,
                            phoneNumber, dbType == TYPE_DRAFT);
                    // If the name hook finds nothing, the phone number itself is used. With the
                    // base getContactName_default, which returns that value, the number becomes
                    // the stored sender name. For example, an unknown number yields the number as
                    // its own SENDNAME.
                    if(tmpNumber == null || "".equals(tmpNumber)){
                        tmpNumber = phoneNumber;
                    }
                    sendname = getContactName_default(phoneNumber, tmpNumber,
                            dbType == TYPE_DRAFT);
                    phoneToContactNameMap.put(phoneNumber, sendname);
                }
            }
            sendnameItem.appendPart(2, sendname);

            senddateItem.appendPart(0, "SENDDATE");
            // The provider's date is in epoch milliseconds, and CalendarTimeUtil formats it as
            // text. getContentValues reverses this with parseTime.
            senddateItem.appendPart(
                    2,
                    CalendarTimeUtil.formatTime(cursor.getLong(dateColumnIndex)));

            informationItem.appendPart(0, "INFORMATION");
            informationItem.appendPart(2,
                    cursor.getString(bodyColumnIndex));

            SmsDataSet smsEntity = new SmsDataSet();
            smsEntity.setTitle(smsId);

            smsEntity.addItem(folderItem);
            smsEntity.addItem(senderItem);
            smsEntity.addItem(sendnameItem);
            smsEntity.addItem(senddateItem);
            smsEntity.addItem(informationItem);

            return smsEntity;
        } catch (Throwable e) {
            Logger.e(TAG, "getSMSEntity(), " + e.getMessage());
        }

        return null;
    }

    /**
     * A hook that returns the address unchanged in the base class. The draft flag is ignored here.
     */
    protected String getSMSEntityDefault_Str(String phoneNumber, boolean isDraft) {
        return phoneNumber;
    }

    /**
     * A hook that looks up a contact name by phone number. The address list and draft flag are not
     * used in the base class.
     */
    protected String getSmsEntityDefault_Draft(SYSContactDao contactDao, List addressList,
            String phoneNumber, boolean isDrat) {
        return contactDao.getContactNameByPhone((String) phoneNumber);
    }

    /**
     * A hook that returns the name found so far, or the number fallback, unchanged.
     */
    protected String getContactName_default(String phoneNumber, String tmpStr, boolean isDraft) {
        return tmpStr;
    }

    /**
     * Reached when no non-empty SENDER record was seen. The base version returns null, so such
     * records are rejected unless a subclass overrides this.
     */
    protected ContentValues getContentValuesDefault(ContentValues contentValues) {
        return null;
    }

    /**
     * Walks the DataSet records from the start, after rewind, and maps each tag to a column.
     * Records with an empty value in part 2 are skipped. It always marks the message read, and
     * also seen when that column is enabled on API 8 and later. It returns null for a bad or
     * dropped folder, a missing sender (through the default hook) or a missing folder. When type
     * is not null it receives the provider type that was chosen.
     */
    protected ContentValues getContentValues(DataSet dataEntity, AtomicInteger type) {
        if (dataEntity != null && dataEntity.rewind()) {
            ContentValues smsValue = new ContentValues();
            smsValue.put(DB_COLUMN_READ, "1");
            if (DeviceInfo.isApiAtLeast8()) {
                if (hasColumnSeen) {
                    smsValue.put(DB_COLUMN_SEEN, "1");
                }
            }

            Integer address = null;
            String dbType = null;
            boolean atSDK4 = false;
            while (!dataEntity.isAtEnd()) {
                DataRecord sourceItem = (DataRecord) dataEntity.getCurrent();
                if (sourceItem == null) {
                    dataEntity.next();
                    continue;
                }

                String src = sourceItem.getPart(2);
                if (src == null || src.length() == 0) {
                    dataEntity.next();
                    continue;
                }

                if (sourceItem.getPart(0).equals("FOLDER")) {
                    // Only INBOX (1) and SENT (2) get past the next check. DRAFT maps to 3 and
                    // OUTBOX maps to 6, and both are dropped.
                    address = (Integer) vcardTypeToDbType.get(src);
                    if (address == null) {
                        return null;
                    }

                    Logger.i(TAG, "getContentValues(), type = " + address);
                    if ((TYPE_ERROR_SEND_BOX == address) || (TYPE_UNSENT == address) 
                            || (TYPE_OUTBOX == address) || (TYPE_DRAFT == address)) {
                        // Error status, drop the message
                        Logger.i(TAG, "getContentValues(), type = " + address + " drop");
                        return null;
                    }

                    if (type != null) {
                        type.set(address.intValue());
                    }
                    smsValue.put(DB_COLUMN_TYPE, address.toString());
                } else if (sourceItem.getPart(0).equals("SENDER")) {
                    if(src != null && !"".equals(src)){
                    smsValue.put(DB_COLUMN_ADDRESS, src);
                    // Records that a sender address was written. Without it the result is decided
                    // by getContentValuesDefault.
                    atSDK4 = true;
                } else {
                        smsValue.put(DB_COLUMN_ADDRESS, dbType);
                    }
                } else if (sourceItem.getPart(0).equals("SENDDATE")) {
                    // Parses the formatted date back to epoch milliseconds and stores it as a
                    // decimal string.
                    smsValue.put(DB_COLUMN_DATE,
                            Long.valueOf(CalendarTimeUtil.parseTime(src)).toString());
                } else if (sourceItem.getPart(0).equals("INFORMATION")) {
                    smsValue.put(DB_COLUMN_BODY, src);
                }

                dataEntity.next();
            }

            if (!atSDK4) {
                return getContentValuesDefault(smsValue);
            }

            if (null == address) {
                return null;
            }

            return smsValue;
        }

        return null;
    }

    /**
     * Returns the SMS DAO held by DaoProvider. If there is none, it creates SYSSmsDaoV1 before API
     * 5 or SYSSmsDaoV2 otherwise, and stores it so later calls get the same instance.
     */
    public static IDao getIDao(Context context) {
        IDao managerDao = DaoProvider.getInstance(context).getSmsDao();
        if (managerDao == null) {
            Logger.w("IDao", " IDao sms is null model is" + Build.MODEL);
            if (DeviceInfo.isBeforeApi5()) {
                managerDao = new SYSSmsDaoV1(context);
            } else {
                managerDao = new SYSSmsDaoV2(context);
            }
            DaoProvider.getInstance(context).setSmsDao(managerDao);
        }
        return managerDao;
    }

    /**
     * Inserts one message. A non-empty DataSet title becomes the row's _id, so an add can reuse an
     * existing id. It returns the new row id parsed from the uri the provider hands back. It
     * returns null if conversion fails, the insert returns null, or an exception occurs.
     */
    public String add(DataSet dataEntity) {
        if (dataEntity == null) {
            return null;
        }

        AtomicInteger type = new AtomicInteger();
        try {
            ContentValues smsValue = getContentValues(dataEntity, type);
            if (smsValue == null) {
                return null;
            }

            if (dataEntity.getTitle() != null && !"".equals(dataEntity.getTitle())) {
                smsValue.put(DB_COLUMN_ID, dataEntity.getTitle());
            }

            Uri result = contentResolver.insert(smsUri, smsValue);
            if (result == null) {
                return null;
            }

            return Long.valueOf(ContentUris.parseId(result)).toString();
        } catch (Exception e) {
            Logger.e(TAG, "add(), " + e.toString());
        }

        return null;
    }

    /**
     * Deletes one row by _id using a bound argument. Zero rows deleted is reported as
     * ENTITY_NOT_FOUND, not as a failure.
     */
    public ActionResult delete(String entityCode) {
        if (entityCode == null) {
            return ActionResult.ENTITY_NOT_FOUND;
        }

        if (contentResolver.delete(smsUri, DB_COLUMN_ID + "=?", new String[] {entityCode}) > 0) {
            return ActionResult.ACTION_SUCCEED;
        } else {
            return ActionResult.ENTITY_NOT_FOUND;
        }
    }

    /**
     * Queries smsUri with the id appended, fetching only _id. It returns true when at least one
     * row comes back and closes the cursor before returning.
     */
    public boolean isExisted(String strID) {
        if (strID == null) {
            return false;
        }

        Uri uri = Uri.withAppendedPath(smsUri, strID);
        Cursor cursor = contentResolver.query(uri, new String[] {DB_COLUMN_ID}, null, null, null);
        if (cursor == null) {
            return false;
        }

        boolean result = cursor.moveToFirst();
        cursor.close();
        return result;
    }

    /**
     * Returns every row of smsUri that getSMSEntity accepts. Column indices are mapped only when
     * the cursor has a first row. With an empty table and no earlier mapping the result is null,
     * not an empty list. Rows that getSMSEntity rejects are left out silently.
     */
    public List query() {
        Cursor cursor = contentResolver.query(smsUri, null, null, null, null);
        if (null == cursor) {
            return null;
        }

        List ret = new ArrayList();
        if (cursor.moveToFirst()) {
            mapColumnIndex(cursor);
        }

        if (!columnIndexMapped) {
            cursor.close();
            return null;
        }

        while (!cursor.isAfterLast()) {
            DataSet sinEntityItem = getSMSEntity(cursor);
            if (sinEntityItem != null) {
                ret.add(sinEntityItem);
            }
            cursor.moveToNext();
        }

        cursor.close();
        return ret;
    }

    /**
     * Filtered lookup is not supported here and always returns null.
     */
    public DataSet query(String smsId, FilterType type) {
        return null;
    }

    /**
     * Reads one message by id. If no row matches, getSMSEntity fails to read the empty cursor,
     * catches the error and returns null. The cursor is closed in every case where it exists.
     */
    public DataSet query(String entityCode) {
        if (entityCode == null) {
            return null;
        }

        Uri uri2smsId = Uri.withAppendedPath(smsUri, entityCode);
        Cursor cursor = contentResolver.query(uri2smsId, null, null, null, null);
        if (cursor != null) {
            cursor.moveToFirst();
        }

        DataSet sinEntityItem = getSMSEntity(cursor);
        if (cursor != null) {
            cursor.close();
        }
        return sinEntityItem;
    }

    abstract public List queryBatch(List list);

    @Override
    public String queryNameById(String id) {
        return null;
    }

    /**
     * Issues a delete on the conversations uri with id -1 and the selection type=3, and ignores
     * the returned count.
     */
    public void updateAllThreadTime() {
        Uri uri = ContentUris.withAppendedId(URI_SMS_CONVERSATION, -1L);
        contentResolver.delete(uri, "type=3", null);
    }

    /**
     * Deletes in chunks of 250 ids, each chunk being one statement of the form _id IN (?,...). For
     * example 600 ids make three chunks: 0-250, 250-500 and 500-600. A chunk that deletes no rows,
     * or throws, stops the loop with ACTION_FAILED. Chunks already run stay deleted.
     */
    public ActionResult delete(String[] entityIDArray) {
        Logger.v(TAG, "delete mutiple enter");
        if (entityIDArray == null || entityIDArray.length <= 0) {
            return ActionResult.ENTITY_NOT_FOUND;
        }

        List keyNum = Arrays.asList(entityIDArray);
        int batch = 250;
        int end;
        int allsize = keyNum.size();
        for (int i = 0; i < keyNum.size(); i = end) {
            // The last chunk is cut short at allsize, so subList never goes past the end.
            end = i + batch > allsize ? allsize : i + batch;
            List batchIds = keyNum.subList(i, end);
            String selectionString = getSelectionStrings(DB_COLUMN_ID, batchIds);
            try {
                if (null == selectionString) {
                    continue;
                }
                if (contentResolver.delete(Uri.parse(SMS_URI), selectionString,
                        (String[]) batchIds.toArray(new String[0])) > 0) {
                    continue;
                } else {
                    return ActionResult.ACTION_FAILED;
                }
            } catch (Throwable e1) {
                Logger.e(TAG, "delete Throwable " + e1.getMessage());
                return ActionResult.ACTION_FAILED;
            }
        }
        Logger.v(TAG, "delete mutiple leave");
        return ActionResult.ACTION_SUCCEED;
    }

    // Builds "pre IN (?,?,...)" with one placeholder per element of selectionArg
    private final String getSelectionStrings(String pre, List selectionArg) {
        if (null == selectionArg || selectionArg.size() == 0) {
            return null;
        }
        int count = selectionArg.size();
        StringBuilder sql = new StringBuilder(count * 5 + 19);
        if (count > 0) {
            sql.append(pre);
            sql.append(" IN (");
            for (int i = 0; i < count; i++) {
                sql.append('?');
                sql.append(',');
            }
            // Turns the trailing comma into the closing parenthesis. For example three ids give
            // "_id IN (?,?,?)".
            sql.setCharAt(sql.length() - 1, ')');
        }
        return sql.toString();
    }

    /**
     * Lists every _id in SMS_URI and passes the list to the batched delete. With no messages the
     * array is empty, so delete reports ENTITY_NOT_FOUND.
     */
    public ActionResult deleteAll() {
        Logger.v(TAG, "delete all enter");
        try {
            List allEntityId = getAllEntityId(null, false);
            String[] entityId = (String[]) allEntityId.toArray(new String[0]);
            return delete(entityId);
        } catch (Throwable e) {
            Logger.e(TAG, "delete Throwable " + e.getMessage());
            return ActionResult.ACTION_FAILED;
        }
    }

    @Override
    public boolean update(List arg0, int[] ret) {
        ActionResult failed = ActionResult.ACTION_FAILED;

        for (int i = 0; i < arg0.size(); i++) {
            DataSet data = (DataSet) arg0.get(i);
            if (null == data) {
                ret[i] = ErrorCode.TCC_ERR_DATA_INVALID.getCode();
                continue;
            }
            failed = update(data);
            ret[i] = CalendarTimeUtil.toResultCode(failed);
        }

        return true;
    }

    /**
     * Updates the row whose id is the DataSet title, with values built from its records. A record
     * resolved as a draft is instead deleted and added again under the same title. Zero rows
     * updated is reported as ENTITY_NOT_FOUND. An exception is logged and yields ACTION_FAILED.
     */
    public ActionResult update(DataSet dataEntity) {
        if ((dataEntity == null) || !dataEntity.rewind()) {
            return ActionResult.ENTITY_NOT_FOUND;
        }

        try {
            Uri uri = Uri.withAppendedPath(smsUri, dataEntity.getTitle());
            AtomicInteger type = new AtomicInteger();
            ContentValues values = getContentValues(dataEntity, type);
            if (values == null) {
                return ActionResult.ENTITY_NOT_FOUND;
            }
            if (type.get() == TYPE_DRAFT) {
                delete(dataEntity.getTitle());
                if (add(dataEntity) != null) {
                    return ActionResult.ACTION_SUCCEED;
                } else {
                    return ActionResult.ACTION_FAILED;
                }
            }
            int result = contentResolver.update(uri, values, null, null);
            if (result > 0) {
                return ActionResult.ACTION_SUCCEED;
            } else {
                return ActionResult.ENTITY_NOT_FOUND;
            }
        } catch (Exception e) {
            Logger.e(TAG, "update(), " + e.toString());
        }
        return ActionResult.ACTION_FAILED;
    }

    @Override
    public List getAllEntityId(List phoneNum, boolean isQueryByNum) {
        List ret = new ArrayList();
        if (null != phoneNum) {
            int phoneNumLen = phoneNum.size();
            int splitSize = 900;
            int batchSize = phoneNumLen / splitSize;
            int remainSize = phoneNumLen % splitSize;
            Cursor cursor = null;
            String[] phoneNumKey = null;
            if (batchSize > 0) {
                // The same 900-slot array is refilled for every full group.
                phoneNumKey = new String[splitSize];
            }
            String selectionString = null;
            String[] args = null;
            for (int i = batchSize; i-- > 0;) {
                for (int j = 0; j < splitSize; j++) {
                    phoneNumKey[j] = (String) phoneNum.get(remainSize + j + i * splitSize);
                }
                selectionString = getSelectionString(phoneNumKey, isQueryByNum);
                args = isQueryByNum ? null : phoneNumKey;
                cursor = contentResolver.query(
                        Uri.parse(SYSSmsDao.SMS_URI), new String[] {DB_COLUMN_ID}, selectionString,
                        args, null);
                if (null == cursor) {
                    continue;
                }

                // A full batch that matches no rows is skipped, and the batches still to come,
                // including the remainder, are still queried.
                if (cursor.moveToFirst()) {
                } else {
                    cursor.close();
                    continue;
                }
                while (!cursor.isAfterLast()) {
                    ret.add(cursor.getString(0));
                    cursor.moveToNext();
                }
                cursor.close();
            }
            // The remainder is the first remainSize entries of the list. An empty result here or a
            // null cursor ends the call with the ids gathered so far.
            if (remainSize > 0) {
                phoneNumKey = new String[remainSize];
                for (int j = 0; j < remainSize; j++) {
                    phoneNumKey[j] = (String) phoneNum.get(j);
                }
                selectionString = getSelectionString(phoneNumKey, isQueryByNum);
                args = isQueryByNum ? null : phoneNumKey;
                cursor = contentResolver.query(
                        Uri.parse(SYSSmsDao.SMS_URI), new String[] {DB_COLUMN_ID}, selectionString,
                        args, null);
                if (null == cursor) {
                    return ret;
                }
                if (cursor.moveToFirst()) {
                } else {
                    cursor.close();
                    return ret;
                }
                while (!cursor.isAfterLast()) {
                    ret.add(cursor.getString(0));
                    cursor.moveToNext();
                }
                cursor.close();
            }
            return ret;
        }
        Cursor cursor = contentResolver.query(Uri.parse(SYSSmsDao.SMS_URI),
                new String[] {DB_COLUMN_ID},
                null, null, null);
        if (null == cursor) {
            return ret;
        }
        if (cursor.moveToFirst()) {
        } else {
            cursor.close();
            return ret;
        }
        while (!cursor.isAfterLast()) {
            ret.add(cursor.getString(0));
            cursor.moveToNext();
        }
        cursor.close();
        return ret;
    }

    /**
     * Both bounds are exclusive, and the two long values are written straight into the selection.
     * A row dated exactly startTime or endTime is not returned.
     */
    public List getAllEntityId(long startTime, long endTime) {
        List ret = new ArrayList();
        String selectionString = "date > " + startTime + " and date < " + endTime;
        Cursor cursor = contentResolver.query(Uri.parse(SYSSmsDao.SMS_URI),
                new String[] {DB_COLUMN_ID},
                selectionString, null, null);
        if (null == cursor) {
            return ret;
        }
        if (cursor.moveToFirst()) {
        } else {
            cursor.close();
            return ret;
        }
        while (!cursor.isAfterLast()) {
            ret.add(cursor.getString(0));
            cursor.moveToNext();
        }
        cursor.close();
        return ret;
    }

    /**
     * Expects a non-empty array, and callers pass groups of at least one entry. The sbNum
     * arithmetic only sizes the StringBuilder. By number, each value is escaped as an SQL literal
     * and the clauses run from last to first: for ["a","b"] the result is
     * PHONE_NUMBERS_EQUAL('b',address) OR PHONE_NUMBERS_EQUAL('a',address). Otherwise three ids
     * give thread_id IN(?,?,?), meant to be used with bound arguments.
     */
    protected String getSelectionString(String[] phoneNum, boolean isQueryByNum) {
        int mapperSizeLen = phoneNum.length - 1;
        int sbArgNumLen = mapperSizeLen + 1;
        int phoneEqualLen = 18;
        int equalNameLen = 19;
        int blankLen = 1;
        int sqlPre = 45;
        int sbNum = (phoneEqualLen * mapperSizeLen) + (equalNameLen * sbArgNumLen)
                + (blankLen * mapperSizeLen) + sqlPre;
        if (!isQueryByNum) {
            sbNum = (4 * sbArgNumLen) + 8 + (2 * sbArgNumLen);
        }
        StringBuilder sb = new StringBuilder(sbNum);
        if (isQueryByNum) {
            int i;
            for (i = mapperSizeLen; 0 < i; i--) {
                sb.append("PHONE_NUMBERS_EQUAL(");
                sb.append(DatabaseUtils.sqlEscapeString(String.valueOf(phoneNum[i])));
                sb.append(",address) OR ");
            }
            sb.append("PHONE_NUMBERS_EQUAL(");
            sb.append(DatabaseUtils.sqlEscapeString(String.valueOf(phoneNum[i])));
            sb.append(",address)");
        } else {
            sb.append("thread_id IN(");
            for (int i = sbArgNumLen; 0 < i; i--) {
                if (i != sbArgNumLen) {
                    sb.append(',');
                }
                sb.append('?');
            }
            sb.append(')');
        }
        return sb.toString();
    }

    public abstract Map getAllTime();

    /**
     * A subclass can return true to make getSMSEntity skip rows with a delivery status.
     */
    protected boolean hasDeliveryStatus(Cursor cursor) {
        return false;
    }
}
