/*
 * Base for system contact access. getIDao returns the DaoProvider's stored contact DAO, or creates
 * SYSContactDaoV1 before API 5 and SYSContactDaoV2 otherwise, storing it for reuse. All instances
 * share one static ContentResolver that each constructor replaces with its own context's resolver.
 * Helpers here look up a display name by phone number and split group-name lists, while photo and
 * batch-query work is declared abstract for subclasses.
 */
package com.tencent.transfer.services.dataprovider.dao.contact;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.ContactsContract;

import com.tencent.transfer.services.dataprovider.dao.base.IDao;
import com.tencent.transfer.services.dataprovider.dao.base.NameMapper;
import com.tencent.transfer.services.dataprovider.dao.config.impl.DaoProvider;
import com.tencent.transfer.services.dataprovider.dao.dataset.DataSet;
import com.tencent.transfer.services.dataprovider.dao.dataset.FilterType;
import com.tencent.wscl.util.DeviceInfo;
import com.tencent.wscl.util.Logger;

import java.util.ArrayList;
import java.util.List;

public abstract class SYSContactDao implements IDao, NameMapper
{
    /**
     * Static, so every instance and subclass reads whichever resolver the most recent constructor
     * stored.
     */
    protected static ContentResolver contentResolver;

    protected SYSContactDao(Context context)
    {
        contentResolver = context.getContentResolver();
    }

    public static IDao getIDao(Context context)
    {
        IDao contactDao = DaoProvider.getInstance(context).getContactDao();
        if (contactDao == null) {
            Logger.warn("IDao", " IDao contact is null model is" + Build.MODEL);
            // The chosen DAO is stored in the provider below, so this check runs only while the
            // provider holds null.
            if (DeviceInfo.isBeforeApi5()) {
                contactDao = new SYSContactDaoV1(context);
            }
            else {
                contactDao = new SYSContactDaoV2(context);
            }
            DaoProvider.getInstance(context).setContactDao(contactDao);
        }
        return contactDao;
    }

    /**
     * The display name of the contact that has this phone number, or null when none has it.
     */
    public String getContactNameByPhone(String phone)
    {
        // Null or empty input returns null without running a query.
        if ((null == phone) || (phone.length() == 0)) {
            return null;
        }
        Cursor cursor = null;
        try
        {
            // The number is URI-encoded and appended to the phone-lookup filter URI; only the
            // display-name column of the first row is read.
            Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phone));
            cursor = contentResolver.query(uri, new String[] { ContactsContract.PhoneLookup.DISPLAY_NAME }, null, null, null);
            if ((null != cursor) && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        }
        catch (Exception e)
        {
            // Any failure is logged and falls through to return null; the finally block still
            // closes the cursor, including after the early return above.
            Logger.e("SYSContactDao", "getContactNameByPhone " + e.toString());
        }
        finally
        {
            if (null != cursor) {
                cursor.close();
            }
        }
        return null;
    }

    public abstract boolean addContactPhotoBatch(List contactList);

    public abstract boolean delContactPhotoBatch(List contactList);

    public abstract byte[] getContactPhoto(String contactId);

    // Splits a comma-separated list of group names into groupNameArray.
    protected void interpretGroupNames(String content, ArrayList groupNameArray)
    {
        if ((null == content) || (null == groupNameArray)) {
            return;
        }
        String separator = ",";
        String remaining = new String(content);
        if ((null == remaining) || (remaining.length() <= 0)) {
            return;
        }
        // Each pass takes the text before a comma and keeps the rest; the part after the last
        // comma is always added, so "a,b," yields "a", "b", "" and "a" yields just "a".
        int index = remaining.indexOf(separator);
        int length = remaining.length();
        while (-1 != index)
        {
            String groupName = remaining.substring(0, index);
            if (index + 1 <= -1 + length) {
                remaining = remaining.substring(index + 1);
            }
            else {
                remaining = "";
            }
            groupNameArray.add(groupName);
            index = remaining.indexOf(separator);
        }
        groupNameArray.add(remaining);
    }

    public abstract DataSet[] queryBatch(String[] ids, FilterType filterType);

    public abstract List queryBatch(List ids, FilterType filterType);
}
