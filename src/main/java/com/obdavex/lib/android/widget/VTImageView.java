/*
 * ImageView that loads its picture through the shared ImageLoader from a URL or a local path, and
 * can draw a translucent overlay as a highlight. smartDisplayImage remembers the last URL so
 * repeated calls with the same value do nothing, clears the old picture before a new load, and
 * turns absolute paths into file URIs first. setHighlight and clearHighlight only flip a flag and
 * redraw; onDraw paints the overlay over the whole view while the flag is set.
 */
package com.obdavex.lib.android.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.obdavex.lib.android.VTTest;
import com.obdavex.lib.android.util.UriUtil;

/**
 * <b>A smart image view support auto-uri recognition and highlight.</b>
 * <p>
 */
public class VTImageView extends ImageView {

    public VTImageView(Context context) {
        super(context);
        initView(context);
    }

    public VTImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public VTImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private Paint mPaint;
    /**
     * Read by onDraw; changed only through setHighlight and clearHighlight.
     */
    private boolean mIsHighlight = false;

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (mIsHighlight) {
            // Drawn after super.onDraw so the rectangle covers the image rather than sitting
            // beneath it.
            canvas.drawRect(0, 0, getWidth(), getHeight(), mPaint);
        }
    }

    private void initView(Context context) {
        if (!isInEditMode()) {
            VTTest.cr();
        }

        mPaint = new Paint();
        // Overlay color parsed once here and reused for every highlighted draw.
        mPaint.setColor(Color.parseColor("#80000000"));
    }

    private String mImageUrl;

    public void smartDisplayImage(String imageUrl) {
        // A null URL also resets mImageUrl, so the next non-null URL always loads, and cancels a
        // load still running for this view.
        if (imageUrl == null) {
            mImageUrl = imageUrl;
            ImageLoader.getInstance().cancelDisplayTask(this);
            setImageBitmap(null);
            return;
        }
        // Calling twice with the same URL starts only one load, so rebinding a view to the same
        // image keeps the one already shown.
        if (mImageUrl == null || !mImageUrl.equals(imageUrl)) {
            mImageUrl = imageUrl;
            // try to clear view before display diff image
            setImageBitmap(null);

            String tmpUri = mImageUrl;
            if (tmpUri.startsWith("/")) {
                // local file
                tmpUri = UriUtil.fromFilePath(tmpUri);
            }
            ImageLoader.getInstance().displayImage(tmpUri, this);
        }
    }

    public void setHighlight() {
        mIsHighlight = true;
        invalidate();
    }

    public void clearHighlight() {
        mIsHighlight = false;
        invalidate();
    }
}
