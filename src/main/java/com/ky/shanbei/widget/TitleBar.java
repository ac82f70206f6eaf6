/*
 * A configurable title bar: the constructors read the TitleBar XML attributes into public fields,
 * inflate title_bar_view into this layout and push those fields onto its back icon, title, title
 * icon, two right icons, right text and bottom line. readAttributes must run before initViews,
 * because initViews only reads the fields that readAttributes filled. Child views are found
 * through findCachedView, which keeps each lookup by id. One shared OnClickListener sends every
 * click to handleClick, which picks a Kotlin callback by view id, and the back icon finishes the
 * current activity when no callback is set. Setters called later change the child views directly.
 */
package com.ky.shanbei.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.ky.shanbei.R;

import app.base.ActivityHolder;
import app.util.ActivityStack;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import java.util.LinkedHashMap;
import java.util.Map;

public final class TitleBar extends RelativeLayout {
  public boolean bottomLineVisible;

  public int rightTextColorResId;

  public boolean rightTextBold;

  /**
   * ARGB tint for the most right icon. 0, the value when the attribute is absent, means no tint is
   * applied.
   */
  public int mostRightIconColor;

  /**
   * Drawable id for the title icon. 0 means none and leaves the layout's own image in place.
   */
  public int titleIconResId;

  public boolean secondRightVisible;

  public int rightTextResId;

  public int backIconResId;

  public boolean titleBold;

  public int bottomLineColor;

  public int secondRightIconResId;

  public float rightTextSize;

  public boolean mostRightVisible;

  public int titleColorResId;

  public int mostRightIconResId;

  public Function0<Unit> rightTextClickListener;

  public Function0<Unit> backClickListener;

  public Function0<Unit> mostRightClickListener;

  public boolean rightTextVisible;

  public int backIconColor;

  public boolean backVisible;

  /**
   * Children keyed by view id, filled lazily by findCachedView and never cleared.
   */
  public Map<Integer, View> viewCache;

  public float titleTextSize;

  public boolean titleHidden;

  public int titleTextResId;

  public Function0<Unit> secondRightClickListener;

  /**
   * One listener instance shared by every clickable child, forwarding to handleClick with this
   * bar.
   */
  public final OnClickListener clickListener;

  public TitleBar(Context context) {
    super(context);

    // viewCache must exist before initViews, which looks children up through it. Every constructor
    // sets both fields itself because none delegates to another.
    this.viewCache = new LinkedHashMap<>();
    this.clickListener = v -> com.ky.shanbei.widget.TitleBar.handleClick(this, v);

    // With no attribute set, readAttributes gives every option its default.
    this.readAttributes(context, null);
    this.initViews(context);
  }

  public TitleBar(Context context, AttributeSet attrs) {
    super(context, attrs);

    this.viewCache = new LinkedHashMap<>();
    this.clickListener = v -> com.ky.shanbei.widget.TitleBar.handleClick(this, v);

    this.readAttributes(context, attrs);
    this.initViews(context);
  }

