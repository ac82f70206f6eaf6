/*
 * Lets a logged-in user set a new password by confirming an SMS code sent to the mobile number on
 * record. On creation it reads the saved country code, shows a masked phone number, styles the
 * inputs and builds a countdown tied to the get-code text, but does not start it. Requesting a
 * code starts the countdown before the network call and stops it again if the call throws.
 * Submitting checks that all three fields are filled and that both passwords match, then sends
 * both passwords encrypted; on success it clears the stored user, opens the login flow, posts a
 * logout event and closes. countryCode is filled in asynchronously, and sendVerifyCode reads
 * whatever value it has at that moment.
 */
package com.ky.shanbei.ui.user

import app.AppSettings.dataStore
import android.annotation.SuppressLint
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.text.Html
import android.text.InputType
import android.text.method.PasswordTransformationMethod
import android.view.View
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.ky.shanbei.MyApplication
import com.ky.shanbei.R
import com.ky.shanbei.base.BaseActivity
import com.ky.shanbei.model.User
import com.ky.shanbei.model.UserEventLogout
import com.ky.shanbei.ui.login.LoginActivity
import com.ky.shanbei.ui.main.MainActivity
import app.AppSettings
import app.base.launch
import app.network.ApiService
import app.ui.widget.ShapeUtils
import app.util.PasswordEncryptor
import app.util.PreferenceIntFlow
import app.util.TextCountDownTimer
import app.util.disableTextActionMenu
import app.util.logMessage
import app.util.showToast
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus

class ResetPsdActivity : BaseActivity() {

    /**
     * Created in initView, started by sendVerifyCode, and cancelled and dropped in onDestroy.
     */
    private var countDownTimer: CountDownTimer? = null
    /**
     * Holds "+<code>" once the data-store read finishes; until then it is empty, and that empty
     * value is what a code request would send.
     */
    private var countryCode = ""

