/*
 * Wraps the sender side of the transfer SDK: opening the hotspot, scanning local data and
 * receivers, requesting and starting a transfer, cancelling and exiting. Each SDK call goes
 * through a client logic from LogicFactory whose observer is set to mInnerObvs. So SDK messages
 * pass through that listener, which fills in remaining time on status messages, records statistics
 * and then forwards the message to the outer observer if one is set. The isSending flag is raised
 * by startTransferData and cleared by interruptTransferData, and it decides whether status
 * messages are handled and forwarded at all. The packaging helpers turn HoneyData into
 * TransferItems on a ShiftDataObject, which startTransferData later converts into TransferArgs.
 */
package seltetro.core;

import android.content.Context;
import android.os.Message;

import com.tencent.softdataupload.stat.StatReporter;
import com.tencent.transfer.logic.LogicFactory;
import com.tencent.transfer.apps.datacount.DataNumObject;
import com.tencent.transfer.sdk.access.IClientLogic;
import com.tencent.transfer.sdk.access.ILogicObsv;
import com.tencent.transfer.sdk.access.ReceiverInfo;
import com.tencent.transfer.sdk.access.SendRequestArgs;
import com.tencent.transfer.sdk.access.SendRequestData;
import com.tencent.transfer.sdk.access.TransferArgs;
import com.tencent.transfer.sdk.access.TransferStatusMsg;
import com.tencent.transfer.sdk.access.UTransferDataType;
import com.tencent.transfer.services.dataprovider.access.KeyValue;
import com.tencent.transfer.ui.entity.FileEntry;
import com.tencent.transfer.ui.entity.TransferItem;
import com.tencent.transfer.ui.bussiness.ShiftDataObject;
import com.tencent.transfer.ui.bussiness.DataCountLogic;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 封装java层的基础接口与发送方相关。
 */
public class Bee {

    private Context mContext;

    /**
     * Outside listener that receives each message after mInnerObvs has handled it; it may be null,
     * in which case messages stop at the inner listener.
     */
    ILogicObsv mOutterObvs;
    
    /**
     * True from startTransferData until interruptTransferData; while false, mInnerObvs drops
     * transfer status messages (what 9) without forwarding them.
     */
    boolean isSending = false;

    private static Bee sBee;

    private Bee(Context context) {
        mContext = context;
    }

    /**
     * Lazy singleton with double-checked locking; the context of the first call is kept and any
     * context passed later is ignored.
     */
    protected static Bee getInstance(Context context) {
        if (sBee == null) {
            synchronized (Bee.class) {
                if (sBee == null) {
                    sBee = new Bee(context);
                }
            }
        }
        return sBee;
    }

    /**
     * Replaces the outer listener and returns the singleton so the call can be chained, as
     * BeeBeeEngine.getBee does.
     */
    public Bee setObserver(ILogicObsv obvs) {
        mOutterObvs = obvs;
        return sBee;
    }

    // 释放Bee，即保存wifi状态并打开wifi热点
    public void releaseBee() {
        // Saves the Wi-Fi state before opening the access point, so the later resetWifiState calls
        // in callBackBee, interruptTransferData and reset have a saved state to go back to.
        LogicFactory.createWifiNetworkLogic(mContext).saveWifiState();
        IClientLogic mLogicClient = LogicFactory
                .createClientLogic(mContext);
        // The inner listener is set before each client call so the SDK's replies reach mInnerObvs;
        // the same pattern repeats in the methods below.
        mLogicClient.setObserver(mInnerObvs);
        mLogicClient.openAP();
    }

    // 扫描数据
    public void scanfData() {
        DataCountLogic scanner = DataCountLogic.getInstance(mContext);
        // The observer is added before loadDataCount is called, so results reach mInnerObvs and
        // from there the outer listener.
        scanner.addObserver(mInnerObvs);
        scanner.loadDataCount();
    }

