/*
 * Describes one file in a transfer: its name, size, source and destination paths, owner, checksum,
 * status, description and its index within a total count. Values are written in three independent
 * groups by setLocation, setGroup and setInfo and read back through plain getters. String fields
 * start as empty strings and numbers at zero, so an untouched instance never returns null, though
 * the setters store any argument as given, null included.
 */
package com.tencent.transfer.services.transfer.config;

public class TransferItem {
	private String name = "";
	private String sourcePath = "";
	private String destPath = "";
	private long fileSize = 0;
	private String ownerId = "";
	private String ownerName = "";
    private String checksum = "";
	private short status = 0;
	/**
	 * index is the item's position among total items; the class never compares the two, so any
	 * pair is kept as given.
	 */
	private int index = 0;
	private int total = 0;
	private String description = "";

	public void setLocation(String sourcePath, String destPath, String ownerId, String ownerName) {
		this.sourcePath = sourcePath;
		this.destPath = destPath;
		this.ownerId = ownerId;
		this.ownerName = ownerName;
	}

    /**
     * Each setter overwrites only its own group of fields, so the three can be called in any
     * order.
     */
    public void setGroup(String checksum, short status, int total) {
        this.checksum = checksum;
        this.status = status;
        this.total = total;
    }

    public void setInfo(String name, long fileSize, int index, String description) {
        this.name = name;
        this.fileSize = fileSize;
        this.index = index;
        this.description = description;
    }

    /**
     * @return the name
     */
    public String getName() {
        return name;
    }

    /**
     * @return the sourcePath
     */
    public String getSourcePath() {
        return sourcePath;
    }

    /**
     * @return the destPath
     */
    public String getDestPath() {
        return destPath;
    }

    /**
     * @return the fileSize
     */
    public long getFileSize() {
        return fileSize;
    }

    /**
     * @return the ownerId
     */
    public String getOwnerId() {
        return ownerId;
    }

    /**
     * @return the ownerName
     */
    public String getOwnerName() {
        return ownerName;
    }

    /**
     * @return the checksum
     */
    public String getChecksum() {
        return checksum;
    }

    /**
     * @return the status
     */
    public short getStatus() {
        return status;
    }

    /**
     * @return the index
     */
    public int getIndex() {
        return index;
    }

    /**
     * @return the total
     */
    public int getTotal() {
        return total;
    }

    /**
     * @return the description
     */
    public String getDescription() {
        return description;
    }
}
