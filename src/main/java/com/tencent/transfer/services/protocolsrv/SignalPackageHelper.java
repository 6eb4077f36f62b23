/*
 * Converts between numeric command codes and encrypted signalling packets, in both directions.
 * encode picks a builder by command code. Each builder fills a DisplayInfo header (depth holds the
 * packet type from the list above, serial the session string, width and height the seq and ack
 * numbers where given) and serialises a Jce message as the body, which encodePayload zips and then
 * encrypts. decodePackage goes the other way: it picks a parser by header depth, decrypts and then
 * unzips the body, reads the matching message type, returns a ProtocolResponse and writes the
 * command code into chain.start. The sessionId field and the setting object are the state the
 * builders share.
 */
package com.tencent.transfer.services.protocolsrv;

import app.messages.IntCounter;
import app.messages.IntHolder;
import app.messages.IntValue;
import app.messages.NestedIntHolder;
import app.messages.DisplayPayload;
import app.messages.DisplayInfo;
import app.messages.ResultWrapper;
import app.messages.StatusCode;
import app.messages.TaskDetail;
import app.messages.TaskReply;
import app.messages.TaskWrapper;

import com.qq.taf.jce.JceInputStream;
import com.tencent.transfer.services.protocolsrv.packet.PacketChain;
import com.tencent.transfer.services.protocolsrv.packet.ProtocolResponse;
import com.tencent.transfer.services.protocolsrv.packet.PacketHeader;
import com.tencent.wscl.util.EncryptTool;
import com.tencent.wscl.util.Logger;
import com.tencent.wscl.common.ZipUtil;

/**
 * 0x01:CS_SYNCINIT
 * 0x02:CS_RECONNECT
 * 0x03:CS_SCKEEPALIVE
 * 0x06:CS_SEQACK_STUFF
 * 0x0D:CS_KEEPALIVE
 * 0x3e9:SC_SYNCINIT
 * 0x3ea:SC_RECONNECT
 * 0x3eb:SC_CSKEEPALIVE
 * 0x3ee:SC_SEQACK_STUFF
 * 0x3f5:SC_KEEPALIVE
 */
class SignalPackageHelper extends AbstractProtocolHandler {

    /**
     * Goes into the header serial, through getSessionId, in every builder except the two sync-init
     * ones, and into errorMsg of the SC sync-init body. The only assignment in this class is
     * getSessionId replacing null.
     */
    private String sessionId = "";// 该管道的session

    private static final String TAG = "SignalPackageHelper";

    @Override
    public DisplayPayload encode(int cmd, Object parms, int seqNo, int ackNo) {

        // Each code maps to one header depth, and decodePackage maps that depth back to the same
        // code: for example, cmd 112 builds a depth 0x01 header, and a received depth 0x01 packet
        // sets chain.start to 112. Codes 115, 116, 122 and 123 need parms to be a non-null
        // Integer, or the cast or unboxing throws.
        switch (cmd) {
        /*
         * 构造CS包
         */
        case 112:
            return buildCsSyncInit(seqNo, ackNo);
        case 116:
            return buildCsSeqAck((Integer) parms);
        case 114:
            return buildCsKeepAlive();
        case 113:
            return buildCsSyncAck(seqNo, ackNo);
        case 115:
            return buildCsReconnect((Integer) parms);
            /*
             * SC包
             */
        case 118:
            return buildScSyncInit(seqNo, ackNo);
        case 121:
            return buildScKeepAlive();
        case 120:
            return buildScKeepAliveResponse(seqNo, ackNo);
        case 122:
            return buildScReconnect((Integer) parms);
        case 123:
            return buildSeqAck((Integer) parms);
        }
        // Any unlisted code yields null, so callers must expect a null packet.
        return null;
    }

    /**
     * 构建获取stuff的包
     */
    private DisplayPayload buildSeqAck(int lastSeqNo) {
        DisplayPayload p = new DisplayPayload();
        // 组装包头
        DisplayInfo head = PackageHeaderFactory.createHeader(setting);
        head.serial = getSessionId();
        // 0x3EE is SC_SEQACK_STUFF in the list above. The IntHolder body carries lastSeqNo, and
        // parseScSeqAck returns it as response.value.
        head.depth = 0x3ee;
        // Every builder in this class writes the same count of 2001.
        head.count = 2001;
        // 封装类
        IntHolder intHolder = new IntHolder();
        intHolder.value = lastSeqNo;
        byte[] payLoad = intHolder.toByteArray();
        // 其他
        byte[] datas = encodePayload(payLoad);
        p.display = head;
        p.payload = datas;
        return p;
    }

