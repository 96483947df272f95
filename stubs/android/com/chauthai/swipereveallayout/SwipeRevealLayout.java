/*
 * The action view always sits at the right edge and opens by a left swipe; the library also reads
 * a drag edge and a mode from XML, which this stub does not.
 */
package com.chauthai.swipereveallayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.Map;

/**
 * Stand-in for SwipeRevealLayout: a row whose first child (the action view) lies at the right
 * edge under its second child (the main view). Opening slides the main view left by the action
 * view's width (translationX = -width); closing puts it back at 0. A horizontal swipe drags the
 * main view and, on release, opens it if dragged past half the action view's width.
 */
public class SwipeRevealLayout extends ViewGroup {

    private final int touchSlop;
    private boolean opened;
    private boolean dragging;
    private float downX;
    private float downY;
    private float downTranslation;
    /** Set by {@link ViewBinderHelper#bind}: where this row's state is kept, and under which id. */
    Map<String, Boolean> states;
    String id;

    public SwipeRevealLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * No swipe listener is told of open or close here, unlike the library, which offers
     * setSwipeListener.
     */
    public void open(boolean animation) {
        setOpened(true, animation);
    }

    public void close(boolean animation) {
        setOpened(false, animation);
    }

    void setOpened(boolean opened, boolean animation) {
        this.opened = opened;
        if (states != null) {
            states.put(id, opened);
        }
        View main = getChildAt(1);
        float target = opened ? -getChildAt(0).getWidth() : 0;
        main.animate().cancel();
        if (animation) {
            main.animate().translationX(target);
        } else {
            main.setTranslationX(target);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        View action = getChildAt(0);
        View main = getChildAt(1);
        measureChild(main, widthMeasureSpec, heightMeasureSpec);
        int width = resolveSize(main.getMeasuredWidth(), widthMeasureSpec);
        int height = resolveSize(main.getMeasuredHeight(), heightMeasureSpec);
        action.measure(getChildMeasureSpec(widthMeasureSpec, 0, action.getLayoutParams().width),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        View action = getChildAt(0);
        View main = getChildAt(1);
        int width = r - l;
        action.layout(width - action.getMeasuredWidth(), 0, width, action.getMeasuredHeight());
        main.layout(0, 0, width, main.getMeasuredHeight());
        main.setTranslationX(opened ? -action.getMeasuredWidth() : 0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return drag(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        drag(event);
        return true;
    }

    /** Tracks a horizontal drag of the main view; true once the gesture is a drag. */
    private boolean drag(MotionEvent event) {
        View main = getChildAt(1);
        int actionWidth = getChildAt(0).getWidth();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                downTranslation = main.getTranslationX();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getX() - downX;
                if (!dragging && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(event.getY() - downY)) {
                    dragging = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (dragging) {
                    main.setTranslationX(Math.max(-actionWidth, Math.min(0, downTranslation + dx)));
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    setOpened(-main.getTranslationX() > actionWidth / 2f, true);
                }
                dragging = false;
                break;
        }
        return dragging;
    }
}
