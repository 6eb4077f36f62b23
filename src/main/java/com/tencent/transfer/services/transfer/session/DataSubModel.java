/*
 * Serves command-driven data reads and writes for a transfer session through one data provider,
 * chosen by the data type that each command maps to. Both access methods first call
 * prepareProvider, which builds and initialises a new provider only when the command's type
 * differs from the current one. The read path returns a page or the operation results, and the
 * write path wraps a key in a container and writes it back. After an access, cacheShiftList keeps
 * md5 data from contact and media-list providers, and prepareProvider hands that data to a
 * head-photo or media-stream provider when it creates one. Provider events arrive in onDataEvent
 * and go on to the DataCallback given to setCallback.
 */
package com.tencent.transfer.services.transfer.session;

import android.content.Context;

import com.tencent.transfer.apps.transform.TransferTask;
import com.tencent.transfer.services.dataprovider.access.DataContainer;
import com.tencent.transfer.services.dataprovider.access.DataListener;
import com.tencent.transfer.services.dataprovider.access.BaseRequest;
import com.tencent.transfer.services.dataprovider.access.DataProviderFactory;
import com.tencent.transfer.services.dataprovider.access.DataResponse;
import com.tencent.transfer.services.dataprovider.access.DataType;
import com.tencent.transfer.services.dataprovider.access.IContactDataProvider;
import com.tencent.transfer.services.dataprovider.access.IDataProvider;
import com.tencent.transfer.services.dataprovider.access.IHeadPhotoDataProvider;
import com.tencent.transfer.services.dataprovider.access.IMediaListProvider;
import com.tencent.transfer.services.dataprovider.access.IMediaProvider;
import com.tencent.transfer.services.dataprovider.access.OperationResult;
import com.tencent.transfer.services.dataprovider.access.SyncProgress;
import com.tencent.transfer.services.transfer.EngineResult;
import com.tencent.transfer.services.transfer.command.Command;
import com.tencent.transfer.services.transfer.command.CommandUtils;
import com.tencent.wscl.util.Logger;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

class DataSubModel implements DataListener, TransferSession {
    
    private static final String TAG = "SubModelData";

    private DataCallback listener;

    private Context context;
    
    /**
     * Set from the contact provider's photo-md5-to-contact-ids data after a contact access. It is
     * handed to the head-photo provider when that provider is created, so it stays null if no
     * contact access ran first.
     */
    private LinkedList photoMd5IdMap;
    
    /**
     * Set from the picture-list provider's need-shift list and handed to a newly created
     * picture-stream provider. The audio, video and software lists below follow the same pattern
     * for their own list and stream types.
     */
    private List pictureMd5List;
    
    private List audioMd5List;
    
    private List videoMd5List;
    
    private List softwareMd5List;
    
    /**
     * Holds TransferTask objects. findListener scans it for the task whose type matches the new
     * provider's type and passes that task's data provider to init.
     */
    private Queue dataQueue;
    
    /**
     * The single active provider. It is replaced whenever a command maps to a different data type,
     * so only one type's provider is live at a time.
     */
    private IDataProvider provider;

    DataSubModel(Context context, Queue dataQueue){
        this.context = context;
        this.dataQueue = dataQueue;
    }
    
    @Override
    public DataResponse createAccess(Command command) {
        prepareProvider(command);
        
        boolean isOperateRet = CommandUtils.isDataOperateRet(command);
        
        IDataProvider provider = getProvider();
        int pageSize = getPageSize(command);
        
        DataResponse response = null;
        
        if(isOperateRet) {
            response = provider.getOpretData();
        } else {
            // After a plain page read, cacheShiftList captures any md5 list this provider
            // produced. The operate-ret branch above does not do this.
            response = provider.getData(pageSize);
            // cache headImage shift info
            cacheShiftList(provider);
        }
        
        return response;
    }

