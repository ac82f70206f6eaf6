/*
 * Lets an Activity draw under the status bar, covers that area with a black view of chosen alpha,
 * and switches icon darkness through MIUI or Flyme reflection plus the standard flag.
 * setTranslucentStatusBar sets window flags and fits content children before adding the overlay.
 * setTranslucentWithView instead pushes one view down by the bar height, once.
 * clearTranslucentFlags overwrites systemUiVisibility on Lollipop and later, which drops a
 * dark-icon flag set earlier, so dark mode must be applied afterwards.
 */
package app.util

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.os.Build
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.LinearLayout
import androidx.annotation.IntRange
import com.ky.shanbei.R

/**
 * 沉浸式状态栏与状态栏图标深色模式工具
 */
object StatusBarUtils {

  /** 给状态栏区域添加一层黑色 alpha 的占位 View，并设置透明度 */
  fun setStatusBarAlpha(activity: Activity, @IntRange(from = 0, to = 255) alpha: Int) {
    val contentView = activity.findViewById<ViewGroup>(android.R.id.content)
    // Found by a fixed id, so repeated calls reuse one overlay rather than stacking new ones.
    val stub = contentView.findViewById<View>(STATUS_BAR_VIEW_ID)
    if (stub != null) {
      if (stub.visibility == View.GONE) {
        stub.visibility = View.VISIBLE
      }
      // Alpha 0 gives fully clear black and 255 gives opaque black.
      stub.setBackgroundColor(Color.argb(alpha, 0, 0, 0))
    } else {
      // Only on the first call; addView appends the overlay as the last child, so it draws above
      // existing content.
      contentView.addView(createStatusBarView(activity, alpha))
    }
  }

