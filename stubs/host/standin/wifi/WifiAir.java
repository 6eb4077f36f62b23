// Stand-in for the phone's Wi-Fi radio and the air between phones (installer and shared air).
// install() puts an AirWifiManager in place of the device's WifiManager as the "wifi" system
// service of a Robolectric host, so that the project's own WifiController, WifiSequenceOperator,
// MatchingManager and background matching run unchanged on it. The phones are separate JVMs; the
// air is a folder all of them are given: a phone whose hotspot is on keeps a file
// "ap-<its address>.properties" there (ssid, bssid, address) and touches it every half second;
// the others see every fresh file (touched within STALE_MS) as an access point in their scans,
// and lose their connection when the file of the hotspot they are on goes away or goes stale.
package standin.wifi;

import android.app.Application;
import android.content.Context;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowContextImpl;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public final class WifiAir {

    /** A hotspot file not touched for this long is a hotspot that is gone (its phone died). */
    static final long STALE_MS = 3000;

    private final File folder;
    /** This phone's address: its own address on a joined hotspot, and the gateway of its own hotspot. */
    final String address;

    private WifiAir(File folder, String address) {
        this.folder = folder;
        this.address = address;
    }

    /**
     * Installs the radio in the host: app's base context (and so every context of the app) then
     * answers getSystemService("wifi") with the returned AirWifiManager. address is the phone's
     * own address (for example 127.0.0.1 for the sender, whose hotspot gateway it is, and
     * 127.0.0.2 for a receiver, the address it gets on joining). The radio starts as a phone's
     * does: Wi-Fi on, no network joined, hotspot off.
     */
    public static AirWifiManager install(Application app, File airFolder, String address) {
        if (!airFolder.isDirectory() && !airFolder.mkdirs()) {
            throw new IllegalStateException("cannot make the air folder " + airFolder);
        }
        WifiAir air = new WifiAir(airFolder, address);
        AirWifiManager radio = new AirWifiManager(app, air);
        ShadowContextImpl base = Shadow.extract(app.getBaseContext());
        base.setSystemService(Context.WIFI_SERVICE, radio);
        radio.boot();
        Runtime.getRuntime().addShutdownHook(new Thread(air::close)); // a phone switched off
        return radio;
    }

    /** A hotspot seen in the air. */
    static final class Hotspot {
        final String ssid;
        final String bssid;
        final String address;

        Hotspot(String ssid, String bssid, String address) {
            this.ssid = ssid;
            this.bssid = bssid;
            this.address = address;
        }
    }

    private File ownFile() {
        return new File(folder, "ap-" + address + ".properties");
    }

    /** Puts this phone's hotspot in the air. */
    void open(String ssid) throws IOException {
        Properties p = new Properties();
        p.setProperty("ssid", ssid);
        p.setProperty("bssid", bssid(address));
        p.setProperty("address", address);
        File tmp = new File(folder, "." + ownFile().getName() + ".tmp");
        OutputStream out = new FileOutputStream(tmp);
        try {
            p.store(out, "hotspot of " + address);
        } finally {
            out.close();
        }
        Files.move(tmp.toPath(), ownFile().toPath(), StandardCopyOption.REPLACE_EXISTING,
                StandardCopyOption.ATOMIC_MOVE);
    }

    void close() {
        ownFile().delete();
    }

    /** Keeps this phone's hotspot fresh. */
    void beat() {
        ownFile().setLastModified(System.currentTimeMillis());
    }

    /** The other phones' hotspots that are on now. */
    List<Hotspot> hotspots() {
        List<Hotspot> found = new ArrayList<Hotspot>();
        File[] files = folder.listFiles();
        if (files == null) {
            return found;
        }
        long now = System.currentTimeMillis();
        for (File f : files) {
            String name = f.getName();
            if (!name.startsWith("ap-") || !name.endsWith(".properties") || f.equals(ownFile())
                    || now - f.lastModified() > STALE_MS) {
                continue;
            }
            Properties p = new Properties();
            try {
                InputStream in = new FileInputStream(f);
                try {
                    p.load(in);
                } finally {
                    in.close();
                }
            } catch (IOException e) {
                continue; // went away while being read
            }
            if (p.getProperty("ssid") != null && p.getProperty("address") != null) {
                found.add(new Hotspot(p.getProperty("ssid"), p.getProperty("bssid"), p.getProperty("address")));
            }
        }
        return found;
    }

    Hotspot find(String ssid) {
        for (Hotspot h : hotspots()) {
            if (h.ssid.equals(ssid)) {
                return h;
            }
        }
        return null;
    }

    /** An IPv4 address as DhcpInfo and WifiInfo hold it: the first byte lowest. */
    static int toInt(String address) {
        try {
            byte[] b = InetAddress.getByName(address).getAddress();
            return (b[0] & 255) | (b[1] & 255) << 8 | (b[2] & 255) << 16 | (b[3] & 255) << 24;
        } catch (IOException e) {
            throw new IllegalArgumentException("not an address: " + address, e);
        }
    }

    /** A locally administered MAC address made from the hotspot's IPv4 address. */
    static String bssid(String address) {
        int a = toInt(address);
        return String.format("02:00:%02x:%02x:%02x:%02x", a & 255, a >> 8 & 255, a >> 16 & 255, a >>> 24);
    }
}
