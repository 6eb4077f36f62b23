/*
 * Converts data-provider batches and packets into DisplayPayload packets, and converts them back,
 * with one wire layout per command. encode picks a builder by command number. Each builder maps
 * its records into message objects and serializes them to bytes. It then fills a DisplayInfo from
 * PackageHeaderFactory with the token as serial, depth 4, the wire type in count, and start and
 * end in width and height. decode switches on that header count, parses the payload with the
 * matching reader, and writes the command number back into chain.start. Contact packets alone are
 * encrypted with EncryptTool's key before sending and decrypted on receipt.
 */
package com.tencent.transfer.services.protocolsrv;

import app.messages.BinaryBlob;
import app.messages.BinaryPayload;
import app.messages.ByteArrayHolder;
import app.messages.ContactInfo;
import app.messages.ContactList;
import app.messages.Envelope;
import app.messages.EnvelopeList;
import app.messages.LabeledList;
import app.messages.DisplayPayload;
import app.messages.DisplayInfo;
import app.messages.PageInfo;
import app.messages.PayloadEntry;
import app.messages.RawBytes;
import app.messages.RequestHeader;
import app.messages.SignatureInfo;
import app.messages.SignedPayload;
import app.messages.StringValue;
import app.messages.UserInfo2;
import app.messages.UserInfoList;

import com.qq.taf.jce.JceInputStream;
import com.tencent.transfer.services.dataprovider.model.BatchResult;
import com.tencent.transfer.services.dataprovider.model.ContactRecord;
import com.tencent.transfer.services.dataprovider.model.DataPacket;
import com.tencent.transfer.services.dataprovider.model.FileBlob;
import com.tencent.transfer.services.dataprovider.model.RecordDetail;
import com.tencent.transfer.services.dataprovider.model.RecordInfo;
import com.tencent.transfer.services.dataprovider.model.TransferTask;
import com.tencent.transfer.services.protocolsrv.packet.PacketChain;
import com.tencent.wscl.util.EncryptTool;
import com.tencent.wscl.util.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * 协议封包
 *
 */
class PackageEncoder extends AbstractProtocolHandler {
    
    /**
     * Serial value written into every header this class builds. Only getToken assigns it, lazily
     * replacing null with an empty string.
     */
    private String token = null;
    
    /**
     * Routes cmd to its builder and returns that builder's packet. It returns null for a cmd
     * outside 1 to 30, and for list builders that find no items. data must be a BatchResult for
     * every cmd except 7 to 11, which need a DataPacket; any other type throws ClassCastException
     * at the cast. start and end go untouched into the header's width and height.
     */
    @Override
    public DisplayPayload encode(int cmd, Object data, int start, int end) {
        DisplayPayload packet = null;
        
        
        // Commands 1 to 15 go out with their own number as the wire type, so decode can restore
        // them directly from the header count.
        switch (cmd) {
            case 1: 
                packet = buildCallLogListPacket((BatchResult) data, start, end);
                break;
            case 2: 
                packet = buildSmsListPacket((BatchResult) data, start, end);
                break;
            case 3: 
                packet = buildDocListPacket((BatchResult) data, start, end);
                break;
                
            case 4: 
                packet = buildAppListPacket((BatchResult) data, start, end);
                break;
                
            case 5: 
                packet = buildCalendarListPacket((BatchResult) data, start, end);
                break;
                
            case 6: 
                packet = buildBookmarkListPacket((BatchResult) data, start, end);
                break;
            case 7: 
                // Command 7 uses a builder that fixes the count at 7 instead of taking a type. The
                // packet it builds has the same layout as commands 8 to 11.
                packet = buildContactPacketDefault((DataPacket) data, start, end);
                break;
            case 8: 
                packet = buildContactPacket((DataPacket) data, 
                        8, start, end);
                break;
            case 9: 
                packet = buildContactPacket((DataPacket) data,
                        9, start, end);
                break;
            case 10: 
                packet = buildContactPacket((DataPacket) data,
                        10, start, end);
                break;
            case 11: 
                packet = buildContactPacket((DataPacket) data,
                        11, start, end);
                break;
            case 12: 
                packet = buildMediaListPacket((BatchResult) data,
                        12, start, end);
                break;
            case 13: 
                packet = buildMediaListPacket((BatchResult) data,
                        13, start, end);
                break;
            case 14: 
                packet = buildMediaListPacket((BatchResult) data,
                        14, start, end);
                break;
            case 15: 
                packet = buildSoftwareListPacket((BatchResult) data, start, end);
                break;
            // Commands 16 to 30 are shifted onto wire types 1001 to 1015, that is cmd + 985. For
            // example, cmd 20 goes out as 1005, and decode maps 1005 back to chain.start 20.
            case 16:
                packet = buildGenericListPacket((BatchResult) data,
                        1001, start, end);
                break;
            case 17:
                packet = buildGenericListPacket((BatchResult) data,
                        1002, start, end);
                break;
            case 18:
                packet = buildGenericListPacket((BatchResult) data,
                        1003, start, end);
                break;
            case 19:
                packet = buildGenericListPacket((BatchResult) data,
                        1004, start, end);
                break;
            case 20:
                packet = buildGenericListPacket((BatchResult) data,
                        1005, start, end);
                break;
            case 21:
                packet = buildGenericListPacket((BatchResult) data,
                        1006, start, end);
                break;
            case 22:
                packet = buildGenericListPacket((BatchResult) data,
                        1007, start, end);
                break;
            case 23:
                packet = buildGenericListPacket((BatchResult) data,
                        1008, start, end);
                break;
            case 24:
                packet = buildGenericListPacket((BatchResult) data,
                        1009, start, end);
                break;
            case 25:
                packet = buildGenericListPacket((BatchResult) data,
                        1010, start, end);
                break;
            case 26:
                packet = buildGenericListPacket((BatchResult) data,
                        1011, start, end);
                break;
            case 27:
                packet = buildGenericListPacket((BatchResult) data,
                        1012, start, end);
                break;
            case 28:
                packet = buildGenericListPacket((BatchResult) data,
                        1013, start, end);
                break;
            case 29:
                packet = buildGenericListPacket((BatchResult) data,
                        1014, start, end);
                break;
            case 30:
                packet = buildGenericListPacket((BatchResult) data,
                        1015, start, end);
                break;
            // An unknown command leaves packet null, so the caller gets null rather than an
            // exception.
            default:
                break;
        }
        
        return packet;
    }