    @Override
    public OperationResult createAccessWithKey(Object key, Command command) {
        prepareProvider(command);
        
        boolean isOperateRet = CommandUtils.isDataOperateRet(command);
        
        IDataProvider provider = getProvider();
        
        OperationResult result = null;
        DataContainer container = new DataContainer();
        container.setPayload(key);
        
        if(isOperateRet) {
            result = provider.writeBackOpret(container);
            cacheShiftList(provider);
        } else {
            result = provider.writeBack(container);
            cacheShiftList(provider);
        }
        
        return result;
    }
    
    
    private void prepareProvider(Command command) {
        IDataProvider provider = getProvider();
        // Commands with no mapping fall back to DATA_CONTACT here, so they reuse or create a
        // contact provider.
        DataType dataType = toDataCtrlType(command);
        
        // only when dataType mismatch to reset provider
        if(provider == null || dataType != provider.getDataCtrlType()) {
            // Keeping the provider for matching types keeps its paging and result state. For
            // example, CMD_DATA_SMS, CMD_DATA_SMS again and then CMD_DATA_SMS_OPERATE_RET all map
            // to DATA_SMS and share one provider. A following CMD_DATA_CALLLOG builds a new one.
            provider = DataProviderFactory.createProvider(dataType, context);
            this.provider = provider;
            if(null !=  this.provider) {
                // init gets the page size, the buffer size and the matching task's provider, or
                // null when no task matches. Registering this object afterwards routes the
                // provider's events into onDataEvent.
                this.provider.init(getPageSize(command), getBufferSize(command), findListener(dataType, dataQueue));
                this.provider.registerListener(this);
                
                // The casts assume the factory returns a head-photo provider for
                // DATA_TRANS_STREAM_HEAD and a media provider for each stream type. The md5 data
                // passed is whatever the last contact or list access cached, and it is null if
                // none ran.
                if(dataType == DataType.DATA_TRANS_STREAM_HEAD) {
                    ((IHeadPhotoDataProvider)this.provider).setPhotoMd5IdMap(photoMd5IdMap);
                } else if(dataType == DataType.DATA_PICTURE_STREAM) {
                    ((IMediaProvider)this.provider).setMediaMd5(pictureMd5List);
                } else if(dataType == DataType.DATA_VIDEO_STREAM) {
                    ((IMediaProvider)this.provider).setMediaMd5(videoMd5List);
                } else if(dataType == DataType.DATA_AUDIO_STREAM) {
                    ((IMediaProvider)this.provider).setMediaMd5(audioMd5List);
                } else if(dataType == DataType.DATA_SOFTWARE_STREAM) {
                    ((IMediaProvider)this.provider).setMediaMd5(softwareMd5List);
                }
            }
        }
    }
    
    
    /**
     * Linear scan in queue order where the first task of the matching type wins. It returns null
     * for a null or empty queue or when no task matches, and init then receives no callback
     * target.
     */
    private BaseRequest findListener(DataType dataType, Queue queue) {
        if(null != queue && queue.size() != 0) {
            // Tasks carry the transfer-level DataType, so the provider's type is converted before
            // comparing.
            com.tencent.transfer.services.transfer.DataType type = toTransferDataType(dataType);
            // 查找匹配的Task
            Iterator it = queue.iterator();
            while(it.hasNext()) {
                TransferTask task = (TransferTask)it.next();
                if(task.getType() == type) {
                    return task.getDataProvider();
                }
            }
            return null;
        } else {
            // No need to use callback
            return null;
        }
    }

