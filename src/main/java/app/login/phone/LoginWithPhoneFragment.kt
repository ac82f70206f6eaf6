/*
 * Runs the phone-number login screen, which sends either a password or an SMS code to the view
 * model and switches between those two modes. isPasswordMode picks the visible input and the login
 * type, and only setPasswordMode changes it. Tapping tv_verify_code goes through a click throttle
 * and the verify dialog, then starts the countdown and calls getMobileCode in the background. The
 * result toast is posted back on the main thread. Errors come back through viewModel.errorMessage
 * into handleLoginFailure, which counts password failures in failCount and may switch the screen
 * to code mode.
 */
package app.login.phone

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.text.Editable
import android.text.method.PasswordTransformationMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.appcompat.widget.AppCompatCheckBox
import com.ky.shanbei.R
import com.ky.shanbei.ui.countrycode.ChooseCountryCodeActivity
import com.ky.shanbei.ui.login.LoginActivity
import app.base.BaseFragment
import app.base.launch
import app.network.ApiService
import app.ui.widget.ShapeUtils
import app.util.ClickThrottle
import app.util.TextCountDownTimer
import app.util.disableTextActionMenu
import app.util.hideKeyboard
import app.util.gaEventPoint
import app.util.showToast
import app.util.showVerifyDialog
import app.util.trackEvent
import kotlinx.android.synthetic.main.login_phone_fragment.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.json.JSONObject

class LoginWithPhoneFragment : BaseFragment<LoginViewModel>() {

    /**
     * Holds the phone number of the previous login attempt, so doLogin can tell when the user has
     * typed a different number.
     */
    private var lastPhone = ""
    private val REQUEST_COUNTRY_CODE = 2
    /**
     * When true, et_password is shown and login type 1 is sent. When false, cl_verify is shown and
     * type 2 is sent.
     */
    private var isPasswordMode = true

    /**
     * Looked up in the host activity's layout rather than this fragment's, so it stays null when
     * the host is not a LoginActivity.
     */
    var loginButton: Button? = null

    override fun getViewModelClass(): Class<LoginViewModel> = LoginViewModel::class.java

    var countryCode: String? = null
    /**
     * Counts failed password logins. It is reset only in doLogin, when the phone number changes.
     */
    var failCount = 0