    /**
     * Software records travel as ContactInfo: label to name, summary to phone, level to email,
     * size to age, uri to address, kind to company, name to title. softwareBytesToData reverses the mapping. Returns null
     * when there are no items.
     */
    private DisplayPayload buildSoftwareListPacket(BatchResult result, int start, int end) {
        // The items are taken as RecordDetail without a check, so an item of any other class
        // throws ClassCastException in the loop.
        List<RecordDetail> apps = result.getItems();
        if (apps != null && apps.size() != 0) {
            ContactList contactList = new ContactList();

            contactList.contacts = new ArrayList<ContactInfo>();
            for (RecordDetail app : apps) {
                ContactInfo info = new ContactInfo();
                // Null strings are replaced with empty strings, so none of these ContactInfo text
                // fields is serialized as null.
                info.name = (app.label == null) ? "" : app.label;
                info.phone = (app.summary == null) ? "" : app.summary;
                // level travels as decimal text. For example, level 3 becomes "3", which
                // softwareBytesToData turns back into 3 with Integer.parseInt.
                info.email = String.valueOf(app.level);
                // The cast narrows size to int, and softwareBytesToData copies the int back.
                info.age = (int) app.size;
                info.address = (app.uri == null) ? "" : app.uri;
                info.company = (app.kind == null) ? "" : app.kind;
                info.title = (app.name == null) ? "" : app.name;
                contactList.contacts.add(info);
            }
            // The header count of 15 is the value decode switches on to pick softwareBytesToData
            // for this payload.
            DisplayInfo head = PackageHeaderFactory.createHeader(setting);
            head.serial = getToken();
            head.depth = 4;
            head.count = 15;
            head.width = start;
            head.height = end;
            DisplayPayload packet = new DisplayPayload();
            packet.display = head;
            // If serialization fails, softwareListToBytes logs and returns null, so the packet is
            // still returned but with a null payload.
            packet.payload = softwareListToBytes(contactList);
            return packet;
        }
        // A null or empty item list gives null, which encode passes straight back to its caller.
        return null;
    }

    /**
     * Media records travel as UserInfo2: state to gender, hash to avatarUrl, name to nickname,
     * size to age, uri to region. mediaBytesToData reverses the same pairing. type is the
     * command 12, 13 or 14, used unchanged as the wire type.
     */
    private DisplayPayload buildMediaListPacket(BatchResult result, int type, int start, int end) {
        List<RecordInfo> medias = result.getItems();
        // An empty batch is not sent as an empty list; the method returns null so encode returns
        // null.
        if (medias != null && medias.size() != 0) {
            UserInfoList userInfoList = new UserInfoList();

            userInfoList.users = new ArrayList<UserInfo2>();
            for (RecordInfo media : medias) {
                UserInfo2 info = new UserInfo2();
                info.gender = media.state;
                info.avatarUrl = media.hash;
                info.nickname = media.name;
                // The cast narrows size to int. mediaBytesToData copies that int back, so a
                // value outside int range does not come back unchanged.
                info.age = (int) media.size;
                info.region = media.uri;
                userInfoList.users.add(info);
            }
            // count carries type unchanged, so decode sends 12, 13 and 14 alike to
            // mediaBytesToData and writes the same number into chain.start.
            DisplayInfo head = PackageHeaderFactory.createHeader(setting);
            head.serial = getToken();
            head.depth = 4;
            head.count = type;
            head.width = start;
            head.height = end;
            DisplayPayload packet = new DisplayPayload();
            packet.display = head;
            packet.payload = mediaListToBytes(userInfoList);
            return packet;
        }
        return null;
    }

    /**
     * Serializes the media list. Any Throwable is logged under the DhwPackageHelper tag and turned
     * into a null result instead of being thrown.
     */
    private byte[] mediaListToBytes(UserInfoList userInfoList) {
        byte[] bytes;
        try {
            bytes = userInfoList.toByteArray();
            return bytes;
        } catch (Throwable e) {
            Logger.error("DhwPackageHelper", "mediaList2byte() error = " + e.toString());
        }
        return null;
    }

    /**
     * Same pattern as mediaListToBytes, for the software list: a failure is logged and gives null.
     */
    private byte[] softwareListToBytes(ContactList contactList) {
        byte[] bytes;
        try {
            bytes = contactList.toByteArray();
            return bytes;
        } catch (Throwable e) {
            Logger.error("DhwPackageHelper", "software2byte() error = " + e.toString());
        }
        return null;
    }   

