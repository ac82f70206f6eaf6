/*
 * Keeps the app's log files on external storage and ships them to the server. startLog loads the
 * stored system config, prunes old files, creates today's two log files, sends System.out and
 * System.err to the app log, and starts a logcat child process that writes the GoLog tag to the
 * other file. stopLogcat and the broadcast receiver end that child and start a fresh one, and
 * uploadLogs zips the whole log folder and posts it. systemConfig is shared state: it must be
 * loaded by startLog before the retention and upload-switch checks can read it.
 */
package com.ky.shanbei.util

import app.AppSettings.dataStore
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log
import androidx.datastore.preferences.core.stringPreferencesKey
import app.base.launch
import app.AppSettings
import app.network.ApiService
import app.util.DateUtils
import app.util.logMessage
import app.util.showToast
import com.ky.shanbei.MyApplication
import com.ky.shanbei.model.SystemConfigBean
import com.google.gson.Gson
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.InputStreamReader
import java.io.PrintStream
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody

object LogCatNew {
    private var currentLogFile: File? = null
    var logcatProcess: Process? = null
    /**
     * Evaluated on first use of the object; getExternalFilesDir creates the folder, and the !!
     * throws if external storage is unavailable. The logcat, logapp and logvpn subfolders all sit
     * under logDir, so zipping logDir takes in all three.
     */
    val logDir = MyApplication.context.getExternalFilesDir("log")!!.absolutePath
    val logcatDir = MyApplication.context.getExternalFilesDir("log/logcat")!!.absolutePath
    val appLogDir = MyApplication.context.getExternalFilesDir("log/logapp")!!.absolutePath

    private var systemConfig: SystemConfigBean? = null

    /**
     * Null until startLog has run; afterwards it is today's GoLog file.
     */
    val logFile: File?
        get() {
            return currentLogFile
        }
    private val logFileReceiver = object : BroadcastReceiver() {
        // Restarting the capture re-reads today's date, so a switch after midnight sends later
        // lines to a new day's GoLog file.
        override fun onReceive(context: Context?, intent: Intent?) {
            if (intent?.action == "SWITCH_LOG_FILE_ACTION") {
                logMessage("GoLogshijian切换日志文件")
                stopLogcat()
                startLogcatCapture()
            }
        }
    }


    private fun addToZip(file: File, baseDir: String, zipOut: ZipOutputStream) {
        // Paths build up from the root folder's own name: zipping the log folder gives entries
        // such as log/logcat/GoLog_yyyyMMdd.log.
        var path = if (baseDir.isNotEmpty()) "$baseDir/${file.name}" else file.name

        // Folders add no entry of their own, so an empty folder leaves no trace in the archive.
        if (file.isDirectory) {
            val children = file.listFiles()
            children?.forEach { child ->
                addToZip(child, path, zipOut)
            }
        } else {
            val buffer = ByteArray(1024)
            val inputStream = BufferedInputStream(FileInputStream(file))

            val zipEntry = ZipEntry(path)
            zipOut.putNextEntry(zipEntry)

            var bytesRead = inputStream.read(buffer)
            // read returns -1 at end of stream and 0 is still a valid count, hence the >= 0 test.
            while (bytesRead >= 0) {
                zipOut.write(buffer, 0, bytesRead)
                bytesRead = inputStream.read(buffer)
            }

            inputStream.close()
        }
    }

    /**
     * 压缩文件夹
     *
     * @param sourceFolderPath 需要压缩的文件夹路径
     * @param zipFilePath      压缩文件路径
     */
    fun zipDirectory(sourceFolderPath: String, zipFilePath: String) {
        val zipOut = ZipOutputStream(BufferedOutputStream(FileOutputStream(zipFilePath)))
        val sourceFile = File(sourceFolderPath)

        addToZip(sourceFile, "", zipOut)
        // Closing writes the zip's central directory; the archive cannot be read until this runs.
        zipOut.close()
    }

    fun cleanOldLogs(){
        deleteExpiredLogs(logcatDir)
        deleteExpiredLogs(appLogDir)
        val vpnLogDir =MyApplication.context.getExternalFilesDir("log/logvpn")!!.absolutePath
        deleteExpiredLogs(vpnLogDir)
    }

