/*
 * Appends logcat lines containing GoLog to a file for each day under the app's external log/logcat
 * directory, using one background thread that starts a shell pipeline. stopLog ends the pipeline
 * and clears logThread so that startLog can run again, and the receiver uses this pair to switch
 * files.
 */
package com.ky.shanbei.util

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.util.DateUtils
import app.util.logMessage
import com.ky.shanbei.MyApplication
import com.ky.shanbei.model.SystemConfigBean
import java.util.TimeZone
import kotlin.concurrent.thread

object LogCat {
    private val logRootPath =
        MyApplication.context.getExternalFilesDir("log")!!.absolutePath
    private val logDirPath =
        MyApplication.context.getExternalFilesDir("log/logcat")!!.absolutePath

    private var logcatProcess: Process? = null
    private var logThread: Thread? = null
    private var systemConfig: SystemConfigBean? = null


    /**
     * 广播接收器：切换日志
     */
    private val switchLogcatFile = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if (intent?.action == "SWITCH_LOG_FILE_ACTION") {
                logMessage("GoLogshijian切换日志文件")
                LogCat.stopLog()
                LogCat.startLog()
            }
        }
    }

    fun stopLog() {
        logcatProcess?.destroy()
        // The thread only starts the pipeline and then returns, so join does not wait on logcat
        // itself.
        logThread?.join()
        logThread = null
    }

    fun startLog() {
        //如果不开启日志保存
        if (systemConfig?.log_config?.is_upload == "0") {
            return
        }

        //如果logcat线程正在执行，就直接返回
        if (logThread != null) {
            return
        }

        val tz = TimeZone.getDefault()
        tz.getDisplayName(false, TimeZone.SHORT)


        // yyyyMMdd gives an eight-digit day stamp, so a restart on the same day appends to the
        // same file and a restart on a later day opens a new one.
        logThread = thread {
            try {
                //日志文件名后面的日期
                val date = DateUtils.instance.formatNow("yyyyMMdd")
                //清除日志
                Runtime.getRuntime().exec("logcat -c")

                //grep 是按照字符串过滤
                val shellCommand = arrayOf(
                    "/bin/sh",
                    "-c",
                    "logcat | grep GoLog >> $logDirPath/GoLog_$date.log"
                )

                val logProcess = Runtime.getRuntime().exec(shellCommand)
                // Kept so stopLog can destroy it, and a failed exec leaves the earlier value in
                // place.
                this.logcatProcess = logProcess
            } catch (e: Exception) {

            }
        }
    }
}
