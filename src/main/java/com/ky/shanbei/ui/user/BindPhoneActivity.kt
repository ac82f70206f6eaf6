/*
 * Binds a phone number to a WeChat ("WX") or QQ third-party login. The login type and token arrive
 * as intent extras in onCreate. The verify-code button goes through a throttle, a phone check and
 * a verification dialog before the code request is sent and the countdown starts. The bind button
 * sends the phone, the code and device info to the matching endpoint; on success it stores the
 * login token and org ID, posts UserEventLogin, and closes this screen and LoginActivity. The
 * country code comes from ChooseCountryCodeActivity through onActivityResult.
 */
package com.ky.shanbei.ui.user

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.provider.Settings
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.constraintlayout.widget.ConstraintLayout
import app.base.launch as baseLaunch
import app.network.ApiService
import app.ui.widget.ShapeUtils
import app.util.ActivityStack
import app.util.ClickThrottle
import app.util.DeviceIdUtil
import app.util.TextCountDownTimer
import app.util.logMessage
import app.util.showToast
import app.util.showVerifyDialog
import com.ky.shanbei.MyApplication
import com.ky.shanbei.R
import com.ky.shanbei.base.BaseActivity
import com.ky.shanbei.model.BaseModel
import com.ky.shanbei.model.LoginBean
import com.ky.shanbei.model.User
import com.ky.shanbei.model.UserEventLogin
import com.ky.shanbei.ui.countrycode.ChooseCountryCodeActivity
import com.ky.shanbei.ui.login.LoginActivity
import com.ky.shanbei.widget.MediumBoldTextView
import com.google.gson.JsonObject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

//绑定手机号 第三方登录
class BindPhoneActivity : BaseActivity() {
    /**
     * Created in onCreate but not started. It starts only once the dialog reports ret 0, is reset
     * when the code request fails, and is cancelled and cleared in onDestroy.
     */
    private var countDownTimer: CountDownTimer? = null

    /**
     * Sent as "type" to getMobileCode: 6 for WX, 9 for QQ, and left at 0 for any other loginType.
     */
    private var loginTypeCode = 0
    /**
     * Tags the country-picker request so onActivityResult can tell its result apart.
     */
    private val requestCode = 2

    private var accessToken: String = ""
    private var loginType: String = ""

    // 布局资源ID
    override fun getLayoutId(): Int = R.layout.activity_bind_phone

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        ShapeUtils.setSolidBackground(findViewById<ConstraintLayout>(R.id.cl_phone), "#262626", 40f)

        ShapeUtils.setSolidBackground(findViewById<ConstraintLayout>(R.id.cl_verify), "#262626", 40f)

        // Calling toString on a missing extra gives the text "null", so loginType then matches
        // neither "WX" nor "QQ".
        accessToken = intent.getStringExtra("access_token").toString()
        loginType = intent.getStringExtra("loginType").toString()
        if (loginType == "WX") {
            loginTypeCode = 6
        } else if(loginType == "QQ") {
            loginTypeCode = 9
        }

        val tvVerifyCode = findViewById<TextView>(R.id.tv_verify_code)
        countDownTimer = TextCountDownTimer(tvVerifyCode, 59000, 1000)