    /**
     * Deletes files whose date is older than the retention window, counted in whole days from the
     * start of today.
     */
    fun deleteExpiredLogs(logPath: String) {
        //3天之前
        var time = 3 * 86400
        systemConfig?.log_config?.max_save_time?.let {
            time = it.toInt() * 86400
        }
        // With the default of 3 days, retains is 172800 seconds, so files dated today, yesterday
        // and the day before survive and anything earlier goes; max_save_time 5 keeps five
        // calendar days.
        val retains= time - 86400
        val todayStart = DateUtils.instance.parseTime(DateUtils.instance.todayDate+" 00:00:00","yyyy/MM/dd HH:mm:ss")
        val dir = File(logPath)
        dir.listFiles()?.let {
            if(it.isNotEmpty()){
                it.forEach { file->
                    val timeStr = file.name.subSequence(6,14)
                    val filetimer = DateUtils.instance.parseTime("$timeStr 00:00:00","yyyyMMdd HH:mm:ss")
                    // Both sides are epoch milliseconds, as the 1000L factor implies; a file dated
                    // exactly at the window edge is kept.
                    if(todayStart- retains * 1000L>filetimer){
                        file.delete()
                    }
                }
            }
        }
    }


    data class ProcessInfo(
        val uid: String = "",
        val pid: String = "",
        val ppid: String = "",
        val name: String = ""
    )

    /**
     * Returns the raw ps output line by line, header line included; on any error it returns
     * whatever lines it read so far.
     */
    private fun listProcesses(): MutableList<String> {
        val processList = mutableListOf<String>()
        var cmdProcess: Process? = null

        try {
            cmdProcess = Runtime.getRuntime().exec("ps")
            val inputStream = cmdProcess.inputStream
            val inputStreamReader = InputStreamReader(inputStream)
            val bufferedReader = BufferedReader(inputStreamReader)
            var line = bufferedReader.readLine()
            while (line != null) {
                processList.add(line)
                line = bufferedReader.readLine()
            }
            bufferedReader.close()
            inputStreamReader.close()
        } catch (e: Exception) {
        } finally {
            cmdProcess?.destroy()
        }

        return processList
    }

    /**
     * Returns the uid of the first entry whose name matches exactly.
     */
    fun findUidByName(name: String, processInfos: List<ProcessInfo>): String? {
        processInfos.forEach {
            if (it.name == name) {
                return it.uid
            }
        }
        return null
    }

    private fun parseProcessInfos(processRtn: List<String>): List<ProcessInfo> {
        val processList = mutableListOf<ProcessInfo>()

        processRtn.forEach {
            // Columns are padded with runs of spaces. The first three are read as uid, pid and
            // ppid and the last as name; a line with fewer pieces throws, which stopLogcat swallows.
            val array = it.trim().split(Regex("\\s+"))
            processList.add(
                ProcessInfo(
                    array[0],
                    array[1],
                    array[2],
                    array[array.size - 1]
                )
            )
        }
        return processList
    }


    private suspend fun initData() {
        // If the key is absent the JSON string is null, Gson returns null, and every check against
        // systemConfig falls back to its default.
        val systemConfigJson = MyApplication.context.dataStore.data.map { it[stringPreferencesKey(
            "data_store_system_config") ]}.first()
        systemConfig= Gson().fromJson(systemConfigJson, SystemConfigBean::class.java)
    }

    private fun killLogcatProcesses(processInfos: List<ProcessInfo>) {
        val packageName = MyApplication.context.packageName // 获取应用包名
        // The app's own uid comes from the ps row named after its package. If no row matches,
        // appUid is null, no uid string equals it, and nothing is killed.
        val appUid = findUidByName(packageName, processInfos)
        processInfos.forEach {
            if (it.uid == appUid && it.name.lowercase() == "logcat") { // 替换 "logcat" 为你的目标进程名称
                // Only logcat processes running under the app's uid are killed, which also covers
                // ones left over from an earlier capture.
                android.os.Process.killProcess(it.pid.toInt())
            }
        }
    }

