/*
 * A ViewPager whose swiping can be switched off: while noScroll is true, which both constructors
 * set, it neither intercepts nor handles touches, so users cannot drag between pages.
 */
package com.ky.shanbei.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public final class NoScrollViewPager extends ViewPager {
    public boolean noScroll;


    public NoScrollViewPager(Context context) {
        super(context);
        noScroll = true;
    }

    public NoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        noScroll = true;
    }

    public final void setNoScroll(boolean noScroll) {
        this.noScroll = noScroll;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (noScroll)
            return false;
        else
            return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning false here leaves ACTION_DOWN unconsumed, so the gesture goes back to the
        // parent.
        if (noScroll)
            return false;
        else
            return super.onTouchEvent(ev);

    }
}