    // 发送请求
    public void askToSend(ReceiverInfo recvDevice) {
        List<SendRequestData> sendDataList = new ArrayList<SendRequestData>();
        // The request always carries this one photo entry; only the receiver's device name is
        // taken from recvDevice.
        sendDataList.add(new SendRequestData(
                UTransferDataType.TRANSFER_PHOTO.ordinal(), 1, 100, "1.jpg"));
        SendRequestArgs args = new SendRequestArgs(recvDevice.devName,
                sendDataList, 0);
        IClientLogic mLogicClient = LogicFactory
                .createClientLogic(mContext);
        mLogicClient.setObserver(mInnerObvs);
        mLogicClient.senderAskToSend(args);
       
    }

    // 扫描蜂窝
    public List scanfHoneyComb() {
        IClientLogic mLogicClient = LogicFactory
                .createClientLogic(mContext);
        mLogicClient.setObserver(mInnerObvs);
        // Returns the SDK's receiver list as it comes, as a raw List.
        return mLogicClient.getReceivers();
    }

    // 开始传输数据,参数为数据场景的列表
    public void startTransferData(List checkdataList) {
        // Raised before the transfer starts so the first status messages are not dropped by
        // mInnerObvs.
        isSending = true;
        // Records one start statistic per selected data type, and types not listed here record
        // nothing. The raw list is cast, so each element must be a ShiftDataObject.
        for(final ShiftDataObject eachType:(List<ShiftDataObject>)checkdataList){
        	if(eachType.getDataType() == UTransferDataType.TRANSFER_CONTACT){
        		StatReporter.record(399129);
        	}else if(eachType.getDataType() == UTransferDataType.TRANSFER_SMS){
        		StatReporter.record(399131);
        	}else if(eachType.getDataType() == UTransferDataType.TRANSFER_CALLLOG){
        		StatReporter.record(399133);
        	}else if(eachType.getDataType() == UTransferDataType.TRANSFER_BOOKMARK){
        		StatReporter.record(399135);
        	}else if(eachType.getDataType() == UTransferDataType.TRANSFER_SOFTWARE){
        		StatReporter.record(399145);
        	}else if(eachType.getDataType() == UTransferDataType.TRANSFER_CALENDAR){
        		StatReporter.record(399137);
        	}else if(eachType.getDataType() == UTransferDataType.TRANSFER_PHOTO){
        		StatReporter.record(399139);
        	}else if(eachType.getDataType() == UTransferDataType.TRANSFER_MUSIC){
        		StatReporter.record(399143);
        	}else if(eachType.getDataType() == UTransferDataType.TRANSFER_VIDEO){
        		StatReporter.record(399141);
        	}
        }
        IClientLogic mLogicClient = LogicFactory
                .createClientLogic(mContext);
        mLogicClient.setObserver(mInnerObvs);
        // Each ShiftDataObject becomes one TransferArgs, built by shiftDataObjectToTransferArgs.
        mLogicClient.startTransferData(shiftDataObjectToTransferArgs(checkdataList));
	
    }

    // 退出发送方的SDK
    public void callBackBee() {
        IClientLogic mLogicClient = LogicFactory
                .createClientLogic(mContext);
        mLogicClient.setObserver(mInnerObvs);
        // Exits the sender first and then resets Wi-Fi; mInnerObvs also calls this method when the
        // whole transfer ends.
        mLogicClient.senderExit();

        LogicFactory.createWifiNetworkLogic(mContext).resetWifiState();
    }

    // 发送数据中断，若程序正在传输中，或未开始传输
    public void interruptTransferData() {
    	// Cleared before cancelling so status messages that arrive after the cancel are dropped
    	// rather than forwarded.
    	isSending = false;
        IClientLogic mLogicClient = LogicFactory
                .createClientLogic(mContext);
        mLogicClient.setObserver(mInnerObvs);
        mLogicClient.cancelTransfer();

        LogicFactory.createWifiNetworkLogic(mContext).resetWifiState();

    }

    public void reset() {
        LogicFactory.createWifiNetworkLogic(mContext).resetWifiState();
    }

