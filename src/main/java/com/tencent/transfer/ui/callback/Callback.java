/*
 * A marker interface with no methods; TransferConfigManager keeps a field of this type.
 */
package com.tencent.transfer.ui.callback;

public interface Callback
{
}
