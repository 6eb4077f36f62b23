// The example's host app for one phone: it installs the stand-ins (radio, system providers),
// seeds the phone from a data folder, starts the SDK as a host app does (BeeBeeEngine.getInstance,
// init, bindObsv, getBee / getHoneyComb, the set*Path calls), prints every observer message as it
// arrives, drives the sender's or the receiver's side of a transfer from the observer's messages,
// and at the end writes the phone's provider rows and files to its output folder.
package example;

import android.app.Application;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Message;

import com.tencent.qqpim.sdk.appcontext.AppContextHolder;
import com.tencent.transfer.logic.LogicFactory;
import com.tencent.transfer.sdk.access.IClientLogic;
import com.tencent.transfer.sdk.access.ILogicObsv;
import com.tencent.transfer.sdk.access.ReceiverInfo;
import com.tencent.transfer.sdk.access.TransferStatusMsg;
import com.tencent.transfer.sdk.access.UTransferDataType;
import com.tencent.transfer.sdk.access.UTransferState;
import com.tencent.transfer.stubs.providers.SystemProviders;
import com.tencent.transfer.ui.bussiness.ShiftDataObject;
import com.tencent.wscl.wsframework.services.sys.socketserver.SocketServerCenter;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import seltetro.core.Bee;
import seltetro.core.BeeBeeEngine;
import seltetro.core.HoneyComb;
import seltetro.core.HoneyData;

import standin.wifi.WifiAir;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.TimeUnit;

/**
 * Runs one phone's whole session on the calling thread. Each flow loops on next(), which advances
 * the paused main looper and hands back queued observer messages one at a time. A flow ends when
 * it calls finish, which sets ended, or when next() returns null at the deadline.
 */
final class PhoneApp {

    private final Options o;
    private final Application app;
    private final Printer out;
    /** The observers' messages, handled on the main thread in the order they came. */
    private final ConcurrentLinkedQueue<Message> inbox = new ConcurrentLinkedQueue<Message>();
    /** The copies that came to the save (import) observer. */
    private final Set<Message> saved = Collections.newSetFromMap(new ConcurrentHashMap<Message, Boolean>());
    private PhoneData data;
    /**
     * The wall-clock time, in milliseconds, set once in run(). next() and pump() both stop at it,
     * so every wait in every flow is capped by timeoutSec.
     */
    private long deadline;
    /** The flow's verdict: null while it runs. */
    private String ended;
    /**
     * Becomes true only through finish(true, ...) or after the alone jobs complete. run() throws
     * after writing its output when it is still false.
     */
    private boolean ok;

    PhoneApp(Options options) {
        this.o = options;
        this.app = RuntimeEnvironment.getApplication();
        // The printer's label is the role, plus the model when one is given; for example, role
        // "sender" and model "X1" give "sender X1".
        this.out = new Printer(options.role + (options.model != null ? " " + options.model : ""),
                new File(options.out, "messages.txt"));
    }

