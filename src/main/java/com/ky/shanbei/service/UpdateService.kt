package com.ky.shanbei.service

import android.app.IntentService
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Environment
import androidx.core.content.FileProvider
import app.base.ActivityHolder
import app.network.ApiService
import app.util.showToast
import com.ky.shanbei.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import java.io.File
import java.io.FileOutputStream
import java.net.ConnectException
import java.net.UnknownHostException

class UpdateService : IntentService("UpdateService") {
    /**
     * Set from each handled intent and read only within that same call.
     */
    private var url: String? = null
    override fun onHandleIntent(intent: Intent?) {
        // A missing "url" extra leaves this null, so url!! throws and the catch block below only
        // prints the stack trace.
        url = intent?.getStringExtra("url")
        try {
            // A blocking execute() is acceptable here because onHandleIntent runs on the
            // IntentService worker thread.
            val response = ApiService.instance.fetchUrl(url!!).execute()
            if (response.isSuccessful) {
                val input = response.body()?.byteStream()
                val downloadsDir = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)
                // The fixed file name means each download overwrites the previous APK in the app's
                // own downloads directory.
                val downloadFile = File("${downloadsDir!!.absolutePath}/shanbei.apk")
                FileOutputStream(downloadFile).use { output ->
                    // Closing the body stream also releases the connection.
                    input?.use { it.copyTo(output) }
                }
                //安装
                installApk(downloadFile)
            } else {
                // A non-success response ends silently, with no toast or install.
                return
            }
        } catch (e: Exception) {
            e.printStackTrace()
            // Only connection and DNS failures reach the user as a toast; any other exception is
            // only printed.
            if (e is ConnectException || e is UnknownHostException) {
                // Toasts need the main thread, and this code runs on the service's worker thread.
                GlobalScope.launch(Dispatchers.Main) {
                    showToast(resources.getString(R.string.toast_net_err))
                }
            }
        }
    }

    /**
     * Starts the package installer from the current top activity; if ActivityHolder has no top
     * activity, nothing happens.
     */
    private fun installApk(downloadFile: File) {
        (ActivityHolder.getInstance()?.getTopActivity())?.also {
            val installIntent = Intent(Intent.ACTION_VIEW)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                val contentUri = FileProvider.getUriForFile(this, "$packageName.fileProvider", downloadFile)
                installIntent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
                installIntent.setDataAndType(contentUri, "application/vnd.android.package-archive")
            } else {
                installIntent.setDataAndType(
                    Uri.fromFile(downloadFile),
                    "application/vnd.android.package-archive"
                )
            }
            it.startActivity(installIntent)
        }
    }
}
