/*
 * Builds d_2 packets in the test, encrypts them with EncryptTool.encrypt, and hands the bytes to
 * WupUtils to decrypt and parse. getUniPacket returns the parsed packet, and getResponse returns
 * the value under a key, given a prototype of the expected type. Any mismatch in key, struct
 * shape, encryption or packet format must give null rather than an exception.
 */
package com.tencent.wscl.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import BELNONOR.ClientVersionInfo;
import BELNONOR.CloudCmd;
import BELNONOR.CloudInfo;
import BELNONOR.CloudTime;
import BELNONOR.PhoneType;
import BELNONOR.ProductVersion;
import BELNONOR.ServerCmdInfo;
import BELNONOR.TransferNewPhone;
import BELNONOR.UserInfo;

import com.qq.jce.wup.c_2;
import com.qq.jce.wup.d_2;
import com.tencent.qqpim.sdk.appcontext.AppContextHolder;
import com.tencent.wscl.util.EncryptTool;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** WUP packets to and from the servers: BELNONOR structs written, encrypted, parsed and read back. */
@RunWith(RobolectricTestRunner.class)
public class WupUtilsTest {

    @Before
    public void setUp() {
        // Robolectric gives each test a fresh application, so the holder is set again every time.
        AppContextHolder.appContext = RuntimeEnvironment.getApplication();
    }

    /** Builds a packet the way ServerInteractBase.createWupRequest does and encrypts it. */
    private static byte[] packet(String func, String key, Object value, String key2, Object value2) {
        d_2 p = new d_2();
        p.a("UTF-8");
        p.a(1);
        p.c("info");
        p.d(func);
        p.a(key, value);
        if (key2 != null) {
            p.a(key2, value2);
        }
        return EncryptTool.encrypt(p.a());
    }

    @Test
    public void cloudConfigRequestReadsBack() {
        // Every field gets a distinct value, so each assertion below can tell which field came
        // back.
        UserInfo user = new UserInfo();
        user.imei = "358240051111110";
        user.lc = "LC-1";
        user.product = 31;
        user.version = new ProductVersion(2, 3, 1);
        user.buildno = 1234;
        PhoneType phone = new PhoneType();
        phone.phonetype = 2;
        phone.subplatform = 201;
        List<ClientVersionInfo> clients = new ArrayList<>();
        clients.add(new ClientVersionInfo(11, 2, "buildno=1234&version=2.3.1&productid=31", null));
        d_2 p = new d_2();
        p.a("UTF-8");
        p.a(1);
        p.c("info");
        p.d("getUpdatesV2");
        p.a("phonetype", phone);
        p.a("userinfo", user);
        p.a("vecclient", clients);

        // Encrypted the same way packet() does it, then parsed back with getUniPacket.
        d_2 got = WupUtils.getUniPacket(EncryptTool.encrypt(p.a()));

        UserInfo u = (UserInfo) got.b("userinfo", new UserInfo());
        assertEquals("358240051111110", u.imei);
        assertEquals("LC-1", u.lc);
        assertEquals(31, u.product);
        assertEquals(1234, u.buildno);
        assertEquals(3, u.version.cversion);
        assertEquals(201, ((PhoneType) got.b("phonetype", new PhoneType())).subplatform);
        // The raw list holds one ClientVersionInfo, the element type expected under vecclient.
        ArrayList sample = new ArrayList(Collections.singletonList(new ClientVersionInfo()));
        ClientVersionInfo c = (ClientVersionInfo) ((List) got.b("vecclient", sample)).get(0);
        assertEquals(11, c.id);
        assertEquals("buildno=1234&version=2.3.1&productid=31", c.info);
        // checksum was written as null and reads back as null.
        assertNull(c.checksum);
    }

    @Test
    public void cloudConfigAnswerGivesCommandsAndTheirTypedPayload() {
        // Inner container of command 356, as CloudConfigInteract decodes it.
        c_2 inner = new c_2();
        // What inner.a() returns becomes cmd.param, so the TransferNewPhone payload travels as a
        // byte array inside CloudCmd.
        TransferNewPhone newPhone = new TransferNewPhone();
        newPhone.title = "a.example:1:2@@b.example:3:4";
        inner.a("cloudcmd", newPhone);
        CloudCmd cmd = new CloudCmd();
        cmd.cmdid = 356;
        cmd.param = inner.a();
        CloudInfo info = new CloudInfo();
        info.cloudcmds = new ArrayList(Collections.singletonList(cmd));
        info.time = new CloudTime();
        info.time.time = 1700000000000L;
        info.time.validEndTime = 1800000000000L;
        ServerCmdInfo answer = new ServerCmdInfo();
        answer.cloudinfos = new ArrayList(Collections.singletonList(info));

        // One call decrypts, parses and reads "cmdinfo" as a ServerCmdInfo.
        ServerCmdInfo got = (ServerCmdInfo) WupUtils.getResponse(
                packet("getUpdatesV2", "cmdinfo", answer, null, null), "cmdinfo", new ServerCmdInfo());

        CloudInfo gotInfo = (CloudInfo) got.cloudinfos.get(0);
        assertEquals(1800000000000L, gotInfo.time.validEndTime);
        CloudCmd gotCmd = (CloudCmd) gotInfo.cloudcmds.get(0);
        assertEquals(356, gotCmd.cmdid);
        // The nested bytes come back unchanged, so they can be decoded on their own below.
        assertArrayEquals(cmd.param, gotCmd.param);
        c_2 decoded = new c_2();
        decoded.a("UTF-8");
        decoded.a(gotCmd.param);
        // Decoding them gives back the same title, and a key that was never written gives null.
        assertEquals(newPhone.title, ((TransferNewPhone) decoded.b("cloudcmd")).title);
        assertNull(decoded.b("other"));
    }

    @Test
    public void badOrForeignAnswersGiveNull() {
        byte[] good = packet("GetTransferNewMachine", "resp", new PhoneType(), null, null);
        // A well-formed answer without the requested key gives null.
        assertNull(WupUtils.getResponse(good, "cmdinfo", new ServerCmdInfo()));
        // A struct of another shape under the key: its required tags are missing.
        assertNull(WupUtils.getResponse(good, "resp", new UserInfo()));
        // Not encrypted with the shared key, or not a packet at all.
        assertNull(WupUtils.getUniPacket(EncryptTool.encryptWithKey(new byte[] {1, 2, 3}, new byte[16])));
        assertNull(WupUtils.getUniPacket(EncryptTool.encrypt("plain text".getBytes())));
        // The same bytes, read with the right key and struct type, succeed, so the nulls above
        // come from the mismatches alone.
        assertTrue(WupUtils.getResponse(good, "resp", new PhoneType()) instanceof PhoneType);
    }
}
