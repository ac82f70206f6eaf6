/*
 * Lets the user sign in with an email address, using either a password or a code sent by email,
 * and the tv_toggle link switches between the two modes. The login button belongs to the host
 * LoginActivity, so this fragment attaches its own click handler to it in initViews and again each
 * time it becomes visible. A code request goes through the captcha dialog first. Only when the
 * captcha succeeds does the countdown start and getEmailCode get called. Login errors from the
 * view model are counted in password mode, and repeated failures move the user to code mode.
 */
package app.login.phone

import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.text.InputType
import android.text.method.PasswordTransformationMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.base.BaseFragment
import app.base.launch
import app.network.ApiService
import app.ui.widget.ShapeUtils
import app.util.ClickThrottle
import app.util.TextCountDownTimer
import app.util.disableTextActionMenu
import app.util.gaEventPoint
import app.util.showToast
import app.util.showVerifyDialog
import app.util.trackEvent
import com.ky.shanbei.R
import com.ky.shanbei.ui.login.LoginActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.json.JSONObject

class LoginWithEmailFragment : BaseFragment<LoginViewModel>() {

    private var loginButton: Button? = null

    /**
     * Starts true. switchMode is the only code that writes it, and it keeps the password field and
     * the code row visible to match.
     */
    private var passwordMode = true
    /**
     * Holds the account from the previous login attempt, so a change of email can reset failCount.
     */
    private var lastEmail = ""
    /**
     * Counts password-mode login errors. showLoginError increments it, and onLoginClick resets it
     * only when a different email is tried in password mode.
     */
    private var failCount = 0

    /**
     * Created in onViewCreated and set to null in onDestroyView, so every use goes through a safe
     * call.
     */
    private var codeTimer: CountDownTimer? = null

    override fun getViewModelClass(): Class<LoginViewModel> = LoginViewModel::class.java

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_login_email, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val tvVerifyCode = view.findViewById<TextView>(R.id.tv_verify_code)
        // Runs for 59 seconds and ticks once a second, driving the tv_verify_code view.
        codeTimer = TextCountDownTimer(tvVerifyCode, 59_000L, 1_000L)
        initViews()
        setupListeners()

