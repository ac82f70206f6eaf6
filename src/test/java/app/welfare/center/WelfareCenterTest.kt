/*
 * Drives MainActivity's welfare tab against the backend to check daily sign-in, the seven-day
 * streak bonus, the rewarded ad and the invite screens. Each test logs in a fresh account and
 * opens the tab through openWelfareTab. It then taps a control and polls with waitUntil until the
 * UI, the backend's request log or the account's VIP balance shows the result. VIP gains are read
 * as the remaining seconds before and after the tap and compared within 30 seconds. Only one
 * MainActivity is alive at a time: it is held in shown, and closeMain tears it down before each
 * new open and after each test.
 */
package app.welfare.center

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import app.ads.AdManager
import app.invite.ui.ShareHelper
import app.network.ApiService
import backend.BackendServer
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.ky.shanbei.AppTest
import com.ky.shanbei.R
import com.ky.shanbei.share.ActivityInivtationDetails
import com.ky.shanbei.share.ShareActivity
import com.ky.shanbei.ui.main.MainActivity
import java.time.LocalDate
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast

class WelfareCenterTest : AppTest() {
    /**
     * Controller of the MainActivity opened last, or null when none is open, so closeMain can run
     * twice with no effect.
     */
    private var shown: ActivityController<MainActivity>? = null

    /** Main holds one search page for the whole process, so one Main at a time: the last is closed first. */
    @After
    fun closeMain() {
        // Steps the activity through pause, stop and destroy in lifecycle order; the null-checked
        // calls make this do nothing when no screen is shown.
        shown?.pause()?.stop()?.destroy()
        shown = null
    }

    /** Main's welfare tab, once its sign-in state has loaded from the stand-in. */
    private fun openWelfareTab(): WelfareCenterFragment {
        closeMain()
        // The controller is stored before setup runs, so closeMain can still tear it down if
        // something later in this helper fails.
        val main = Robolectric.buildActivity(MainActivity::class.java).also { shown = it }.setup().get()
        // Selecting the nav_vip item switches Main to the fragment that holds the welfare tab.
        main.findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = R.id.nav_vip
        var tab: WelfareCenterFragment? = null
        waitUntil("the welfare tab with its sign-in state") {
            // The fragment is looked up again on each poll, since it only appears once the tab
            // switch has been processed on the main looper.
            tab = main.supportFragmentManager.fragments.filterIsInstance<WelfareCenterFragment>().firstOrNull { it.isVisible }
            // The tab counts as ready only once its view model's signInList has a value, so
            // callers find the sign button already in its loaded state.
            tab?.viewModel?.signInList?.value != null
        }
        return tab!!
    }

    @Test
    fun signInCountsTheDayOnceAndASecondSignInIsRefused() {
        logIn("13800006001")
        val sign = openWelfareTab().requireView().findViewById<TextView>(R.id.tv_sign)
        assertEquals("去签到", sign.text.toString())
        // Balance before the tap; one sign-in should add 600 seconds, checked below within 30
        // seconds of drift between the two reads.
        val vipBefore = backend.vipSecondsLeft("13800006001")
        sign.performClick()
        waitUntil("the sign-in to succeed") { sign.text.toString() == "已签到" && !sign.isEnabled }
        assertEquals("签到成功", toastText())
        assertEquals(vipBefore + 600.0, backend.vipSecondsLeft("13800006001").toDouble(), 30.0)

        // Shown again, the tab reads today's sign-in from the stand-in; a second sign-in is refused.
        val again = openWelfareTab().requireView().findViewById<TextView>(R.id.tv_sign)
        assertEquals("已签到", again.text.toString())
        assertFalse(again.isEnabled)
        val toasts = ShadowToast.shownToastCount()
        val vipAfterFirst = backend.vipSecondsLeft("13800006001")
        // Counts POST requests to user-signs in the backend's request log, so the test can tell
        // the second tap reached the server even though the UI shows nothing.
        val signIns = { backend.requests().count { it.startsWith("POST") && it.contains("user-signs") } }
        val before = signIns()
        again.performClick()
        // Seeing the request is not enough, because its response is handled afterwards: the short
        // real-time pause and the looper idle let any toast or balance change land before the
        // checks.
        waitUntil("the second sign-in") { signIns() == before + 1 }
        Thread.sleep(300)
        shadowOf(Looper.getMainLooper()).idle()
        // No new toast and no added VIP time show that the second sign-in was refused.
        assertEquals(toasts, ShadowToast.shownToastCount())
        assertTrue(backend.vipSecondsLeft("13800006001") <= vipAfterFirst)
    }

