/*
 * Splits incoming bookmark records by their URL field. The first call loads every stored URL from
 * the bookmark DAO into a set that the instance keeps. Each record whose URL is already in that
 * set goes to the returned repeat list, and the rest are appended to the caller's addList. New
 * URLs are added to the set as they are checked, so a URL repeated within one batch, or in a later
 * call on the same instance, also counts as a duplicate.
 */
package com.tencent.transfer.services.sync.repeat.bookmark;

import com.tencent.transfer.services.dataprovider.dao.base.IDao;
import com.tencent.transfer.services.dataprovider.dao.bookmark.SYSBookmarkDao;
import com.tencent.transfer.services.dataprovider.dao.dataset.DataSet;
import com.tencent.transfer.services.dataprovider.dao.util.DaoUtils;
import com.tencent.transfer.services.sync.repeat.RepeatRemover;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class BookmarkRepeatRemover implements RepeatRemover {
  /**
   * Null until the first non-empty call, then kept for the life of the instance, so stored URLs
   * are fetched only once.
   */
  private Set urlSet = null;

  @Override
  public List removeRepeat(IDao mDao, List sourceList, List addList) {
    if (sourceList != null && sourceList.size() != 0) {
      if (this.urlSet == null) {
        this.urlSet = new HashSet();
        List<String> urlList = ((SYSBookmarkDao)mDao).getAllUrl();
        if (urlList != null && urlList.size() > 0) {
          Iterator iterator = urlList.iterator();

          while (iterator.hasNext()) {
            String url = (String)iterator.next();
            // Null URLs from the DAO are skipped.
            if (url != null) {
              this.urlSet.add(url);
            }
          }
        }
      }

      List repeatList = new ArrayList();
      // Both branches run the same split; this check only chooses which loop runs.
      if (this.urlSet != null && this.urlSet.size() != 0) {
        Iterator iterator = sourceList.iterator();

        while (iterator.hasNext()) {
          DataSet data = (DataSet)iterator.next();
          if (this.isDuplicate(this.urlSet, data)) {
            repeatList.add(data);
          } else {
            addList.add(data);
          }
        }

        return repeatList;
      } else {
        Iterator iterator = sourceList.iterator();

        while (iterator.hasNext()) {
          DataSet data = (DataSet)iterator.next();
          if (this.isDuplicate(this.urlSet, data)) {
            repeatList.add(data);
          } else {
            addList.add(data);
          }
        }

        return repeatList;
      }
    } else {
      // Returns null, not an empty list, when sourceList is null or empty, and addList is left
      // untouched.
      return null;
    }
  }

  private boolean isDuplicate(Set set, DataSet data) {
    // Set.add returns false when the value is already present; for example, URLs a, b, a against
    // an empty set give addList, addList, repeat.
    return !set.add(DaoUtils.getFieldValue(data, "URL"));
  }
}
