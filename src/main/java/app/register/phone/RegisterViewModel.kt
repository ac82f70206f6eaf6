/*
 * Runs the phone and email registration, login and verification-code requests and reports their
 * results to the UI through LiveData. Each public method builds a parameter map, calls ApiService
 * inside launch, and passes a second block that handles thrown errors. The response is posted to
 * the matching LiveData field. Register and login also send outcome analytics through trackEvent
 * and gaEventPoint. A successful login stores the token and org id in User and then posts
 * UserEventLogin on EventBus. Both verification-code requests share verifyCodeResult and
 * errorResult.
 */
package app.register.phone

import android.os.Build
import android.provider.Settings
import androidx.lifecycle.MutableLiveData
import app.base.BaseViewModel
import app.base.launch
import app.network.ApiService
import app.util.DeviceIdUtil
import app.util.PasswordEncryptor
import app.util.logMessage
import app.util.gaEventPoint
import app.util.trackEvent
import com.google.gson.JsonObject
import com.ky.shanbei.MyApplication
import com.ky.shanbei.model.BaseModel
import com.ky.shanbei.model.LoginBean
import com.ky.shanbei.model.User
import com.ky.shanbei.model.UserEventLogin
import org.greenrobot.eventbus.EventBus
import retrofit2.HttpException

class RegisterViewModel : BaseViewModel() {

    /**
     * Receives every register response, whether it succeeded or failed, so observers must check
     * code themselves.
     */
    val registerResult = MutableLiveData<BaseModel<HashMap<String, String>>>()
    val verifyCodeResult = MutableLiveData<BaseModel<Any>>()
    val loginResult = MutableLiveData<BaseModel<LoginBean>>()
    /**
     * Only the two verification-code requests post here; errors from register and login are only
     * logged.
     */
    val errorResult = MutableLiveData<Any?>()


    fun register(
        type: Int,
        countryCode: String? = null,
        mobile: String? = null,
        password: String,
        mobileCode: String? = null,
        email: String? = null,
        emailCode: String? = null,
        orgId: String? = null,
        invitationCode: String? = null,
    ) {
        logMessage("register pwd:******")
        // The action starts as "fail" so that the HttpException path reports a failure with this
        // same map; the success branch overwrites it before sending.
        val paramMap = mutableMapOf<String, String>()
        paramMap["eventCategory"] = "register-outcome"
        paramMap["eventAction"] = "fail"

        launch({
            // The password is encrypted before sending, and the optional arguments go into the map
            // even when they are null.
            ApiService.instance.register(
                mapOf(
                    "type" to type,
                    "country_code" to countryCode,
                    "mobile" to mobile,
                    "password" to PasswordEncryptor.encrypt(password),
                    "mobile_code" to mobileCode,

                    "email" to email,
                    "email_code" to emailCode,
                    "org_id" to orgId,
                    "invite_code" to invitationCode
                )
            ).apply {
                // The response is posted before the analytics run, so the UI is told of both
                // success and failure.
                registerResult.postValue(this)

                if (this.code == 0) {
                    paramMap["eventAction"] = "success"
                    MyApplication.context.trackEvent("register-outcome", map = mapOf("outcome" to "success"))
                } else {
                    MyApplication.context.trackEvent("register-outcome", map = mapOf("outcome" to "fail"))
                }

                MyApplication.context.gaEventPoint(paramMap)
            }
        }, {

            // Only an HttpException sends failure analytics. Any other throwable is only logged.
            if (it is HttpException) {
                MyApplication.context.trackEvent("register-outcome", map = mapOf("outcome" to "fail"))
                MyApplication.context.gaEventPoint(paramMap)
            }

            logMessage("login ${it.message}")
        })
    }


    /**
     * 请求邮箱验证码
     */
    fun requestEmailVerifyCode(email: String, type: String, ticket: String, randStr: String) {


        launch({


            ApiService.instance.getEmailCode(
                mapOf(
                    "email" to email,
                    "type" to type,
                    "ticket" to ticket,
                    "rand_str" to randStr
                )
            ).apply {
                verifyCodeResult.postValue(this)
            }
        }, {
            logMessage("requestVerifyCode ${it.message}")
            errorResult.postValue(it)
        })
    }


