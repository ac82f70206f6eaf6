package app.ui.my

import android.content.Intent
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
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class MyTabTest : AppTest() {
    private fun RecyclerView.laidOut() = apply { measure(0, 0); layout(0, 0, 1080, 5000) }

    @Test
    fun myTabShowsTheUserOpensItsScreensAndUploadsThePings() {
        val host = myTab()
        val tab = host.supportFragmentManager.fragments.single() as MyFragment
        assertEquals(View.VISIBLE, host.findViewById<View>(R.id.tv_no_login_vip).visibility)
        for (row in listOf(R.id.cl_set_up, R.id.cl_edit_info, R.id.cl_order_record)) host.findViewById<View>(row).opens(LoginActivity::class.java)

        logIn("13700008001")
        tab.refreshVipState()
        waitUntil("the user info") { host.findViewById<TextView>(R.id.tv_vip_time).text.isNotEmpty() }
        assertEquals("137****8001", host.findViewById<TextView>(R.id.tv_username).text.toString())
        assertTrue(host.findViewById<TextView>(R.id.tv_vip_time).text.startsWith("VIP到期20"))
        host.findViewById<View>(R.id.cl_set_up).performClick()
        assertEquals(SetActivity::class.java.name, shadowOf(host).nextStartedActivity.component?.className)
        host.findViewById<View>(R.id.cl_about_us).performClick()
        assertEquals(CommonAboutActivity::class.java.name, shadowOf(host).nextStartedActivity.component?.className)
        val uploads = backend.requests().count { it.contains("device-ping-logs/batch-create") }
        tab.onPing()
        waitUntil("the ping upload") { backend.requests().count { it.contains("device-ping-logs/batch-create") } > uploads }
    }

    @Test
    fun messagesAreListedMarkedReadAndOpened() {
        logIn("13700008002")
        val screen = Robolectric.buildActivity(MessageNotificationActivity::class.java).setup().get()
        val list = screen.findViewById<RecyclerView>(R.id.rv_message)
        waitUntil("the messages") { (list.adapter?.itemCount ?: 0) >= 3 }
        screen.findViewById<View>(R.id.tv_right).performClick()
        waitUntil("all marked read") { backend.findUser("13700008002").readMessages.size == list.adapter!!.itemCount }

        val rows = (0 until list.laidOut().childCount).map { list.getChildAt(it) }
        fun row(title: String) = rows.first { it.findViewById<TextView>(R.id.tv_title).text.toString() == title }
        row("新游上线").performClick()
        val link = shadowOf(screen).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, link.action)
        assertEquals(backend.baseUrl() + "/static/page/news.html", link.dataString)
        row("欢迎使用").performClick()
        val open = shadowOf(screen).nextStartedActivity
        assertEquals(MessageDetailActivity::class.java.name, open.component?.className)
        val detail = Robolectric.buildActivity(MessageDetailActivity::class.java, open).setup().get()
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
        backend.markOrderPaid(backend.orders().last().id)
        val tab = myTab()
        val orders = tab.findViewById<View>(R.id.cl_order_record).opens(OrderRecordActivity::class.java)
        val recharges = tab.findViewById<View>(R.id.cl_recharge_record).opens(RechargeRecordActivity::class.java)
        waitUntil("the order record") { orders.findViewById<RecyclerView>(R.id.rv_order).adapter?.itemCount == 1 }
        waitUntil("the recharge record") { recharges.findViewById<RecyclerView>(R.id.rv).adapter?.itemCount == 1 }
    }

    @Test
    fun settingsSwitchesAreStoredAndReadBack() {
        logIn("13700008004")
        val set = Robolectric.buildActivity(SetActivity::class.java).setup()
        set.get().findViewById<CompoundButton>(R.id.switch2).isChecked = true
        set.pause().stop().destroy()
        waitUntil("the switch stored") { runBlocking { getDataStoreValue<Boolean>("is_open_start_game") } }
        val again = Robolectric.buildActivity(SetActivity::class.java).setup().get()
        waitUntil("the switch read back") { again.findViewById<CompoundButton>(R.id.switch2).isChecked }
        assertFalse(again.findViewById<CompoundButton>(R.id.switch1).isChecked)
    }

    @Test
    fun askToAddChecksItsFieldsThenSends() {
        logIn("13700008005")
        val sent = backend.received("feedbacks").size
        val form = Robolectric.buildActivity(UpLoadAppActivity::class.java).setup().get()
        form.findViewById<View>(R.id.btn_commit).performClick()
        assertEquals(form.getString(R.string.summit_input_hint), toastText())
        form.findViewById<EditText>(R.id.et_upload_app_name).setText("Game")
        form.findViewById<EditText>(R.id.et_app_download_url).setText("http://x/" + "a".repeat(250))
        form.findViewById<View>(R.id.btn_commit).performClick()
        assertEquals(form.getString(R.string.summit_url_length_hint), toastText())
        Thread.sleep(200)
        assertEquals(sent, backend.received("feedbacks").size)

        form.findViewById<EditText>(R.id.et_app_download_url).setText("http://x")
        form.findViewById<View>(R.id.btn_commit).performClick()
        waitUntil("the request sent") { form.isFinishing }
        assertEquals("Game", (backend.received("feedbacks").last()["body"] as Map<*, *>)["name"])
    }
}
