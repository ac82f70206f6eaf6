package com.ky.shanbei.ui.login

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import app.base.launch
import app.login.phone.LoginViewModel
import app.login.phone.LoginWithEmailFragment
import app.login.phone.LoginWithPhoneFragment
import app.network.ApiService
import app.share.ShareHelper
import app.ui.widget.ProtocolClickListener
import app.util.ClickableTextBuilder
import app.util.DeviceIdUtil
import app.util.logMessage
import app.util.showToast
import com.google.android.material.tabs.TabLayout
import com.ky.shanbei.R
import com.ky.shanbei.base.BaseActivity
import com.ky.shanbei.model.BaseModel
import com.ky.shanbei.model.LoginBean
import com.ky.shanbei.model.User
import com.ky.shanbei.model.UserEventLogin
import com.ky.shanbei.model.UserEventLogout
import com.ky.shanbei.ui.register.NewRegisterActivity
import com.ky.shanbei.ui.user.BindPhoneActivity
import com.tencent.mm.opensdk.modelmsg.SendAuth
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Login by phone or e-mail. The two pages are fragments; the login button (btn_login) and the
 * agreement box (cb_protocol) belong to this layout and each page looks them up here.
 * BaseActivity registers the @Subscribe method with EventBus.
 */
class LoginActivity : BaseActivity() {

    companion object {
        /**
         * True while a login screen is open or being opened, so a burst of 443 replies opens only
         * one (BaseExt onError).
         */
        var isActive = false

        /**
         * Signs the device out on the server, then drops the stored user and tells the screens.
         */
        fun logout() {
            launch({
                try {
                    ApiService.instance.logout(DeviceIdUtil.loadOaid() ?: "")
                } finally {
                    User.clearLoginUser()
                    EventBus.getDefault().post(UserEventLogout())
                }
            }, {
                logMessage("logout() ${it.message}")
            })
        }
    }

    private val pages: Array<Pair<Int, Fragment>> by lazy {
        arrayOf(
            Pair(R.string.login_with_phone, LoginWithPhoneFragment()),
            Pair(R.string.login_with_email, LoginWithEmailFragment())
        )
    }

    /**
     * View models already observed, so a model shared by both pages is handled once.
     */
    private val observedModels = mutableSetOf<LoginViewModel>()

    /**
     * The code of WeChat's sign-in answer, once one came (WXEntryActivity).
     */
    private var weChatCode: String? = null

    override fun getLayoutId(): Int = R.layout.activity_login

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        isActive = true

        supportFragmentManager.registerFragmentLifecycleCallbacks(object : FragmentManager.FragmentLifecycleCallbacks() {
            override fun onFragmentViewCreated(fm: FragmentManager, f: Fragment, v: View, savedInstanceState: Bundle?) {
                val model = when (f) {
                    is LoginWithPhoneFragment -> f.viewModel
                    is LoginWithEmailFragment -> f.viewModel
                    else -> null
                }
                if (model != null && observedModels.add(model)) {
                    model.loginResult.observe(this@LoginActivity) { onLoginResult(it) }
                }
            }
        }, false)

        val viewPager = findViewById<ViewPager>(R.id.vp)
        viewPager.adapter = object : FragmentPagerAdapter(supportFragmentManager) {
            override fun getCount(): Int = pages.size
            override fun getItem(position: Int): Fragment = pages[position].second
            override fun getPageTitle(position: Int): CharSequence = getString(pages[position].first)
        }
        findViewById<TabLayout>(R.id.tab).setupWithViewPager(viewPager)

        // Same agreement links as the register screen; without LinkMovementMethod the spans take
        // no taps.
        findViewById<TextView>(R.id.tv_protocol).movementMethod = LinkMovementMethod.getInstance()
        findViewById<TextView>(R.id.tv_protocol).text = ClickableTextBuilder.create("已阅读并同意")
            .append("《隐私政策》")
            .setColor(Color.parseColor("#FFFFFF"))
            .setClickListener(ProtocolClickListener(this, "www.portal.example/views/protocol/agreement?type=2"))
            .append("和")
            .append("《用户协议》")
            .setColor(Color.parseColor("#FFFFFF"))
            .setClickListener(ProtocolClickListener(this, "www.portal.example/views/protocol/agreement?type=1"))
            .build()
        findViewById<TextView>(R.id.tv_register).setOnClickListener {
            // Register's back button opens login again, so this screen closes here.
            openActivity(NewRegisterActivity::class.java)
            finish()
        }
        findViewById<TextView>(R.id.tv_wechat_login).setOnClickListener {
            // The same agreement as the two pages' login
            if (!findViewById<AppCompatCheckBox>(R.id.cb_protocol).isChecked) {
                showToast(getString(R.string.login_confirm_protocol))
                return@setOnClickListener
            }
            ShareHelper.wxApi.api.sendReq(SendAuth.Req().apply { scope = "snsapi_userinfo" })
        }
    }

    /**
     * WeChat's sign-in answer: the login takes its code as access_token, through the phone page's
     * model, so onLoginResult gets the reply and the page shows a refusal.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onWeChatAuth(resp: SendAuth.Resp) {
        weChatCode = resp.code
        observedModels.first().requestLogin(access_token = resp.code)
    }

    /**
     * A successful reply for an account without a bound phone stores no token; the phone is bound
     * on BindPhoneActivity with the token of this reply, or after a WeChat login with its code.
     */
    private fun onLoginResult(model: BaseModel<LoginBean>) {
        val data = model.data
        if (model.code == 0 && data != null && data.is_bind_mobile) {
            val intent = Intent(this, BindPhoneActivity::class.java)
            intent.putExtra("access_token", data.token)
            weChatCode?.let { intent.putExtra("access_token", it).putExtra("loginType", "WX") }
            startActivity(intent)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUserLogin(event: UserEventLogin) {
        finish()
    }

    override fun onDestroy() {
        isActive = false
        super.onDestroy()
    }
}
