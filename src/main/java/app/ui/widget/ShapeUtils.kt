package app.ui.widget

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.View

/**
 * Rounded backgrounds drawn in code: input fields, buttons and dots get a solid colour
 * ("#RRGGBB" or "#AARRGGBB") with corners of the given radius in pixels.
 */
class ShapeUtils {
    companion object {
        @JvmStatic
        fun setSolidBackground(view: View, color: String, radius: Float) {
            view.background = GradientDrawable().apply {
                setColor(Color.parseColor(color))
                cornerRadius = radius
            }
        }
    }
}
