package com.ky.shanbei.ui.login

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.view.ActionMode
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.ky.shanbei.AppTest
import com.ky.shanbei.R
import com.ky.shanbei.model.User
import com.ky.shanbei.ui.register.NewRegisterActivity
import com.ky.shanbei.ui.user.BindPhoneActivity
import com.ky.shanbei.ui.user.LogOffActivityOne
import com.ky.shanbei.ui.user.LogOffActivityThree
import com.ky.shanbei.ui.user.LogOffActivityTwo
import com.ky.shanbei.ui.user.ResetPsdActivity
import com.ky.shanbei.widget.VerCodeInputView
import com.ky.shanbei.wxapi.WXEntryActivity
import com.tencent.mm.opensdk.modelmsg.SendAuth
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import org.robolectric.util.ReflectionHelpers

class AccountTest : AppTest() {
    private fun type(a: Activity, id: Int, text: String) = a.findViewById<EditText>(id).setText(text)

    /** Taps as a user does: the app's ClickThrottle ignores taps under a second apart. */
    private fun tap(a: Activity, id: Int) {
        // 1050 ms clears the one-second throttle window with a margin, so a tap right after the
        // previous one in the same test is not ignored; every tap costs over a second of real
        // time.
        Thread.sleep(1050)
        a.findViewById<View>(id).performClick()
    }

    /** Answers the captcha dialog as its page would, through the JavaScript interface it registers. */
    private fun answerCaptcha() {
        // The dialog appears only after the tap's handling runs, so the wait idles the main looper
        // until its WebView exists before the interface is read.
        waitUntil("the captcha dialog") { ShadowDialog.getLatestDialog()?.findViewById<WebView>(R.id.webView) != null }
        val js = shadowOf(ShadowDialog.getLatestDialog().findViewById<WebView>(R.id.webView)).getJavascriptInterface("android")
        // The method is looked up by name and invoked reflectively on the object registered as
        // "android"; the JSON with ret 0, a ticket and a random string is what the test feeds as a
        // solved captcha so the code send goes ahead.
        js.javaClass.getMethod("graphRes", String::class.java).apply { isAccessible = true }
            .invoke(js, """{"ret":0,"ticket":"t1","randstr":"r1"}""")
    }

    private fun newCode(account: String, send: () -> Unit): String {
        // The previous code is kept so a code left from an earlier send to the same number is not
        // taken as the new one; the wait ends only when a non-null code different from it appears.
        val before = backend.lastCode(account)
        send()
        waitUntil("a code for $account") { backend.lastCode(account).let { it != null && it != before } }
        return backend.lastCode(account)
    }

    /**
     * The protocol box is ticked up front so logins from this screen are attempted with the
     * protocol accepted.
     */
    private fun loginScreen() = Robolectric.buildActivity(LoginActivity::class.java).setup().get().also {
        it.findViewById<CompoundButton>(R.id.cb_protocol).isChecked = true
    }

    private fun logInWithPassword(account: String, password: String) {
        val login = loginScreen()
        type(login, R.id.et_username, account)
        type(login, R.id.et_password, password)
        tap(login, R.id.btn_login)
        // Success needs both the screen finishing and a stored token.
        waitUntil("the password login") { login.isFinishing && User.loginToken.isNotEmpty() }
    }

    @Test
    fun registerByPhoneThenLogInWithThePassword() = registerByPhoneThenLogIn("13900007001")

    /** Android 12 and older: the login sends the device's Bluetooth name, unset on this device. */
    @Test
    fun registerAndLogInOnAnAndroid12DeviceWithoutABluetoothName() {
        val sdk = Build.VERSION.SDK_INT
        // SDK_INT is forced to 31 by reflection and restored in finally, so later tests in the run
        // see the real level even when the flow fails.
        ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", 31)
        try {
            registerByPhoneThenLogIn("13900007008")
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", sdk)
        }
    }