    void run() throws Exception {
        o.out.mkdirs();
        // The 1000L keeps the product in long arithmetic, so a timeout of 60 gives now + 60000 and
        // a large timeout cannot overflow int.
        deadline = System.currentTimeMillis() + o.timeoutSec * 1000L;
        // The phone: its model (the name other phones see), its system providers, its radio.
        if (o.model != null) {
            ShadowBuild.setModel(o.model);
        }
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // its SD card
        // The application context, the storage state and the providers are set up before PhoneData
        // and the SDK are created, so seeding and the SDK's first calls find them in place.
        AppContextHolder.appContext = app;
        SystemProviders.install();
        // The alone role gets no radio. A sender or receiver must have the bind address as a
        // system property, and that address is handed to WifiAir.install together with the air
        // option.
        if (!o.role.equals("alone")) {
            String address = System.getProperty(SocketServerCenter.BIND_ADDRESS_PROPERTY);
            if (address == null) {
                throw new IllegalStateException("a sender or receiver needs -D" + SocketServerCenter.BIND_ADDRESS_PROPERTY
                        + " (its address, e.g. 127.0.0.1 for the sender, 127.0.0.2 for a receiver)");
            }
            WifiAir.install(app, o.air, address);
        }
        data = new PhoneData(app, out);
        // Without a data folder, the phone starts with only what SystemProviders.install put in
        // the providers.
        if (o.data != null) {
            data.seed(o.data);
        }
        // The finally block writes the radio state, the dump and the END line even when a flow
        // throws or times out.
        try {
            if (o.role.equals("sender")) {
                sender();
            } else if (o.role.equals("receiver")) {
                receiver();
            } else {
                alone();
                ended = "alone jobs done";
                ok = true;
            }
        } finally {
            if (!o.role.equals("alone")) {
                // Runs the looper for up to 2 s so the last posts, such as a hotspot or link
                // closing, run before the radio state is read.
                pump(2000);
                out.line("radio at the end: " + radio());
            }
            data.dump(new File(o.out, "phone"), new File(o.out, "files"));
            // A null ended here means no finish call happened before next() ran out of time.
            out.line("END " + (ok ? "ok" : "FAILED") + ": " + (ended == null ? "timed out" : ended));
            out.close();
        }
        // The failure is thrown only after out.close(), so messages.txt is complete when the run
        // fails.
        if (!ok) {
            throw new AssertionError(ended == null ? "timed out" : ended);
        }
    }

    // ---------------------------------------------------------------- the host's observer

    private final ILogicObsv observer = new ILogicObsv() {
        @Override
        public void notifyMessage(Message msg) {
            // A copy of the message is queued, so the flow later reads what and obj from its own
            // Message object instead of the SDK's.
            out.message("msg", msg);
            inbox.add(Message.obtain(msg));
        }
    };

    /**
     * Import messages go into saved and into inbox as the same object. The flows find them with
     * saved.contains, which matches by identity because Message does not override equals, and keep
     * them out of the switch.
     */
    private final ILogicObsv saveObserver = new ILogicObsv() {
        @Override
        public void notifyMessage(Message msg) {
            out.message("save", msg);
            Message copy = Message.obtain(msg);
            saved.add(copy);
            inbox.add(copy);
        }
    };

    /**
     * The wall time the looper was last advanced to, starting when the object is built.
     */
    private long clock = System.currentTimeMillis();

    /**
     * Runs the main looper, its clock kept with the wall clock (Robolectric's looper is paused:
     * nothing arrives unless it runs, and delayed posts wait for its clock).
     */
    private void tick() {
        long now = System.currentTimeMillis();
        // Advances the looper by the real time since the last tick; for example, a last tick at
        // 1000 and now 1025 idles 25 ms, and posts due within that window run. Math.max(0, ...)
        // keeps a backward clock step from passing a negative duration.
        ShadowLooper.idleMainLooper(Math.max(0, now - clock), TimeUnit.MILLISECONDS);
        clock = now;
    }

    /** Runs the main looper for ms milliseconds. */
    void pump(long ms) {
        // The end is capped at the deadline, so pump(3000) with 1 s left runs about 1 s. The
        // do-while still ticks once after the deadline has passed.
        long end = Math.min(System.currentTimeMillis() + ms, deadline);
        do {
            tick();
            sleep(10);
        } while (System.currentTimeMillis() < end);
    }

    /** Pumps until a message arrives; null when the run's time is up. */
    private Message next() {
        while (System.currentTimeMillis() < deadline) {
            // Ticks before polling, so messages sent by posts that run in this tick are picked up
            // in the same pass.
            tick();
            Message m = inbox.poll();
            if (m != null) {
                return m;
            }
            sleep(10);
        }
        return null;
    }

    private BeeBeeEngine startSdk() {
        BeeBeeEngine engine = BeeBeeEngine.getInstance(app);
        // The observer is bound right after init. Every later SDK message, including the 10 that
        // the flows wait for, reaches the inbox through it.
        engine.init();
        engine.bindObsv(observer);
        return engine;
    }

    private void finish(boolean success, String why) {
        // Setting ended stops the sender and receiver loops at their next condition check.
        ok = success;
        ended = why;
    }

    // ---------------------------------------------------------------- alone (jobs 19-25)

