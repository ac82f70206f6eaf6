/*
 * Shows the user's notification messages in a pull-to-refresh list driven by
 * MessageNotificationViewModel. The activity keeps one mutable copy of the messages: refresh
 * replaces it, load-more appends to it, and the same list is handed to NotificationAdapter after
 * each change. Tapping a row opens a detail screen or a link and remembers that row, so onRestart
 * can mark it read locally without reloading. initRecyclerView must run before setupListeners,
 * because the click listener is attached to the adapter created there.
 */
package com.ky.shanbei.ui.message

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.webkit.URLUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator
import app.ui.message.MessageNotificationViewModel
import app.ui.message.NotificationAdapter
import app.util.showToast
import com.ky.shanbei.MyApplication
import com.ky.shanbei.R
import com.ky.shanbei.base.BaseVmActivity
import com.ky.shanbei.model.MessageX
import com.scwang.smart.refresh.footer.ClassicsFooter
import com.scwang.smart.refresh.header.ClassicsHeader
import kotlinx.android.synthetic.main.activity_message_notification.*
import me.jessyan.autosize.AutoSizeCompat

/**
 * 消息通知列表
 */
class MessageNotificationActivity : BaseVmActivity<MessageNotificationViewModel>() {

    private var adapter: NotificationAdapter? = null

    /**
     * Position of the last row opened from the list, or -1 when there is none; onRestart reads it.
     */
    private var selectedIndex = -1

    private val messages: MutableList<MessageX> = mutableListOf()

    override fun getViewModelClass(): Class<MessageNotificationViewModel> {
        return MessageNotificationViewModel::class.java
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_message_notification)
        initRecyclerView()
        setupListeners()
        viewModel.refreshMessages()

        viewModel.messages.observe(this, {
            // A refresh replaces the whole list, and the same list instance is handed to the
            // adapter. A row picked before no longer stands at its old index.
            selectedIndex = -1
            messages.clear()
            messages.addAll(it.orEmpty())
            srl?.finishRefresh()

            // The right title text triggers mark-all-read, so it is enabled only when at least one
            // message came back.
            if (it.orEmpty().size > 0) {
                title_bar.setRightTextEnable(true)
            } else {
                title_bar.setRightTextEnable(false)
            }

            adapter?.setMessages(messages)
        })

        // A null or empty page means the end of the list: the footer shows no-more-data and the
        // list stays as it is.
        viewModel.moreMessages.observe(this, {
            if (it.isNullOrEmpty()) {
                srl?.finishLoadMoreWithNoMoreData()
            } else {
                srl?.finishLoadMore()
                messages.addAll(it)
                adapter?.setMessages(messages)
            }
        })

        // The refresh header and the load-more footer are both closed as failed after 2000 ms,
        // whichever one was running.
        viewModel.loadError.observe(this, {
            srl?.finishRefresh(2000, false, false)
            srl?.finishLoadMore(2000, false, false)
        })


        // Read flags changed on the server, so the whole list is fetched again rather than
        // patched.
        viewModel.markAllReadResult.observe(this, {
            viewModel.refreshMessages()
        })
    }

    override fun finish() {
        // Every exit through finish reports RESULT_OK to the caller.
        setResult(Activity.RESULT_OK)
        super.finish()
    }

    override fun onRestart() {
        super.onRestart()
        // Runs on return from the detail screen or the browser. For example, with selectedIndex 3
        // and is_read 0, row 3 gets is_read 1 and only that row is rebound; a row already read
        // causes no redraw.
        if (selectedIndex != -1 && messages[selectedIndex].is_read != 1) {
            messages[selectedIndex].is_read = 1
            adapter?.notifyItemChanged(selectedIndex)
        }
    }

    private fun setupListeners() {
        //设置经典样式的 Header 和 Footer
        srl?.let {
            // The header and footer are built while the resources are scaled against a 720 design
            // size, then the global density conversion is applied again.
            AutoSizeCompat.autoConvertDensity(srl.resources, 720f, false)
            it.setRefreshHeader(ClassicsHeader(this))
            it.setRefreshFooter(ClassicsFooter(this))
            AutoSizeCompat.autoConvertDensityOfGlobal(it.resources)

            it.setOnRefreshListener {
                viewModel.refreshMessages()
            }
            it.setOnLoadMoreListener {
                viewModel.loadMoreMessages()
            }
        }

        // Type 1 opens MessageDetailActivity with the id and title. Type 2 with a valid URL marks
        // the message read and opens the URL. An invalid URL shows a toast and returns before the
        // row is remembered.
        adapter?.setClickListener { position ->

            if (messages[position].type == 1) {
                val intent = Intent(this, MessageDetailActivity::class.java)
                intent.putExtra("id", messages[position].id)
                intent.putExtra("title", messages[position].message.title)
                startActivity(intent)
            } else if (messages[position].type == 2 && URLUtil.isValidUrl(messages[position].message.url)) {
                viewModel.readMessage(messages[position].id)
                val uri = Uri.parse(messages[position].message.url)
                val intent = Intent(Intent.ACTION_VIEW, uri)
                startActivity(intent)
            } else if (!URLUtil.isValidUrl(messages[position].message.url)) {
                showToast("链接错误")
                return@setClickListener
            }

            selectedIndex = position
        }

        title_bar?.setOnRightTextClickListener {
            viewModel.markAllRead()
        }

    }

    //设置recyclerView局部刷新
    private fun initRecyclerView() {
        rv_message?.let {
            //设置布局管理器
            it.layoutManager = LinearLayoutManager(MyApplication.context).apply {
                orientation = LinearLayoutManager.VERTICAL
            }
            //设置rv的大小永远不变
            it.setHasFixedSize(true)
            (it.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
            adapter = NotificationAdapter()
            it.adapter = adapter
        }
    }
}
