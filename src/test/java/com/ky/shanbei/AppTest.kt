package com.ky.shanbei

import android.app.Activity
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.Signature
import android.os.Bundle
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import app.AppSettings.dataStore
import app.network.ApiService
import app.ui.my.MyFragment
import backend.BackendServer
import com.beizi.fusion.BeiZis
import com.ky.shanbei.model.User
import com.tencent.mm.opensdk.constants.Build.PAY_SUPPORTED_SDK_INT
import kotlinx.coroutines.runBlocking
import app.util.ActivityStack
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/**
 * Base of the tests that run the app against the backend stand-in: one server on a free loopback
 * port for the whole run, its URL stored as the app's base-URL setting, then the app's own start
 * (MyApplication.onCreate) reads it, as on the next launch. The ad network reports watched rewarded
 * videos to the stand-in, as its console would be set up to.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    protected val app: MyApplication get() = RuntimeEnvironment.getApplication() as MyApplication

    @Before
    fun startAppAgainstBackend() {
        org.robolectric.shadows.ShadowLog.stream = System.out
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "robolectric-device")
        runBlocking {
            app.dataStore.edit {
                it.clear()
                it[stringPreferencesKey(ApiService.baseUrlKey)] = backend.baseUrl()
            }
        }
        BeiZis.rewardCallbackUrl = backend.baseUrl() + BackendServer.AD_REWARD_CALLBACK
        app.onCreate()
    }

    /**
     * The screens of one test end with it, as when the user leaves the app; LogCatNew's redirect too.
     * Finished screens are not destroyed here, so they would stay subscribed: a fresh event bus drops them.
     */
    @After
    fun finishScreens() {
        ActivityStack.companion.getInstance().finishAll()
        EventBus::class.java.getDeclaredField("defaultInstance").apply { isAccessible = true }.set(null, null)
        System.setOut(out)
        System.setErr(err)
    }

    /** A user with VIP time, stored as after a login: the token, then the user from users/info. */
    protected fun logIn(account: String, vipSeconds: Long = 86_400) {
        backend.createUser(account, "pw123456")
        if (vipSeconds > 0) backend.addVipSeconds(account, vipSeconds)
        runBlocking {
            User.setLoginToken(backend.tokenFor(account))
            User.setUser(ApiService.instance.getUserInfo("").data)
        }
    }

    /** The My tab in a screen of its own, as Main shows it. */
    protected fun myTab(): FragmentActivity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get().apply {
        setTheme(R.style.AppTheme)
        supportFragmentManager.beginTransaction().add(android.R.id.content, MyFragment()).commitNow()
    }

    /** Taps this control and builds the screen it starts, which must be [screen]. */
    protected fun <T : Activity> View.opens(screen: Class<T>): T {
        performClick()
        val next = shadowOf(app).nextStartedActivity
        assertEquals(screen.name, next?.component?.className)
        return Robolectric.buildActivity(screen, next).setup().get()
    }

    /** WeChat installed: the certificate the Open SDK checks (read from the SDK) and a pay-capable SDK level. */
    protected fun installWeChat() {
        val cert = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE")
            .apply { isAccessible = true }.get(null) as String
        shadowOf(app.packageManager).installPackage(PackageInfo().apply {
            packageName = "com.tencent.mm"
            signatures = arrayOf(Signature(cert))
            applicationInfo = ApplicationInfo().apply {
                packageName = "com.tencent.mm"
                metaData = Bundle().apply {
                    putInt("com.tencent.mm.BuildInfo.OPEN_SDK_VERSION", PAY_SUPPORTED_SDK_INT)
                    putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME", "com.tencent.mm.plugin.base.stub.WXPayEntryActivity")
                }
            }
        })
    }

    /** The text of the latest toast: the app's toasts carry their text in a custom view. */
    protected fun toastText() = ShadowToast.getLatestToast()?.view?.findViewById<TextView>(R.id.tv_toast)?.text?.toString()

    /** Runs the main looper until [condition] holds; background coroutines get real time to finish. */
    protected fun waitUntil(what: String, timeoutMs: Long = 10_000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            assertTrue("timed out waiting for $what", System.currentTimeMillis() < end)
            Thread.sleep(20)
        }
    }

    companion object {
        private val out = System.out
        private val err = System.err
        val backend: BackendServer by lazy { BackendServer().also { it.start(0) } }
    }
}
