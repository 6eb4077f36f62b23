/*
 * A serializable pair of a name string and a value string, both public.
 */
package com.tencent.transfer.ui.model;

import java.io.Serializable;

public class NameValuePair implements Serializable
{
    public String name;

    public String value;
}