    @Test
    fun theSeventhSignInInARowAddsOneDayOfVip() {
        logIn("13800006005")
        val signDates = backend.findUser("13800006005").signDates
        (6 downTo 1).forEach { signDates.add(LocalDate.now().minusDays(it.toLong()).toString()) }
        val sign = openWelfareTab().requireView().findViewById<TextView>(R.id.tv_sign)
        val vipBefore = backend.vipSecondsLeft("13800006005")
        sign.performClick()
        waitUntil("the sign-in to succeed") { sign.text.toString() == "已签到" }
        // The expected gain is the usual 600 seconds plus 86,400 seconds, which is one day, for
        // the streak.
        assertEquals(vipBefore + 600.0 + 86_400, backend.vipSecondsLeft("13800006005").toDouble(), 30.0)
    }

    @Test
    fun watchingTheRewardedAdCreditsItsShareCountsItAndShowsTheReward() {
        logIn("13800006002")
        AdManager.init() // as the splash's initSdk does before Main
        val tab = openWelfareTab()
        // The test waits for the tab's adReward, which holds today's watch count, so the later
        // (1/5) check starts from a loaded count.
        waitUntil("today's watch count") { tab.viewModel.adReward.value != null }
        val vipBefore = backend.vipSecondsLeft("13800006002")
        tab.requireView().findViewById<TextView>(R.id.tv_open_ad).performClick()
        waitUntil("the ad watched to its reward") {
            // Completion is detected only through the ad SDK logging onRewardedVideoComplete under
            // this tag.
            ShadowLog.getLogsForTag("BeiZisDemo").any { it.msg.contains("onRewardedVideoComplete") }
        }
        // Closes the ad's dialog through its close button; the reward dialog is expected only
        // after that.
        ShadowDialog.getLatestDialog().findViewById<View>(android.R.id.closeButton).performClick()
        var reward: DialogFragment? = null
        waitUntil("the reward dialog") {
            reward = tab.requireActivity().supportFragmentManager.fragments.filterIsInstance<DialogFragment>().firstOrNull()
            reward != null
        }
        // One watch adds 288 minutes, which is 17,280 seconds, to the VIP balance.
        assertEquals(vipBefore + 288.0 * 60, backend.vipSecondsLeft("13800006002").toDouble(), 30.0)
        // Whitespace is stripped first, so the label matches (1/5), one of five watches used,
        // however it is spaced.
        assertTrue(tab.requireView().findViewById<TextView>(R.id.tv_1).text.toString().replace(Regex("\\s"), "").contains("(1/5)"))
        assertEquals("观看完毕，加速时长+288分钟", reward!!.requireView().findViewById<TextView>(R.id.tv_reward_info).text.toString())
    }

    @Test
    fun inviteScreensShowTheInviteCodeAndTheInvitedRecords() {
        val inviter = "13800000091"
        val invited = "13800000092"
        logIn(inviter)
        // the invited friend registers with the inviter's code
        runBlocking {
            ApiService.instance.getMobileCode(mapOf("mobile" to invited, "type" to "1"))
            // The registration uses the verification code the backend recorded when it answered
            // the getMobileCode call just above.
            ApiService.instance.register(mapOf("type" to "1", "mobile" to invited, "mobile_code" to backend.lastCode(invited),
                "password" to BackendServer.encryptPassword("secret9"), "invite_code" to backend.findUser(inviter).inviteCode))
        }
        ShareHelper.notifyInitDone()

        val share = openWelfareTab().requireView().findViewById<View>(R.id.tv_3).opens(ShareActivity::class.java)
        // One registered invitee makes the joined count read 1人; the added time shown for it is
        // 3天.
        waitUntil("the invite info") { share.findViewById<TextView>(R.id.tv_join_num).text == "1人" }
        assertEquals("3天", share.findViewById<TextView>(R.id.tv_add_time).text.toString())
        share.findViewById<View>(R.id.btn_share).performClick()
        // The share button starts an intent for result that carries the intent actually sent under
        // EXTRA_INTENT, as a chooser intent does.
        val sent = shadowOf(share).nextStartedActivityForResult.intent.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        // The shared text must end with the inviter's own invite code as the code query parameter.
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT)!!.endsWith("?code=" + backend.findUser(inviter).inviteCode))

        share.findViewById<View>(R.id.cl_invitation_id).performClick()
        // The details screen is built from the intent that the share screen started when the
        // invitation row was tapped.
        val details = Robolectric.buildActivity(ActivityInivtationDetails::class.java, shadowOf(share).nextStartedActivity).setup().get()
        val rv = details.findViewById<RecyclerView>(R.id.rv)
        // Both the adapter count and a laid-out child are awaited, so getChildAt(0) below exists.
        waitUntil("the invited records") { rv.adapter?.itemCount == 1 && rv.childCount == 1 }
        // The invitee's number 13800000092 is shown with its middle four digits masked: the first
        // three and the last four are kept.
        assertEquals("138****0092", rv.getChildAt(0).findViewById<TextView>(R.id.tv_mobile).text.toString())
    }
}
