/*
 * Keeps an ordered list of records with a cursor, so a caller can rewind, read the current record,
 * advance, and test for the end. The valid flag becomes true once any record is actually added.
 * Subclasses supply the data type and the checksum. A typical pass is rewind, then getCurrent and
 * next repeated until isAtEnd returns true.
 */
package com.tencent.transfer.services.dataprovider.dao.dataset;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractDataSet implements DataSet {

    protected String title;
    protected ArrayList items;
    protected List groups;
    /**
     * Index into items, starting at 0; rewind resets it only when the list is non-empty.
     */
    protected Integer position = 0;
    /**
     * False until addItem or addItems actually adds something; nothing here resets it.
     */
    protected boolean valid;
    
    public AbstractDataSet() {
        items = new ArrayList();
        title = "";
    }
    
    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public void setTitle(String title) {
    	this.title = title;
    }
    
    @Override
    public DataRecord getCurrent() {
        if (isEmpty()) {
            return null;
        } else {
            return (DataRecord) items.get(position.intValue());
        }
    }
    
    public int getSize() {
        return items.size();
    }
    
    @Override
    public boolean next() {
        position++;
        return true;
    }
    
    @Override
    public boolean rewind() {
        if (items.size() > 0) {
            position = 0;
            return true;
        }
        return false;
    }
    
    @Override
    public void addItem(DataRecord item) {
    	if (item != null) {
    		items.add(item);
    		valid = true;
    	}
    }
    
    public void addItems(ArrayList itemlists) {
    	if (itemlists != null) {
    		// Valid is set only when addAll reports a change, so an empty list leaves it
    		// unchanged.
    		if (items.addAll(itemlists)) {
    			valid = true;
    		}
    	}
    }
    
    public boolean isEmpty() {
        return (items.size() > 0) ? false : true;
    }
    
    @Override
    public boolean isAtEnd() {
        return position >= items.size();
    }

    @Override
    public boolean isValid() {
        return valid;
    }

	@Override
	public List getGroups() {
		return groups;
	}
	
	public void setGroups(List groups) {
		this.groups = groups;
	}

}
