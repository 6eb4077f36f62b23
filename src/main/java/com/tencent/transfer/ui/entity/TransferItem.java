/*
 * Serializable record of one sendable item: a name, a size held in a long, and the FileEntry list
 * that makes it up.
 */
package com.tencent.transfer.ui.entity;

import java.io.Serializable;
import java.util.List;

/**
 * One item chosen for sending, kept in ShiftDataObject's transfer list: its name, its size and
 * the files it is made of.
 */
public class TransferItem implements Serializable
{
    private static final long serialVersionUID = 1L;

    public String name;

    public long size;

    public List<FileEntry> entries;
}
