/*
 * Opens the H5 screen as a logged-in user through Robolectric, calls its JavaScript bridge
 * directly, and reads the WebView shadow for what reaches the page. API answers show up as
 * evaluated JavaScript and pay status as javascript: URLs. The before-step prepares the user and
 * the page that every test uses, and the pay tests compare the backend's order list before and
 * after each call.
 */
package app.jsbridge

import android.content.Intent
import android.webkit.WebView
import app.network.ApiService
import com.ky.shanbei.AppTest
import com.ky.shanbei.R
import com.ky.shanbei.model.User
import com.ky.shanbei.ui.web.CommonH5Activity
import com.ky.shanbei.wxapi.WXPayEntryActivity
import com.tencent.mm.opensdk.modelpay.PayResp
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The test plays the page: it calls the bridge the H5 screen attached and reads what goes back to the page. */
class AndroidInterfaceTest : AppTest() {
    private val account = "13800000009"
    private lateinit var web: WebView

    @Before
    fun openPageLoggedIn() {
        // The user is created only when missing, so this setup can run before each test against a
        // backend that keeps its users; a day of VIP time is added every time.
        if (backend.findUser(account) == null) backend.createUser(account, "secret9")
        backend.addVipSeconds(account, 86_400)
        val token = backend.tokenFor(account)
        runBlocking {
            User.setLoginToken(token)
            // The login token is set before the user info is fetched, so the request is made as
            // this account.
            User.setUser(ApiService.instance.getUserInfo("").data)
        }
        val intent = Intent(app, CommonH5Activity::class.java).putExtra("url", "static/page/invite.html")
        web = Robolectric.buildActivity(CommonH5Activity::class.java, intent).setup().get().findViewById(R.id.web_view)
        // The loaded page URL must carry the token as tk; if it doesn't, the URL is printed as the
        // failure message.
        assertTrue(shadowOf(web).lastLoadedUrl, shadowOf(web).lastLoadedUrl.contains("tk=$token"))
    }

    /**
     * The bridge is read back under the name "android", the name the page's scripts use for it.
     */
    private fun page() = shadowOf(web).getJavascriptInterface("android") as AndroidInterface

    @Test
    fun getUserInfoAnswersThePageWithTheLoggedInUser() {
        page().callApi("req-1", "get_user_info", "{}")
        waitUntil("the answer to the page") { shadowOf(web).lastEvaluatedJavascript != null }
        val js = shadowOf(web).lastEvaluatedJavascript
        // The answer must be a call to androidCallbackMessage with the request id first, which
        // ties it to the page's request.
        assertTrue(js, js.startsWith("androidCallbackMessage(\"req-1\""))
        assertTrue(js, js.contains("\"mobile\":\"$account\""))
    }

    @Test
    fun nativePayWithEachPayTypeEndsUnpaidAndTellsThePage() {
        // Each of types 1 and 2 must add exactly one order, left at status 1, and tell the page it
        // is unpaid.
        for (type in listOf("1", "2")) {
            val before = backend.orders().size
            page().callApi("req-$type", "open_native_pay", "{\"type\":\"$type\",\"pay_package_id\":\"1\"}")
            waitUntil("the pay status of type $type") { shadowOf(web).lastLoadedUrl.startsWith("javascript:") }
            assertEquals("javascript:callback_pay_status({'status':false})", shadowOf(web).lastLoadedUrl)
            assertEquals(before + 1, backend.orders().size)
            assertEquals(1, backend.orders().last().status)
            // Loading a blank page replaces the last URL, so the next wait sees only the next pay
            // status.
            web.loadUrl("about:blank")
        }
        val before = backend.orders().size
        // An unknown type must tell the page it is unpaid without showing a dialog or creating an
        // order.
        page().callApi("req-9", "open_native_pay", "{\"type\":\"9\",\"pay_package_id\":\"1\"}")
        waitUntil("the pay status of an unknown type") { shadowOf(web).lastLoadedUrl.startsWith("javascript:") }
        assertEquals("javascript:callback_pay_status({'status':false})", shadowOf(web).lastLoadedUrl)
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        assertEquals(before, backend.orders().size)
    }

    @Test
    fun weChatAnsweringPaidTellsThePagePaid() {
        installWeChat()
        page().callApi("req-wx", "open_native_pay", "{\"type\":\"2\",\"pay_package_id\":\"1\"}")
        // Waits until the pay request has gone to the WeChat package as a started activity.
        waitUntil("the pay request sent to WeChat") { shadowOf(app).nextStartedActivity?.component?.packageName == "com.tencent.mm" }
        // WeChat answers paid to the app's pay entry screen
        Robolectric.buildActivity(WXPayEntryActivity::class.java).setup().get().onResp(PayResp().apply { errCode = 0 })
        // A paid answer to the pay entry screen must reach the page as a true status.
        assertEquals("javascript:callback_pay_status({'status':true})", shadowOf(web).lastLoadedUrl)
    }
}
