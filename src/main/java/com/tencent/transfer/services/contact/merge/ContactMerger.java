/*
 * Decides whether an incoming contact duplicates, extends or conflicts with existing contacts
 * grouped by display name, and merges it where possible. mergeContact looks up the same-name list
 * in the shared map. findMatch scans that list with compareContacts, and mergeContacts builds the
 * merged record. The caller reads the outcome from the AtomicInteger: -1 new, 0 merged, -2 null
 * input or conflict. New contacts are added to the map, so later calls compare against them too.
 */
package com.tencent.transfer.services.contact.merge;

import com.tencent.transfer.services.dataprovider.dao.dataset.ContactDataSet;
import com.tencent.transfer.services.dataprovider.dao.dataset.ContactPack;
import com.tencent.transfer.services.dataprovider.dao.dataset.DataSet;
import com.tencent.transfer.services.dataprovider.dao.util.VCardNameUtil;
import com.tencent.wscl.common.StringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

class ContactMerger {

	/**
	 * Returns the incoming contact when it is new, the merged result when mergeable, or the
	 * conflicting existing contact. A new contact is also added to its name group in the map.
	 */
	public DataSet mergeContact(AtomicInteger status, DataSet contact2, Map currentContactMap) {
		if (null == contact2) {
			status.set(-2);
			return contact2;
		}
		
		String displayname = VCardNameUtil.getDisplayName(contact2);
		if (StringUtil.isBlank(displayname)) {
			// Blank names share one fixed key, the same one ContactRepeatHelper uses when building
			// the map, so nameless contacts are compared with each other.
			displayname = "no_name_18+(_*&)-=QqPiM~@!3";
		}
		List currentContactList = (List) currentContactMap.get(displayname);
		if (null == currentContactList) {
			putContact(displayname, contact2, currentContactMap);
			status.set(-1);
			return contact2;
		}
		
		// 循环检查与每个已有的同名联系人的比较结果,以最后匹配到的为准
		MatchResult match = findMatch(currentContactList, contact2);
		if (match.matchStatus == -1) { // 没有相同联系
			// With no match, matchedContact still holds contact2 itself, so the incoming contact
			// joins its name group.
			currentContactList.add(match.matchedContact);
			status.set(-1);
			return match.matchedContact;
		} else if (match.matchStatus == 0) { // 有可以merge的结果
			// The status set by mergeContacts is discarded here; callers only ever see 0 for this
			// branch.
			AtomicInteger sts = new AtomicInteger();
			DataSet mergeContact = mergeContacts(match.matchedContact, contact2, sts);
			status.set(0);
			return mergeContact;
		} else { // 有完全冲突的联系人,不做merge
			status.set(-2);
			return match.matchedContact;
		}
		
	}
	
	/**
	 * Every entry is compared and later hits overwrite earlier ones, so the last entry in list
	 * order that gives -2, 0, 1 or 2 wins. Any other comparison value leaves the result untouched,
	 * defaulting to -1 with currContact.
	 */
	private MatchResult findMatch(List contactList, DataSet currContact) {
		MatchResult result = new MatchResult(this, -1, currContact);
		for (int i = 0; i < contactList.size(); i++) {
			DataSet lastContact = (DataSet) contactList.get(i);
			int comparation = compareContacts(lastContact, currContact);
			if (comparation == -2) {
				result.matchStatus = -2;
				result.matchedContact = lastContact;
			} else if (comparation == 0 
					|| comparation == 1
					|| comparation == 2) {
				result.matchStatus = 0;
				result.matchedContact = lastContact;
			}
		}
		return result;
	}
	
	/**
	 * 两个联系人的比较的结果
	 */
	private int compareContacts(DataSet contact1, DataSet contact2) {
		ContactPack contact1Pack = new ContactPack((ContactDataSet) contact1);
		ContactPack contact2Pack = new ContactPack((ContactDataSet) contact2);
	
		// If either side lacks a name, compatibility alone decides. Otherwise each further check
		// runs only while the previous one returned -2.
		if (contact2Pack.lacksName() || contact1Pack.lacksName()) {
			return contact1Pack.checkMergeCompatibility(contact2Pack);
		}
		// 依次比较,前一步结果为-2时再做下一步比较
		int result = contact1Pack.compareContact(contact2Pack);
		if (result == -2) {
			result = contact1Pack.conflictsWithNames(contact2Pack);
		}
		if (result == -2) {
			result = contact1Pack.conflictsWithExtras(contact2Pack);
		}
		return result;
	}

	
	/**
	 * 把一个联系人按显示名放入对应的联系人列表中
	 */
	private static void putContact(String contactName, DataSet contactDataSet, Map currentContactMap) {
		List newList = (List) currentContactMap.get(contactName);
		if (null == newList) {
			newList = new ArrayList();
			newList.add(contactDataSet);
			currentContactMap.put(contactName, newList);
		} else {
			newList.add(contactDataSet);
		}
	}
	
	/**
	 * merge 两个联系人,完全冲突时按照照片信息决定是否merge
	 * 
	 * @param status 最后merge结果的状态标识
	 */
	public DataSet mergeContacts(DataSet contact1, DataSet contact2,
			AtomicInteger status) {
		// status starts as the comparison result. On a -2 conflict, photos decide: only contact2
		// having one gives 2, only contact1 gives 1, and both cases go on to merge. Both or
		// neither returns contact1 unchanged with status -2.
		int r = compareContacts(contact1, contact2);
		status.set(r);
		ContactDataSet c1 = (ContactDataSet) contact1;
		ContactDataSet c2 = (ContactDataSet) contact2;
		if (-2 == r) {
			if (c1.hasPhotoFlag() || c2.hasPhotoFlag()) {
				
				if (!c1.hasPhotoFlag() && c2.hasPhotoFlag()) {
					status.set(2);
				} else if (c1.hasPhotoFlag() && !c2.hasPhotoFlag()) {
					status.set(1);
				} else {
					return contact1;
				}
			} else {
				return contact1;
			}
		}
	
		ContactPack pack1 = new ContactPack(c1);
		ContactPack pack2 = new ContactPack(c2);
		// contact2's data is merged into contact1's pack, so the result is built on contact1.
		pack1.mergeFrom(pack2);
		return pack1.getDataSet();
	}
}
