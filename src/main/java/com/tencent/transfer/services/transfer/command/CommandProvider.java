/*
 * Supplies a current command and the state that accompanies it.
 */
package com.tencent.transfer.services.transfer.command;

public interface CommandProvider {
	Command getCommand();
	CommandState getContext();
}
