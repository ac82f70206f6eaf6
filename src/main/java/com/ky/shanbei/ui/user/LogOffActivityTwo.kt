/*
 * Runs the second step of an account log-off flow. On creation it shows the user's username in a
 * highlighted prompt, requests an SMS verification code and wires up the send-again and next
 * buttons. Each code request goes through requestVerificationCode: it disables the send-again
 * button, reads a stored country code and calls getMobileCode. On the main thread it then either
 * re-enables the button with a failure toast, or shows a success toast and starts a 60-second
 * countdown that re-enables the button when it ends. The next button passes the entered code and
 * the earlier reason to LogOffActivityThree.
 */
package com.ky.shanbei.ui.user

import app.AppSettings.dataStore
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.AppSettings
import app.base.launch
import app.network.ApiService
import app.ui.widget.ShapeUtils
import app.util.ClickableTextBuilder
import app.util.PreferenceIntFlow
import app.util.TextCountDownTimer
import app.util.logMessage
import app.util.showToast
import com.ky.shanbei.MyApplication
import com.ky.shanbei.R
import com.ky.shanbei.base.BaseActivity
import com.ky.shanbei.model.User
import com.ky.shanbei.widget.VerCodeInputView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

class LogOffActivityTwo : BaseActivity() {

    /**
     * Created on the first successful send and reused by later resends; cancelled and cleared in
     * onDestroy.
     */
    private var timer: TextCountDownTimer? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_logoff_two
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // May be null; it is not checked here and is passed on unchanged to the next screen.
        val reason = intent.getStringExtra("reason")
        Log.e("test", "reason2:" + reason)
        findViewById<TextView>(R.id.btn_logoff_quit).setOnClickListener {
            onNextClick(reason, it)
        }
        findViewById<TextView>(R.id.btn_again).setOnClickListener {
            onResendClick(it)
        }

        val tv_mobile: TextView = findViewById<TextView>(R.id.tv_code_mobile)
        val builder = ClickableTextBuilder.create("")
            .apply {
                append(User.user.username.orEmpty())
                setColor(ContextCompat.getColor(this@LogOffActivityTwo, R.color.colorPrimary))
                append("收到的短信验证码 ")
            }
        tv_mobile.text = builder.build()

        ShapeUtils.setSolidBackground(findViewById<TextView>(R.id.btn_logoff_quit), "#262626", 48f)
        // The first code is requested as soon as the screen opens, without a tap.
        requestVerificationCode()
    }


    fun onNextClick(reason: String?, view: View) {
        val intent = Intent(this, LogOffActivityThree::class.java)
        // The code is read when the button is tapped, with no length or empty check at this point.
        intent.putExtra("code", findViewById<VerCodeInputView>(R.id.edit_code).getEditContent())
        intent.putExtra("reason", reason)
        startActivity(intent)
    }


    fun onResendClick(view: View) {
        requestVerificationCode()
    }

    private fun requestVerificationCode() {
        mobileCodeBtn()
        launch(
            {

                val countryCode = PreferenceIntFlow(
                    MyApplication.context.dataStore.data,
                    "data_store_select_country_code"
                ).first()
                val result =
                    ApiService.instance.getMobileCode(
                        mapOf(
                            "mobile" to User.user.username.toString(),
                            "type" to "4",
                            "country_code" to if (countryCode == 0) "+86" else "+$countryCode"
                        )
                    )
                GlobalScope.launch(Dispatchers.Main) {
                    // A non-zero result code means the send failed, so the button is re-enabled at
                    // once and no countdown starts.
                    if (result.code != 0) {
                        mobileCodeResetBtn()
                        val message = resources.getString(R.string.logoff_send_fail)
                        showToast(message)
                        return@launch
                    }
                    val message = resources.getString(R.string.logoff_send_success)
                    showToast(message)
                    // Only one timer instance exists; a later successful resend restarts the same
                    // countdown.
                    if (timer == null) {
                        timer = TextCountDownTimer(
                            findViewById<TextView>(R.id.tv_ver_time),
                            60 * 1000L,
                            1000L,
                            "",
                            "accout"
                        ) {
                            mobileCodeResetBtn()
                        }
                    }
                    timer?.start()
                }
            },

            { error ->
                GlobalScope.launch(Dispatchers.Main) {
                    // On an error the button is re-enabled without a toast, and the message is
                    // only logged.
                    findViewById<TextView>(R.id.btn_again).run {
                        isEnabled = true
                    }
                }
                logMessage("logoff getcode(): ${error.message}")
            }
        )
    }

    /**
     * Keeps the button disabled from the request until a failure, an error or the end of the
     * countdown.
     */
    private fun mobileCodeBtn() {
        findViewById<TextView>(R.id.btn_again).run {
            isEnabled = false
        }
    }

    private fun mobileCodeResetBtn() {
        findViewById<TextView>(R.id.btn_again).run {
            isEnabled = true
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the running countdown and drops the reference when the screen is destroyed.
        if (null != timer) {
            timer?.cancel()
            timer = null
        }
    }
}
