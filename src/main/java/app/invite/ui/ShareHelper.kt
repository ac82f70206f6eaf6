package app.invite.ui

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.util.Log
import java.lang.ref.WeakReference
import app.util.showToast
import com.ky.shanbei.R

/**
 * Social share of a link (invite, share reward). The vendor share SDK is not on the build, so a
 * link goes out through Android's own share sheet (ACTION_SEND) for "weixin" and "circle", and
 * "copyurl" copies it to the clipboard.
 *
 * Like the share SDK it stands for, it is set up in two steps: [initialize] at application start,
 * before the user has agreed to the privacy terms, and [notifyInitDone] once the start-up is
 * through; nothing is shared before that.
 */
object ShareHelper {

    private const val TAG = "ShareHelper"

    /** Request code of the share sheet; its result comes back through [handleActivityResult]. */
    const val REQUEST_CODE_SHARE = 0x5348

    @Volatile
    private var initDone = false

    /** Activity whose share sheet is open, until its result comes back or it is released. */
    private var sharingActivity: WeakReference<Activity>? = null

    /** Application start, in every process: sharing waits for [notifyInitDone]. */
    fun initialize() {
        initDone = false
        sharingActivity = null
    }

    /** Start-up is done (privacy consent given, terminal config stored): sharing is on. */
    fun notifyInitDone() {
        initDone = true
    }

    /**
     * Shares link with title and desc to platform: "copyurl" copies the link, any other platform
     * ("weixin", "circle") opens the share sheet with the text.
     */
    fun shareLink(activity: Activity, platform: String, title: String?, desc: String?, link: String?) {
        if (!initDone) {
            Log.w(TAG, "share to $platform before the start-up is done")
            return
        }
        if (platform == "copyurl") {
            val clipboard = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            clipboard.setPrimaryClip(ClipData.newPlainText(title ?: "", link ?: ""))
            showToast(activity.getString(R.string.toast_copy_success))
            return
        }
        val text = listOf(title, desc, link).filter { !it.isNullOrEmpty() }.joinToString("\n")
        val send = Intent(Intent.ACTION_SEND).apply {
            type = "text/plain"
            putExtra(Intent.EXTRA_SUBJECT, title ?: "")
            putExtra(Intent.EXTRA_TEXT, text)
        }
        sharingActivity = WeakReference(activity)
        activity.startActivityForResult(Intent.createChooser(send, title), REQUEST_CODE_SHARE)
    }

    /**
     * Result of the share sheet, for the activity that opened it: a completed share is confirmed
     * with a toast. Other results are not the share's.
     */
    fun handleActivityResult(activity: Activity, requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode != REQUEST_CODE_SHARE || sharingActivity?.get() !== activity) {
            return
        }
        sharingActivity = null
        if (resultCode == Activity.RESULT_OK) {
            showToast(activity.getString(R.string.toast_share_success))
        }
    }

    /** Drops what is kept for activity when it goes away. */
    fun release(activity: Activity) {
        if (sharingActivity?.get() === activity) {
            sharingActivity = null
        }
    }
}
