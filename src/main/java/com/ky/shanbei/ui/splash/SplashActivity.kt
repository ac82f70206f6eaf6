/*
 * Runs the app's splash screen: it checks stored consent flags, shows either the first-run consent
 * dialog or a privacy-update dialog, or goes straight to SDK setup. Only after ads are set up does
 * the 2-second timer start; whichever comes first, the timer or the ad path through
 * gotoMainIfResumed, opens the guide or main screen. Dialog listeners reach back in through the
 * companion functions. finish cancels the timer so it cannot navigate again afterwards.
 */
package com.ky.shanbei.ui.splash

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.CountDownTimer
import android.text.method.LinkMovementMethod
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import app.ads.AdManager
import app.base.async
import app.base.launch
import app.invite.ui.ShareHelper
import app.network.ApiService
import app.ui.widget.CustomDialog
import app.ui.widget.ProtocolClickListener
import app.util.ClickableTextBuilder
import app.util.DeviceIdUtil
import app.util.StatusBarUtils
import app.util.getAppVersionName
import app.util.getDataStoreValue
import app.util.putDataStoreValue
import app.util.gaEventPointPageView
import com.ky.shanbei.MyApplication
import com.ky.shanbei.R
import com.ky.shanbei.base.BaseActivity
import com.ky.shanbei.ui.guide.GuideActivity
import com.ky.shanbei.ui.main.MainActivity
import com.ky.shanbei.util.LogCatNew
import com.google.gson.Gson
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import me.jessyan.autosize.AutoSizeCompat

class SplashActivity : BaseActivity() {

    /**
     * Created in onCreate but started only in initSdk, so the 2 s countdown begins after adInit
     * rather than at launch.
     */
    private var countDownTimer : CountDownTimer? = null
    /**
     * Set true in onResume and false in onPause; gotoMainIfResumed also sets it, so it marks a
     * pending navigation as well as the foreground state.
     */
    private var hasResumed : Boolean = false

    override fun finish() {
        super.finish()
        // Cancelling here stops onFinish from calling gotoMain a second time after gotoMain has
        // already navigated and finished.
        if (countDownTimer != null) {
            countDownTimer!!.cancel()
            countDownTimer = null
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_splash)

        StatusBarUtils.setTransparentStatusBar(this)
        LogCatNew.startLog()

        // Only onFinish matters: after 2000 ms with no earlier navigation, it leaves the splash;
        // the 1000 ms ticks do nothing.
        countDownTimer = object : CountDownTimer(2000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
            }

            override fun onFinish() {
                gotoMain()
            }
        }

