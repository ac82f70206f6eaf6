package app.ui.my

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.base.BaseFragment
import app.base.BaseViewModel
import app.base.launch
import app.event.BusEvent
import app.event.EventBusHelper
import app.event.EventUtils
import app.event.UserInfoEvent
import app.network.ApiService
import app.util.DeviceIdUtil
import app.util.logMessage
import app.util.gaEventPoint
import app.util.showToast
import app.util.trackEvent
import com.ky.shanbei.R
import com.ky.shanbei.model.User
import com.ky.shanbei.model.UserEventLogin
import com.ky.shanbei.model.UserEventLogout
import com.ky.shanbei.room.AppDataBase
import com.ky.shanbei.ui.login.LoginActivity
import com.ky.shanbei.ui.main.MainActivity
import com.ky.shanbei.ui.message.MessageNotificationActivity
import com.ky.shanbei.ui.my.CommonAboutActivity
import com.ky.shanbei.ui.my.EditInfoActivity
import com.ky.shanbei.ui.my.RechargeRecordActivity
import com.ky.shanbei.ui.my.SetActivity
import com.ky.shanbei.ui.my.orders.OrderRecordActivity
import com.ky.shanbei.ui.my.uploadapp.UpLoadAppActivity
import com.ky.shanbei.ui.user.ResetPsdActivity
import com.ky.shanbei.ui.web.CameraH5Activity
import com.ky.shanbei.ui.web.CommonH5Activity
import com.ky.shanbei.ui.welfare.WelfareDetailedActivity
import com.ky.shanbei.util.LogActivity
import com.ky.shanbei.util.LogCatNew
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Account screen. Every row sends a logged-out user (empty login token) to the login screen, and
 * most rows open their own screen once the user is logged in. The fragment registers with
 * EventBusHelper when its view is created and unregisters when the view is destroyed. In between,
 * its subscriber methods and the hidden-state callback keep the header in step with login changes.
 */
class MyFragment : BaseFragment<BaseViewModel>() {
    /**
     * Used only as the log tag for the login event.
     */
    private val mTag = MyFragment::class.java.simpleName


    /**
     * Does nothing for a logged-in user. The header only offers a path to login.
     */
    fun onHeadClick(view: View) {
        if (User.loginToken.isEmpty()) {
            startActivity(Intent(activity, LoginActivity::class.java))
        }
    }

    fun onRewardDetailClick(view: View) {
        if (User.loginToken.isEmpty()) {
            startActivity(Intent(activity, LoginActivity::class.java))
        } else {
            startActivity(
                Intent(
                    context,
                    WelfareDetailedActivity::class.java
                )
            )
        }
    }

    /**
     * A logged-in user is checked twice before the reset screen opens. Types "2" and "3" get a
     * toast and stop there.
     */
    fun onChangePwClick(view: View) {
        if (User.loginToken.isEmpty()) {
            startActivity(Intent(activity, LoginActivity::class.java))
            return
        }
        if ((User.user.type == "2" || User.user.type == "3")) {
            showToast("暂未开通")
            return
        }
        startActivity(Intent(context, ResetPsdActivity::class.java))
    }

    fun onUploadFileClick(view: View) {
        if (User.loginToken.isEmpty()) {
            startActivity(Intent(activity, LoginActivity::class.java))
        } else {
            // The empty trailing lambda means nothing here reacts when the upload finishes.
            LogCatNew.uploadLogs() {}
        }
    }

    /**
     * Opens without a login check. The page address is built on ApiService.baseUrl, and the extras
     * are read by CommonH5Activity.
     */
    fun onContactUsClick(view: View) {
        val intent = Intent(context, CommonH5Activity::class.java)
        intent.putExtra("url", "${ApiService.baseUrl}/www.portal.example/views/apph5/contact_us")
        intent.putExtra("supportSave", true)
        intent.putExtra("dark", true)
        startActivity(intent)
    }

