/*
 * Runs a VPN that hands the tunnel's file descriptor to the Cymetix library and reports traffic
 * back to the app through package-prefixed broadcasts. onStartCommand passes the intent extras to
 * Cymetix.initAgotoz, builds and establishes the tunnel, registers the protect/app-lookup bridge
 * and a StatsListener, then calls Cymetix.start. A Timer task polls Cymetix every five seconds for
 * speed broadcasts and notification text. Stopping goes through stopTunnel, and the
 * StatsListener.stopped callback does the rest of the cleanup. ProcNetHelper finds which uid owns
 * a connection by reading /proc/net, and it also queries the local stats socket.
 */
package com.ky.shanbei.service

import android.annotation.SuppressLint
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.LocalSocket
import android.net.LocalSocketAddress
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.net.VpnService
import android.os.Build
import android.os.ParcelFileDescriptor
import android.system.OsConstants
import android.text.format.Formatter
import android.util.Log

import androidx.core.app.NotificationCompat

import com.google.gson.Gson
import com.ky.shanbei.MyApplication
import com.ky.shanbei.R
import com.ky.shanbei.model.TrafficStatsGo
import com.ky.shanbei.ui.main.MainActivity

import app.util.DateUtils
import app.util.FileHelper
import app.util.ProbeManager

import java.io.BufferedReader
import java.io.File
import java.io.FileOutputStream
import java.io.FileReader
import java.io.IOException
import java.io.PrintStream
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.Timer
import java.util.TimerTask
import java.util.regex.Pattern

import cymetix.StatsListener
import cymetix.Cymetix

class SimpleVpnService : VpnService() {
    @Volatile
    var running = false
    /**
     * Set by builder.establish() in onStartCommand; its raw fd is what Cymetix.start receives, and
     * stopTunnel detaches it.
     */
    var tunFd: ParcelFileDescriptor? = null
    /**
     * Grows by statsIntervalMillis on each timer tick and is broadcast as speed_seconds_count; it
     * holds milliseconds, so after three ticks it is 15000.
     */
    private var elapsedMillis: Long = 0
    /**
     * Cumulative byte counters from the previous tick. They are reset to 0 on each start, so the
     * first tick's speed is the whole total divided by the interval in seconds.
     */
    private var lastTx: Long = 0
    private var lastRx: Long = 0
    private var statsTask: TimerTask? = null
    private var orgId: String? = null
    /**
     * Used as both the first delay and the period of the stats task, and divided by 1000 to get
     * whole seconds for the speed math. It must stay at least 1000 so that divisor is not zero.
     */
    private val statsIntervalMillis :Long = 5000
    /**
     * One Timer for the service's lifetime; each start schedules a fresh TimerTask on it.
     */
    private val timer by lazy { Timer() }
    /**
     * The !! throws while the service is being constructed if external storage gives no directory.
     */
    private val logDir = MyApplication.context.getExternalFilesDir("log/logvpn")!!.absolutePath
    /**
     * Opens one file per day (VpLog_yyyyMMdd.log) and appends to it. stdout and stderr both go to
     * that same file, which is where logWithTime output ends up.
     */
    private fun redirectLogs() {
        val date = DateUtils.instance.formatNow("yyyyMMdd")
        val fileName = "/VpLog_$date.log"
        val file = File("$logDir$fileName")
        if (!file.exists()) {
            file.createNewFile()
        }
        System.setOut(PrintStream(FileOutputStream(file, true)))
        System.setErr(PrintStream(FileOutputStream(file, true)))
    }

    private val connectivityManager by lazy {
        getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    }
    /**
     * Asks only for networks that have internet access and are not restricted, so that the
     * callback follows a usable physical network.
     */
    private val networkRequest =
        NetworkRequest.Builder().addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            .addCapability(NetworkCapabilities.NET_CAPABILITY_NOT_RESTRICTED).build()
    /**
     * Keeps the VPN's declared underlying network set to the one the system reports. Passing null
     * on loss lets the platform fall back to the default network.
     */
    private val networkCallback = object : ConnectivityManager.NetworkCallback() {
        override fun onAvailable(network: Network) {
            setUnderlyingNetwork(network)
        }

        override fun onCapabilitiesChanged(
            network: Network, networkCapabilities: NetworkCapabilities
        ) {
            setUnderlyingNetwork(network)
        }

        override fun onLost(network: Network) {
            setUnderlyingNetwork(null)
        }
    }