    /**
     * Wraps a DataPacket for commands 8 to 11. Its payload becomes the signed content, and its
     * name, type and length go into the signature's keyId, version and expireTime.
     * contactBytesToData reads those three fields back into name, type and length. Unlike the list
     * builders it has no empty check, so any non-null pkg yields a packet.
     */
    private DisplayPayload buildContactPacket(DataPacket pkg, int type, int start, int end) {
        SignedPayload content = new SignedPayload();
        content.content = pkg.getPayload();

        SignatureInfo digest = new SignatureInfo();
        digest.keyId = pkg.getName();
        digest.version = pkg.getType();
        digest.expireTime = pkg.getLength();
        content.signature = digest;

        DisplayInfo head = PackageHeaderFactory.createHeader(setting);
        head.serial = getToken();
        head.depth = 4;
        head.count = type;
        head.width = start;
        head.height = end;
        DisplayPayload packet = new DisplayPayload();
        packet.display = head;
        // The payload is encrypted inside contactStreamToBytes. This is the only payload path in
        // the class that is encrypted.
        packet.payload = contactStreamToBytes(content);
        return packet;
    }

    /**
     * Same mapping as buildContactPacket with the wire type fixed at 7. decode pairs 7 with
     * contactBytesToDataAlt, which reads the same fields back.
     */
    private DisplayPayload buildContactPacketDefault(DataPacket pkg, int start, int end) {
        SignedPayload content = new SignedPayload();
        content.content = pkg.getPayload();

        SignatureInfo digest = new SignatureInfo();
        digest.keyId = pkg.getName();
        digest.version = pkg.getType();
        digest.expireTime = pkg.getLength();
        content.signature = digest;

        DisplayInfo head = PackageHeaderFactory.createHeader(setting);
        head.serial = getToken();
        head.depth = 4;
        head.count = 7;
        head.width = start;
        head.height = end;
        DisplayPayload packet = new DisplayPayload();
        packet.display = head;
        packet.payload = contactStreamToBytes(content);
        return packet;
    }

    /**
     * Serializes first and then encrypts with the key from EncryptTool.getKey().
     * bytesToContactStream must decrypt with that same key before parsing. Unlike the other
     * ToBytes helpers there is no try here, so a failure in toByteArray or in encryption
     * propagates out of encode.
     */
    private byte[] contactStreamToBytes(SignedPayload stream) {
        if (stream == null) {
            return null;
        }
        byte[] bytes = stream.toByteArray();
        bytes = EncryptTool.encryptWithKey(bytes, EncryptTool.getKey()); // 加密
        return bytes;
    }

    /**
     * Reverses contactStreamToBytes in the opposite order: decrypt, then parse the plaintext into
     * a SignedPayload. Null input, or a null decryption result, yields null without logging. Any
     * Throwable from decryption or parsing is logged and also yields null.
     */
    private SignedPayload bytesToContactStream(byte[] bytes) {
        SignedPayload stream = null;
        try {
            if (null != bytes) {
                bytes = EncryptTool.decryptWithKey(bytes, EncryptTool.getKey()); // 解密

                if (bytes != null) {
                    JceInputStream bs = new JceInputStream(bytes);
                    stream = new SignedPayload();
                    stream.readFrom(bs);
                }
            }
        } catch (Throwable e) {
            Logger.error("DhwPackageHelper", "bytes2Stream() error = " + e.toString());
            return null;
        }
        return stream;
    }

    /**
     * Command 6. Each FileBlob becomes an Envelope whose body is a serialized BinaryBlob holding
     * the raw data. result.getCount() travels as the list total, separate from the items, and
     * bookmarkBytesToDataSet restores it with setCount.
     */
    private DisplayPayload buildBookmarkListPacket(BatchResult result, int start, int end) {
        List<FileBlob> terminals = result.getItems();
        if (terminals != null && terminals.size() != 0) {
            EnvelopeList list = null;
            
            ArrayList<Envelope> items = new ArrayList<Envelope>();

            for (FileBlob blob : terminals) {
                BinaryBlob obj = new BinaryBlob();
                obj.blob = blob.getData();

                // As in the other file lists, the path goes into the header's appVersion.
                RequestHeader head = new RequestHeader();
                head.appVersion = blob.getPath();
                
                Envelope env = new Envelope();
                env.header = head;
                env.body = obj.toByteArray();
                
                items.add(env);
            }
            // wrapDataList cannot return null here: items gets one envelope per blob, and the blob
            // list was checked to be non-empty.
            list = wrapDataList(items, result.getCount());

            DisplayInfo head = PackageHeaderFactory.createHeader(setting);
            head.serial = getToken();
            head.depth = 4;
            head.count = 6;
            head.width = start;
            head.height = end;
            DisplayPayload packet = new DisplayPayload();
            packet.display = head;
            packet.payload = dataListToBytes(list);
            return packet;
        }
        return null;
    }

