/*
 * Contract for objects that process commands and report the resulting state.
 */
package com.tencent.transfer.services.transfer.command;

import java.util.List;

public interface CommandHandler {
	CommandState handle(Command command);
	String getName();
	List getItems();
	void finish();
	void cancel();
}