    /**
     * Unlike contact-us, this page opens in CameraH5Activity and gets no "supportSave" extra.
     */
    fun onQuestionFeedbackClick(view: View) {
        if (User.loginToken.isEmpty()) {
            startActivity(Intent(activity, LoginActivity::class.java))
        } else {
            val intent = Intent(context, CameraH5Activity::class.java)
            intent.putExtra("url", "${ApiService.baseUrl}/www.portal.example/views/apph5/feedback")

            intent.putExtra("dark", true)
            startActivity(intent)
        }
    }

    fun onSubmitClick(view: View) {
        if (User.loginToken.isEmpty()) {
            startActivity(Intent(activity, LoginActivity::class.java))
        } else {
            val intent = Intent(context, UpLoadAppActivity::class.java)
            startActivity(intent)
        }
    }

    fun onSetUpClick(view: View) {
        if (User.loginToken.isEmpty()) {
            startActivity(Intent(activity, LoginActivity::class.java))
        } else {
            startActivity(Intent(context, SetActivity::class.java))
        }
    }

    fun onUsernameClick(view: View) {
        if (User.loginToken.isEmpty()) {
            startActivity(Intent(activity, LoginActivity::class.java))
        }
    }

    /**
     * Same rule as the username click: this label only leads to login.
     */
    fun onNoLoginVipClick(view: View) {
        if (User.loginToken.isEmpty()) {
            startActivity(Intent(activity, LoginActivity::class.java))
        }
    }

    /**
     * Has no login check of its own. refreshVipState shows this button only to logged-in users.
     * The host activity must be MainActivity, because the cast throws otherwise. The click is
     * recorded twice, by trackEvent and by gaEventPoint, before the tab switch.
     */
    fun onUpgradeVipClick(view: View) {
        activity?.trackEvent("obtainvip-button")
        activity?.gaEventPoint(
            mutableMapOf(
                "eventCategory" to "obtainvip-button", "eventAction" to "default"
            )
        )
        (activity as MainActivity).selectNavItem(2)
    }


    /** Opens [screen] for a logged-in user and the login otherwise, as the rows beside it do. */
    private fun openWhenLoggedIn(screen: Class<*>) {
        // The target class is chosen inline, so one Intent serves both branches.
        startActivity(Intent(activity, if (User.loginToken.isEmpty()) LoginActivity::class.java else screen))
    }

    /**
     * Open to everyone, with no login check.
     */
    fun onAboutUsClick(view: View) {
        startActivity(Intent(activity, CommonAboutActivity::class.java))
    }

    fun onMessageClick(view: View) {
        if (User.loginToken.isEmpty()) {
            startActivity(Intent(activity, LoginActivity::class.java))
        } else {
            startActivity(Intent(activity, MessageNotificationActivity::class.java))
        }
    }

    /**
     * Fetches the profile and refreshes the header. The first lambda does the fetch. The second
     * gets the failure and falls back to the cached User.user for the username only. When the OAID
     * is missing, "??" is sent instead. A reply with no data returns early: nothing is stored, no
     * event is posted and the header is left as it was.
     */
    fun updateUserInfo() {
        launch(
            {
                val mUserInfoResult = ApiService.instance
                    .getUserInfo(DeviceIdUtil.loadOaid() ?: "??")
                val userInfo = mUserInfoResult.data
                if (userInfo == null) {
                    return@launch
                }
                // The user and org id are stored before UserInfoEvent is posted, so subscribers
                // read the new values.
                User.setUser(userInfo)
                // A user with no organisation stores no org id.
                User.setOrgId(userInfo.org?.id)
                EventBus.getDefault().post(UserInfoEvent())
                // The header views are changed on the main dispatcher. Example of the mask:
                // "13812345678" becomes "138****5678", and "ab" becomes "ab****".
                GlobalScope.launch(Dispatchers.Main) {
                    // show the user name with characters 3..6 masked (those it has, when shorter)
                    view?.findViewById<TextView>(R.id.tv_username)?.text =
                        userInfo.username?.run { replaceRange(minOf(3, length), minOf(7, length), "****") }.toString()
                    var vipEndTime = userInfo.user_resource?.expired_at
                    // Keeps the first ten characters of the expiry value. A non-null value needs
                    // at least ten characters, or substring throws.
                    vipEndTime = vipEndTime?.substring(0, 10)
                    requireView().findViewById<TextView>(R.id.tv_vip_time).text = "VIP到期$vipEndTime"
                }
            },
            {
                // Same mask as the success path, applied to the cached user.
                logMessage(it.message.toString())
                val mUserInfo = User.user
                view?.findViewById<TextView>(R.id.tv_username)?.text =
                    mUserInfo.username?.run { replaceRange(minOf(3, length), minOf(7, length), "****") }.toString()
            }
        )
    }

