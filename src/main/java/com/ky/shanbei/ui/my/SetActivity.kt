/*
 * Manages a settings screen holding two on/off switches, navigation rows to other screens, account
 * log-off and logout. The two switch states are read from the data store when the screen is
 * created and kept in fields while the user toggles them. They are written back only when the
 * screen is destroyed. Logout goes through a confirmation dialog before it clears the session and
 * closes the screen.
 */
package com.ky.shanbei.ui.my

import android.os.Bundle
import android.view.LayoutInflater
import app.base.launch
import app.util.logMessage
import app.util.getDataStoreValue
import app.util.putDataStoreValue
import app.util.showToast
import app.ui.widget.CustomDialog
import com.ky.shanbei.R
import com.ky.shanbei.base.BaseActivity
import com.ky.shanbei.ui.device.DeviceListActivity
import com.ky.shanbei.ui.device.SysActivity
import com.ky.shanbei.ui.language.LanguageActivity
import com.ky.shanbei.model.User
import com.ky.shanbei.ui.login.LoginActivity
import com.ky.shanbei.ui.user.LogOffActivityOne
import kotlinx.android.synthetic.main.activity_set.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import me.jessyan.autosize.AutoSizeCompat

class SetActivity : BaseActivity() {

    /**
     * Cached switch states: loaded in onCreate, changed only by the switch listeners and persisted
     * in onDestroy.
     */
    private var startGameEnabled: Boolean = false
    private var pushNotifyEnabled: Boolean = false

    override fun getLayoutId(): Int = R.layout.activity_set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Reads both flags in a coroutine, then moves to the main dispatcher because the switch
        // views may only be touched on the main thread.
        launch({
            startGameEnabled = getDataStoreValue<Boolean>("is_open_start_game")
            pushNotifyEnabled = getDataStoreValue<Boolean>("is_open_push_notify")
            withContext(Dispatchers.Main) {
                switch2.isChecked = startGameEnabled
                switch1.isChecked = pushNotifyEnabled
            }
        })
        switch2.setOnCheckedChangeListener { buttonView, isChecked ->
            startGameEnabled = isChecked
        }
        switch1.setOnCheckedChangeListener { buttonView, isChecked ->
            pushNotifyEnabled = isChecked
        }
        cl_language.setOnClickListener { openActivity(LanguageActivity::class.java) }
        cl_device_list.setOnClickListener { openActivity(DeviceListActivity::class.java) }
        cl_sys_info.setOnClickListener { openActivity(SysActivity::class.java) }
        cl_logoff.setOnClickListener {
            // Users whose type is "2" or "3" only get a toast. Every other type opens the log-off
            // flow.
            if (User.user.type == "2" || User.user.type == "3") {
                showToast("功能暂未开通")
            } else {
                openActivity(LogOffActivityOne::class.java)
            }
        }
        tv_logout.setOnClickListener {
            // Recomputes density against a 720 base width before the dialog layout is inflated, so
            // its sizes use that base.
            AutoSizeCompat.autoConvertDensity(
                resources,
                720f, true
            )
            val dialogView = LayoutInflater.from(this).inflate(R.layout.custom_logout_dialog, null)
            val dialog = CustomDialog()
            dialog.setCustomView(dialogView)
            dialog.setStyleRes(R.style.CustomDialogStyle)
            dialog.setCancelable2(true)
            // Confirming logs out through LoginActivity, closes this screen and then dismisses the
            // dialog.
            dialog.setViewOnClick(R.id.tv_quit) {
                LoginActivity.logout()
                finish()
                dialog.dismiss()
            }
            dialog.setViewOnClick(R.id.tv_cancel) {
                dialog.dismiss()
            }
            dialog.show(supportFragmentManager)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Persist the switch states when leaving the screen
        launch({
            logMessage("set switch")
            // These keys match the ones read in onCreate, so the next visit restores the same
            // switch positions.
            putDataStoreValue<Boolean>("is_open_push_notify", pushNotifyEnabled)
            putDataStoreValue<Boolean>("is_open_start_game", startGameEnabled)
        })
    }
}
