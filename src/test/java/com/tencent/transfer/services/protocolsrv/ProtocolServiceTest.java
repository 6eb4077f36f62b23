package com.tencent.transfer.services.protocolsrv;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.tencent.qqpim.sdk.appcontext.AppContextHolder;
import com.tencent.transfer.services.dataprovider.access.DataContainer;
import com.tencent.transfer.services.dataprovider.model.BatchResult;
import com.tencent.transfer.services.dataprovider.model.FileBlob;
import com.tencent.transfer.services.dataprovider.model.RecordDetail;
import com.tencent.transfer.services.protocolsrv.packet.PacketBody;
import com.tencent.transfer.services.protocolsrv.packet.PacketChain;
import com.tencent.transfer.services.protocolsrv.packet.ProtocolResponse;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/** Packets of each kind go from one phone's protocol service to the other's and are parsed back. */
@RunWith(RobolectricTestRunner.class)
public class ProtocolServiceTest {
    private ProtocolServiceImpl sender;
    private ProtocolServiceImpl receiver;

    @Before
    public void setUp() {
        AppContextHolder.appContext = RuntimeEnvironment.getApplication();
        sender = new ProtocolServiceImpl();
        receiver = new ProtocolServiceImpl();
        ProtocolSettings settings = new ProtocolSettings();
        settings.setToken("imei-1");
        settings.setSyncType(1 | 8 | 256);
        sender.setSettings(settings);
        receiver.setSettings(new ProtocolSettings());
    }

    private PacketChain send(int type, Object payload) {
        DataContainer container = null;
        if (payload != null) {
            container = new DataContainer();
            container.setPayload(payload);
        }
        PacketBody body = sender.createPackage(type, container);
        return receiver.parseResponse(body.data);
    }

    @Test
    public void signalsAndProceduresKeepTheirKind() {
        // internal id -> kind after parsing
        int[] ids = {101, 102, 112, 113, 114, 115, 116, 118, 120, 121, 122, 123};
        for (int id : ids) {
            PacketChain chain = send(id, null);
            assertEquals("id " + id, id, chain.start);
            assertEquals("id " + id, id > 102 ? PackageType.TYPE_PACKAGE_COMMAND : PackageType.TYPE_PACKAGE_PROCEDURE,
                    chain.next);
        }
        ProtocolResponse init = (ProtocolResponse) send(112, null).payload;
        assertEquals(1 | 8 | 256, init.counter);
        assertEquals("imei-1", init.header.value);
    }

    @Test
    public void sequenceNumbersTravelInGetStuffAndReconnect() {
        // the receiver's get-stuff and reconnect answers carry the last sequence number it saw
        send(101, null);
        PacketChain last = send(112, null);
        PacketBody stuff = receiver.createPackage(123, null);
        ProtocolResponse r = (ProtocolResponse) sender.parseResponse(stuff.data).payload;
        assertEquals(last.end, r.value);
        ProtocolResponse rc = (ProtocolResponse) sender.parseResponse(receiver.createPackage(122, null).data).payload;
        assertEquals(last.end, rc.reconnectSeqNo);
        assertEquals(2, last.end);
    }

    @Test
    public void dataListsRoundTrip() {
        FileBlob blob = new FileBlob();
        blob.setData(new byte[] {1, 2, 3, 4, 5});
        blob.setMd5("md5");
        blob.setPath("/a/b");
        BatchResult calls = new BatchResult();
        calls.setItems(Arrays.asList(blob));
        calls.setCount(1);
        PacketChain chain = send(1, calls);
        assertEquals(PackageType.TYPE_PACKAGE_DATA, chain.next);
        FileBlob back = (FileBlob) ((BatchResult) chain.payload).getItems().get(0);
        assertArrayEquals(blob.getData(), back.getData());
        assertEquals("md5", back.getMd5());
        assertEquals("/a/b", back.getPath());

        RecordDetail app = new RecordDetail();
        app.label = "com.example";
        app.summary = "1.0";
        app.level = 2;
        app.size = 4096;
        app.uri = "Example.apk";
        app.kind = "hash-url";
        app.name = "hash";
        BatchResult apps = new BatchResult();
        apps.setItems(Arrays.asList(app));
        chain = send(15, apps);
        assertEquals(15, chain.start);
        RecordDetail got = (RecordDetail) ((BatchResult) chain.payload).getItems().get(0);
        assertEquals(Arrays.asList("com.example", "1.0", 2, 4096L, "Example.apk", "hash-url", "hash"),
                Arrays.asList(got.label, got.summary, got.level, got.size, got.uri, got.kind, got.name));
    }
}