    override fun getLayoutId() = R.layout.activity_reset_password

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
    }

    @SuppressLint("SetTextI18n")
    fun initView() {

        // Read once here; the same value is used for the masked display and for every code
        // request.
        val phoneNumber = User.user.mobile

        launch({
            val dataFlow = PreferenceIntFlow(
                MyApplication.app.dataStore.data, "data_store_select_country_code"
            )
            // first() takes only the value stored now, so a later change of country does not
            // update this screen.
            val code = dataFlow.first()
            withContext(Dispatchers.Main) {
                // 0 means no country selected yet, fall back to +86
                countryCode = "+${if (code == 0) 86 else code}"
                findViewById<AppCompatTextView>(R.id.tv_phone)?.apply {
                    // replaceRange(3, 7) replaces characters 3 to 6, so "13812345678" is shown as
                    // "138****5678"; the number needs at least seven characters.
                    text =
                        "${countryCode} ${phoneNumber.replaceRange(3, 7, "****")}"
                }
            }
        })

        ShapeUtils.setSolidBackground(findViewById<AppCompatTextView>(R.id.tv_phone), "#262626", 42f)
        ShapeUtils.setSolidBackground(findViewById<ConstraintLayout>(R.id.cl_verify), "#262626", 42f)
        ShapeUtils.setSolidBackground(findViewById<AppCompatEditText>(R.id.et_password), "#262626", 42f)
        ShapeUtils.setSolidBackground(findViewById<AppCompatEditText>(R.id.et_password_confirm), "#262626", 42f)
        findViewById<AppCompatTextView>(R.id.tv_reset_password_desc).text = Html.fromHtml(
            """
            <html>
            <body>
            <font color="#FF5700">*</font>
            <font color="#FFFFFF">修改密码后需要重新登录</font>
            </body>
            </html>
        """.trimIndent()
        )

        findViewById<AppCompatEditText>(R.id.et_phone_verify_code).disableTextActionMenu()
        findViewById<AppCompatEditText>(R.id.et_password).disableTextActionMenu()
        findViewById<AppCompatEditText>(R.id.et_password_confirm).disableTextActionMenu()
        // 59000 ms in 1000 ms steps gives 59 ticks on the get-code view.
        countDownTimer = TextCountDownTimer(findViewById<AppCompatTextView>(R.id.tv_get_phone_verify_code), 59000, 1000)

        findViewById<AppCompatTextView>(R.id.tv_get_phone_verify_code).setOnClickListener {
            sendVerifyCode(phoneNumber, it)
        }

        findViewById<AppCompatButton>(R.id.btn_reset_password).setOnClickListener {
            onResetClick(it)
        }

    }

    override fun onDestroy() {
        super.onDestroy()

        // Cancelling stops further ticks from reaching the views of a destroyed activity.
        countDownTimer?.cancel()
        countDownTimer = null

    }

    private fun sendVerifyCode(phoneNumber: String, view: View) {

        // The countdown starts right away, before the server has answered.
        countDownTimer?.start()

        launch({

            val result =
                ApiService.instance.getMobileCode(
                    mapOf(
                        "mobile" to phoneNumber,
                        "type" to "5",
                        "country_code" to countryCode
                    )
                )
            // A result code of 0 counts as sent; any other code shows the failure text followed by
            // the server's message.
            GlobalScope.launch(Dispatchers.Main) {

                if (result.code == 0) {
                    showToast(resources.getString(R.string.login_verify_send_phone))
                } else {
                    showToast(resources.getString(R.string.send_text_code_fail) + ":" + result.message)
                }

            }
        }, {

            // cancel() does not call onFinish(), so it is called by hand to put the get-code view
            // into its finished state after a thrown error.
            countDownTimer?.cancel()
            countDownTimer?.onFinish()
            logMessage(it.message.toString())
        })
    }

    private fun onResetClick(view: View) {
        requestResetPassword()
    }

    fun requestResetPassword() {
        val verifyCode = findViewById<AppCompatEditText>(R.id.et_phone_verify_code).text.toString()
        val password = findViewById<AppCompatEditText>(R.id.et_password).text.toString()
        val confirmPsd = findViewById<AppCompatEditText>(R.id.et_password_confirm).text.toString()

        // All three fields must be non-empty; otherwise only the hint toast at the else branch is
        // shown.
        if (verifyCode.isNotEmpty() && password.isNotEmpty() && confirmPsd.isNotEmpty()) {

            if (Build.MANUFACTURER == "HUAWEI" && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
                // Reapply password masking on Huawei devices with API 27+
                findViewById<AppCompatEditText>(R.id.et_password).inputType =
                    InputType.TYPE_CLASS_TEXT
                findViewById<AppCompatEditText>(R.id.et_password).transformationMethod =
                    PasswordTransformationMethod.getInstance()
                findViewById<AppCompatEditText>(R.id.et_password_confirm).inputType =
                    InputType.TYPE_CLASS_TEXT
                findViewById<AppCompatEditText>(R.id.et_password_confirm).transformationMethod =
                    PasswordTransformationMethod.getInstance()
            }

            // On a mismatch both password fields are cleared and focus goes back to the first one;
            // no request is sent.
            if (password != confirmPsd) {
                findViewById<AppCompatEditText>(R.id.et_password).text?.clear()
                findViewById<AppCompatEditText>(R.id.et_password_confirm).text?.clear()
                findViewById<AppCompatEditText>(R.id.et_password).requestFocus()
                val message = resources.getString(R.string.reset_input_psd_hint)
                showToast(message)
                return
            }

            launch({
                // Each password is encrypted separately, so the server receives both the new
                // password and its confirmation.
                val result = ApiService.instance.changePassword(
                    mapOf(
                        "mobile_code" to verifyCode,
                        "new_password" to PasswordEncryptor.encrypt(password),
                        "confirm_password" to PasswordEncryptor.encrypt(confirmPsd)
                    )
                )

                GlobalScope.launch(Dispatchers.Main) {
                    // A refusal (e.g. a wrong code) keeps the user on this screen, logged in.
                    if (result.code != 0) {
                        showToast(result.message ?: "")
                        return@launch
                    }
                    // The stored login is cleared before navigating. startActivities puts
                    // MainActivity below LoginActivity, so pressing back from login returns to
                    // main and not to this screen.
                    User.clearLoginUser()
                    val message = resources.getString(R.string.reset_psd_success_hint)
                    showToast(message)
                    //go to login
                    startActivities(
                        arrayOf(
                            Intent(this@ResetPsdActivity, MainActivity::class.java),
                            Intent(this@ResetPsdActivity, LoginActivity::class.java)
                        )
                    )
                    // The logout event is posted after the new activities have been started, and
                    // finish() then removes this screen from the stack.
                    EventBus.getDefault().post(UserEventLogout())
                    finish()
                }
            },{
                // An exception from changePassword is only logged; the user sees no toast and
                // stays on this screen.
                logMessage(it.message.toString())
            })

        } else {
            val message = resources.getString(R.string.reset_info_hint)
            showToast(message)
        }
    }
}
