/*
 * A record of three text parts plus an optional byte payload and a boolean flag. ContactDataSet
 * uses part 0 as a key, and the checksums read parts 1 and 2. Equality and hashing use parts 0 and
 * 2 only.
 */
package com.tencent.transfer.services.dataprovider.dao.dataset;

/**
 *  This class represents a DataRecord
 *
 */
public class DataRecord {
    
    /**
     * Always three builders, so any index outside 0..2 throws ArrayIndexOutOfBoundsException.
     */
    private StringBuilder[] parts;
    private byte[] data = null;
    private boolean flag = false;
    
    public DataRecord() {
        parts = new StringBuilder[3];
        parts[0] = new StringBuilder();
        parts[1] = new StringBuilder();
        parts[2] = new StringBuilder();
    }
    
    public boolean equals(Object obj)
    {
      if (this == obj)
      {
        return true;
      }
      if ((obj instanceof DataRecord))
      {
    	  DataRecord record = (DataRecord)obj;
        // Part 1, data and flag are ignored, so records that differ only there are equal. hashCode
        // stays consistent by summing the hashes of the same two strings.
        return (this.parts[0].toString().equals(record.parts[0].toString())) && (this.parts[2].toString().equals(record.parts[2].toString()));
      }
      return false;
    }
    
    public int hashCode()
    {
      return this.parts[0].toString().hashCode() + this.parts[2].toString().hashCode();
    }

    /**
     * Replaces the whole part; null leaves it unchanged. Unlike appendPart, it does not remove NUL
     * characters.
     */
    public void setPart(int index, String value) {
        if (value != null) {
            this.parts[index].replace(0, this.parts[index].length(), value);
        }
    }
    
    /**
     * Appends after removing NUL characters, so "a\0b" adds "ab"; null is ignored.
     */
    public void appendPart(int index, String value) {
        if (value != null) {
        	this.parts[index].append(stripNulls(value));
        }
    }
    
    /**
     * One shared scratch buffer, guarded by lock so that concurrent stripNulls calls cannot
     * interleave. toString copies the result before the lock is released.
     */
    private static final StringBuilder scratch = new StringBuilder();
    private static final Object lock = new Object();
    
    private static final String stripNulls(String str) {
        synchronized (lock) {
            int len = str.length();
            scratch.delete(0, scratch.length());
            for (int i = 0; i < len; i++) {
                char c = str.charAt(i);
                if (c == 0)
                    continue;
                
                scratch.append(c);
            }
            return scratch.toString();
        } 
    }
    
    public String getPart(int index) {
        return parts[index].toString();
    }
    
    public String toString() {
    	StringBuilder sb = new StringBuilder();
        // Format is part0;part1:part2 followed by a newline.
        sb.append(parts[0].toString()).append(';');
        sb.append(parts[1].toString()).append(':');
        sb.append(parts[2].toString()).append('\n');
        return sb.toString();
    }
    
    public boolean isSameName(DataRecord other) {
        // Compares part 2 after trimming whitespace; a null argument throws NullPointerException.
        return (this.getPart(2).trim().equals(other.getPart(2).trim()));
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public boolean isFlag() {
        return flag;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }
}
