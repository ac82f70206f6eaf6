/*
 * Shows the user's devices in a vertical RecyclerView and fetches them once, when the screen is
 * created. The fetched devices are added to the same list that was given to DeviceAdapter. If any
 * came back, the empty-state image and text are hidden on the main thread. A post on the
 * RecyclerView then has the adapter redraw its rows. The second lambda passed to launch logs the
 * message of the throwable it receives.
 */
package com.ky.shanbei.ui.device

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base.launch
import app.device.ui.DeviceAdapter
import app.network.ApiService
import app.util.logMessage
import com.ky.shanbei.R
import com.ky.shanbei.base.BaseActivity
import com.ky.shanbei.model.Device
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class DeviceListActivity : BaseActivity() {
    private val devices = mutableListOf<Device>()

    private fun initView() {
        val rv = findViewById<RecyclerView>(R.id.rv)
        rv.layoutManager = LinearLayoutManager(rv.context)
        rv.adapter = DeviceAdapter(devices)
        launch({
            devices.addAll(ApiService.instance.getDevices().data!!)
            if (devices.size > 0) {
                GlobalScope.launch(Dispatchers.Main) {
                    findViewById<ImageView>(R.id.iv_no_device).visibility = View.GONE
                    findViewById<TextView>(R.id.tv_no_device).visibility = View.GONE
                }
            }
            // View.post runs refreshList on the UI thread. It runs even when the list is empty, so
            // the adapter always redraws after a successful fetch.
            findViewById<RecyclerView>(R.id.rv)?.post { refreshList(this) }

        }, {
            logMessage(it.message.toString())
        })

    }

    /**
     * 更新列表内容
     */
    private fun refreshList(context: Activity) {
        context.findViewById<RecyclerView>(R.id.rv).adapter?.notifyDataSetChanged()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_device_list)
        initView()
    }
}
