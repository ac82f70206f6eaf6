/*
 * Builds the welfare screen inside MainActivity: rich-text task descriptions, a top banner ad, and
 * buttons for rewarded ads, sign-in, sharing, invites, a group join, redeem codes and a survey.
 * onViewCreated sets the fixed texts, observes six LiveData streams of WelfareCenterModel and
 * wires the click handlers. It then asks the model for ads, and for per-user data only when a
 * login token exists. Observer callbacks store the ad-watch counters, reward tiers and invite days
 * in fields that watchAd and showAdRewardDialog read later. onHiddenChanged and the login bus
 * event reload the per-user data.
 */
package app.welfare.center

import android.annotation.SuppressLint
import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Shader
import android.net.Uri
import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView

import com.ky.shanbei.MyApplication
import com.ky.shanbei.R
import com.ky.shanbei.model.AdReward
import com.ky.shanbei.model.AdsItem
import com.ky.shanbei.model.Invite
import com.ky.shanbei.model.ShareInfo
import com.ky.shanbei.model.SignInList
import com.ky.shanbei.model.TimeData
import com.ky.shanbei.model.User
import com.ky.shanbei.model.UserEventLogin
import com.ky.shanbei.share.ShareActivity
import com.ky.shanbei.ui.login.LoginActivity
import com.ky.shanbei.ui.main.MainActivity
import com.ky.shanbei.ui.register.NewRegisterActivity
import com.ky.shanbei.ui.web.CameraH5Activity
import com.ky.shanbei.ui.web.CommonH5Activity
import com.ky.shanbei.ui.welfare.ExChangeCode
import com.ky.shanbei.ui.welfare.WelfareDetailedActivity

