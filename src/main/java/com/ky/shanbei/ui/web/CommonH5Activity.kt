/*
 * Opens a web page in a WebView under a title bar, driven by intent extras. onCreate builds the
 * final url with login, version, channel and device query parameters, sets up the WebView and its
 * title client, then loads the page. A long press on an image goes through onLongClick, which asks
 * for storage permissions below Android Q and then calls savePicture to download the image with
 * Glide and store it in the gallery. TitleChromeClient updates the title bar each time the page
 * reports a title.
 */
package com.ky.shanbei.ui.web

import android.Manifest
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebView
import androidx.core.content.ContextCompat
import app.network.ApiService
import app.ui.widget.PermissionRationaleDialog
import app.util.DeviceIdUtil
import app.util.ImageStore
import app.util.getAppVersionName
import app.util.showToast
import app.base.launch
import com.ky.shanbei.MyApplication
import com.ky.shanbei.R
import com.ky.shanbei.base.BaseWebActivity
import com.ky.shanbei.model.User
import com.ky.shanbei.widget.TitleBar
import com.bumptech.glide.Glide
import com.permissionx.guolindev.PermissionX
import com.permissionx.guolindev.request.ExplainScope
import com.permissionx.guolindev.request.ForwardScope
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import me.jessyan.autosize.AutoSizeCompat
import app.AppSettings

open class CommonH5Activity : BaseWebActivity() {


    override fun onCreate(savedInstanceState: Bundle?) {


        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_common_h5)

        // All four extras are null when there is no intent; otherwise the boolean ones fall back
        // to the given defaults, so the title follows the page and saving stays off unless the
        // caller enables it.
        val url = intent?.getStringExtra("url")
        val changeTitle = intent?.getBooleanExtra("is_change_title", true)
        val supportSave = intent?.getBooleanExtra("supportSave", false)
        val titleType = intent?.getBooleanExtra("dark", false)

        val token = User.loginToken

        // Relative urls are resolved against the API base and get the session/device query parameters;
        // the session token is only sent to the API host
        val isAbsolute = url is String && url.startsWith("http")
        // Any url starting with "http" counts as absolute. For example, "/news?id=5" becomes base
        // url + "/news?id=5&tk=<token>&version=...", while an absolute url on another host keeps
        // its own host and gets an empty tk.
        val sendToken = !isAbsolute || isApiHost(url)
        val urlStr = (if (isAbsolute) "" else ApiService.baseUrl) +
                url + (if (url is String && url.contains("?")) "&" else "?") +
                "tk=${if (sendToken) token else ""}&version=${getAppVersionName(MyApplication.context)}" +
                "&org_id=${User.orgId}&channel=${AppSettings.channelName}&os_type=1" +
                "&imei=" + (if (MyApplication.isVpnServiceRunning) {
                    // The oaid is only added while the VPN service is running; otherwise imei
                    // stays empty.
                    DeviceIdUtil.loadOaid()
                } else {
                    ""
                }) +
                "&app-type=13" +
                "&logined=" + if (token.isEmpty()) "notlogined" else "logined"

        findViewById<WebView>(R.id.web_view)?.run {
            initWebView(this)
            // The dark extra makes the WebView background transparent so the layout behind it
            // shows through.
            if (titleType == true) {
                setBackgroundColor(ContextCompat.getColor(this@CommonH5Activity, android.R.color.transparent))
            }
            setWebChromeClient(TitleChromeClient(changeTitle,this@CommonH5Activity))
            loadUrl(urlStr)
            setOnLongClickListener { v: View? -> onLongClick(supportSave, v) }
        }

    }

    /**
     * Hosts are compared case-insensitively; a null url, or a base url or candidate without a
     * parsable host, gives false, so the token is withheld.
     */
    private fun isApiHost(url: String?): Boolean {
        if (url == null) return false
        val apiHost = Uri.parse("${ApiService.baseUrl}").host ?: return false
        return Uri.parse(url).host?.equals(apiHost, ignoreCase = true) == true
    }

    private fun onLongClick(supportSave: Boolean?, v: View?): Boolean {
        val hitTestResult = findViewById<WebView>(R.id.web_view)?.hitTestResult
        // With no hit result or with saving turned off, the long press is consumed by returning
        // true. For non-image hits, and after a save is started, it returns false so the WebView
        // keeps its default handling.
        if (hitTestResult != null && supportSave != false) {
            // re-apply the AutoSize density for a 720 design width
            AutoSizeCompat.autoConvertDensity(resources, 720f, false)
            // For the two image hit types, extra holds the image url that is passed on to
            // savePicture.
            val extra = hitTestResult.extra
            if (hitTestResult.type != WebView.HitTestResult.IMAGE_TYPE && hitTestResult.type != WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
                return false
            }
            val savePermission : () -> Unit = {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                    PermissionX.init(this).permissions(
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                    ).onExplainRequestReason { scope: ExplainScope, deniedList: List<String?>? ->
                        scope.showRequestReasonDialog(PermissionRationaleDialog())
                    }.onForwardToSettings { scope: ForwardScope, deniedList: List<String?>? ->
                        scope.showForwardToSettingsDialog(PermissionRationaleDialog())
                    }.request { allGranted: Boolean, grantedList: List<String?>?, deniedList: List<String?>? ->
                        if (allGranted) {
                            savePicture(extra)
                        }
                    }

                } else {
                    savePicture(extra)
                }

            }
            savePermission()
            return false
        }
        return true
    }

    fun savePicture(url: String?) {
        launch({
            // Glide downloads the image and hands back the cached file
            val imageFile: File? = Glide.with(findViewById<WebView>(R.id.web_view)).downloadOnly().load(url).submit().get()
            // If Glide yields no file, the !! throws here. The gallery name is the cache file name
            // without its extension plus the extension ImageStore reads from the file.
            val newName = imageFile!!.name
            val name = newName.substringBeforeLast(".")
            val ext = ImageStore.getImageExtension(imageFile!!.absolutePath)

            val newNameWithExt = "$name.$ext"

            // An existing gallery image with the same name stops the save with a notice, so
            // repeated long presses don't store duplicates.
            if (ImageStore.hasImageNamed(newNameWithExt)) {
                withContext(Dispatchers.Main) {
                    showToast(resources.getString(R.string._album_exists))
                }
                return@launch
            }
            withContext(Dispatchers.Main) {
                showToast(resources.getString(R.string._save_success))
            }
            ImageStore.saveFileToGallery(
                imageFile,
                this@CommonH5Activity,
                newNameWithExt,
                null
            )
        })
    }

    open class TitleChromeClient(private val changeTitle: Boolean?, private val activity: CommonH5Activity) :WebChromeClient(){
        override fun onReceivedTitle(view: WebView?, title: String?) {
            super.onReceivedTitle(view, title)
            // Only an explicit true shows the page's own title; false or null sets the fixed title
            // instead.
            if (changeTitle == true) {
                activity.findViewById<TitleBar>(R.id.title_bar).setTitle(title)
            } else {
                activity.findViewById<TitleBar>(R.id.title_bar).setTitle("详情")
            }
        }
    }
}
