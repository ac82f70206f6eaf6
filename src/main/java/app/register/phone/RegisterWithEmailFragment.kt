/*
 * Collects an email, an emailed verification code and a password, registers the account, then logs
 * in with the same credentials and closes the host activity. The fragment shares the host
 * activity's next button and rebinds that button's click listener whenever this page becomes
 * visible. Sending a code first goes through a verification dialog. When the dialog succeeds, a
 * countdown starts on the send-code view and the view model is asked for the code. Results return
 * through four streams observed with the view's lifecycle: the send result shows a toast, an error
 * stops the countdown, a successful registration triggers login, and a successful login finishes
 * the activity.
 */
package app.register.phone

import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.text.InputType
import android.text.method.PasswordTransformationMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import app.base.BaseFragment
import app.ui.widget.ShapeUtils
import app.util.ClickThrottle
import app.util.TextCountDownTimer
import app.util.disableTextActionMenu
import app.util.gaEventPoint
import app.util.showToast
import app.util.showVerifyDialog
import app.util.trackEvent
import com.ky.shanbei.R
import com.ky.shanbei.model.BaseModel
import com.ky.shanbei.ui.register.NewRegisterActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.json.JSONObject

class RegisterWithEmailFragment : BaseFragment<RegisterViewModel>() {
    /**
     * Created in initViews, so it stays null until the view exists. It is started on dialog
     * success and stopped by resetCountDown.
     */
    private var timer: CountDownTimer? = null
    /**
     * Looked up in the host activity rather than this layout. It stays null when the host is not
     * NewRegisterActivity, and then no register handler is bound at all.
     */
    private var registerButton: AppCompatButton? = null