import app.ads.AdManager
import app.base.BaseFragment
import app.base.launch
import app.event.BusEvent
import app.event.EventBusHelper
import app.network.ApiService
import app.ui.widget.CustomDialog
import app.ui.widget.ShapeUtils
import app.util.ImageLoader
import app.util.formatHms
import app.util.logMessage
import app.util.gaEventPoint
import app.util.showShareDialog
import app.util.showToast
import app.util.singleClick
import app.util.trackEvent

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import me.jessyan.autosize.AutoSizeCompat
import me.jessyan.autosize.AutoSizeConfig

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class WelfareCenterFragment : BaseFragment<WelfareCenterModel>() {
    /**
     * Set in onViewCreated from the hosting activity. It supplies intents, share info and
     * openActivity, and AutoSizeConfig.stop receives it.
     */
    private var mainActivity: MainActivity? = null
    /**
     * Holds the banner matched in onAdsLoaded for the top slot. It stays null until ads arrive,
     * and the iv_ad click reads it at click time.
     */
    private var topAd: AdsItem? = null
    /**
     * The defaults of this field and the next match the placeholder text "(0/5)". onAdRewardLoaded
     * overwrites both with server values, and a successful rewarded ad in watchAd raises this one
     * locally.
     */
    private var todayWatchTimes = 0
    private var totalWatchTimes = 5
    /**
     * Stays 0 until onInviteLoaded, so the first tv_3 text shows 0 days. The share dialog also
     * receives this value.
     */
    private var inviteRegDays = 0
    /**
     * Reward tiers indexed by watch count. After n views, entry n-1 is the reward just earned and
     * entry n is the next one. For example, after 2 views index 1 is shown as added and index 2 as
     * the next reward.
     */
    private var rewardItems: List<TimeData>? = null

    override fun getViewModelClass(): Class<WelfareCenterModel> {
        return WelfareCenterModel::class.java
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Applies AutoSize's global density to the container's resources before inflating, so the
        // layout is measured against that configuration.
        AutoSizeCompat.autoConvertDensityOfGlobal(container?.resources);
        return inflater.inflate(R.layout.welfare_center_layout, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The cast throws if the fragment is hosted by any activity other than MainActivity.
        mainActivity = (activity) as MainActivity

        // These are placeholder counts matching the field defaults (0 of 5) until adReward
        // delivers the real ones.
        updateWatchCountText(0, 5)
        // Html.fromHtml renders grey spans for the description and orange spans for the reward
        // figures; each <br> starts a new line.
        requireView().findViewById<AppCompatTextView>(R.id.tv_2)
            .setText(Html.fromHtml("<html>\n" +
                    "<body>\n" +
                    "<font color=\"#CDCDCD\">每日签到得</font>\n" +
                    "<font color=\"#FF5700\">10分钟，</font>\n" +
                    "<font color=\"#CDCDCD\">连续签到7天可<br>得</font>\n" +
                    "<font color=\"#FF5700\">1天VIP</font>\n" +
                    "</body>\n" +
                    "</html>"))
        // Rendered here with the current inviteRegDays. onInviteLoaded rewrites tv_3 with the same
        // markup once the real value arrives.
        requireView().findViewById<AppCompatTextView>(R.id.tv_3).setText(Html.fromHtml("<html>\n" +
                "<body>\n" +
                "<font color=\"#CDCDCD\">邀请好友注册每次可<br>得</font>\n" +
                "<font color=\"#FF5700\">${inviteRegDays}天VIP时长</font>\n" +
                "</body>\n" +
                "</html>"))
        // The number shown here is the same one the tv_join click copies to the clipboard.
        requireView().findViewById<AppCompatTextView>(R.id.tv_4).setText(Html.fromHtml("<html>\n" +
                "<body>\n" +
                "<font color=\"#CDCDCD\">进入用户交流群领时长<br>QQ群号：</font>\n" +
                "<font color=\"#FF5700\">123456789</font>\n" +
                "</body>\n" +
                "</html>"))
        requireView().findViewById<AppCompatTextView>(R.id.tv_5).setText(Html.fromHtml("<html>\n" +
                "<body>\n" +
                "<font color=\"#CDCDCD\">输入口令兑换对应时长<br></font>\n" +
                "<font color=\"#FF5700\">同类型口令仅能兑换一次</font>\n" +
                "</body>\n" +
                "</html>"))
        requireView().findViewById<AppCompatTextView>(R.id.tv_6).setText(Html.fromHtml("<html>\n" +
            "<body>\n" +
            "<font color=\"#CDCDCD\">完成调研问卷得</font>\n" +
            "<font color=\"#FF5700\">3天时长<br>每个用户仅可获取一次</font>\n" +
            "</body>\n" +
            "</html>"))

        // The observers are bound to viewLifecycleOwner because every callback calls requireView,
        // which needs the view to still exist.
        viewModel.adsList.observe(viewLifecycleOwner) { onAdsLoaded(it) }
        viewModel.adReward.observe(viewLifecycleOwner) { onAdRewardLoaded(it) }
        viewModel.user.observe(viewLifecycleOwner) { onUserLoaded(it) }
        viewModel.invite.observe(viewLifecycleOwner) { onInviteLoaded(it) }
        viewModel.signInList.observe(viewLifecycleOwner) { onSignInLoaded(it) }
        viewModel.shareInfo.observe(viewLifecycleOwner) { onShareInfoLoaded(it) }

        // topAd is read when the click happens, so the handler gets the latest banner rather than
        // the one present at setup.
        requireView().findViewById<AppCompatImageView>(R.id.iv_ad).singleClick {
            handleAdItemClick(topAd)
        }

        requireView().findViewById<AppCompatTextView>(R.id.tv_reward_detail).singleClick {
            // Same login gate as most handlers below: with no token, the user goes to
            // LoginActivity and the action is skipped.
            if (User.loginToken.isNullOrEmpty()) {
                startActivity(Intent(context, LoginActivity::class.java))
                return@singleClick
            }
            startActivity(Intent(context, WelfareDetailedActivity::class.java))
        }

        // 广告观看
        requireView().findViewById<AppCompatTextView>(R.id.tv_open_ad).singleClick {
            if (User.loginToken.isNullOrEmpty()) {
                startActivity(Intent(mainActivity, LoginActivity::class.java))
                return@singleClick
            }
            watchAd()
        }

        // 签到
        requireView().findViewById<AppCompatTextView>(R.id.tv_sign).singleClick {
            if (User.loginToken.isNullOrEmpty()) {
                startActivity(Intent(mainActivity, LoginActivity::class.java))
                return@singleClick
            }
            // 跟踪GA签到按钮点击事件
            activity?.trackEvent("signin-button")
            activity?.let<Activity, Unit> {
                it.gaEventPoint(mutableMapOf(
                    "eventCategory" to "signin-button",
                    "eventAction" to "default"
                ))
            }
            // 签到结果追踪数据
            val gaEventData = mutableMapOf(
                "eventCategory" to "signin-outcome",
                "eventAction" to "fail" // 签到结果
            )
            // The first lambda does the work and the second receives exceptions. Both a non-zero
            // response code and an exception send the "fail" outcome, and in both cases
            // gaEventData still carries its initial "fail" action.
            launch({
                val response = ApiService.instance.signIn()
                if (response.code != 0) {
                    MyApplication.context.trackEvent(
                        "signin-outcome",
                        mapOf(
                            "outcome" to "fail"
                        )
                    )
                    // 发送GA签到结果追踪数据
                    MyApplication.context.gaEventPoint(
                        gaEventData
                    )
                    return@launch
                }

                // The button text and enabled state are changed on the main dispatcher. Disabling
                // the button stops a second sign-in on the same screen.
                withContext(Dispatchers.Main) {
                    showToast("签到成功")
                    requireView().findViewById<AppCompatTextView>(R.id.tv_sign).setText("已签到")
                    requireView().findViewById<AppCompatTextView>(R.id.tv_sign).isEnabled = false
                }

                // The shared map is switched to "success" only after the response check, so the
                // same map reports both outcomes.
                gaEventData["eventAction"] = "success"
                MyApplication.context.trackEvent(
                    "signin-outcome",
                    mapOf(
                        "outcome" to "success"
                    )
                )
                // Posts a bus event so subscribers refresh user info after the sign-in changes it.
                EventBusHelper.INSTANCE.post(BusEvent("updateUserInfoEvent"))
                // 发送GA签到结果追踪数据
                MyApplication.context.gaEventPoint(
                    gaEventData
                )
            }, { e ->
                MyApplication.context.trackEvent(
                    "signin-outcome",
                    mapOf(
                        "outcome" to "fail"
                    )
                )
                // 发送GA签到结果追踪数据
                MyApplication.context.gaEventPoint(
                    gaEventData
                )
                logMessage("sign " + e.message)
            })
        }

        // 分享
        requireView().findViewById<AppCompatTextView>(R.id.tv_share).singleClick {
            if (User.loginToken.isNullOrEmpty()) {
                startActivity(Intent(mainActivity, LoginActivity::class.java))
                return@singleClick
            }
            // Share info is stored on MainActivity by onShareInfoLoaded. If it has not arrived
            // yet, the click does nothing after the login check.
            val shareInfo = mainActivity?.getShareInfo()
            shareInfo?.let {
                mainActivity?.run {
                    this.showShareDialog(shareInfo, "2", inviteRegDays)
                }
            }
        }

        // The invite text opens today's invites and the invitation record.
        requireView().findViewById<AppCompatTextView>(R.id.tv_3).singleClick {
            if (User.loginToken.isNullOrEmpty()) {
                startActivity(Intent(mainActivity, LoginActivity::class.java))
                return@singleClick
            }
            startActivity(Intent(context, ShareActivity::class.java))
        }

        // 加入
        requireView().findViewById<AppCompatTextView>(R.id.tv_join).singleClick {
            // 跟踪GA QQ群按钮点击事件
            activity?.trackEvent("qq-button")
            // Unlike the other actions, joining the group has no login check.
            activity?.let<Activity, Unit> {
                it.gaEventPoint(mutableMapOf(
                    "eventCategory" to "qq-button",
                    "eventAction" to "default"
                ))
            }
            // The group number is copied and the toast shown before the launch attempt, so both
            // happen even when the launch fails.
            val cmb = MyApplication.context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            cmb.setText("123456789")
            showToast("QQ复制成功")
            try {
                // getLaunchIntentForPackage returns null when the package isn't installed. Any
                // exception from the launch is caught and only logged.
                val intent = mainActivity?.packageManager?.getLaunchIntentForPackage("com.tencent.mobileqq")
                startActivity(intent)
            } catch (e: Exception) {
                logMessage("您未安装QQ:${e.message}")
            }
        }

        // 兑换码
        requireView().findViewById<AppCompatTextView>(R.id.tv_code).singleClick {
            if (User.loginToken.isNullOrEmpty()) {
                startActivity(Intent(mainActivity, LoginActivity::class.java))
                return@singleClick
            }
            // 跟踪GA口令兑换按钮点击事件
            mainActivity?.trackEvent("password-button")
            mainActivity?.let<MainActivity, Unit> {
                it.gaEventPoint(mutableMapOf(
                    "eventCategory" to "password-button",
                    "eventAction" to "default"
                ))
            }
            startActivity(Intent(context, ExChangeCode::class.java))
        }

        // 问卷调研
        requireView().findViewById<AppCompatTextView>(R.id.tv_question).singleClick {
            if (User.loginToken.isNullOrEmpty()) {
                startActivity(Intent(mainActivity, LoginActivity::class.java))
                return@singleClick
            }
            val intent = Intent(context, CameraH5Activity::class.java)
            // The survey URL is ApiService.baseUrl plus a fixed path, and the "dark" extra is
            // passed as true.
            intent.putExtra("url", "${ApiService.baseUrl}/www.app.example/views/apph5/question")
            intent.putExtra("dark", true)
            startActivity(intent)
        }

        // Ads load for every visitor. Without a token, the counters, sign-in button and invite
        // text keep their placeholders.
        viewModel.loadAds()
        if (!User.loginToken.isNullOrEmpty()) {
            viewModel.loadSeeAdNum()
            viewModel.loadSignInData()
            viewModel.loadShareInfo()
            viewModel.loadInvite()
        }
    }

    /**
     * 处理广告项点击
     */
    private fun handleAdItemClick(item: AdsItem?) {
        // Tracking runs before the type check, even when item is null; then the id fields are sent
        // as the string "null".
        mainActivity?.trackEvent("advbanner-button")
        mainActivity?.let<MainActivity, Unit> {
            it.gaEventPoint(mutableMapOf(
                "eventCategory" to "advbanner-button",
                "eventAction" to item?.id.toString(),
                "value" to topAd?.id.toString()
            ))
        }

        // Type 1 opens the URL in CommonH5Activity and type 2 hands it to the system VIEW intent.
        // Type 3 routes on the part of place before the first colon, so "R01:x" opens registration
        // and "G01:…" opens login. A null item or any other type does nothing.
        when (item?.type) {
            1 -> {
                val i = Intent(context, CommonH5Activity::class.java)
                i.putExtra("url", item.url)
                startActivity(i)
            }
            2 -> {
                startActivity(Intent("android.intent.action.VIEW", Uri.parse(item.url)))
            }
            3 -> {
                // When place has no colon, split returns the whole string as element 0.
                when (item.place.split(":")[0]) {
                    "R01" -> {
                        mainActivity?.openActivity(NewRegisterActivity::class.java)
                    }
                    "G01" -> {
                        mainActivity?.openActivity(LoginActivity::class.java)
                    }
                    "F01" -> {

                    }
                    "L01" -> {

                    }
                    "W01" -> {

                    }
                }
            }
        }
    }

    private fun onAdsLoaded(list: List<AdsItem>?) {
        // A null or empty list leaves iv_ad and topAd unchanged.
        if (list.isNullOrEmpty()) {
            return
        }
        for (item in list) {
            // Each matching item overwrites topAd and reloads the image, so the last matching item
            // is the one shown and clicked.
            if (item.place_position == "mobile_shanbei.act.banner.top") {
                topAd = item
                requireView().findViewById<ImageView>(R.id.iv_ad)?.visibility = View.VISIBLE
                ImageLoader.instance.loadImage(MyApplication.context, item.logo, requireView().findViewById<AppCompatImageView>(R.id.iv_ad))
            }
        }
    }

    private fun onAdRewardLoaded(info: AdReward) {
        // Server counters replace any local increments made in watchAd.
        todayWatchTimes = info.today_watch_times
        totalWatchTimes = info.total_watch_times
        rewardItems = info.reward_items
        updateWatchCountText(todayWatchTimes, totalWatchTimes)
        // For example, 5 of 5 labels the button "已完成"; 3 of 5 keeps "看广告".
        if (todayWatchTimes >= totalWatchTimes) {
            requireView().findViewById<AppCompatTextView>(R.id.tv_open_ad).text = "已完成"
        } else {
            requireView().findViewById<AppCompatTextView>(R.id.tv_open_ad).text = "看广告"
        }
    }

    /**
     * Every user emission opens the reward dialog. It reads the counters and rewardItems
     * stored by the most recent onAdRewardLoaded.
     */
    private fun onUserLoaded(user: User) {
        showAdRewardDialog()
    }

    private fun onInviteLoaded(invite: Invite) {
        // Stored for both the tv_3 text and the share dialog.
        inviteRegDays = invite.invite_reg_day_num
        requireView().findViewById<AppCompatTextView>(R.id.tv_3).setText(Html.fromHtml("<html>\n" +
                "<body>\n" +
                "<font color=\"#CDCDCD\">邀请好友注册每次可<br>得</font>\n" +
                "<font color=\"#FF5700\">${inviteRegDays}天VIP时长</font>\n" +
                "</body>\n" +
                "</html>"))
    }

    private fun onSignInLoaded(list: SignInList) {
        // Sets the label and the enabled state together, so the button is only clickable while
        // today is unsigned.
        if (list.today_is_signed) {
            requireView().findViewById<AppCompatTextView>(R.id.tv_sign).setText("已签到")
            requireView().findViewById<AppCompatTextView>(R.id.tv_sign).isEnabled = false
        } else {
            requireView().findViewById<AppCompatTextView>(R.id.tv_sign).setText("去签到")
            requireView().findViewById<AppCompatTextView>(R.id.tv_sign).isEnabled = true
        }
    }

    private fun onShareInfoLoaded(shareInfo: ShareInfo) {
        // Stored on MainActivity, where the tv_share click reads it back.
        mainActivity?.setShareInfo(shareInfo)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    fun watchAd() {
        // 跟踪GA广告观看按钮点击事件
        activity?.trackEvent("adv-button")
        activity?.let<Activity, Unit> {
            it.gaEventPoint(mutableMapOf(
                "eventCategory" to "adv-button",
                "eventAction" to "default"
            ))
        }
        // Turns off AutoSize adaptation for mainActivity before the rewarded ad is shown.
        AutoSizeConfig.getInstance().stop(mainActivity)
        activity?.let {
            // Only a successful ad counts. A failed or cancelled ad leaves the counters and text
            // untouched.
            AdManager.loadRewardedAd(it) { success ->
                if (success) {
                    // The local count never goes past totalWatchTimes. Once it reaches the limit,
                    // a further success only relabels the button. The server values come back
                    // through adReward and overwrite this count.
                    if (todayWatchTimes < totalWatchTimes) {
                        todayWatchTimes++
                    } else {
                        // 完成任务
                        requireView().findViewById<AppCompatTextView>(R.id.tv_open_ad).setText("已完成")
                    }
                    updateWatchCountText(todayWatchTimes, totalWatchTimes)
                    // Asks the model to refresh user info. If the user LiveData then emits,
                    // onUserLoaded opens the reward dialog.
                    viewModel.updateUserInfo()
                }
            }
        }
    }

    /**
     * 显示广告奖励弹窗
     */
    @SuppressLint("SetTextI18n")
    private fun showAdRewardDialog() {
        // Re-applies AutoSize density before inflating, because watchAd turned adaptation off for
        // the activity.
        AutoSizeCompat.autoConvertDensityOfGlobal(resources);
        val dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_ad_play_over_layout, null)
        // Index todayWatchTimes - 1 is the reward just earned. For example, with todayWatchTimes 3
        // it reads rewardItems[2].
        val addDuration = rewardItems?.get(todayWatchTimes - 1)?.duration
        val addUnit = rewardItems?.get(todayWatchTimes - 1)?.duration_unit?.let { formatDurationUnit(it) }
        val watchNextButton = dialogView.findViewById<TextView>(R.id.tv_reward_watch_next)
        ShapeUtils.setSolidBackground(watchNextButton, "#FF5700", 42f)
        // At or past the limit, the dialog shows the all-done texts in place of a next-reward
        // offer.
        if (todayWatchTimes >= totalWatchTimes) {
            watchNextButton.text = "今日奖励广告已看完"
            dialogView.findViewById<TextView>(R.id.tv_reward_info).text = "今日广告奖励已全部到账"
        } else {
            // With todayWatchTimes 3, the next reward is rewardItems[3]; a null tier value prints
            // as "null" in the template.
            val nextDuration = rewardItems?.get(todayWatchTimes)?.duration
            val nextUnit = rewardItems?.get(todayWatchTimes)?.duration_unit?.let { formatDurationUnit(it) }
            watchNextButton.text = "看下个视频可获${nextDuration}${nextUnit}"
            dialogView.findViewById<TextView>(R.id.tv_reward_info).text = "观看完毕，加速时长+${addDuration}${addUnit}"
        }

        val tvCountdown = dialogView.findViewById<TextView>(R.id.tv_free_time)
        // The countdown shows User.user's expiry formatted by formatHms, or null text when there
        // is no expiry.
        val text = User.user.expired_time?.let { formatHms(it) }
        // The gradient spans a square whose side is the text size. CLAMP extends the edge colours
        // beyond it, so the text runs green into yellow.
        val shader: Shader = LinearGradient(0f, 0f, tvCountdown.paint.textSize, tvCountdown.paint.textSize,
            Color.parseColor("#87F652"),
            Color.parseColor("#E6EB1E"), Shader.TileMode.CLAMP)
        tvCountdown.paint.shader = shader
        tvCountdown.setText(text)

        CustomDialog().apply {
            setCustomView(dialogView)
            setStyleRes(R.style.fullScreenDialog)
            setCancelable2(true)
            setHeight(814)
            setViewOnClick(R.id.tv_cancel_reward) {
                this.dismiss()
            }
            // Dismisses first, then starts the next rewarded ad, which can lead back to this
            // dialog after another success.
            setViewOnClick(R.id.tv_reward_watch_next) {
                this.dismiss()
                watchAd()
            }
            // If the activity is gone, the elvis return leaves showAdRewardDialog without showing
            // the dialog.
            show(this@WelfareCenterFragment.activity?.supportFragmentManager ?: return)
        }
    }

    /**
     * The parameters shadow the fields, so callers can show placeholder counts such as (0, 5)
     * without changing state. With (2, 5) the line reads "(2/5)".
     */
    private fun updateWatchCountText(todayWatchTimes: Int, totalWatchTimes: Int) {
        requireView().findViewById<AppCompatTextView>(R.id.tv_1).setText(Html.fromHtml("<html>\n" +
                "<body>\n" +
                "<font color=\"#CDCDCD\">每日观看${totalWatchTimes}次广告，领</font>\n" +
                "<font color=\"#FF5700\">24小时VIP</font>\n" +
                "<font color=\"#CDCDCD\">时长<br>(</font>\n" +
                "<font color=\"#FF5700\">${todayWatchTimes}</font>\n" +
                "<font color=\"#CDCDCD\">/${totalWatchTimes})</font>\n" +
                "</body>\n" +
                "</html>"))
    }

    override fun isLazyLoadEnabled(): Boolean {
        return true
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Runs when the fragment becomes visible again. A logged-in user gets fresh counters and
        // sign-in state.
        if (!hidden) {
            if (User.loginToken.isNotEmpty()) {
                viewModel.loadSeeAdNum()
                viewModel.loadSignInData()
            } else {
                // Only the texts are reset to the logged-out placeholders; the counter fields and
                // rewardItems keep their old values.
                requireView().findViewById<AppCompatTextView>(R.id.tv_sign).setText("去签到")
                requireView().findViewById<AppCompatTextView>(R.id.tv_sign).isEnabled = true
                requireView().findViewById<AppCompatTextView>(R.id.tv_open_ad).setText("看广告")
                updateWatchCountText(0, 5)
            }
        }
    }

    /**
     * 格式化时长单位
     */
    private fun formatDurationUnit(durationUnit: Int): String {
        // Maps a unit code to its label, so duration 30 with unit 1 becomes "30分钟". An unknown
        // code yields an empty label, and then only the number shows.
        return when (durationUnit) {
            1 -> "分钟"
            2 -> "小时"
            3 -> "天"
            4 -> "月"
            5 -> "年"
            else -> ""
        }
    }

    /**
     * Delivered on the main thread. It reloads only while the fragment is visible; a hidden
     * fragment reloads later in onHiddenChanged. Ads are not reloaded here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUserLogin(event: UserEventLogin) {
        if (!isHidden) {
            viewModel.loadSeeAdNum()
            viewModel.loadSignInData()
            viewModel.loadShareInfo()
            viewModel.loadInvite()
        }
    }
}
