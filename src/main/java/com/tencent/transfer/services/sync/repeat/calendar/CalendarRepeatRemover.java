/*
 * Splits incoming calendar records by the key-field value that the calendar DAO computes with
 * caculateKeyFieldsMd5. The first call loads the stored values from getKeyFieldsMd5 into a set
 * that the instance keeps. Each non-null record whose value is already present goes to the
 * returned repeat list, and the rest are appended to addList. Values of new records join the set
 * as they are checked, so matching records within one batch count as duplicates after the first.
 */
package com.tencent.transfer.services.sync.repeat.calendar;

import com.tencent.transfer.services.dataprovider.dao.base.IDao;
import com.tencent.transfer.services.dataprovider.dao.calendar.SYSCalendarNewDao;
import com.tencent.transfer.services.dataprovider.dao.dataset.DataSet;
import com.tencent.transfer.services.sync.repeat.RepeatRemover;
import com.tencent.wscl.util.Logger;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class CalendarRepeatRemover implements RepeatRemover {
  private Set keyFieldsSet = null;

  @Override
  public List removeRepeat(IDao mDao, List sourceList, List addList) {
    // Any null argument, or an empty source list, returns null with addList untouched; this
    // remover also requires addList to be non-null.
    if (null != mDao && null != sourceList && sourceList.size() > 0 && null != addList) {
      SYSCalendarNewDao mCalendarNewDao = (SYSCalendarNewDao)mDao;
      if (this.keyFieldsSet == null) {
        this.keyFieldsSet = new HashSet();
        // Loaded once per instance; a null or empty result leaves the set empty, so records are
        // then compared only with each other.
        List<String> chkKeyFieldsMd5List = mCalendarNewDao.getKeyFieldsMd5();
        if (chkKeyFieldsMd5List != null && chkKeyFieldsMd5List.size() > 0) {
          Logger.verbose("CalendarRepeatHelp", "removeRepeat keyFieldsMd5List size:" + chkKeyFieldsMd5List.size());
          Iterator iterator = chkKeyFieldsMd5List.iterator();

          while (iterator.hasNext()) {
            String name = (String)iterator.next();
            this.keyFieldsSet.add(name);
          }
        }
      }

      // The set is never null past this point, because it was created above if it was missing.
      Logger.verbose("CalendarRepeatHelp", "removeRepeat mCalendarKeyfieldsMd5Set size:" + this.keyFieldsSet.size());
      Logger.verbose("CalendarRepeatHelp", "sourceList.size=" + sourceList.size());
      Logger.info("CalendarRepeatHelp", "addList.size()=" + addList.size());
      List repeatList = new ArrayList();
      if (this.keyFieldsSet != null && this.keyFieldsSet.size() != 0) {
        Iterator iterator = sourceList.iterator();

        while (iterator.hasNext()) {
          DataSet mDataSet = (DataSet)iterator.next();
          // Null records go into neither list.
          if (null != mDataSet) {
            if (this.isDuplicate(this.keyFieldsSet, mDataSet, mCalendarNewDao)) {
              repeatList.add(mDataSet);
            } else {
              addList.add(mDataSet);
            }
          }
        }

        Logger.info("CalendarRepeatHelp", "removeRepeat() repeatList size = " + repeatList.size() + " addList size = " + addList.size());
        return repeatList;
      } else {
        // Reached only when nothing was stored and no earlier call added values, so duplicates can
        // come only from earlier records in this batch.
        Iterator iterator = sourceList.iterator();

        while (iterator.hasNext()) {
          DataSet mDataSet = (DataSet)iterator.next();
          if (this.isDuplicate(this.keyFieldsSet, mDataSet, mCalendarNewDao)) {
            repeatList.add(mDataSet);
          } else {
            addList.add(mDataSet);
          }
        }

        return repeatList;
      }
    } else {
      return null;
    }
  }

  private boolean isDuplicate(Set set, DataSet data, SYSCalendarNewDao mCalendarNewDao) {
    // Whatever the result, the value is in the set afterwards, so later calls treat this record as
    // already present.
    boolean isEqual = !set.add(mCalendarNewDao.caculateKeyFieldsMd5(data));
    Logger.verbose("CalendarRepeatHelp", "removeRepeat isEqual:" + isEqual);
    return isEqual;
  }
}
