/*
 * Splits incoming call-log records by their STARTTIME field. The first call loads all stored times
 * from the call-log DAO into a set that the instance keeps. Records whose time is already present
 * go to the returned repeat list, and the rest are appended to addList. Each checked time is added
 * to the set, so when two records share a start time within one batch, only the first is added.
 */
package com.tencent.transfer.services.sync.repeat.calllog;

import com.tencent.transfer.services.dataprovider.dao.base.IDao;
import com.tencent.transfer.services.dataprovider.dao.callLog.SYSCallLogDao;
import com.tencent.transfer.services.dataprovider.dao.dataset.DataSet;
import com.tencent.transfer.services.dataprovider.dao.util.DaoUtils;
import com.tencent.transfer.services.sync.repeat.RepeatRemover;
import com.tencent.wscl.util.Logger;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class CallLogRepeatRemover implements RepeatRemover {
  /**
   * Null until the first valid call, then reused, so stored times are fetched only once per
   * instance.
   */
  private Set timeSet = null;

  @Override
  public List removeRepeat(IDao mDao, List sourceList, List addList) {
    // A null DAO or an empty source list returns null; addList must be non-null, since it is not
    // checked here.
    if (mDao != null && sourceList != null && sourceList.size() != 0) {
      if (this.timeSet == null) {
        this.timeSet = new HashSet();
        List<String> timeList = ((SYSCallLogDao)mDao).getAllTime();
        if (timeList != null && timeList.size() > 0) {
          String s;
          // The add runs in the loop update after each next, so every DAO entry is stored, null
          // ones included.
          for(Iterator iterator = timeList.iterator(); iterator.hasNext(); this.timeSet.add(s)) {
            s = (String)iterator.next();
          }
        }
      }

      List repeatList = new ArrayList();
      Iterator iterator;
      DataSet data;
      if (this.timeSet != null && this.timeSet.size() != 0) {
        for(iterator = sourceList.iterator(); iterator.hasNext(); ) {
          data = (DataSet)iterator.next();
          if (this.isDuplicate(this.timeSet, data)) {
            repeatList.add(data);
          } else {
            addList.add(data);
          }
        }

        Logger.info("CallLogRepeatHelp", "removeRepeat() repeatList size = " + repeatList.size() + " addList size = " + addList.size());
        return repeatList;
      } else {
        for(iterator = sourceList.iterator(); iterator.hasNext(); ) {
          data = (DataSet)iterator.next();
          if (this.isDuplicate(this.timeSet, data)) {
            repeatList.add(data);
          } else {
            addList.add(data);
          }
        }

        return repeatList;
      }
    } else {
      return null;
    }
  }

  private boolean isDuplicate(Set set, DataSet data) {
    // For example, with stored time t1, incoming records timed t1, t2, t2 go to repeat, addList
    // and repeat.
    return !set.add(DaoUtils.getFieldValue(data, "STARTTIME"));
  }
}
