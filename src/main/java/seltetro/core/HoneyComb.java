/*
 * Drives one side of a device-to-device transfer over WiFi through a singleton that wraps the
 * transfer library's server logic. Each action method builds a server logic object from the
 * factory and attaches the shared inner observer before acting. Status messages are then handled
 * in one place: remaining time is filled in, usage stats are recorded, and at the very end
 * received files are handed to an importer and the receiver exits. A peer request (message 1004)
 * starts the session, which is accepted and answered by sending video, music, photo and software
 * data. Every message is then forwarded to the outer observer.
 */
package seltetro.core;

import android.content.Context;
import android.os.Message;

import com.tencent.softdataupload.stat.StatReporter;
import com.tencent.transfer.logic.LogicFactory;
import com.tencent.transfer.sdk.access.ILogicObsv;
import com.tencent.transfer.sdk.access.IServerLogic;
import com.tencent.transfer.sdk.access.TransferArgs;
import com.tencent.transfer.sdk.access.TransferResult;
import com.tencent.transfer.sdk.access.TransferStatusMsg;
import com.tencent.transfer.sdk.access.UTransferDataType;
import com.tencent.transfer.services.sync.callback.FileInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class HoneyComb {
	private static HoneyComb sHoneyComb;
	private Context mContext;
	/**
	 * Receives every message after the inner observer has handled it, so it already sees the
	 * remaining time that was filled in; null means nothing is forwarded.
	 */
	ILogicObsv mOutterObvs;
	/**
	 * Observer passed to the importer when the whole transfer ends; if it is null, received data
	 * is not saved.
	 */
	ILogicObsv mSaveDataObvs;

	private HoneyComb(Context context) {
		mContext = context;
	}

	/**
	 * Double-checked creation; later calls return the existing instance and ignore their context
	 * argument.
	 */
	protected static HoneyComb getInstance(Context context) {
		if (sHoneyComb == null) {
			synchronized (HoneyComb.class) {
				if (sHoneyComb == null) {
					sHoneyComb = new HoneyComb(context);
				}
			}
		}
		return sHoneyComb;
	}

	public void setSaveDataObvs(ILogicObsv obvs) {
		mSaveDataObvs = obvs;
	}

	/**
	 * Returns the singleton so the call can be chained after getInstance.
	 */
	protected HoneyComb setObserver(ILogicObsv obvs) {
		mOutterObvs = obvs;
		return sHoneyComb;
	}

	public void reset() {
		receiverExit();
	}

	/* 保存 WiFi 状态并打开 WiFi */
	public void scanfBee() {
		// Saving the WiFi state first lets interruptTransferData restore it later with
		// resetWifiState.
		LogicFactory.createWifiNetworkLogic(mContext).saveWifiState();
		IServerLogic logic = LogicFactory.createServerLogic(mContext);
		// Attaching the inner observer before acting routes this logic's messages through
		// notifyMessage below.
		logic.setObserver(mInnerObvs);
		logic.openWifi();
	}

	/* 连接指定设备的热点 */
	public void connectBee(String ssid) {
		IServerLogic logic = LogicFactory.createServerLogic(mContext);
		logic.setObserver(mInnerObvs);
		logic.startAPConnection(ssid, 0);
	}

	/* 中断传输 */
	public void interruptTransferData() {
		IServerLogic logic = LogicFactory.createServerLogic(mContext);
		logic.setObserver(mInnerObvs);
		logic.cancelTransfer();
		// WiFi is restored only after the transfer is cancelled.
		LogicFactory.createWifiNetworkLogic(mContext).resetWifiState();

	}

	final void receiverExit() {
		IServerLogic logic = LogicFactory.createServerLogic(mContext);
		logic.setObserver(mInnerObvs);
		logic.receiverExit();

	}

	/* 同意蜜蜂连接 */
	final void acceptBeeConnect() {
		IServerLogic logic = LogicFactory.createServerLogic(mContext);
		logic.setObserver(mInnerObvs);
		logic.receiverIsAccept(true);
	}

	/*
	 * 保存被获取数据
	 */
	final void saveData(TransferStatusMsg data, ILogicObsv mObvs) {
		// Collects the local records of every result into one list; results with a null or empty
		// record are skipped, and nothing is imported if no file is left.
		List<TransferResult> list = data.getResult();
		if (list == null) {
			return;
		}

		List<FileInfo> files = new ArrayList<FileInfo>();
		for (TransferResult result : list) {
			if (result.getLocalDataRecord() == null
					|| result.getLocalDataRecord().size() == 0) {
				continue;
			}
			for (FileInfo file : (List<FileInfo>) result.getLocalDataRecord()) {
				files.add(file);
			}
		}

		if (files == null || files.size() == 0) {
			return;
		}
		com.tencent.transfer.sdk.importer.ImportLogicImpl importLogic = new com.tencent.transfer.sdk.importer.ImportLogicImpl();
		// A new importer is started only when none is running; if one is, these files are not
		// imported for this message.
		if (!importLogic.isImportIng()) {
			importLogic.setObserver(mObvs);
			importLogic.startImport(files);
		}
	}

	/*
	 * 传输数据：视频、音乐、照片、软件
	 */
	final void startTransferData() {
		// Empties the software folder by deleting each entry directly inside it, then deletes the
		// folder itself, before sending starts.
		File f = new File(BeeBeeEngine.SOFTWARE_PATH);
		if (f.isDirectory()) {
			String[] files = f.list();
			for (int i = 0; i < files.length; i++) {
				new File(BeeBeeEngine.SOFTWARE_PATH + "//" + files[i]).delete();
			}
		}
		f.delete();

		List<TransferArgs> sendArgs = new ArrayList<TransferArgs>();
		
		TransferArgs sendPhotoArgs = new TransferArgs(UTransferDataType.TRANSFER_PHOTO);		
		
		sendPhotoArgs.setServerArgs(true, true, BeeBeeEngine.PIC_PATH);
		
		TransferArgs sendVedioArgs = new TransferArgs(UTransferDataType.TRANSFER_VIDEO);
		sendVedioArgs.setServerArgs(true, true, BeeBeeEngine.VEDIO_PATH);

		TransferArgs sendMusicArgs = new TransferArgs(UTransferDataType.TRANSFER_MUSIC);
		sendMusicArgs.setServerArgs(true, true, BeeBeeEngine.MUSIC_PATH);		

		TransferArgs sendSoftwareArgs = new TransferArgs(UTransferDataType.TRANSFER_SOFTWARE);	
		
		sendSoftwareArgs.setServerArgs(true, true,
				BeeBeeEngine.SOFTWARE_PATH);

		// The send order is video, music, photo, then software, which is not the order the
		// arguments were built in.
		sendArgs.add(sendVedioArgs);
		sendArgs.add(sendMusicArgs);
		sendArgs.add(sendPhotoArgs);
		sendArgs.add(sendSoftwareArgs);
		

		IServerLogic logic = LogicFactory.createServerLogic(mContext);
		logic.setObserver(mInnerObvs);
		logic.startTransferData(sendArgs);
	}

	/* 按剩余数量和数据类型估算剩余时间，无法估算时返回 -1 */
	final int getRemainTime(TransferStatusMsg transferStatusMsg) {
		// Starts at -1 and adds the estimate. For example, 1000 SMS with 400 done gives 600/200+1
		// = 4, so 3 is returned. For media, 2048 left gives 2048/1024 = 2, so 1; under 1024 left
		// gives -1. A contact photo count of 5 left gives 4.
		int remainTime = -1;
		if(transferStatusMsg==null||transferStatusMsg.getTotal()==0){
			return remainTime;
		}
		int remsize = transferStatusMsg.getTotal()
				- transferStatusMsg.getCurrent();
		switch (transferStatusMsg.getDataType()) {
		case TRANSFER_SMS:
		case TRANSFER_CALLLOG:
		case TRANSFER_CONTACT:
		case TRANSFER_BOOKMARK:	
		case TRANSFER_CALENDAR:
			remainTime += remsize / 200 + 1;
			break;
		case TRANSFER_CONTACT_PHOTO:
			remainTime += remsize;
			break;
		case TRANSFER_SOFTWARE:
		case TRANSFER_PHOTO:
		case TRANSFER_MUSIC:
		case TRANSFER_VIDEO:
		default:
			remainTime += remsize / 1024 ;
			break;
		}
		return remainTime;
	}

	private ILogicObsv mInnerObvs = new ILogicObsv() {
		@Override
		public void notifyMessage(Message msg) {
			switch (msg.what) {
			// Message 9 carries a TransferStatusMsg whose status selects the handling below.
			case 9:
				TransferStatusMsg transferStatusMsg = (TransferStatusMsg) msg.obj;
				switch (transferStatusMsg.getStatus()) {
				// One data type finished: its remaining time is zeroed and a per-type stat is
				// recorded.
				case TRANSFER_DATA_END:
					transferStatusMsg.setRemainTime(0);
					if (transferStatusMsg.getDataType() == UTransferDataType.TRANSFER_CONTACT) {
						StatReporter.record(399130);						
					} else if (transferStatusMsg.getDataType() == UTransferDataType.TRANSFER_SMS) {
						StatReporter.record(399132);
					}else if (transferStatusMsg.getDataType() == UTransferDataType.TRANSFER_CALLLOG) {
						StatReporter.record(399134);
					}else if (transferStatusMsg.getDataType() == UTransferDataType.TRANSFER_BOOKMARK) {
						StatReporter.record(399154);
					}else if (transferStatusMsg.getDataType() == UTransferDataType.TRANSFER_SOFTWARE) {
						StatReporter.record(399164);
					}else if (transferStatusMsg.getDataType() == UTransferDataType.TRANSFER_CALENDAR) {
						StatReporter.record(399156);
					}else if (transferStatusMsg.getDataType() == UTransferDataType.TRANSFER_PHOTO) {
						StatReporter.record(399158);
					}else if (transferStatusMsg.getDataType() == UTransferDataType.TRANSFER_MUSIC) {
						StatReporter.record(399162);
					}else if (transferStatusMsg.getDataType() == UTransferDataType.TRANSFER_VIDEO) {
						StatReporter.record(399160);
					}
					break;
				// Whole transfer finished: received files are imported, the receiver exits, and
				// the stats are recorded and uploaded, in that order.
				case TRANSFER_ALL_END:
					transferStatusMsg.setRemainTime(0);
					if (mSaveDataObvs != null) {
						saveData(transferStatusMsg, mSaveDataObvs);
					}

					receiverExit();
					
					/*传输流程结束*/
					StatReporter.record(399128);
					StatReporter.upload();
					
					break;
				// The estimate is stored on the message so the outer observer receives it.
				case TRANSFER_DATA_TRANSFERING:
					transferStatusMsg.setRemainTime(getRemainTime(transferStatusMsg));
					break;
					
				// Records a per-type stat when sending of that type begins; afterwards control
				// falls through to the default break.
				case TRANSFER_DATA_BEGIN:
					/*开始发送某类数据时统计*/
					if (transferStatusMsg.getDataType() == UTransferDataType.TRANSFER_CONTACT) {
						StatReporter.record(399130);						
					} else if (transferStatusMsg.getDataType() == UTransferDataType.TRANSFER_SMS) {
						StatReporter.record(399132);
					}else if (transferStatusMsg.getDataType() == UTransferDataType.TRANSFER_CALLLOG) {
						StatReporter.record(399155);
					}else if (transferStatusMsg.getDataType() == UTransferDataType.TRANSFER_BOOKMARK) {
						StatReporter.record(399153);
					}else if (transferStatusMsg.getDataType() == UTransferDataType.TRANSFER_SOFTWARE) {
						StatReporter.record(399163);
					}else if (transferStatusMsg.getDataType() == UTransferDataType.TRANSFER_CALENDAR) {
						StatReporter.record(399156);
					}else if (transferStatusMsg.getDataType() == UTransferDataType.TRANSFER_PHOTO) {
						StatReporter.record(399157);
					}else if (transferStatusMsg.getDataType() == UTransferDataType.TRANSFER_MUSIC) {
						StatReporter.record(399161);
					}else if (transferStatusMsg.getDataType() == UTransferDataType.TRANSFER_VIDEO) {
						StatReporter.record(399159);
					}
				default:
					break;
				}
				break;
			// A peer asked to connect: it is accepted first, then sending starts.
			case 1004:
				acceptBeeConnect();
				startTransferData();
				break;
			
			// The list is cast and not used; the message is still forwarded.
			case 1:
				@SuppressWarnings("unused")
				List<FileInfo> infos = (List<FileInfo>) msg.obj;
				break;
			default:
				break;
			}

			// Forwarding happens after the internal handling for every message type, including
			// ones not handled above.
			if (mOutterObvs != null) {
				mOutterObvs.notifyMessage(msg);
			}
		}
	};

}
