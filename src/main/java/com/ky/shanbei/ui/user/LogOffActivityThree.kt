/*
 * Last screen of account deregistration, which sends the verification code and the reason from
 * earlier screens to ApiService.deregister when the quit button is clicked. A zero result code
 * clears the stored user, posts UserEventLogout, opens the login screen and finishes all three
 * deregistration screens. Any other code only shows the server's message.
 */
package com.ky.shanbei.ui.user

import android.os.Bundle
import android.util.Log
import android.widget.TextView
import app.base.launch
import app.network.ApiService
import app.ui.widget.ShapeUtils
import app.util.ActivityStack
import app.util.logMessage
import app.util.showToast
import com.ky.shanbei.R
import com.ky.shanbei.base.BaseActivity
import com.ky.shanbei.model.User
import com.ky.shanbei.model.UserEventLogout
import com.ky.shanbei.ui.login.LoginActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus

class LogOffActivityThree : BaseActivity() {

    /**
     * Set once in onCreate from the "code" extra and read on each click.
     */
    private var code: String = ""

    override fun getLayoutId(): Int {
        return R.layout.activity_logoff_three
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Both extras are required: if either is missing, the !! throws NullPointerException and
        // the screen fails to open.
        code = intent.getStringExtra("code")!!
        val reason = intent.getStringExtra("reason")!!

        Log.e("test" , "reason3:$reason")

        val quitButton: TextView = findViewById(R.id.btn_logoff_quit)

        ShapeUtils.setSolidBackground(quitButton, "#262626", 48f)

        quitButton.setOnClickListener { onLogoffClicked(reason) }
    }

    private fun onLogoffClicked(reason: String) {
        // An empty code stops the click here, before any request is sent.
        if (code.isEmpty()) {
            showToast(resources.getString(R.string.logoff_input_verification_code))
            return
        }
        //注销
        launch(block = {
            val result = ApiService.instance.deregister(mapOf("mobile_code" to code, "reason" to reason))
            //清空用户信息，跳转到登录页面
            GlobalScope.launch(Dispatchers.Main) {
                // Runs on the main thread after deregister returns; if deregister throws, this
                // block is never launched. A refusal (e.g. a wrong code) keeps the user logged in.
                if (result.code != 0) {
                    // A null message shows an empty toast, and the screen stays open so the button
                    // can be pressed again.
                    showToast(result.message ?: "")
                    return@launch
                }
                User.clearLoginUser()
                EventBus.getDefault().post(UserEventLogout())
                openActivity(LoginActivity::class.java)
                finishLogoffFlow()
            }
        }, onError = { logMessage("logoff() ${it.message}") })
    }

    /**
     * Finishes steps one and two by class through ActivityStack, then this activity.
     */
    private fun finishLogoffFlow() {
        ActivityStack.companion.getInstance().finishActivityByClass(LogOffActivityOne::class.java)
        ActivityStack.companion.getInstance().finishActivityByClass(LogOffActivityTwo::class.java)
        finish()
    }
}
