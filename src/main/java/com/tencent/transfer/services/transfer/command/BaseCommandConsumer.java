/*
 * Drives one side of a command exchange over a network link. handleSendPack builds a packet for a
 * command through TransferController and hands it to SubModelNet. handleRecvPack and handleGetRecv
 * take received packets, unpack them into TransferTask objects and dispatch them. Outcomes are
 * written into a CommandState (result, sequence, version, command), while the boolean returned
 * says whether the received command satisfied the awaited one. Null, error and net-close packets
 * go through reconnect handling driven by the link's ready, busy and unconfirmed-count state. As a
 * DataCallback it records progress and appends one TransferItem per finished data type.
 */
package com.tencent.transfer.services.transfer.command;

import android.content.Context;

import com.tencent.transfer.services.dataprovider.access.SyncProgress;
import com.tencent.transfer.services.protocolsrv.ProtocolSettings;
import com.tencent.transfer.services.transfer.DataType;
import com.tencent.transfer.services.transfer.EngineResult;
import com.tencent.transfer.services.transfer.TransferItem;
import com.tencent.transfer.services.transfer.session.DataCallback;
import com.tencent.transfer.services.transfer.session.Packet;
import com.tencent.transfer.services.transfer.session.ResultStatus;
import com.tencent.transfer.services.transfer.session.SubModelNet;
import com.tencent.transfer.services.transfer.session.TransferController;
import com.tencent.transfer.services.transfer.session.TransferPacket;
import com.tencent.transfer.services.transfer.session.TransferState;
import com.tencent.transfer.services.transfer.session.TransferTask;
import com.tencent.wscl.util.EncryptedLogWriter;
import com.tencent.wscl.util.Logger;
import com.tencent.wscl.util.SdCardUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

