/*
 * Mutable holder for findMatch's outcome: a status (-1 none, -2 conflict, 0 mergeable), the
 * matched contact, and the creating merger.
 */
package com.tencent.transfer.services.contact.merge;

import com.tencent.transfer.services.dataprovider.dao.dataset.DataSet;

final class MatchResult{
    int matchStatus;
    DataSet matchedContact;
    final ContactMerger merger;

    MatchResult(ContactMerger contactmerger, int i, DataSet dataset)
    {
       merger = contactmerger;
        
        matchStatus = i;
        matchedContact = dataset;
    }
}
