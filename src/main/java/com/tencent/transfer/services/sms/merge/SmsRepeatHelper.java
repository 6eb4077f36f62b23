/*
 * Separates backup SMS messages that already exist on the phone from new ones. removeRepeat first
 * flags messages whose send date equals some local message's send time, gathering those local
 * keys. It then batch-queries the local messages. Flagged messages stay repeats only if their
 * checksum matches one of those local messages; the rest go to uniqueDataSets.
 */
package com.tencent.transfer.services.sms.merge;

import com.tencent.transfer.services.dataprovider.dao.base.IDao;
import com.tencent.transfer.services.dataprovider.dao.dataset.DataSet;
import com.tencent.transfer.services.dataprovider.dao.sms.SYSSmsDao;
import com.tencent.transfer.services.dataprovider.dao.util.DaoUtils;
import com.tencent.transfer.services.sync.repeat.RepeatRemover;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SmsRepeatHelper implements RepeatRemover {


    /**
     * Local message key to send time string, loaded from the DAO on the first call and reused
     * afterwards; a null load becomes an empty map.
     */
    private Map sendTimes;


    public SmsRepeatHelper()
    {
    }

    /**
     * Returns the repeats, or null for empty input. Flagged messages that fail the checksum test
     * are appended to uniqueDataSets after those added in the first pass.
     */
    @Override
    public List removeRepeat(IDao dao, List smsInBackup, List uniqueDataSets) {
        
        if(smsInBackup == null || smsInBackup.size() == 0) {
            return null;
        }
        if(sendTimes == null) {
            sendTimes = ((SYSSmsDao)dao).getAllTime();
        }
        if(sendTimes == null) {
            sendTimes = new HashMap();
        }
        List checkList = new ArrayList();
        List repeatList = new ArrayList();
        int i = 0;
        DataSet smsRecord = null;
        
        while(i < smsInBackup.size()){
            smsRecord = (DataSet) smsInBackup.get(i);
            if (matchSendDate(sendTimes, smsRecord, checkList)) {
                repeatList.add(smsRecord);
            } else {
                uniqueDataSets.add(smsRecord);
            }
            i++;
        }
        
        if(checkList.size() != 0) {
            //查询checklist中的记录
            List localSmsList = ((SYSSmsDao)dao).queryBatch(checkList);
            Map all = new HashMap();
            Map right = new HashMap();
            // With no local result, all stays empty and every flagged message moves to
            // uniqueDataSets.
            if(localSmsList != null){
                
                DataSet set;
                for(i = 0; i < localSmsList.size(); i++){
                    set = (DataSet) localSmsList.get(i);
                    all.put(set.getChecksum(), set);
                }
            }
            
            for(i = 0; i < repeatList.size(); i++) {
                smsRecord = (DataSet) repeatList.get(i);
                right.put(smsRecord.getChecksum(), smsRecord);
            }

            //checksum不在本地记录中的短信不算重复
            Iterator it = right.entrySet().iterator();
            DataSet set = null;
            Map.Entry entry;
            while(it.hasNext()){
                entry = (Map.Entry) it.next();
                if(!all.containsKey(entry.getKey())){
                    set = (DataSet) entry.getValue();

                    repeatList.remove(set);
                    uniqueDataSets.add(set);
                }
            }
        }
        
        return repeatList;
    }

	/**
	 * Returns true if any local send time equals the record's SENDDATE, adding each matching key
	 * once. For example, times {7: 1000, 9: 1000} and SENDDATE 1000 add keys 7 and 9.
	 */
	private boolean matchSendDate(Map sendTimes, DataSet smsRecord, List checkList) {
		String sendDate = DaoUtils.getEntityValue(smsRecord, "SENDDATE");
		boolean checkMatch = false;
		if (sendTimes.containsValue(sendDate)) {
			Iterator it = sendTimes.entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry entry = (Map.Entry) it.next();
				if (((String) entry.getValue()).equals(sendDate)) {
					checkMatch = true;
					if(!checkList.contains(entry.getKey())) {
					    checkList.add(entry.getKey());
					}
				}
			}
		}
		return checkMatch;
	}

	

}