    /**
     * Switches the header between its two states. Logged out, only the login prompt shows. Logged
     * in, the time, name, VIP flag and upgrade button show, and a profile fetch starts. It uses
     * requireView(), so it must run only while the view exists.
     */
    fun refreshVipState() {
        if (User.loginToken.isEmpty()) {
            (requireView().findViewById<TextView>(R.id.tv_vip_time)).visibility = View.GONE
            (requireView().findViewById<AppCompatTextView>(R.id.tv_no_login_vip)).visibility =
                View.VISIBLE
            (requireView().findViewById<TextView>(R.id.tv_username)).visibility = View.GONE
            (requireView().findViewById<AppCompatImageView>(R.id.iv_my_vip_flag)).visibility =
                View.GONE
            (requireView().findViewById<TextView>(R.id.btn_upgrade_vip)).visibility = View.GONE
        } else {
            (requireView().findViewById<TextView>(R.id.tv_vip_time)).visibility = View.VISIBLE
            (requireView().findViewById<AppCompatTextView>(R.id.tv_no_login_vip)).visibility =
                View.GONE
            (requireView().findViewById<TextView>(R.id.tv_username)).visibility = View.VISIBLE
            (requireView().findViewById<AppCompatImageView>(R.id.iv_my_vip_flag)).visibility =
                View.VISIBLE
            // The fetch is only started here. Its results reach the name and time views later, on
            // the main dispatcher.
            updateUserInfo()
            (requireView().findViewById<TextView>(R.id.btn_upgrade_vip)).visibility = View.VISIBLE
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Pairs with the register call in onViewCreated, so events stop once the views they touch
        // are gone.
        EventBusHelper.INSTANCE.unregister(this)
    }

    /**
     * Runs on the main thread. Only two type strings are handled, and any other BusEvent is
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: BusEvent) {
        if (event.type == "pingCompleteEvent") {
            onPing()
        } else if (event.type == "updateUserInfoEvent") {
            updateUserInfo()
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Only refreshes on becoming visible while logged in. A logged-out header is already set
        // by onUserLogout.
        if (!hidden && User.loginToken.isNotEmpty()) {
            refreshVipState()
        }
    }

    override fun onResume() {
        super.onResume()
        User.user
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUserLogin(event: UserEventLogin) {
        Log.i(mTag, "onUserLogin")
        // While the fragment is hidden, the refresh is left to onHiddenChanged when it is shown
        // again.
        if (!isHidden) {
            refreshVipState()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUserLogout(event: UserEventLogout) {
        // Refreshes even when hidden, then posts EventUtils to pass the logout on.
        refreshVipState()
        EventBus.getDefault().post(EventUtils())
    }

    @SuppressLint("ResourceType")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Registered before any listener or refresh, so events posted from here on reach this
        // fragment.
        EventBusHelper.INSTANCE.register(this)
        requireView().findViewById<ImageView>(R.id.tv_head).setOnClickListener(::onHeadClick)

        requireView().findViewById<ConstraintLayout>(R.id.cl_reward_detail)
            .setOnClickListener(::onRewardDetailClick)

        requireView().findViewById<ConstraintLayout>(R.id.cl_change_pw)
            .setOnClickListener(::onChangePwClick)

        requireView().findViewById<ConstraintLayout>(R.id.cl_upload_file)
            .setOnClickListener(::onUploadFileClick)
        // The upload-logs row has two actions. A tap uploads logs, and a long press opens
        // LogActivity with no login check. Returning true consumes the long press, so the tap
        // action does not also fire.
        requireView().findViewById<ConstraintLayout>(R.id.cl_upload_file)
            .setOnLongClickListener { startActivity(Intent(context, LogActivity::class.java)); true }

        // These three rows share openWhenLoggedIn instead of having their own handlers.
        requireView().findViewById<ConstraintLayout>(R.id.cl_edit_info)
            .setOnClickListener { openWhenLoggedIn(EditInfoActivity::class.java) }

        requireView().findViewById<ConstraintLayout>(R.id.cl_order_record)
            .setOnClickListener { openWhenLoggedIn(OrderRecordActivity::class.java) }

        requireView().findViewById<ConstraintLayout>(R.id.cl_recharge_record)
            .setOnClickListener { openWhenLoggedIn(RechargeRecordActivity::class.java) }

        requireView().findViewById<ConstraintLayout>(R.id.cl_contact_us)
            .setOnClickListener(::onContactUsClick)

        requireView().findViewById<ConstraintLayout>(R.id.cl_question_feedback)
            .setOnClickListener(::onQuestionFeedbackClick)

        requireView().findViewById<ConstraintLayout>(R.id.cl_submit)
            .setOnClickListener(::onSubmitClick)

        requireView().findViewById<ConstraintLayout>(R.id.cl_set_up)
            .setOnClickListener(::onSetUpClick)

        requireView().findViewById<TextView>(R.id.tv_username)
            .setOnClickListener(::onUsernameClick)

        requireView().findViewById<AppCompatTextView>(R.id.tv_no_login_vip)
            .setOnClickListener(::onNoLoginVipClick)

        requireView().findViewById<TextView>(R.id.btn_upgrade_vip)
            .setOnClickListener(::onUpgradeVipClick)

        requireView().findViewById<ConstraintLayout>(R.id.cl_about_us)
            .setOnClickListener(::onAboutUsClick)

        requireView().findViewById<ConstraintLayout>(R.id.cl_message)
            .setOnClickListener(::onMessageClick)

        // Runs last, after every listener is set, to pick the header state the fragment starts
        // with.
        refreshVipState()
    }

    override fun getLayoutId(): Int = R.layout.fragment_my

    /**
     * Gathers stored ping results and uploads them all in one request. The device id and local IP
     * are read once and copied into every entry. Each row becomes a map of strings, and null
     * fields become "". For example, two "before" rows and one "after" row give three maps. The
     * upload is still sent when both tables are empty.
     */
    fun onPing() {
        Log.i("myfragment", "recevice")
        var oaid = DeviceIdUtil.loadOaid()
        var localIpAddress = DeviceIdUtil.getLocalIpAddress()
        val data = ArrayList<Map<String, String>>()
        launch({
            // "Before" rows are tagged type "0" and take their round-trip value from rtt.
            val pingBefore = AppDataBase.instance.value.getPingDao().loadBefore()
            if (!pingBefore.isNullOrEmpty()) {
                for (ping in pingBefore) {
                    val map = mutableMapOf<String, String>()
                    map["imei"] = oaid ?: ""
                    map["type"] = "0"
                    map["src_ip"] = localIpAddress ?: ""
                    map["dest_ip"] = ping.ip ?: ""
                    map["area"] = ping.area
                    map["loss"] = ping.packetLoss ?: ""
                    map["rtt"] = ping.rtt ?: ""
                    data.add(map)
                }
            }
            // "After" rows are tagged type "1" and take their round-trip value from delay, not
            // rtt.
            val pingAfter = AppDataBase.instance.value.getPingDao().loadAfter()
            if (!pingAfter.isNullOrEmpty()) {
                for (ping in pingAfter) {
                    val map = mutableMapOf<String, String>()
                    map["imei"] = oaid ?: ""
                    map["type"] = "1"
                    map["src_ip"] = localIpAddress ?: ""
                    map["dest_ip"] = ping.ip ?: ""
                    map["area"] = ping.area
                    map["loss"] = ping.packetLoss ?: ""
                    map["rtt"] = ping.delay ?: ""
                    data.add(map)
                }
            }
            // The batch is sent once, after both loops have finished.
            ApiService.instance.uploadDevicePings(data)
        }, {
            // A failure in the database reads or the upload is only logged, so the collected
            // entries are dropped.
            logMessage("uploadbatchpinglog() ${it.message}")
        })
    }

}