    /**
     * Command 1. Each FileBlob becomes a PayloadEntry body holding its data and, when present, its
     * MD5 wrapped in a StringValue meta field. This is the only builder that checks result itself
     * for null before reading items.
     */
    private DisplayPayload buildCallLogListPacket(BatchResult result, int start, int end) {
        if (result == null) {
            return null;
        }
        List<FileBlob> calllogList = result.getItems();
        if (calllogList != null && calllogList.size() != 0) {
            EnvelopeList dataList = null;
            
            ArrayList<Envelope> items = new ArrayList<Envelope>();
            
            for (FileBlob v : calllogList) {
                PayloadEntry entry = new PayloadEntry();
                entry.data = v.getData();
                
                // meta stays unset when the MD5 is null. callLogBytesToData calls setMd5 only when
                // meta is present, so a missing MD5 comes back unset rather than as a string.
                if (v.getMd5() != null) {
                    StringValue md5Value = new StringValue();
                    md5Value.value = v.getMd5();
                    entry.meta = md5Value;
                }
                
                RequestHeader head = new RequestHeader();
                String ver = v.getPath();
                head.appVersion = ver;
                
                Envelope env = new Envelope();
                env.header = head;
                env.body = entry.toByteArray();
                
                items.add(env);
            }
            dataList = wrapDataList(items, result.getCount());

            DisplayInfo head = PackageHeaderFactory.createHeader(setting);
            head.serial = getToken();
            head.depth = 4;
            head.count = 1;
            head.width = start;
            head.height = end;

            DisplayPayload packet = new DisplayPayload();
            packet.display = head;
            packet.payload = dataListToBytes(dataList);
            return packet;
        }
        return null;
    }

    /**
     * Command 2. Each ContactRecord becomes a LabeledList body, with email as title, nickname as
     * subtitle and its entries as labels.
     */
    private DisplayPayload buildSmsListPacket(BatchResult result, int start, int end) {
        List<ContactRecord> smsList = result.getItems();
        if (smsList != null && smsList.size() != 0) {
            EnvelopeList envList = null; 
            
            ArrayList<Envelope> items = new ArrayList<Envelope>();
            
            // These variables live outside the loop, but each pass assigns fresh objects, so no
            // envelope shares a header or body with another.
            LabeledList smsData = null;
            RequestHeader head = null;
            Envelope env = null;
            for (ContactRecord v : smsList) {
                smsData = new LabeledList();
                smsData.title = v.getEmail();
                smsData.subtitle = v.getNickname();
                smsData.labels = v.getEntries();
                // The header is attached with no fields set, because smsBytesToData skips any
                // envelope whose header is null.
                head = new RequestHeader();
                env = new Envelope();
                env.header = head;
                env.body = smsData.toByteArray();
                items.add(env);    
            }
            envList = wrapDataList(items, result.getCount());

            DisplayInfo head2 = PackageHeaderFactory.createHeader(setting);
            head2.serial = getToken();
            head2.depth = 4;
            head2.count = 2;
            head2.width = start;
            head2.height = end;
            DisplayPayload packet = new DisplayPayload();
            packet.display = head2;
            packet.payload = dataListToBytes(envList);
            return packet;
        }
        return null;
    }

    /**
     * Command 3. It uses the same envelope layout as the other file lists, with the data in a
     * BinaryPayload body and the path in the header's appVersion.
     */
    private DisplayPayload buildDocListPacket(BatchResult result, int start, int end) {
        List<FileBlob> docsList = result.getItems();

        if (docsList != null && docsList.size() != 0) {
            EnvelopeList dataList = null;
            
            ArrayList<Envelope> items = new ArrayList<Envelope>();

            for (FileBlob v : docsList) {
                // Each file-list command uses its own body type. The reader for that wire type
                // must parse with the same type, or readFrom reads the wrong fields.
                BinaryPayload entry = new BinaryPayload();
                entry.payload = v.getData();
                RequestHeader head = new RequestHeader();
                String ver = v.getPath();
                head.appVersion = ver;
                
                Envelope env = new Envelope();
                env.header = head;
                env.body = entry.toByteArray();
                
                items.add(env);
            }
            dataList = wrapDataList(items, result.getCount());

            DisplayInfo head = PackageHeaderFactory.createHeader(setting);
            head.serial = getToken();
            head.depth = 4;
            head.count = 3;
            head.width = start;
            head.height = end;

            DisplayPayload packet = new DisplayPayload();
            packet.display = head;
            packet.payload = dataListToBytes(dataList);
            return packet;
        }
        return null;
    }

    /**
     * Command 4. The data is wrapped in RawBytes, which appBytesToData parses back with the same
     * type.
     */
    private DisplayPayload buildAppListPacket(BatchResult result, int start, int end) {
        List<FileBlob> appsList = result.getItems();
        if (appsList != null && appsList.size() != 0) {
            EnvelopeList dataList;
            
            ArrayList<Envelope> items = new ArrayList<Envelope>();

            for (FileBlob v : appsList) {
                RawBytes entry = new RawBytes();
                entry.data = v.getData();
                RequestHeader head = new RequestHeader();
                String ver = v.getPath();
                head.appVersion = ver;
                
                Envelope env = new Envelope();
                env.header = head;
                env.body = entry.toByteArray();
                
                items.add(env);
            }
            dataList = wrapDataList(items, result.getCount());

            DisplayInfo head = PackageHeaderFactory.createHeader(setting);
            head.serial = getToken();
            head.depth = 4;
            head.count = 4;
            head.width = start;
            head.height = end;

            DisplayPayload packet = new DisplayPayload();
            packet.display = head;
            packet.payload = dataListToBytes(dataList);
            return packet;
        }
        return null;
    }