    private void alone() throws Exception {
        startSdk();
        Message m;
        // Every message before 10 is taken from the inbox and discarded unhandled.
        while ((m = next()) != null && m.what != 10) {
            // waits for the SDK to be ready (10)
        }
        if (m == null) {
            throw new AssertionError("the SDK did not start (no message 10)");
        }
        // pump is passed as a callback so that AlonePhone can advance the looper between its jobs.
        new AlonePhone(app, out, o).run(this::pump);
        // Runs the posts left behind by the last job before run() writes the dump.
        pump(1000);
    }

    // progress messages seen by this phone's flow, and whether its cancel / link drop has been done
    private int progress = 0;
    /**
     * Each flag makes its action happen at most once per run, even though progress keeps rising
     * past the threshold.
     */
    private boolean cancelled = false, dropped = false;

    /** Counts one progress message; cancels (with interrupt) or drops the data link when the flags say so. */
    private void onProgress(Runnable interrupt) {
        progress++;
        // A threshold of -1 disables the action. With cancelAfter 3, the interrupt runs on the
        // third progress message; when both thresholds are equal, the cancel and the drop fire on
        // the same message.
        if (o.cancelAfter >= 0 && progress >= o.cancelAfter && !cancelled) {
            cancelled = true;
            out.line("cancelling after " + progress + " progress messages");
            interrupt.run();
        }
        if (o.dropLinkAfter >= 0 && progress >= o.dropLinkAfter && !dropped) {
            dropped = true;
            out.line("dropping the data link after " + progress + " progress messages");
            out.line("data link dropped: " + LinkDrop.dropOnce());
        }
    }

    // ---------------------------------------------------------------- sender (jobs 1-3, 5-18)

    private void sender() throws Exception {
        // The sender's states follow the message codes: 10 creates the client and counts the data,
        // 11 opens the hotspot, joins pick a peer, 1007 starts sending once, and a status of
        // ALL_END finishes the flow.
        BeeBeeEngine engine = startSdk();
        Bee bee = engine.getBee();
        IClientLogic client = null;
        List<ReceiverInfo> receivers = new ArrayList<ReceiverInfo>();
        ReceiverInfo peer = null;
        boolean started = false, exitAsked = false;
        Message m;
        while (ended == null && (m = next()) != null) {
            // Import copies are not messages for the sender's flow, so they are skipped.
            if (saved.contains(m)) {
                continue;
            }
            switch (m.what) {
                case 10: // the SDK is ready (its background service is bound): count the data
                    client = LogicFactory.createClientLogic(app);
                    if (o.maxReceivers >= 0) {
                        // The receiver limit is set on the client before the hotspot opens,
                        // because the hotspot opens only on message 11, which follows this scan.
                        client.setMaxReceiverNum(true, o.maxReceivers);
                    }
                    bee.scanfData();
                    break;
                case 11: // the phone's counts: open the hotspot
                    bee.releaseBee();
                    break;
                case 20:
                case 1013:
                    finish(false, "hotspot or control server failed (" + m.what + ")");
                    break;
                case 1001: // a receiver joined
                case 1014: // a receiver was refused (limit reached, or transferring)
                    // The list is read again from the Bee on every join or refusal, rather than
                    // counted from the messages.
                    receivers = new ArrayList<ReceiverInfo>(bee.scanfHoneyComb());
                    out.line("receivers now: " + Printer.describe(receivers));
                    // The sender waits until o.receivers phones have joined, unless a refusal
                    // (1014) shows the limit was reached. For example, with receivers = 2, the
                    // first join only prints the list, and the second makes the first listed
                    // receiver the peer. Once chosen, the peer never changes.
                    if (peer != null || receivers.isEmpty() || (receivers.size() < o.receivers && m.what != 1014)) {
                        break;
                    }
                    peer = receivers.get(0);
                    // In sender-exit mode the sender closes instead of sending; the 1009 answer
                    // then ends the flow, and 1002 is ignored.
                    if (o.senderExit) {
                        bee.callBackBee();
                        exitAsked = true;
                        break;
                    }
                    if (o.optionRequest > 0) {
                        client.sendOptionReqToReceiver(peer.devName, o.optionRequest);
                    }
                    // In receiver-exit mode no request is sent; the receiver leaves by itself
                    // after joining, and the resulting 1002 ends the sender.
                    if (!o.receiverExit) {
                        bee.askToSend(peer);
                    }
                    break;
                case 1002: // the receiver left
                    if (o.senderExit) {
                        break;
                    }
                    bee.callBackBee();
                    finish(true, "the receiver left (1002); hotspot closed");
                    break;
                case 1009: // sender exit answered
                    if (exitAsked) {
                        finish(true, "sender exit answered (1009)");
                    }
                    break;
                case 1005: // the receiver accepted the request
                    break;
                case 1007: // data link open: send
                    // started makes sure a repeated 1007 never starts a second transfer.
                    if (!started) {
                        started = true;
                        List<ShiftDataObject> chosen = data.chosen(o.types, bee);
                        out.line("sending " + Printer.describe(chosen));
                        bee.startTransferData(chosen);
                    }
                    break;
                case 9: {
                    TransferStatusMsg s = (TransferStatusMsg) m.obj;
                    if (s.getStatus() != UTransferState.TRANSFER_ALL_END) { // a progress message
                        onProgress(bee::interruptTransferData);
                    }
                    if (s.getStatus() == UTransferState.TRANSFER_ALL_END) {
                        // Runs the looper for 3 s before finish, so the receiver's closing answers
                        // are handled while the loop is still open.
                        pump(3000); // the receiver's last answers and the hotspot closing
                        finish(true, "transfer ended: " + s.getFinalResult());
                    }
                    break;
                }
                default:
                    break;
            }
        }
    }

