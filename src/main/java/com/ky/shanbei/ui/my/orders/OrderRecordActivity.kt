/*
 * Shows the recharge record list inside a pull-to-refresh layout, with the data coming from
 * OrderRecordViewModel. onCreate asks for the first page and then observes three streams. A
 * refresh result replaces the shared records list, a load-more result appends to it, and an error
 * closes the header and footer. After each change the same records list is handed to the adapter,
 * and the empty-state view is shown only when a refresh returns no rows.
 */
package com.ky.shanbei.ui.my.orders

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.ky.shanbei.MyApplication
import com.ky.shanbei.R
import com.ky.shanbei.base.BaseVmActivity
import com.ky.shanbei.model.RechargeRecord
import com.scwang.smart.refresh.footer.ClassicsFooter
import com.scwang.smart.refresh.header.ClassicsHeader
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import app.ui.my.order.OrderRecordViewModel
import app.ui.my.order.RecordAdapter
import me.jessyan.autosize.AutoSizeCompat

/**
 * 充值记录
 */
class OrderRecordActivity : BaseVmActivity<OrderRecordViewModel>() {
    /**
     * Created in onCreate only when rv_order is found, so every use goes through a null-safe call.
     */
    private var adapter: RecordAdapter? = null

    //dataList
    private val records = mutableListOf<RechargeRecord>()


    /**
     * Called with a fresh first page. Both branches pass the list to the adapter, so an empty
     * refresh also clears the rows shown before.
     */
    private fun showRecords(list: List<RechargeRecord>) {
        records.clear()
        this.records.addAll(list)
        findViewById<SmartRefreshLayout>(R.id.srl)?.finishRefresh()
        if (records.isEmpty()) {
            findViewById<ViewGroup>(R.id.cl_empty_state)?.visibility = View.VISIBLE
            adapter?.setRecords(records)
        } else {
            findViewById<ViewGroup>(R.id.cl_empty_state)?.visibility = View.GONE
            adapter?.setRecords(records)
        }
    }

    /**
     * A null or empty page puts the footer into its no-more-data state and leaves records
     * unchanged. Otherwise the page is appended, so 20 shown rows plus a page of 10 gives the
     * adapter 30 rows.
     */
    private fun showMoreRecords(list: List<RechargeRecord>?) {
        if (list.isNullOrEmpty()) {
            findViewById<SmartRefreshLayout>(R.id.srl)?.finishLoadMoreWithNoMoreData()
        } else {
            findViewById<SmartRefreshLayout>(R.id.srl)?.finishLoadMore()
            records.addAll(list)
            adapter?.setRecords(records)
        }
    }

    private fun onRefreshRequested(it: RefreshLayout) {
        viewModel.refreshRecharge()
    }

    private fun onLoadMoreRequested(it: RefreshLayout) {
        viewModel.loadMoreRecharge()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_order_record)
        //拉取充值记录
        viewModel.refreshRecharge()

        viewModel.refreshRecords.observe(this){
            showRecords(it)
        }
        viewModel.loadMoreRecords.observe(this){
            showMoreRecords(it)
        }
        // A failed load ends the header or footer, so the list can be pulled again.
        viewModel.errorMessage.observe(this){
            // The error does not say which load failed, so both indicators are ended. Each is
            // marked unsuccessful after a 2000 ms delay, and noMoreData is false so load-more
            // still works afterwards.
            findViewById<SmartRefreshLayout>(R.id.srl)?.finishRefresh(2000, false, false)
            findViewById<SmartRefreshLayout>(R.id.srl)?.finishLoadMore(2000, false, false)
        }

        findViewById<SmartRefreshLayout>(R.id.srl)?.let { srl ->
            AutoSizeCompat.autoConvertDensity(srl.resources, 720F, false)
            srl.setRefreshHeader(ClassicsHeader(this))
            srl.setRefreshFooter(ClassicsFooter(this))
            // The header and footer were built while the resources used the density converted for
            // 720 (isBaseOnWidth false). This line puts the resources back on the global AutoSize
            // density for views created later.
            AutoSizeCompat.autoConvertDensityOfGlobal(srl.resources)
            //设置下拉刷新监听
            srl.setOnRefreshListener {onRefreshRequested(it) }
            //设置上拉加载监听
            srl.setOnLoadMoreListener { onLoadMoreRequested(it) }
        }
        findViewById<RecyclerView>(R.id.rv_order)?.let { rvOrder ->
            rvOrder.layoutManager = LinearLayoutManager(
                MyApplication.context,
                LinearLayoutManager.VERTICAL,
                false
            )
            // Change animations are also switched off on the next line, so setRecords updates do
            // not cross-fade rows. The cast assumes the default SimpleItemAnimator subclass is in
            // place.
            rvOrder.setHasFixedSize(true)
            (rvOrder.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
            adapter = RecordAdapter()
            rvOrder.adapter = adapter
        }
    }

    override fun getViewModelClass(): Class<OrderRecordViewModel>? = OrderRecordViewModel::class.java
}