        // 观察错误消息
        viewModel.errorMessage.observe(viewLifecycleOwner) { message ->
            showLoginError(message as String)
        }
    }

    private fun initViews() {
        // 获取登录按钮（在父Activity中）
        loginButton = (activity as? LoginActivity)?.findViewById(R.id.btn_login)
        // Shown before its view existed (the pager's first page): bind the button now.
        if (userVisibleHint) loginButton?.setOnClickListener { onLoginClick(it) }

        // 设置输入框圆角
        val etEmail = requireView().findViewById<AppCompatEditText>(R.id.et_email)
        // The email field, the password field and the code row all get the same fill colour and a
        // 40f corner radius.
        ShapeUtils.setSolidBackground(etEmail, "#262626", 40f)

        val etPassword = requireView().findViewById<AppCompatEditText>(R.id.et_password)
        ShapeUtils.setSolidBackground(etPassword, "#262626", 40f)

        // 设置验证码区域圆角
        val clVerify = requireView().findViewById<ConstraintLayout>(R.id.cl_verify)
        ShapeUtils.setSolidBackground(clVerify, "#262626", 40f)
    }

    private fun setupListeners() {
        // 禁用菜单
        requireView().findViewById<AppCompatEditText>(R.id.et_email).disableTextActionMenu()
        requireView().findViewById<AppCompatEditText>(R.id.et_password).disableTextActionMenu()
        requireView().findViewById<AppCompatEditText>(R.id.et_verify_code).disableTextActionMenu()

        // 切换登录方式
        requireView().findViewById<AppCompatTextView>(R.id.tv_toggle)?.setOnClickListener { onToggleClick(it) }

        // 获取验证码
        requireView().findViewById<TextView>(R.id.tv_verify_code).setOnClickListener { onVerifyCodeClick(it) }
    }

    private fun onToggleClick(v: View) {
        switchMode(!passwordMode)
    }

    private fun onVerifyCodeClick(v: View) {
        // Uses the same shared throttle as onLoginClick, so a quick tap after either one can be
        // ignored.
        if (!ClickThrottle.instance.isIntervalElapsed()) return
        val email = requireView().findViewById<AppCompatEditText>(R.id.et_email).text.toString().trim()

        // The email is trimmed, so input made only of spaces counts as empty here.
        if (email.isEmpty()) {
            showToast(getString(R.string.login_input_email))
            return
        }
        // The callback receives the dialog and the captcha result as a JSON string. Any ret other
        // than 0 does nothing, and the dialog is left as it is.
        activity?.showVerifyDialog { dialog, data ->
            try {
                val dataObj = JSONObject(data)
                val ret = dataObj.optInt("ret")
                if (ret == 0) {
                    // The countdown starts before the request is sent. If the request fails, the
                    // error block cancels it.
                    codeTimer?.start()
                    launch({
                        // The captcha's randstr and ticket are read again from the raw data and
                        // sent with the email and a fixed type of "2".
                        val map = mapOf(
                            "email" to email,
                            "type" to "2",
                            "rand_str" to JSONObject(data).optString("randstr"),
                            "ticket" to JSONObject(data).optString("ticket")
                        )
                        val model = ApiService.instance.getEmailCode(map)
                        // The result toast is posted on the main dispatcher. A nonzero code shows
                        // the server's message after the failure text.
                        GlobalScope.launch(Dispatchers.Main) {
                            if (model.code == 0) {
                                showToast(getString(R.string.login_verify_send_email))
                            } else {
                                showToast(getString(R.string.verify_code_failed) + ":" + model.message)
                            }
                        }
                    }, {
                        codeTimer?.cancel()
                        // CountDownTimer.cancel does not call onFinish, so it is called by hand to
                        // put the code view back in its finished state.
                        codeTimer?.onFinish()
                    })
                }
            } catch (e: Exception) {
                // 处理异常
                GlobalScope.launch(Dispatchers.Main) {
                    // Input that fails to parse as JSON only closes the dialog. No toast is shown.
                    dialog.dismiss() // 异常时关闭弹窗
                }
            }
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser && loginButton != null) {
            // The login button belongs to the activity, so its listener is re-bound whenever this
            // fragment becomes visible to route clicks here. It stays null until initViews has
            // run, which then binds it if this fragment is already visible.
            loginButton?.setOnClickListener { onLoginClick(it) }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Stops the countdown that was bound to this view's tv_verify_code. The next onViewCreated
        // builds a new timer.
        codeTimer?.cancel()
        codeTimer = null
    }

    private fun onLoginClick(v: View) {
        if (!ClickThrottle.instance.isIntervalElapsed()) return
        activity?.trackEvent("login-button")
        activity?.gaEventPoint(hashMapOf("eventCategory" to "login-button", "eventAction" to "default"))

        val account = requireView().findViewById<AppCompatEditText>(R.id.et_email).text.toString()
        val password = requireView().findViewById<AppCompatEditText>(R.id.et_password).text.toString()
        val verifyCode = requireView().findViewById<AppCompatEditText>(R.id.et_verify_code).text.toString()

        // On these devices the password field is set to a plain text input class with password
        // masking on each login tap.
        if ("HUAWEI" == Build.MANUFACTURER && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            requireView().findViewById<AppCompatEditText>(R.id.et_password).inputType = InputType.TYPE_CLASS_TEXT
            requireView().findViewById<AppCompatEditText>(R.id.et_password).transformationMethod = PasswordTransformationMethod.getInstance()
        }

        if (account.isEmpty()) {
            showToast(getString(R.string.login_input_email))
            return
        }
        // Only the field for the current mode is required. In code mode the password field is
        // hidden and its content is ignored.
        if (passwordMode && password.isEmpty()) {
            showToast(getString(R.string.login_input_psd))
            return
        }
        if (!passwordMode && verifyCode.isEmpty()) {
            showToast(getString(R.string.logoff_verification_code))
            return
        }

        // The protocol checkbox sits in the activity layout. The cast assumes the host is always a
        // LoginActivity.
        val checked = (activity as LoginActivity).findViewById<AppCompatCheckBox>(R.id.cb_protocol).isChecked
        if (!checked) {
            showToast(getString(R.string.login_confirm_protocol))
            return
        }

        // Example: two failed attempts with one email, then a login with another email in password
        // mode, sets failCount back to 0 before the request.
        if (passwordMode && lastEmail.isNotEmpty() && lastEmail != account) {
            failCount = 0
        }
        lastEmail = account

        // The type sent to the view model picks the method: 3 sends the password and 4 sends the
        // emailed code.
        if (passwordMode) {
            viewModel.requestLogin(
                type = 3,
                email = account,
                password = password
            )
        } else {
            viewModel.requestLogin(
                type = 4,
                email = account,
                email_code = verifyCode
            )
        }
    }

    /**
     * Hides one input and shows the other. The toggle label always names the mode the user can
     * switch to next.
     */
    private fun switchMode(toPassword: Boolean) {
        if (toPassword) {
            requireView().findViewById<ConstraintLayout>(R.id.cl_verify)?.visibility = View.GONE
            requireView().findViewById<AppCompatEditText>(R.id.et_password)?.visibility = View.VISIBLE
            requireView().findViewById<AppCompatTextView>(R.id.tv_toggle)?.text = getString(R.string.login_switch_verify)
        } else {
            requireView().findViewById<ConstraintLayout>(R.id.cl_verify)?.visibility = View.VISIBLE
            requireView().findViewById<AppCompatEditText>(R.id.et_password)?.visibility = View.GONE
            requireView().findViewById<AppCompatTextView>(R.id.tv_toggle)?.text = getString(R.string.login_switch_password)
        }
        passwordMode = toPassword
    }

    private fun showLoginError(message: String) {
        // Errors that arrive in code mode show no toast and leave failCount unchanged.
        if (!passwordMode) return

        // Example: the first and second errors only show the message, and failCount goes from 0 to
        // 1 and then to 2. The third error finds 2, so it switches to code mode and shows
        // login_psd_fail. Switching does not reset the count, so after returning to password mode
        // the next error switches again unless the email has changed.
        if (failCount >= 2) {
            switchMode(!passwordMode)
            showToast(getString(R.string.login_psd_fail))
        } else {
            showToast(message)
        }
        // The password is cleared after every password-mode error, including the one that switches
        // mode.
        requireView().findViewById<AppCompatEditText>(R.id.et_password).text?.clear()
        failCount++
    }
}
