/*
 * Links a data-count listener to its DataCountLogic; it declares no methods, only this owner
 * reference.
 */
package com.tencent.transfer.ui.bussiness;

import com.tencent.transfer.apps.datacount.DataNumListener;

class DataCountListener implements DataNumListener
{
    final DataCountLogic owner;

    DataCountListener(DataCountLogic logic)
    {
        this.owner = logic;
    }
}
