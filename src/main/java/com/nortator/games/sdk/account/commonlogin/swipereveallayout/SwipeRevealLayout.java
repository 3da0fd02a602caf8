/*
 * A FrameLayout whose second child can be dragged left, by up to the first child's width, to
 * uncover that first child, which sits flush with the right edge. ViewDragHelper runs the gesture:
 * the callback clamps the position and records it in mainLeft, and on release settles to open or
 * closed while computeScroll animates. When the helper goes idle, opened is taken from mainLeft
 * and reported to stateListener; onLayout rebuilds mainLeft from opened whenever no drag runs.
 */
package com.nortator.games.sdk.account.commonlogin.swipereveallayout;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 可左滑露出删除按钮的列表行。XML 中放两个子 View：第一个是底下靠右的删除 View，第二个是盖在上面的主 View。
 * 向左拖动主 View 露出删除 View，松手时过半则打开，否则关上。点击照常交给子 View。
 */
public class SwipeRevealLayout extends FrameLayout {
    private final ViewDragHelper dragHelper;
    /** 主 View 当前的左边位置，0 为关上，负的删除 View 宽度为打开 */
    private int mainLeft;
    /**
     * Last resting state; onLayout reads it only while the helper is idle, so setOpened only has
     * to set it and relayout.
     */
    private boolean opened;
    /** ViewBinderHelper 用它记下每一行停下时的开关状态 */
    StateListener stateListener;

    interface StateListener {
        void onStateChanged(boolean opened);
    }

    public SwipeRevealLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        dragHelper = ViewDragHelper.create(this, 1.0f, new ViewDragHelper.Callback() {
            @Override
            public boolean tryCaptureView(View child, int pointerId) {
                return child == getMainView();
            }

            @Override
            public int getViewHorizontalDragRange(View child) {
                // A non-zero range lets ViewDragHelper intercept a horizontal drag that starts on
                // a clickable child.
                return getSecondaryView().getWidth();
            }

            @Override
            public int clampViewPositionHorizontal(View child, int left, int dx) {
                // Limits the drag to [-width, 0]; with a 200-pixel delete view, -250 becomes -200
                // and 30 becomes 0.
                return Math.max(-getSecondaryView().getWidth(), Math.min(0, left));
            }

            @Override
            public int clampViewPositionVertical(View child, int top, int dy) {
                return child.getTop();
            }

            @Override
            public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
                mainLeft = left;
            }

            @Override
            public void onViewReleased(View releasedChild, float xvel, float yvel) {
                int width = getSecondaryView().getWidth();
                // Release speed is ignored and only position decides. With width 200, mainLeft
                // -120 is past -100 and opens to -200, while -80 or exactly -100 closes to 0.
                dragHelper.settleCapturedViewAt(mainLeft < -width / 2 ? -width : 0, releasedChild.getTop());
                ViewCompat.postInvalidateOnAnimation(SwipeRevealLayout.this);
            }

            @Override
            public void onViewDragStateChanged(int state) {
                if (state == ViewDragHelper.STATE_DRAGGING && getParent() != null) {
                    // 横向拖动开始后不让 ListView 抢走触摸事件
                    getParent().requestDisallowInterceptTouchEvent(true);
                } else if (state == ViewDragHelper.STATE_IDLE) {
                    opened = mainLeft != 0;
                    if (stateListener != null) {
                        stateListener.onStateChanged(opened);
                    }
                }
            }
        });
    }

    private View getSecondaryView() {
        return getChildAt(0);
    }

    private View getMainView() {
        return getChildAt(1);
    }

    /**
     * 不带动画地打开或关上，停下正在进行的拖动
     */
    void setOpened(boolean opened) {
        // Aborting first lets the helper's idle callback run now with the old position; setting
        // opened afterwards keeps that callback from overriding the requested state.
        dragHelper.abort();
        this.opened = opened;
        requestLayout();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        View secondary = getSecondaryView();
        View main = getMainView();
        int width = secondary.getMeasuredWidth();
        // While dragging or settling, the helper's position is kept so a layout pass doesn't make
        // the row jump.
        if (dragHelper.getViewDragState() == ViewDragHelper.STATE_IDLE) {
            mainLeft = opened ? -width : 0;
        }
        // Width 1080 and a 200-wide delete view place it from 880 to 1080.
        secondary.layout(right - left - width, 0, right - left, secondary.getMeasuredHeight());
        main.layout(mainLeft, 0, mainLeft + main.getMeasuredWidth(), main.getMeasuredHeight());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        dragHelper.processTouchEvent(event);
        return true;
    }

    @Override
    public void computeScroll() {
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }
}
