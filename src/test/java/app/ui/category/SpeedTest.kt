package app.ui.category

import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.net.ConnectivityManager
import android.net.VpnService
import android.os.Looper
import android.os.ParcelFileDescriptor
import android.system.OsConstants
import android.view.View
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.AppSettings
import app.network.ApiService
import app.ui.recommend.RecommendAdapter
import app.util.DeviceIdUtil
import app.util.FileHelper
import app.util.ProbeManager
import app.welfare.center.WelfareCenterFragment
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.ky.shanbei.AppTest
import com.ky.shanbei.MyApplication
import com.ky.shanbei.R
import com.ky.shanbei.model.AppCollection
import com.ky.shanbei.room.AppDataBase
import com.ky.shanbei.service.PingService
import com.ky.shanbei.service.SimpleVpnService
import com.ky.shanbei.ui.home.NavHostFragment
import com.ky.shanbei.ui.main.MainActivity
import java.io.File
import java.net.InetSocketAddress
import java.time.Duration
import java.util.Timer
import java.util.concurrent.CountDownLatch
import kotlin.concurrent.timerTask
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.android.controller.ServiceController
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadows.ShadowParcelFileDescriptor
import org.robolectric.shadows.ShadowVpnService

/**
 * The host's part: the system's TUN device, here a file the tunnel core reads, as establish() would
 * give; the addresses, which the platform parses with libcore, are taken as given.
 */
@Implements(VpnService.Builder::class)
class ShadowTunBuilder {
    @RealObject
    private lateinit var builder: VpnService.Builder

    @Implementation
    protected fun addAddress(address: String, prefixLength: Int) = builder

    @Implementation
    protected fun addRoute(address: String, prefixLength: Int) = builder

    @Implementation
    protected fun addDnsServer(address: String) = builder

    /** As the system does, an app that is not installed is refused. */
    @Implementation
    protected fun addAllowedApplication(packageName: String) =
        builder.also { RuntimeEnvironment.getApplication().packageManager.getPackageInfo(packageName, 0) }

    @Implementation
    protected fun establish(): ParcelFileDescriptor =
        ParcelFileDescriptor.open(File.createTempFile("tun", null), ParcelFileDescriptor.MODE_READ_WRITE)
}

/** The host's part: detaching the TUN descriptor hands its number over, as libcore does on a device. */
@Implements(ParcelFileDescriptor::class)
class ShadowTunFd : ShadowParcelFileDescriptor() {
    @Implementation
    protected fun detachFd(): Int = getFd()
}

@Config(shadows = [ShadowTunBuilder::class, ShadowTunFd::class])
class SpeedTest : AppTest() {
    private val arena = 102
    private var main: ActivityController<MainActivity>? = null

    /** A probe run under way reports its ping to the speed-up screen seconds later: it lands before the screen goes. */
    @After
    fun closeMain() {
        val timer = ProbeManager::class.java.getDeclaredField("timerLazy").apply { isAccessible = true }.get(ProbeManager) as Lazy<*>
        if (timer.isInitialized()) {
            val done = CountDownLatch(1)
            (timer.value as Timer).schedule(timerTask { done.countDown() }, 0)
            waitFor("the probe runs under way") { done.count == 0L }
        }
        services.forEach { it.destroy() }
        main?.pause()?.stop()?.destroy()
    }