    @SuppressLint("SetTextI18n")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The picker returns the code as an Int extra, and it is shown with a plus sign in front,
        // so 1 becomes "+1". That text is later sent as country_code as it stands.
        if (requestCode == REQUEST_COUNTRY_CODE && resultCode == Activity.RESULT_OK) {
            tv_country_code.text =
                "+${data?.extras?.getInt("country_code")}"
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.login_phone_fragment, container, false)
    }

    private var countDownTimer: CountDownTimer? = null

    /**
     * Cancelling and clearing the timer here stops it from ticking into tv_verify_code after the
     * view is gone. A new timer is built in onViewCreated.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        countDownTimer?.let {
            it.cancel()
            countDownTimer = null
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        //倒计时器
        countDownTimer = TextCountDownTimer(tv_verify_code, 59 * 1000L, 1000)

        initViews()
        initListeners()

        // 观察失败结果
        viewModel.errorMessage.observe(viewLifecycleOwner) { errorMessage ->
            handleLoginFailure(errorMessage as String)
        }
    }

    private fun initViews() {
        loginButton = (activity as? LoginActivity)?.findViewById(R.id.btn_login)

        ShapeUtils
            .setSolidBackground(l_phone, "#262626", 40f)
        ShapeUtils
            .setSolidBackground(et_password, "#262626", 40f)
        //验证码
        ShapeUtils
            .setSolidBackground(cl_verify, "#262626", 40f)
    }

    private fun initListeners() {

        et_username.disableTextActionMenu()
        et_password.disableTextActionMenu()
        et_verify_code.disableTextActionMenu()

        tv_toggle?.setOnClickListener {
            setPasswordMode(!isPasswordMode)
        }

        tv_country_code.setOnClickListener {
            val intent = Intent(activity, ChooseCountryCodeActivity::class.java)
            startActivityForResult(intent, REQUEST_COUNTRY_CODE)
        }


        tv_verify_code.setOnClickListener {
            // Uses the same ClickThrottle.instance as doLogin, so a fast tap on either control can
            // swallow the other.
            if (!ClickThrottle.instance.isIntervalElapsed())
                return@setOnClickListener
            val phone = et_username.text.toString().trim()
            if (phone.isEmpty()) {
                showToast(resources.getString(R.string.login_input_phone_code))
                return@setOnClickListener
            }
            activity?.let { fragmentActivity ->
                fragmentActivity.showVerifyDialog { dialog, netMessage ->
                    try {
                        // Only a result whose ret field is 0 starts the timer and the request. A
                        // result that fails to parse dismisses the dialog on the main thread.
                        val json = JSONObject(netMessage)
                        if (json.optInt("ret") == 0) {
                            // The countdown starts before the network call. onError cancels it and
                            // calls onFinish right away, so the label comes back without waiting
                            // the full 59 seconds.
                            countDownTimer?.start()
                            launch(
                                block = {
                                    val data = ApiService.instance.getMobileCode(
                                        mapOf(
                                            "mobile" to phone,
                                            "type" to "2","country_code" to tv_country_code.text.toString(),
                                            "rand_str" to JSONObject(netMessage).optString("randstr"),
                                            "ticket" to JSONObject(netMessage).optString("ticket")
                                        )
                                    )

                                    GlobalScope.launch(Dispatchers.Main) {
                                        if (data.code == 0) {
                                            showToast(resources.getString(R.string.login_verify_send_phone))
                                        } else {
                                            showToast(resources.getString(R.string.send_verify_code_failed) + ":" + data.message)
                                        }
                                    }
                                },
                                onError = {
                                    countDownTimer?.let { it.cancel()
                                        it.onFinish()}
                                }
                            )
                        }
                    } catch (e: Exception) {
                        GlobalScope.launch(Dispatchers.Main) {
                            dialog.dismiss()
                        }
                    }
                }
            }
        }

        // This listener is set again in setUserVisibleHint, so the activity's button calls this
        // fragment's doLogin whenever this fragment becomes visible.
        loginButton?.setOnClickListener { doLogin() }

    }


    private fun handleLoginFailure(message: String) {
        // Failures in code mode are not counted and show no toast here.
        if (!isPasswordMode) return

        // Trace: the first failure shows the message and makes failCount 1. The second shows the
        // message and makes it 2. The third finds 2, switches to code mode, shows login_psd_fail
        // and makes it 3. After that, every password failure switches at once until the phone
        // changes.
        if (failCount >= 2) {
            setPasswordMode(!isPasswordMode)
            showToast(resources.getString(R.string.login_psd_fail))
        }else{
            showToast(message)
        }
        // The password field is cleared on every counted failure, including the one that switches
        // modes.
        et_password.text?.clear()
        failCount++
    }


    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        if (isVisibleToUser) loginButton?.setOnClickListener { doLogin() }
    }

    private fun doLogin() {
        if (!ClickThrottle.instance.isIntervalElapsed())
            return

        activity?.let {
            it.trackEvent("login-button")
        }
        activity?.gaEventPoint(mutableMapOf(
            "eventCategory" to "login-button",
            "eventAction" to "default"
        ))
        val phone = et_username.text.toString()
        val pwd = et_password.text.toString()
        val verifyCode = et_verify_code.text.toString()
        // 获取当前选中的国家/区域代码
        countryCode = tv_country_code.text.toString()

        // 华为 API 27 及以上设备：重设密码框输入类型并保持掩码
        if (Build.MANUFACTURER == "HUAWEI" && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            et_password.inputType = android.text.InputType.TYPE_CLASS_TEXT
            et_password.transformationMethod = PasswordTransformationMethod.getInstance()
        }

        // The checks run in order: phone, then password or code for the current mode, then the
        // protocol checkbox. The first one that fails shows a toast and returns, and nothing is
        // sent.
        if (phone.isEmpty()) {
            showToast(resources.getString(R.string.login_input_phone_code))
            return
        }
        if (isPasswordMode && pwd.isEmpty()) {
            showToast(resources.getString(R.string.login_input_psd))
            return
        }
        if (!isPasswordMode && verifyCode.isEmpty()) {
            showToast(resources.getString(R.string.logoff_verification_code))
            return
        }
        // The checkbox belongs to the host LoginActivity's layout, not this fragment.
        if (!(activity as LoginActivity).findViewById<AppCompatCheckBox>(R.id.cb_protocol).isChecked) {
            showToast(resources.getString(R.string.login_confirm_protocol))
            return
        }

        // No reset happens on the first attempt, when lastPhone is empty. Typing a new number
        // after failures gives that number a fresh count of zero.
        if (isPasswordMode && lastPhone.isNotEmpty() && lastPhone != phone) {
            failCount = 0
        }
        lastPhone = phone

        //登录
        if (isPasswordMode) {
            // Type 1 sends the password as a named argument. Type 2 below sends the code as
            // mobile_code instead.
            viewModel.requestLogin(
                1,
                countryCode,
                phone,
                password = pwd
            )
        } else {
            viewModel.requestLogin(
                2,
                countryCode,
                phone,
                mobile_code = verifyCode
            )
        }
    }

    /**
     * Shows one input and hides the other, clears the hidden field's text so an old value is not
     * sent later, and closes the keyboard. The flag is updated only at the end, after the views
     * have changed.
     */
    private fun setPasswordMode(passwordMode: Boolean) {
        if (passwordMode) {
            cl_verify?.visibility = View.GONE
            et_password?.visibility = View.VISIBLE
            tv_toggle?.text = resources.getString(R.string.login_verify_btn)
            activity?.let {
                it.hideKeyboard(cl_verify)
            }
            et_verify_code.text = Editable.Factory.getInstance().newEditable("")
        } else {
            cl_verify?.visibility = View.VISIBLE
            et_password?.visibility = View.GONE
            tv_toggle?.text = resources.getString(R.string.forget_password)
            et_password.text = Editable.Factory.getInstance().newEditable("")
            activity?.let {
                it.hideKeyboard(et_password)
            }
        }
        isPasswordMode = passwordMode
    }
}
