/*
 * Builds and shows a dialog fragment around a caller-supplied view, configured by chained setters
 * before show adds it to a FragmentManager. The setters only store values or change the held view,
 * and applyWindowLayout, run from each onStart, copies the stored size, gravity, dim and cancel
 * flag onto the window. onCreateView hands the held view to the dialog, and onCreate closes a
 * recreated instance that has none. setText and setTextGravity search the held view, so
 * setLayoutResource or setCustomView must come first.
 */
package app.ui.widget

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import androidx.annotation.StyleRes
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import app.util.AdConfig
import com.ky.shanbei.MyApplication
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import me.jessyan.autosize.AutoSizeCompat

class CustomDialog : DialogFragment() {
    private lateinit var mContext: Context
    /**
     * Requested size in dp; 0 leaves that side at WRAP_CONTENT.
     */
    private var width = 0
    private var height = 0
    /**
     * Reaches isCancelable only in applyWindowLayout, so by default back press and outside taps do
     * not close the dialog.
     */
    private var cancelable = false
    private var gravity = Gravity.CENTER
    private var dimAmount = 0.5f
    private var customView: View? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Re-applies AutoSize's width-based density adaptation, with 720 as the design size, to
        // this fragment's resources.
        AutoSizeCompat.autoConvertDensity(resources, 720f, true)
        // The view and its listeners live only in the instance that was set up, so a dialog the
        // system restores after a rotation or a restart is closed instead of shown empty.
        if (savedInstanceState != null && customView == null) dismissAllowingStateLoss()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // A view shown before still sits in the earlier dialog's window, so it is taken out first.
        (customView?.parent as? ViewGroup)?.removeView(customView)
        return customView ?: super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onStart() {
        super.onStart()
        AutoSizeCompat.autoConvertDensity(resources, 720f, true)
        applyWindowLayout()
    }

    /**
     * Does nothing to the window while no dialog exists, though the cancel flag is still copied.
     */
    fun applyWindowLayout() {
        dialog?.window?.let { window ->
            val params = window.attributes.apply {
                gravity = this@CustomDialog.gravity
                dimAmount = this@CustomDialog.dimAmount
                width = if (this@CustomDialog.width == 0) {
                    WindowManager.LayoutParams.WRAP_CONTENT
                } else {
                    AdConfig.dpToPx(mContext, this@CustomDialog.width)
                }
                height = if (this@CustomDialog.height == 0) {
                    WindowManager.LayoutParams.WRAP_CONTENT
                } else {
                    AdConfig.dpToPx(mContext, this@CustomDialog.height)
                }
            }
            window.attributes = params
        }
        isCancelable = cancelable
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


    /**
     * Named apart from DialogFragment.setCancelable, which takes the same Boolean but returns
     * Unit, and Kotlin cannot overload on return type alone.
     */
    fun setCancelable2(cancelable: Boolean): CustomDialog {
        this.cancelable = cancelable
        return this
    }

    fun setGravity(gravity: Int): CustomDialog {
        this.gravity = gravity
        return this
    }

    fun setHeight(height: Int): CustomDialog {
        this.height = height
        return this
    }

    /**
     * Uses the application context and no parent, so it works before onAttach sets mContext, but
     * the XML root's layout params are not applied.
     */
    fun setLayoutResource(layoutId: Int): CustomDialog {
        AutoSizeCompat.autoConvertDensity(
            MyApplication.context.resources,
            720f,
            true
        )
        customView = LayoutInflater.from(MyApplication.context).inflate(layoutId, null)
        return this
    }

    fun setStyleRes(@StyleRes styleId: Int): CustomDialog {
        // setStyle only affects a dialog not yet created, so call this before show.
        setStyle(STYLE_NORMAL, styleId)
        return this
    }

    fun setText(viewId: Int, text: CharSequence): CustomDialog {
        customView?.findViewById<TextView>(viewId)?.text = text
        return this
    }

    fun setTextGravity(viewId: Int, gravity: Int): CustomDialog {
        customView?.findViewById<TextView>(viewId)?.gravity = gravity
        return this
    }

    fun setCustomView(view: View): CustomDialog {
        customView = view
        return this
    }

    /**
     * The listener is bound 100 ms later, on the main thread, to whatever view is held then, so a
     * view set later in the same chain still gets it; a missing view or id is skipped.
     */
    fun setViewOnClick(viewId: Int, l: (View) -> Unit): CustomDialog {
        GlobalScope.launch {
            delay(100)
            withContext(Dispatchers.Main) {
                customView?.findViewById<View>(viewId)?.setOnClickListener {
                    l(
                        it
                    )
                }
            }
        }
        return this
    }

    fun setWidth(width: Int): CustomDialog {
        this.width = width
        return this
    }

    /**
     * Each add is tagged with the current millisecond time, and both commits allow state loss, so
     * showing after state is saved does not throw.
     */
    fun show(manager: FragmentManager): CustomDialog {
        val transaction = manager.beginTransaction()
        // An instance that is already added is removed in its own transaction, run at once so the
        // add below may give it a new tag.
        if (isAdded) manager.beginTransaction().remove(this).commitNowAllowingStateLoss()
        transaction.add(this, System.currentTimeMillis().toString())
        transaction.commitAllowingStateLoss()
        return this
    }

}
