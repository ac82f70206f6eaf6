package com.ky.shanbei.ui.web

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.webkit.ValueCallback
import android.webkit.WebView
import androidx.core.content.FileProvider
import com.ky.shanbei.R
import com.permissionx.guolindev.PermissionX
import java.io.File

/**
 * An H5 page like CommonH5Activity (extras "url" and "dark", the same query) whose file inputs
 * (feedback, survey) can pick a picture from the gallery or take one with the camera for upload.
 */
class CameraH5Activity : CommonH5Activity() {

    private var filePathCallback: ValueCallback<Array<Uri>>? = null
    private var photoUri: Uri? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val changeTitle = intent?.getBooleanExtra("is_change_title", true)
        findViewById<WebView>(R.id.web_view)?.webChromeClient = CameraChromeClient(changeTitle, this)
    }

    /**
     * Opens a chooser between the gallery and the camera (the camera only with its permission);
     * the chosen picture (or the photo taken) goes back to the page through callback.
     */
    private fun openFileChooser(callback: ValueCallback<Array<Uri>>): Boolean {
        // a chooser still open is answered with nothing before the new one takes its place
        filePathCallback?.onReceiveValue(null)
        filePathCallback = callback
        PermissionX.init(this).permissions(Manifest.permission.CAMERA).request { allGranted, _, _ ->
            startFileChooser(allGranted)
        }
        return true
    }

    private fun startFileChooser(withCamera: Boolean) {
        val pickIntent = Intent(Intent.ACTION_GET_CONTENT).apply {
            addCategory(Intent.CATEGORY_OPENABLE)
            type = "image/*"
        }
        val chooser = Intent.createChooser(pickIntent, null)
        if (withCamera) {
            val photoFile = File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "camera_${System.currentTimeMillis()}.jpg")
            val uri = FileProvider.getUriForFile(this, "$packageName.fileProvider", photoFile)
            photoUri = uri
            val captureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE).apply {
                putExtra(MediaStore.EXTRA_OUTPUT, uri)
                addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION or Intent.FLAG_GRANT_READ_URI_PERMISSION)
            }
            chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, arrayOf(captureIntent))
        }
        startActivityForResult(chooser, REQUEST_CODE_FILE_CHOOSER)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode != REQUEST_CODE_FILE_CHOOSER) {
            return
        }
        // a picked picture comes back as the result's data; a photo taken is in photoUri
        val result = if (resultCode == RESULT_OK) {
            (data?.data ?: photoUri)?.let { arrayOf(it) }
        } else {
            null
        }
        filePathCallback?.onReceiveValue(result)
        filePathCallback = null
        photoUri = null
    }

    class CameraChromeClient(changeTitle: Boolean?, private val activity: CameraH5Activity) :
        TitleChromeClient(changeTitle, activity) {
        override fun onShowFileChooser(
            webView: WebView?,
            filePathCallback: ValueCallback<Array<Uri>>,
            fileChooserParams: FileChooserParams?
        ): Boolean {
            return activity.openFileChooser(filePathCallback)
        }
    }

    companion object {
        private const val REQUEST_CODE_FILE_CHOOSER = 0x4348
    }
}
