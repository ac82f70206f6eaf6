// Stand-in for the tunnel core (cymetix.Cymetix, a gomobile library shipped as an AAR with a
// native libgojni.so, which no registry serves). It checks the config it is given, reports
// started / stopped / error through the StatsListener and counts the bytes the tunnel device hands
// it; it tunnels nothing: what apps send is read and dropped, and nothing comes back.
package cymetix;

import android.os.ParcelFileDescriptor;
import android.util.Log;

import go.Seq;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.concurrent.atomic.AtomicLong;

public abstract class Cymetix {
    private static final String TAG = "GoLog";

    static {
        Seq.touch();
    }

    private static AgotozData config;
    private static VpnService vpnService;
    private static StatsListener statsListener;
    private static String localServicePath;

    private static volatile boolean running;
    private static long startTime;
    private static final AtomicLong tx = new AtomicLong();
    private static final AtomicLong rx = new AtomicLong();
    private static InputStream tun;
    private static TrafficStats trafficStats;

    private Cymetix() {
    }

    /**
     * Called by the generated classes' static initialisers to load the core.
     */
    public static void touch() {
    }

    /**
     * Checks and keeps the config. Returns "code,message": code 0 when the config is usable,
     * otherwise the number of the first bad field and what is wrong with it.
     */
    public static synchronized String initAgotoz(AgotozData data) {
        if (data == null) {
            return "1,config is missing";
        }
        if (!isHttpUrl(data.getBaseApi())) {
            return "2,baseApi is not an http(s) url: " + data.getBaseApi();
        }
        if (data.getApiToken().isEmpty()) {
            return "3,apiToken is empty";
        }
        if (data.getAuthCodeId().isEmpty()) {
            return "4,authCodeId is empty";
        }
        if (data.getAppIds().isEmpty()) {
            return "5,appIds is empty";
        }
        if (!isHttpUrl(data.getRouteApi())) {
            return "6,routeApi is not an http(s) url: " + data.getRouteApi();
        }
        if (!isHostPort(data.getRDnsServer())) {
            return "7,rDnsServer is not host:port: " + data.getRDnsServer();
        }
        config = data;
        return "0,ok";
    }

    public static synchronized void setVpnService(VpnService service) {
        vpnService = service;
    }

    public static synchronized void setStatsListener(StatsListener listener) {
        statsListener = listener;
    }

    /**
     * Keeps the socket path the core's local stats service is asked to use; this stand-in serves
     * the counters through getTrafficStats only.
     */
    public static synchronized void startLocalService(String path) {
        localServicePath = path;
    }

    /**
     * Starts reading the tunnel device fd (the core takes ownership of it) and reports started.
     * False without a successful initAgotoz, with a bad fd or while already running.
     */
    public static synchronized boolean start(int fd) {
        if (config == null) {
            error("start before initAgotoz");
            return false;
        }
        if (fd < 0 || running) {
            return false;
        }
        try {
            tun = openFd(fd);
        } catch (IOException e) {
            error("cannot read the tunnel fd " + fd + ": " + e.getMessage());
            return false;
        }
        tx.set(0);
        rx.set(0);
        startTime = System.currentTimeMillis() / 1000;
        running = true;
        final InputStream in = tun;
        Thread reader = new Thread(new Runnable() {
            @Override
            public void run() {
                drain(in);
            }
        }, "cymetix-tun");
        reader.setDaemon(true);
        reader.start();
        if (statsListener != null) {
            statsListener.started();
        }
        return true;
    }

    /**
     * Stops the tunnel, closes the fd and reports stopped; does nothing when not running.
     */
    public static void stop() {
        StatsListener listener;
        synchronized (Cymetix.class) {
            if (!running) {
                return;
            }
            running = false;
            try {
                tun.close();
            } catch (IOException e) {
                Log.w(TAG, "close tun: " + e.getMessage());
            }
            tun = null;
            listener = statsListener;
        }
        if (listener != null) {
            listener.stopped();
        }
    }

    /**
     * Tx counts the bytes read from the tunnel device since start; Rx stays 0, as nothing is
     * tunneled back.
     */
    public static synchronized TrafficStats getTrafficStats() {
        if (trafficStats == null) {
            trafficStats = new TrafficStats();
        }
        trafficStats.setTx(tx.get());
        trafficStats.setRx(rx.get());
        trafficStats.setIsRunning(running);
        trafficStats.setStartTime(startTime);
        return trafficStats;
    }

    private static void drain(InputStream in) {
        byte[] packet = new byte[32767];
        while (running) {
            try {
                int n = in.read(packet);
                if (n > 0) {
                    tx.addAndGet(n);
                    continue;
                }
            } catch (IOException e) {
                // a non-blocking fd with nothing to read, or the fd closed by stop
                if (!running) {
                    return;
                }
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    private static InputStream openFd(int fd) throws IOException {
        try {
            return new ParcelFileDescriptor.AutoCloseInputStream(ParcelFileDescriptor.adoptFd(fd));
        } catch (RuntimeException | LinkageError e) {
            // a JVM whose FileDescriptor can't take a raw fd number (the app run on a desktop
            // JVM) reaches the same open file through /proc
            return new FileInputStream("/proc/self/fd/" + fd);
        }
    }

    private static void error(String message) {
        Log.e(TAG, message);
        if (statsListener != null) {
            statsListener.error(message);
        }
    }

    private static boolean isHttpUrl(String url) {
        try {
            URI uri = new URI(url);
            return ("http".equals(uri.getScheme()) || "https".equals(uri.getScheme())) && uri.getHost() != null;
        } catch (URISyntaxException e) {
            return false;
        }
    }

    private static boolean isHostPort(String hostPort) {
        int colon = hostPort.lastIndexOf(':');
        if (colon <= 0) {
            return false;
        }
        try {
            int port = Integer.parseInt(hostPort.substring(colon + 1));
            return port > 0 && port <= 65535;
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
