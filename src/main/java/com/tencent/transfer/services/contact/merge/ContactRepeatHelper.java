/*
 * Splits contacts read from a backup into ones absent from the phone, ones merged into same-name
 * phone contacts, and conflicting repeats. splitRepeats first calls loadCandidates. That method
 * builds a display-name-to-id index of all phone contacts, once per instance. It then queries,
 * into dbContacts, only the phone contacts whose names appear in the backup. getCurrentContactMap
 * groups those by name, and ContactMerger classifies each backup contact against them.
 * Blank-contact filtering helpers are exposed as static methods.
 */
package com.tencent.transfer.services.contact.merge;

import com.tencent.transfer.services.dataprovider.dao.base.IDao;
import com.tencent.transfer.services.dataprovider.dao.contact.SYSContactDao;
import com.tencent.transfer.services.dataprovider.dao.dataset.ContactDataSet;
import com.tencent.transfer.services.dataprovider.dao.dataset.DataRecord;
import com.tencent.transfer.services.dataprovider.dao.dataset.DataSet;
import com.tencent.transfer.services.dataprovider.dao.dataset.FilterType;
import com.tencent.transfer.services.dataprovider.dao.util.VCardNameUtil;
import com.tencent.wscl.common.StringUtil;
import com.tencent.wscl.util.DeviceInfo;
import com.tencent.wscl.util.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 比较接收到的联系人信息中,是否有在手机已经存在
 *
 */
public class ContactRepeatHelper {
	/**
	 * Display name to list of phone contact ids; built on the first loadCandidates call and reused
	 * by later calls on the same instance.
	 */
	private Map nameIndex;	
	/**
	 * Phone contacts sharing a display name with some backup contact, including photo MD5 data;
	 * the input to getCurrentContactMap.
	 */
	private List dbContacts;
	
	/**
	 * Fills uniqueContacts (status -1) and mergedContacts (status 0), and records in map the
	 * backup title mapped to the merged or conflicting phone contact's title. Returns the
	 * conflicting backup contacts. Returns null for empty input, or when there is nothing to
	 * compare, after adding every backup contact to uniqueContacts.
	 */
	public  List splitRepeats(IDao dao, List contactsInBackup, final List uniqueContacts, 
			List mergedContacts, Map map)
	{
		if(null == contactsInBackup || contactsInBackup.size() == 0)
		{	
			return null;
		}
		
		//根据索引得到需要比较的数据
		loadCandidates(dao, contactsInBackup);
		//没有需要检查重复的,那么剩下全部都不是重复了
		if(null == dbContacts || 0 == dbContacts.size()){
			Iterator it = contactsInBackup.iterator();
			while(it.hasNext()){
				uniqueContacts.add(it.next());
			}
			return null;
		}
		
		/**
		 * 把已有的联系人的信息按名字存在hash中,方便取出和更新数据用于检测
		 * 如 currentContactMap[aa]中装着同名字为aa的联系人集合
		 * currentContactMap[aab]中装着同名字为aab的联系人集合
		 */
		Map currentContactMap =getCurrentContactMap();
		int candidateCount = contactsInBackup.size();
		ContactMerger merger  =  new ContactMerger();
		AtomicInteger status=new AtomicInteger();
		DataSet newContact=null;
		List reposetList=new ArrayList();
		int i=0;
		while(i < candidateCount){
			// mergeContact adds new contacts to the shared map, so a later backup contact with the
			// same name is also compared against an earlier backup one.
			newContact = merger.mergeContact(status, (DataSet) contactsInBackup.get(i), currentContactMap);
			if (null != newContact){
				if (status.get() == -1) {
					uniqueContacts.add(newContact);
				} else if (status.get() == 0) {
					mergedContacts.add(newContact);
					map.put(((DataSet) contactsInBackup.get(i)).getTitle(), newContact.getTitle());
				}else{
					reposetList.add(contactsInBackup.get(i));
					map.put(((DataSet) contactsInBackup.get(i)).getTitle(), newContact.getTitle());
				}
			}
			i++;
		}
		return reposetList;
	}
	
