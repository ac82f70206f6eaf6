package com.ky.shanbei.ui.welfare

import android.os.Looper
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.event.BusEvent
import app.event.EventBusHelper
import com.ky.shanbei.AppTest
import com.ky.shanbei.R
import org.greenrobot.eventbus.Subscribe
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

class WelfareScreensTest : AppTest() {
    @Test
    fun aKnownCodeAddsItsTimeAndAnUnknownOneIsRefusedSilently() {
        logIn("13800006003")
        backend.addExchangeCode("WELFARE6", 2, 3)
        val events = mutableListOf<String>()
        val subscriber = object {
            @Subscribe fun on(event: BusEvent) { events.add(event.type) }
        }
        EventBusHelper.INSTANCE.register(subscriber)
        try {
            val vipBefore = backend.vipSecondsLeft("13800006003")
            val screen = Robolectric.buildActivity(ExChangeCode::class.java).setup().get()
            screen.findViewById<EditText>(R.id.et_code).setText(" WELFARE6 ")
            screen.findViewById<TextView>(R.id.tv_quit).performClick()
            waitUntil("the exchange to succeed") { toastText() == "兑换成功" && "updateUserInfoEvent" in events }
            assertEquals((vipBefore + 2 * 86_400).toDouble(), backend.vipSecondsLeft("13800006003").toDouble(), 5.0)

            val toasts = ShadowToast.shownToastCount()
            val sent = backend.requests().count { it.contains("broadcasters/exchange") }
            val other = Robolectric.buildActivity(ExChangeCode::class.java).setup().get()
            other.findViewById<EditText>(R.id.et_code).setText("NO-SUCH-CODE")
            other.findViewById<TextView>(R.id.tv_quit).performClick()
            waitUntil("the unknown code to be sent") { backend.requests().count { it.contains("broadcasters/exchange") } == sent + 1 }
            Thread.sleep(300)
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals(toasts, ShadowToast.shownToastCount())
            assertEquals(listOf("updateUserInfoEvent"), events)
        } finally {
            EventBusHelper.INSTANCE.unregister(subscriber)
        }
    }

    @Test
    fun rewardHistoryListsTheUsersRewards() {
        logIn("13800006004")
        backend.recordAdWatch("13800006004")
        backend.recordAdWatch("13800006004")
        val screen = Robolectric.buildActivity(WelfareDetailedActivity::class.java).setup().get()
        val list = screen.findViewById<RecyclerView>(R.id.rv)
        waitUntil("the reward history") { list.adapter?.itemCount == 2 }
        assertEquals("0天9小时36分钟", screen.findViewById<TextView>(R.id.tv_time).text.toString())
        list.measure(0, 0); list.layout(0, 0, 1080, 1920)
        val row = list.getChildAt(0)
        assertEquals("任务名称:观看广告", row.findViewById<TextView>(R.id.tv_detail_name).text.toString())
        assertEquals("+288分钟", row.findViewById<TextView>(R.id.tv_detail_add_time).text.toString())
    }
}