    override fun getViewModelClass(): Class<RegisterViewModel> = RegisterViewModel::class.java

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_register_with_email, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Both helpers call requireView, so they must run here, after onCreateView has returned
        // the inflated layout.
        initStyles()
        initViews()
        // Observers tied to viewLifecycleOwner stop when the view is destroyed and are added again
        // if the view is recreated.
        getViewModel().verifyCodeResult.observe(viewLifecycleOwner, { onSendCodeResult(it) })
        getViewModel().errorResult.observe(viewLifecycleOwner, { resetCountDown(it) })
        getViewModel().registerResult.observe(viewLifecycleOwner, { onRegisterResult(it) })
        getViewModel().loginResult.observe(viewLifecycleOwner, { onLoginResult(it) })
    }

    /**
     * The register button belongs to the activity, so each time this page becomes visible it
     * replaces the button's click listener with this form's handler. If this runs before
     * onViewCreated, registerButton is still null and initStyles binds the listener instead.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            registerButton?.setOnClickListener {
                onRegisterClick(it)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun initViews() {
        val emailEdit = requireView().findViewById<AppCompatEditText>(R.id.et_email)
        emailEdit.disableTextActionMenu()
        val verifyCodeEdit = requireView().findViewById<AppCompatEditText>(R.id.et_verify_code)
        verifyCodeEdit.disableTextActionMenu()
        val psdEdit = requireView().findViewById<AppCompatEditText>(R.id.et_psd)
        psdEdit.disableTextActionMenu()

        // views
        val sendCodeView = requireView().findViewById<AppCompatTextView>(R.id.tv_verify_code)
        // The timer runs 59000 ms with a tick every 1000 ms, which gives about 59 ticks on the
        // send-code view.
        timer = TextCountDownTimer(sendCodeView, 59000L, 1000L)
        sendCodeView.setOnClickListener {
            onSendCodeClick(
                it
            )
        }
    }

    private fun initStyles() {
        registerButton = (activity as? NewRegisterActivity)?.findViewById(R.id.bt_next)
        if (userVisibleHint) registerButton?.setOnClickListener { onRegisterClick(it) }
        val shapeBuilder = ShapeUtils.Companion
        shapeBuilder.setSolidBackground(requireView().findViewById<AppCompatEditText>(R.id.et_email), "#262626", 40F)
        shapeBuilder.setSolidBackground(requireView().findViewById<AppCompatEditText>(R.id.et_verify_code), "#262626", 40F)
        shapeBuilder.setSolidBackground(requireView().findViewById<AppCompatEditText>(R.id.et_psd), "#262626", 40F)
    }

    private fun onSendCodeClick(it: View) {
        // This check and submitRegister both consult the same ClickThrottle.instance. A tap made
        // before the interval has elapsed is dropped with no message.
        if (!ClickThrottle.instance.isIntervalElapsed()) {
            return
        }

        val emailEdit = requireView().findViewById<AppCompatEditText>(R.id.et_email)
        // The email is trimmed here and in onRegisterResult, but submitRegister sends it exactly
        // as typed.
        val email = emailEdit.text.toString().trim()
        if (email.isEmpty()) {
            val tipEmptyEmail = resources.getString(R.string.login_input_email)
            showToast(tipEmptyEmail)
            return
        }

        // Request the code only after the verification dialog reports success
        activity?.showVerifyDialog { dialog, s ->
            try {
                // The dialog's result string is parsed as JSON. Only a ret of 0 starts the
                // countdown and forwards the ticket and randstr fields. Any other value does
                // nothing here.
                val ret = JSONObject(s).optInt("ret")
                if (ret == 0) {
                    // The countdown starts before the send result arrives, so it runs even when
                    // sending later fails. errorResult is what stops it early.
                    timer?.start()
                    getViewModel().requestEmailVerifyCode(email, "1", JSONObject(s).optString("ticket"),
                            JSONObject(s).optString("randstr"))
                }
            } catch (e: Exception) {
                // A malformed result string makes JSONObject throw, and the catch then posts the
                // dialog dismissal to the main dispatcher.
                GlobalScope.launch(Dispatchers.Main) {
                    dialog.dismiss()
                }
            }
        }
    }

    private fun onSendCodeResult(model: BaseModel<*>) {
        // A code of 0 picks the "sent" text. Any other code picks the failure text, which gets ":"
        // and the server message appended. A null message is printed as "null" by string
        // concatenation.
        val sendCodeTipResId = if (model.code == 0) {
            R.string.login_verify_send_email
        } else {
            R.string.tip_send_code_failed_with_param
        }
        if (model.code == 0) {
            val tipSendCodeCompleted = resources.getString(sendCodeTipResId)
            showToast(tipSendCodeCompleted)
        } else {
            showToast(resources.getString(sendCodeTipResId) + ":" + model.message)
        }
    }

    private fun resetCountDown(error: Any?) {
        timer?.cancel()
        // The error value is ignored. Calling onFinish by hand right after cancel puts the
        // send-code view into the timer's finished state immediately.
        timer?.onFinish()
    }

    private fun onRegisterResult(model: BaseModel<*>) {
        if (model.code == 0) {
            // On success, login starts at once using the email (trimmed) and the password still in
            // the fields. The server message is also shown, so it can appear alongside the login
            // outcome.
            getViewModel().requestLogin(3,
                    email = requireView().findViewById<AppCompatEditText>(R.id.et_email).text.toString().trim(),
                    password = requireView().findViewById<AppCompatEditText>(R.id.et_psd).text.toString())
            model.message?.let {
                showToast(it)
            }
        } else {
            val tipRegisterFailed = resources.getString(R.string.register_fail)
            showToast(tipRegisterFailed)
        }
    }

    private fun onLoginResult(model: BaseModel<*>) {
        if (model.code == 0) {
            // A successful login ends the whole host activity, not just this page.
            activity?.finish()
        } else {
            val tipLoginFailed = resources.getString(R.string.login_fail)
            showToast(tipLoginFailed)
        }
    }

    private fun onRegisterClick(it: View) {
        // The clicked view is not used.
        submitRegister()
    }

    private fun submitRegister() {
        if (!ClickThrottle.instance.isIntervalElapsed()) {
            return
        }

        // Both analytics events fire for every tap that passes the throttle, before any field is
        // checked. Taps that later fail validation are counted too.
        activity?.let { it.trackEvent("register-button") }
        activity?.let { it.gaEventPoint(mutableMapOf("eventCategory" to "register-button", "eventAction" to "default")) }

        val email = requireView().findViewById<AppCompatEditText>(R.id.et_email).text.toString()
        val verifyCode = requireView().findViewById<AppCompatEditText>(R.id.et_verify_code).text.toString()
        val psdEdit = requireView().findViewById<AppCompatEditText>(R.id.et_psd)
        val psd = psdEdit.text.toString()

        // On Huawei devices with API 27+, reset the password field's input type and masking
        if ("HUAWEI" == Build.MANUFACTURER && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            psdEdit?.let {
                // Assigning inputType replaces the field's transformation, so masking is set again
                // right after. Swapping these two lines would leave the password visible.
                it.inputType = InputType.TYPE_CLASS_TEXT
                it.transformationMethod = PasswordTransformationMethod.getInstance()
            }
        }

        when {
            // The checks run in order and only the first empty field is reported. For example,
            // with both email and code empty, only the email tip appears.
            email.isEmpty() -> {
                val tipEmptyEmail = resources.getString(R.string.login_input_email)
                showToast(tipEmptyEmail)
            }
            verifyCode.isEmpty() -> {
                val tipEmptyVerifyCodeEmail = resources.getString(R.string.login_input_verify)
                showToast(tipEmptyVerifyCodeEmail)
            }
            psd.isEmpty() -> {
                val tipPsd = resources.getString(R.string.login_input_psd)
                showToast(tipPsd)
            }
            else -> {
                // The agreement checkbox belongs to the host activity and is read only after all
                // three fields are non-empty. An unchecked box stops the submission with a tip.
                if (!(activity as NewRegisterActivity).findViewById<AppCompatCheckBox>(R.id.cb_agreement).isChecked) {
                    val tipMustAgreeUserAgreement = resources.getString(R.string.login_confirm_protocol)
                    showToast(tipMustAgreeUserAgreement)
                    return
                }
                // The outcome arrives through registerResult and is handled in onRegisterResult,
                // which starts login on success.
                getViewModel().register(2, password = psd, email = email,
                        emailCode = verifyCode)
            }
        }
    }
}
