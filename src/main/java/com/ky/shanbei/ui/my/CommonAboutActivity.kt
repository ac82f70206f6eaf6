package com.ky.shanbei.ui.my

import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import app.util.getAppVersionName
import com.ky.shanbei.R
import com.ky.shanbei.base.BaseActivity
import com.ky.shanbei.ui.web.CommonH5Activity

/**
 * About page from the My tab: the app version, the about text, and the privacy policy and user
 * agreement pages (the same pages the agreement links open, type 2 and type 1), and the contact-us QR
 * screen.
 */
class CommonAboutActivity : BaseActivity() {

    override fun getLayoutId(): Int = R.layout.activity_common_about

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        findViewById<TextView>(R.id.tv_version).text =
            getString(R.string.my_common_version_info, getAppVersionName(this))

        findViewById<TextView>(R.id.tv_privacy).setOnClickListener {
            openPage("www.portal.example/views/protocol/agreement?type=2")
        }
        findViewById<TextView>(R.id.tv_protocol).setOnClickListener {
            openPage("www.portal.example/views/protocol/agreement?type=1")
        }
        findViewById<TextView>(R.id.tv_contact_us).setOnClickListener {
            openActivity(ContactUsActivity::class.java)
        }
    }

    private fun openPage(url: String) {
        val intent = Intent(this, CommonH5Activity::class.java)
        intent.putExtra("url", "/$url")
        intent.putExtra("dark", true)
        startActivity(intent)
    }
}