public abstract class BaseCommandConsumer
    implements CommandHandler, DataCallback
{
  /**
   * When non-null, receives the filtered sync type each time a CSSyncInit is dispatched.
   */
  ProtocolSettings protocolHandler;
  protected Context context = null;
  /**
   * Written only by the DataCallback methods; the handle methods write to their own CommandState
   * parameter, which shadows this field.
   */
  CommandState callbackState = new CommandState();
  /**
   * Gets one TransferItem per onDataDone call with non-null progress; getItems hands out this same
   * list.
   */
  private final List operateDetails = new ArrayList();
  /**
   * Taken from the label of a received packet on the null, data-error and net-close paths.
   */
  private String deviceName;
  /**
   * Together with lastCommandTime, the last dispatched command and its time in milliseconds, used
   * to drop repeats within one second.
   */
  private Command lastCommand;
  private long lastCommandTime;
  /**
   * One more than the value carried by the last reconnect command; handed to reSendPack by
   * applyReconnectCount and 0 before any reconnect arrives.
   */
  private int reconnectCount = 0;
  
  /**
   * Called from handleSmsResult after an SMS transfer succeeds with at least one added item.
   */
  protected abstract void onSmsTransferred();
  
  /**
   * Reports only through callbackState.result: a null packet or STATUS_DATA_ERROR gives
   * RET_DATA_ERROR, STATUS_ERROR gives RET_FAILED without sending, and otherwise the send outcome
   * decides between RET_CLENT_DATAEND, RET_SUCCESS and RET_NET_ERROR.
   */
  void handleSendPack(Command cmd, TransferController transferContro, SubModelNet subModelNet, CommandState callbackState) {
    Logger.info("BaseCommandConsumer", "handleSendPack() execute cmd = " + cmd);
    EncryptedLogWriter.log("BaseCommandConsumer","handleSendPack() execute cmd = " + cmd);
    Packet packet;
    // The null test must come first; the short-circuit keeps getStatus from being called on a null
    // packet.
    if (null == (packet = transferContro.createAccess(cmd)) || packet.getStatus() == ResultStatus.STATUS_DATA_ERROR)
    {
      Logger.info("BaseCommandConsumer", "handleSendPack() STATUS_DATA_ERROR");
      EncryptedLogWriter.log("BaseCommandConsumer", "handleSendPack() STATUS_DATA_ERROR");
      callbackState.result = ResultCode.RET_DATA_ERROR;
      return;
    }
    
    else if (packet.getStatus() == ResultStatus.STATUS_ERROR)
    {
      Logger.info("BaseCommandConsumer", "handleSendPack() STATUS_ERROR"); 
      EncryptedLogWriter.log("BaseCommandConsumer", "handleSendPack() STATUS_ERROR");
      callbackState.result = ResultCode.RET_FAILED;
    }
    else
    {
      // The packet's finished flag becomes the ready flag and its cancelled flag becomes the acked
      // flag.
      TransferPacket transPack = new TransferPacket(packet.getCode(), packet.getData());
      transPack.setReady(packet.isFinished());
      transPack.setAcked(packet.isCancelled());
      
      if ((cmd == Command.CMD_COMMAND_SCSyncEnd) || (cmd == Command.CMD_COMMAND_SCSyncCancel)) {
          subModelNet.setConnected(true);
      }
      //交由底层发送
      boolean sendResult = subModelNet.sendPack(transPack);
      if (sendResult) {
        Logger.info("BaseCommandConsumer", "handleSendPack() send succ");
        // A STATUS_DATA_END packet that was sent reports RET_CLENT_DATAEND so the caller knows the
        // local data is exhausted.
        if (packet.getStatus() == ResultStatus.STATUS_DATA_END) {
          callbackState.result = ResultCode.RET_CLENT_DATAEND;
        }
        else {
          callbackState.result = ResultCode.RET_SUCCESS;
        }
      } else {
        Logger.info("BaseCommandConsumer", "handleSendPack() send fail");
        callbackState.result = ResultCode.RET_NET_ERROR;
      }
    }
  }

  /**
   * Non-blocking counterpart of handleRecvPack with no awaited command. An empty queue leaves
   * callbackState untouched, and other packets are handled with a null command, which
   * isCommandMatch treats as matching anything.
   */
  void handleGetRecv(TransferController transferContro, 
		  			  SubModelNet subModelNet, 
		  			  CommandState callbackState)
  {
    Logger.info("BaseCommandConsumer", "handleGetRecv() pollRecvPack");
    TransferPacket transPack = subModelNet.pollRecvPack();
    if (null == transPack) {
      return;
    }
    if (transPack.getState() == TransferState.EStateDataSended) {
      // Send acknowledgements are skipped by polling again, one stack frame per consecutive
      // acknowledgement.
      handleGetRecv(transferContro, subModelNet, callbackState);
    } else if (transPack.getState() == TransferState.EStateNetClose) {
      handleReceivePackageStateNetClose(transPack, null, transferContro, subModelNet, callbackState);
    } else {
      handleExeResult(null, transPack, transferContro, subModelNet, callbackState);
    }
  }
  
  /**
   * Blocks for the next packet. Null or data-error packets go to reconnect handling, net close to
   * its own handler, and anything else is unpacked and dispatched. The return value comes from
   * those handlers.
   */
  boolean handleRecvPack(Command cmd, 
		  			      TransferController transferContro, 
		  			      SubModelNet subModelNet, 
		  			      CommandState callbackState) {
    Logger.info("BaseCommandConsumer", "handleRecvPack() execute cmd = " + cmd);
    EncryptedLogWriter.log("BaseCommandConsumer", "handleRecvPack() execute cmd = " + cmd);
    TransferPacket transPack = subModelNet.blockingPollRecvPack();
    if ((null == transPack) || (transPack.getState() == TransferState.EStateDataErr)) {
      return handleReceivePackageNullOrDataError(transPack, cmd, transferContro, subModelNet, callbackState);
    }
    if (transPack.getState() == TransferState.EStateNetClose) {
      return handleReceivePackageStateNetClose(transPack, cmd, transferContro, subModelNet, callbackState);
    }
    // 发送成功
    if (transPack.getState() == TransferState.EStateDataSended) {
      // For these two waits, the acknowledgement of our own send is the awaited event. The link is
      // marked unconnected and true is returned with callbackState.result left as it was. This
      // pairs with setConnected(true) before sending SyncEnd or Cancel in handleSendPack.
      if ((cmd == Command.CMD_COMMAND_WAIT_SCSyncEnd_SENDED) || (cmd == Command.CMD_COMMAND_WAIT_SCCancel_SENDED)) {
    	  subModelNet.setConnected(false);
    	  return true;
      }
      // The acknowledgement of any other send is not what is awaited, so the method waits again
      // recursively.
      return handleRecvPack(cmd, transferContro, subModelNet, callbackState);
    }
    return handleExeResult(cmd, transPack, transferContro, subModelNet, callbackState);
  }

  /**
   * A ready link means the failure is a plain network error. Otherwise the unconfirmed count
   * decides: zero gives RET_RECONNECT, a busy link tries to read the peer's reconnect reply, and
   * anything else gives RET_SOCKET_UNREACHABLE. Returns true unless the reply path returns false.
   */
  private boolean handleReceivePackageNullOrDataError(TransferPacket transPack, Command cmd, TransferController transferContro, SubModelNet subModelNet, CommandState callbackState) { Logger.info("BaseCommandConsumer", "handleReceivePackageNullOrDataError() receive " + (null == transPack ? "pack == null" : "StateDataErr"));
    EncryptedLogWriter.log("BaseCommandConsumer", "handleReceivePackageNullOrDataError() receive " + (null == transPack ? "pack == null" : "StateDataErr"));
    
    if (subModelNet.isReady()) {
      callbackState.result = ResultCode.RET_NET_ERROR;
    } else {
      Logger.info("BaseCommandConsumer", "testIsConnecting false");
      EncryptedLogWriter.log("BaseCommandConsumer", "testIsConnecting false");
      if (subModelNet.getUnconfirmedCount() == 0) {
        Logger.info("BaseCommandConsumer", "reconnect succ");
        EncryptedLogWriter.log("BaseCommandConsumer", "reconnect succ");
        callbackState.result = ResultCode.RET_RECONNECT;
      } else if (subModelNet.isBusy()) {
        return handleWaitReconnectRecvPackage(cmd, transferContro, subModelNet, callbackState);
      } else {
        Logger.info("BaseCommandConsumer", "reconnect fail");
        EncryptedLogWriter.log("BaseCommandConsumer", "reconnect fail");
        callbackState.result = ResultCode.RET_SOCKET_UNREACHABLE;
      }
    }
    // transPack is null when the blocking poll returned nothing, so the device name is only
    // updated for a data-error packet.
    if (transPack != null) {
      setDeviceName(transPack.getLabel());
    }
    return true;
  }

  /**
   * Same reconnect decision as the data-error path, but without the isReady test and with
   * RET_SOCKET_CLOSE as the failure code.
   */
  private boolean handleReceivePackageStateNetClose(TransferPacket transPack, Command cmd, TransferController transferContro, SubModelNet subModelNet, CommandState callbackState) { Logger.info("BaseCommandConsumer", "handleReceivePackageStateNetClose() receive pack EStateNetClose");
    EncryptedLogWriter.log("BaseCommandConsumer", "handleReceivePackageStateNetClose() receive pack EStateNetClose");
    // While waiting for SCSyncCancel, a closed link ends the wait, so reconnect logic is skipped
    // and the device name is not updated.
    if (cmd == Command.CMD_COMMAND_WAIT_SCSyncCancel) {
      callbackState.result = ResultCode.RET_WAIT_SCCANCEL_NET_CLOSE;
      return true;
    }
    	if (subModelNet.getUnconfirmedCount() == 0) {
    		//重连成功
    		Logger.info("BaseCommandConsumer", "reconnect succ");
    		EncryptedLogWriter.log("BaseCommandConsumer", "reconnect succ");
    		callbackState.result = ResultCode.RET_RECONNECT;
    	} else if (subModelNet.isBusy()) {
    		return handleWaitReconnectRecvPackage(cmd, transferContro, subModelNet, callbackState);
    	} else {
    		//重连失败
    		Logger.info("BaseCommandConsumer", "reconnect fail");
    		EncryptedLogWriter.log("BaseCommandConsumer", "reconnect fail");
    		callbackState.result = ResultCode.RET_SOCKET_CLOSE;
    	}
    // transPack is non-null here because handleRecvPack routes null packets elsewhere.
    setDeviceName(transPack.getLabel());
    return true;
  }

  /**
   * Takes one packet from the queue without waiting. Empty, error or close packets and unmatched
   * commands give RET_SEND_RECONNECT with true. An unpack failure also sets RET_SEND_RECONNECT,
   * overwriting any RET_UNPACK_ERROR, but returns false.
   */
  private boolean handleWaitReconnectRecvPackage(Command cmd, TransferController transferContro, SubModelNet subModelNet, CommandState callbackState) { Logger.info("BaseCommandConsumer", "handleWaitReconnectRecvPackage() begin");
    Logger.info("BaseCommandConsumer", "handleWaitReconnectRecvPackage() begin");
    // This poll does not block, unlike the one in handleRecvPack. An empty queue counts as a
    // failed reconnect wait.
    TransferPacket transPack = subModelNet.pollRecvPack();
    if ((null == transPack) || (transPack.getState() == TransferState.EStateDataErr) || (transPack.getState() == TransferState.EStateNetClose))
    {
      Logger.info("BaseCommandConsumer", "handleWaitReconnectRecvPackage pack null or error");
      EncryptedLogWriter.log("BaseCommandConsumer", "handleWaitReconnectRecvPackage pack or error");
      callbackState.result = ResultCode.RET_SEND_RECONNECT;
      return true;
    }
    
    //将服务器端发来的数据解析成命令
    TransferTask procmd = unpackReceivePack(cmd, transPack, transferContro, callbackState);
    if (procmd == null) {
      Logger.info("BaseCommandConsumer", "handleWaitReconnectRecvPackage writeBackPackage() procmd null");
      EncryptedLogWriter.log("BaseCommandConsumer", "handleWaitReconnectRecvPackage writeBackPackage() procmd null");
      callbackState.result = ResultCode.RET_SEND_RECONNECT;
      return false;
    }
    // CSRECONNECT and CSSyncInit are dispatched whatever command was awaited. Dispatch then
    // returns true for CSRECONNECT, and for CSSyncInit only if it matches cmd.
    if ((procmd.getCmd() == Command.CMD_COMMAND_CSRECONNECT) || (procmd.getCmd() == 
    		Command.CMD_COMMAND_CSSyncInit)) {
    	
      Logger.info("BaseCommandConsumer", "handleWaitReconnectRecvPackage receive cmd = " + procmd.getCmd());
      EncryptedLogWriter.log("BaseCommandConsumer", "handleWaitReconnectRecvPackage receive cmd = " + procmd.getCmd());
      return dispatchReceivedPack(cmd, subModelNet, callbackState, procmd);
    }
    
    if (isCommandMatch(cmd, procmd.getCmd())){
      Logger.info("BaseCommandConsumer", "handleWaitReconnectRecvPackage procmd match cmd = " + procmd.getCmd());
      EncryptedLogWriter.log("BaseCommandConsumer", "handleWaitReconnectRecvPackage procmd match cmd = " + procmd.getCmd());
      return dispatchReceivedPack(cmd, subModelNet, callbackState, procmd);
    }
    
        // A command that is neither a reconnect, a sync init nor the awaited one is dropped
        // without being applied.
        Logger.info("BaseCommandConsumer", "handleWaitReconnectRecvPackage procmd no match");
        EncryptedLogWriter.log("BaseCommandConsumer", "handleWaitReconnectRecvPackage procmd no match");
        callbackState.result = ResultCode.RET_SEND_RECONNECT;
    
    
    return true; }
  
  /**
   * Unpacks and dispatches one packet, returning false when unpacking fails or the packet is a
   * repeat.
   */
  private boolean handleExeResult(Command cmd, TransferPacket transPack, TransferController transferContro, SubModelNet subModelNet, CommandState callbackState) { TransferTask procmd = unpackReceivePack(cmd, transPack, transferContro, callbackState);
    if (procmd == null) {
      return false;
    }
    // 1秒内重复收到的相同命令不处理
    if (this.lastCommand != null) {
      // Only CSRECONNECT, CSSyncInit and CSGetStuff are checked for repeats. For example, a
      // CSGetStuff dispatched at t=5000 ms makes another at 5600 ms a repeat (600 < 1000) but one
      // at 6100 ms is dispatched. A dropped repeat does not update lastCommandTime, so the window
      // counts from the last dispatch.
      if (((this.lastCommand == Command.CMD_COMMAND_CSRECONNECT) && (procmd.getCmd() == Command.CMD_COMMAND_CSRECONNECT)) || ((this.lastCommand == Command.CMD_COMMAND_CSSyncInit) && (procmd.getCmd() == Command.CMD_COMMAND_CSSyncInit)) || ((this.lastCommand == Command.CMD_COMMAND_CSGetStuff) && (procmd.getCmd() == Command.CMD_COMMAND_CSGetStuff)))
      {
        if (System.currentTimeMillis() - this.lastCommandTime < 1000L) {
          Logger.info("BaseCommandConsumer", "handleExeResult() repeat cmd return false receive = " + procmd.getCmd());
          EncryptedLogWriter.log("BaseCommandConsumer", "handleExeResult() repeat cmd return false receive = " + procmd.getCmd());
          return false;
        }
      }
    }
    return dispatchReceivedPack(cmd, subModelNet, callbackState, procmd);
  }

  /**
   * STATUS_ERROR from createSender sets RET_UNPACK_ERROR. STATUS_ERROR_CMD returns null without
   * touching the result.
   */
  private TransferTask unpackReceivePack(Command commandcode, TransferPacket transPack, TransferController transferContro, CommandState callbackState) { Packet packet = new Packet(transPack.getType(), transPack.getData());
    TransferTask procmd = transferContro.createSender(commandcode, packet);
    if (procmd.getHandler() == ResultStatus.STATUS_ERROR) {
      Logger.info("BaseCommandConsumer", "handReceivePackage() unpack error !");
      EncryptedLogWriter.log("BaseCommandConsumer", "handReceivePackage() unpack error !");
      callbackState.result = ResultCode.RET_UNPACK_ERROR;
      return null;
    }
    if (procmd.getHandler() == ResultStatus.STATUS_ERROR_CMD) {
      Logger.info("BaseCommandConsumer", "handReceivePackage() STATUS_ERROR_CMD !");
      EncryptedLogWriter.log("BaseCommandConsumer", "handReceivePackage() STATUS_ERROR_CMD !");
      return null;
    }
    return procmd;
  }

  /**
   * The return value is whether the received command satisfies the awaited one, forced true for
   * CSSyncCancel and CSRECONNECT. After the switch, version and command are set for every command,
   * including those without a case, which leave result unchanged.
   */
  private boolean dispatchReceivedPack(Command cmd, SubModelNet subModelNet, CommandState callbackState, TransferTask procmd) { Logger.info("BaseCommandConsumer", "handReceivePackage() receive cmd = " + procmd.getCmd());
    EncryptedLogWriter.log("BaseCommandConsumer", "handReceivePackage() receive cmd = " + procmd.getCmd());
    // These fields feed the repeat check in handleExeResult. They are also set on the
    // reconnect-wait path, which itself never checks for repeats.
    this.lastCommand = procmd.getCmd();
    this.lastCommandTime = System.currentTimeMillis();
    
    boolean result = isCommandMatch(cmd, procmd.getCmd());
    switch (procmd.getCmd()) {
    case CMD_COMMAND_CSSyncInit:
      // A CSSyncInit carries its sync type in getRetries. The type is filtered by what this device
      // can accept before being stored and passed to protocolHandler.
      int syncType = procmd.getRetries();
      int convertType = convertSyncType(syncType);
      Logger.info("BaseCommandConsumer", "CMD_COMMAND_CSSyncInit  original synctype = " + syncType + "real synctype = " + convertType);
      EncryptedLogWriter.log("BaseCommandConsumer", "CMD_COMMAND_CSSyncInit  original synctype = " + syncType + "real synctype = " + convertType);
      callbackState.sequence = convertType;
      if (this.protocolHandler != null) {
    	  this.protocolHandler.setSyncType(convertType);
      }
      // RET_RECEIVE_SYNCINIT is set only while a data command is awaited; otherwise result keeps
      // its previous value.
      if (cmd != null && cmd.getType() == CommandType.CMD_TYPE_DATA) {
        callbackState.result = ResultCode.RET_RECEIVE_SYNCINIT;
      }
      break;
    case CMD_COMMAND_CSStreamDataEnd:
      callbackState.result = ResultCode.RET_RECEIVE_DATAEND;
      break;
    case CMD_COMMAND_SCSyncInit:
      // Unlike CSSyncInit, the SCSyncInit type is stored unfiltered and result is left unchanged.
      callbackState.sequence = procmd.getRetries();
      Logger.info("BaseCommandConsumer", "CMD_COMMAND_SCSyncInit  synctype = " + callbackState.sequence);
      EncryptedLogWriter.log("BaseCommandConsumer", "CMD_COMMAND_SCSyncInit  synctype = " + callbackState.sequence);
      break;
    case CMD_COMMAND_CSSyncEnd:
      callbackState.result = ResultCode.RET_RECEIVE_SYNCEND;
      break;
    case CMD_COMMAND_CSSyncCancel:
      result = true;
      callbackState.result = ResultCode.RET_RECEIVE_CANCEL;
      break;
    case CMD_COMMAND_CSGetStuff:
      callbackState.result = ResultCode.RET_RECEIVE_GETSTUFF;
      break;
    case CMD_COMMAND_SCGetStuff:
      if (procmd.getProgress() != null) {
        // The pack count from the progress is passed to packageRecvAck; without progress no count
        // is acknowledged.
        setPackCount(subModelNet, procmd.getProgress().getPackCount());
      }
      callbackState.result = ResultCode.RET_RECEIVE_SCGETSTUFF;
      break;
    case CMD_COMMAND_CSRECONNECT:
      result = true;
      callbackState.result = ResultCode.RET_RECEIVE_RECONNECT;
      // The stored count is the peer's value plus one, so 4 becomes 5. CSRECONNECT only stores it,
      // while SCRECONNECT also hands it to reSendPack at once.
      setReconnectCount(procmd.getProgress().cloneValues() + 1);
      break;
    case CMD_COMMAND_SCRECONNECT:
      setReconnectCount(procmd.getProgress().cloneValues() + 1);
      applyReconnectCount(subModelNet);
      break;
    }
    Logger.info("BaseCommandConsumer", "handReceivePackage() getWaitingPacksCount size = " + subModelNet.getPendingCount());
    EncryptedLogWriter.log("BaseCommandConsumer", "handReceivePackage() getWaitingPacksCount size = " + subModelNet.getPendingCount());
    callbackState.version = subModelNet.getPendingCount();
    callbackState.command = procmd.getCmd();
    return result;
  }
  
  /**
   * Expands the sync type with SyncTypeConvert, keeps the allowed data types in their order and
   * recombines them. A null expansion converts an empty queue.
   */
  private int convertSyncType(int syncType) { Queue queue = SyncTypeConvert.toTransferTypes(syncType);
    Queue dstqueue = new LinkedList();
    if (queue != null) {
      Iterator iterator = queue.iterator();
      while (iterator.hasNext()) {
        DataType type = (DataType)iterator.next();
        if (isDataTypeAllowed(type)) dstqueue.add(type);
      }
    }
    return SyncTypeConvert.convertTypeQueue(dstqueue);
  }
  
  /**
   * Contact, calendar, SMS, bookmark, group, call log and contact photo types are always allowed.
   * Media and media-list types are allowed only while the SD card is mounted, and any other type
   * is refused. The mount state is read on each call, even for types that do not need it.
   */
  private static boolean isDataTypeAllowed(DataType type) { boolean sdCardAvailable = SdCardUtil.isSdCardMounted();
    switch (type) {
    case DATATYPE_CONTACT:
    case DATATYPE_CALENDAR:
    case DATATYPE_SMS:
    case DATATYPE_BOOKMARK:
    case DATATYPE_CONTACT_GROUP: 
    case DATATYPE_CALLLOG: 
    case DATATYPE_CONTACT_PHOTO:
      return true;
    case DATATYPE_MUSIC: case DATATYPE_SOFTWARE: case DATATYPE_VIDEO: case DATATYPE_PHOTO: case DATATYPE_SOFTWARE_LIST: case DATATYPE_VIDEO_LIST: case DATATYPE_PHOTO_LIST: case DATATYPE_MUSIC_LIST: return sdCardAvailable;
    }
    return false;
  }
  
  /**
   * A null expected command matches anything; handleGetRecv relies on this to accept whatever
   * arrives.
   */
  private boolean isCommandMatch(Command expected, Command received) { if (expected == null)
      return true;
    if (received == null) {
      return false;
    }
    
    // For data commands the codes are compared, and CSStreamDataEnd or CSGetStuff also count as
    // matches, so a data wait ends when either arrives.
    if (expected.getType() == CommandType.CMD_TYPE_DATA) {
      return (expected.getCode() == received.getCode()) || (received.getCode() == Command.CMD_COMMAND_CSStreamDataEnd.getCode()) || (received.getCode() == Command.CMD_COMMAND_CSGetStuff.getCode());
    }
    // Each WAIT_ command matches only its counterpart. Expected commands not listed, such as the
    // WAIT_..._SENDED ones, never match here.
    switch (expected) {
    case CMD_COMMAND_WAIT_CSSyncInit: 
      return received == Command.CMD_COMMAND_CSSyncInit;
    case CMD_COMMAND_WAIT_CSSyncEnd: 
      return received == Command.CMD_COMMAND_CSSyncEnd;
    case CMD_COMMAND_WAIT_CSSyncCancel: 
      return received == Command.CMD_COMMAND_CSSyncCancel;
    case CMD_COMMAND_WAIT_CSGetStuff: 
      return received == Command.CMD_COMMAND_CSGetStuff;
    case CMD_COMMAND_WAIT_CSStreamDataEnd: 
      return received == Command.CMD_COMMAND_CSStreamDataEnd;
    case CMD_COMMAND_WAIT_CSRECONNECT: 
      return received == Command.CMD_COMMAND_CSRECONNECT;
    case CMD_COMMAND_WAIT_SCSyncInit: 
      return received == Command.CMD_COMMAND_SCSyncInit;
    case CMD_COMMAND_WAIT_SCSyncEnd: 
      return received == Command.CMD_COMMAND_SCSyncEnd;
    case CMD_COMMAND_WAIT_SCSyncCancel: 
      return received == Command.CMD_COMMAND_SCSyncCancel;
    case CMD_COMMAND_WAIT_SCGetStuff: 
      return received == Command.CMD_COMMAND_SCGetStuff;
    case CMD_COMMAND_WAIT_SCStreamDataEnd: 
      return received == Command.CMD_COMMAND_SCStreamDataEnd;
    case CMD_COMMAND_WAIT_SCRECONNECT: 
      return received == Command.CMD_COMMAND_SCRECONNECT;
    }
    return false;
  }
  
  /**
   * Does nothing when no link is given.
   */
  private void setPackCount(SubModelNet subModelNet, int packCount) {
    if (subModelNet != null) {
      subModelNet.packageRecvAck(packCount);
    }
  }
  
  /**
   * Package-private, so subclasses must live in this package.
   */
  BaseCommandConsumer() {}
  
  @Override
  public List getItems() { return operateDetails; }
  
  @Override
  public void onDataSuccess(com.tencent.transfer.services.dataprovider.access.DataType type, 
						    int dataCount, 
						    int dataTotal, 
						    Object obj, 
						    String extraMsg) {}
  
  @Override
  public void onDataError(com.tencent.transfer.services.dataprovider.access.DataType type, 
						    int dataCount, 
						    int dataTotal, 
						    Object obj, 
						    String extraMsg) {
    // Progress goes into the field callbackState, the same fields onDataEnd writes.
    callbackState.detail.hasProgress = true;
    callbackState.detail.currentIndex = dataCount;
    callbackState.detail.total = dataTotal;
    callbackState.detail.path = extraMsg;
  }
  
  @Override
  public void onDataEnd(com.tencent.transfer.services.dataprovider.access.DataType type, 
						    int dataCount, 
						    int dataTotal, 
						    Object obj, 
						    String extraMsg) {
    callbackState.detail.hasProgress = true;
    callbackState.detail.currentIndex = dataCount;
    callbackState.detail.total = dataTotal;
    callbackState.detail.path = extraMsg;
  }
  
  @Override
  public void onDataDone(com.tencent.transfer.services.dataprovider.access.DataType type, 
		  				 EngineResult sendSyncResult, 
		  				 SyncProgress dataEndTotalWriter) {
    // Without a progress object, nothing is recorded and the SMS callback cannot fire.
    if (null == dataEndTotalWriter) {
      return;
    }
    
    TransferItem oprationDetail = new TransferItem();

    // A type without a case leaves dataType at the TransferItem default.
    switch (type) {
    case DATA_CONTACT: 
      oprationDetail.dataType = com.tencent.transfer.services.transfer.DataType.DATATYPE_CONTACT;
      break;
    case DATA_GROUP: 
      oprationDetail.dataType = com.tencent.transfer.services.transfer.DataType.DATATYPE_CONTACT_GROUP;
      break;
    case DATA_SMS: 
      oprationDetail.dataType = com.tencent.transfer.services.transfer.DataType.DATATYPE_SMS;
      break;
    case DATA_CALLLOG: 
      oprationDetail.dataType = com.tencent.transfer.services.transfer.DataType.DATATYPE_CALLLOG;
      break;
    case DATA_BOOKMARK: 
      oprationDetail.dataType = com.tencent.transfer.services.transfer.DataType.DATATYPE_BOOKMARK;
      break;
    case DATA_CALENDAR: 
      oprationDetail.dataType = com.tencent.transfer.services.transfer.DataType.DATATYPE_CALENDAR;
      break;
    case DATA_TRANS_STREAM_HEAD: 
      oprationDetail.dataType = com.tencent.transfer.services.transfer.DataType.DATATYPE_CONTACT_PHOTO;
      break;
    case DATA_PICTURE_STREAM: 
      oprationDetail.dataType = com.tencent.transfer.services.transfer.DataType.DATATYPE_PHOTO;
      break;
    case DATA_VIDEO_STREAM: 
      oprationDetail.dataType = com.tencent.transfer.services.transfer.DataType.DATATYPE_VIDEO;
      break;
    case DATA_AUDIO_STREAM: 
      oprationDetail.dataType = com.tencent.transfer.services.transfer.DataType.DATATYPE_MUSIC;
      break;
    case DATA_SOFTWARE_STREAM: 
      oprationDetail.dataType = com.tencent.transfer.services.transfer.DataType.DATATYPE_SOFTWARE;
      break;
    case DATA_PICTURE_LIST: 
      oprationDetail.dataType = com.tencent.transfer.services.transfer.DataType.DATATYPE_PHOTO_LIST;
      break;
    case DATA_VIDEO_LIST: 
      oprationDetail.dataType = com.tencent.transfer.services.transfer.DataType.DATATYPE_VIDEO_LIST;
      break;
    case DATA_AUDIO_LIST: 
      oprationDetail.dataType = com.tencent.transfer.services.transfer.DataType.DATATYPE_MUSIC_LIST;
      break;
    case DATA_SOFTWARE_LIST: 
      oprationDetail.dataType = com.tencent.transfer.services.transfer.DataType.DATATYPE_SOFTWARE_LIST;
      break;
    }
    
    oprationDetail.engineResult = sendSyncResult;
    // succNum is added + updated + repeated (position + length + speed); for example, 10 + 2 + 1 = 13.
    oprationDetail.succNum = (dataEndTotalWriter.getPosition() + dataEndTotalWriter.getLength() + dataEndTotalWriter.getSpeed());
    oprationDetail.addNum = dataEndTotalWriter.getPosition();
    oprationDetail.updateNum = dataEndTotalWriter.getLength();
    oprationDetail.repeatNum = dataEndTotalWriter.getSpeed();
    
    oprationDetail.all = dataEndTotalWriter.getEndOffset();
    oprationDetail.flow = dataEndTotalWriter.getRemaining();
    oprationDetail.allFlow = dataEndTotalWriter.getMaxRetry();
    oprationDetail.localDataRecord = dataEndTotalWriter.getItems();
    
    Logger.info("BaseCommandConsumer", "writeOperateDetail() datetype = " + oprationDetail.dataType + " result = " + oprationDetail.engineResult + " transfer count = " + oprationDetail.succNum + " flow = " + oprationDetail.flow);
    
    // The item is appended before the SMS check, so it is in getItems when onSmsTransferred runs.
    operateDetails.add(oprationDetail);
    handleSmsResult(oprationDetail, dataEndTotalWriter);
  }
  
  private void handleSmsResult(TransferItem transferItem, SyncProgress doSyncEndData)
  {
    // All three conditions are required. For example, a successful SMS transfer with 0 added and 5
    // updated does not fire the callback.
    if ((transferItem.dataType == com.tencent.transfer.services.transfer.DataType.DATATYPE_SMS) && (transferItem.engineResult == EngineResult.ETRANSENGINE_SUCC) && (doSyncEndData.getPosition() > 0)) {
      onSmsTransferred();
    }
  }
  
  /**
   * Also called internally with the label of received packets, overwriting any name set here.
   */
  public void setDeviceName(String name)
  {
    deviceName = name;
  }
  
  @Override
  public String getName()
  {
    return deviceName;
  }
  
  private void setReconnectCount(int count) {
    reconnectCount = count;
  }
  
  /**
   * Resends using the count from the last reconnect command, or 0 if none has been dispatched.
   */
  void applyReconnectCount(SubModelNet subModelNet) {
    subModelNet.reSendPack(reconnectCount);
  }
}