	private void loadCandidates(IDao dao, List contactsInBackup)
	{
		if(nameIndex == null)
		{
			nameIndex = buildNameIndex(getAllContacts(dao));
		}
		
		Iterator itr = contactsInBackup.iterator();
		String name; 
		List names = new ArrayList();
		DataSet dataSet = null;
		while(itr.hasNext()){
			dataSet = (DataSet)itr.next();
			// Null names become the empty string so they can still be looked up in the index.
			name = VCardNameUtil.getDisplayName(dataSet);
			if(null == name)
			{
				name = "";
			}			
			names.add(name);
		}
		
		//得到在接收到的联系人中准备要比较的数据,先定好范围,再一块查询
		List candidateList = new ArrayList();
        int i=0;
		for(i=0;i<names.size();i++){
			name = (String)names.get(i);
			
			//包含这个名字的联系人已 经在手机上
			if(nameIndex.containsKey(name))
			{
				List ids = (List)nameIndex.get(name);
				Iterator itrIds = ids.iterator();
				while(itrIds.hasNext())
				{
					String id = (String)itrIds.next();
					// Ids are deduplicated so the batch query fetches each phone contact once,
					// even if several backup contacts share a name.
					if(!candidateList.contains(id))
						candidateList.add(id);
				}
			}
		}
	
		//手机没有相同联系人
		if(candidateList.size() == 0){
			return;
		}else{
			//把同名的联系人(有照片MD5的一些信息)信息拿出,后面比较数据
			dbContacts = queryContacts(candidateList, FilterType.FILTER_CONTACT_ALL_WITH_PHOTO_MD5, false, dao);
		}
	}

	/**
	 * Returns display-name-only contacts for every phone contact id; below API 5 a single query
	 * with an empty id array is used. Ids the batch query returns nothing for get a placeholder
	 * titled with the id and holding a blank FN record. For example, 3 ids and 2 results add one
	 * placeholder.
	 */
	public DataSet[] getAllContacts(IDao dao){
		if (DeviceInfo.isBeforeApi5()) {
			return ((SYSContactDao)dao).queryBatch(new  String[]{},FilterType.FILTER_CONTACT_ONLY_DISPLAY_NAME); 
		}
		
		List uids = dao.getAllEntityId(null,false);
		if(null == uids || uids.size() == 0)
		{
			// No ids gives null, which buildNameIndex turns into an empty index.
			return null;
		}		
		
		DataSet[] ret = ((SYSContactDao)dao).queryBatch((String[]) uids.toArray(new String[uids.size()]),
				FilterType.FILTER_CONTACT_ONLY_DISPLAY_NAME);
		if(uids.size() == ret.length)
		{//各个id对应的联系人都有查出来,那么返回
			return ret;
		}
		List realContactIdList = new ArrayList();
		Map hashMap = new HashMap();
		/**
		 * 有的联系人是空的,不是fetch出来,得补出来
		 */
		for(DataSet contact : ret){
			realContactIdList.add(contact);
			// Returned titles are the ids, so this map marks which ids came back.
			hashMap.put(contact.getTitle(), Boolean.TRUE);
		}
		Iterator it = uids.iterator();
		String uid;
		while(it.hasNext()){
			 uid = (String)it.next();
			if(!hashMap.containsKey(uid)) {
				DataRecord record = new DataRecord();
				record.appendPart(0, "FN");
				record.appendPart(2, "");
				DataSet contact = new ContactDataSet();
				contact.setTitle(uid);
				contact.addItem(record);
				realContactIdList.add(contact);
			}
		}
		return (DataSet[])realContactIdList.toArray(new DataSet[realContactIdList.size()]);
	}
	
