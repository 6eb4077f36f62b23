/*
 * Maps ActionResult constants, by ordinal, to case numbers 1 to 3 so a switch over an ActionResult
 * can index this table; an unset ordinal reads as 0.
 */
package com.tencent.transfer.services.dataprovider.dao.contact;

import com.tencent.transfer.services.dataprovider.dao.base.ActionResult;

class ActionSwitchMap {
    static final int[] $SwitchMap$com$tencent$transfer$services$dataprovider$dao$api$ActionResult = new int[ActionResult.copyValues().length];

    static {
        // Each entry has its own try so a constant missing at run time leaves its slot at 0
        // instead of failing class initialization.
        try {
            $SwitchMap$com$tencent$transfer$services$dataprovider$dao$api$ActionResult[ActionResult.ENTITY_NOT_FOUND.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$tencent$transfer$services$dataprovider$dao$api$ActionResult[ActionResult.ACTION_SUCCEED.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$tencent$transfer$services$dataprovider$dao$api$ActionResult[ActionResult.ACTION_FAILED.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
    }
}
