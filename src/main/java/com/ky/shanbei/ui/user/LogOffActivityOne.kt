package com.ky.shanbei.ui.user

import android.content.Intent
import android.os.Bundle
import android.widget.EditText
import android.widget.TextView
import com.ky.shanbei.R
import com.ky.shanbei.base.BaseActivity

/**
 * First log-off step: what logging off means, and the reason, which goes on to step two as the
 * "reason" extra. Step three closes this screen by class.
 */
class LogOffActivityOne : BaseActivity() {

    override fun getLayoutId(): Int = R.layout.activity_logoff_one

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        findViewById<TextView>(R.id.btn_logoff_quit).setOnClickListener {
            val intent = Intent(this, LogOffActivityTwo::class.java)
            intent.putExtra("reason", findViewById<EditText>(R.id.et_reason).text.toString())
            startActivity(intent)
        }
    }
}
