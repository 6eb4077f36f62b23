// Stand-in for the maker's servers: the hosts of ServerUrls (cloud config, channel report, usage
// and statistics uploads), the new-machine check and the log upload host. One small HTTP server on
// loopback; the project's URLs point at it through the system property beebee.server.url
// (ServerUrls.SERVER_PROPERTY). Each request is decoded with the project's own code: EncryptTool
// for the encryption layer, the WUP packet (com.qq.jce.wup.d_2) and the request structs; the
// packet's servant and function tell the requests apart. What it receives is kept in a folder, one
// readable file per request (cloudconfig/, channel/, softusage/, stats/, newmachine/, logs/,
// softinstall.txt, and requests.txt listing them all). The cloud config and new-machine answers
// come from a JSON data file, read at each request:
//   { "cloudConfig": [ { "time": 1700000000, "validEndTime": 2000000000,
//                        "commands": [ { "cmdid": 356, "title": "host:1:0@@host2:0:1" },
//                                      { "cmdid": 302, "picurl": "...", "linkurl": "...", "showtime": 3 } ] } ],
//     "newMachine": { "result": 1 } }
// A command's fields fill the struct its cmdid names (302 BELNONOR.ImageAds, 356
// BELNONOR.TransferNewPhone, or the class given as "struct"); a block without time and
// validEndTime has no time. Without "newMachine" the check is answered 404.
// Needs EncryptTool working, so it runs in a Robolectric host (MakerServerHost, or a phone's).
package standin.server;

import BELNONOR.CloudCmd;
import BELNONOR.CloudInfo;
import BELNONOR.CloudTime;
import BELNONOR.ServerCmdInfo;

import com.qq.jce.wup.c_2;
import com.qq.jce.wup.d_2;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.tencent.transfer.tool.LogFileManager;
import com.tencent.wscl.util.EncryptTool;

import org.json.JSONArray;
import org.json.JSONObject;