        checkOpenPrivacyDialog()
    }

    override fun onDestroy() {
        AdManager.release(this)
        super.onDestroy()
    }

    /**
     * Back and Home are consumed so the key cannot end the splash before consent or navigation.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        //如果是返回键或者Home键按下
        if (keyCode == KeyEvent.KEYCODE_HOME || keyCode == KeyEvent.KEYCODE_BACK) {
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onPause() {
        super.onPause()
        hasResumed = false
    }

    override fun onResume() {
        // Example: gotoMainIfResumed is called while the screen is paused, so it finds false and
        // sets true. On the next resume the flag is true, so gotoMain runs. After a normal pause,
        // onPause has cleared the flag and nothing happens.
        if (hasResumed) {
            gotoMainIfResumed()
        }
        hasResumed = true
        super.onResume()
    }

    /**
     * Three outcomes. If the stored first-open flag is false, the consent dialog is shown. If the
     * stored version equals the installed one and the privacy-upgrade flag is "1", the update
     * dialog is shown. Otherwise SDK setup runs directly.
     */
    private fun checkOpenPrivacyDialog() {
        launch({
            val isFirstOpen = getDataStoreValue<Boolean>("data_store_is_first_open")
            if (!isFirstOpen) {
                withContext(Dispatchers.Main) {
                    showConfirmDialog()
                }
            } else {
                val latestVersion = getDataStoreValue<String>("data_store_latest_version")
                // The emptiness check keeps a missing stored version from matching.
                if (latestVersion.isNotEmpty() && latestVersion == getAppVersionName(MyApplication.context)) {
                    val privacyUpgrade = getDataStoreValue<String>("data_store_privacy_upgrade")
                    if (privacyUpgrade == "1") {
                        withContext(Dispatchers.Main) {
                            showPrivacyDialog()
                        }
                        // Returning here skips initSdk. Setup then continues only once the
                        // dialog's agree path calls back, for example through
                        // callAfterPrivacyAccepted.
                        return@launch
                    }
                }
                initSdk()
            }
        })
    }

    fun gotoMain() {
        launch({
            // The guide pages are shown once, before the first visit to the main screen.
            if (getDataStoreValue<Boolean>("data_store_is_guide")) openActivity(MainActivity::class.java)
            else openActivity(GuideActivity::class.java)
            finish()
        })
    }

    // The first call only arms the flag; a later call while it is set opens the main screen.
    fun gotoMainIfResumed() {
        if (hasResumed) {
            gotoMain()
        } else {
            hasResumed = true
        }
    }

    /**
     * Order matters: ads are set up and the timer started on the main thread before the start log
     * and the terminal config request. A failing getTerminal leaves the config unsaved and skips
     * notifyInitDone.
     */
    suspend fun initSdk() {

        AdManager.init()

        val oaid = getDataStoreValue<String>("data_store_oaid")
        // The device-id SDK is initialised only when no oaid has been stored yet.
        if (oaid.isEmpty()) {
            DeviceIdUtil.initMsaSdk(MyApplication.app)
        }

        // adInit runs on the main thread; the rest of initSdk stays on the launch context. The
        // splash waits 2 s at most for the ad to report before it moves on.
        withContext(Dispatchers.Main) {
            adInit()
            countDownTimer?.start()
        }

        this.gaEventPointPageView(mutableMapOf(
            "documentTitle" to "app-start",
        ))

        // uploadStartLog runs concurrently and is not awaited, so the terminal config below does not
        // wait for it.
        async { uploadStartLog() }

        val config = ApiService.instance.getTerminal()
        // The config data is stored as a JSON string, because the store is written with a String
        // value here.
        val str = Gson().toJson(config.data)
        putDataStoreValue("data_store_system_config", str)

        ShareHelper.notifyInitDone()
    }

    private fun adInit() = AdInitCoroutine(this).invoke()

    private suspend fun uploadStartLog() = UploadStartLogCoroutine().invoke()

    @SuppressLint("InflateParams")
    private fun showConfirmDialog() {

        // The density is rescaled to a 720-wide design before inflating, so the dialog's sizes
        // match that layout basis.
        AutoSizeCompat.autoConvertDensity(resources, 720f, true)

        val view: View = LayoutInflater.from(this).inflate(R.layout.dialog_privacy_main, null)
        val builder = CustomDialog()
        builder.setStyleRes(R.style.Theme_Dialog_Center)
        builder.setCustomView(view)
        builder.setViewOnClick(R.id.tv_dialog_cancel, CollectDialogConfirmListener(builder, this))
        builder.setViewOnClick(R.id.tv_privacy_login, PrivacyAgreeListener(builder, this))

        builder.show(supportFragmentManager)
    }

    @SuppressLint("InflateParams")
    fun showPrivacyDialog() {

        AutoSizeCompat.autoConvertDensity(resources, 720f, true)

        val view: View = LayoutInflater.from(this).inflate(R.layout.dialog_stay_privacy, null)
        val mCustomHelpText: TextView = view.findViewById(R.id.tv_special)

        // Without LinkMovementMethod the clickable spans built below would not receive taps.
        mCustomHelpText.movementMethod = LinkMovementMethod.getInstance()
        val textBuilder: ClickableTextBuilder.Builder = ClickableTextBuilder.create("　　本应用尊重并保护所有使用服务用户的个人隐私权。为了给您提供更准确、更有个性化的服务，本应用会按照本")
        // Each policy link opens its protocol page through ProtocolClickListener, using a type
        // parameter of 2 for the policy and 1 for the agreement.
        textBuilder.append("《隐私政策》")
            .setColor(resources.getColor(R.color.text_color_blue))
            .setClickListener(ProtocolClickListener(this@SplashActivity, "www.gameportal.example/views/protocol/agreement?type=2"))
        textBuilder.append("与").append("《用户协议》")
            .setColor(resources.getColor(R.color.text_color_blue))
            .setClickListener(ProtocolClickListener(this@SplashActivity, "www.gameportal.example/views/protocol/agreement?type=1"))

        textBuilder.append("的规定使用和披露您的个人信息。但本应用将以高度的勤勉、审慎义务对待这些信息。除本隐私政策另有规定外，在未征得您事先许可的情况下，本应用不会将这些信息对外披露或向第三方提供。本应用会不时更新本隐私政策。您在同意本应用服务使用协议之时，即视为您已经同意本隐私政策全部内容。本隐私政策属于本应用服务使用协议不可分割的。")

        mCustomHelpText.text = textBuilder.build()

        val builder = CustomDialog()
        builder.setStyleRes(R.style.Theme_Dialog_Center)
        builder.setCustomView(view)
        // Only the agree listener receives the dialog and the activity, so only it can dismiss the
        // dialog and resume startup.
        builder.setViewOnClick(R.id.tv_dialog_disagree, PrivacyDisagreeListener)
        builder.setViewOnClick(R.id.tv_dialog_agree, PrivacyUpgradeAgreeListener(builder, this))
        builder.show(supportFragmentManager)
    }

    /**
     * The companion functions let listener classes call showConfirmDialog, which is private, and
     * initSdk on a given splash instance.
     */
    companion object {
        /** The privacy-update agree on the google_play channel asks for the first-run consent again. */
        fun callShowConfirmDialog(activity: SplashActivity) = activity.showConfirmDialog()

        /** Once the privacy-update flags are saved, the start goes on as on any later run. */
        suspend fun callAfterPrivacyAccepted(activity: SplashActivity) = activity.initSdk()
    }
}