    /**
     * Command 5. The data is wrapped in ByteArrayHolder, which calendarBytesToData parses back
     * with the same type.
     */
    private DisplayPayload buildCalendarListPacket(BatchResult result, int start, int end) {
        List<FileBlob> calendarList = result.getItems();
        if (calendarList != null && calendarList.size() != 0) {
            EnvelopeList dataList;
            
            ArrayList<Envelope> items = new ArrayList<Envelope>();

            for (FileBlob v : calendarList) {
                ByteArrayHolder entry = new ByteArrayHolder();
                entry.data = v.getData();
                RequestHeader head = new RequestHeader();
                String ver = v.getPath();
                head.appVersion = ver;
                
                Envelope env = new Envelope();
                env.header = head;
                env.body = entry.toByteArray();
                
                items.add(env);
            }
            dataList = wrapDataList(items, result.getCount());

            DisplayInfo head = PackageHeaderFactory.createHeader(setting);
            head.serial = getToken();
            head.depth = 4;
            head.count = 5;
            head.width = start;
            head.height = end;

            DisplayPayload packet = new DisplayPayload();
            packet.display = head;
            packet.payload = dataListToBytes(dataList);
            return packet;
        }
        return null;
    }

    /**
     * Pairs the envelopes with the caller's total. A null or empty list gives null.
     * dataListToBytes then fails on that null, logs the exception and returns a null payload.
     */
    private EnvelopeList wrapDataList(ArrayList<Envelope> items, int count) {
        if (items == null || items.size() == 0) {
            return null;
        }

        EnvelopeList dataList = new EnvelopeList();
        dataList.items = items;
        dataList.total = count;
        return dataList;
    }

    /**
     * Commands 16 to 30. Each TransferTask becomes an Envelope: its header holds the task id in
     * appName and the path in appVersion. Its PageInfo body carries progress in pageNo, the
     * finished flag in total, speed in pageSize and the owner name in cursor. There is no empty
     * check, so with no tasks wrapDataList returns null and the packet is returned with a null
     * payload. bookmarkBytesToData is the matching reader.
     */
    private DisplayPayload buildGenericListPacket(BatchResult result, int type, int start, int end) {

        ArrayList<Envelope> items = new ArrayList<Envelope>();

        // The cast is unchecked, so an item that is not a TransferTask throws ClassCastException
        // inside the loop.
        for (TransferTask task : (List<TransferTask>) result.getItems()) {
            RequestHeader header = new RequestHeader();

            String taskid = task.getTaskId();
            String path = task.getPath();

            // A null id or path leaves that RequestHeader field at its default rather than
            // assigning null.
            if (taskid != null) {
                header.appName = taskid;
            }
            if (path != null) {
                header.appVersion = path;
            }

            PageInfo pageInfo = new PageInfo();
            pageInfo.pageNo = task.getProgress();
            // The boolean travels as an int: true sends 1 and false sends 0. The reader treats
            // only 1 as finished.
            pageInfo.total = task.getFinished() ? 1 : 0;
            pageInfo.pageSize = task.getSpeed();
            pageInfo.cursor = task.getOwnerName();

            Envelope obj = new Envelope();
            obj.header = header;
            obj.body = pageInfo.toByteArray();

            items.add(obj);
        }

        DisplayInfo head = PackageHeaderFactory
                .createHeader(setting);
        head.serial = getToken();
        head.depth = 4;
        // count holds the offset wire type passed in by encode, 1001 to 1015, not the command
        // number.
        head.count = type;
        head.width = start;
        head.height = end;

        EnvelopeList list = wrapDataList(items, result.getCount());

        DisplayPayload packet = new DisplayPayload();
        packet.display = head;
        packet.payload = dataListToBytes(list);

        return packet;
    }

    /**
     * Parses an EnvelopeList. Any Throwable during parsing is logged and gives null, which every
     * list reader turns into a null result.
     */
    private EnvelopeList bytesToDataList(byte[] bytes) {
        EnvelopeList list = null;
        try {
            JceInputStream stream = new JceInputStream(bytes);
            list = new EnvelopeList();
            list.readFrom(stream);
        } catch (Throwable e) {
            Logger.error("DhwPackageHelper", "byte2DataList() error = " + e.toString());
            return null;
        }
        return list;
    }

    /**
     * Parses a UserInfoList for mediaBytesToData. A failure is logged and gives null.
     */
    private UserInfoList bytesToMediaList(byte[] bytes) {
        UserInfoList list = null;
        try {
            JceInputStream stream = new JceInputStream(bytes);
            list = new UserInfoList();
            list.readFrom(stream);
        } catch (Throwable e) {
            Logger.error("DhwPackageHelper", "byte2MediaList() error = " + e.toString());
            return null;
        }
        return list;
    }

    /**
     * Parses a ContactList for softwareBytesToData. A failure is logged and gives null.
     */
    private ContactList bytesToSoftwareList(byte[] bytes) {
        ContactList list = null;
        try {
            JceInputStream stream = new JceInputStream(bytes);
            list = new ContactList();
            list.readFrom(stream);
        } catch (Throwable e) {
            Logger.error("DhwPackageHelper", "byte2SoftwareList() error = " + e.toString());
            return null;
        }

        return list;
    }

