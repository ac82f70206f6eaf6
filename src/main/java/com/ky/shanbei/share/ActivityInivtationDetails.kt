package com.ky.shanbei.share

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import app.base.launch
import app.invite.ui.InviteAdapter
import app.network.ApiService
import app.util.logMessage
import com.ky.shanbei.R
import com.ky.shanbei.base.BaseActivity
import com.ky.shanbei.model.InviteUser
import com.ky.shanbei.model.InviteUserItem
import kotlinx.android.synthetic.main.activity_invitation_details.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class ActivityInivtationDetails : BaseActivity() {


    /**
     * The adapter holds this same list, so adding items and then notifying the adapter is enough
     * to refresh the rows.
     */
    private val inviteUsers = arrayListOf<InviteUserItem>()

    override fun getLayoutId() = R.layout.activity_invitation_details

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val recyclerView = rv
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
        recyclerView.adapter = InviteAdapter(inviteUsers)

        // The two requests run one after the other in this block. Each result is handed to the
        // main thread for UI work.
        launch({
            var data = ApiService.instance.getInviteInfo()

            GlobalScope.launch(Dispatchers.Main) {
                val inviteDTO = data.data
                // The invite count is shown followed by the R.string.name text, e.g. 3 plus that
                // text.
                tv_invitation_num.text = "${inviteDTO?.total_invite}${resources.getString(R.string.name)}"
                tv_invitation_time.text = inviteDTO?.invite_give_duration
            }

            // This request does not wait for the summary UI update above to finish.
            val inviteUserData = ApiService.instance.getInvitedRecord()
            val list: InviteUser? = inviteUserData.data
            GlobalScope.launch(Dispatchers.Main) {
                // A null record list or null items counts as empty, which leads to the no-record
                // branch.
                inviteUsers.addAll(list?.items.orEmpty())
                if (inviteUsers.isNotEmpty()) {
                    // The refresh is posted to the RecyclerView's queue, so it runs after any
                    // pending layout pass.
                    rv?.post {
                        rv.adapter?.notifyDataSetChanged()
                    }
                } else {
                    // With no records, the placeholder text and image are shown, and the three
                    // column titles and the list are hidden.
                    tv_no_record.visibility = View.VISIBLE
                    iv_no_record.visibility = View.VISIBLE
                    tv_table_title1.visibility = View.GONE
                    tv_table_title2.visibility = View.GONE
                    tv_table_title3.visibility = View.GONE
                    rv.visibility = View.GONE
                }
            }
        }, {
            // On failure the error is only logged, and the screen keeps whatever had already been
            // shown.
            logMessage("getInviteUsers() " + it.message)
        })
    }



}
