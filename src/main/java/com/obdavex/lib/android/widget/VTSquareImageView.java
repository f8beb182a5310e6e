package com.obdavex.lib.android.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.obdavex.lib.android.VTTest;

/**
 * This class make the ImageView always square In order to achieve this the
 * smallest size between width and height will be taken, and both will be this
 * size For example if width is 400 and height is 450, both width and height
 * will be 400
 *
 */
public class VTSquareImageView extends VTImageView {

    public VTSquareImageView(Context context) {
        super(context);
        initView(context);
    }

    public VTSquareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public VTSquareImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    /**
     * Runs in addition to VTImageView's initView, which is private and so not overridden.
     */
    private void initView(Context context) {
        if (isInEditMode()) return;
        VTTest.cr();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes the spec with the smaller size, an UNSPECIFIED one counting as unbounded.
        // EXACTLY 400 and EXACTLY 450 give 400 on both axes.
        int newMeasureSpec = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED
                || MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED
                && MeasureSpec.getSize(widthMeasureSpec) < MeasureSpec.getSize(heightMeasureSpec)
                ? widthMeasureSpec : heightMeasureSpec;
        super.onMeasure(newMeasureSpec, newMeasureSpec);
    }
}