    /**
     * Serializes the envelope list. A null list or a serialization failure is logged and returns
     * null, so the packet is still returned with a null payload.
     */
    private byte[] dataListToBytes(EnvelopeList dataList) {
        byte[] bytes;
        try {
            bytes = dataList.toByteArray();
            return bytes;
        } catch (Throwable e) {
            Logger.error("DhwPackageHelper", "DataList2byte() error = " + e.toString());
        }
        return null;
    }
   

    /**
     * Chooses the reader from packet.display.count and writes the matching command number into
     * chain.start, reversing encode's mapping. An unknown count returns null and leaves
     * chain.start as it was. chain.start is set even when the reader returns null for bytes it
     * could not parse.
     */
    @Override
    public Object decode(DisplayPayload packet, PacketChain chain) {
        Object data = null;
        switch (packet.display.count) {
            case 1: 
                data = callLogBytesToData(packet.payload);
                chain.start = 1;
                break;
            case 2: 
                data = smsBytesToData(packet.payload);
                chain.start = 2;
                break;
            case 3: 
                data = docBytesToData(packet.payload);
                chain.start = 3;
                break;
            case 4: 
                data = appBytesToData(packet.payload);
                chain.start = 4;
                break;
            case 5: 
                data = calendarBytesToData(packet.payload);
                chain.start = 5;
                break;
            case 6: 
                data = bookmarkBytesToDataSet(packet.payload);
                chain.start = 6;
                break;
            // Wire type 7 goes to contactBytesToDataAlt, while 8 to 11 share contactBytesToData.
            // Both fill the same DataPacket fields.
            case 7: 
                data = contactBytesToDataAlt(packet.payload);
                chain.start = 7;
                break;
            case 8: 
                data = contactBytesToData(packet.payload);
                chain.start = 8;
                break;
            case 9: 
                data = contactBytesToData(packet.payload);
                chain.start = 9;
                break;
            case 10: 
                data = contactBytesToData(packet.payload);
                chain.start = 10;
                break;
            case 11: 
                data = contactBytesToData(packet.payload);
                chain.start = 11;
                break;
            case 12: 
                data = mediaBytesToData(packet.payload);
                chain.start = 12;
                break;
            case 13: 
                data = mediaBytesToData(packet.payload);
                chain.start = 13;
                break;
            case 14: 
                data = mediaBytesToData(packet.payload);
                chain.start = 14;
                break;
            case 15: 
                data = softwareBytesToData(packet.payload);
                chain.start = 15;
                break;
            // Wire types 1001 to 1015 all use the TransferTask reader, and chain.start gets count
            // - 985. For example, 1001 gives 16 and 1015 gives 30.
            case 1001:
                data = bookmarkBytesToData(packet.payload);
                chain.start = 16;
                break;
            case 1002:
                data = bookmarkBytesToData(packet.payload);
                chain.start = 17;
                break;
            case 1003:
                data = bookmarkBytesToData(packet.payload);
                chain.start = 18;
                break;
            case 1004:
                data = bookmarkBytesToData(packet.payload);
                chain.start = 19;
                break;
            case 1005:
                data = bookmarkBytesToData(packet.payload);
                chain.start = 20;
                break;
            case 1006:
                data = bookmarkBytesToData(packet.payload);
                chain.start = 21;
                break;
            case 1007:
                data = bookmarkBytesToData(packet.payload);
                chain.start = 22;
                break;
            case 1008:
                data = bookmarkBytesToData(packet.payload);
                chain.start = 23;
                break;
            case 1009:
                data = bookmarkBytesToData(packet.payload);
                chain.start = 24;
                break;
            case 1010:
                data = bookmarkBytesToData(packet.payload);
                chain.start = 25;
                break;
            case 1011:
                data = bookmarkBytesToData(packet.payload);
                chain.start = 26;
                break;
            case 1012:
                data = bookmarkBytesToData(packet.payload);
                chain.start = 27;
                break;
            case 1013:
                data = bookmarkBytesToData(packet.payload);
                chain.start = 28;
                break;
            case 1014:
                data = bookmarkBytesToData(packet.payload);
                chain.start = 29;
                break;
            case 1015:
                data = bookmarkBytesToData(packet.payload);
                chain.start = 30;
                break;
            // Any other count, including 0 from a header that was never set, leaves data null.
            default:
                break;
        }
        return data;
    }

    /**
     * Rebuilds RecordDetail items from the ContactInfo fields set by buildSoftwareListPacket,
     * skipping null entries. Integer.parseInt runs outside any try, so an email that is not a
     * decimal number throws NumberFormatException out of decode.
     */
    private Object softwareBytesToData(byte[] bytes) {
        ContactList contactList = bytesToSoftwareList(bytes);
        if (contactList == null) {
            return null;
        }

        List<ContactInfo> contacts = contactList.contacts;
        if (contacts == null) {
            return null;
        }

        BatchResult packages = new BatchResult();
        List<RecordDetail> apps = new ArrayList<RecordDetail>();
        packages.setItems(apps);

        for (ContactInfo contact : contacts) {
            if (null == contact) {
                continue;
            }
            RecordDetail detail = new RecordDetail();
            detail.label = contact.name;
            detail.summary = contact.phone;
            detail.level = Integer.parseInt(contact.email);
            // age comes back as the int that buildSoftwareListPacket narrowed size to.
            detail.size = contact.age;
            detail.uri = contact.address;
            detail.kind = contact.company;
            detail.name = contact.title;
            apps.add(detail);
        }
        return packages;
    }

