/*
 * Draws the letters A to Z in equal-height cells down the view and maps each touch's y position to
 * one cell. A down or move reports a letter only when its cell differs from the one last reported,
 * which is kept in touchedIndex. An up or cancel resets touchedIndex to -1, so the next touch
 * reports again even on the same letter, and then tells the listener of the release.
 */
package com.ky.shanbei.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View

/**
 * Vertical A-Z index bar. Touching or dragging over it reports the letter under the finger;
 * lifting the finger reports the release.
 */
class SideBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    interface OnLetterChangeListener {
        fun onLetterChange(letter: String)
        fun onLetterReleased()
    }

    private val letters = ('A'..'Z').map { it.toString() }
    private var listener: OnLetterChangeListener? = null
    private var touchedIndex = -1
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.parseColor("#ABAEBF")
        textAlign = Paint.Align.CENTER
        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11f, resources.displayMetrics)
    }

    fun setOnLetterChangeListener(listener: OnLetterChangeListener) {
        this.listener = listener
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Each letter gets an equal slice of the height: a 520 px view gives 20 px cells.
        val cellHeight = height.toFloat() / letters.size
        // Subtracting half of descent plus ascent (ascent is negative) centres the text vertically
        // in its cell, not just its baseline.
        letters.forEachIndexed { index, letter ->
            val y = cellHeight * index + cellHeight / 2 - (paint.descent() + paint.ascent()) / 2
            canvas.drawText(letter, width / 2f, y, paint)
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // For y 105 in a 520 px view, 105 / 520 * 26 = 5.25, which gives index 5 (F). A finger
        // above or below the view is clamped to A or Z.
        val index = (event.y / height * letters.size).toInt().coerceIn(0, letters.size - 1)
        when (event.action) {
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE -> {
                if (index != touchedIndex) {
                    touchedIndex = index
                    listener?.onLetterChange(letters[index])
                }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                touchedIndex = -1
                listener?.onLetterReleased()
            }
        }
        // Returning true on ACTION_DOWN keeps the moves and the up of the gesture coming to this
        // view.
        return true
    }
}