import protocol.TransferResponse;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public final class MakerServer {

    private final HttpServer http;
    private final File dataFile;
    private final File keep;
    private final AtomicInteger seq;

    private MakerServer(HttpServer http, File dataFile, File keep, int done) {
        this.http = http;
        this.dataFile = dataFile;
        this.keep = keep;
        this.seq = new AtomicInteger(done);
    }

    /**
     * Starts the server on address:port (port 0: any free port). url() is then the value for
     * beebee.server.url.
     */
    public static MakerServer start(File dataFile, File keepFolder, String address, int port) throws IOException {
        if (!keepFolder.isDirectory() && !keepFolder.mkdirs()) {
            throw new IOException("cannot make " + keepFolder);
        }
        File index = new File(keepFolder, "requests.txt");
        int done = index.exists() ? Files.readAllLines(index.toPath(), StandardCharsets.UTF_8).size() : 0;
        HttpServer http = HttpServer.create(new InetSocketAddress(address, port), 0);
        final MakerServer server = new MakerServer(http, dataFile, keepFolder, done);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "maker-server");
            t.setDaemon(true);
            return t;
        }));
        http.createContext("/", server::handle);
        http.start();
        return server;
    }

    public String url() {
        InetSocketAddress at = http.getAddress();
        return "http://" + at.getAddress().getHostAddress() + ":" + at.getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** The WUP packet with its servant, function and names readable. */
    private static final class Packet extends d_2 {
        String call() {
            return servantName + "." + funcName;
        }

        Collection<String> names() {
            return new java.util.TreeSet<String>(values.keySet());
        }

        String servant() {
            return servantName;
        }

        String function() {
            return funcName;
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        int n = seq.incrementAndGet();
        String path = exchange.getRequestURI().getPath();
        byte[] body = readAll(exchange.getRequestBody());
        int status;
        byte[] answer = new byte[0];
        String what;
        try {
            if (path.startsWith("/wesharelogs/")) {
                what = "log upload";
                status = keepLog(n, path.substring("/wesharelogs/".length()).split("/")[0], body) ? 200 : 400;
            } else if (path.endsWith("/softinstall")) {
                what = "soft-install reports";
                append(new File(keep, "softinstall.txt"), new String(body, StandardCharsets.UTF_8));
                status = 200;
            } else {
                Packet packet = decode(body);
                if (packet == null) {
                    what = "undecodable request of " + body.length + " bytes";
                    status = 400;
                } else {
                    what = packet.call();
                    answer = answer(n, packet);
                    status = answer == null ? 404 : 200;
                }
            }
        } catch (Exception e) {
            what = "failed: " + e;
            status = 500;
            e.printStackTrace();
        }
        append(new File(keep, "requests.txt"), String.format("%d %tF %<tT %s %s -> %d%n", n, new Date(), path,
                what, status));
        exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
        if (status == 200 && answer != null && answer.length > 0) {
            exchange.sendResponseHeaders(200, answer.length);
            OutputStream out = exchange.getResponseBody();
            out.write(answer);
            out.close();
        } else {
            exchange.sendResponseHeaders(status, -1);
        }
        exchange.close();
    }

    private static Packet decode(byte[] body) {
        byte[] plain = EncryptTool.decrypt2(body);
        if (plain == null) {
            return null;
        }
        Packet packet = new Packet();
        packet.a("UTF-8");
        try {
            packet.a(plain);
            return packet;
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** Keeps the request; returns the encrypted answer packet, empty for a report, null if unknown. */
    private byte[] answer(int n, Packet packet) throws Exception {
        String call = packet.call();
        StringBuilder kept = new StringBuilder(call).append('\n');
        for (String name : packet.names()) {
            kept.append(name).append(" = ");
            try {
                dump(kept, "", packet.b(name));
            } catch (RuntimeException e) {
                kept.append("(not decodable: ").append(e).append(')');
            }
            kept.append('\n');
        }
        if (call.equals("info.getUpdatesV2")) {
            write(n, "cloudconfig", kept);
            return reply(packet, "cmdinfo", cloudConfig());
        } else if (call.equals("info.reportChannelInfo")) {
            write(n, "channel", kept);
            return new byte[0];
        } else if (call.equals("report.reportSoftUsageInfo_V001")) {
            write(n, "softusage", kept);
            return new byte[0];
        } else if (call.equals("stat.reportStat")) {
            write(n, "stats", kept);
            return new byte[0];
        } else if (call.equals("wupsync.GetTransferNewMachine")) {
            write(n, "newmachine", kept);
            JSONObject newMachine = data().optJSONObject("newMachine");
            if (newMachine == null) {
                return null;
            }
            TransferResponse resp = new TransferResponse();
            resp.result = newMachine.getInt("result");
            return reply(packet, "resp", resp);
        }
        write(n, "unknown", kept);
        return null;
    }

    private static byte[] reply(Packet request, String name, Object value) {
        d_2 reply = new d_2();
        reply.a("UTF-8");
        reply.a(1);
        reply.c(request.servant());
        reply.d(request.function());
        reply.a(name, value);
        return EncryptTool.encrypt(reply.a());
    }

    private JSONObject data() throws Exception {
        return new JSONObject(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8));
    }

    private ServerCmdInfo cloudConfig() throws Exception {
        ServerCmdInfo info = new ServerCmdInfo();
        info.cloudinfos = new ArrayList();
        JSONArray blocks = data().optJSONArray("cloudConfig");
        for (int i = 0; blocks != null && i < blocks.length(); i++) {
            JSONObject block = blocks.getJSONObject(i);
            CloudInfo cloud = new CloudInfo();
            if (block.has("time") || block.has("validEndTime")) {
                cloud.time = new CloudTime();
                cloud.time.time = block.optLong("time");
                cloud.time.validEndTime = block.optLong("validEndTime");
            }
            cloud.cloudcmds = new ArrayList();
            JSONArray commands = block.optJSONArray("commands");
            for (int j = 0; commands != null && j < commands.length(); j++) {
                cloud.cloudcmds.add(command(commands.getJSONObject(j)));
            }
            info.cloudinfos.add(cloud);
        }
        return info;
    }

    private static CloudCmd command(JSONObject json) throws Exception {
        CloudCmd cmd = new CloudCmd();
        cmd.cmdid = json.getInt("cmdid");
        String type = json.optString("struct", cmd.cmdid == 302 ? "BELNONOR.ImageAds"
                : cmd.cmdid == 356 ? "BELNONOR.TransferNewPhone" : "");
        Object struct = Class.forName(type).getDeclaredConstructor().newInstance();
        for (Field f : struct.getClass().getFields()) {
            if (Modifier.isStatic(f.getModifiers()) || !json.has(f.getName())) {
                continue;
            }
            Class<?> t = f.getType();
            f.set(struct, t == int.class ? json.getInt(f.getName()) : t == long.class ? json.getLong(f.getName())
                    : t == boolean.class ? json.getBoolean(f.getName()) : json.getString(f.getName()));
        }
        c_2 param = new c_2();
        param.a("UTF-8");
        param.a("cloudcmd", struct);
        cmd.param = param.a();
        return cmd;
    }

    /** A log file as LogFileManager uploads it: blocks of a little-endian length and cipher text of a zip. */
    private boolean keepLog(int n, String name, byte[] body) throws IOException {
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        int at = 0;
        while (at + 4 <= body.length) {
            int length = LogFileManager.bytesToInt(new byte[] {body[at], body[at + 1], body[at + 2], body[at + 3]});
            if (length <= 0 || at + 4 + length > body.length) {
                return false;
            }
            byte[] block = new byte[length];
            System.arraycopy(body, at + 4, block, 0, length);
            byte[] plain = EncryptTool.decryptWithKey(block, EncryptTool.getKey());
            if (plain == null) {
                return false;
            }
            zip.write(plain);
            at += 4 + length;
        }
        if (at != body.length) {
            return false;
        }
        File dir = new File(new File(keep, "logs"), n + "-" + name.replaceAll("[^A-Za-z0-9_.-]", "_"));
        dir.mkdirs();
        ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip.toByteArray()));
        int entries = 0;
        for (ZipEntry e = in.getNextEntry(); e != null; e = in.getNextEntry()) {
            Files.write(new File(dir, new File(e.getName()).getName()).toPath(), readAll(in));
            entries++;
        }
        return entries > 0;
    }

    private void write(int n, String kind, CharSequence text) throws IOException {
        File dir = new File(keep, kind);
        dir.mkdirs();
        Files.write(new File(dir, n + ".txt").toPath(), text.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static synchronized void append(File file, String text) throws IOException {
        OutputStream out = new FileOutputStream(file, true);
        try {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        } finally {
            out.close();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream all = new ByteArrayOutputStream();
        byte[] chunk = new byte[8192];
        for (int r; (r = in.read(chunk)) != -1; ) {
            all.write(chunk, 0, r);
        }
        return all.toByteArray();
    }

    /** A decoded value as text: structs by their public fields, lists, maps, strings, numbers. */
    private static void dump(StringBuilder sb, String indent, Object v) throws IllegalAccessException {
        if (v == null || v instanceof Number || v instanceof Boolean) {
            sb.append(v);
        } else if (v instanceof String) {
            sb.append('"').append(v).append('"');
        } else if (v instanceof byte[]) {
            sb.append("bytes[").append(((byte[]) v).length).append(']');
        } else if (v instanceof Collection) {
            sb.append("[\n");
            for (Object item : (Collection) v) {
                sb.append(indent).append("  ");
                dump(sb, indent + "  ", item);
                sb.append('\n');
            }
            sb.append(indent).append(']');
        } else if (v instanceof Map) {
            Map<Object, Object> sorted = new TreeMap<Object, Object>((a, b) -> String.valueOf(a).compareTo(String.valueOf(b)));
            sorted.putAll((Map) v);
            sb.append("{\n");
            for (Map.Entry<Object, Object> e : sorted.entrySet()) {
                sb.append(indent).append("  ").append(e.getKey()).append(": ");
                dump(sb, indent + "  ", e.getValue());
                sb.append('\n');
            }
            sb.append(indent).append('}');
        } else {
            sb.append(v.getClass().getName()).append(" {\n");
            for (Field f : v.getClass().getFields()) {
                if (!Modifier.isStatic(f.getModifiers())) {
                    sb.append(indent).append("  ").append(f.getName()).append(" = ");
                    dump(sb, indent + "  ", f.get(v));
                    sb.append('\n');
                }
            }
            sb.append(indent).append('}');
        }
    }
}