    private fun registerByPhoneThenLogIn(phone: String) {
        val register = Robolectric.buildActivity(NewRegisterActivity::class.java).setup().get()
        type(register, R.id.et_phone, phone)
        // The fields' text action menu is turned off: selecting text starts no action mode
        register.findViewById<EditText>(R.id.et_phone).let { assertNull(it.startActionMode(it.customSelectionActionModeCallback, ActionMode.TYPE_FLOATING)) }
        // Registration asks for a captcha before the code goes out, so the answer is given inside
        // the send.
        val code = newCode(phone) { tap(register, R.id.tv_verify_code); answerCaptcha() }
        type(register, R.id.et_verify_code, code)
        type(register, R.id.et_psd, "pw1")
        register.findViewById<CompoundButton>(R.id.cb_agreement).isChecked = true
        tap(register, R.id.bt_next)
        waitUntil("registered and logged in") { register.isFinishing && User.loginToken.isNotEmpty() }
        // The backend now holds an account for the phone, so registration reached the server.
        assertNotNull(backend.findUser(phone))

        // The session is cleared so the second half proves the password set at registration works
        // on its own.
        runBlocking { User.clearLoginUser() }
        logInWithPassword(phone, "pw1")
    }

    @Test
    fun logInByCode() {
        val phone = "13900007002"
        backend.createUser(phone, "pw1")
        val login = loginScreen()
        // The toggle switches the screen to code login before the phone is typed.
        tap(login, R.id.tv_toggle)
        type(login, R.id.et_username, phone)
        val code = newCode(phone) { tap(login, R.id.tv_verify_code); answerCaptcha() }
        type(login, R.id.et_verify_code, code)
        tap(login, R.id.btn_login)
        // Identity comparison: the token must resolve to the very user object the backend holds
        // for this phone, not just any logged-in user.
        waitUntil("the code login") { login.isFinishing && backend.findUserByToken(User.loginToken) === backend.findUser(phone) }
    }

    @Test
    fun weChatLoginOfANewUserBindsAPhone() {
        val phone = "13900007006"
        installWeChat()
        val login = loginScreen()
        tap(login, R.id.tv_wechat_login)
        // The tap must start an activity in WeChat's package; installWeChat registered that
        // package with the certificate and pay-capable level the SDK checks.
        assertEquals("com.tencent.mm", shadowOf(app).nextStartedActivity?.component?.packageName)
        // WeChat answers the sign-in to the app's entry screen
        Robolectric.buildActivity(WXEntryActivity::class.java).setup().get().onResp(SendAuth.Resp().apply { errCode = 0; code = "wx-code-6" })
        var toBind: Intent? = null
        // The started intent is captured inside the wait, since reading nextStartedActivity
        // removes it from the queue.
        waitUntil("the bind screen") { shadowOf(app).nextStartedActivity?.also { toBind = it } != null }
        assertEquals(BindPhoneActivity::class.java.name, toBind!!.component?.className)
        assertEquals("WX", toBind!!.getStringExtra("loginType"))

        val bind = Robolectric.buildActivity(BindPhoneActivity::class.java, toBind).setup().get()
        type(bind, R.id.et_username, phone)
        val code = newCode(phone) { tap(bind, R.id.tv_verify_code); answerCaptcha() }
        type(bind, R.id.et_verify_code, code)
        tap(bind, R.id.bt_bind)
        // Binding must finish both the bind screen and the login screen behind it, and leave a
        // token for the bound phone's user.
        waitUntil("bound and logged in") { bind.isFinishing && login.isFinishing && backend.findUserByToken(User.loginToken) === backend.findUser(phone) }
        // The code WeChat answered with is what links the account: the bound user's wxId must
        // equal it.
        assertEquals("wx-code-6", backend.findUser(phone).wxId)
    }

    @Test
    fun emptyFieldsAndWrongPasswordsAreRefusedAndTheThirdFailureSwitchesToCodeLogin() {
        backend.createUser("13900007003", "pw1")
        // Request and toast counts are baselines, since the backend and toast history carry over
        // from earlier tests in the run.
        val logins = backend.requests().count { it.contains("members/login") }
        val toasts = ShadowToast.shownToastCount()
        val login = loginScreen()
        tap(login, R.id.btn_login)
        assertEquals(login.getString(R.string.login_input_phone_code), toastText())
        type(login, R.id.et_username, "13900007003")
        tap(login, R.id.btn_login)
        assertEquals(login.getString(R.string.login_input_psd), toastText())
        // Both empty-field refusals are local: no login request reaches the backend.
        assertEquals(logins, backend.requests().count { it.contains("members/login") })

        for (n in 1..3) {
            type(login, R.id.et_password, "wrong")
            tap(login, R.id.btn_login)
            // Each round waits for the nth login request and the nth toast after the two
            // validation toasts; round 3, for example, needs logins + 3 requests and toasts + 5
            // toasts.
            waitUntil("refusal $n") { backend.requests().count { it.contains("members/login") } == logins + n && ShadowToast.shownToastCount() == toasts + 2 + n }
        }
        assertEquals(login.getString(R.string.login_psd_fail), toastText())
        // After the third failure the code section is visible, the screen stays open and no token
        // is stored.
        assertEquals(View.VISIBLE, login.findViewById<View>(R.id.cl_verify).visibility)
        assertFalse(login.isFinishing)
        assertEquals("", User.loginToken)
    }