	/**
	 * 建姓名和联系人uid之间的映射
	 */
	private Map buildNameIndex(DataSet[] dataSets){
		Map hashMap = new HashMap();
		if(dataSets == null || dataSets.length == 0)
		{
			return hashMap;
		}
		List list = null; 
		String name = null;
		String id = null;
		for(DataSet set : dataSets){
			name = VCardNameUtil.getDisplayName(set);
			id = set.getTitle();
			if(hashMap.containsKey(name))
			{//名字已经存在,添加id就好
				list = (List)hashMap.get(name);
				list.add(id);
			}
			else
			{
				list = new ArrayList();
				list.add(id);
				hashMap.put(name, list);
			}
		}
		return hashMap;
	}
	
	/**
	 * When has is true, blank contacts are stripped from the query result in place.
	 */
	public List queryContacts(List contactIdList, FilterType contact_filter_md5,boolean has,IDao dao){
       
	   List ret = ((SYSContactDao)dao).queryBatch(contactIdList, contact_filter_md5);
		if(has){
			ret = ContactRepeatHelper.removeBlankContacts(ret);	
		}
		return ret;
		
	}
	
	/**
	 * 把一个联系人集合中的空数据的删除
	 */
	public static List removeBlankContacts(List dataSets){
		if(dataSets == null){
			return null;
		}for(int i = dataSets.size() - 1; i >= 0; i--) {
			if(isBlankContact((DataSet)dataSets.get(i))) {
				dataSets.remove(i);
			}
		}
		return dataSets;	
	}
	
	/**
	 * A contact is non-blank as soon as one TEL, N, FN or EMAIL record has a non-blank value in
	 * part 2; null or anything else counts as blank. The scan moves the data set's cursor, leaving
	 * it at the end when blank.
	 */
	public static boolean isBlankContact(DataSet dataSet)
	{
		if(dataSet == null)
		{
			return true;
		}else{
			String type = null;
			String value = null;
			DataRecord item = null;
			for(dataSet.rewind(); !dataSet.isAtEnd(); dataSet.next())
			{
				item = dataSet.getCurrent();
				if(item == null)
				{
					continue;
				}
				type = item.getPart(0);
				if(type == null){
					continue;
				}
				
				value = item.getPart(2);
				if(type.equals("TEL"))
				{
					if(!StringUtil.isBlank(value))
					{//电话有值,就不空
						return false;
					}
				}
				if(type.equals("N"))
				{
					if(!StringUtil.isBlank(value))
					{ //姓名有值,也不空
						return false;
					}
				}
				if(type.equals("FN")){
					if(!StringUtil.isBlank(value))
					{
						return false;
					}
				}
				if(type.equals("EMAIL"))
				{
					if(!StringUtil.isBlank(value))
					{
						return false;
					}
				}
			}
		}
		return true;
	}
	
	/**
	 * Groups dbContacts by display name, mapping blank names to the same fixed key ContactMerger
	 * uses, and logs the count and elapsed milliseconds.
	 */
	private Map getCurrentContactMap()
	{
		long time = System.currentTimeMillis();
		Map currentContactMap = new HashMap();
		int contactNum = dbContacts.size();
		Logger.info("ContactRepeatHelp", "contact in db size:" + contactNum);
		DataSet sysContact = null;
		String strName = null;
		for(int i = 0; i < contactNum; i++)
		{
			sysContact = (DataSet)dbContacts.get(i);
			strName = VCardNameUtil.getDisplayName(sysContact);
			if(StringUtil.isBlank(strName)) {
				strName = "no_name_18+(_*&)-=QqPiM~@!3";
			}
			putContact(strName, sysContact ,currentContactMap);
		}
		Logger.info("ContactRepeatHelp", "getCurrentContactMap finish! time=" + (System.currentTimeMillis() - time));
		return currentContactMap;
	}
	
	private void putContact(String contactName, DataSet contactDataSet, Map currentContactMap) {
		List newList = (List) currentContactMap.get(contactName);
		if (null == newList) {
			newList = new ArrayList();
			newList.add(contactDataSet);
			currentContactMap.put(contactName, newList);
		}else{
			newList.add(contactDataSet);
			//重复更新下数据
			currentContactMap.remove(contactName);
			currentContactMap.put(contactName, newList);
		}
	}
}
