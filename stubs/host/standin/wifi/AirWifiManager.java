// Stand-in for the phone's Wi-Fi radio: the WifiManager that WifiAir.install registers as the
// "wifi" system service of a Robolectric host. It answers the members the project calls (Wi-Fi on
// and off, scans, saved networks, joining, the connection's WifiInfo and DhcpInfo) and the hotspot
// calls that the project reaches by reflection and SDK 35 lacks (setWifiApEnabled(WifiConfiguration,
// boolean), isWifiApEnabled()). A radio thread plays the device's Wi-Fi service: each change goes
// through the states Android goes through, sending the broadcasts Android sends
// (WIFI_STATE_CHANGED, android.net.wifi.WIFI_AP_STATE_CHANGED, SCAN_RESULTS_AVAILABLE,
// SUPPLICANT_STATE_CHANGED, NETWORK_STATE_CHANGED, and CONNECTIVITY_CHANGE with the
// ConnectivityManager's network info updated), sticky where Android's are. Hotspots live in the air
// (WifiAir): joining one gives this phone its own address with the hotspot's address as gateway
// and DHCP server; the supplicant keeps joining an enabled network until disconnect(), so a phone
// that loses its hotspot joins it again when it is back.
package standin.wifi;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.NetworkInfo.DetailedState;
import android.net.wifi.IWifiManager;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.net.wifi.WifiSsid;
import android.os.Looper;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class AirWifiManager extends WifiManager {

    private static final String AP_STATE_CHANGED_ACTION = "android.net.wifi.WIFI_AP_STATE_CHANGED";
    private static final int AP_DISABLING = 10;
    private static final int AP_DISABLED = 11;
    private static final int AP_ENABLING = 12;
    private static final int AP_ENABLED = 13;
    private static final int AP_FAILED = 14;

    /** Time between two states of one change, and a scan's duration. */
    private static final long STEP_MS = 100;
    private static final long SCAN_MS = 300;
    private static final long WATCH_MS = 500;
    /** Signal of every hotspot in the air (strong: level 4 of 5). */
    private static final int RSSI = -45;
    private static final int FREQUENCY = 2437;

    /** The hotspot this phone is on, under the saved network it was joined with. */
    private static final class Link {
        final WifiAir.Hotspot hotspot;
        final int networkId;

        Link(WifiAir.Hotspot hotspot, int networkId) {
            this.hotspot = hotspot;
            this.networkId = networkId;
        }
    }

    private final Context context;
    private final WifiAir air;
    private final ConnectivityManager connectivity;
    private final ScheduledExecutorService radio;

    private volatile int wifiState = WIFI_STATE_DISABLED;
    private volatile int apState = AP_DISABLED;
    private volatile SupplicantState supplicant = SupplicantState.INTERFACE_DISABLED;
    private volatile Link link = null;
    private volatile List<ScanResult> scanResults = Collections.emptyList();
    /** Where the supplicant goes: the network enabled last; joining is cleared by disconnect(). */
    private volatile int targetId = -1;
    private volatile boolean joining = false;
    private volatile String apSsid = "AndroidAP";
    /** The active network while Wi-Fi is not connected (the host's mobile network). */
    private NetworkInfo fallback;

    private final List<WifiConfiguration> networks = new ArrayList<WifiConfiguration>();
    private int nextNetworkId = 0;

    AirWifiManager(Application app, WifiAir air) {
        super(app, new IWifiManager.Default(), Looper.getMainLooper());
        this.context = app;
        this.air = air;
        this.connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        this.radio = Executors.newSingleThreadScheduledExecutor(r -> {
            Thread t = new Thread(r, "wifi-radio " + air.address);
            t.setDaemon(true);
            return t;
        });
    }

    /** The phone's start: Wi-Fi comes on, no network joined; then the radio's watch begins. */
    void boot() {
        fallback = connectivity.getActiveNetworkInfo();
        setWifi(WIFI_STATE_ENABLING);
        setWifi(WIFI_STATE_ENABLED);
        setSupplicant(SupplicantState.DISCONNECTED);
        sendNetworkState(DetailedState.DISCONNECTED, null);
        radio.scheduleWithFixedDelay(this::watch, WATCH_MS, WATCH_MS, TimeUnit.MILLISECONDS);
    }

    // ---- Wi-Fi on and off

    @Override
    public int getWifiState() {
        return wifiState;
    }

    @Override
    public boolean isWifiEnabled() {
        return wifiState == WIFI_STATE_ENABLED;
    }

    /**
     * Always answers true and only queues the change on the radio thread, which sends the state
     * broadcasts later; Android instead returns false and leaves Wi-Fi unchanged for apps
     * targeting API 29 or later that are not privileged.
     */
    @Override
    public boolean setWifiEnabled(boolean enabled) {
        radio.execute(enabled ? this::enableWifi : this::disableWifi);
        return true;
    }

    private void enableWifi() {
        if (wifiState == WIFI_STATE_ENABLED || wifiState == WIFI_STATE_ENABLING) {
            return;
        }
        if (apState == AP_ENABLED || apState == AP_ENABLING) {
            stopAp();
        }
        setWifi(WIFI_STATE_ENABLING);
        pause(STEP_MS);
        setWifi(WIFI_STATE_ENABLED);
        setSupplicant(SupplicantState.DISCONNECTED);
        scan();
        join();
    }

    private void disableWifi() {
        if (wifiState == WIFI_STATE_DISABLED || wifiState == WIFI_STATE_DISABLING) {
            return;
        }
        setWifi(WIFI_STATE_DISABLING);
        if (link != null) {
            drop();
        }
        pause(STEP_MS);
        scanResults = Collections.emptyList();
        setSupplicant(SupplicantState.INTERFACE_DISABLED);
        setWifi(WIFI_STATE_DISABLED);
    }

    private void setWifi(int state) {
        int previous = wifiState;
        wifiState = state;
        Intent intent = new Intent(WIFI_STATE_CHANGED_ACTION);
        intent.putExtra(EXTRA_WIFI_STATE, state);
        intent.putExtra(EXTRA_PREVIOUS_WIFI_STATE, previous);
        context.sendStickyBroadcast(intent);
    }

    // ---- the hotspot (the hidden API that the project reaches by reflection)

    public boolean isWifiApEnabled() {
        return apState == AP_ENABLED;
    }

    /** config null keeps the last configuration's name. */
    public boolean setWifiApEnabled(WifiConfiguration config, boolean enabled) {
        if (config != null && config.SSID != null) {
            apSsid = unquote(config.SSID);
        }
        radio.execute(enabled ? this::startAp : this::stopAp);
        return true;
    }

    private void startAp() {
        if (apState == AP_ENABLED) {
            openInAir();
            return;
        }
        if (wifiState == WIFI_STATE_ENABLED || wifiState == WIFI_STATE_ENABLING) {
            disableWifi();
        }
        setAp(AP_ENABLING);
        pause(STEP_MS);
        setAp(openInAir() ? AP_ENABLED : AP_FAILED);
    }

    private boolean openInAir() {
        try {
            air.open(apSsid);
            return true;
        } catch (java.io.IOException e) {
            return false;
        }
    }

    private void stopAp() {
        if (apState != AP_ENABLED && apState != AP_ENABLING) {
            return;
        }
        setAp(AP_DISABLING);
        air.close();
        pause(STEP_MS);
        setAp(AP_DISABLED);
    }

    private void setAp(int state) {
        int previous = apState;
        apState = state;
        Intent intent = new Intent(AP_STATE_CHANGED_ACTION);
        intent.putExtra("wifi_state", state);
        intent.putExtra("previous_wifi_state", previous);
        context.sendStickyBroadcast(intent);
    }

    // ---- scanning

    @Override
    public boolean startScan() {
        // Every call while Wi-Fi is enabled schedules a scan that lands SCAN_MS later, with no
        // throttling, unlike Android from API 28, which limits a foreground app to four scans in
        // two minutes and then returns false.
        if (wifiState != WIFI_STATE_ENABLED) {
            return false;
        }
        radio.schedule(this::scan, SCAN_MS, TimeUnit.MILLISECONDS);
        return true;
    }

    private void scan() {
        if (wifiState != WIFI_STATE_ENABLED) {
            return;
        }
        List<ScanResult> found = new ArrayList<ScanResult>();
        for (WifiAir.Hotspot h : air.hotspots()) {
            ScanResult r = new ScanResult();
            r.SSID = h.ssid;
            r.BSSID = h.bssid;
            r.capabilities = "[ESS]";
            r.level = RSSI;
            r.frequency = FREQUENCY;
            r.timestamp = System.nanoTime() / 1000;
            found.add(r);
        }
        scanResults = Collections.unmodifiableList(found);
        Intent intent = new Intent(SCAN_RESULTS_AVAILABLE_ACTION);
        intent.putExtra(EXTRA_RESULTS_UPDATED, true);
        context.sendBroadcast(intent);
    }

    @Override
    public List<ScanResult> getScanResults() {
        return new ArrayList<ScanResult>(scanResults);
    }

    // ---- saved networks and joining

    @Override
    public List<WifiConfiguration> getConfiguredNetworks() {
        // Lists copies of every saved network, unlike Android, which gives an empty list to
        // ordinary apps targeting API 29 or later.
        List<WifiConfiguration> copy = new ArrayList<WifiConfiguration>();
        synchronized (networks) {
            for (WifiConfiguration c : networks) {
                copy.add(new WifiConfiguration(c));
            }
        }
        return copy;
    }

    /**
     * Saves any config that has an SSID and answers its new id; Android instead returns -1 for
     * ordinary apps targeting API 29 or later.
     */
    @Override
    public int addNetwork(WifiConfiguration config) {
        if (config == null || config.SSID == null) {
            return -1;
        }
        WifiConfiguration saved = new WifiConfiguration(config);
        synchronized (networks) {
            saved.networkId = nextNetworkId++;
            saved.status = WifiConfiguration.Status.DISABLED;
            networks.add(saved);
        }
        return saved.networkId;
    }

    /**
     * Answers true for any saved id; Android returns false without acting for ordinary apps
     * targeting API 29 or later.
     */
    @Override
    public boolean enableNetwork(int netId, boolean attemptConnect) {
        synchronized (networks) {
            if (saved(netId) == null) {
                return false;
            }
            for (WifiConfiguration c : networks) {
                if (c.networkId == netId) {
                    c.status = WifiConfiguration.Status.ENABLED;
                } else if (attemptConnect) {
                    c.status = WifiConfiguration.Status.DISABLED;
                }
            }
        }
        if (attemptConnect) {
            targetId = netId;
            joining = true;
            radio.execute(this::join);
        }
        return true;
    }

    /**
     * Always true, even with no saved target; Android returns false and does nothing for ordinary
     * apps targeting API 29 or later.
     */
    @Override
    public boolean reconnect() {
        joining = true;
        radio.execute(this::join);
        return true;
    }

    /**
     * Always true, with the drop queued on the radio thread; like reconnect, Android returns false
     * and does nothing for ordinary apps targeting API 29 or later.
     */
    @Override
    public boolean disconnect() {
        joining = false;
        radio.execute(() -> {
            if (link != null) {
                drop();
            }
        });
        return true;
    }

    private WifiConfiguration saved(int netId) {
        for (WifiConfiguration c : networks) {
            if (c.networkId == netId) {
                return c;
            }
        }
        return null;
    }

    /** The supplicant's step: joins the target network when its hotspot is in the air. */
    private void join() {
        if (!joining || wifiState != WIFI_STATE_ENABLED) {
            return;
        }
        WifiConfiguration target;
        synchronized (networks) {
            target = saved(targetId);
            if (target == null || target.status != WifiConfiguration.Status.ENABLED) {
                return;
            }
        }
        String ssid = unquote(target.SSID);
        Link current = link;
        if (current != null && current.hotspot.ssid.equals(ssid)) {
            return;
        }
        WifiAir.Hotspot hotspot = air.find(ssid);
        if (hotspot == null) {
            return; // not in range (yet): the watch tries again
        }
        if (current != null) {
            drop();
        }
        setSupplicant(SupplicantState.ASSOCIATING);
        sendNetworkState(DetailedState.CONNECTING, quote(ssid));
        pause(STEP_MS);
        setSupplicant(SupplicantState.ASSOCIATED);
        setSupplicant(SupplicantState.COMPLETED);
        sendNetworkState(DetailedState.OBTAINING_IPADDR, quote(ssid));
        pause(STEP_MS);
        link = new Link(hotspot, target.networkId);
        NetworkInfo info = sendNetworkState(DetailedState.CONNECTED, quote(ssid));
        sendConnectivity(info, true);
    }

    /** Leaves the joined hotspot. */
    private void drop() {
        Link old = link;
        link = null;
        setSupplicant(SupplicantState.DISCONNECTED);
        NetworkInfo info = sendNetworkState(DetailedState.DISCONNECTED, old == null ? null : quote(old.hotspot.ssid));
        sendConnectivity(info, false);
    }

    /** The radio's watch: keeps its own hotspot fresh, notices a lost hotspot, retries joining. */
    private void watch() {
        try {
            if (apState == AP_ENABLED) {
                air.beat();
            }
            Link current = link;
            if (current != null && air.find(current.hotspot.ssid) == null) {
                drop();
            }
            if (link == null) {
                join();
            }
        } catch (RuntimeException e) {
            e.printStackTrace(); // the watch goes on
        }
    }

    private void setSupplicant(SupplicantState state) {
        supplicant = state;
        Intent intent = new Intent(SUPPLICANT_STATE_CHANGED_ACTION);
        intent.putExtra(EXTRA_NEW_STATE, (android.os.Parcelable) state);
        context.sendStickyBroadcast(intent);
    }

    private NetworkInfo sendNetworkState(DetailedState detailed, String extraInfo) {
        NetworkInfo.State state = detailed == DetailedState.CONNECTED ? NetworkInfo.State.CONNECTED
                : detailed == DetailedState.DISCONNECTED ? NetworkInfo.State.DISCONNECTED
                : NetworkInfo.State.CONNECTING;
        NetworkInfo info = ShadowNetworkInfo.newInstance(detailed, ConnectivityManager.TYPE_WIFI, 0, true, state);
        ((ShadowNetworkInfo) Shadow.extract(info)).setExtraInfo(extraInfo);
        Intent intent = new Intent(NETWORK_STATE_CHANGED_ACTION);
        intent.putExtra(EXTRA_NETWORK_INFO, info);
        if (detailed == DetailedState.CONNECTED) {
            intent.putExtra(EXTRA_BSSID, link.hotspot.bssid);
            intent.putExtra(EXTRA_WIFI_INFO, getConnectionInfo());
        }
        context.sendStickyBroadcast(intent);
        return info;
    }

    @SuppressWarnings("deprecation")
    private void sendConnectivity(NetworkInfo wifi, boolean connected) {
        ShadowConnectivityManager shadow = Shadow.extract(connectivity);
        shadow.setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        shadow.setActiveNetworkInfo(connected ? wifi : fallback);
        Intent intent = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
        intent.putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, wifi);
        intent.putExtra(ConnectivityManager.EXTRA_NETWORK_TYPE, ConnectivityManager.TYPE_WIFI);
        if (!connected && fallback == null) {
            intent.putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, true);
        }
        context.sendStickyBroadcast(intent);
    }

    // ---- the connection as the code reads it

    @Override
    public WifiInfo getConnectionInfo() {
        // While linked, the SSID, BSSID and address are always filled in; Android hides them,
        // giving the unknown SSID and BSSID 02:00:00:00:00:00, from an app without location
        // permission.
        WifiInfo info = new WifiInfo();
        info.setSupplicantState(supplicant);
        Link current = link;
        if (current != null) {
            info.setSSID(WifiSsid.fromBytes(current.hotspot.ssid.getBytes(StandardCharsets.UTF_8)));
            info.setBSSID(current.hotspot.bssid);
            info.setNetworkId(current.networkId);
            info.setRssi(RSSI);
            info.setFrequency(FREQUENCY);
            info.setLinkSpeed(72);
            try {
                info.setInetAddress(InetAddress.getByName(air.address));
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return info;
    }

    @Override
    public DhcpInfo getDhcpInfo() {
        DhcpInfo dhcp = new DhcpInfo();
        Link current = link;
        if (current != null) {
            dhcp.ipAddress = WifiAir.toInt(air.address);
            dhcp.gateway = WifiAir.toInt(current.hotspot.address);
            dhcp.serverAddress = dhcp.gateway;
            dhcp.dns1 = dhcp.gateway;
            dhcp.netmask = WifiAir.toInt("255.255.255.0");
            dhcp.leaseDuration = 3600;
        }
        return dhcp;
    }

    private static String unquote(String ssid) {
        return ssid.length() >= 2 && ssid.startsWith("\"") && ssid.endsWith("\"")
                ? ssid.substring(1, ssid.length() - 1) : ssid;
    }

    private static String quote(String ssid) {
        return "\"" + ssid + "\"";
    }

    private static void pause(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