    /**
     * Maps each provider type one to one onto the transfer-level enum. Any type not listed becomes
     * DATATYPE_NONE.
     */
    private com.tencent.transfer.services.transfer.DataType toTransferDataType(DataType dataType) {
        switch(dataType) {
            case DATA_CONTACT:
                return com.tencent.transfer.services.transfer.DataType.DATATYPE_CONTACT;
            case DATA_GROUP:
                return com.tencent.transfer.services.transfer.DataType.DATATYPE_CONTACT_GROUP;
            case DATA_TRANS_STREAM_HEAD:
                return com.tencent.transfer.services.transfer.DataType.DATATYPE_CONTACT_PHOTO;
            case DATA_SMS:
                return com.tencent.transfer.services.transfer.DataType.DATATYPE_SMS;
            case DATA_CALLLOG:
                return com.tencent.transfer.services.transfer.DataType.DATATYPE_CALLLOG;
            case DATA_BOOKMARK:
                return com.tencent.transfer.services.transfer.DataType.DATATYPE_BOOKMARK;
            case DATA_CALENDAR:
                return com.tencent.transfer.services.transfer.DataType.DATATYPE_CALENDAR;
            case DATA_PICTURE_STREAM:
                return com.tencent.transfer.services.transfer.DataType.DATATYPE_PHOTO;
            case DATA_VIDEO_STREAM:
                return com.tencent.transfer.services.transfer.DataType.DATATYPE_VIDEO;
            case DATA_AUDIO_STREAM:
                return com.tencent.transfer.services.transfer.DataType.DATATYPE_MUSIC;
            case DATA_SOFTWARE_STREAM:
                return com.tencent.transfer.services.transfer.DataType.DATATYPE_SOFTWARE;
            case DATA_PICTURE_LIST:
                return com.tencent.transfer.services.transfer.DataType.DATATYPE_PHOTO_LIST;
            case DATA_VIDEO_LIST:
                return com.tencent.transfer.services.transfer.DataType.DATATYPE_VIDEO_LIST;
            case DATA_AUDIO_LIST:
                return com.tencent.transfer.services.transfer.DataType.DATATYPE_MUSIC_LIST;
            case DATA_SOFTWARE_LIST:
                return com.tencent.transfer.services.transfer.DataType.DATATYPE_SOFTWARE_LIST;
            default:
                return com.tencent.transfer.services.transfer.DataType.DATATYPE_NONE;
        }
    }
    
    /**
     * Each data command and its OPERATE_RET partner map to the same type. That lets the results
     * read reuse the provider that performed the writes instead of creating a fresh one.
     */
    private DataType toDataCtrlType(Command command) {
        DataType dataType = DataType.DATA_CONTACT;
        switch(command) {
            case CMD_DATA_CONTACT:
            case CMD_DATA_CONTACT_OPERATE_RET:
                dataType = DataType.DATA_CONTACT;
                break;
            case CMD_DATA_GROUP:
            case CMD_DATA_GROUP_OPERATE_RET:
                dataType = DataType.DATA_GROUP;
                break;
            case CMD_DATA_SMS:
            case CMD_DATA_SMS_OPERATE_RET:
                dataType = DataType.DATA_SMS;
                break;
            case CMD_DATA_CALLLOG:
            case CMD_DATA_CALLLOG_OPERATE_RET:
                dataType = DataType.DATA_CALLLOG;
                break;
            case CMD_DATA_BOOKMARK:
            case CMD_DATA_BOOKMARK_OPERATE_RET:
                dataType = DataType.DATA_BOOKMARK;
                break;
            case CMD_DATA_CALENDAR:
            case CMD_DATA_CALENDAR_OPERATE_RET:
                dataType = DataType.DATA_CALENDAR;
                break;
                
            case CMD_DATA_TRANS_STREAM_HEAD:
            case CMD_DATA_HEAD_OPERATE_RET:
                dataType = DataType.DATA_TRANS_STREAM_HEAD;
                break;
            case CMD_DATA_PICTURE_STREAM:
            case CMD_DATA_PICTURE_OPERATE_RET:
                dataType = DataType.DATA_PICTURE_STREAM;
                break;
            case CMD_DATA_VIDEO_STREAM:
            case CMD_DATA_VIDEO_OPERATE_RET:
                dataType = DataType.DATA_VIDEO_STREAM;
                break;
            case CMD_DATA_AUDIO_STREAM:
            case CMD_DATA_AUDIO_OPERATE_RET:
                dataType = DataType.DATA_AUDIO_STREAM;
                break;
            case CMD_DATA_SOFTWARE_STREAM:
            case CMD_DATA_SOFTWARE_OPERATE_RET:
                dataType = DataType.DATA_SOFTWARE_STREAM;
                break;
                
            case CMD_DATA_PICTURE_LIST:
            case CMD_DATA_PICTURE_LIST_OPERATE_RET:
                dataType = DataType.DATA_PICTURE_LIST;
                break;
            case CMD_DATA_VIDEO_LIST:
            case CMD_DATA_VIDEO_LIST_OPERATE_RET:
                dataType = DataType.DATA_VIDEO_LIST;
                break;
            case CMD_DATA_AUDIO_LIST:
            case CMD_DATA_AUDIO_LIST_OPERATE_RET:
                dataType = DataType.DATA_AUDIO_LIST;
                break;
            case CMD_DATA_SOFTWARE_LIST:
            case CMD_DATA_SOFTWARE_LIST_OPERATE_RET:
                dataType = DataType.DATA_SOFTWARE_LIST;
                break;
        default:
            break;
        }
        
        return dataType;
    }
    