    /**
     * 构造CS获取stuff包
     */
    private DisplayPayload buildCsSeqAck(int lastSeqNo) {
        DisplayPayload p = new DisplayPayload();
        // 包头
        DisplayInfo head = PackageHeaderFactory.createHeader(setting);
        head.serial = getSessionId();
        // 0x06 is CS_SEQACK_STUFF. It has the same layout as buildSeqAck and is read back by
        // parseCsSeqAckStuff.
        head.depth = 0x06;
        head.count = 2001;
        // 封装类
        IntHolder intHolder = new IntHolder();
        intHolder.value = lastSeqNo;
        byte[] payLoad = intHolder.toByteArray();
        // 其他
        byte[] datas = encodePayload(payLoad);
        p.display = head;
        p.payload = datas;
        return p;

    }

    /**
     * 创建SC类型的KeepAlive回复包
     */
    private DisplayPayload buildScKeepAliveResponse(int seqNo, int ackNo) {

        DisplayPayload p = new DisplayPayload();
        // 包头
        DisplayInfo head = PackageHeaderFactory.createHeader(setting);
        head.serial = getSessionId();
        head.depth = 0x3EB;
        head.count = 2001;
        // Only this builder, buildCsSyncAck and the two sync-init builders put seq and ack numbers
        // into width and height. The others leave those header fields as createHeader set them.
        head.width = seqNo;
        head.height = ackNo;
        // 封装类
        IntCounter initHolder = new IntCounter();
        // The IntCounter body is serialised with no fields set.
        byte[] payLoad = initHolder.toByteArray();
        // 其他
        byte[] datas = encodePayload(payLoad);
        p.display = head;
        p.payload = datas;
        return p;
    }

    /**
     * 创建CS类型的keepAlive包
     */
    private DisplayPayload buildCsKeepAlive() {
        DisplayPayload p = new DisplayPayload();
        // 包头
        DisplayInfo head = PackageHeaderFactory.createHeader(setting);
        head.serial = getSessionId();
        head.depth = 0x0D;
        head.count = 2001;
        // 封装类
        IntValue intValue = new IntValue();
        // The keep-alive body is an empty IntValue. On receipt, decodePackage checks only that the
        // payload is non-null and never parses it.
        byte[] payLoad = intValue.toByteArray();
        // 其他
        byte[] datas = encodePayload(payLoad);
        p.display = head;
        p.payload = datas;
        return p;
    }

    /**
     * 创建SC类型的keepalive包
     */
    private DisplayPayload buildScKeepAlive() {
        DisplayPayload p = new DisplayPayload();
        // 包头
        DisplayInfo head = PackageHeaderFactory.createHeader(setting);
        head.serial = getSessionId();
        // 0x3F5 is SC_KEEPALIVE. It has the same empty body as the CS keep-alive and differs only
        // in depth.
        head.depth = 0x3F5;
        head.count = 2001;
        // 封装类
        IntValue intValue = new IntValue();
        byte[] payLoad = intValue.toByteArray();
        // 其他
        byte[] datas = encodePayload(payLoad);
        p.display = head;
        p.payload = datas;
        return p;
    }

    /**
     * cs创建keepAlive回复包
     */
    private DisplayPayload buildCsSyncAck(int seqNo, int ackNo) {
        DisplayPayload p = new DisplayPayload();
        // 包头
        DisplayInfo head = PackageHeaderFactory.createHeader(setting);
        head.serial = getSessionId();
        // 0x03 is CS_SCKEEPALIVE in the list. When it is received, buildCsSyncAckResponse answers
        // with type 113 without reading this body.
        head.depth = 0x03;
        head.count = 2001;
        head.width = seqNo;
        head.height = ackNo;
        // 封装类
        IntCounter init = new IntCounter();
        byte[] payLoad = init.toByteArray();
        // 其他
        byte[] datas = encodePayload(payLoad);
        p.display = head;
        p.payload = datas;
        return p;

    }

