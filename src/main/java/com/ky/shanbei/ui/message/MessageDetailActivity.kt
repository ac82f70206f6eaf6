/*
 * Shows one message in a scrolling column: the title extra at once, then the HTML content fetched
 * by id. The fetch runs through launch, the text is set on the main dispatcher, and errors are
 * only logged.
 */
package com.ky.shanbei.ui.message

import android.os.Bundle
import android.text.Html
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.base.launch
import app.network.ApiService
import app.util.logMessage
import com.google.gson.Gson
import com.ky.shanbei.model.MessageX
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * One message of type 1, opened from MessageNotificationActivity with the extras "id" and "title".
 * The content comes from messages/{id}, whose data is the message in the list's MessageX form.
 */
class MessageDetailActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val titleView = TextView(this).apply { textSize = 18f }
        val contentView = TextView(this)
        setContentView(ScrollView(this).apply {
            addView(LinearLayout(this@MessageDetailActivity).apply {
                orientation = LinearLayout.VERTICAL
                // This padding is in raw pixels, not dp.
                setPadding(32, 32, 32, 32)
                addView(titleView)
                addView(contentView)
            })
        })
        titleView.text = intent.getStringExtra("title")
        // Without an id nothing is fetched, and only the title shows.
        val id = intent.getStringExtra("id") ?: return
        launch({
            val model = ApiService.instance.getMessageById(id)
            // The round trip through JSON turns whatever data holds into a MessageX.
            val message = Gson().fromJson(Gson().toJson(model.data), MessageX::class.java)
            // Views must be changed on the main thread.
            withContext(Dispatchers.Main) {
                // A null message or null content renders as empty text.
                contentView.text = Html.fromHtml(message?.message?.content ?: "")
            }
        }, {
            logMessage("MessageDetail getMessageById() error:${it.message}")
        })
    }
}