    // 内部监听，处理后转发给外部监听
    private ILogicObsv mInnerObvs = new ILogicObsv() {

        @Override
        public void notifyMessage(Message msg) {
            // Only what 9 (transfer status) is processed here; any other message goes straight to
            // the outer listener.
            switch (msg.what) {

                // 传输状态消息
                case 9:
                	// Returning here also skips the forwarding at the end, so the outer listener
                	// sees no status messages while not sending.
                	if(!isSending){
                		return;
                	}
                    TransferStatusMsg tempMsg = (TransferStatusMsg) msg.obj;
                    switch (tempMsg.getStatus()) {
                        case TRANSFER_DATA_TRANSFERING:
                            // Overwrites the remaining time with the estimate from getRemainTime.
                            tempMsg.setRemainTime(getRemainTime(tempMsg));
                            break;
                        case TRANSFER_DATA_END:
                        	tempMsg.setRemainTime(0);
                        	
                        	// Records one completion statistic per finished data type; unlisted
                        	// types record nothing.
                        	if(tempMsg.getDataType() == UTransferDataType.TRANSFER_CONTACT){
                        		StatReporter.record(399130);
                        	}else if(tempMsg.getDataType() == UTransferDataType.TRANSFER_SMS){
                        		StatReporter.record(399132);
                        	}else if(tempMsg.getDataType() == UTransferDataType.TRANSFER_CALLLOG){
                        		StatReporter.record(399134);
                        	}else if(tempMsg.getDataType() == UTransferDataType.TRANSFER_BOOKMARK){
                        		StatReporter.record(399136);
                        	}else if(tempMsg.getDataType() == UTransferDataType.TRANSFER_SOFTWARE){
                        		StatReporter.record(399146);
                        	}else if(tempMsg.getDataType() == UTransferDataType.TRANSFER_CALENDAR){
                        		StatReporter.record(399138);
                        	}else if(tempMsg.getDataType() == UTransferDataType.TRANSFER_PHOTO){
                        		StatReporter.record(399140);
                        	}else if(tempMsg.getDataType() == UTransferDataType.TRANSFER_MUSIC){
                        		StatReporter.record(399144);
                        	}else if(tempMsg.getDataType() == UTransferDataType.TRANSFER_VIDEO){
                        		StatReporter.record(399142);
                        	}
                            break;
                        case TRANSFER_ALL_END:
                        	tempMsg.setRemainTime(0);
                            // Exits the sender and restores Wi-Fi once the whole transfer is over.
                            callBackBee();
                            // Records the finish event and then uploads the collected statistics.
                            StatReporter.record(399128);
                            StatReporter.upload();
                            break;
                    }
                    break;
            }
            // Forwarding comes after the changes above, so the outer listener sees the adjusted
            // remaining time.
            if (mOutterObvs != null)
                mOutterObvs.notifyMessage(msg);
        }
    };

    /**
     * @param List <ShiftDataObject>
     * @return List <TransferArgs>
     * @Description shiftDataObjectToTransferArgs
     */
    private List shiftDataObjectToTransferArgs(List checkdataList){
        // Returns a list, empty for null or empty input, never null.
        List<TransferArgs> args = new ArrayList<TransferArgs>();
        
        if(null == checkdataList || checkdataList.size() == 0){
        	return args;
        }

        for (ShiftDataObject eachData : (List<ShiftDataObject>)checkdataList) {
            TransferArgs arg = new TransferArgs(eachData.getDataType());
            // A type with no selected items is passed with client args off, as false and null.
            if(eachData.getTransferList() == null || eachData.getTransferList().size() == 0){
            	arg.setClientArgs(false, null);
            }else{
            	 // Flattens every FileEntry of every TransferItem into one list with the file name
            	 // as key and the display name as value; for example two items with two and one
            	 // entries give three pairs.
            	 List<KeyValue> clientArgs = new ArrayList<KeyValue>();
                 for(TransferItem eachTarget:(List<TransferItem>)eachData.getTransferList()){
                 	for(FileEntry eachFile:eachTarget.entries){
                 		KeyValue oneData = new KeyValue();
                 		oneData.value = eachFile.displayName;
                 		oneData.key = eachFile.fileName;
                 		clientArgs.add(oneData);
                 	}
                 }
                 arg.setClientArgs(true, clientArgs);
            }
            args.add(arg);
        }
        return args;
    }

