/*
 * Reads and writes Android contact groups through the ContentResolver. loadAllGroups fills two
 * in-memory maps from queryGroupNames, and getGroupName and getGroupId only read those maps, so
 * they return null or -1 until it has run. queryAll turns group rows into AccountInfo objects, and
 * queryByIds turns those back into ContactGroup objects carrying their raw contact ids. addGroup2
 * and replaceEntities insert group rows, and removeEntities inserts group-membership data rows in
 * batches. The protected methods let subclasses adjust inserted values, the group queries, name
 * matching and how groups are registered.
 */
package com.tencent.transfer.services.dataprovider.dao.contact;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.util.SparseArray;

import com.tencent.transfer.services.dataprovider.dao.dataset.AccountInfo;
import com.tencent.transfer.services.dataprovider.dao.dataset.ContactGroup;
import com.tencent.wscl.util.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SysContactGroupDaoV2 extends GroupDaoFactory {
	protected ContentResolver resolver;
	/**
	 * Group title keyed by group row id; filled only by loadAllGroups.
	 */
	private final SparseArray groupNamesById = new SparseArray();
	/**
	 * Reverse of groupNamesById, from normalized title to Integer id; when two groups share a
	 * title, the row read last wins.
	 */
	private final HashMap groupIdsByName = new HashMap();
	private final SparseArray groupExtrasById = new SparseArray();
	private final HashMap groupExtrasByName = new HashMap();

	public SysContactGroupDaoV2(Context context)
	{
		this.resolver = context.getContentResolver();
	}

	/**
	 * Returns the new group's row id parsed from the insert URI, or -2 when the insert throws
	 * SQLException, returns null, or yields an unparsable URI.
	 */
	public long addGroup2(String groupName) {
		ContentValues values = new ContentValues();
		values.put("title", groupName);
		// Subclass hook that may add extra columns before the insert.
		prepareGroupValues(values);
		Uri newGroupUri = null;
		try {
			newGroupUri = this.resolver.insert(
					ContactsContract.Groups.CONTENT_URI, values);
		} catch (SQLException e) {
			Logger.error("SYSContactGroupDaoV2",
					"addGroup(), " + e.toString());
		}
		if (newGroupUri == null) {
			return -2L;
		}

		long newGroupId = -2L;
		try {
			newGroupId = ContentUris.parseId(newGroupUri);
		} catch (Exception e) {
			Logger.error("SYSContactGroupDaoV2",
					"addGroup(), " + e.toString());
		}

		return newGroupId;
	}

	public void loadAllGroups() {
		if ((null == this.groupNamesById) || (null == this.groupIdsByName)) {
			return;
		}

		// Clearing first means groups deleted since the last load disappear; if reading fails
		// midway, the maps keep only the rows read so far.
		this.groupNamesById.clear();
		this.groupIdsByName.clear();
		Cursor cursor = null;
		try {
			cursor = queryGroupNames();
			if (cursor == null) {
				return;
			}

			if (cursor.moveToFirst()) {
				do {
					// Column indexes follow the queryGroupNames projection: 0 is _id and 1 is
					// title.
					int groupId = cursor.getInt(0);
					String groupName = cursor.getString(1);

					// Names are normalized before being stored so that keys match the normalized
					// lookup in getGroupId.
					groupName = normalizeGroupName(groupName);
					this.groupNamesById.put(groupId, groupName);
					this.groupIdsByName.put(groupName, Integer.valueOf(groupId));
				} while (cursor.moveToNext());
			}
		} catch (Exception exception) {
			Logger.error("SYSContactGroupDaoV2", "readAllGroups(), "
					+ exception.toString());
		} finally {
			try {
				if (null != cursor) {
					cursor.close();
				}
			} catch (Exception e) {
				Logger.error("SYSContactGroupDaoV2",
						"readAllGroups() close " + e.toString());
			}
		}
	}

	public String getGroupName(int groupId) {
		if (null == this.groupNamesById) {
			return null;
		}

		return (String) this.groupNamesById.get(groupId);
	}

	public int getGroupId(String groupName) {
		// The same normalization as loadAllGroups is applied so that lookups hit the stored keys.
		groupName = normalizeGroupName(groupName);

		if (null == this.groupIdsByName) {
			return -1;
		}

		Integer groupIdObject = (Integer) this.groupIdsByName.get(groupName);

		if (null == groupIdObject) {
			return -1;
		}

		return groupIdObject.intValue();
	}

	@Override
	public boolean removeEntities(List groupArray) {
		if ((groupArray == null) || (groupArray.size() == 0)) {
			return true;
		}
		try {
			// Operations are flushed whenever 499 accumulate; for example, 1200 members go out as
			// 499, then 499, then the remaining 202 after the loop.
			int batchOperationLimit = 499;
			int applyCount = 0;
			ArrayList operations = new ArrayList();
			for (ContactGroup aGroup : (List<ContactGroup>) groupArray) {
				String targetGroupIdStr = aGroup.getGroupId();
				List targetGroupMembers = aGroup.getGroupMembers();
				// A group with no id or no member list adds no operations.
				if ((targetGroupMembers != null) && (targetGroupIdStr != null)) {
					for (String targetRawId : (List<String>) targetGroupMembers) {
						// Each operation inserts a Data row of the group_membership type linking
						// one raw contact to the group id.
						operations.add(ContentProviderOperation
								.newInsert(
										ContactsContract.Data.CONTENT_URI)
								.withValue(
										"mimetype",
										"vnd.android.cursor.item/group_membership")
								.withValue("data1", targetGroupIdStr)
								.withValue("raw_contact_id", targetRawId)
								.build());
						applyCount++;
						// Apply the membership inserts in chunks of batchOperationLimit
						if (applyCount == batchOperationLimit) {
							this.resolver
									.applyBatch(
											"com.android.contacts",
											operations);
							operations.clear();
							applyCount = 0;
						}
					}
				}
			}
			if (operations.size() != 0) {
				this.resolver.applyBatch("com.android.contacts",
						operations);
			}
			return true;
		} catch (Exception s) {
			Logger.error("SYSContactGroupDaoV2",
					"addContactsToGroup(), " + s.toString());
			return false;
		}
	}

	@Override
	public List queryAll() {
		List accountInfos = new ArrayList();
		Cursor cursor = null;
		try {
			cursor = queryGroupDetails();
			if (cursor == null) {
				return accountInfos;
			}
			if (cursor.moveToFirst()) {
				do {
					// Column indexes follow the queryGroupDetails projection: _id, title,
					// account_name, account_type.
					int id = cursor.getInt(0);
					String title = cursor.getString(1);
					String accountName = cursor.getString(2);
					String accountType = cursor.getString(3);
					// Untitled groups are skipped; continue inside a do-while still evaluates
					// moveToNext, so the loop moves on.
					if (title == null)
						continue;
					AccountInfo acctinfo = new AccountInfo();
					acctinfo.setAccount(accountName);
					// The account type is stored as the label and the group row id as the type,
					// which queryByIds reads back as the group id.
					acctinfo.setLabel(accountType);
					acctinfo.setName(title);
					acctinfo.setType(id);

					accountInfos.add(acctinfo);
				}

				while (cursor.moveToNext());
			}
		}

		catch (Exception exception) {
			Logger.error("SYSContactGroupDaoV2", "getGroupDetails(), " + exception.toString());
		}
		finally {
			if (null != cursor)
				cursor.close();
		}
		return accountInfos;
	}

	@Override
	public List queryByIds(List accountInfos) {
		// Empty input returns null, as does a null cursor below; an exception during the query
		// still returns the groups built so far.
		if ((accountInfos == null) || (accountInfos.size() == 0)) {
			return null;
		}
		
		ArrayList groupArray = new ArrayList();
		Map groupIdMap = new HashMap();
		Cursor cursor = null;
		for(AccountInfo info : (List<AccountInfo>) accountInfos){
			ContactGroup group = new ContactGroup();
			// The group id comes from the AccountInfo type, as set by queryAll.
			group.setGroupId(String.valueOf(info.getType()));
			addGroupEntry(groupArray, groupIdMap, group, info, normalizeGroupName(info.getName()));
		}

		try {
			cursor = this.resolver.query(
					ContactsContract.Data.CONTENT_URI,
					new String[] { "raw_contact_id",
							"data1" }, "mimetype =? ",
					new String[] { "vnd.android.cursor.item/group_membership" }, null);

			if (cursor == null)
				return null;
			if (cursor.moveToFirst()) {
				do {
					int contactId = cursor.getInt(0);
					int groupId = cursor.getInt(1);
					// The int groupId is autoboxed to Integer, matching the Integer keys put by
					// addGroupEntry.
					ContactGroup aContactGroup = (ContactGroup) groupIdMap
							.get(groupId);
					// Memberships of groups that were not requested are ignored.
					if (aContactGroup != null) {
						List contactIDs = aContactGroup.getGroupMembers();
						if (contactIDs != null)
							contactIDs.add(String.valueOf(contactId));
						else {
							// The member list is created on first use when the group has none yet.
							contactIDs = new ArrayList();
							contactIDs.add(String.valueOf(contactId));
							aContactGroup.setGroupMembers(contactIDs);
						}
					}
				}
				while (cursor.moveToNext());
			}
		} catch (Exception exception) {
			Logger.error("SYSContactGroupDaoV2", exception);
		} finally {
			if (cursor != null)
				cursor.close();
		}

		return groupArray;
	}

	@Override
	public boolean replaceEntities(List groupNames, List groupIds) {
		if ((groupNames == null) || (groupNames.size() == 0)) {
			return true;
		}
		try {
			int batchSize = groupNames.size();
			ArrayList operations = new ArrayList();
			for (String aGroupName : (List<String>) groupNames) {
				if (aGroupName == null)
					continue;
				ContentValues values = new ContentValues();
				values.put("title", aGroupName);
				// Every inserted group is marked visible.
				values.put("group_visible", Integer.valueOf(1));
				prepareGroupValues(values);
				operations.add(ContentProviderOperation.newInsert(ContactsContract.Groups.CONTENT_URI)
						.withValues(values).build());
			}
			// All inserts go in one batch, so results line up one-to-one with the non-null names.
			ContentProviderResult[] results = this.resolver.applyBatch("com.android.contacts", operations);
			if (results != null)
			{
				String rawContactId = null;
				// One result per inserted name; null names were skipped above.
				for (int i = 0; i < results.length; i++) {
					Uri uri = results[i].uri;
					if (null != uri)
						rawContactId = String.valueOf(ContentUris.parseId(uri));
					else {
						rawContactId = null;
					}
					groupIds.add(rawContactId);
				}
			}
		} catch (RemoteException exception) {
			Logger.error("SYSContactGroupDaoV2", "add batch: applyBatch RemoteException=" + exception.toString());
		} catch (OperationApplicationException exception) {
			Logger.error("SYSContactGroupDaoV2", "add batch: applyBatch OperationApplicationException=" + exception.toString());
		} catch (Exception exception) {
			Logger.error("SYSContactGroupDaoV2", "add batch: applyBatch Exception=" + exception.toString());
		} catch (Throwable throwable) {
			Logger.error("SYSContactGroupDaoV2", "add(), " + throwable.toString());
		}
		// Returns true on every path; failures are only logged and show up as missing entries in
		// groupIds.
		return true;
	}

	/**
	 * No-op by default; called by both addGroup2 and replaceEntities before inserting.
	 */
	protected void prepareGroupValues(ContentValues values)
  {
  }

	protected Cursor queryGroupNames()
  {
    // Only rows with deleted=0 are returned.
    return this.resolver.query(ContactsContract.Groups.CONTENT_URI, new String[] { "_id", "title" }, "deleted=0", null, null);
  }

  protected Cursor queryGroupDetails()
  {
    return this.resolver.query(ContactsContract.Groups.CONTENT_URI, new String[] { "_id", "title", "account_name", "account_type" }, "deleted==0", null, null);
  }

  /**
   * Identity by default, so names match exactly.
   */
  protected String normalizeGroupName(String groupName)
  {
    return groupName;
  }

  /**
   * Default registration stores the name, appends the group, and keys it by the AccountInfo type
   * for membership matching.
   */
  protected void addGroupEntry(List groupList, Map idMap, ContactGroup group, AccountInfo groupInfo, String groupName)
  {
    group.setGroupName(groupName);
    groupList.add(group);
    idMap.put(Integer.valueOf(groupInfo.getType()), group);
  }
}
