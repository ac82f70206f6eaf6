/*
 * Sends a login request built from whichever credential fields the caller supplies, together with
 * device details, then publishes the response and reacts to its result code. The work runs inside
 * launch, which takes a success block and an error block. Both blocks share one eventData map
 * whose eventAction starts as "success" and is set to "fail" on failure paths. Observers receive
 * each parsed response through loginResult and failure messages through errorMessage.
 */
package app.login.phone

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
import com.ky.shanbei.MyApplication
import com.ky.shanbei.model.BaseModel
import com.ky.shanbei.model.LoginBean
import com.ky.shanbei.model.User
import com.ky.shanbei.model.UserEventLogin
import com.google.gson.JsonObject
import org.greenrobot.eventbus.EventBus
import retrofit2.HttpException

class LoginViewModel: BaseViewModel() {
    /**
     * Every parameter defaults to null and is put into the request map unchanged, except password,
     * which is encrypted as an empty string when null.
     */
    fun requestLogin(
        type: Int? = null,
        country_code: String? = null,
        mobile: String? = null,
        email: String? = null,
        password: String? = null,
        mobile_code: String? = null,
        email_code: String? = null,
        org_id: String? = null,
        access_token: String? = null,
        openid: String? = null,
    ) {
        // The map is created once per call and captured by both lambdas, so a change made in one
        // branch is visible to the gaEventPoint call made later.
        val eventData = mutableMapOf<String, String>()
        eventData["eventCategory"] = "login-outcome"
        eventData["eventAction"] = "success"
        launch(
            {

                var btName = ""
                // bluetooth_name is read only up to SDK 31; above that, btName stays "", so
                // device_model becomes e.g. "Brand Model/".
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.S) {
                    btName = Settings.Secure.getString(
                        MyApplication.context.contentResolver,
                        "bluetooth_name"
                    ) ?: ""
                }
                // This object is nested under the single "device_info" key of the request map
                // rather than sent as separate top-level fields.
                val jsonObject = JsonObject().apply {
                    addProperty("imei", DeviceIdUtil.loadOaid())
                    addProperty("device_model", Build.BRAND + " " + Build.MODEL + "/" + btName)
                    addProperty("os_type", "1")
                }
                val responseData = ApiService.instance.login(
                    mapOf(
                        "type" to type,
                        "country_code" to country_code,
                        "mobile" to mobile,
                        "email" to email,
                        "password" to PasswordEncryptor.encrypt(password ?: ("")),
                        "mobile_code" to mobile_code,
                        "email_code" to email_code,
                        "org_id" to org_id,
                        "device_info" to jsonObject,
                        "access_token" to access_token,
                        "openid" to openid,
                    )
                )

                // The response is posted before its code is checked, so observers also see codes
                // other than 0 and 10001, which get no further handling here.
                loginResult.postValue(responseData)

                when (responseData.code) {
                    0 -> {
                        //登录成功
                        val token = responseData.data?.token
                        // Credentials are stored only when the token is non-empty and the
                        // account's is_bind_mobile flag is false. Otherwise nothing is saved, but
                        // the "success" event below is still sent.
                        if (!token.isNullOrEmpty()) {
                            if (responseData.data != null && !responseData.data!!.is_bind_mobile) {
                                // The token and org id are saved before UserEventLogin is posted,
                                // so subscribers to that event run after both values have been
                                // set.
                                launch({
                                    User.setLoginToken(responseData.data?.token!!)
                                    User.setOrgId(responseData.data?.user?.org_id!!)
                                    EventBus.getDefault().post(UserEventLogin())
                                })
                                MyApplication.context.trackEvent(
                                    "login-outcome", mapOf(
                                        "outcome" to "success"
                                    )
                                )
                            }

                        }
                        MyApplication.context.gaEventPoint(eventData)
                    }

                    // On 10001, a "fail" outcome is tracked and the server's message is shown
                    // through errorMessage.
                    10001 -> {
                        MyApplication.context.trackEvent(
                            "login-outcome", mapOf(
                                "outcome" to "fail"
                            )
                        )
                        eventData["eventAction"] = "fail"
                        errorMessage.postValue(responseData.message)
                    }
                }
            },
            {
                // Handle error
                if (it is HttpException) {
                    // An HttpException posts an empty message and records "fail" through both
                    // trackEvent and gaEventPoint. Any other throwable is only logged below.
                    errorMessage.postValue("")
                    MyApplication.context.trackEvent(
                        "login-outcome", mapOf(
                            "outcome" to "fail"
                        )
                    )
                    eventData["eventAction"] = "fail"
                    MyApplication.context.gaEventPoint(eventData)
                }
                logMessage("login " + it.message)
            })

    }

    /**
     * Holds the whole BaseModel wrapper, so observers can read both the code and the data.
     */
    val loginResult = MutableLiveData<BaseModel<LoginBean>>()
}