  /**
   * Full width, exactly status-bar tall, and given STATUS_BAR_VIEW_ID so setStatusBarAlpha can
   * find it later.
   */
  fun createStatusBarView(activity: Activity, alpha: Int): View {
    val statusBarView = View(activity)
    statusBarView.layoutParams =
        LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            getStatusBarHeight(activity)
        )
    statusBarView.setBackgroundColor(Color.argb(alpha, 0, 0, 0))
    statusBarView.id = STATUS_BAR_VIEW_ID
    return statusBarView
  }

  /**
   * Looks up the framework dimension status_bar_height by name and returns its size in pixels.
   */
  fun getStatusBarHeight(context: Context): Int {
    val resourceId =
        context.resources.getIdentifier(
            "status_bar_height",
            "dimen",
            "android"
        )
    return context.resources.getDimensionPixelSize(resourceId)
  }

  /** 设置（Android 6.0+ 原生支持）状态栏深色图标 */
  fun setDarkStatusIcon(activity: Activity, dark: Boolean): Boolean {
    // Below Android 6.0 nothing changes and false is returned.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      val window = activity.window
      val decor = window.decorView
      if (dark) {
        // OR adds the light-status-bar flag, which requests dark icons, while keeping all other
        // visibility bits.
        decor.systemUiVisibility = decor.systemUiVisibility or
            View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
      } else {
        // AND with the inverted flag clears only that bit.
        decor.systemUiVisibility = decor.systemUiVisibility and
            View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
      }
      return true
    }
    return false
  }

  /** MIUI 状态栏深色模式，失败时返回 false */
  fun setMiuiStatusBarDarkMode(activity: Activity, darkMode: Boolean): Boolean {
    val window = activity.window
    val clazz = window.javaClass
    // Any reflection failure, such as the class being absent, is caught and reported as false.
    return try {
      @SuppressLint("PrivateApi")
      val layoutParams = Class.forName("android.view.MiuiWindowManager\$LayoutParams")
      val darkModeFlag = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE")
      val extraFlagField =
          clazz.getMethod(
              "setExtraFlags",
              Int::class.javaPrimitiveType,
              Int::class.javaPrimitiveType
          )
      val flag = darkModeFlag.getInt(layoutParams)
      if (darkMode) {
        extraFlagField.invoke(window, flag, flag)
      } else {
        extraFlagField.invoke(window, 0, flag)
      }
      true
    } catch (e: Exception) {
      false
    }
  }

  /** Flyme 状态栏深色图标，失败时返回 false */
  @SuppressLint("PrivateApi")
  fun setMeizuStatusBarDarkIcon(activity: Activity, dark: Boolean): Boolean {
    // A missing field or access error is caught and yields false instead of throwing.
    return try {
      val window = activity.window
      val params = window.attributes
      val darkFlag = WindowManager.LayoutParams::class.java
          .getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON")
      val meizuFlags = WindowManager.LayoutParams::class.java
          .getDeclaredField("meizuFlags")
      darkFlag.isAccessible = true
      meizuFlags.isAccessible = true
      // Reading with a null instance works only for a static field; otherwise the exception is
      // caught.
      val flag = darkFlag.getInt(null)
      val value = meizuFlags.getInt(params)
      // Sets or clears one bit; for example value 0b0110 with flag 0b0100 stays 0b0110 when dark
      // and becomes 0b0010 when light.
      meizuFlags.setInt(params, if (dark) value or flag else flag.inv() and value)
      // The modified attributes are assigned back so the window applies them.
      activity.window.attributes = params
      true
    } catch (e: Exception) {
      false
    }
  }

  /** 让 ViewGroup 类型的根 View 开启 fitsSystemWindows（避免顶部被系统栏遮挡） */
  fun setChildFitsSystemWindows(activity: Activity) {
    val contentView = activity.findViewById<ViewGroup>(android.R.id.content)
    for (i in 0 until contentView.childCount) {
      val childView = contentView.getChildAt(i)
      // Only direct ViewGroup children of the content view are changed.
      if (childView is ViewGroup) {
        childView.fitsSystemWindows = true
        childView.clipToPadding = true
      }
    }
  }

  /**
   * 通用深色模式：
   * - 先尝试 MIUI / Meizu 私有 API
   * - 之后都会调用标准 API (Android 6.0+)
   */
  fun setStatusBarDarkMode(activity: Activity, dark: Boolean) {
    // Every branch calls setDarkStatusIcon; vendor calls matter only for their side effects, and
    // the Meizu attempt is made only when the MIUI one returns false.
    when {
      setMiuiStatusBarDarkMode(activity, dark) -> setDarkStatusIcon(activity, dark)
      setMeizuStatusBarDarkIcon(activity, dark) -> setDarkStatusIcon(activity, dark)
      else -> setDarkStatusIcon(activity, dark)
    }
  }

  /**
   * Alpha 0 leaves the overlay fully clear.
   */
  @SuppressLint("NewApi")
  fun setTransparentStatusBar(activity: Activity) {
    setTranslucentStatusBar(activity, 0)
  }

  @SuppressLint("NewApi")
  fun setTranslucentStatusBar(activity: Activity, @IntRange(from = 0, to = 255) alpha: Int) {
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) return
    setFullScreenLayout(activity)
    setStatusBarAlpha(activity, alpha)
  }

  /**
   * Does not set fitsSystemWindows on children; instead fitView alone is moved below the status
   * bar by a top margin.
   */
  @SuppressLint("NewApi")
  fun setTranslucentWithView(
      activity: Activity,
      @IntRange(from = 0, to = 255) alpha: Int,
      fitView: View?
  ) {
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) return
    clearTranslucentFlags(activity)
    setStatusBarAlpha(activity, alpha)
    if (fitView != null) {
      val tag = fitView.getTag(
          STATUS_BAR_ALPHA_TO_VIEW_TAG_ID
      )
      // A true tag means the view was already shifted, so repeated calls do not add the height
      // again.
      if (tag != null && tag as Boolean) return
      // fitView must have margin layout params or this cast throws.
      val layoutParams = fitView.layoutParams as ViewGroup.MarginLayoutParams
      // Example: a 16 px top margin with a 72 px status bar becomes 88 px; other margins are kept.
      layoutParams.setMargins(
          layoutParams.leftMargin,
          layoutParams.topMargin + getStatusBarHeight(activity),
          layoutParams.rightMargin,
          layoutParams.bottomMargin
      )
      fitView.setTag(STATUS_BAR_ALPHA_TO_VIEW_TAG_ID, true)
    }
  }

  @SuppressLint("NewApi")
  fun setTransparentForView(activity: Activity, fitView: View?) {
    setTranslucentWithView(activity, 0, fitView)
  }

  @SuppressLint("NewApi")
  fun setFullScreenLayout(activity: Activity) {
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) return
    applyTransparentWindowFlags(activity)
    setChildFitsSystemWindows(activity)
  }

  @SuppressLint("NewApi")
  fun clearTranslucentFlags(activity: Activity) {
    // Replaces rather than merges systemUiVisibility, so the layout extends under a transparent
    // status bar.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      activity.window.statusBarColor = Color.TRANSPARENT
      activity.window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
          View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
      // On Android 4.4 the translucent-status flag is set, with the same flag as mask.
      activity.window.setFlags(
          WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
          WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
      )
    }
  }

  /**
   * Through setFullScreenLayout, which returns early below Android 4.4, the else branch runs only
   * on 4.4.
   */
  @TargetApi(Build.VERSION_CODES.KITKAT)
  fun applyTransparentWindowFlags(activity: Activity) {
    // Drawing bar backgrounds without translucent status is what lets statusBarColor take effect;
    // navigation is also made translucent.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      activity.window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
      activity.window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
      activity.window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
      activity.window.statusBarColor = Color.TRANSPARENT
    } else {
      activity.window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
    }
  }

  /**
   * Id that marks the overlay inside the content view.
   */
  private const val STATUS_BAR_VIEW_ID = R.id.status_bar_view
  /**
   * Tag key marking a view whose top margin already includes the status bar height.
   */
  private const val STATUS_BAR_ALPHA_TO_VIEW_TAG_ID = -123
}
