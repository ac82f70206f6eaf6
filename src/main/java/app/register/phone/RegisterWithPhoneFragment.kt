/*
 * This fragment runs phone-number sign-up: it reads the phone, verification code, password and
 * country code from its layout, checks them, and hands them to RegisterViewModel. A verification
 * dialog gates the sending of a code, and when its JSON result reports ret 0 the fragment starts
 * the resend countdown and requests the code. The LiveData observers set up in onViewCreated chain
 * the steps: a successful register result starts a login with the same phone and password, a
 * successful login finishes the host activity, and any error result resets the countdown. The next
 * button belongs to the host activity and only gets its click listener through
 * setUserVisibleHint(true).
 */
package app.register.phone

import app.AppSettings.dataStore
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.text.InputType
import android.text.method.PasswordTransformationMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.Observer
import app.AppSettings
import app.base.BaseFragment
import app.ui.widget.ShapeUtils
import app.util.ClickThrottle
import app.util.PreferenceIntFlow
import app.util.TextCountDownTimer
import app.util.disableTextActionMenu
import app.util.gaEventPoint
import app.util.showToast
import app.util.showVerifyDialog
import app.util.trackEvent
import com.ky.shanbei.MyApplication
import com.ky.shanbei.R
import com.ky.shanbei.model.BaseModel
import com.ky.shanbei.ui.countrycode.ChooseCountryCodeActivity
import com.ky.shanbei.ui.register.NewRegisterActivity
import com.ky.shanbei.widget.MediumBoldTextView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.first
import org.json.JSONObject

class RegisterWithPhoneFragment : BaseFragment<RegisterViewModel>() {

    /**
     * Null until initListener creates it and null again after onDestroy, so every use goes through
     * a safe call.
     */
    private var countDownTimer: CountDownTimer? = null
    private var nextButton: AppCompatButton? = null
    /**
     * Tags the country-code picker launch so that onActivityResult only applies results coming
     * back from that picker.
     */
    private val requestCode = 1


    private fun onNextButtonClick(view: View) {
        submitRegister()
    }


    private fun onSendCodeClick(view: View) {
        // Returns at once when ClickThrottle reports that its interval has not yet elapsed, so
        // quick repeated taps send nothing.
        if (!ClickThrottle.instance.isIntervalElapsed()) return
        val phone = requireView().findViewById<AppCompatEditText>(R.id.et_phone).text.toString().trim()
        if (phone.isEmpty()) {
            showToast(resources.getString(R.string.register_phone_cannot_empty))
            return
        }
        // The callback gets the dialog and a JSON result string, which is parsed here; a ret other
        // than 0 does nothing, and a parse failure only dismisses the dialog.
        activity?.showVerifyDialog {dialog, res ->
            try {
                if (JSONObject(res).optInt("ret") == 0) {
                    // The countdown starts before the request goes out; if the request fails, the
                    // errorResult observer cancels and resets it.
                    countDownTimer?.start()
                    val countryCode = requireView().findViewById<MediumBoldTextView>(R.id.tv_country_code).text.toString()
                    val ticket = JSONObject(res).optString("ticket")
                    val randstr = JSONObject(res).optString("randstr")
                    viewModel.requestVerifyCode(phone, "1", countryCode, ticket, randstr)
                }
            } catch(e: Exception) {
                // The dismiss is posted to the main dispatcher instead of being called directly
                // from the callback.
                GlobalScope.launch(Dispatchers.Main) {
                    dialog.dismiss()
                }

            }
        }
    }

    private fun onCountryCodeClick(view: View) {
        startActivityForResult(Intent(activity, ChooseCountryCodeActivity::class.java), requestCode)
    }

    /**
     * A code of 0 counts as sent; any other code shows the failure text, then a colon, then the
     * server message.
     */
    private fun onSendCodeResult(model: BaseModel<*>) {
        if (model.code == 0) {
            showToast(resources.getString(R.string.login_verify_send_phone))
        } else {
            showToast(resources.getString(R.string.send_code_failed) + ":" + model.message)
        }
    }

    /**
     * The error value is ignored. A plain CountDownTimer.cancel does not run onFinish, so it is
     * called by hand to put the view into its finished state.
     */
    private fun resetCountDown(error: Any?) {
        countDownTimer?.cancel()
        countDownTimer?.onFinish()
    }

    /**
     * On success the login reuses the country code, the trimmed phone and the password from the
     * form, then shows the server message if there is one.
     */
    private fun onRegisterResult(model: BaseModel<*>) {
        if (model.code == 0) {
            viewModel.requestLogin(
                1,
                requireView().findViewById<MediumBoldTextView>(R.id.tv_country_code).text.toString(),
                requireView().findViewById<AppCompatEditText>(R.id.et_phone).text.toString().trim(), null,
                requireView().findViewById<AppCompatEditText>(R.id.et_psd).text.toString()
            )
            model.message?.let {
                showToast(it)
            }
        } else {
            showToast(resources.getString(R.string.register_fail))
        }
    }

    private fun onLoginResult(model: BaseModel<*>) {
        if (model.code == 0) {
            activity?.finish()
        } else {
            showToast(resources.getString(R.string.login_fail))
        }
    }

