/*
 * Lays out the first child as the content and the visible children after it side by side as the
 * menu, then shows the menu by scrolling the whole view sideways. scrollX runs from 0 to menuWidth
 * when leftSwipe is set, and from -menuWidth to 0 otherwise. onMeasure sums menuWidth, which
 * onLayout, clamp and the release decision all read, so they rely on a measure pass first.
 * onInterceptTouchEvent decides when a sideways drag is taken from the children, and onTouchEvent
 * follows the finger. On release it animates through the OverScroller, whose steps computeScroll
 * applies frame by frame.
 */
package com.ky.shanbei.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.OverScroller;

/**
 * Row that slides sideways to uncover its menu (the delete button of a "my games" row). The first
 * child is the content; the children after it form the menu, laid out beside the content: on its
 * right when swiping left (leftSwipe), otherwise on its left. Released past half the menu width
 * the menu opens, otherwise it closes; a tap on the content of an open row closes it.
 */
public class SwipeMenuLayout extends ViewGroup {
    private final OverScroller scroller;
    private final int touchSlop;
    private boolean swipeEnable = true;
    private boolean leftSwipe = true;
    private boolean interceptEnabled = true;
    private int menuWidth;
    /**
     * These are positions within the current gesture: the down point for the slop and direction
     * test, and lastX for the distance moved since the last event.
     */
    private float downX, downY, lastX;
    /**
     * Set once a gesture counts as a sideways drag; both touch handlers read it, and it is cleared
     * on release.
     */
    private boolean dragging;

    public SwipeMenuLayout(Context context) {
        this(context, null);
    }

    public SwipeMenuLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeMenuLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        scroller = new OverScroller(context);
        // A finger must travel this many pixels before a move counts as a drag rather than a tap.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /** Whether a sideways drag that starts over a clickable child is taken over by the row. */
    public void setInterceptEnabled(boolean interceptEnabled) {
        this.interceptEnabled = interceptEnabled;
    }

    public void setLeftSwipe(boolean leftSwipe) {
        this.leftSwipe = leftSwipe;
    }

    /** A row that can't swipe is shown closed. */
    public void setSwipeEnable(boolean swipeEnable) {
        this.swipeEnable = swipeEnable;
        if (!swipeEnable) {
            // Stopping a running open or close animation first keeps computeScroll from moving the
            // row away again after the reset.
            scroller.abortAnimation();
            scrollTo(0, 0);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int contentWidth = 0;
        int contentHeight = 0;
        // Reset on each pass because the menu children's widths are added to it below.
        menuWidth = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            if (i == 0) {
                contentWidth = child.getMeasuredWidth();
                contentHeight = child.getMeasuredHeight();
            }
        }
        // The row's size follows the content child alone; the menu children add nothing to it.
        int width = resolveSize(contentWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int height = resolveSize(contentHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
        // Menu children are measured again at exactly the content height, so a menu button fills
        // the row's height.
        int menuHeightSpec = MeasureSpec.makeMeasureSpec(height - getPaddingTop() - getPaddingBottom(), MeasureSpec.EXACTLY);
        for (int i = 1; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            // Each menu child is capped at the row width: a 400 px child in a 300 px row is
            // measured at 300 px and adds 300 to menuWidth.
            int childWidth = Math.min(child.getMeasuredWidth(), width);
            child.measure(MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.EXACTLY), menuHeightSpec);
            menuWidth += childWidth;
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        // With a left menu, the children start menuWidth to the left of the content, off screen
        // until scrollX turns negative. With a right menu, the start is set below from the
        // content's width.
        int menuLeft = leftSwipe ? left : left - menuWidth;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            if (i == 0) {
                child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
                if (leftSwipe) menuLeft = left + child.getMeasuredWidth();
            } else {
                child.layout(menuLeft, top, menuLeft + child.getMeasuredWidth(), top + child.getMeasuredHeight());
                menuLeft += child.getMeasuredWidth();
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!swipeEnable) return super.onInterceptTouchEvent(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The start is recorded even if the row never intercepts, because the move case
                // needs downX while a child holds the gesture.
                downX = lastX = ev.getX();
                downY = ev.getY();
                dragging = false;
                // A new touch stops an open or close animation where it is, so the drag continues
                // from that offset.
                if (!scroller.isFinished()) scroller.abortAnimation();
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(ev.getX() - downX);
                // The row intercepts only when the sideways travel passes the slop and exceeds the
                // vertical travel. With a slop of 16, moving 20 px across and 5 px down takes the
                // drag; moving 20 px across and 30 px down leaves it for vertical scrolling.
                if (interceptEnabled && dx > touchSlop && dx > Math.abs(ev.getY() - downY)) {
                    dragging = true;
                    lastX = ev.getX();
                    // This keeps a scrolling parent such as a list from taking the rest of this
                    // gesture.
                    getParent().requestDisallowInterceptTouchEvent(true);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
                // A tap on the visible content of an open row is taken from the child, so it
                // closes the row instead of clicking.
                if (getScrollX() != 0 && isOverContent(ev.getX())) {
                    smoothScrollTo(0);
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!swipeEnable) return super.onTouchEvent(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                downY = ev.getY();
                // Claiming the down here, when no child consumed it, brings the following moves to
                // this method.
                return true;
            case MotionEvent.ACTION_MOVE:
                // Reached without interception when the down hit no child that took it; this slop
                // test ignores vertical travel.
                if (!dragging && Math.abs(ev.getX() - downX) > touchSlop) {
                    dragging = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (dragging) {
                    // A finger moving left (lastX greater than x) raises scrollX, which moves the
                    // content left and uncovers a right-side menu; clamp keeps the offset between
                    // closed and fully open.
                    scrollTo(clamp(getScrollX() + (int) (lastX - ev.getX())), 0);
                }
                lastX = ev.getX();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    // With menuWidth 200, a release at scrollX 120 opens to 200 and one at 90
                    // closes to 0. With menuWidth 0, clamp keeps scrollX at 0, so the row stays
                    // closed.
                    boolean open = Math.abs(getScrollX()) > menuWidth / 2;
                    smoothScrollTo(open ? (leftSwipe ? menuWidth : -menuWidth) : 0);
                } else if (getScrollX() != 0 && isOverContent(ev.getX())) {
                    smoothScrollTo(0);
                }
                dragging = false;
                return true;
            default:
                return true;
        }
    }

    @Override
    public void computeScroll() {
        // computeScrollOffset returns false once the animation has finished, which ends the chain
        // of redraws.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), 0);
            postInvalidateOnAnimation();
        }
    }

    private boolean isOverContent(float x) {
        // With a right menu, visible content spans from 0 to width minus scrollX: for width 1000
        // and scrollX 200, x below 800 is content. With a left menu, scrollX is negative and the
        // content begins at -scrollX.
        return leftSwipe ? x < getWidth() - getScrollX() : x > -getScrollX();
    }

    private int clamp(int scrollX) {
        return leftSwipe ? Math.max(0, Math.min(menuWidth, scrollX)) : Math.min(0, Math.max(-menuWidth, scrollX));
    }

    private void smoothScrollTo(int x) {
        // Animates from the current offset to x over 250 ms; computeScroll applies each step.
        scroller.startScroll(getScrollX(), 0, x - getScrollX(), 0, 250);
        postInvalidateOnAnimation();
    }
}