    /**
     * Rebuilds RecordInfo items field by field from UserInfo2, skipping null users. It reverses
     * the pairing buildMediaListPacket used.
     */
    private Object mediaBytesToData(byte[] bytes) {
        UserInfoList list = bytesToMediaList(bytes);
        if (list == null) {
            return null;
        }

        List<UserInfo2> users = list.users;
        if (users == null) {
            return null;
        }

        BatchResult results = new BatchResult();
        List<RecordInfo> outUsers = new ArrayList<RecordInfo>();
        results.setItems(outUsers);

        for (UserInfo2 user : users) {
            if (user == null) {
                continue;
            }

            RecordInfo outInfo = new RecordInfo();
            outInfo.state = user.gender;
            outInfo.name = user.nickname;
            outInfo.hash = user.avatarUrl;
            outInfo.size = user.age;
            outInfo.uri = user.region;

            outUsers.add(outInfo);
        }
        return results;
    }

    /**
     * Reader for wire types 1001 to 1015. For each envelope that has both a header and a body, it
     * parses a PageInfo and rebuilds a TransferTask from appName, appVersion, pageNo, pageSize and
     * total. Envelopes missing either part are skipped, so the task list can be shorter than the
     * total that setCount restores.
     */
    private Object bookmarkBytesToData(byte[] bytes) {
        EnvelopeList dataList = bytesToDataList(bytes);
        if (dataList == null) {
            return null;
        }
        List<Envelope> items = dataList.items;
        if (items == null) {
            return null;
        }
        BatchResult result = new BatchResult();
        
        List<TransferTask> tasks = new ArrayList<TransferTask>();
        result.setItems(tasks);
        
        result.setCount(dataList.total);
        JceInputStream stream;
        PageInfo info = null;
        for (Envelope v : items) {
            RequestHeader head = v.header;
            if (head == null) {
                continue;
            }

            byte[] body = v.body;
            if (body == null) {
                continue;
            }

            // A fresh PageInfo is created for each envelope, so no field carries over from the
            // previous body.
            info = new PageInfo();
            stream = new JceInputStream(body);
            
            TransferTask task = new TransferTask();
            // readFrom is outside any try here, so a malformed body throws out of decode instead
            // of yielding null.
            info.readFrom(stream);
            
            task.setTaskId(head.appName);
            task.setPath(head.appVersion);
            task.setProgress(info.pageNo);
            task.setSpeed(info.pageSize);
            // Only 1 counts as finished, matching the 1 or 0 the builder writes.
            task.setFinished(info.total == 1);

            tasks.add(task);
        }
        return result;
    }

    /**
     * Returns null when decryption or parsing fails. Otherwise it copies content and the
     * signature's keyId, expireTime and version back into payload, name, length and type.
     */
    private Object contactBytesToData(byte[] bytes) {
        SignedPayload info = bytesToContactStream(bytes);
        if (info == null) {
            return null;
        }

        DataPacket contact = new DataPacket();
        contact.setPayload(info.content);
        contact.setName(info.signature.keyId);
        contact.setLength(info.signature.expireTime);
        contact.setType(info.signature.version);
        return contact;
    }

    /**
     * Reads the same fields as contactBytesToData and serves as the reader for wire type 7.
     */
    private Object contactBytesToDataAlt(byte[] bytes) {
        SignedPayload info = bytesToContactStream(bytes);
        if (info == null) {
            return null;
        }
        DataPacket contact = new DataPacket();
        contact.setPayload(info.content);
        contact.setName(info.signature.keyId);
        contact.setLength(info.signature.expireTime);
        contact.setType(info.signature.version);
        return contact;
    }

    /**
     * Reader for wire type 5. It parses each body as a ByteArrayHolder, skips envelopes missing a
     * header or body, and takes the total from the sent count.
     */
    private Object calendarBytesToData(byte[] bytes) {
        EnvelopeList dataList = bytesToDataList(bytes);
        if (dataList == null) {
            return null;
        }
        List<Envelope> items = dataList.items;
        if (items == null) {
            return null;
        }
        BatchResult result = new BatchResult();
        List<FileBlob> datas = new ArrayList<FileBlob>();
        result.setItems(datas);
        result.setCount(dataList.total);
        JceInputStream stream;
        ByteArrayHolder entry;
        for (Envelope v : items) {
            RequestHeader head = v.header;
            if (head == null) {
                continue;
            }

            byte[] body = v.body;
            if (body == null) {
                continue;
            }

            stream = new JceInputStream(body);
            entry = new ByteArrayHolder();
            FileBlob data = new FileBlob();
            entry.readFrom(stream);
            data.setData(entry.data);
            // The path is read only from the header's appVersion, where the calendar builder put
            // it.
            data.setPath(String.valueOf(head.appVersion));
            datas.add(data);
        }
        return result;
    }

    /**
     * Reader for wire type 4. It parses each body as RawBytes, skipping envelopes whose header or
     * body is null.
     */
    private Object appBytesToData(byte[] bytes) {
        EnvelopeList dataList = bytesToDataList(bytes);
        if (dataList == null) {
            return null;
        }

        List<Envelope> items = dataList.items;
        if (items == null) {
            return null;
        }
        BatchResult result = new BatchResult();
        
        List<FileBlob> datas = new ArrayList<FileBlob>();
        result.setItems(datas);
        result.setCount(dataList.total);
        
        JceInputStream stream;
        RawBytes entry;
        for (Envelope v : items) {
            RequestHeader head = v.header;
            if (head == null) {
                continue;
            }

            byte[] body = v.body;
            if (body == null) {
                continue;
            }

            stream = new JceInputStream(body);
            entry = new RawBytes();
            FileBlob data = new FileBlob();
            entry.readFrom(stream);
            data.setData(entry.data);
            data.setPath(String.valueOf(head.appVersion));
            datas.add(data);
        }
        return result;
    }

