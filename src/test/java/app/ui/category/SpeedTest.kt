package app.ui.category

import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import app.AppSettings
import app.network.ApiService
import app.util.FileHelper
import app.welfare.center.WelfareCenterFragment
import com.ky.shanbei.AppTest
import com.ky.shanbei.MyApplication
import com.ky.shanbei.R
import com.ky.shanbei.model.User
import com.ky.shanbei.room.AppDataBase
import com.ky.shanbei.service.PingService
import com.ky.shanbei.service.SimpleVpnService
import com.ky.shanbei.ui.home.NavHostFragment
import com.ky.shanbei.ui.main.MainActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.android.controller.ServiceController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowVpnService
import java.time.Duration

class SpeedTest : AppTest() {
    private val arena = 102
    private var main: ActivityController<MainActivity>? = null

    @After
    fun closeMain() {
        main?.pause()?.stop()?.destroy()
    }

    /** Installs launcher apps whose packages the backend's games arena, racing and farm hold. */
    private fun installGames() {
        val pm = shadowOf(app.packageManager)
        for (pkg in listOf("com.example.arena", "com.example.racing", "com.example.pixelfarm")) {
            pm.installPackage(PackageInfo().apply { packageName = pkg; applicationInfo = ApplicationInfo().apply { packageName = pkg } })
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

    /** The host's part: the system creates and starts the service the app asked for. */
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
}