    // ---------------------------------------------------------------- receiver (jobs 1, 4-18)

    private void receiver() throws Exception {
        File files = new File(o.out, "files");
        // The four receive folders are set before the engine starts. Each one is created first and
        // passed with a trailing separator, for example out/files/photo/.
        BeeBeeEngine.setPicPath(dir(files, "photo"));
        BeeBeeEngine.setMusicPath(dir(files, "music"));
        BeeBeeEngine.setVedioPath(dir(files, "video"));
        BeeBeeEngine.setSoftWarePath(dir(files, "app"));
        BeeBeeEngine engine = startSdk();
        HoneyComb comb = engine.getHoneyComb();
        comb.setSaveDataObvs(saveObserver);
        boolean joining = false, transferEnded = false, importing = false;
        long importQuiet = 0;
        Message m;
        while (ended == null && (m = next()) != null) {
            // Each import message marks the run as importing and restarts the quiet timer. It is
            // never treated as a flow message.
            if (saved.contains(m)) {
                importing = true;
                importQuiet = System.currentTimeMillis();
                continue;
            }
            switch (m.what) {
                case 10: // the SDK is ready (its background service is bound): look for senders
                    comb.scanfBee();
                    break;
                case 1: { // senders in the air
                    @SuppressWarnings("unchecked")
                    List<String> names = (List<String>) m.obj;
                    if (joining || names == null || names.isEmpty()) {
                        break;
                    }
                    // With o.sender set, the receiver joins only that name, and only when it is in
                    // the list; otherwise it waits for a later scan. Without it, the first name is
                    // used. For example, names [A, B] with sender B join B, and with sender C join
                    // nothing. joining blocks a second connectBee.
                    String name = o.sender != null ? (names.contains(o.sender) ? o.sender : null) : names.get(0);
                    if (name != null) {
                        joining = true;
                        out.line("joining " + name);
                        comb.connectBee(name);
                    }
                    break;
                }
                case 26:
                    finish(false, "airplane mode: Wi-Fi can't be used (26)");
                    break;
                case 18:
                case 1011:
                    finish(false, "joining failed (" + m.what + ")");
                    break;
                case 1012:
                    finish(true, "refused by the sender (1012)");
                    break;
                case 1010: // joined
                    if (o.receiverExit) {
                        // In receiver-exit mode the receiver leaves right after joining, and the
                        // 1003 that follows finishes the flow.
                        comb.reset();
                    }
                    break;
                case 1003:
                    finish(true, "left the sender (1003)");
                    break;
                case 1008:
                    // Runs the looper for 1 s after the sender leaves, so its remaining posts run
                    // before the flow ends.
                    pump(1000);
                    finish(true, "the sender left (1008)");
                    break;
                case 9: {
                    TransferStatusMsg s = (TransferStatusMsg) m.obj;
                    if (s.getStatus() != UTransferState.TRANSFER_ALL_END) { // a progress message
                        onProgress(comb::interruptTransferData);
                    }
                    if (s.getStatus() == UTransferState.TRANSFER_ALL_END) {
                        transferEnded = true;
                        // ALL_END starts a 3 s quiet window, because the import runs after it.
                        importQuiet = System.currentTimeMillis();
                    }
                    break;
                }
                default:
                    break;
            }
            if (transferEnded) {
                // The import (saveData) runs after ALL_END: wait until it has been quiet for 3 s.
                while (System.currentTimeMillis() - importQuiet < 3000 && System.currentTimeMillis() < deadline) {
                    // next() is called only when the inbox already holds a message, so the wait
                    // never blocks; otherwise the looper runs for 100 ms. Each import message
                    // pushes the window back; for example, ALL_END at 0 s and imports at 1 s and
                    // 2.5 s finish at about 5.5 s. Other messages taken here are not passed to the
                    // switch.
                    Message more = inbox.peek() != null ? next() : null;
                    if (more == null) {
                        pump(100);
                    } else if (saved.contains(more)) {
                        importing = true;
                        importQuiet = System.currentTimeMillis();
                    }
                }
                finish(true, "transfer ended" + (importing ? ", received data imported" : ""));
            }
        }
    }