    /**
     * Reader for wire type 3. It parses each body as a BinaryPayload and copies its payload into
     * the FileBlob data.
     */
    private Object docBytesToData(byte[] bytes) {
        EnvelopeList dataList = bytesToDataList(bytes);
        if (dataList == null) {
            return null;
        }
        List<Envelope> items = dataList.items;
        if (items == null) {
            return null;
        }

        BatchResult result = new BatchResult();
        
        List<FileBlob> datas = new ArrayList<FileBlob>();
        result.setItems(datas);
        result.setCount(dataList.total);
        JceInputStream stream;
        BinaryPayload entry;
        for (Envelope v : items) {
            RequestHeader head = v.header;
            if (head == null) {
                continue;
            }

            byte[] body = v.body;
            if (body == null) {
                continue;
            }

            stream = new JceInputStream(body);
            entry = new BinaryPayload();
            FileBlob data = new FileBlob();
            entry.readFrom(stream);
            data.setData(entry.payload);
            data.setPath(String.valueOf(head.appVersion));
            datas.add(data);
        }
        return result;
    }

    /**
     * Reader for wire type 2. It maps title, subtitle and labels back to email, nickname and
     * entries. The header is only checked for null; none of its fields are read.
     */
    private Object smsBytesToData(byte[] bytes) {
        EnvelopeList dataList = bytesToDataList(bytes);
        if (dataList == null) {
            return null;
        }
        List<Envelope> items = dataList.items;
        if (items == null) {
            return null;
        }

        BatchResult result = new BatchResult();
        List<ContactRecord> datas = new ArrayList<ContactRecord>();
        result.setItems(datas);
        result.setCount(dataList.total);
        JceInputStream stream;
        LabeledList entry;
        for (Envelope v : items) {
            RequestHeader head = v.header;
            if (head == null) {
                continue;
            }

            byte[] body = v.body;
            if (body == null) {
                continue;
            }

            stream = new JceInputStream(body);
            entry = new LabeledList();
            ContactRecord data = new ContactRecord();
            entry.readFrom(stream);
            data.setNickname(entry.subtitle);
            data.setEntries(entry.labels);
            data.setEmail(entry.title);
            datas.add(data);
        }
        return result;
    }

    /**
     * Reader for wire type 6. It parses BinaryBlob bodies into FileBlob data, with the path taken
     * from appVersion.
     */
    private BatchResult bookmarkBytesToDataSet(byte[] bytes) {
        EnvelopeList dataList = bytesToDataList(bytes);
        if (dataList == null) {
            return null;
        }
        List<Envelope> items = dataList.items;
        if (items == null) {
            return null;
        }

        BatchResult result = new BatchResult();
        List<FileBlob> datas = new ArrayList<FileBlob>();
        result.setItems(datas);
        result.setCount(dataList.total);
        JceInputStream stream;
        BinaryBlob entry;
        for (Envelope v : items) {
            RequestHeader head = v.header;
            if (head == null) {
                continue;
            }

            byte[] body = v.body;
            if (body == null) {
                continue;
            }

            stream = new JceInputStream(body);
            entry = new BinaryBlob();
            FileBlob data = new FileBlob();
            entry.readFrom(stream);
            data.setData(entry.blob);
            // String.valueOf turns a null appVersion into the text "null", not null.
            // buildBookmarkListPacket sets appVersion from each blob's path.
            data.setPath(String.valueOf(head.appVersion));
            datas.add(data);
        }
        return result;
    }

    /**
     * Reader for wire type 1. It parses PayloadEntry bodies back into FileBlob data, an optional
     * MD5 and a path.
     */
    private BatchResult callLogBytesToData(byte[] bytes) {
        EnvelopeList dataList = bytesToDataList(bytes);
        if (dataList == null) {
            return null;
        }
        List<Envelope> items = dataList.items;
        if (items == null) {
            return null;
        }
        BatchResult result = new BatchResult();
        
        List<FileBlob> datas = new ArrayList<FileBlob>();
        result.setItems(datas);
        result.setCount(dataList.total);
        
        JceInputStream stream;
        PayloadEntry entry;
        for (Envelope v : items) {
            RequestHeader head = v.header;
            if (head == null) {
                continue;
            }

            byte[] body = v.body;
            if (body == null) {
                continue;
            }

            stream = new JceInputStream(body);
            entry = new PayloadEntry();
            FileBlob data = new FileBlob();
            
            entry.readFrom(stream);
            data.setData(entry.data);

            // Mirrors the builder, which sets meta only when an MD5 exists.
            if (entry.meta != null) {
                data.setMd5(entry.meta.value);
            }

            data.setPath(String.valueOf(head.appVersion));
            datas.add(data);
        }
        return result;
    }

    /**
     * Supplies the header serial. On the first call a null token is replaced with an empty string,
     * so every header this class builds gets a non-null serial.
     */
    private String getToken() {
        if (this.token == null) {
            this.token = "";
        }
        return this.token;
    }
}