    @Test
    fun resetThePasswordThenLogInWithTheNewOne() {
        val phone = "13900007004"
        // Zero VIP seconds skips adding VIP time; the reset screen shows the logged-in user's
        // phone, which the next wait checks for.
        logIn(phone, 0)
        val reset = Robolectric.buildActivity(ResetPsdActivity::class.java).setup().get()
        waitUntil("the phone shown") { reset.findViewById<TextView>(R.id.tv_phone).text.isNotEmpty() }
        val code = newCode(phone) { tap(reset, R.id.tv_get_phone_verify_code) }
        // Appending a digit makes the typed code differ from the one sent, so the backend must
        // refuse it.
        type(reset, R.id.et_phone_verify_code, code + "0")
        type(reset, R.id.et_password, "pw2")
        type(reset, R.id.et_password_confirm, "pw2")
        tap(reset, R.id.btn_reset_password)
        waitUntil("the wrong code refused") { toastText() == "验证码错误" }
        assertFalse(reset.isFinishing)
        // A refused reset leaves the session in place.
        assertNotEquals("", User.loginToken)
        type(reset, R.id.et_phone_verify_code, code)
        tap(reset, R.id.btn_reset_password)
        waitUntil("the reset") { reset.isFinishing }
        // A successful reset clears the token, so the new password is then proved by a fresh
        // login.
        assertEquals("", User.loginToken)

        logInWithPassword(phone, "pw2")
    }

    @Test
    fun logOffInThreeStepsRemovesTheAccount() {
        val phone = "13900007005"
        logIn(phone, 0)
        val one = Robolectric.buildActivity(LogOffActivityOne::class.java).setup().get()
        type(one, R.id.et_reason, "bye")
        tap(one, R.id.btn_logoff_quit)
        val toTwo = shadowOf(one).nextStartedActivity
        assertEquals(LogOffActivityTwo::class.java.name, toTwo.component?.className)
        // Building step two is what sends the code, so the screen's setup runs inside the wait for
        // a new code.
        val code = newCode(phone) { Robolectric.buildActivity(LogOffActivityTwo::class.java, toTwo).setup() }
        // Step three gets the code and reason as intent extras, built directly rather than through
        // step two's input.
        val toThree = Intent(app, LogOffActivityThree::class.java).putExtra("code", code).putExtra("reason", "bye")
        val wrong = Robolectric.buildActivity(LogOffActivityThree::class.java, Intent(toThree).putExtra("code", code + "0")).setup().get()
        tap(wrong, R.id.btn_logoff_quit)
        waitUntil("the wrong code refused") { toastText() == "验证码错误" }
        assertFalse(wrong.isFinishing)
        assertNotNull(backend.findUser(phone))
        assertNotEquals("", User.loginToken)
        // The refused screen is finished before the correct one is built.
        wrong.finish()
        val three = Robolectric.buildActivity(LogOffActivityThree::class.java, toThree).setup().get()
        tap(three, R.id.btn_logoff_quit)
        waitUntil("the account deregistered") { three.isFinishing }
        assertNull(backend.findUser(phone))
    }

    /** The log-off code cells draw a text size given in sp once scaled: 20sp on a 2x screen is 40px,
     * and the default 24sp is 48px. */
    @Test
    @Config(qualifiers = "xhdpi")
    fun codeCellsTextSizeIsScaledOnce() {
        val screen = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // The first cell's TextView sits two levels down: the view's first child, then that
        // group's first child.
        fun cellSize(view: VerCodeInputView) = ((view.getChildAt(0) as ViewGroup).getChildAt(0) as TextView).textSize
        val attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.cellTextSize, "20sp").build()
        assertEquals(40f, cellSize(VerCodeInputView(screen, attrs)))
        assertEquals(48f, cellSize(VerCodeInputView(screen)))
    }
}