    /** Installs Google services and launcher apps whose packages the backend's games arena, racing and farm hold. */
    private fun installGames() {
        val pm = shadowOf(app.packageManager)
        for (pkg in listOf("com.google.android.gms", "com.google.android.gsf", "com.example.arena", "com.example.racing", "com.example.pixelfarm")) {
            pm.installPackage(PackageInfo().apply { packageName = pkg; applicationInfo = ApplicationInfo().apply { packageName = pkg } })
            if (pkg.startsWith("com.google")) continue
            val main = ComponentName(pkg, "$pkg.MainActivity")
            pm.addActivityIfNotPresent(main)
            pm.addIntentFilterForActivity(main, IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
        }
    }

    private fun openSpeedTab(): MainActivity {
        ShadowVpnService.setPrepareResult(null)  // the VPN consent was given before
        main = Robolectric.buildActivity(MainActivity::class.java).setup()
        val activity = main!!.get()
        waitFor("the matched games listed") { activity.findViewById<RecyclerView>(R.id.rv_app)?.adapter?.itemCount == 3 }
        return activity
    }

    /** Idles the main looper with its clock moving on (frames, dialogs' delayed listeners). */
    private fun waitFor(what: String, condition: () -> Boolean) =
        waitUntil(what) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); condition() }

    private fun row(activity: MainActivity, collectionId: Int): View {
        val rv = activity.findViewById<RecyclerView>(R.id.rv_app)
        val position = activity.appCollections.indexOfFirst { it.id == collectionId }
        rv.scrollToPosition(position)
        waitFor("row of $collectionId") { rv.findViewHolderForAdapterPosition(position) != null }
        return rv.findViewHolderForAdapterPosition(position)!!.itemView
    }

    private fun text(view: View, id: Int) = view.findViewById<TextView>(id).text.toString()

    private fun dialogView(activity: MainActivity, id: Int): View {
        var found: View? = null
        waitFor("a dialog with its buttons") {
            found = activity.supportFragmentManager.fragments.filterIsInstance<DialogFragment>()
                .mapNotNull { it.view?.findViewById<View>(id) }.lastOrNull { it.hasOnClickListeners() }
            found != null
        }
        return found!!
    }

    private fun startedServices(cls: Class<*>) = shadowOf(app).allStartedServices.filter { it.component?.className == cls.name }

    private val services = mutableListOf<ServiceController<SimpleVpnService>>()

    /** The host's part: the system creates and starts the VPN service the app asked for, for [appId]. */
    private fun runVpnService(appId: Int) {
        waitFor("the VPN service asked to start for $appId") { startedServices(SimpleVpnService::class.java).lastOrNull()?.getStringExtra("appId") == "$appId" }
        services += Robolectric.buildService(SimpleVpnService::class.java, startedServices(SimpleVpnService::class.java).last()).create().startCommand(0, 1)
    }

    /** Records the app's broadcasts of [actions] (after the package prefix), each as [what] reads it: by default its action. */
    private fun recordBroadcasts(vararg actions: String, what: (Intent) -> String = { it.action!!.substringAfterLast('.') }): MutableList<String> {
        val seen = mutableListOf<String>()
        val filter = IntentFilter().apply { actions.forEach { addAction("${app.packageName}.$it") } }
        app.registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) { seen += what(intent) }
        }, filter, Context.RECEIVER_NOT_EXPORTED)
        return seen
    }

    @Test
    fun speedUpAGameSwitchToAnotherDeleteOneAndStop() {
        logIn("13800005001")
        installGames()
        val seen = recordBroadcasts("vpn_started", "vpn_stopped", "vpn_start_err", "stop_vpn")
        val activity = openSpeedTab()
        val nav = NavHostFragment.getInstance()
        val stop = { activity.findViewById<TextView>(R.id.tv_stop) }
        val networkCallbacks = { shadowOf(app.getSystemService(ConnectivityManager::class.java)).networkCallbacks.size }

        row(activity, arena).findViewById<View>(R.id.cl_add).performClick()
        waitFor("the speed-up screen") { nav.isVisible }
        assertEquals("开启加速中", stop().text.toString())
        assertFalse(stop().isEnabled)
        runVpnService(1003)
        waitFor("running") { MyApplication.isVpnServiceRunning && stop().isEnabled }
        assertEquals(listOf("vpn_started"), seen)
        assertEquals(1003, AppSettings.speedAppId)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.iv_speed_success).visibility)
        assertEquals(app.getString(R.string.nav_host_accelerate_success), toastText())
        assertTrue(startedServices(PingService::class.java).isNotEmpty())
        assertEquals(1, networkCallbacks())

        row(activity, 104).findViewById<View>(R.id.cl_add).performClick()
        dialogView(activity, R.id.tv_confirm).performClick()
        waitFor("the arena stopped") { seen.size >= 3 }
        assertEquals(0, networkCallbacks())
        services.removeAt(0).destroy()  // the system ends the stopped service
        runVpnService(1006)
        waitFor("racing running") { AppSettings.speedAppId == 1006 && MyApplication.isVpnServiceRunning }
        assertEquals(listOf("vpn_started", "stop_vpn", "vpn_stopped", "vpn_started"), seen)

        row(activity, 104).findViewById<View>(R.id.btnDelete).performClick()
        assertEquals("请先停止加速", toastText())
        row(activity, arena).findViewById<View>(R.id.btnDelete).performClick()
        assertEquals(listOf(104, 106), activity.appCollections.map { it.id })
        assertFalse(FileHelper.instance.readFileText(AppSettings.appListPath).contains("\"id\":$arena,"))

        stop().performClick()
        waitFor("stopped") { !MyApplication.isVpnServiceRunning && !nav.isVisible }
        assertEquals(app.getString(R.string.nav_host_accelerate_stop), toastText())
        assertEquals(0, AppSettings.speedAppId)
        assertEquals(0, networkCallbacks())
    }

    /** A second Main in the same process, after another user logged in, starts clean: one tap, one start, with that user's auth code. */
    @Test
    fun aNewMainAfterAnotherLoginStartsOnceForTheNewUser() {
        logIn("13800005004")
        installGames()
        row(openSpeedTab(), arena).findViewById<View>(R.id.cl_add).performClick()
        waitFor("the first user's start") { startedServices(SimpleVpnService::class.java).size == 1 }
        main!!.pause().stop().destroy()

        logIn("13800005005")
        row(openSpeedTab(), arena).findViewById<View>(R.id.cl_add).performClick()
        waitFor("the second user's start") { startedServices(SimpleVpnService::class.java).size > 1 }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        val authCode = runBlocking { ApiService.instance.getUserInfo(DeviceIdUtil.loadOaid() ?: "??").data }!!.authCodeId
        assertEquals(listOf(authCode), startedServices(SimpleVpnService::class.java).drop(1).map { it.getStringExtra("authCodeId") })
    }

    @Test
    fun userWithoutVipTimeGetsTheExpiryDialogAndNoTunnel() {
        logIn("13800005002", 0)
        installGames()
        val activity = openSpeedTab()
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.cl_go_charge).visibility)

        row(activity, arena).findViewById<View>(R.id.cl_add).performClick()
        val confirm = dialogView(activity, R.id.confirm)
        assertEquals("您的VIP时间已到期，请去活动中心获取时长。", text(confirm.rootView, R.id.content))
        assertFalse(NavHostFragment.getInstance().isAdded)
        confirm.performClick()
        waitFor("the welfare tab") { activity.supportFragmentManager.fragments.any { it is WelfareCenterFragment && it.isVisible } }
        assertTrue(startedServices(SimpleVpnService::class.java).isEmpty())
    }

    /** The probe's ping form ("loss_rtt") and its TCP form ("avg_loss", loss a fraction) both end as whole numbers. */
    @Test
    fun probeResultsOfBothSummaryFormsAreBroadcastAndUploadedAsWholeNumbers() {
        logIn("13800005003")
        val device = runBlocking { ApiService.instance.registerDevice(mapOf("os_type" to 1, "imei" to "probe-device")).data } as Map<*, *>
        val pings = recordBroadcasts("vpn_ping") { it.getStringExtra("loss_rtt")!! }
        for (type in listOf(1, 2)) {
            backend.probeType = type
            ProbeManager.startProbe(device["id"].toString(), "10", app)
            var result: Map<*, *>? = null
            waitUntil("the type $type probe uploaded") {
                result = backend.received("probe-results").map { (it["body"] as List<*>)[0] as Map<*, *> }
                    .lastOrNull { it["type"] == type.toDouble() && it["device_id"].toString() == "${device["device_id"]}.0" }
                result != null
            }
            ProbeManager.stopProbe()
            val (loss, rtt) = listOf("loss", "rtt").map { (result!![it] as Double).toInt() }
            waitUntil("the type $type probe broadcast") { "${loss}_$rtt" in pings }
            assertTrue("$loss", loss in 0..100)
        }
        backend.probeType = 2
    }

    /** A probe stopped before its config arrives, or started a second time, leaves no run probing once stopped. */
    @Test
    fun aStoppedProbeLeavesNoRunGoing() {
        logIn("13800005006")
        val device = runBlocking { ApiService.instance.registerDevice(mapOf("os_type" to 1, "imei" to "probe-device-2")).data } as Map<*, *>
        val uploads = { backend.received("probe-results").count { ((it["body"] as List<*>)[0] as Map<*, *>)["device_id"].toString() == "${device["device_id"]}.0" } }
        val fetches = { backend.requests().count { it.endsWith("connections/probe/${device["id"]}") } }
        backend.probeType = 1
        backend.probeFrequency = 1
        try {
            ProbeManager.startProbe(device["id"].toString(), "10", app)
            ProbeManager.stopProbe()
            waitUntil("the first config fetched") { fetches() == 1 }
            ProbeManager.startProbe(device["id"].toString(), "10", app)
            ProbeManager.startProbe(device["id"].toString(), "10", app)
            waitUntil("both configs fetched and a run uploaded") { fetches() == 3 && uploads() > 0 }
            ProbeManager.stopProbe()
            Thread.sleep(1500)
            val stopped = uploads()
            Thread.sleep(2500)
            assertEquals(stopped, uploads())
        } finally {
            backend.probeType = 2
            backend.probeFrequency = 30
        }
    }

    @Test
    fun pingServiceStoresEachAreasPingsBeforeAndAfter() {
        Robolectric.buildService(PingService::class.java).create().startCommand(0, 1)
        val dao = AppDataBase.instance.value.pingDao
        waitUntil("the ping tables") { runBlocking(Dispatchers.IO) { dao.loadAfter().size } == 3 }
        val before = runBlocking(Dispatchers.IO) { dao.loadBefore() }
        assertEquals(listOf("香港", "日本", "美国"), before.map { it.area })
        assertEquals(listOf("68", "95", "180"), before.map { it.rtt })
        assertEquals(listOf("31", "48", "120"), runBlocking(Dispatchers.IO) { dao.loadAfter() }.map { it.delay })
    }

    /** Rows as the Speed tab lists them (speed mode 1), in a screen of their own, from collections as the backend sends them. */
    private fun speedRows(json: String): Pair<RecyclerView, MutableList<AppCollection>> {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get().apply { setTheme(R.style.AppTheme) }
        val list = RecyclerView(activity).apply { layoutManager = LinearLayoutManager(activity); itemAnimator = null }
        activity.setContentView(list)
        val games: MutableList<AppCollection> = Gson().fromJson(json, object : TypeToken<MutableList<AppCollection>>() {}.type)
        list.adapter = RecommendAdapter().apply { setItems(games, 1) }
        waitFor("the rows") { list.childCount == games.size }
        return list to games
    }

    private fun game(id: Int, appId: Int) = """{"id":$id,"name":"game $id","ico":"","apps":[{"app_id":$appId,"show_name":"app $appId","tags":[],
        "detail":{"target":"hk","is_show":"1","feature_code":"pkg$appId","package_name":"pkg$appId","is_appoint":"0","is_appointed":"0"}}]}"""

    /** Idles the main looper for [ms] of real time, as the rows' clocks tick on their own thread. */
    private fun idleFor(ms: Long) {
        val end = System.currentTimeMillis() + ms
        waitUntil("$ms ms on") { System.currentTimeMillis() > end }
    }

    /** Whether [view], once a tick under way has landed, shows the same text two seconds on. */
    private fun staysPut(view: TextView): Boolean {
        idleFor(1_200)
        val shown = view.text.toString()
        idleFor(2_200)
        return shown == view.text.toString()
    }

    @Test
    fun aGameWithNoAppListIsListed() {
        val (list, _) = speedRows("[${game(1, 7001)}, {\"id\":2,\"name\":\"game 2\",\"ico\":\"\",\"apps\":null}]")
        assertEquals("game 2", text(list.getChildAt(1), R.id.tv_app_name))
    }

    /** The speed-up clock of a row bound again is replaced, not doubled: once the game stops, the row says 加速 for good. */
    @Test
    fun aRowBoundAgainKeepsOneSpeedUpClock() = whileGame7001SpeedsUp {
        val (list, _) = speedRows("[${game(1, 7001)}]")
        list.adapter!!.notifyItemChanged(0)
        waitFor("the row bound again") { !list.isLayoutRequested }
        AppSettings.speedAppId = 0
        list.adapter!!.notifyItemChanged(0)
        waitFor("the row bound as stopped") { text(list.getChildAt(0), R.id.tv_app_details).isEmpty() }
        assertTrue(staysPut(list.getChildAt(0).findViewById(R.id.tv_add)))
    }

    /** A removed row's speed-up clock stops with it, so the view, once reused, shows what it is bound to. */
    @Test
    fun aRemovedRowsSpeedUpClockStops() = whileGame7001SpeedsUp {
        val (list, games) = speedRows("[${game(1, 7001)}, ${game(2, 7002)}]")
        val clock = list.getChildAt(0).findViewById<TextView>(R.id.tv_add)
        games.removeAt(0)
        list.adapter!!.notifyItemRemoved(0)
        waitFor("the row removed") { list.childCount == 1 }
        assertTrue(staysPut(clock))
    }

    /** Runs [block] while the app counts game 7001 as sped up since five seconds ago, then clears it. */
    private fun whileGame7001SpeedsUp(block: () -> Unit) {
        AppSettings.speedAppId = 7001
        AppSettings.speedStartTime = System.currentTimeMillis() - 5_000
        try {
            block()
        } finally {
            AppSettings.speedAppId = 0
        }
    }

    /** Below Android 10 a tunneled connection's app is read from /proc/net: its own row answers, IPv4 or IPv6, and no other. */
    @Test
    fun procNetAnswersOnlyForTheTunneledConnectionsRow() {
        val proc = SimpleVpnService.ProcNetHelper()
        // the backend stand-in listens on loopback, so /proc/net/tcp has rows, none of them the tunnel's
        assertNull(proc.parseProcFile(OsConstants.IPPROTO_TCP, InetSocketAddress("10.1.10.1", 1), InetSocketAddress("127.0.0.1", backend.port())))
        assertEquals("10.1.10.1", proc.hexToIp("010A010A"))
        assertEquals(InetSocketAddress("fd00:1:fd00:1:fd00:1:fd00:1", 1).address.hostAddress, proc.hexToIp("010000FD010000FD010000FD010000FD"))
    }
}
