/*
 * Shows a verification code as a row of single-character cells, while a nearly invisible EditText
 * laid over them takes the real input. The init block reads styled attributes, falling back to
 * defaults, and then initViews builds a horizontal LinearLayout of TextViews. The EditText is
 * added after that row, so in the FrameLayout it sits on top and receives touches and focus. Each
 * text change in the EditText is copied one character per cell, and cells past the text length are
 * cleared.
 */
package com.ky.shanbei.widget

import android.content.Context
import android.graphics.Color
import android.os.Build
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import android.util.TypedValue
import android.view.GestureDetector
import android.view.Gravity
import android.view.MotionEvent
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.util.AdConfig
import app.util.disableTextActionMenu
import com.ky.shanbei.R
import java.lang.reflect.Field

class VerCodeInputView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Display cells in left-to-right order; cell i shows character i of the input.
     */
    private val textViews = mutableListOf<TextView>()
    private lateinit var editText: EditText

    /**
     * Number of cells, which is also the maximum input length of the EditText.
     */
    private var charCount: Int = 0
    private var cellWidth: Int = 0
    private var cellHeight: Int = 0
    private var cellSpacing: Int = 0
    private var textColor: Int = 0
    private var textSize: Int = 0
    private var cellBackgroundRes: Int = 0
    private var inputType: Int = 0

    init {
        // 读取自定义属性
        val typedArray = context.theme.obtainStyledAttributes(
            attrs, R.styleable.VerCodeInputView, defStyleAttr, 0
        )

        // The default is 6 cells.
        charCount = typedArray.getInteger(R.styleable.VerCodeInputView_cellCount, 6)
        cellWidth = typedArray.getDimensionPixelSize(
            R.styleable.VerCodeInputView_cellWidth, AdConfig.dpToPx(context, 43f)
        )
        // Cells are square: height always follows the resolved width.
        cellHeight = cellWidth

        // Spacing goes only between cells. With the defaults, 6 cells of 43dp and 5 gaps of 7.5dp
        // make the row 295.5dp wide.
        cellSpacing = typedArray.getDimensionPixelSize(
            R.styleable.VerCodeInputView_cellSpacing, AdConfig.dpToPx(context, 7.5f)
        )
        textColor = typedArray.getColor(
            R.styleable.VerCodeInputView_cellTextColor, Color.parseColor("#ACAFC2")
        )

        // In pixels; the default is 24sp.
        textSize = typedArray.getDimensionPixelSize(
            R.styleable.VerCodeInputView_cellTextSize, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 24f, resources.displayMetrics).toInt()
        )

        cellBackgroundRes = typedArray.getResourceId(
            R.styleable.VerCodeInputView_cellBackground, R.drawable.vci_et_bg
        )
        // Applied to both the cells and the EditText, so it decides which keyboard appears.
        inputType = typedArray.getInt(
            R.styleable.VerCodeInputView_cellInputType, InputType.TYPE_CLASS_NUMBER
        )

        typedArray.recycle()

        // 初始化视图
        initViews()
    }

    private fun setupGestureDetector() {
          // 检测器未绑定到任何视图
          GestureDetector(context, DoubleTapListener())
       }

      private class DoubleTapListener : GestureDetector.SimpleOnGestureListener() {
          override fun onDoubleTap(e: MotionEvent): Boolean {
              // 消费双击事件
              return true
          }
      }

    private fun initViews() {
        // Keeps the list matched to exactly the cells built in this call.
        textViews.clear()

        // 布局 TextView 作为显示框
        val gravityLayout = LinearLayout(context).apply {
            layoutParams = LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT
            )
            gravity = Gravity.CENTER_HORIZONTAL // 内容水平居中
        }
        addView(gravityLayout)

        // 逐个创建显示每一位的 TextView
        for (i in 0 until charCount) {
            val cell = TextView(context).apply {
                layoutParams = LinearLayout.LayoutParams(cellWidth, cellHeight).apply {
                    // Leaving the last cell without a margin keeps the centered row balanced.
                    if (i != charCount - 1) {
                        rightMargin = cellSpacing // 只在不是最后一个单元格的时候设置右边距
                    }
                    gravity = Gravity.CENTER
                }
                setTextColor(textColor)
                setTextSize(TypedValue.COMPLEX_UNIT_PX, this@VerCodeInputView.textSize.toFloat())
                gravity = Gravity.CENTER
                setFilters( arrayOf(InputFilter.LengthFilter(1)) )
                inputType = this@VerCodeInputView.inputType
                setBackgroundResource(cellBackgroundRes)
                id = i
            }
            gravityLayout.addView(cell)
            textViews.add(cell)
        }

        // 隐藏的 EditText 用于监听输入
        editText = EditText(context).apply {
            layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, cellHeight)
            // The float overload uses sp; text this small leaves only the cells visibly showing
            // characters.
            setTextSize(0.01f) // 保持输入框不可见
            this.disableTextActionMenu()
            // Caps input at one character per cell, so longer pasted text is cut to fit.
            setFilters( arrayOf( InputFilter.LengthFilter(charCount) ) )
            setInputType( this@VerCodeInputView.inputType)
            setTextColor(ContextCompat.getColor(context, R.color.verifyCode_etTxtColor))
            setBackground(null)

            addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
                override fun afterTextChanged(editable: Editable) {
                    val code = editText.text.toString()

                    // Once anything is typed, long press and the cursor are turned off; an empty
                    // field turns them back on so a code can be pasted.
                    if ( code.isNotEmpty() ) {
                        editText.isLongClickable = false
                        editText.isCursorVisible = false
                    }else {
                        //设置可长按复制..
                        editText.isLongClickable = true
                        editText.isCursorVisible = true
                    }

                    // For example, code "12" with 6 cells puts "1" and "2" in cells 0 and 1 and
                    // clears cells 2 through 5.
                    for (i in textViews.indices) {
                        val cell = textViews[i]
                        if (i < code.length) {
                            val charStr = code[i].toString()
                            cell.text = charStr
                        } else {
                            cell.text = ""
                        }
                    }
                }
            })
        }


        addView(editText)

        // 设置自定义光标，低版本通过反射设置
        if ( android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.Q ) {
            try {
                // The field is looked up on the TextView class, which EditText inherits from, so
                // it can be set on editText.
                val f: Field  = TextView(context).javaClass.getDeclaredField("mCursorDrawableRes")
                f.isAccessible = true
                f[editText] = R.drawable.vci_cursor;
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }else { // 29
            editText.setTextCursorDrawable(R.drawable.vci_cursor) // 设置自定义光标
        }


       setupGestureDetector()
    }


    /**
     * Respacing runs at most once per pendingLayout request, and only after a positive width has
     * been measured.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val w = measuredWidth

        if (pendingLayout && w > 0) {
            pendingLayout = false
            layoutToWidth(w)
        }
    }

    /**
     * When true, the next measure with a positive width respaces the cells and clears the flag.
     */
    private var pendingLayout = false

    /**
     * 根据指定的宽度重新分配各个单元格的间距，并调整单元格和输入框的尺寸
     * @param width 目标宽度（像素）
     */
    private fun layoutToWidth(width: Int) {
        // 如果宽度无效，直接返回
        if (width <= 0) return

        // 计算总宽度
        val totalWidth = charCount * cellWidth
        // 计算剩余空间
        var remainWidth = width - totalWidth

        // 如果有剩余空间，重新分配间距
        if (remainWidth > 0 && charCount > 1) {
            // 计算新的间距
            cellSpacing = remainWidth / (charCount - 1)

            // 更新所有 TextView 的布局参数
            for (i in textViews.indices) {
                val cell = textViews[i]
                // The existing LinearLayout params are edited in place. For example, a width of
                // 320px with 6 cells of 43px leaves 62px, giving 62/5 = 12px gaps with 2px unused
                // to integer division.
                val params = cell.layoutParams as LinearLayout.LayoutParams
                if (i != charCount - 1) {
                    params.rightMargin = cellSpacing
                }
                // 保持居中显示
                params.gravity = Gravity.CENTER
                // Reassigning the params requests a new layout, so the new margins take effect.
                cell.layoutParams = params
                // 设置单元格尺寸
                cell.layoutParams.height = cellHeight
                // Cell size is left unchanged; only the gaps between cells grow.
                cell.layoutParams.width = cellWidth
            }

            // 更新 EditText 的高度
            editText.layoutParams.height = cellHeight
        }
    }

    // 获取输入的内容
    fun getEditContent(): String {
        // The current input, at most charCount characters and empty if nothing was entered.
        return editText.text.toString()
    }
}