        initListeners()
    }

    private fun initListeners() {
        findViewById<TextView>(R.id.tv_verify_code).setOnClickListener { onVerifyCodeClick(it) }
        findViewById<MediumBoldTextView>(R.id.tv_country_code).setOnClickListener { onCountryCodeClick(it) }
        findViewById<AppCompatButton>(R.id.bt_bind).setOnClickListener { onBindClick(it) }
    }

    //验证码
    private fun onVerifyCodeClick(view: View) {
        // 防快速点击无效操作
        if (!ClickThrottle.instance.isIntervalElapsed()) {
            // A tap that comes too soon after the last one is dropped silently.
            return
        }

        // 账号检查
        val username = findViewById<AppCompatEditText>(R.id.et_username)
        val account = username.text.toString().trim()
        // An empty or blank phone number shows a hint and never opens the dialog.
        if (account.isEmpty()) {
            val tvUserHint = resources.getString(R.string.login_input_phone_code)
            showToast(tvUserHint)
            return
        }

        // 显示验证对话框
        this.showVerifyDialog { dialog: Dialog, jsonStr: String ->
            try {
                // Only ret 0 goes on. Any other value does nothing here and leaves the dialog as
                // it is.
                val ret = JSONObject(jsonStr).optInt("ret")
                if (ret == 0) {
                    // The countdown starts before the request, so the label begins counting at
                    // once.
                    countDownTimer?.start()
                    // 请求获取验证码
                    baseLaunch({
                        // rand_str and ticket come from the dialog's JSON. country_code is the
                        // label's text as shown, such as "+86".
                        val params : Map<String, Any> = mapOf("mobile" to account, "type" to loginTypeCode, "country_code" to findViewById<MediumBoldTextView>(R.id.tv_country_code).getText().toString(), "rand_str" to JSONObject(jsonStr).optString("randstr"), "ticket" to JSONObject(jsonStr).optString("ticket"))
                        val model = ApiService.instance.getMobileCode(params)
                        // Toasts are posted to the main dispatcher because they touch the UI.
                        GlobalScope.launch(Dispatchers.Main) {
                            if (model.code == 0) {
                                val getCode = resources.getString(R.string.login_verify_send_phone)
                                showToast(getCode)
                            } else {
                                // 获取验证码失败的提示文案
                                val getCode = resources.getString(R.string.login_get_verify_fail)
                                showToast("$getCode:" + model.message)
                            }
                        }
                    },
                        {
                        // On Android, cancel alone does not call onFinish, so it is called here to
                        // reset the countdown label after a failed request.
                        countDownTimer?.cancel()
                        countDownTimer?.onFinish()
                            })
                }
            } catch (e: Exception){
                // Unparseable dialog JSON lands here, and the only action is to dismiss the
                // dialog.
                GlobalScope.launch(Dispatchers.Main) {
                    dialog.dismiss()
                }
            }

        }
    }

    //选择国家区号
    private fun onCountryCodeClick(view: View) {
        val intent = Intent(this, ChooseCountryCodeActivity::class.java)
        startActivityForResult(intent, requestCode)
    }

    //绑定按钮 绑定第三方登录
    private fun onBindClick(view: View) {
        // There is no throttle or empty-field check here, so each tap sends a bind request.
        baseLaunch(
            {
                val btName: String?
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.S) {
                    // The Bluetooth name is read only on API 31 (S) and below. Above that it is
                    // empty, giving a device_model such as "Brand Model/".
                    btName = Settings.Secure.getString(MyApplication.context.contentResolver, "bluetooth_name")
                }else{
                    btName = ""
                }
                val deviceInfo = JsonObject()
                deviceInfo.addProperty("imei", DeviceIdUtil.loadOaid())
                deviceInfo.addProperty("device_model", Build.BRAND + " " + Build.MODEL + "/" + btName)
                deviceInfo.addProperty("os_type", "1")
                // Stays null when loginType is neither WX nor QQ. The code check below then fails
                // and "绑定失败" is shown.
                var model: BaseModel<LoginBean>? = null
                // 请求绑定
                if (loginType == "WX") {
                    // WX sends type 3 with the token under "code". QQ sends type 1 with it under
                    // "access_token".
                    val params : Map<String, Any> =
                        mapOf("type" to 3, "code" to accessToken, "country_code" to findViewById<MediumBoldTextView>(R.id.tv_country_code).getText().toString(), "mobile" to findViewById<AppCompatEditText>(R.id.et_username).text.toString().trim(), "mobile_code" to findViewById<AppCompatEditText>(R.id.et_verify_code).text.toString(), "device_info" to deviceInfo)
                    model = ApiService.instance.bindWechatMobile(params)
                } else if(loginType == "QQ"){
                    val params : Map<String, Any> =
                        mapOf("type" to 1, "access_token" to accessToken, "country_code" to findViewById<MediumBoldTextView>(R.id.tv_country_code).getText().toString(), "mobile" to findViewById<AppCompatEditText>(R.id.et_username).text.toString().trim(), "mobile_code" to findViewById<AppCompatEditText>(R.id.et_verify_code).text.toString(), "device_info" to deviceInfo)
                    model = ApiService.instance.bindQqMobile(params)
                }

                // A null or empty token closes this screen and LoginActivity without saving
                // anything. A non-empty token is saved before they close.
                if (model?.code == 0) {
                    val token = model.data?.token
                    token?.let {
                        if (token.isEmpty()) {
                            finish()
                            ActivityStack.companion.getInstance().finishActivityByClass(LoginActivity::class.java)
                        } else {
                            // 保存登录token
                            User.setLoginToken(token)
                            // 保存组织ID
                            User.setOrgId(model.data?.user?.org_id!!)
                            //发送登录事件
                            EventBus.getDefault().post(UserEventLogin())
                            finish()
                            ActivityStack.companion.getInstance().finishActivityByClass(LoginActivity::class.java)
                        }
                    } ?: run {
                        finish()
                        ActivityStack.companion.getInstance().finishActivityByClass(LoginActivity::class.java)
                    }
                } else {
                    // A non-zero code gives only a generic failure toast. The server message is
                    // not shown.
                    GlobalScope.launch(Dispatchers.Main){showToast("绑定失败")}
                }
            },
            { e ->
                GlobalScope.launch(Dispatchers.Main) {showToast("绑定失败")}
                // Errors thrown during the request end up here, including the !! on a null user or
                // org_id.
                logMessage("bind phone() " + e.message)
            }
        )
    }

    //选择国家区号返回的国家区号数据
    @SuppressLint("SetTextI18n")
    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        // The picker's int code is prefixed with "+", so 86 is shown as "+86".
        if (requestCode == this.requestCode && resultCode == RESULT_OK) {
            val tvAreaCode = findViewById<MediumBoldTextView>(R.id.tv_country_code)
            tvAreaCode.text = "+" + intent?.extras?.getInt("country_code")
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        // 取消验证码倒计时并回收资源
        countDownTimer?.let{
            // Stops further ticks from updating the label after the activity is gone.
            countDownTimer?.cancel()
            countDownTimer = null
        }
    }
}