    public void packageImgTest() {

    }

    public void packageVedioTest() {

    }

    public void packageMusicTest() {

    }

    /**
     * Builds a sample APK entry whose display name and URI are both SampleApp.apk and whose file
     * path is fixed, then packages it into data.
     */
    public void packageAPKTest(final ShiftDataObject data) {
        HoneyData honeydata = new HoneyData();
        String name = "SampleApp.apk";
        honeydata.setDisplayName(name);
        honeydata.setFileName("/data/app/com.ikm-1.apk");
        honeydata.setUri(name);
        packageAPK(data, honeydata);
    }

    public void packageImg(final ShiftDataObject data, HoneyData honeyData) {
        packageData(data, honeyData);
    }

    public void packageVedio(final ShiftDataObject data, HoneyData honeyData) {
        packageData(data, honeyData);
    }

    public void packageMusic(final ShiftDataObject data, HoneyData honeyData) {
        packageData(data, honeyData);
    }

    private void packageAPK(final ShiftDataObject data, HoneyData honeyData) {
        packageData(data, honeyData);
    }

    private void packageData(final ShiftDataObject data, HoneyData honeyData) {
        // Passes false, so items packaged through this overload are named by their URI.
        packageData(data, honeyData, false);
    }

    private void packageData(final ShiftDataObject data, HoneyData honeyData,
                             boolean isAPP) {
    	TransferItem item = null;
        // A null honeyData leaves data unchanged.
        if (honeyData == null) {
            return;
        } else {
        	item = new TransferItem();
        	item.size = honeyData.getSize();
        	// App items are named by display name, other items by URI.
        	if(isAPP){
        		item.name = honeyData.getDisplayName();
        	}else{
        		item.name = honeyData.getUri();
        	}
        	List<FileEntry> files = new ArrayList<FileEntry>();
        	// Each TransferItem holds exactly one FileEntry built from honeyData.
        	FileEntry fileItem = new FileEntry();
        	fileItem.displayName = honeyData.getDisplayName();
        	fileItem.fileName = honeyData.getFileName();
        	files.add(fileItem);
        	item.entries = files;
            // Creates the count when missing and adds this item to it; for example num 2 and
            // totalSize 300 plus an item of size 100 become 3 and 400.
            DataNumObject dataCount = data.getDataCount();
            if (dataCount == null) {
                dataCount = new DataNumObject();
            }
            dataCount.num++;
            dataCount.totalSize += item.size;
            data.setDataCount(dataCount);
            
            List<TransferItem> transferList = data.getTransferList();
            // Creates the list on first use and sets it back on data, so repeated calls append to
            // the same list.
            if (transferList == null) {
                transferList = new ArrayList<TransferItem>();
            }
            transferList.add(item);
            data.setTransferList(transferList);
        }
    }

    /**
     * Returns -1 for a null message or a zero total. Otherwise it starts from -1 and adds an
     * amount that depends on the type, using integer division. For total 1000 and current 400 (600
     * left) a contact gives -1 + 600/200 + 1 = 3, a contact photo gives -1 + 600 = 599, and other
     * types give -1 + 600/1024 = -1.
     */
    final int getRemainTime(final TransferStatusMsg tempMsg) {
        if (tempMsg == null || tempMsg.getTotal() == 0) {
            return -1;
        }
        int iRemainTime = tempMsg.getTotal() - tempMsg.getCurrent();
        int iRetTime = -1;
        switch (tempMsg.getDataType()) {

            case TRANSFER_CONTACT_PHOTO:
                iRetTime += (iRemainTime);
                break;
            case TRANSFER_CONTACT:
            case TRANSFER_CALENDAR:
            case TRANSFER_SMS:
            case TRANSFER_BOOKMARK:
            case TRANSFER_CALLLOG:
                iRetTime += (iRemainTime / 200 + 1);
                break;
            default:
                iRetTime += (iRemainTime / 1024);
                break;
        }
        return iRetTime;
    }
}