    private IDataProvider getProvider() {
        return provider;
    }
    
    /**
     * The checks run in order, so a command that is basic data returns 200 even if a later check
     * would also match. Stream data and stream-head commands get 256*1024 = 262144, and every
     * other command gets 8*1024 = 8192.
     */
    private int getPageSize(Command command) {
        if(CommandUtils.isBasicDataCommand(command)) {
            return 200;
        } else if(CommandUtils.isStreamData(command)) {
            return 256*1024;
        } else if(CommandUtils.isStreamHead(command)) {
            return 256*1024;
        }
        return 8*1024;
    }
    
    /**
     * Follows the same order as getPageSize. Streams get 512*1024 = 524288, which is twice their
     * page size, while basic and other commands get the same value as their page size.
     */
    private int getBufferSize(Command command) {
        if(CommandUtils.isBasicDataCommand(command)) {
            return 200;
        } else if(CommandUtils.isStreamData(command)) {
            return 512*1024;
        } else if(CommandUtils.isStreamHead(command)) {
            return 512*1024;
        }
        
        return 8*1024;
    }
    
    // keep the md5 data that the matching stream provider needs later
    private void cacheShiftList(IDataProvider provider) {
        // The type is read from the parameter but the list from this.provider. Every caller passes
        // the current provider, so both refer to the same object. Each call overwrites the cached
        // field with the latest list for that type.
        if(provider.getDataCtrlType() == DataType.DATA_CONTACT) {
            photoMd5IdMap = ((IContactDataProvider)this.provider).getPhotoMd52ContactIds();
        } else if(provider.getDataCtrlType() == DataType.DATA_PICTURE_LIST) {
            pictureMd5List = ((IMediaListProvider)this.provider).getNeedShiftList();
        } else if(provider.getDataCtrlType() == DataType.DATA_AUDIO_LIST) {
            audioMd5List = ((IMediaListProvider)this.provider).getNeedShiftList();
        } else if(provider.getDataCtrlType() == DataType.DATA_VIDEO_LIST) {
            videoMd5List = ((IMediaListProvider)this.provider).getNeedShiftList();
        } else if(provider.getDataCtrlType() == DataType.DATA_SOFTWARE_LIST) {
            softwareMd5List = ((IMediaListProvider)this.provider).getNeedShiftList();
        }
    }
    
    @Override
    public void setCallback(DataCallback listener) {
        this.listener = listener;
    }

    @Override
    public void onDataEvent(DataType type, int event, int code, int extra, Object data, String message) {
        // Events are dropped while no callback is set, either before setCallback or after release.
        if(listener == null) return; 
        
        // event codes: 1 success, 4 error, 10 end, 12 done, 13 cancelled
        if (event == 1) {
            listener.onDataSuccess(type, code, extra, data, message);
        } else if (event == 4) {
            listener.onDataError(type, code, extra, data, message);
        } else if (event == 10) {
            listener.onDataEnd(type, code, extra, data, message);
        } else if (event == 12) {
            // Event 12 and event 13 both end as onDataDone and differ only in the engine result.
            // Both cast the payload to SyncProgress.
            listener.onDataDone(type, EngineResult.ETRANSENGINE_SUCC, (SyncProgress)data);
        } else if (event == 13) {
            listener.onDataDone(type, EngineResult.ETRANSENGINE_CANCEL, (SyncProgress)data);
        }
    }

    @Override
    public void release() {
        Logger.info(TAG, "clear()");
        provider = null;
        listener = null;
        photoMd5IdMap = null;
        pictureMd5List = null;
        audioMd5List = null;
        videoMd5List = null;
        softwareMd5List = null;
    }

    @Override
    public void start() {
        IDataProvider p = getProvider();
        if (p != null) {
            p.clear();
            provider = null;
        }
    }

    @Override
    public void stop() {
        // Cancels the provider but keeps the reference. A later access of the same type reuses the
        // cancelled provider unless start runs first.
        IDataProvider p = getProvider();
        if (p != null) {
            p.cancel();
        }
    }
}
