/*
 * Shows a bottom sheet where the user picks a parent IndustryBean from the left list and one of
 * its children from the right list, then reports that choice through a callback. newInstance
 * stores the list as a serializable argument, and onCreate reads it back. onCreateDialog builds
 * both RecyclerViews, fills them from the shared selectedPosition and wires the clicks. Tapping a
 * parent reloads the right list with that parent's children. Tapping a child saves the pair and
 * dismisses the sheet, which sends the child's id and a "parent-child" label to the listener.
 */
package app.register.phone

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.ky.shanbei.MyApplication
import com.ky.shanbei.R
import com.ky.shanbei.model.IndustryBean
import java.io.Serializable
import me.jessyan.autosize.AutoSizeCompat

class AreaPickerDialog : BottomSheetDialogFragment() {
    private var contentView: View? = null
    private var industries: List<IndustryBean>? = null
    private var leftAdapter: IndustryParentAdapter? = null
    private var rightAdapter: IndustryChildAdapter? = null
    /**
     * Parent tapped in this instance; -1 means none, so child clicks fall back to
     * selectedPosition.first.
     */
    private var clickedParentIndex = -1
    private var dismissListener: ((String, String) -> Unit)? = null
    /**
     * Reads selectedPosition after the child click handler has updated it. For (2, 1) it passes
     * the id of child 1 of industry 2 and a label like "Parent-Child", with missing names written
     * as empty text. If industries is null, it passes the text "null" and the label "-".
     */
    override fun dismissAllowingStateLoss() {
        super.dismissAllowingStateLoss()
        dismissListener?.apply {
            val industry = industries?.get(selectedPosition.first)
            val child = industry?.children?.get(selectedPosition.second)
            invoke(child?.id.toString(), "${industry?.name ?: ""}-${child?.name ?: ""}")
        }
    }

    companion object Factory {
        fun newInstance(list: List<IndustryBean>): AreaPickerDialog {
            val dialog = AreaPickerDialog()
            dialog.arguments = Bundle().apply {
                putSerializable("list", list as? Serializable)
            }
            return dialog
        }

        /**
         * Lives in the companion, so every instance shares it and the last choice carries into the
         * next dialog. A second value of -1 means no child is picked yet.
         */
        var selectedPosition: Pair<Int, Int> = Pair(0, -1)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If the argument is missing or is not a list, the safe cast leaves industries null.
        industries = arguments?.getSerializable("list") as? MutableList<IndustryBean>
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog
        // Sets the screen density from a 720 design width before inflating, so the layout sizes
        // scale from that base.
        AutoSizeCompat.autoConvertDensity(resources, 720f, true)
        contentView = LayoutInflater.from(context).inflate(R.layout.dialog_picker_industry, null)
        dialog.setContentView(contentView!!)
        (contentView?.parent as View).setBackgroundColor(resources.getColor(android.R.color.transparent))

        val layoutParams = contentView?.layoutParams
        // Makes the sheet 99% of the screen height, so a 2000px screen gives 1980px.
        layoutParams?.height = (resources.displayMetrics.heightPixels * 0.99).toInt()
        contentView?.layoutParams = layoutParams


        //左侧选项
        contentView?.findViewById<RecyclerView>(R.id.rv_left)?.apply {
            val layoutManager = LinearLayoutManager(MyApplication.context, RecyclerView.VERTICAL, false)
            this.layoutManager = layoutManager
            this.setHasFixedSize(true)
            (this.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
            // The left adapter starts with the saved parent highlighted.
            leftAdapter = IndustryParentAdapter(industries, selectedPosition.first)
            this.adapter = leftAdapter
            scrollToSelected(layoutManager, selectedPosition.first)
        }

        //右侧选项
        contentView?.findViewById<RecyclerView>(R.id.rv_right)?.apply {
            val layoutManager = LinearLayoutManager(MyApplication.context, RecyclerView.VERTICAL, false)
            this.layoutManager = layoutManager
            this.setHasFixedSize(true)
            (this.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false

            rightAdapter = IndustryChildAdapter()
            this.adapter = rightAdapter
            scrollToSelected(layoutManager, selectedPosition.second)
            // Stops the sheet's parents from taking the gesture while the child list scrolls.
            this.addOnItemTouchListener(DisallowInterceptListener())
        }

        // Fills the right list with the saved parent's children, or an empty list when there are
        // no industries, and preselects the saved child.
        rightAdapter?.run {
            setData(
                if ((industries?.size ?: 0) > 0)
                    industries?.get(selectedPosition.first)?.children else mutableListOf(),
                selectedPosition.second
            )
        }

        leftAdapter?.setOnItemClickListener { position ->
            clickedParentIndex = position
            rightAdapter?.apply {
                // Highlights a child only when the shown parent is the one that holds the saved
                // selection; otherwise it passes -1.
                setData(industries?.get(position)?.children, if (selectedPosition.first == position) selectedPosition.second else -1)
            }
        }
        rightAdapter?.setOnItemClickListener { position ->
            val rightParent = if (clickedParentIndex == -1) selectedPosition.first else clickedParentIndex
            selectedPosition = selectedPosition.copy(rightParent, position)
            dismissAllowingStateLoss()
        }
        return dialog
    }

    override fun onStart() {
        super.onStart()
        val parent = contentView?.parent as View
        val behavior = BottomSheetBehavior.from(parent)
        // Measures with unspecified specs so the peek height equals the full content height and
        // the sheet opens fully expanded.
        parent.measure(0, 0)
        behavior.peekHeight = parent.measuredHeight
    }

    fun scrollToSelected(layoutManager: LinearLayoutManager, position: Int) {
        // -1 means nothing is selected, so the list stays at its start.
        if (position == -1) return
        layoutManager.scrollToPositionWithOffset(position, 0)
        layoutManager.setStackFromEnd(true)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Returns this so it can be chained after newInstance.
     */
    fun setDismissListener(dismissListener: (s1: String, s2: String) -> Unit): AreaPickerDialog {
        this.dismissListener = dismissListener
        return this
    }

    class DisallowInterceptListener : RecyclerView.OnItemTouchListener {
        override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {

        }

        override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
            // Runs on every touch and tells the parents not to intercept. Returning false leaves
            // the event with the RecyclerView's own scrolling.
            rv.parent.requestDisallowInterceptTouchEvent(true)
            return false
        }

        override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {

        }
    }
}