    /** The radio's state as the phone's settings would show it. */
    private String radio() {
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        boolean hotspot;
        try {
            // isWifiApEnabled is not public API on WifiManager, so it is called by reflection. A
            // missing method becomes an IllegalStateException.
            hotspot = (Boolean) wifi.getClass().getMethod("isWifiApEnabled").invoke(wifi);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        String ssid = wifi.getConnectionInfo().getSSID();
        // A network id of -1 means no network is joined, so any id of 0 or more is reported with
        // the SSID.
        return "Wi-Fi " + (wifi.isWifiEnabled() ? "on" : "off") + ", hotspot " + (hotspot ? "on" : "off")
                + (wifi.getConnectionInfo().getNetworkId() >= 0 ? ", joined " + ssid : ", no network joined");
    }

    private static String dir(File parent, String name) {
        File d = new File(parent, name);
        d.mkdirs();
        // The trailing separator lets a caller append a file name directly to the returned path.
        return d.getAbsolutePath() + File.separator;
    }

    static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            // Restores the interrupt flag rather than throwing, so a waiting loop keeps running
            // until its own time is up.
            Thread.currentThread().interrupt();
        }
    }

    static HoneyData honey(File f) {
        HoneyData h = new HoneyData();
        h.setDisplayName(f.getName());
        h.setFileName(f.getAbsolutePath());
        // The URI is the bare file name, the same as the display name, while fileName holds the
        // absolute path. The size comes from File.length, which is 0 for a missing file.
        h.setUri(f.getName());
        h.setSize(f.length());
        return h;
    }

    static UTransferDataType type(String name) {
        switch (name) {
            case "contact": return UTransferDataType.TRANSFER_CONTACT;
            case "sms": return UTransferDataType.TRANSFER_SMS;
            case "calllog": return UTransferDataType.TRANSFER_CALLLOG;
            case "calendar": return UTransferDataType.TRANSFER_CALENDAR;
            case "bookmark": return UTransferDataType.TRANSFER_BOOKMARK;
            case "photo": return UTransferDataType.TRANSFER_PHOTO;
            case "music": return UTransferDataType.TRANSFER_MUSIC;
            case "video": return UTransferDataType.TRANSFER_VIDEO;
            // Every name not listed above, including "app" and misspellings, maps to the software
            // type.
            default: return UTransferDataType.TRANSFER_SOFTWARE;
        }
    }
}
