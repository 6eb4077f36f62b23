package com.tencent.transfer.services.transfer.command;

public class StateFlags {
	public boolean enabled;
	public String label;
	public int position;
	public int length;
	final CommandState owner;
	
	/**
	 * The owner is fixed at construction. Label starts null, and position and length start at
	 * zero.
	 */
	public StateFlags(CommandState state) {
		owner = state;
		enabled = false;
	}
}