    /**
     * 登录
     */
    fun requestLogin(
        type: Int? = null,
        countryCode: String? = null,
        mobile: String? = null,
        email: String? = null,
        password: String? = null,
        mobileCode: String? = null,
        emailCode: String? = null,
        orgId: String? = null,
    ) {

        launch({
            var btname = ""
            // The Bluetooth name is read only up to Android S. On newer versions btname stays
            // empty, so device_model becomes "Brand Model/" with nothing after the slash.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.S) {
                btname =
                    Settings.Secure.getString(MyApplication.context.getContentResolver(), "bluetooth_name") ?: ""
            }

            var deviceInfoJson = JsonObject()
            // The "imei" field is filled with the value from DeviceIdUtil.loadOaid().
            deviceInfoJson.addProperty("imei", DeviceIdUtil.loadOaid())
            deviceInfoJson.addProperty("device_model", "${Build.BRAND} ${Build.MODEL}/${btname}")
            deviceInfoJson.addProperty("os_type", "1")

            logMessage("login pwd:******")
            ApiService.instance.login(
                mapOf(
                    "type" to type,
                    "country_code" to countryCode,
                    "mobile" to mobile,
                    "email" to email,
                    "password" to PasswordEncryptor.encrypt(password ?: ""),
                    "mobile_code" to mobileCode,
                    "email_code" to emailCode,
                    "org_id" to orgId,
                    "device_info" to deviceInfoJson
                )
            ).apply {

                loginResult.postValue(this)

                // A nonzero code records a failure and returns from the launch block. Token
                // storage and UserEventLogin are then skipped.
                if (this.code != 0) {
                    MyApplication.context.trackEvent("login-outcome", map = mapOf("outcome" to "fail"))
                    MyApplication.context.gaEventPoint(
                        mutableMapOf(
                            "eventCategory" to "login-outcome",
                            "eventAction" to "fail"
                        )
                    )
                    return@launch
                }


                // The token and org id are stored before the event is posted, so UserEventLogin
                // subscribers can read them from User. If data, token, user or org_id is null, the
                // !! throws a NullPointerException. That exception is not an HttpException, so the
                // error block only logs it and the success analytics are not sent.
                User.setLoginToken(this.data?.token!!)
                User.setOrgId(this.data?.user?.org_id!!)

                //登录成功
                EventBus.getDefault().post(UserEventLogin())

                MyApplication.context.trackEvent("login-outcome", map = mapOf("outcome" to "success"))
                MyApplication.context.gaEventPoint(
                    mutableMapOf(
                        "eventCategory" to "login-outcome",
                        "eventAction" to "success"
                    )
                )
            }
        }, {

            // As in register, only HTTP failures are reported to analytics. Other errors are only
            // logged.
            if (it is HttpException) {
                MyApplication.context.trackEvent("login-outcome", map = mapOf("outcome" to "fail"))
                MyApplication.context.gaEventPoint(
                    mutableMapOf(
                        "eventCategory" to "login-outcome",
                        "eventAction" to "fail"
                    )
                )
            }
            logMessage("login ${it.message}")
        })
    }


    /**
     * 请求手机验证码
     */
    fun requestVerifyCode(username: String, type: String, countryCode: String, ticket: String, randStr: String) {


        launch({


            // The username argument is sent under the "mobile" key.
            ApiService.instance.getMobileCode(
                mapOf(
                    "mobile" to username,
                    "type" to type,
                    "country_code" to countryCode,
                    "ticket" to ticket,
                    "rand_str" to randStr
                )
            ).apply {
                // This posts to the same LiveData as the email request, so an observer cannot tell
                // which request a value came from.
                verifyCodeResult.postValue(this)
            }
        }, {
            logMessage("requestVerifyCode ${it.message}")
            errorResult.postValue(it)
        })
    }
}
