/*
 * Tests the My tab and the screens it links to: rows that need a login, the shown user info, paged
 * message, order and recharge lists, the settings switches and the ask-to-add form. offline swaps
 * ApiService.baseUrl for an unreachable loopback port and then restores it. pulled starts a
 * refresh or a load-more with the main looper's clock moved on before and after. withoutCrash
 * collects exceptions the main thread leaves uncaught. Paged lists share
 * loadMoreFailsThenGivesTheSecondPage: a first page of ten, a load-more that fails offline, then a
 * retry that succeeds.
 */
package app.ui.my

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.network.ApiService
import app.util.getDataStoreValue
import com.ky.shanbei.AppTest
import com.ky.shanbei.R
import com.ky.shanbei.ui.login.LoginActivity
import com.ky.shanbei.ui.message.MessageDetailActivity
import com.ky.shanbei.ui.message.MessageNotificationActivity
import com.ky.shanbei.ui.my.CommonAboutActivity
import com.ky.shanbei.ui.my.RechargeRecordActivity
import com.ky.shanbei.ui.my.SetActivity
import com.ky.shanbei.ui.my.orders.OrderRecordActivity
import com.ky.shanbei.ui.my.uploadapp.UpLoadAppActivity
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class MyTabTest : AppTest() {
    /**
     * Measures with UNSPECIFIED specs and lays out in a 1080x5000 box, so rows can be found or
     * tapped without waiting for a frame.
     */
    private fun RecyclerView.laidOut() = apply { measure(0, 0); layout(0, 0, 1080, 5000) }

    /** Runs [step] with the backend out of reach, as when the network drops. */
    private fun offline(step: () -> Unit) {
        val url = ApiService.baseUrl
        // Nothing is expected to listen on port 1 of loopback, so requests fail quickly instead of
        // waiting for a timeout.
        ApiService.baseUrl = "http://127.0.0.1:1"
        try {
            step()
        } finally {
            // Restores the URL even when step throws, so later steps and tests reach the backend.
            ApiService.baseUrl = url
        }
    }

    /**
     * The list pulled down (refresh) or up (load more) as far as it goes, once the last pull has settled: its
     * animation runs, then the load starts.
     */
    private fun SmartRefreshLayout.pulled(down: Boolean) {
        // The first second lets an earlier pull's animation finish. autoRefresh and autoLoadMore
        // return false when no pull is started, which the assert turns into a failure.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertTrue(if (down) autoRefresh() else autoLoadMore())
        // The second second plays the pull animation, so the load is under way when this returns.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
    }

    /** Runs [steps] and fails on an exception left uncaught on the main thread, which crashes the app. */
    private fun withoutCrash(steps: () -> Unit) {
        val main = Thread.currentThread()
        val handler = main.uncaughtExceptionHandler
        val crashes = mutableListOf<Throwable>()
        // Under Robolectric the test body runs on the app's main thread, so this handler catches
        // what would crash the app.
        main.setUncaughtExceptionHandler { _, e -> crashes.add(e) }
        try {
            steps()
        } finally {
            // The old handler is put back before any crash is rethrown, so a failure here does not
            // leave the swapped handler in place.
            main.uncaughtExceptionHandler = handler
        }
        // Only the first crash is reported, as the cause of an AssertionError.
        crashes.firstOrNull()?.let { throw AssertionError("the app crashed", it) }
    }

    /** Time for a failed pull's header or footer to go back (it shows the failure for 2 s). */
    private fun afterFailedPull() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))

    @Test
    fun myTabShowsTheUserOpensItsScreensAndUploadsThePings() {
        val host = myTab()
        val tab = host.supportFragmentManager.fragments.single() as MyFragment
        assertEquals(View.VISIBLE, host.findViewById<View>(R.id.tv_no_login_vip).visibility)
        // Before login, each of these rows opens LoginActivity instead of its own screen.
        for (row in listOf(R.id.cl_set_up, R.id.cl_edit_info, R.id.cl_order_record)) host.findViewById<View>(row).opens(LoginActivity::class.java)

        logIn("13700008001")
        // The tab was created logged out, so its VIP state is refreshed by hand after logIn.
        tab.refreshVipState()
        waitUntil("the user info") { host.findViewById<TextView>(R.id.tv_vip_time).text.isNotEmpty() }
        // The phone number shows its first three and last four digits, with **** in between.
        assertEquals("137****8001", host.findViewById<TextView>(R.id.tv_username).text.toString())
        assertTrue(host.findViewById<TextView>(R.id.tv_vip_time).text.startsWith("VIP到期20"))
        host.findViewById<View>(R.id.cl_set_up).performClick()
        assertEquals(SetActivity::class.java.name, shadowOf(host).nextStartedActivity.component?.className)
        host.findViewById<View>(R.id.cl_about_us).performClick()
        assertEquals(CommonAboutActivity::class.java.name, shadowOf(host).nextStartedActivity.component?.className)
        // Counts the upload requests before onPing, and the wait needs that count to grow, so only
        // an upload caused by this call passes.
        val uploads = backend.requests().count { it.contains("device-ping-logs/batch-create") }
        tab.onPing()
        waitUntil("the ping upload") { backend.requests().count { it.contains("device-ping-logs/batch-create") } > uploads }
    }

    @Test
    fun aShortNameWithNoOrganisationIsShownMaskedAlsoWhenOffline() = withoutCrash {
        logIn("10086")
        // withoutOrg is set under the backend's lock, before the tab first loads the user.
        synchronized(backend) { backend.findUser("10086").withoutOrg = true }
        val host = myTab()
        waitUntil("the user info") { host.findViewById<TextView>(R.id.tv_vip_time).text.isNotEmpty() }
        // A five-digit name keeps its first three characters, followed by ****.
        assertEquals("100****", host.findViewById<TextView>(R.id.tv_username).text.toString())
        offline {
            (host.supportFragmentManager.fragments.single() as MyFragment).refreshVipState()
            waitUntil("the failure shown") { toastText() == "网络连接失败" }
        }
        assertEquals("100****", host.findViewById<TextView>(R.id.tv_username).text.toString())
    }

    @Test
    fun messagesLoadTheFailedPageAgainAndARefreshAfterAnOpenedMessageKeepsTheScreen() {
        logIn("13700008006")
        // The ten messages added here, together with the backend's own, make the 13 rows expected
        // over the two pages.
        repeat(10) { backend.addMessage("13700008006", "通知$it", "第${it}条通知", "") }
        val screen = Robolectric.buildActivity(MessageNotificationActivity::class.java).setup()
        val list = screen.get().findViewById<RecyclerView>(R.id.rv_message)
        val srl = screen.get().findViewById<SmartRefreshLayout>(R.id.srl)
        loadMoreFailsThenGivesTheSecondPage(list, srl, 13)

        // Scrolls to the last row and lays the list out, so that row has a view holder before it
        // is tapped.
        list.scrollToPosition(12)
        list.laidOut().findViewHolderForAdapterPosition(12)!!.itemView.performClick()
        assertEquals(MessageDetailActivity::class.java.name, shadowOf(screen.get()).nextStartedActivity.component?.className)
        // Returning from the detail screen runs pause, stop, restart and resume before the list is
        // refreshed.
        screen.pause().stop().restart().resume()
        srl.pulled(down = true)
        // A refresh after paging goes back to the first page of ten.
        waitUntil("the refreshed first page") { list.adapter?.itemCount == 10 }
        screen.pause().stop().restart().resume()
        // A second return after the refresh must leave the ten rows as they are.
        assertEquals(10, list.adapter?.itemCount)
    }

    @Test
    fun messagesAreListedMarkedReadAndOpened() {
        logIn("13700008002")
        val screen = Robolectric.buildActivity(MessageNotificationActivity::class.java).setup().get()
        val list = screen.findViewById<RecyclerView>(R.id.rv_message)
        waitUntil("the messages") { (list.adapter?.itemCount ?: 0) >= 3 }
        // The title bar's right action marks every message read. The wait checks that the backend
        // recorded as many read messages as the list shows.
        screen.findViewById<View>(R.id.tv_right).performClick()
        waitUntil("all marked read") { backend.findUser("13700008002").readMessages.size == list.adapter!!.itemCount }

        val rows = (0 until list.laidOut().childCount).map { list.getChildAt(it) }
        fun row(title: String) = rows.first { it.findViewById<TextView>(R.id.tv_title).text.toString() == title }
        row("新游上线").performClick()
        // A message with a link opens it with ACTION_VIEW at the backend's static page, not in the
        // detail screen.
        val link = shadowOf(screen).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, link.action)
        assertEquals(backend.baseUrl() + "/static/page/news.html", link.dataString)
        row("欢迎使用").performClick()
        val open = shadowOf(screen).nextStartedActivity
        assertEquals(MessageDetailActivity::class.java.name, open.component?.className)
        // The detail screen is built from the started intent, so it receives that message's
        // extras.
        val detail = Robolectric.buildActivity(MessageDetailActivity::class.java, open).setup().get()
        // The content root's first child holds a LinearLayout with the title first and the body
        // second.
        val texts = (detail.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewGroup).getChildAt(0) as LinearLayout
        waitUntil("the message content") { (texts.getChildAt(1) as TextView).text.toString() == "感谢使用本加速器，祝您游戏愉快。" }
        assertEquals("欢迎使用", (texts.getChildAt(0) as TextView).text.toString())
    }

    @Test
    fun recordsListTheUsersPaidRecharges() {
        logIn("13700008003")
        runBlocking {
            ApiService.instance.createRecharge(mapOf("pay_type" to "1", "pay_package_id" to "1"))
            ApiService.instance.createRecharge(mapOf("pay_type" to "1", "pay_package_id" to "1"))
        }
        // Only the second of the two recharges is marked paid. Each record list must then show
        // exactly one entry.
        backend.markOrderPaid(backend.orders().last().id)
        val tab = myTab()
        val orders = tab.findViewById<View>(R.id.cl_order_record).opens(OrderRecordActivity::class.java)
        val recharges = tab.findViewById<View>(R.id.cl_recharge_record).opens(RechargeRecordActivity::class.java)
        waitUntil("the order record") { orders.findViewById<RecyclerView>(R.id.rv_order).adapter?.itemCount == 1 }
        waitUntil("the recharge record") { recharges.findViewById<RecyclerView>(R.id.rv).adapter?.itemCount == 1 }
    }

    @Test
    fun orderRecordsLoadTheFailedPageAgain() {
        logIn("13700008007")
        runBlocking { repeat(11) { ApiService.instance.createRecharge(mapOf("pay_type" to "1", "pay_package_id" to "1")) } }
        val user = backend.findUser("13700008007").id
        // Eleven paid orders fill a first page of ten and a second page of one.
        backend.orders().filter { it.userId == user }.forEach { backend.markOrderPaid(it.id) }
        val screen = myTab().findViewById<View>(R.id.cl_order_record).opens(OrderRecordActivity::class.java)
        val list = screen.findViewById<RecyclerView>(R.id.rv_order)
        val srl = screen.findViewById<SmartRefreshLayout>(R.id.srl)
        loadMoreFailsThenGivesTheSecondPage(list, srl, 11)
    }

    /** A first page of ten, a load-more that fails offline, then one that brings the second page. */
    private fun loadMoreFailsThenGivesTheSecondPage(list: RecyclerView, srl: SmartRefreshLayout, withSecondPage: Int) {
        waitUntil("the first page") { list.adapter?.itemCount == 10 }
        offline {
            // The offline load-more must show the network failure toast.
            srl.pulled(down = false)
            waitUntil("the failure shown") { toastText() == "网络连接失败" }
        }
        // Lets the failed footer go back before the next pull, otherwise the pull does not start
        // and the assert in pulled fails.
        afterFailedPull()
        srl.pulled(down = false)
        // The retry must add the rest of the list, bringing the count to withSecondPage.
        waitUntil("the second page") { list.adapter?.itemCount == withSecondPage }
    }

    @Test
    fun settingsSwitchesAreStoredAndReadBack() {
        logIn("13700008004")
        val set = Robolectric.buildActivity(SetActivity::class.java).setup()
        set.get().findViewById<CompoundButton>(R.id.switch2).isChecked = true
        // The screen is destroyed right after the switch changes. The poll then waits for the
        // stored value to read true.
        set.pause().stop().destroy()
        waitUntil("the switch stored") { runBlocking { getDataStoreValue<Boolean>("is_open_start_game") } }
        val again = Robolectric.buildActivity(SetActivity::class.java).setup().get()
        // A new settings screen must show the stored switch as on, and switch1 must stay off.
        waitUntil("the switch read back") { again.findViewById<CompoundButton>(R.id.switch2).isChecked }
        assertFalse(again.findViewById<CompoundButton>(R.id.switch1).isChecked)
    }

    @Test
    fun askToAddChecksItsFieldsThenSends() {
        logIn("13700008005")
        val sent = backend.received("feedbacks").size
        val form = Robolectric.buildActivity(UpLoadAppActivity::class.java).setup().get()
        form.findViewById<View>(R.id.btn_commit).performClick()
        // Submitting with empty fields shows the input hint.
        assertEquals(form.getString(R.string.summit_input_hint), toastText())
        form.findViewById<EditText>(R.id.et_upload_app_name).setText("Game")
        form.findViewById<EditText>(R.id.et_app_download_url).setText("http://x/" + "a".repeat(250))
        form.findViewById<View>(R.id.btn_commit).performClick()
        assertEquals(form.getString(R.string.summit_url_length_hint), toastText())
        // Waits 200 ms so that a request sent anyway would arrive, then checks that the feedback
        // count did not change.
        Thread.sleep(200)
        assertEquals(sent, backend.received("feedbacks").size)

        form.findViewById<EditText>(R.id.et_app_download_url).setText("http://x")
        form.findViewById<View>(R.id.btn_commit).performClick()
        // With a short URL the form is sent and the screen finishes. The last feedback received
        // must carry the entered name.
        waitUntil("the request sent") { form.isFinishing }
        assertEquals("Game", (backend.received("feedbacks").last()["body"] as Map<*, *>)["name"])
    }
}