    /**
     * Public entry point for the next button. Fields are checked in a fixed order: phone, code,
     * password, agreement. The first failing check shows its toast and stops the submission.
     */
    fun submitRegister() {
        if (!ClickThrottle.instance.isIntervalElapsed()) return
        activity?.trackEvent("register-button")
        activity?.gaEventPoint(mutableMapOf("eventCategory" to "register-button", "eventAction" to "default"))

        val phone = requireView().findViewById<AppCompatEditText>(R.id.et_phone).text.toString()
        val verifyCode = requireView().findViewById<AppCompatEditText>(R.id.et_verify_code).text.toString()
        val psd = requireView().findViewById<AppCompatEditText>(R.id.et_psd)
        val pwd = psd.text.toString()
        val countryCode = requireView().findViewById<MediumBoldTextView>(R.id.tv_country_code).text.toString()
        // On Huawei devices with API 27+, reset the password field to plain text input and mask it again
        if (Build.MANUFACTURER == "HUAWEI" && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            psd?.inputType = InputType.TYPE_CLASS_TEXT
            psd?.transformationMethod = PasswordTransformationMethod.getInstance()
        }
        if (phone.isEmpty()) {
            showToast(resources.getString(R.string.login_input_phone_code))
            return
        }
        if (verifyCode.isEmpty()) {
            showToast(resources.getString(R.string.login_input_verify))
            return
        }
        if (pwd.isEmpty()) {
            showToast(resources.getString(R.string.login_input_psd))
            return
        }
        // The agreement checkbox lives in the host activity, so this cast fails if the fragment is
        // hosted anywhere other than NewRegisterActivity.
        if (!(activity as NewRegisterActivity).findViewById<AppCompatCheckBox>(R.id.cb_agreement).isChecked) {
            showToast(resources.getString(R.string.login_confirm_protocol))
            return
        }
        // Submission registers; onRegisterResult then logs in and onLoginResult closes the
        // activity on success.
        viewModel.register(1, countryCode, phone, pwd, verifyCode)
    }


    fun initListener() {
        val phone = requireView().findViewById<AppCompatEditText>(R.id.et_phone)
        phone.disableTextActionMenu()
        val code = requireView().findViewById<AppCompatEditText>(R.id.et_verify_code)
        code.disableTextActionMenu()
        val psd = requireView().findViewById<AppCompatEditText>(R.id.et_psd)
        psd.disableTextActionMenu()
        val verifyCode = requireView().findViewById<AppCompatTextView>(R.id.tv_verify_code)
        // The timer runs for 59000 ms and ticks every 1000 ms, which updates the label about once
        // a second for roughly 59 seconds.
        countDownTimer = TextCountDownTimer(verifyCode, 59000, 1000)
        verifyCode.setOnClickListener {
            onSendCodeClick(it)
        }
        requireView().findViewById<MediumBoldTextView>(R.id.tv_country_code).setOnClickListener {
            onCountryCodeClick(it)
        }
    }

    fun initView() {
        app.base.launch({
            // Takes only the first emission of the stored int preference and then switches to Main
            // before writing the label.
            val code = PreferenceIntFlow((MyApplication.app.dataStore.data), "data_store_select_country_code").first() as Int
            withContext(Dispatchers.Main) {
                // Fall back to +86 when no country code has been stored
                requireView().findViewById<TextView>(R.id.tv_country_code).text = "+" + if (code == 0) 86 else code
            }
        })
        // Safe cast: in any other host this stays null, and setUserVisibleHint then attaches no
        // listener.
        nextButton = (activity as? NewRegisterActivity)?.findViewById(R.id.bt_next)
        val shape = ShapeUtils
        // The same solid background and corner value are applied to all three input fields.
        shape.setSolidBackground(requireView().findViewById(R.id.et_phone), "#262626", 40F)
        shape.setSolidBackground(requireView().findViewById(R.id.et_verify_code), "#262626", 40F)
        shape.setSolidBackground(requireView().findViewById(R.id.et_psd), "#262626", 40F)
    }

    override fun getViewModelClass() = RegisterViewModel:: class.java

    @SuppressLint("SetTextI18n")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The label changes only when the picker returns RESULT_OK for this fragment's request
        // code; a cancelled pick leaves it as it was.
        if (requestCode == this.requestCode && resultCode == Activity.RESULT_OK) {
            requireView().findViewById<MediumBoldTextView>(R.id.tv_country_code).text = "+" + data?.extras?.getInt("country_code")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.activity_login_phone, container, false)

    /**
     * Cancelling stops further ticks from updating a view that no longer exists, and clearing the
     * field prevents later reuse.
     */
    override fun onDestroy() {
        super.onDestroy()
        countDownTimer?.let {
            it.cancel()
            countDownTimer = null
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // initView has to run before the assignment of userVisibleHint below, because that
        // assignment reads nextButton, which initView sets.
        initView()
        initListener()
        // Assigning the property calls the overridden setUserVisibleHint, which binds the next
        // button's click listener.
        userVisibleHint = true
        
        // All four observers are tied to viewLifecycleOwner, so they are removed when the view is
        // destroyed and added again on recreation.
        viewModel.verifyCodeResult.observe(viewLifecycleOwner, Observer {
            onSendCodeResult(it)
        })
        viewModel.errorResult.observe(viewLifecycleOwner, Observer {
            resetCountDown(it)
        })
        viewModel.registerResult.observe(viewLifecycleOwner, Observer {
            onRegisterResult(it)
        })
        viewModel.loginResult.observe(viewLifecycleOwner, Observer {
            onLoginResult(it)
        })
    }

    /**
     * The superclass method is not called. Only a true value attaches the listener, and a false
     * value leaves any earlier listener in place.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        if (isVisibleToUser) {
            nextButton?.let {
                it.setOnClickListener {view ->
                    onNextButtonClick(view)
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
