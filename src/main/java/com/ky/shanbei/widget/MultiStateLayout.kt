package com.ky.shanbei.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

/**
 * Shows one state at a time: its child at index `state` is visible and the other children are
 * gone. SearchAppFragment uses 0 (empty query), 1 (personal), 2 (results, holding rv_state) and 3
 * (nothing found, the whole state view acting as the "ask us to add it" action).
 */
class MultiStateLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    interface OnActionClickListener {
        fun onActionClick()
    }

    fun showState(state: Int) {
        for (i in 0 until childCount) {
            getChildAt(i).visibility = if (i == state) View.VISIBLE else View.GONE
        }
    }

    fun showStateWithAction(state: Int, listener: OnActionClickListener) {
        showState(state)
        getChildAt(state)?.setOnClickListener { listener.onActionClick() }
    }
}
