/*
 * Shows the invite share screen: it wires a share button and a link to the invitation details
 * screen, then fetches invite info through ApiService. The fetched link is stored for sharing, and
 * three labels are filled on the main thread. ShareHelper gets activity results and is released in
 * onDestroy.
 */
package com.ky.shanbei.share

import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.base.launch
import app.invite.ui.ShareHelper
import app.network.ApiService
import app.util.logMessage
import com.ky.shanbei.R
import com.ky.shanbei.base.BaseActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class ShareActivity : BaseActivity() {

    private var inviteCode: String? = null
    private var inviteLink: String? = null

    override fun getLayoutId(): Int {
        // layout resource of the share screen
        return R.layout.activity_share
    }

    /**
     * Set only by the invite fetch, so a tap before the fetch finishes shares an empty link.
     */
    private var shareUrl : String = ""

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Passes every activity result on to ShareHelper after the base class has handled it.
        ShareHelper.handleActivityResult(
            this,
            requestCode,
            resultCode,
            data
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val tv_share = findViewById<TextView>(R.id.btn_share)

        tv_share.setOnClickListener {
            ShareHelper.shareLink(
                this, "weixin", "", "", shareUrl
            )
        }

        val llInviteId = findViewById<ConstraintLayout>(R.id.cl_invitation_id)
        llInviteId.setOnClickListener {
            startActivity(Intent(this, ActivityInivtationDetails::class.java))
        }

        // If data is null, inviteCode and inviteLink become the text "null", while shareUrl falls
        // back to empty. Errors are only logged, and the labels stay unchanged.
        launch(block = {
            val response = ApiService.instance.getInviteInfo()
            val data = response.data
            inviteCode = data?.invite_code.toString()
            inviteLink = data?.link.toString()
            shareUrl = data?.link ?: ""

            GlobalScope.launch(Dispatchers.Main) {
                // For example, residue_invite 3 shows "今日还可邀请3人". A null value shows as "null".
                val shareNumLabel = findViewById<TextView>(R.id.tv_share_num)
                shareNumLabel.text = "今日还可邀请" + data?.residue_invite + "人"

                val joinNumLabel = findViewById<TextView>(R.id.tv_join_num)
                joinNumLabel.text = "${data?.total_invite}人"

                val addTimeLabel = findViewById<TextView>(R.id.tv_add_time)
                addTimeLabel.text = "${data?.duration}天"
            }

        }, onError = {
            logMessage("getInvite() ${it.message}")
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        ShareHelper.release(this)
    }

}
