/*
 * Styles a TabLayout's selected-tab indicator as a filled rounded rectangle of chosen color,
 * height and width. Setters store values, and scheduleApply posts applyIndicatorStyle to the
 * TabLayout so it runs after layout, when measured sizes exist. From API 23 the shape is wrapped
 * in a LayerDrawable, sized and placed at the bottom center. With width at 0 or below, a
 * LayerDrawable indicator takes the width of the first tab, then of each tab selected later.
 */
package app.ui.widget

import android.annotation.SuppressLint
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.LayerDrawable
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.RoundRectShape
import android.os.Build
import android.view.Gravity
import androidx.annotation.ColorInt
import androidx.annotation.Px
import com.google.android.material.tabs.TabLayout

class TabIndicatorStyler {
    companion object {
        /**
         * Passing this as the indicator height makes applyIndicatorStyle use the TabLayout's full
         * measured height.
         */
        const val UNSET_VALUE = -1

        private fun applyIndicatorStyle(styler: TabIndicatorStyler) {
            val shapeDrawable = ShapeDrawable()

            if (styler.indicatorHeight == UNSET_VALUE) {
                styler.indicatorHeight = styler.tabLayout!!.height
            }

            // Gives fully round ends: the radius is half the height, so a height of 8 gives 4, and
            // a height of 0 falls back to 100.
            if (styler.radius <= 0) {
                styler.radius = when {
                    styler.indicatorHeight == 0 -> 100
                    else -> styler.indicatorHeight / 2
                }
            }
            // Eight values give each of the four corners equal x and y rounding; null inset and
            // inner radii make a solid shape.
            shapeDrawable.shape = RoundRectShape(
                floatArrayOf(
                    styler.radius.toFloat(),
                    styler.radius.toFloat(),
                    styler.radius.toFloat(),
                    styler.radius.toFloat(),
                    styler.radius.toFloat(),
                    styler.radius.toFloat(),
                    styler.radius.toFloat(),
                    styler.radius.toFloat()
                ),
                null,
                null
            )

            shapeDrawable.paint.style = Paint.Style.FILL

            // setLayerHeight, setLayerWidth and setLayerGravity exist only from API 23, which is
            // why scheduleApply suppresses NewApi; below it, shape, height and color are not
            // applied.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                // 创建LayerDrawable来管理宽度和高度
                val layerDrawable = LayerDrawable(arrayOf(shapeDrawable))

                // 设置指示器高度
                layerDrawable.setLayerHeight(0, styler.indicatorHeight)

                // 设置指示器宽度
                layerDrawable.setLayerWidth(0, styler.indicatorWidth)

                // 居中显示
                layerDrawable.setLayerGravity(0, Gravity.CENTER_HORIZONTAL or Gravity.BOTTOM)

                // With neither size set, the bare shape is used instead of the layer.
                if (styler.indicatorWidth == 0 && styler.indicatorHeight == 0) {
                    styler.tabLayout?.setSelectedTabIndicator(shapeDrawable)
                } else {
                    // 设置自定义的LayerDrawable
                    styler.tabLayout?.setSelectedTabIndicator(layerDrawable)
                }
                styler.tabLayout?.setSelectedTabIndicatorHeight(styler.indicatorHeight)
                styler.tabLayout?.setSelectedTabIndicatorColor(styler.indicatorColor)
            }
            if (styler.indicatorWidth <= 0) {
                if (styler.tabLayout?.tabSelectedIndicator is LayerDrawable) {
                    val layerDrawable = styler.tabLayout?.tabSelectedIndicator as LayerDrawable
                    // Throws if the TabLayout has no tabs yet.
                    val tab = styler.tabLayout?.getTabAt(0)!!
                    val tabWidth = tab.view.width
                    layerDrawable.setLayerWidth(0, tabWidth)
                    // Keeps the indicator as wide as whichever tab is selected later.
                    styler.tabLayout?.addOnTabSelectedListener(object :
                        TabLayout.BaseOnTabSelectedListener<TabLayout.Tab> {
                        override fun onTabSelected(tab: TabLayout.Tab?) {
                            if (tab != null) {
                                val tabWidth = tab.view.width
                                val layerDrawable =
                                    styler.tabLayout?.tabSelectedIndicator as LayerDrawable
                                layerDrawable.setLayerWidth(0, tabWidth)
                            }
                        }

                        override fun onTabUnselected(tab: TabLayout.Tab?) {

                        }

                        override fun onTabReselected(tab: TabLayout.Tab?) {

                        }

                    })
                }
            }

        }

    }

    private var tabLayout: TabLayout? = null
    private var radius = 0
    private var indicatorWidth = 0
    private var indicatorHeight = 0

    @ColorInt
    private var indicatorColor = Color.parseColor("#3982F6")

    fun setTabLayout(tabLayout: TabLayout): TabIndicatorStyler {
        this.tabLayout = tabLayout
        return this
    }

    @SuppressLint("NewApi")
    fun scheduleApply() {
        tabLayout?.post { applyIndicatorStyle(this) }
    }

    fun setIndicatorColor(@ColorInt color: Int): TabIndicatorStyler {
        this.indicatorColor = color
        return this
    }

    fun setIndicatorHeight(@Px height: Int): TabIndicatorStyler {
        this.indicatorHeight = height
        return this
    }

    fun setIndicatorWidth(@Px width: Int): TabIndicatorStyler {
        this.indicatorWidth = width
        return this
    }
}
