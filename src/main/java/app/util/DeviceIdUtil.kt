/*
 * Supplies device identifiers: a cached Android ID, an OAID delivered by the MSA SDK callback, an
 * IMEI read through reflection, and a local IPv4 address. initMsaSdk registers this object as the
 * listener, so the SDK's answer arrives in onSupport. onSupport fills the shared oaid field, asks
 * getDeviceId for the preferred identifier and writes it under "data_store_oaid". loadOaid reads
 * that same key back and falls back to the Android ID when nothing usable is stored.
 */
package app.util

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.provider.Settings
import android.telephony.TelephonyManager
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import app.AppSettings.dataStore
import app.base.launch
import com.bun.miitmdid.core.MdidSdkHelper
import com.bun.miitmdid.interfaces.IIdentifierListener
import com.bun.miitmdid.interfaces.IdSupplier
import com.ky.shanbei.MyApplication
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.net.Inet4Address
import java.net.InetAddress
import java.net.NetworkInterface
import java.net.SocketException
import java.util.Enumeration

@SuppressLint("HardwareIds")
object DeviceIdUtil : IIdentifierListener {
    /**
     * The value is read once, on first access, through AndroidIdSupplier and then reused for the
     * object's lifetime.
     */
    val androidId: String by lazy(AndroidIdSupplier)
    /**
     * This stays null until onSupport receives a non-empty OAID, and getDeviceId prefers it over
     * other identifiers once it is set.
     */
    var oaid: String? = null

    // Reads the stored OAID; when none is stored, stores the Android ID and returns it instead.
    @SuppressLint("HardwareIds")
    fun loadOaid(): String {
        // runBlocking blocks the calling thread until the first stored preferences snapshot has
        // been read.
        return runBlocking {
            val dataStore = MyApplication.context.dataStore
            var oaid: String = StringPrefFlow(dataStore.data, "data_store_oaid").first()
            // onSupport stores "" when getDeviceId returns null, so an empty value is treated the
            // same as a missing one.
            if (oaid.isEmpty()) {
                launch({ saveOaid() })
                oaid = androidId
            }
            oaid
        }
    }

    private suspend fun saveOaid() {
        val oaid: String = androidId
        MyApplication.context.dataStore.edit { pref ->
            pref[stringPreferencesKey("data_store_oaid")] = oaid
        }
    }

    fun getLocalIpAddress(): String {
        try {
            val en: Enumeration<NetworkInterface>
            en = NetworkInterface.getNetworkInterfaces()
            while (en.hasMoreElements()) {
                val netI: NetworkInterface = en.nextElement()
                val enumIpAddr: Enumeration<InetAddress> = netI.inetAddresses
                while (enumIpAddr.hasMoreElements()) {
                    val inetAddress: InetAddress = enumIpAddr.nextElement()
                    if (inetAddress is Inet4Address && !inetAddress.isLoopbackAddress) {
                        return inetAddress.hostAddress
                    }
                }
            }
        } catch (ex: SocketException) {
            ex.printStackTrace()
        }
        return "127.0.0.1"
    }

    @SuppressLint("HardwareIds")
    fun getImei(context: Context): String {
        val ret: String = try {
            context.getSystemService(Context.TELEPHONY_SERVICE).let {
                val manager = it as TelephonyManager
                // getImei is looked up by name at runtime. A missing method, an invocation failure
                // or a null result failing the String cast is caught below and falls back to
                // androidId.
                val method = manager.javaClass.getMethod("getImei")
                method.invoke(manager) as String
            }
        } catch (e: Exception) {
            e.printStackTrace()
            androidId
        }
        return ret
    }

    @SuppressLint("HardwareIds")
    fun getDeviceId(context: Context): String? {
        when {
            // From Q upward the method returns the OAID or the Android ID. Below Q it returns the
            // OAID or the IMEI, and getImei itself falls back to the Android ID.
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q -> {
                return oaid ?: androidId
            }

            Build.VERSION.SDK_INT < Build.VERSION_CODES.Q -> {
                return oaid ?: getImei(context) // 仍可根据自身业务需求，调用 getImei 获取
            }
        }
        return null
    }

    fun initMsaSdk(application: MyApplication) {
        try {
            // The native library must load before the SDK calls. Any Throwable, including a link
            // error, is only printed, so startup continues with oaid left null.
            System.loadLibrary("msaoaidsec")
            MdidSdkHelper.InitCert(
                application.applicationContext,
                readAssetText("com.ky.shanbei.cert.pem")
            )
            // Passing this as the listener routes the SDK result to onSupport, while the returned
            // code is only printed.
            val initSdk = MdidSdkHelper.InitSdk(application.applicationContext, true, this)
            println("dev== initSdk code:${initSdk}")
        } catch (t: Throwable) {
            println("dev== initSdk catch:${t.message}")
        }
    }

    fun readAssetText(fileName: String): String {
        try {
            val stream = MyApplication.context.assets.open(fileName)
            val reader = BufferedReader(InputStreamReader(stream))
            val result = StringBuilder()
            var next: String?
            reader.use {
                // A '\n' is appended after every line, so the result always ends with a newline.
                // An IOException returns "" instead.
                while (reader.readLine().also { next = it } != null) {
                    result.append(next).append('\n')
                }
            }
            return result.toString()
        } catch (e: IOException) {
            return ""
        }
    }

    override fun onSupport(supplier: IdSupplier?) {
        if (supplier == null) {
            return
        }
        // Storing an empty OAID as null lets getDeviceId fall through to the Android ID or the
        // IMEI.
        oaid = if (supplier.oaid.isEmpty()) null else supplier.oaid
        println("dev== onSupport:${oaid}")

        // The device ID is computed before launch, so the stored value reflects oaid at this
        // moment. A null result is stored as "".
        val deviceId: String? = getDeviceId(MyApplication.context)
        launch({
            val value = deviceId.orEmpty()
            MyApplication.context.dataStore.edit { pref ->
                pref[stringPreferencesKey("data_store_oaid")] = value
            }
        })
    }

    /**
     * Implementing () -> String lets this object be passed directly to lazy as the initializer for
     * androidId.
     */
    object AndroidIdSupplier : () -> String {
        override fun invoke(): String =
            Settings.Secure.getString(
                MyApplication.context.contentResolver,
                Settings.Secure.ANDROID_ID
            )
    }
}
