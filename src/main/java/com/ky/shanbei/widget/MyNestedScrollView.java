/*
 * A NestedScrollView that gives up a touch gesture to its children once the finger drifts sideways
 * past the system touch slop. Until then NestedScrollView's own interception decides, so vertical
 * scrolling still works.
 */
package com.ky.shanbei.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.core.widget.NestedScrollView;

public final class MyNestedScrollView extends NestedScrollView {
    /**
     * Raw screen x of the last ACTION_DOWN, compared against each later move.
     */
    public int downX;
    public int currentX;
    public int touchSlop;

    public MyNestedScrollView(Context context) {
        this(context,null);
    }

    public MyNestedScrollView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public MyNestedScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        int action = e.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                //记录下按下去的x坐标
                downX = (int) e.getRawX();
                break;
            // Example: with slop 24, down at x=100 and a move to x=130, 30 > 24, so this returns
            // false without asking the parent.
            case MotionEvent.ACTION_MOVE:
                //把move事件的x坐标与上次按下去的坐标进行对比
                currentX = (int) e.getRawX();
                //如果滑动距离大于最小滑动距离，则交给子View处理，不再拦截
                if (Math.abs(currentX - downX) > touchSlop) return false;
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(e);
    }

}
