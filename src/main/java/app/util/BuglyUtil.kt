/*
 * Configures Bugly crash reporting with the app channel, package name, version, device ID and
 * brand plus model, and reports caught exceptions. After each caught exception is posted, it
 * fetches the gateway endpoint inside launch and attaches the returned province and client IP to
 * later reports as user data.
 */
package app.util

import android.content.Context
import android.os.Build
import app.AppSettings
import app.base.launch
import app.network.ApiService
import com.ky.shanbei.MyApplication
import com.tencent.bugly.crashreport.CrashReport
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject

object BuglyUtil {

    fun initBugly(context: Context) {
        val strategy = CrashReport.UserStrategy(context)
        strategy.setAppChannel(AppSettings.channelName)
        strategy.setAppPackageName(context.packageName)//设置手机应用包名
        strategy.setAppVersion(getAppVersionName(context))//设置app版本号
        strategy.setDeviceID(DeviceIdUtil.loadOaid())//设置设备id
        strategy.setDeviceModel(Build.BRAND + " " + Build.MODEL)
        strategy.setEnableCatchAnrTrace(true)//开启ANR堆栈捕获
        CrashReport.initCrashReport(context, "YOUR_BUGLY_APP_ID", false, strategy)
    }

    /**
     * Sends a blocking GET and decodes the body as UTF-8, returning null when there is no body or
     * when any exception is thrown.
     */
    fun fetchString(address: String): String? {
        return try {
            val client = OkHttpClient()
            val response = client.newCall(Request.Builder().url(address).get().build()).execute()
            response.body?.bytes()?.toString(Charsets.UTF_8)
        } catch (e: Exception) {
            null
        }
    }

    fun postCatchedException(throwable: Throwable) {
        CrashReport.postCatchedException(throwable)
        launch({
            val gateway = fetchString(ApiService.baseUrl + "/sdk/v2/get_gateway")

            // A null or empty reply adds no user data; a key missing from the JSON is stored as an
            // empty string.
            if (!gateway.isNullOrEmpty()) {
                val ip = JSONObject(gateway).optString("client_ip")
                val province = JSONObject(gateway).optString("province")
                CrashReport.putUserData(MyApplication.context, "province", province)
                CrashReport.putUserData(MyApplication.context, "client_ip", ip)
            }
        })
    }
}
