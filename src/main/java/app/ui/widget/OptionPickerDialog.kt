/*
 * Builds a picker dialog in code, with no layout file: a title, a 300dp list and a confirm button
 * shown only in multi-select mode. Each setter stores its value in a field and posts any view
 * change to the main looper. Calls made before onCreateView only fill the fields that onCreateView
 * reads; later calls reach the live views. The inner adapter reads items and multiSelect from the
 * dialog when it binds a row or handles a tap, and reports taps through the stored callbacks.
 */
package app.ui.widget

import android.app.Activity
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ky.shanbei.model.DropDownItem

/**
 * Picks one option (setOnItemSelected gets its index) or, with setMultiSelect(true), several:
 * a tap toggles an item's isSelect and the confirm button calls setOnConfirm's callback.
 * setData may come before the dialog is shown and from any thread; the list is shown on the main
 * thread once both are there.
 */
class OptionPickerDialog() : DialogFragment() {

    /**
     * Read by onCreateView when the view is built; setTitle also pushes later changes to
     * titleView.
     */
    private var title: String = ""
    private var items: List<DropDownItem> = emptyList()
    private var multiSelect = false
    private var onItemSelected: ((Int) -> Unit)? = null
    private var onConfirm: (() -> Unit)? = null
    /**
     * Held only between onCreateView and onDestroyView and null outside that span, so posted
     * updates in that time do nothing.
     */
    private var titleView: TextView? = null
    private var confirmView: TextView? = null
    private val adapter = OptionAdapter()
    private val mainHandler = Handler(Looper.getMainLooper())

    @Suppress("UNUSED_PARAMETER")
    constructor(activity: Activity) : this()

    /**
     * Returns this so it can end a builder chain; the tag is fixed for every picker.
     */
    fun show(manager: FragmentManager): OptionPickerDialog {
        show(manager, "OptionPickerDialog")
        return this
    }

    fun setTitle(title: String): OptionPickerDialog {
        this.title = title
        mainHandler.post { titleView?.text = title }
        return this
    }

    fun setMultiSelect(multiSelect: Boolean): OptionPickerDialog {
        this.multiSelect = multiSelect
        mainHandler.post { confirmView?.visibility = if (multiSelect) View.VISIBLE else View.GONE }
        return this
    }

    fun setOnItemSelected(listener: (Int) -> Unit): OptionPickerDialog {
        onItemSelected = listener
        return this
    }

    fun setOnConfirm(listener: () -> Unit): OptionPickerDialog {
        onConfirm = listener
        return this
    }

    /**
     * selectedIds holds the chosen ids joined by ",", "-1" for none.
     */
    fun setData(list: List<DropDownItem>, selectedIds: String): OptionPickerDialog {
        // Each id is trimmed, so "3, 5" gives ["3", "5"] and marks the items whose id prints as 3
        // or 5; "-1" or "" marks none unless an item's id prints that way. The flags are set on
        // the caller's own items right away, on the calling thread.
        val ids = selectedIds.split(",").map { it.trim() }
        for (item in list) {
            item.isSelect = ids.contains(item.id.toString())
        }
        // The list swap and the refresh run together in one main-thread post, so the adapter's
        // count and its rows come from the same list.
        mainHandler.post {
            items = list
            adapter.notifyDataSetChanged()
        }
        return this
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        val padding = dp(16f)
        val root = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setBackgroundColor(Color.parseColor("#14151F"))
            setPadding(padding, padding, padding, padding)
        }
        titleView = TextView(context).apply {
            text = title
            setTextColor(Color.WHITE)
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
            gravity = Gravity.CENTER
        }
        root.addView(titleView, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        val rv = RecyclerView(context).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = this@OptionPickerDialog.adapter
        }
        root.addView(rv, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(300f)))
        confirmView = TextView(context).apply {
            text = context.getString(android.R.string.ok)
            setTextColor(Color.parseColor("#00A874"))
            gravity = Gravity.CENTER
            setPadding(0, padding, 0, 0)
            // Read from the field here because a setMultiSelect post that ran before the view
            // existed found confirmView null.
            visibility = if (multiSelect) View.VISIBLE else View.GONE
            setOnClickListener {
                // Confirm only calls back and closes; the chosen items are the isSelect flags
                // already toggled on the list.
                onConfirm?.invoke()
                dismiss()
            }
        }
        root.addView(confirmView, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        return root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the views so posts that arrive after the view is gone change nothing and keep no
        // old views alive.
        titleView = null
        confirmView = null
    }

    /**
     * Truncates to whole pixels: at density 1.5, 300dp gives 450 and 44dp gives 66.
     */
    private fun dp(value: Float): Int =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, resources.displayMetrics).toInt()

    private inner class OptionAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun getItemCount(): Int = items.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val textView = TextView(parent.context).apply {
                layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(44f))
                gravity = Gravity.CENTER
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
            }
            return object : RecyclerView.ViewHolder(textView) {}
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val item = items[position]
            val textView = holder.itemView as TextView
            textView.text = item.name
            textView.setTextColor(Color.parseColor(if (item.isSelect) "#00A874" else "#ABAEBF"))
            textView.setOnClickListener {
                // Read at tap time rather than captured at bind, since rows can move after later
                // notifies; NO_POSITION means the row is being removed or laid out again.
                val index = holder.adapterPosition
                if (index == RecyclerView.NO_POSITION) return@setOnClickListener
                if (multiSelect) {
                    // Toggles the flag in place and rebinds only that row so its colour flips; in
                    // single-select the dialog stays open and the callback gets the index.
                    items[index].isSelect = !items[index].isSelect
                    notifyItemChanged(index)
                } else {
                    onItemSelected?.invoke(index)
                }
            }
        }
    }
}
