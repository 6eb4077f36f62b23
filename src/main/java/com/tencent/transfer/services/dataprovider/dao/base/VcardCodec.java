/*
 * Converts vCard bytes to a DataSet, which may throw IOException, and composes bytes back.
 */
package com.tencent.transfer.services.dataprovider.dao.base;

import com.tencent.transfer.services.dataprovider.dao.dataset.DataSet;

import java.io.IOException;

public abstract interface VcardCodec
{
  public abstract DataSet parseVcard(byte[] data)
    throws IOException;
  
  public abstract byte[] composeVcard(DataSet dataSet);
}
