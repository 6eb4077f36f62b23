/*
 * RecordInfo plus display fields: label, summary, level, a Drawable thumbnail and source.
 */
package com.tencent.transfer.services.dataprovider.model;

import android.graphics.drawable.Drawable;

public class RecordDetail extends RecordInfo {

    public String label;

    public String summary;

    public int level;

    public Drawable thumbnail;

    public String source;

}
