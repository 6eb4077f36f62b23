package com.tencent.transfer.services.transfer.command;

public class StateFlags {
	public boolean hasProgress;
	public String path;
	public int currentIndex;
	public int total;
	final CommandState owner;
	
	/**
	 * The owner is fixed at construction. Path starts null, and currentIndex and total start at
	 * zero.
	 */
	public StateFlags(CommandState state) {
		owner = state;
		hasProgress = false;
	}
}
