/*
 * Lists the user's recharge records. The RecyclerView is bound to an adapter over an empty list,
 * the records are fetched from ApiService and appended to that same list, and then the adapter is
 * told its data changed. Failures are only logged.
 */
package com.ky.shanbei.ui.my

import android.os.Bundle
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base.launch
import app.network.ApiService
import app.ui.my.RechargeRecordAdapter
import app.util.logMessage
import com.ky.shanbei.R
import com.ky.shanbei.base.BaseActivity
import com.ky.shanbei.model.BaseModel
import com.ky.shanbei.model.OrderRecordBean
import com.ky.shanbei.model.RechargeRecord

class RechargeRecordActivity : BaseActivity() {

    /**
     * Shared with RechargeRecordAdapter by reference, so records added here show once the adapter
     * is notified.
     */
    private val records: MutableList<RechargeRecord> = mutableListOf()

    override fun getLayoutId(): Int {
        return R.layout.activity_recharge_record
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val rv = findViewById<RecyclerView>(R.id.rv)
        rv.layoutManager = LinearLayoutManager(rv.context)
        rv.adapter = RechargeRecordAdapter(records)

        launch(block = {
            val baseModel: BaseModel<OrderRecordBean> =
                ApiService.instance.getRechargeRecord()
            records.addAll(baseModel.data?.items!!)

            findViewById<ViewGroup>(R.id.rv)?.post {
                // notifyDataSetChanged is posted to the view, so the redraw runs on the main
                // thread.
                val adapter = findViewById<RecyclerView>(R.id.rv).adapter
                adapter?.notifyDataSetChanged()
            }

        }, onError = {
            logMessage(it.message.toString())
        })
    }
}
