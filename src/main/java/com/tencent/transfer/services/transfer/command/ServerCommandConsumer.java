/*
 * Drives the server side of a transfer session by turning each Command into protocol work. The
 * constructor copies the fields of a TransferItem into a ProtocolSettings, builds a
 * TransferProtocolHandler over it and the queue of items to sync, and registers itself as that
 * engine's callback. Each handle call resets the shared callbackState, routes the command to the
 * inherited send or receive helpers with the engine and the NetServer sync state, and returns that
 * same callbackState object, so a caller must read it before the next handle call. finish releases
 * the engine and cancel stops it.
 */
package com.tencent.transfer.services.transfer.command;

import android.content.Context;

import com.tencent.transfer.services.protocolsrv.ProtocolSettings;
import com.tencent.transfer.services.transfer.config.TransferItem;
import com.tencent.transfer.services.transfer.session.NetServer;
import com.tencent.transfer.services.transfer.session.SubModelNet;
import com.tencent.transfer.services.transfer.session.TransferController;
import com.tencent.transfer.services.transfer.session.TransferProtocolHandler;
import com.tencent.wscl.util.Logger;

import java.util.Queue;

/**
 * 服务端配合协议流程.
 * 
 */
public class ServerCommandConsumer extends BaseCommandConsumer {
    /**
     * 协议引擎.
     */
    private TransferController engine = null;

    /**
     * 同步状态变量
     */
    private SubModelNet syncState = null;

    /**
     * 构造函数.
     * 
     * @param context
     *            上下文
     * @param item
     *            连接配置项
     * @param protocolNodeList
     *            准备要同步的条目
     */
    public ServerCommandConsumer(Context context, TransferItem item, Queue protocolNodeList) {
        Logger.info("ServerCommandConsumer", "new ProtocolSettingObj from server");

        this.context = context;
        // 从连接配置项中配置协议
        protocolHandler = new ProtocolSettings();
        // Each TransferItem field carries one protocol setting, matched field by field as written
        // below, so whatever builds the item must fill each field with the setting it is copied
        // into here.
        protocolHandler.setSessionId(item.getName());
        protocolHandler.setDeviceId(item.getSourcePath());
        protocolHandler.setToken(item.getDestPath());
        protocolHandler.setTimestamp(item.getFileSize());
        protocolHandler.setUserName(item.getOwnerId());
        protocolHandler.setServerHost(item.getOwnerName());
        protocolHandler.setServerName(item.getChecksum());
        protocolHandler.setFlags(item.getStatus());
        protocolHandler.setRetryCount(item.getIndex());
        protocolHandler.setTimeout(item.getTotal());

        // 协议引擎
        engine = new TransferProtocolHandler(context, protocolHandler, protocolNodeList);
        // The engine reports back through this consumer, so this wiring must be done before any
        // handle call.
        engine.setCallback(this);

        // 复位状态
        syncState = new NetServer();
    }

    @Override
    public CommandState handle(Command cmd) {
        // 初始化
        Logger.info("ServerCommandConsumer", "action() cmd = " + cmd);
        // callbackState is one object reused across calls; resetting clears the previous command's
        // result, so a command that matches no case returns the reset state.
        callbackState.reset();

        // Data commands skip the switch: those that CommandUtils.isDataOperateRet accepts are
        // sent, every other data command is received.
        if (cmd.getType() == CommandType.CMD_TYPE_DATA) {
            if (CommandUtils.isDataOperateRet(cmd)) {
                handleSendPack(cmd, engine, syncState, callbackState);
            } else {
                handleRecvPack(cmd, engine, syncState, callbackState);
            }
        } else {
            switch (cmd) {
            case CMD_COMMAND_CSSyncInit:
            case CMD_COMMAND_CSSyncEnd:
            case CMD_COMMAND_CSSyncCancel:
            case CMD_COMMAND_CSGetStuff:
            case CMD_COMMAND_CSStreamDataEnd:
            case CMD_COMMAND_SCSyncInit:
            case CMD_COMMAND_SCSyncEnd:
            case CMD_COMMAND_SCSyncCancel:
            case CMD_COMMAND_SCGetStuff:
            case CMD_COMMAND_SCStreamDataEnd:
            case CMD_COMMAND_CSRECONNECT:
                handleSendPack(cmd, engine, syncState, callbackState);
                break;
            case CMD_COMMAND_SCRECONNECT:
                handleSendPack(cmd, engine, syncState, callbackState);
                // Besides sending, the reconnect reply updates the reconnect count kept in
                // syncState.
                applyReconnectCount(syncState);
                break;

            case CMD_COMMAND_WAIT_CSSyncInit:
            case CMD_COMMAND_WAIT_CSSyncEnd:
            case CMD_COMMAND_WAIT_CSSyncCancel:
            case CMD_COMMAND_WAIT_CSGetStuff:
            case CMD_COMMAND_WAIT_CSStreamDataEnd:
            case CMD_COMMAND_WAIT_CSRECONNECT:
            case CMD_COMMAND_WAIT_SCSyncInit:
            case CMD_COMMAND_WAIT_SCSyncEnd:
            case CMD_COMMAND_WAIT_SCGetStuff:
            case CMD_COMMAND_WAIT_SCStreamDataEnd:
            case CMD_COMMAND_WAIT_SCSyncEnd_SENDED:
            case CMD_COMMAND_WAIT_SCRECONNECT:

                // A false return from the receive helper overrides whatever result it set with
                // RET_RECEIVE_ERROR_CMD.
                if (!handleRecvPack(cmd, engine, syncState, callbackState)) {
                    callbackState.result = ResultCode.RET_RECEIVE_ERROR_CMD;
                }
                break;

            case CMD_COMMAND_WAIT_SCSyncCancel:
                // Only the wait for a server cancel marks the engine connected before receiving.
                engine.setConnected(true);
                if (!handleRecvPack(cmd, engine, syncState, callbackState)) {
                    callbackState.result = ResultCode.RET_RECEIVE_ERROR_CMD;
                }
                break;
            default:
                break;
            }
        }

        Logger.info("ServerCommandConsumer", "ret = " + callbackState.result);
        return callbackState;
    }

    /**
     * Releases the protocol engine's data handler once the transfer has ended.
     */
    @Override
    public void finish() {
        engine.release();
    }

    /**
     * 同步短信时，异步更新联系人短信会话时间.
     */
    @Override
    protected void onSmsTransferred() {
        // Runs on its own thread so handle is not held up while the SMS thread times are updated.
        new Thread(new SmsThreadTimeUpdater(this)).start();
    }

    /**
     * 取消同步.
     */
    @Override
    public void cancel() {
        if (null != engine) {
            engine.stop();
        }
    }

}
