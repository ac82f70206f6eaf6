package app.ui.category

import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.net.VpnService
import android.os.Looper
import android.os.ParcelFileDescriptor
import android.view.View
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import app.AppSettings
import app.network.ApiService
import app.util.DeviceIdUtil
import app.util.FileHelper
import app.util.ProbeManager
import app.welfare.center.WelfareCenterFragment
import com.ky.shanbei.AppTest
import com.ky.shanbei.MyApplication
import com.ky.shanbei.R
import com.ky.shanbei.room.AppDataBase
import com.ky.shanbei.service.PingService
import com.ky.shanbei.service.SimpleVpnService
import com.ky.shanbei.ui.home.NavHostFragment
import com.ky.shanbei.ui.main.MainActivity
import java.io.File
import java.time.Duration
import java.util.Timer
import java.util.concurrent.CountDownLatch
import kotlin.concurrent.timerTask
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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

        row(activity, arena).findViewById<View>(R.id.cl_add).performClick()
        waitFor("the speed-up screen") { nav.isVisible }
        assertEquals("开启加速中", stop().text.toString())
        assertFalse(stop().isEnabled)
        runVpnService(1003)
        waitFor("running") { MyApplication.isVpnServiceRunning && stop().isEnabled }
        assertEquals(listOf("vpn_started"), seen)
        assertEquals(1003, AppSettings.cacheLimit)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.iv_speed_success).visibility)
        assertEquals(app.getString(R.string.nav_host_accelerate_success), toastText())
        assertTrue(startedServices(PingService::class.java).isNotEmpty())

        row(activity, 104).findViewById<View>(R.id.cl_add).performClick()
        dialogView(activity, R.id.tv_confirm).performClick()
        waitFor("the arena stopped") { seen.size >= 3 }
        services.removeAt(0).destroy()  // the system ends the stopped service
        runVpnService(1006)
        waitFor("racing running") { AppSettings.cacheLimit == 1006 && MyApplication.isVpnServiceRunning }
        assertEquals(listOf("vpn_started", "stop_vpn", "vpn_stopped", "vpn_started"), seen)

        row(activity, 104).findViewById<View>(R.id.btnDelete).performClick()
        assertEquals("请先停止加速", toastText())
        row(activity, arena).findViewById<View>(R.id.btnDelete).performClick()
        assertEquals(listOf(104, 106), activity.appCollections.map { it.id })
        assertFalse(FileHelper.instance.readFileText(AppSettings.appListPath).contains("\"id\":$arena,"))

        stop().performClick()
        waitFor("stopped") { !MyApplication.isVpnServiceRunning && !nav.isVisible }
        assertEquals(app.getString(R.string.nav_host_accelerate_stop), toastText())
        assertEquals(0, AppSettings.cacheLimit)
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
}