    /**
     * 创建SCREConnet包
     */
    private DisplayPayload buildScReconnect(int lastSeqNo) {
        // Logs the sequence number before building, so reconnect attempts show up in the log.
        Logger.info(TAG, "getSCReConnetPackage() lastSeqNo = " + lastSeqNo);
        DisplayPayload p = new DisplayPayload();
        // 包头
        DisplayInfo head = PackageHeaderFactory.createHeader(setting);
        head.serial = getSessionId();
        head.depth = 0x3EA;
        head.count = 2001;
        // 封装类
        ResultWrapper result = new ResultWrapper();
        IntHolder intHolder = new IntHolder();
        intHolder.value = lastSeqNo;
        // The seq number sits one level down in ResultWrapper.detail, and parseCsReconnect reads
        // it back from detail.value.
        result.detail = intHolder;
        byte[] payLoad = result.toByteArray();
        // 其他
        byte[] datas = encodePayload(payLoad);
        p.display = head;
        p.payload = datas;
        return p;
    }

    /**
     * 创建CSREConnet包
     */
    private DisplayPayload buildCsReconnect(int lastSeqNo) {
        Logger.info(TAG, "getCSReConnetPackage() lastSeqNo = " + lastSeqNo);
        DisplayPayload p = new DisplayPayload();
        // 包头
        DisplayInfo head = PackageHeaderFactory.createHeader(setting);
        head.serial = getSessionId();
        head.depth = 0x02;
        head.count = 2001;
        // 封装类
        NestedIntHolder intHolder = new NestedIntHolder();
        IntHolder intHolder1 = new IntHolder();
        intHolder1.value = lastSeqNo;
        // index gets the same mapVersion result that the sync-init bodies put in task.limit.
        // parseCsSeqAck reads only holder.value, so index does not reach the ProtocolResponse.
        intHolder.index = PackageUtil.mapVersion(setting.getRetryCount());
        intHolder.holder = intHolder1;
        byte[] payLoad = intHolder.toByteArray();
        // 其他
        byte[] datas = encodePayload(payLoad);
        p.display = head;
        p.payload = datas;
        return p;
    }

    /**
     * 创建CSSYNCINIT数据包
     */
    private DisplayPayload buildCsSyncInit(int seqNo, int ackNo) {
        DisplayPayload p = new DisplayPayload();
        // 组装包头
        DisplayInfo head = PackageHeaderFactory.createHeader(setting);
        // Sync-init headers carry an empty serial instead of the session field. The session value
        // travels inside the body as task.sessionId, taken from setting.
        head.serial = "";
        head.depth = 0x01;
        head.count = 2001;
        head.width = seqNo;
        head.height = ackNo;
        // 包体
        TaskDetail task = new TaskDetail();
        // timestamp is sent, but neither sync-init parser copies it into the response. offset
        // below is always the constant 2.
        task.timestamp = setting.getTimestamp();
        task.token = setting.getToken();
        task.remark = setting.getDeviceId();
        task.typeCode = setting.getFlags();
        task.sessionId = setting.getSessionId();
        task.title = setting.getUserName();
        task.summary = setting.getServerHost();
        task.limit = PackageUtil.mapVersion(setting.getRetryCount());
        task.count = setting.getTimeout();
        task.author = setting.getServerName();
        task.offset = 2;
        // TaskWrapper adds taskType (from getSyncType) and priority (from getPageSize).
        // parseCsSyncInit returns these as response.counter and response.priority.
        TaskWrapper csSyncInit = new TaskWrapper();
        csSyncInit.task = task;
        csSyncInit.taskType = setting.getSyncType();
        csSyncInit.priority = setting.getPageSize();
        Logger.info(TAG, "send csSyncInit.sync_Type = " + csSyncInit.taskType);

        byte[] payLoad = csSyncInit.toByteArray();
        // 其他
        byte[] datas = encodePayload(payLoad);
        // If encodePayload yields null, no packet is built, so encode can return null for codes
        // 112 and 118 as well as for unknown codes.
        if (datas == null) {
            return null;
        }
        p.display = head;
        p.payload = datas;
        return p;

    }