    fun logWithTime(str: String) {
        System.out.println(DateUtils.instance.formatNow("yyyy-MM-dd HH:mm:ss") + " " +str )
    }
    /**
     * Wraps a single network in the array form that VpnService.setUnderlyingNetworks expects, or
     * passes null through unchanged.
     */
    fun setUnderlyingNetwork(network: Network?) {
        setUnderlyingNetworks(if (network == null) null else arrayOf(network))
    }


    /**
     * Only detaches the descriptor and tells Cymetix to stop. Clearing running, cancelling the
     * timer, stopping the probe, unregistering the network callback and stopSelf all happen in
     * StatsListener.stopped.
     */
    private fun stopTunnel() {
        tunFd?.detachFd()
        cymetix.Cymetix.stop()
    }

    /**
     * Action names carry the package name as a prefix. A ping gets a pong only while running is
     * true, so a sender can tell whether the tunnel has reported started.
     */
    private val controlReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            when (intent?.action) {
                "${context?.packageName}.stop_vpn" -> stopTunnel()
                "${context?.packageName}.ping" -> if (running) sendBroadcast(Intent("${context?.packageName}.pong"))
            }
        }
    }

    /**
     * Shared by every instance. procHelper serves both the static trafficStats getter and the
     * pre-API-29 uid lookup.
     */
    companion object {
        private val procHelper = ProcNetHelper()
        /**
         * Each read opens a new query to the local stats socket. It is null on any failure.
         */
        val trafficStats: TrafficStatsGo?
            get() = procHelper.fetchTrafficStats()
        private val TAG = SimpleVpnService::class.java.simpleName
        /**
         * Captures from a /proc/net/tcp or udp row: group 1 local address, 2 local port, 3 remote
         * address, 4 remote port, 5 state, and 6 the decimal uid. The queue, timer and retransmit
         * columns are matched but not captured.
         */
        private val ipv4Pattern =
            Pattern.compile(
                "\\s+\\d+:\\s([0-9A-F]{8}):([0-9A-F]{4})\\s([0-9A-F]{8}):([0-9A-F]{4})\\s([0-9A-F]{2})\\s[0-9A-F]{8}:[0-9A-F]{8}\\s[0-9A-F]{2}:[0-9A-F]{8}\\s[0-9A-F]{8}\\s+([0-9A-F]+)",
                Pattern.CASE_INSENSITIVE or Pattern.UNIX_LINES
            )
        /**
         * Same layout as ipv4Pattern, with 32-hex-digit addresses as found in tcp6 and udp6.
         */
        private val ipv6Pattern =
            Pattern.compile(
                "\\s+\\d+:\\s([0-9A-F]{32}):([0-9A-F]{4})\\s([0-9A-F]{32}):([0-9A-F]{4})\\s([0-9A-F]{2})\\s[0-9A-F]{8}:[0-9A-F]{8}\\s[0-9A-F]{2}:[0-9A-F]{8}\\s[0-9A-F]{8}\\s+([0-9A-F]+)",
                Pattern.CASE_INSENSITIVE or Pattern.UNIX_LINES
            )
    }


    /**
     * The same receiver object is registered once per action. On API 33 and later the flag keeps
     * the receiver from taking broadcasts sent by other apps.
     */
    override fun onCreate() {
        super.onCreate()
        redirectLogs()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(controlReceiver, IntentFilter("${packageName}.stop_vpn"), Context.RECEIVER_NOT_EXPORTED)
            registerReceiver(controlReceiver, IntentFilter("${packageName}.ping"), Context.RECEIVER_NOT_EXPORTED)
        } else {
            registerReceiver(controlReceiver, IntentFilter("${packageName}.stop_vpn"))
            registerReceiver(controlReceiver, IntentFilter("${packageName}.ping"))
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        unregisterReceiver(controlReceiver)
    }

    /**
     * Called when the system or the user withdraws VPN permission; this stops the tunnel the same
     * way as a stop_vpn broadcast.
     */
    override fun onRevoke() {
        super.onRevoke()
        stopTunnel()
    }

    /**
     * Every exit returns START_NOT_STICKY, so the system does not restart the service with a null
     * intent. Each failure sends vpn_start_err with a code from 2 to 6 that tells the caller which
     * step failed.
     */
    @SuppressLint("HardwareIds")
    override fun onStartCommand(intent: Intent, flags: Int, startId: Int): Int {
        val baseUrl = intent.getStringExtra("baseUrl")
        val dnsServer = intent.getStringExtra("dnsServer")
        val routeApi = intent.getStringExtra("routeApi")
        val logfile = intent.getStringExtra("logfile")
        val apiToken = intent.getStringExtra("token")
        if (apiToken == null) {
            sendBroadcast(
                Intent("${packageName}.vpn_start_err").putExtra(
                    "message", "获取用户凭证失败,请重新登录"
                ).putExtra("code", 2)
            )
            return START_NOT_STICKY
        }
        val authCodeId = intent.getStringExtra("authCodeId")
        val localDNS = intent.getStringExtra("default_dns")
        orgId = intent.getStringExtra("orgId")
        // orgId is stored before this check, so it keeps the new value even when the start fails
        // here.
        if (authCodeId == null) {
            sendBroadcast(
                Intent("${packageName}.vpn_start_err").putExtra(
                    "message", "获取设备授权码失败"
                ).putExtra("code", 3)
            )
            return START_NOT_STICKY
        }
        val appId = intent.getStringExtra("appId")
        val apps = intent.getStringExtra("feature_code")
        val data = cymetix.AgotozData()
        // File.separator is appended to baseUrl unconditionally, so a base that already ends in a
        // slash ends up with two.
        data.baseApi = baseUrl + File.separator
        data.rDnsServer = dnsServer
        data.apiToken = apiToken
        data.authCodeId = authCodeId
        data.appIds = appId
        data.apps = apps
        data.routeApi = routeApi
        data.geoPath = FileHelper.instance.getCacheDirPath(this)
        data.localDNS = localDNS
        data.logFile = logfile
        data.setDebug(false)
        val result = Cymetix.initAgotoz(data)
        // initAgotoz returns "code,message". Only the code "0" means success; on any other code
        // the second field becomes the broadcast message.
        val initErrCode = result.split(",")[0]
        Log.e("GoLog", "socks init result: $result,appId:$appId")
        if(initErrCode != "0") {
            sendBroadcast(
                Intent("${packageName}.vpn_start_err").putExtra(
                      "message", result.split(",")[1]
                ).putExtra("code", 4)
            )
            return START_NOT_STICKY
        }
        // The two addresses must match the local addresses in findOwnerAppName, or uid lookups
        // never match. Routes cover all IPv4 and 2000::/3, the global unicast IPv6 range.
        val builder = Builder().setSession(getString(R.string.app_name)).setBlocking(false)
            .setMtu(1500).addAddress("10.1.10.1", 32).addAddress("fd00:1:fd00:1:fd00:1:fd00:1", 128)
            .addRoute("0.0.0.0", 0).addRoute("2000::", 3).addDnsServer("8.8.8.8")
        // For appId "837" every app except this one goes through the tunnel. Otherwise only the
        // comma-separated feature_code packages and the two Google service packages do.
        // addAllowedApplication throws for a package that is not installed.
        if (appId == "837"){
            builder.addDisallowedApplication(packageName)
        }else{
            apps?.split(",")?.forEach {
                builder.addAllowedApplication(it)
                Log.i(TAG, "addAllowedApplication:${it}")
            }
            builder.addAllowedApplication("com.google.android.gms")
            builder.addAllowedApplication("com.google.android.gsf")
        }
        // establish returns null when the app is not prepared for VPN or another VPN has taken
        // over.
        tunFd = builder.establish()
        if(tunFd == null){
            sendBroadcast(
                Intent("${packageName}.vpn_start_err").putExtra(
                    "message", "builder.establish pfd is null"
                ).putExtra("code", 5)
            )
            stopTunnel()
            return START_NOT_STICKY
        }
        // Registered only from API 28, until the tunnel stops or fails to start. The callback keeps
        // the reported underlying network in step with the current one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // This is registered only on API 28 and later; every path that tears things down
            // unregisters it under the same version check.
            connectivityManager.requestNetwork(networkRequest, networkCallback)
        }
        // Sockets that Cymetix opens itself are protected so they leave through the real network
        // instead of looping back into the tunnel.
        Cymetix.setVpnService(object : cymetix.VpnService {
            override fun getAppName(
                protocol: Long, srcPort: Long, ipAddr: String, port: Long
            ): String {
                return findOwnerAppName(protocol.toInt(), srcPort.toInt(), ipAddr, port.toInt())
            }

            override fun protect(fd: Long) {
                this@SimpleVpnService.protect(fd.toInt())
            }
        })
        // The same socketFile path is where fetchTrafficStats connects to read stats.
        Cymetix.startLocalService(MyApplication.app.socketFile.path)
        Cymetix.setStatsListener(object : StatsListener {
            override fun error(message: String?) {
                Log.e("GoLog", "cymetix error")
            }

            // running turns true only after Cymetix reports it started, not when start() returns.
            // The probe gets "-1" when no orgId was supplied.
            override fun started() {
                sendBroadcast(Intent("${packageName}.vpn_started"))
                running = true
                ProbeManager.startProbe(authCodeId, orgId?: "-1",applicationContext)
            }

            override fun stopped() {
                running = false
                statsTask?.cancel()
                ProbeManager.stopProbe()
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    connectivityManager.unregisterNetworkCallback(networkCallback)
                }
                sendBroadcast(Intent("${packageName}.vpn_stopped"))
                stopSelf()
            }
        })
        // tunFd was checked non-null above, so !! cannot fail here.
        val started = Cymetix.start(tunFd!!.fd)
        if(!started){
            Log.e(TAG, "startShadowsocksws failed $started")
            sendBroadcast(
                Intent("${packageName}.vpn_start_err").putExtra(
                    "message", "startShadowsocksws failed $started"
                ).putExtra("code", 6)
            )
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                connectivityManager.unregisterNetworkCallback(networkCallback)
            }
            stopTunnel()
            return START_NOT_STICKY
        }
        elapsedMillis = 0L
        lastTx = 0L
        lastRx = 0L
        // Cancelling any earlier task keeps a repeated start command from leaving two tasks that
        // both update the counters.
        statsTask?.cancel()
        statsTask = object : TimerTask() {
            override fun run() {
                elapsedMillis += statsIntervalMillis
                // When Cymetix reports it is no longer running, the task cancels itself and stops
                // the tunnel, but it still sends this tick's update.
                var trafficStats = cymetix.Cymetix.getTrafficStats()
                if (!trafficStats.isRunning){
                    cancel()
                    stopTunnel()
                }
                val tx = trafficStats.tx
                val rx = trafficStats.rx
                // Bytes per second over the interval. For example, tx rising from 40,000 to 90,000
                // gives 50,000 / 5 = 10,000.
                val txSpeed: Long = (tx - lastTx) / (statsIntervalMillis / 1000)
                val rxSpeed: Long = (rx - lastRx) / (statsIntervalMillis / 1000)
                sendBroadcast(
                    Intent("${packageName}.vpn_traffic_update").putExtra("tx", tx).putExtra("rx", rx)
                        .putExtra("tx_speed", txSpeed).putExtra("rx_speed", rxSpeed)
                        .putExtra("speed_seconds_count", elapsedMillis)
                )
                lastRx = rx
                lastTx = tx
                val notificationText = getString(
                    R.string.speed,
                    getString(R.string.speed_unit, Formatter.formatFileSize(applicationContext, txSpeed)),
                    getString(R.string.speed_unit, Formatter.formatFileSize(applicationContext, rxSpeed))
                )
                updateNotification(notificationText)
            }
        }
        // The first run comes after one interval, then one runs every interval. The task runs on
        // the Timer's thread, not the main thread.
        timer.schedule(statsTask!!, statsIntervalMillis, statsIntervalMillis)
        return START_NOT_STICKY
    }

    fun findOwnerAppName(protocol: Int, srcPort: Int, ipAddr: String, port: Int): String {
        var resultUid: Int? = null
        var resultAppName = "unknown"
        val remoteSocketAddress = InetSocketAddress(ipAddr, port)
        val isIPv6 = remoteSocketAddress.address.hostAddress.indexOf(':') != -1
        val localAddress = if (isIPv6) "fd00:1:fd00:1:fd00:1:fd00:1" else "10.1.10.1"
        resultUid = findConnectionUid(
            protocol, InetSocketAddress(localAddress, srcPort), remoteSocketAddress
        )
        val appName = resultUid?.let { packageManager.getNameForUid(it) }
        if (resultUid == null || appName == null) {
            resultAppName = "unknown"
        } else {
            resultAppName = appName
            // A name with a colon is cut at the first colon, so "a.b:1000" becomes "a.b".
            if (resultAppName.contains(":")){
                var index = resultAppName.indexOf(":")
                resultAppName = resultAppName.substring(0,index)
            }
        }
        logWithTime("protocol:$protocol,srcPort:$srcPort,ipAddr:$ipAddr,port:$port,uid:$resultUid,name:$resultAppName")
        Log.d(
            TAG,
            "protocol:${protocol},srcPort:${srcPort},ipAddr:$ipAddr,port:$port,uid:$resultUid,name:$resultAppName"
        )
        return resultAppName
    }

    /**
     * On API 29 and later the platform lookup is used; earlier versions parse /proc/net, which
     * gives null when no row matches.
     */
    private fun findConnectionUid(
        protocol: Int, local: InetSocketAddress, remote: InetSocketAddress
    ): Int? {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            connectivityManager.getConnectionOwnerUid(protocol, local, remote)
        } else procHelper.parseProcFile(protocol, local, remote)
    }

    /**
     * Holds no state. It reads /proc/net tables and the local stats socket.
     */
    class ProcNetHelper {
        /**
         * /proc/net prints each address as host-order words, read pair by pair from the end, so
         * "010A010A" gives 10.1.10.1. A 32-digit tcp6/udp6 address is four such words and gives
         * the IPv6 text that InetAddress prints. A pair that is not hex yields null.
         */
        fun hexToIp(hex: String): String? {
            // Each 8-digit word goes through the IPv4 branch below, and its four dotted parts
            // become bytes, giving the 16 bytes that InetAddress needs. If any word yields null,
            // the whole result is null.
            if (hex.length == 32) {
                val bytes = hex.chunked(8).flatMap { (hexToIp(it) ?: return null).split(".") }
                return InetAddress.getByAddress(bytes.map { it.toInt().toByte() }.toByteArray()).hostAddress
            }
            val s = hex.substring(hex.length - 8)
            val p1 = s.substring(6, 8).toIntOrNull(16) ?: -1
            val p2 = s.substring(4, 6).toIntOrNull(16) ?: -1
            val p3 = s.substring(2, 4).toIntOrNull(16) ?: -1
            val p4 = s.substring(0, 2).toIntOrNull(16) ?: -1
            return if (p1 < 0 || p2 < 0 || p3 < 0 || p4 < 0) {
                null
            } else "$p1.$p2.$p3.$p4"
        }

        /**
         * For example, "0050" gives 80. Bad hex gives -1, which never equals a real port.
         */
        fun hexToPort(hex: String): Int {
            return hex.toIntOrNull(16) ?: -1
        }

        // Finds the owning uid of a connection in /proc/net for systems without getConnectionOwnerUid
        fun parseProcFile(
            protocol: Int, local: InetSocketAddress, remote: InetSocketAddress
        ): Int? {
            // The table is chosen by protocol and by the remote address family. Any protocol other
            // than TCP or UDP returns null without reading a file.
            var result: Int? = null
            try {
                val isIPv6 = remote.address.hostAddress.contains(':')
                val procFile = when {
                    !isIPv6 && protocol == OsConstants.IPPROTO_TCP -> "/proc/net/tcp"
                    isIPv6 && protocol == OsConstants.IPPROTO_TCP -> "/proc/net/tcp6"
                    !isIPv6 && protocol == OsConstants.IPPROTO_UDP -> "/proc/net/udp"
                    isIPv6 && protocol == OsConstants.IPPROTO_UDP -> "/proc/net/udp6"
                    else -> null
                } ?: return null
                // useLines closes the reader. return@useLines leaves the whole scan at the first
                // match.
                BufferedReader(FileReader(procFile)).useLines { lines ->
                    lines.forEachIndexed { index, line ->
                        if (index != 0) {
                            val m =
                                if (isIPv6) ipv6Pattern.matcher(line) else ipv4Pattern.matcher(line)
                            if (m.find()) {
                                val uidStr = m.group(6)
                                // The uid is decimal. Requiring it to be above 0 skips root-owned
                                // rows and rows whose uid failed to parse.
                                val uid = uidStr.toIntOrNull() ?: -1
                                if (uid > 0) {
                                    val srcPort = hexToPort(m.group(2))
                                    // Only the local port and address are compared; the remote
                                    // endpoint is not checked, so the first row with that local
                                    // endpoint wins.
                                    if (srcPort == local.port) {
                                        val srcIp = hexToIp(m.group(1))
                                        if (srcIp != null && srcIp == local.address.hostAddress) {
                                            result = uid
                                            return@useLines // break;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                // Any read or parse error is logged and leaves result null.
                Log.e(TAG, "ProcFileParser", e)
            }
            return result
        }

        /**
         * Sends "/api/stats" and parses one read of at most 512 bytes as JSON. A connect failure,
         * a 200 ms timeout, or end of stream (read returning -1 makes the String constructor
         * throw) all end in null.
         */
        fun fetchTrafficStats(): TrafficStatsGo? {
            var trafficStats: TrafficStatsGo? = null
            val localSocket = LocalSocket()
            try {
                localSocket.connect(
                    LocalSocketAddress(
                        MyApplication.app.socketFile.path, LocalSocketAddress.Namespace.FILESYSTEM
                    )
                )
                localSocket.soTimeout = 200
                val out = localSocket.outputStream
                val cmd = "/api/stats"
                out.write(cmd.toByteArray())
                val buf = ByteArray(512)
                val r = localSocket.inputStream.read(buf)
                val str = String(buf, 0, r)
                trafficStats = Gson().fromJson(str, TrafficStatsGo::class.java)
            } catch (e: Exception) {
                Log.e(TAG, "getTrafficStatsFromLocalService exception ${e.message}")
            } finally {
                try {
                    localSocket.close()
                } catch (e: IOException) {
                }
            }
            return trafficStats
        }
    }

    private val notificationId = 1
    /**
     * The channel id is the package name and TAG joined by a colon. It is evaluated lazily because
     * packageName needs an attached context.
     */
    private val channelId by lazy { "${packageName}:${TAG}" }
    private val notificationManager by lazy {
        getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    }
    /**
     * Built once and reused, so each update only changes the content text. From API 31 the
     * PendingIntent must declare mutability, which is why FLAG_IMMUTABLE is used there.
     */
    private val notificationBuilder by lazy {
        @SuppressLint("UnspecifiedImmutableFlag")
        val contentIntent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) PendingIntent.getActivity(
            this, 0, Intent(this, MainActivity::class.java), PendingIntent.FLAG_IMMUTABLE
        )
        else PendingIntent.getActivity(
            this, 0, Intent(this, MainActivity::class.java), PendingIntent.FLAG_UPDATE_CURRENT
        )

        val builder = NotificationCompat.Builder(this, channelId).setContentTitle(getString(R.string.app_name)).setContentText("")
            .setSmallIcon(R.drawable.speed).setWhen(System.currentTimeMillis()).setOngoing(true)
            .setContentIntent(contentIntent).setCategory(NotificationCompat.CATEGORY_SERVICE)
            .setPriority(NotificationCompat.PRIORITY_LOW).setSound(null)
            .setOnlyAlertOnce(true)
        // 仅对 Android 8.0 (API 26) 及以上版本创建通知渠道
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(
                channelId, "加速状态通知", NotificationManager.IMPORTANCE_DEFAULT
            )
            // From API 26 the channel's sound setting replaces the builder's setSound(null), so
            // the channel is silenced as well.
            channel.setSound(null, null)
            notificationManager.createNotificationChannel(channel)
            builder.setChannelId(channelId)
        }
        builder
    }

    /**
     * Reusing notificationId replaces the previous notification instead of adding a new one, and
     * setOnlyAlertOnce keeps each update quiet.
     */
    private fun updateNotification(notificationText: String) {
        notificationBuilder.setContentText(notificationText)
        val notification = notificationBuilder.build()
        notificationManager.notify(notificationId, notification)
    }


}
