/*
 * Serializable record that pairs a file's shown name with its file name; one TransferItem holds a
 * list of these.
 */
package com.tencent.transfer.ui.entity;

import java.io.Serializable;

/**
 * One file of a TransferItem: the name shown to the user and the file's path.
 */
public class FileEntry implements Serializable
{
    private static final long serialVersionUID = 1L;

    public String displayName;

    public String fileName;
}
