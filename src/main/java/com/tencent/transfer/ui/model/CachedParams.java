/*
 * A serializable record holding a key, a raw list of values and an expiry time.
 */
package com.tencent.transfer.ui.model;

import java.io.Serializable;
import java.util.List;

public class CachedParams implements Serializable
{
    public String key;

    public List values;

    public long expireTime;
}