    /**
     * 创建SCSYNCINIT数据包
     */
    private DisplayPayload buildScSyncInit(int seqNo, int ackNo) {
        DisplayPayload p = new DisplayPayload();
        // 组装包头
        DisplayInfo head = PackageHeaderFactory.createHeader(setting);
        head.serial = "";
        head.depth = 0x3E9;
        head.count = 2001;
        head.width = seqNo;
        head.height = ackNo;
        // 包体
        TaskDetail task = new TaskDetail();
        task.timestamp = setting.getTimestamp();
        task.token = setting.getToken();
        task.remark = setting.getDeviceId();
        task.typeCode = setting.getFlags();
        task.sessionId = setting.getSessionId();
        task.title = setting.getUserName();
        task.summary = setting.getServerHost();
        task.limit = PackageUtil.mapVersion(setting.getRetryCount());
        task.count = setting.getTimeout();
        task.author = setting.getServerName();
        task.offset = 2;
        // The reply body carries this helper's own sessionId in errorMsg, a fixed errorCode of 1
        // and the sync type in retryCount. parseScSyncInit surfaces errorMsg and retryCount but
        // not errorCode.
        TaskReply taskReply = new TaskReply();
        taskReply.task = task;
        taskReply.errorMsg = sessionId;
        taskReply.errorCode = 1;
        taskReply.retryCount = setting.getSyncType();
        byte[] payLoad = taskReply.toByteArray();
        byte[] datas = encodePayload(payLoad);
        if (datas == null) {
            return null;
        }
        p.display = head;
        p.payload = datas;
        return p;
    }

    private String getSessionId() {
        // 没有sessionId
        if (sessionId == null) {
            sessionId = "";
        }
        return sessionId;
    }

    // 先压缩再加密
    private byte[] encodePayload(byte[] decodeData) {
        // The order is compress first, then encrypt with the key from EncryptTool.getKey. Every
        // parser below undoes this in reverse (decryptWithKey, then unZip), so the order must
        // change on both sides together.
        byte[] gzip = ZipUtil.zip(decodeData);
        return EncryptTool.encryptWithKey(gzip, EncryptTool.getKey());
    }

    /**
     * Returns null for a null packet, a null payload, an unknown depth or a parse failure. For any
     * known depth, chain.start is set even when the parser returns null; for an unknown depth it
     * is left untouched.
     */
    public ProtocolResponse decodePackage(DisplayPayload packet, PacketChain chain) {
        ProtocolResponse resp = null;
        if (packet == null) {
            return null;
        }
        int type = packet.display.depth;
        byte[] payLoad = packet.payload;
        if (payLoad == null) {
            return null;
        }
        switch (type) {
        case 0x01:
            resp = parseCsSyncInit(payLoad);
            chain.start = 112;
            break;
        // A 0x02 body is the NestedIntHolder that buildCsReconnect produces, so it is read by
        // parseCsSeqAck, which expects that type.
        case 0X02:
            resp = parseCsSeqAck(payLoad);
            chain.start = 115;
            break;
        // The 0x03 and 0x0D cases build their response without decrypting the payload.
        case 0X03:
            resp = buildCsSyncAckResponse();
            chain.start = 113;
            break;
        case 0x06:
            resp = parseCsSeqAckStuff(payLoad);
            chain.start = 116;
            break;
        // Both 0x0D and 0x3F5 produce a response of type 121, so only chain.start (114 versus 121)
        // tells the caller which one arrived.
        case 0x0D:
            resp = buildCsKeepAliveResponse();
            chain.start = 114;
            break;
        case 0x3E9:
            resp = parseScSyncInit(payLoad);
            chain.start = 118;
            break;
        // A 0x3EA body is the ResultWrapper that buildScReconnect writes, read here by
        // parseCsReconnect.
        case 0x3EA:
            resp = parseCsReconnect(payLoad);
            chain.start = 122;
            break;
        // A 0x3EB body is read as a StatusCode, and only its code is kept.
        case 0X3EB:
            resp = parseScReconnect(payLoad);
            chain.start = 120;
            break;
        case 0X3EE:
            resp = parseScSeqAck(payLoad);
            chain.start = 123;
            break;
        case 0X3F5:
            resp = buildCsKeepAliveResponse();
            chain.start = 121;
            break;
        }
        return resp;
    }