  public TitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);

    this.viewCache = new LinkedHashMap<>();
    this.clickListener = v -> com.ky.shanbei.widget.TitleBar.handleClick(this, v);

    this.readAttributes(context, attrs);
    this.initViews(context);
  }

  /**
   * 指定{@link Context}的样式进行控件的初始化
   */
  public final void initViews(Context context) {
    // 获取布局，增加到当前视图
    LayoutInflater.from(context).inflate(R.layout.title_bar_view, this);

    // 设置返回按钮
    AppCompatImageView leftImg = (AppCompatImageView) findCachedView(R.id.title_back);
    // Each block below checks for null, so a layout without one of these ids simply skips that
    // part.
    if (leftImg != null) {
      leftImg.setVisibility(backVisible ? View.VISIBLE : View.GONE);
      // 0 (TYPE_NULL) means no tint, as for the most right icon, so an opaque white tint is applied.
      if (backIconColor != TypedValue.TYPE_NULL) {
        // Reached only for a nonzero color. With the attribute absent, backIconColor is 0 and the
        // icon keeps its drawable colors. A color attribute of #00000000 is also 0 and likewise
        // skips the tint.
        leftImg.setColorFilter(backIconColor);
      }
      leftImg.setImageResource(backIconResId);
      leftImg.setOnClickListener(clickListener);
    }

    TextView titleTxt = (TextView) findCachedView(R.id.title_tv);
    if (titleTxt != null) {
      // titleHidden only skips this styling block: the title keeps the layout's own text, size and
      // color and gets no click listener, but its visibility is left unchanged. setTitleVisibility
      // is what hides it.
      if (!titleHidden) {
        // titleTextSize is already in pixels from getDimension, so COMPLEX_UNIT_PX avoids a second
        // scaling.
        titleTxt.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize);
        titleTxt.getPaint().setFakeBoldText(titleBold);
        titleTxt.setText(titleTextResId);
        // titleColorResId is a color resource id, resolved here against the context's resources.
        titleTxt.setTextColor(context.getResources().getColor(titleColorResId));
        // handleClick has no case for title_tv, so a title click runs no callback.
        titleTxt.setOnClickListener(clickListener);
      }
    }

    AppCompatImageView titleImg = (AppCompatImageView) findCachedView(R.id.title_iv);
    // Only a nonzero icon id is applied, and the title icon's visibility is never changed here.
    if (titleImg != null && titleIconResId != TypedValue.TYPE_NULL) {
      titleImg.setImageResource(titleIconResId);
    }

    AppCompatImageView secondRightImg = (AppCompatImageView) findCachedView(R.id.title_second_right);
    if (secondRightImg != null) {
      // Unlike the most right icon, this icon is never tinted.
      secondRightImg.setVisibility(secondRightVisible ? View.VISIBLE : View.GONE);
      secondRightImg.setImageResource(secondRightIconResId);
      secondRightImg.setOnClickListener(clickListener);
    }

    AppCompatImageView mostRightImg = (AppCompatImageView) findCachedView(R.id.title_most_right);
    if (mostRightImg != null) {
      mostRightImg.setVisibility(mostRightVisible ? View.VISIBLE : View.GONE);
      if (mostRightIconColor != TypedValue.TYPE_NULL) {
        mostRightImg.setColorFilter(mostRightIconColor);
      }
      mostRightImg.setImageResource(mostRightIconResId);
      mostRightImg.setOnClickListener(clickListener);
    }

    AppCompatTextView rightText = (AppCompatTextView) findCachedView(R.id.tv_right);
    if (rightText != null) {
      rightText.setVisibility(rightTextVisible ? View.VISIBLE : View.GONE);
      rightText.setTextSize(TypedValue.COMPLEX_UNIT_PX, rightTextSize);
      rightText.getPaint().setFakeBoldText(rightTextBold);
      rightText.setText(rightTextResId);
      // rightTextColorResId is resolved the same way as the title color.
      rightText.setTextColor(context.getResources().getColor(rightTextColorResId));
      rightText.setOnClickListener(clickListener);

    }
    View lineView = findCachedView(R.id.bottom_line);
    if (lineView != null) {
      lineView.setVisibility(bottomLineVisible ? View.VISIBLE : View.GONE);
      // bottomLineColor is an ARGB value, not a resource id, so it goes straight to
      // setBackgroundColor.
      lineView.setBackgroundColor(bottomLineColor);
    }
  }

  /**
   * 读取自定义属性
   */
  public final void readAttributes(Context context, AttributeSet attrs) {
    // Any exception here skips the remaining assignments, leaving those fields at their Java
    // defaults of false and 0 for initViews to apply.
    try {
      TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TitleBar);

      titleBold = typedArray.getBoolean(R.styleable.TitleBar_titleBold, false);
      rightTextBold = typedArray.getBoolean(R.styleable.TitleBar_rightTextBold, false);
      // getDimension returns pixels, and the 32sp default is converted the same way: 32sp at a
      // scaled density of 2.0 gives 64px.
      titleTextSize = typedArray.getDimension(R.styleable.TitleBar_titleSize, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 32.0f, typedArray.getResources().getDisplayMetrics()));
      rightTextSize = typedArray.getDimension(R.styleable.TitleBar_rightTextSize, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 32.0f, typedArray.getResources().getDisplayMetrics()));

      rightTextVisible = typedArray.getBoolean(R.styleable.TitleBar_rightTextVisible, false);
      mostRightVisible = typedArray.getBoolean(R.styleable.TitleBar_mostRightVisible, false);
      secondRightVisible = typedArray.getBoolean(R.styleable.TitleBar_secondRightVisible, false);
      titleHidden = typedArray.getBoolean(R.styleable.TitleBar_titleHidden, false);
      // The back icon is the only part shown by default; every other optional part starts hidden.
      backVisible = typedArray.getBoolean(R.styleable.TitleBar_backVisible, true);

      // getResourceId returns the fallback when the attribute holds a literal color rather than a
      // resource reference, so titleColor and rightTextColor must name color resources to take
      // effect.
      titleColorResId = typedArray.getResourceId(R.styleable.TitleBar_titleColor, R.color.titlebar_title_color);
      rightTextColorResId = typedArray.getResourceId(R.styleable.TitleBar_rightTextColor, R.color.titlebar_right_text_color);
      // TYPE_NULL is 0, used here to mean no title icon.
      titleIconResId = typedArray.getResourceId(R.styleable.TitleBar_titleIcon, TypedValue.TYPE_NULL);
      backIconResId = typedArray.getResourceId(R.styleable.TitleBar_backIcon, R.mipmap.ic_title_back);
      // Read as literal ARGB colors, with 0 as the no-tint marker that initViews checks.
      backIconColor = typedArray.getColor(R.styleable.TitleBar_backIconColor, TypedValue.TYPE_NULL);
      mostRightIconColor = typedArray.getColor(R.styleable.TitleBar_mostRightIconColor, TypedValue.TYPE_NULL);
      mostRightIconResId = typedArray.getResourceId(R.styleable.TitleBar_mostRightIcon, R.mipmap.ic_title_more);

      secondRightIconResId = typedArray.getResourceId(R.styleable.TitleBar_secondRightIcon, R.mipmap.ic_title_more);

      titleTextResId = typedArray.getResourceId(R.styleable.TitleBar_titleText, R.string.default_placeholder);
      // Both texts fall back to the same placeholder string resource.
      rightTextResId = typedArray.getResourceId(R.styleable.TitleBar_rightText, R.string.default_placeholder);

      bottomLineVisible = typedArray.getBoolean(R.styleable.TitleBar_bottomLineVisible, false);
      bottomLineColor = typedArray.getColor(R.styleable.TitleBar_bottomLineColor, typedArray.getResources().getColor(R.color.titlebar_line_color));
      typedArray.recycle();
    } catch (Exception e) {

    }
  }

  /**
   * A non-null callback replaces the back icon's default finish-activity action; setting null
   * restores that action.
   */
  public final void setOnBackClickListener(Function0<Unit> listener) {
    backClickListener = listener;
  }

  public final void setOnMostRightClickListener(Function0<Unit> listener) {
    mostRightClickListener = listener;
  }

  public final void setOnSecondRightClickListener(Function0<Unit> listener) {
    secondRightClickListener = listener;
  }

  public final void setOnRightTextClickListener(Function0<Unit> listener) {
    rightTextClickListener = listener;
  }

  /**
   * Takes a View visibility constant such as View.GONE. This is the way to hide the title, since
   * titleHidden does not.
   */
  public final void setTitleVisibility(int visibility) {
    TextView titleTxt = (TextView) findCachedView(R.id.title_tv);
    if (titleTxt != null) {
      titleTxt.setVisibility(visibility);
    }
  }

  /**
   * Takes an ARGB color, not a resource id, and leaves titleColorResId unchanged.
   */
  public final void setTitleColor(@ColorInt int color) {
    TextView titleTxt = (TextView) findCachedView(R.id.title_tv);
    if (titleTxt != null) {
      titleTxt.setTextColor(color);
    }
  }

  public final void setBackIconResId(@DrawableRes int iconResId) {
    // Stores the id as well, keeping the field in step with the icon shown.
    backIconResId = iconResId;
    AppCompatImageView imageView = (AppCompatImageView) findCachedView(R.id.title_back);
    if (imageView != null) {
      imageView.setImageResource(iconResId);
    }
  }

  public final void setSecondRightIconResId(@DrawableRes int iconResId) {
    secondRightIconResId = iconResId;
    AppCompatImageView imageView = (AppCompatImageView) findCachedView(R.id.title_second_right);
    if (imageView != null) {
      imageView.setImageResource(iconResId);
    }
  }

  public final void setMostRightIconResId(@DrawableRes int iconResId) {
    mostRightIconResId = iconResId;
    AppCompatImageView imageView = (AppCompatImageView) findCachedView(R.id.title_most_right);
    if (imageView != null) {
      imageView.setImageResource(iconResId);
    }
  }

  /**
   * Sets the text directly, replacing the text from titleTextResId. It does nothing when title_tv
   * is absent.
   */
  public final void setTitle(String newTitle) {
    TextView titleTxt = (TextView) findCachedView(R.id.title_tv);
    if (titleTxt != null) {
      titleTxt.setText(newTitle);
    }
  }

  public final void setRightText(String text) {
    AppCompatTextView txt = (AppCompatTextView) findCachedView(R.id.tv_right);
    if (txt != null) {
      txt.setText(text);
    }
  }

  /**
   * Despite its name, this controls visibility and also updates rightTextVisible. The lookup
   * result is used without a null check, so the layout must contain tv_right.
   */
  public final void setRightTextEnable(boolean visible) {
    this.rightTextVisible = visible;
    AppCompatTextView txt = (AppCompatTextView) findCachedView(R.id.tv_right);
    txt.setVisibility(this.rightTextVisible ? View.VISIBLE : View.GONE);
  }

  /**
   * Static dispatcher behind clickListener: the clicked view's id picks which of the bar's
   * callbacks runs. Only the back icon has a fallback; the two right icons and the right text do
   * nothing while their callbacks are null.
   */
  public static final void handleClick(TitleBar titleBar, View view) {
    int id = view.getId();
    switch (id) {
      case R.id.title_back: {
        // 如果用户定义了backClickListener 的点击事件，则以用户定义的为准
        if (titleBar.backClickListener != null) {
          Function0 listener = titleBar.backClickListener;
          if (listener != null) {
            // 执行业务逻辑
            listener.invoke();
          }
        }
        // 否则默认关闭当前Activity
        else {
          // Default back action: asks ActivityStack to finish the activity that ActivityHolder
          // reports as current, passing null when there is no holder instance.
          ActivityStack stack = ActivityStack.companion.getInstance();
          ActivityHolder holder = ActivityHolder.Companion.getInstance();
          stack.finishActivity(holder == null ? null : holder.getCurrentActivity());
        }
        break;
      }
      case R.id.title_second_right: {
        if (titleBar.secondRightClickListener != null) {
          Function0 listener = titleBar.secondRightClickListener;
          if (listener != null) {
            listener.invoke();
          }
        }
        break;
      }
      case R.id.title_most_right: {
        if (titleBar.mostRightClickListener != null) {
          Function0 listener = titleBar.mostRightClickListener;
          if (listener != null) {
            listener.invoke();
          }
        }
        break;
      }
      // Last case, so no break is needed.
      case R.id.tv_right: {
        if (titleBar.rightTextClickListener != null) {
          Function0 listener = titleBar.rightTextClickListener;
          if (listener != null) {
            listener.invoke();
          }
        }
      }
    }
  }

  /**
   * Returns the cached child if present; otherwise it looks the child up with findViewById and
   * caches a hit. A miss is not cached, so a later call retries the lookup. A cached entry is
   * never refreshed, so a child removed or replaced after inflation is still returned.
   */
  public View findCachedView(int viewId) {
    View view = this.viewCache.get(viewId);
    if (view == null) {
      view = this.findViewById(viewId);
      if (view != null) {
        this.viewCache.put(viewId, view);
      } else {
        view = null;
      }
    }
    return view;
  }
}
