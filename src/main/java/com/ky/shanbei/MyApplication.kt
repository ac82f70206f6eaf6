/*
 * Sets up the application when each process starts. It first stores itself and its context in
 * static fields. Only in the process whose name equals the package name does it read the saved
 * language and network settings from DataStore, blocking until they load, and then start activity
 * tracking and the startup helpers. The share setup runs in every process.
 */
package com.ky.shanbei

import android.annotation.SuppressLint
import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.os.Build
import android.os.Process
import app.AppSettings.dataStore
import app.base.ActivityHolder
import app.invite.ui.ShareHelper
import app.network.ApiService
import app.util.LocaleUtil
import app.util.PreferenceIntFlow
import app.util.StartupHelper
import app.util.StringPrefFlow
import java.io.File
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import me.jessyan.autosize.AutoSizeConfig

class MyApplication : Application() {
    /**
     * The path sits under the app's private files directory. It is resolved lazily because
     * filesDir can only be used once the Application has a base context.
     */
    val socketFile by lazy { File(filesDir.absolutePath, "vpnservice.socket") }

    /**
     * Searches the running processes for the matching pid. If none matches, it returns an empty
     * string, and onCreate then skips all main-process setup.
     */
    fun getProcessName(pid: Int): String {
        var processName = ""
        val activityManager = applicationContext.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val processes: List<ActivityManager.RunningAppProcessInfo> = activityManager.runningAppProcesses
        for (process in processes) {
            if (process.pid == pid) {
                processName = process.processName
                break
            }
        }
        return processName
    }

    override fun onCreate() {
        super.onCreate()
        val pid = Process.myPid()
        // These are set before anything else in onCreate, so code that runs later in this method
        // can already reach them.
        app = this
        context = applicationContext
        val processName = getProcessName(pid)
        if ("com.ky.shanbei" == processName) {
            // Stored settings are loaded synchronously before startup continues
            runBlocking {
                // The saved language is applied by hand only below API 24.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                    LocaleUtil.changeLanguage(
                        context,
                        PreferenceIntFlow(context.dataStore.data, "data_store_language_select").first()
                    )
                }

                val env = StringPrefFlow(context.dataStore.data, ApiService.envKey).first()
                // An empty stored value keeps whatever value ApiService already has, so only
                // overrides that were saved take effect.
                if (env.isNotEmpty()) {
                    ApiService.env = env
                }

                val baseUrl = StringPrefFlow(context.dataStore.data, ApiService.baseUrlKey).first()
                if (baseUrl.isNotEmpty()) {
                    ApiService.baseUrl = baseUrl
                }

                val routeUrl = StringPrefFlow(context.dataStore.data, ApiService.routeUrlKey).first()
                if (routeUrl.isNotEmpty()) {
                    ApiService.routeFallbackUrl = routeUrl
                }

                val dnsUrl = StringPrefFlow(context.dataStore.data, ApiService.dnsUrlKey).first()
                if (dnsUrl.isNotEmpty()) {
                    ApiService.routeHost = dnsUrl
                }
            }


            ActivityHolder.register(this)
            StartupHelper.instance.start()
            AutoSizeConfig.getInstance().setExcludeFontScale(true)
        }
        ShareHelper.initialize()
    }

    companion object {
        /**
         * Companion fields are held per process, so each process keeps its own copy of this flag
         * and of the references below.
         */
        var isVpnServiceRunning: Boolean = false

        @SuppressLint("StaticFieldLeak")
        lateinit var app: MyApplication
        @SuppressLint("StaticFieldLeak")
        lateinit var context: Context
    }
}
