/*
 * Draws a divider strip in the gap its offsets open below each row, using one Paint made once from
 * the given colour.
 */
package app.ui.widget

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.annotation.ColorInt
import androidx.recyclerview.widget.RecyclerView

/**
 * Leaves [space] px below every row but the last and fills that gap with [color], inset by
 * [left] and [right] px.
 */
class SpaceItemDecoration(
    private val left: Int,
    @ColorInt color: Int,
    private val right: Int,
    private val space: Int
) : RecyclerView.ItemDecoration() {

    private val paint = Paint().apply { this.color = color }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        val count = parent.adapter?.itemCount ?: 0
        // Only positions 0 to count-2 get the gap: with 5 items, rows 0 to 3 get space and row 4
        // none; NO_POSITION (-1) and an empty adapter give none.
        outRect.set(0, 0, 0, if (position in 0 until count - 1) space else 0)
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            val position = parent.getChildAdapterPosition(child)
            // Same rule as getItemOffsets, so a strip is drawn only where a gap was left; it
            // starts at the child's bottom, is space px tall and spans the width between the
            // padding and the insets.
            if (position == RecyclerView.NO_POSITION || position >= (parent.adapter?.itemCount ?: 0) - 1) continue
            val top = child.bottom.toFloat()
            c.drawRect(
                (parent.paddingLeft + left).toFloat(), top,
                (parent.width - parent.paddingRight - right).toFloat(), top + space, paint
            )
        }
    }
}