    /**
     * SC KeepAlive回复包解包
     */
    private ProtocolResponse parseScReconnect(byte[] payLoad) {
        // Any failure in decryption, unzipping or the Jce read is caught as a Throwable, logged,
        // and turned into a null return.
        try {
            byte[] unecnData = EncryptTool
                    .decryptWithKey(payLoad, EncryptTool.getKey());
            byte[] unzipData = ZipUtil.unZip(unecnData);
            JceInputStream jin = new JceInputStream(unzipData);
            StatusCode reconnect = new StatusCode();
            reconnect.readFrom(jin);

            ProtocolResponse response = new ProtocolResponse();
            response.type = 120;
            // The StatusCode value is passed through unchanged as response.statusCode.
            response.statusCode = reconnect.code;
            return response;
        } catch (Throwable t) {
            Logger.error(TAG, "unPackageSCReConnet() error = " + t.toString());
            t.printStackTrace();
            return null;
        }

    }

    /**
     * SC断线重连解包
     */
    private ProtocolResponse parseCsReconnect(byte[] payLoad) {
        try {
            byte[] unecnData = EncryptTool
                    .decryptWithKey(payLoad, EncryptTool.getKey());
            byte[] unzipData = ZipUtil.unZip(unecnData);
            JceInputStream jin = new JceInputStream(unzipData);

            ResultWrapper reconnect = new ResultWrapper();
            reconnect.readFrom(jin);

            ProtocolResponse response = new ProtocolResponse();
            response.type = 122;
            // If detail is absent, this line throws a NullPointerException, which the catch turns
            // into a null return.
            response.reconnectSeqNo = reconnect.detail.value;
            Logger.info(TAG, "unPackageSCReConnet() co.reconnectSeqNo = "
                    + response.reconnectSeqNo);
            return response;
        } catch (Throwable t) {
            Logger.error(TAG, "unPackageSCReConnet() error = " + t.toString());
            t.printStackTrace();
            return null;
        }
    }

    /**
     * CS断线重连解包
     */
    private ProtocolResponse parseCsSeqAck(byte[] payLoad) {
        try {
            byte[] unecnData = EncryptTool
                    .decryptWithKey(payLoad, EncryptTool.getKey());
            byte[] unzipData = ZipUtil.unZip(unecnData);
            JceInputStream jin = new JceInputStream(unzipData);
            NestedIntHolder nestedInt = new NestedIntHolder();
            nestedInt.readFrom(jin);
            // 初始化Response类
            ProtocolResponse response = new ProtocolResponse();
            response.type = 115;
            // The reconnect seq number lies in holder.value. A missing holder throws inside the
            // try, so the method returns null.
            response.reconnectSeqNo = nestedInt.holder.value;
            Logger.info(TAG, "unPackageCSReConnet() reconnectSeqNo = "
                    + response.reconnectSeqNo);
            return response;

        } catch (Throwable t) {
            Logger.error(TAG, "unPackageSCReConnet() error = " + t.toString());
            t.printStackTrace();
        }
        return null;
    }

    /**
     * 解析SCAck命令
     */
    private ProtocolResponse parseScSeqAck(byte[] payLoad) {
        try {
            byte[] unecnData = EncryptTool
                    .decryptWithKey(payLoad, EncryptTool.getKey());
            byte[] unzipData = ZipUtil.unZip(unecnData);
            JceInputStream jin = new JceInputStream(unzipData);
            IntHolder reconnect = new IntHolder();
            reconnect.readFrom(jin);
            // 初始化Response类
            ProtocolResponse response = new ProtocolResponse();
            response.type = 123;
            // The IntHolder value, which is lastSeqNo when sent by buildSeqAck, is returned as
            // response.value.
            response.value = reconnect.value;
            return response;
        } catch (Throwable t) {
            Logger.error(TAG,
                    "unPackageSCGetStuff() error = " + t.toString());
            t.printStackTrace();
        }
        return null;
    }

    /**
     * csStuff包解包
     */
    private ProtocolResponse parseCsSeqAckStuff(byte[] payLoad) {
        try {
            byte[] unecnData = EncryptTool
                    .decryptWithKey(payLoad, EncryptTool.getKey());
            byte[] unzipData = ZipUtil.unZip(unecnData);
            JceInputStream jin = new JceInputStream(unzipData);
            IntHolder reconnect = new IntHolder();
            // This reads the same IntHolder layout as parseScSeqAck, but tags the result with type
            // 116 so callers can tell the CS direction apart.
            reconnect.readFrom(jin);
            // 初始化Response类
            ProtocolResponse response = new ProtocolResponse();
            response.type = 116;
            response.value = reconnect.value;
            return response;
        } catch (Throwable t) {
            Logger.error(TAG, "unPackageCSGetStuff() error = " + t.toString());
            t.printStackTrace();
        }
        return null;
    }

