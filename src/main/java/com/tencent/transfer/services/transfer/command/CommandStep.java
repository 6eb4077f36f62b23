package com.tencent.transfer.services.transfer.command;

/**
 * 单条命令.
 * 
 */
public class CommandStep implements CommandProvider {
    /**
     * 命令处理器.
     */
    private CommandHandler task = null;
    /**
     * 命令码.
     */
    private Command cmd = Command.CMD_PROCEDURE_START;

    /**
     * 构造函数.
     * 
     * @param task
     *            命令处理器
     * @param cmd
     *            命令码
     */
    public CommandStep(CommandHandler task, Command cmd) {
        this.task = task;
        this.cmd = cmd;
    }

    /**
     * 设置命令.
     * 
     * @param cmd
     *            命令码
     */
    public void setCommand(Command cmd) {
        // Lets one step be reused; the next getContext runs the new command.
        this.cmd = cmd;
    }

    /**
     * 获取命令消费时的返回状态.
     * 
     * @return 命令消费时的返回状态
     */
    @Override
    public CommandState getContext() {
        // Not cached: every call hands the command to the handler again, so calling twice
        // processes it twice.
        return task.handle(cmd);
    }

    /**
     * 获取命令码.
     * 
     * @return 命令码
     */
    @Override
    public Command getCommand() {
        return cmd;
    }
}
