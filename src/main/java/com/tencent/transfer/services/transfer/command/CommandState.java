/*
 * Mutable, field-based record of one command's result and progress.
 */
package com.tencent.transfer.services.transfer.command;

public class CommandState {
	public ResultCode result;
	public int sequence;
	public int count;
	public int version;
	public StateFlags detail;
	Command transition;
	public Command command;
	
	/**
	 * Swaps in fresh StateFlags owned by this object; sequence, version and command keep their
	 * values.
	 */
	public void reset() {
		transition = Command.CMD_TRANSITION_NONE;
		result = ResultCode.RET_SUCCESS;
		count = 0;
		detail = new StateFlags(this);
		detail.hasProgress = false;
		detail.currentIndex = 0;
		detail.total = 0;
	}
}