    private ProtocolResponse buildCsSyncAckResponse() {

        // 初始化Response类
        ProtocolResponse response = new ProtocolResponse();
        // Carries only the type and no fields from the packet, since the 0x03 body is never
        // decoded.
        response.type = 113;
        return response;
    }

    /**
     * keepAlive的反馈包
     */
    private ProtocolResponse buildCsKeepAliveResponse() {
        // 初始化Response类
        ProtocolResponse response = new ProtocolResponse();
        // Shared by both keep-alive depths, and always reports type 121 whichever one arrived.
        response.type = 121;
        return response;
    }

    /**
     * SC同步初始化包解包
     */
    private ProtocolResponse parseScSyncInit(byte[] payLoad) {
        // Unlike the other parsers, a failure here returns null without logging anything.
        try {
            byte[] unecnData = EncryptTool
                    .decryptWithKey(payLoad, EncryptTool.getKey());
            byte[] data = ZipUtil.unZip(unecnData);
            JceInputStream jin = new JceInputStream(data);
            TaskReply initReply = new TaskReply();
            initReply.readFrom(jin);

            // 初始化Response类
            ProtocolResponse response = new ProtocolResponse();
            response.errorMsg = initReply.errorMsg;
            response.type = 118;
            // counter receives retryCount, which buildScSyncInit fills from setting.getSyncType.
            response.counter = initReply.retryCount;
            // The TaskDetail fields below go into differently named PacketHeader fields (token to
            // value, remark to title, title to url, author to token). This mapping must stay the
            // same as the one in parseCsSyncInit.
            if (initReply.task != null) {
                PacketHeader cs = new PacketHeader();
                cs.value = initReply.task.token;
                cs.title = initReply.task.remark;
                cs.version = initReply.task.typeCode;
                cs.key = initReply.task.sessionId;
                cs.url = initReply.task.title;
                cs.path = initReply.task.summary;
                cs.offset = initReply.task.limit;
                cs.length = initReply.task.count;
                cs.token = initReply.task.author;
                response.header = cs;
            }
            // When the reply has no task, response.header stays unset, and callers get only
            // errorMsg, type and counter.
            return response;
        } catch (Throwable e) {
            return null;
        }

    }

    /**
     * CS同步初始化包解包
     */
    private ProtocolResponse parseCsSyncInit(byte[] payLoad) {
        try {
            byte[] unecnData = EncryptTool
                    .decryptWithKey(payLoad, EncryptTool.getKey());
            byte[] unzipData = ZipUtil.unZip(unecnData);
            JceInputStream jin = new JceInputStream(unzipData);
            TaskWrapper csSyncInit = new TaskWrapper();
            csSyncInit.readFrom(jin);
            // 初始化Response类
            ProtocolResponse response = new ProtocolResponse();
            response.type = 112;
            response.counter = csSyncInit.taskType;
            Logger.info(TAG,
                    "receive cssyncInit.sync_Type = " + csSyncInit.taskType);
            // There is no null check on task here. A body without one throws inside the try and
            // yields null.
            PacketHeader task = new PacketHeader();
            task.value = csSyncInit.task.token;
            task.title = csSyncInit.task.remark;
            task.version = csSyncInit.task.typeCode;
            task.key = csSyncInit.task.sessionId;
            task.url = csSyncInit.task.title;
            task.path = csSyncInit.task.summary;
            task.offset = csSyncInit.task.limit;
            task.length = csSyncInit.task.count;
            task.token = csSyncInit.task.author;

            response.header = task;
            // priority carries the page size that buildCsSyncInit took from setting.getPageSize.
            response.priority = csSyncInit.priority;
            return response;
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return null;
    }

    /**
     * The generic entry point forwards to decodePackage, so it has the same null results and the
     * same side effect on chain.start.
     */
    @Override
    public Object decode(DisplayPayload packet, PacketChain chain) {
        return decodePackage(packet, chain);
    }

}
