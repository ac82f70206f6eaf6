package app.ui.widget

import android.Manifest
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import com.ky.shanbei.R
import com.permissionx.guolindev.dialog.RationaleDialogFragment

/**
 * The dialog PermissionX shows before asking again for the storage permissions (saving a picture)
 * and before sending the user to the settings: the positive button goes on, the negative one gives
 * up.
 */
class PermissionRationaleDialog : RationaleDialogFragment() {
    private lateinit var positive: Button
    private lateinit var negative: Button

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        negative = Button(context).apply { setText(R.string.cancel) }
        positive = Button(context).apply { setText(R.string.permission_open) }
        return LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            addView(negative, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
            addView(positive, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        }
    }

    override fun getPositiveButton(): View = positive

    override fun getNegativeButton(): View = negative

    override fun getPermissionsToRequest(): List<String> =
        listOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
}
