package com.ky.shanbei.share

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.invite.ui.ShareHelper
import app.network.ApiService
import backend.BackendServer
import com.ky.shanbei.AppTest
import com.ky.shanbei.R
import com.ky.shanbei.model.User
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class ShareActivityTest : AppTest() {

    @Test
    fun inviteScreensShowTheInviteCodeAndTheInvitedRecords() {
        val inviter = "13800000091"
        val invited = "13800000092"
        if (backend.findUser(inviter) == null) {
            backend.createUser(inviter, "secret9")
            // the invited friend registers with the inviter's code
            runBlocking {
                ApiService.instance.getMobileCode(mapOf("mobile" to invited, "type" to "1"))
                ApiService.instance.register(mapOf("type" to "1", "mobile" to invited, "mobile_code" to backend.lastCode(invited),
                    "password" to BackendServer.encryptPassword("secret9"), "invite_code" to backend.findUser(inviter).inviteCode))
            }
        }
        runBlocking { User.setLoginToken(backend.tokenFor(inviter)) }
        ShareHelper.notifyInitDone()

        val share = Robolectric.buildActivity(ShareActivity::class.java).setup().get()
        waitUntil("the invite info") { share.findViewById<TextView>(R.id.tv_join_num).text == "1人" }
        assertEquals("3天", share.findViewById<TextView>(R.id.tv_add_time).text.toString())
        share.findViewById<View>(R.id.btn_share).performClick()
        val sent = shadowOf(share).nextStartedActivityForResult.intent.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT)!!.endsWith("?code=" + backend.findUser(inviter).inviteCode))

        share.findViewById<View>(R.id.cl_invitation_id).performClick()
        val details = Robolectric.buildActivity(ActivityInivtationDetails::class.java, shadowOf(share).nextStartedActivity).setup().get()
        val rv = details.findViewById<RecyclerView>(R.id.rv)
        waitUntil("the invited records") { rv.adapter?.itemCount == 1 && rv.childCount == 1 }
        assertEquals("138****0092", rv.getChildAt(0).findViewById<TextView>(R.id.tv_mobile).text.toString())
    }
}
