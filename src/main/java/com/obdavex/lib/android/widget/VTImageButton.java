/*
 * ImageView that behaves as a button: it makes itself clickable, tints its image and background
 * while touched, and drops clicks that come too soon after the last accepted one. Touch handling
 * follows the finger's position on screen and then always passes the event to ImageView, whose
 * click handling calls performClick. performClick lets a click through only when more than
 * mMultiClickMinTime milliseconds have passed since the last accepted click. Unlike a Button
 * background, the image and the background may each be absent, so the highlight methods check both
 * before applying or clearing the filter.
 */
package com.obdavex.lib.android.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.obdavex.lib.android.VTTest;

/**
 * Customized ImageButton which will display highlight effect and do multi-click
 * protection.
 * 
 */
public class VTImageButton extends ImageView {

    public VTImageButton(Context context) {
        super(context);
        initView(context);
    }

    public VTImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public VTImageButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        if (!isInEditMode()) {
            VTTest.cr();
        }

        // ImageView is not clickable by default, and without this its onTouchEvent would not turn
        // a tap into performClick; this runs even in edit mode.
        setClickable(true);
    }

    /**
     * Reused buffer for getLocationOnScreen on each move event.
     */
    int[] mLocation = new int[2];

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                setHighlight();
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                clearHighlight();
                break;
            case MotionEvent.ACTION_MOVE:
                getLocationOnScreen(mLocation);
                Point loc = new Point(mLocation[0], mLocation[1]);
                int width = getWidth();
                int height = getHeight();
                Point eventPos = new Point((int) event.getRawX(), (int) event.getRawY());
                // Edges count as inside: with the view at (0, 0) and 100x100, a touch at (100, 50)
                // stays highlighted and (101, 50) clears.
                if (loc.x <= eventPos.x && eventPos.x <= loc.x + width && loc.y <= eventPos.y
                        && eventPos.y <= loc.y + height) {
                    setHighlight();
                } else {
                    clearHighlight();
                }
                break;

            default:
                break;
        }
        // The tint is extra to normal handling, so every event still reaches ImageView.
        return super.onTouchEvent(event);
    }

    // Multi-click protection
    long mLastTimeMillis = 0;
    private int mMultiClickMinTime = 1000; //ms

    @Override
    public boolean performClick() {
        long curTimeMillis = System.currentTimeMillis();
        // Zero means nothing accepted yet, so the first click always passes.
        if (mLastTimeMillis == 0) {
            // first time click
            mLastTimeMillis = curTimeMillis;

            return super.performClick();
        }

        // With the default 1000 ms, a click 1000 ms after an accepted one is dropped because the
        // test is strictly greater; 1001 ms passes.
        if (curTimeMillis - mLastTimeMillis > mMultiClickMinTime) {
            // enough time since the last accepted click
            mLastTimeMillis = curTimeMillis;

            return super.performClick();
        }

        // not a single click
        return true;
    }

    private void setHighlight() {
        Drawable bg = getBackground();
        Drawable d = getDrawable();
        if (d != null) {
            // The view-level color filter tints the image drawable; the background needs its own
            // filter below.
            setColorFilter(Color.parseColor("#B7B2B0"), PorterDuff.Mode.MULTIPLY);
        }
        if (bg != null) {
            bg.setColorFilter(Color.parseColor("#B7B2B0"), PorterDuff.Mode.MULTIPLY);
        }
        invalidate();
    }

    private void clearHighlight() {
        Drawable bg = getBackground();
        Drawable d = getDrawable();
        if (d != null) {
            // Clears the view-level filter set on the image in setHighlight.
            clearColorFilter();
        }
        if (bg != null) {
            bg.clearColorFilter();
        }
        invalidate();
    }

    public int getMultiClickMinTime() {
        return mMultiClickMinTime;
    }

    /**
     * Used from the next performClick on; no check is made on the value.
     */
    public void setMultiClickMinTime(int multiClickMinTime) {
        this.mMultiClickMinTime = multiClickMinTime;
    }

}
