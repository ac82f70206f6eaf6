/*
 * Lets the user type a redeem code and submit it by tapping the tv_quit view. The click reads the
 * code field and sends it as the "code" entry of a map to exchangeBroadcasters inside a coroutine
 * started by launch. Only a result code of 0 gets a response: a success toast and an
 * "updateUserInfoEvent" posted on the event bus. Failures are only logged.
 */
package com.ky.shanbei.ui.welfare

import android.os.Bundle
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import com.ky.shanbei.R
import com.ky.shanbei.base.BaseActivity
import app.base.launch
import app.event.BusEvent
import app.event.EventBusHelper
import app.network.ApiService
import app.util.disableTextActionMenu
import app.util.logMessage
import app.util.singleClick
import app.util.showToast
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ExChangeCode : BaseActivity(){


    override fun getLayoutId() = R.layout.exchange_code_layout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        findViewById<AppCompatEditText>(R.id.et_code).apply {
            this.disableTextActionMenu()
        }

        findViewById<AppCompatTextView>(R.id.tv_quit).apply {
            singleClick {
                // The code is read at click time, not at setup, so it holds whatever was typed
                // last. Trimming drops spaces at the ends, and an empty field is still sent as "".
                val code = this@ExChangeCode.findViewById<AppCompatEditText>(R.id.et_code).text.toString().trim()
                // The first lambda does the request. The second receives the failure and only logs
                // its message.
                launch ({
                    val map = hashMapOf<String,String>().apply {
                        put("code",code)
                    }
                    val result = ApiService.instance.exchangeBroadcasters(map)
                    // Any code other than 0 falls through with no toast and no event.
                    when (result.code) {
                        0 -> {
                            // The toast and the event post run on the main thread through
                            // withContext.
                            withContext(Dispatchers.Main){
                                showToast("兑换成功")
                                // 通知需要更新用户信息
                                EventBusHelper.INSTANCE.post(BusEvent("updateUserInfoEvent"))
                            }
                        }
                    }
                },{
                    logMessage("exchange error:${it.message}")
                })
            }
        }
    }
}
