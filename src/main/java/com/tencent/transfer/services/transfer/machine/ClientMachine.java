/*
 * Contract for a client transfer machine: it takes a command handler, hands out packets to send,
 * takes back each command's result state, exposes its queue, send count and current command, and
 * can be flagged as cancelled.
 */
package com.tencent.transfer.services.transfer.machine;

import com.tencent.transfer.services.transfer.command.Command;
import com.tencent.transfer.services.transfer.command.CommandHandler;
import com.tencent.transfer.services.transfer.command.CommandProvider;
import com.tencent.transfer.services.transfer.command.CommandState;

import java.util.Queue;

public interface ClientMachine {

	public void setRequest(CommandHandler handler);

	public CommandProvider getPacket();

	public boolean setResult(CommandState state);

	public int getSendCount();

	public Queue getQueue();

	public Command getCommand();

	void setCancelled(boolean cancelled);
}