    /**
     * Log.e uses the shanbei tag, which the GoLog-only logcat filter silences. The println copy is
     * what reaches the ApLog file once startLog has redirected System.out.
     */
    fun logMessage(content: String) {
        Log.e("shanbei", content)
        val currentTime = DateUtils.instance.formatNow("yyyy-MM-dd HH:mm:ss")
        println("$currentTime $content")
    }

    fun startLog(){
        runBlocking {
            // The config must be loaded before cleanOldLogs and startLogcatCapture, because both
            // read systemConfig.
            initData()
        }
        cleanOldLogs()

        var currentTime = DateUtils.instance.formatNow("yyyyMMdd")
        val currentGoLogFile = File("$logcatDir/GoLog_${currentTime}.log")
        if(!currentGoLogFile.exists()){
            currentGoLogFile.createNewFile()
        }

        val currentAppLogFile = File("$appLogDir/ApLog_${currentTime}.log")
        if(!currentAppLogFile.exists()){
            currentAppLogFile.createNewFile()
        }

        // 设置日志文件
        currentLogFile = currentGoLogFile
        // Opened in append mode, so restarting the app on the same day adds to the existing ApLog
        // file.
        System.setOut(PrintStream(FileOutputStream(currentAppLogFile, true)))
        System.setErr(PrintStream(FileOutputStream(currentAppLogFile, true)))
        // GoLog lines go to today's GoLog file; where the host has no logcat the capture fails and
        // the log goes on without it.
        try {
            startLogcatCapture()
        } catch (e: Exception) {
            logMessage("logcat:${e.message}")
        }
    }

    /**
     * Errors are swallowed, so a failed ps or kill still leaves the app running; logcatProcess is
     * cleared only when every step succeeds.
     */
    fun stopLogcat() {
        try {
            logcatProcess?.let {
                it.destroy()  // 先销毁我们启动的进程对象
            }
            // 再强制杀掉所有logcat进程，包括可能存在的之前残留的
            val processRtn = listProcesses()
            val processInfos = parseProcessInfos(processRtn)
            killLogcatProcesses(processInfos)
            logcatProcess = null  // 清空进程对象引用
        } catch (e: Exception) {

        }
    }

    fun uploadLogs(callBack: (() -> Unit)?) {
        // The zip is written outside logDir, so the archive does not include itself. Both the
        // success and error paths run the callback on the main thread.
        launch(block = {
            cleanOldLogs()
            val zipPath = MyApplication.context.getExternalFilesDir("zip")!!.absolutePath
            zipDirectory(logDir, "$zipPath/aa.zip")
            val file = File("$zipPath/aa.zip")
            val requestFile:RequestBody = file.asRequestBody("text/plain".toMediaTypeOrNull())
            val filePart = MultipartBody.Part.createFormData("file",file.name, requestFile)
            val uploadFileRes = ApiService.instance.uploadFile(filePart)
            val params = mapOf("path" to uploadFileRes.data?.file_path)
            ApiService.instance.uploadAppLogs(params)
            withContext(Dispatchers.Main){
                callBack?.invoke()
                showToast("上传成功")
            }
        }, onError = { throwable ->
            withContext(Dispatchers.Main) { callBack?.invoke() }
            logMessage("upload_file:${throwable.message}")
        })
    }

    fun startLogcatCapture() {
        // Capture is skipped only when is_upload is exactly "0"; a missing config or any other
        // value lets it run.
        if (systemConfig?.log_config?.is_upload == "0") {
            return
        }

        var currentTime = DateUtils.instance.formatNow("yyyyMMdd")
        // 清空logcat缓冲区
        Runtime.getRuntime().exec("logcat -c")

        val command = mutableListOf(
            "logcat",
            "-f",
            "$logcatDir/GoLog_${currentTime}.log",
            "-v", "time"
        )
        command.add("GoLog:V")
        // GoLog:V keeps every priority for the GoLog tag, and *:S silences every other tag.
        command.add("*:S")

        // -f makes logcat append to today's GoLog file itself, so the file keeps growing until
        // stopLogcat ends the process.
        logcatProcess = Runtime.getRuntime().exec(command.toTypedArray())
    }
}
