/*
 * Provides a form for submitting an app name, a download url and a description. onCreate disables
 * the text action menu on the inputs, builds the title from HTML and gives the fields rounded dark
 * backgrounds. On commit the three values are checked in order, and only the first failure is
 * reported by toast. If all checks pass, they are posted as a map to postFeedback; when the
 * response code is 0, a success toast is shown and the screen closes. A touch on the screen
 * outside the fields hides the soft keyboard.
 */
package com.ky.shanbei.ui.my.uploadapp

import android.content.Context
import android.os.Bundle
import android.text.Html
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import com.ky.shanbei.R
import com.ky.shanbei.base.BaseActivity
import app.network.ApiService
import app.base.launch
import app.ui.widget.ShapeUtils
import app.util.disableTextActionMenu
import app.util.logMessage
import app.util.showToast
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class UpLoadAppActivity : BaseActivity() {
    override fun getLayoutId(): Int = R.layout.activity_up_load_app

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        findViewById<AppCompatEditText>(R.id.et_upload_app_name).disableTextActionMenu()
        findViewById<AppCompatEditText>(R.id.et_app_download_url).disableTextActionMenu()
        findViewById<AppCompatEditText>(R.id.et_app_desc).disableTextActionMenu()

        findViewById<Button>(R.id.btn_commit).setOnClickListener { onCommitClicked(it) }
        // The title is a red asterisk followed by the upload_app_tip text in a light colour, both
        // set to font size 24.
        findViewById<TextView>(R.id.upload_app_title).text = Html.fromHtml(
            "<html>\n" +
                    "<body>\n" +
                    "<font size=\"24\" color=\"red\">*</font>\n" +
                    "<font size=\"24\" color=\"#DFE0EC\">${resources.getString(R.string.upload_app_tip)}</font>\n" +
                    "</body>\n" +
                    "</html>"
        )

        // The same colour and a corner radius of 10 are applied to the name field, the url field
        // and cl_down.
        ShapeUtils.setSolidBackground(
            findViewById(R.id.et_upload_app_name),
            "#262626",
            10F
        )
        ShapeUtils.setSolidBackground(
            findViewById(R.id.et_app_download_url),
            "#262626",
            10F
        )
        ShapeUtils.setSolidBackground(
            findViewById(R.id.cl_down),
            "#262626",
            10F
        )
    }

    private fun onCommitClicked(it: View) {
        val name = findViewById<AppCompatEditText>(R.id.et_upload_app_name).text.toString()
        val download_url = findViewById<AppCompatEditText>(R.id.et_app_download_url).text.toString()
        val description = findViewById<AppCompatEditText>(R.id.et_app_desc).text.toString()

        // Only the name must be non-empty, and each of the three values must be at most 255
        // characters. For example, a 300-character name with an empty url shows only the
        // name-length toast.
        when {
            name == "" -> {
                val string = resources.getString(R.string.summit_input_hint)
                showToast(string)
            }
            name.length > 255 -> {
                val string = resources.getString(R.string.summit_name_length_hint)
                showToast(string)
            }
            download_url.length > 255 -> {
                val string = resources.getString(R.string.summit_url_length_hint)
                showToast(string)
            }
            description.length > 255 -> {
                val string = resources.getString(R.string.summit_remark_length_hint)
                showToast(string)
            }
            else -> {
                // The second lambda receives any failure from the request. It only logs the
                // failure, so the user sees no message.
                launch({
                    val response = ApiService.instance.postFeedback(
                        mapOf(
                            "name" to name,
                            "url" to download_url,
                            "description" to description
                        )
                    )
                    // The toast and finish are switched onto the main dispatcher. Any code other
                    // than 0 leaves the form open without feedback.
                    GlobalScope.launch(Dispatchers.Main) {
                        if (response.code == 0) {
                            val string = resources.getString(R.string.summit_success_hint)
                            showToast(string)
                            finish()
                        }
                    }
                }, {
                    logMessage("uploadcontent(): ${it.message}")
                })
            }
        }
    }

    /**
     * An activity receives touches that its views do not consume, so tapping an empty area hides
     * the keyboard. super is still called so the default handling runs.
     */
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        val inputMethodManager: InputMethodManager =
            this.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        if (event!= null && event.action == MotionEvent.ACTION_DOWN) {
            // The keyboard is hidden only when a focused view is attached to a window.
            // HIDE_NOT_ALWAYS leaves it open if it was opened with SHOW_FORCED.
            if (currentFocus?.windowToken != null) {
                inputMethodManager.hideSoftInputFromWindow(
                    currentFocus?.windowToken,
                    InputMethodManager.HIDE_NOT_ALWAYS
                )
            }
        }
        return super.onTouchEvent(event)
    }
}
