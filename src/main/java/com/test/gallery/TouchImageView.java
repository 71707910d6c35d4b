/*
 * Keeps one extra matrix, mZoom, which onDraw applies over the ImageView's own drawing. A pinch
 * scales it about the pinch's focus and a one-finger move translates it; after each change
 * keepInView clamps the translation and redraws. ExtendedViewPager reads isZoomed to decide
 * whether a drag goes to this view or turns the page.
 */
package com.test.gallery;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An ImageView that zooms under a pinch, never below its fitted size, and while zoomed pans under
 * a one-finger drag. The zoom is drawn on top of the fitted image.
 */
public class TouchImageView extends ImageView {
    private final Matrix mZoom = new Matrix();
    private final ScaleGestureDetector mScaleDetector;
    private float mLastX, mLastY;

    public TouchImageView(Context context) {
        super(context);
        mScaleDetector = new ScaleGestureDetector(context,
                new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                    @Override
                    public boolean onScale(ScaleGestureDetector detector) {
                        // The lower bound 1 / zoom keeps zoom times factor at 1 or more: at zoom
                        // 1.5, a pinch factor of 0.5 becomes 0.667, which lands exactly at zoom 1.
                        float factor = Math.max(detector.getScaleFactor(), 1 / getZoom());
                        mZoom.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                        keepInView();
                        return true;
                    }
                });
    }

    private float getZoom() {
        float[] values = new float[9];
        mZoom.getValues(values);
        // Only uniform postScale and postTranslate change mZoom, so MSCALE_X is the zoom on both
        // axes.
        return values[Matrix.MSCALE_X];
    }

    public boolean isZoomed() {
        return getZoom() > 1f;
    }

    /** Keeps the zoomed view covering the whole view, so a pan stops at the image's edges. */
    private void keepInView() {
        float[] values = new float[9];
        mZoom.getValues(values);
        float zoom = values[Matrix.MSCALE_X];
        // Translation stays within [width * (1 - zoom), 0]: at width 320 and zoom 2 that is [-320,
        // 0]; at zoom 1 it is pinned to 0, so there is no pan.
        values[Matrix.MTRANS_X] = Math.min(0, Math.max(getWidth() * (1 - zoom), values[Matrix.MTRANS_X]));
        values[Matrix.MTRANS_Y] = Math.min(0, Math.max(getHeight() * (1 - zoom), values[Matrix.MTRANS_Y]));
        mZoom.setValues(values);
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mScaleDetector.onTouchEvent(event);
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE && event.getPointerCount() == 1
                && isZoomed()) {
            mZoom.postTranslate(event.getX() - mLastX, event.getY() - mLastY);
            keepInView();
        }
        // Updated on every event, DOWN included, so the first move measures from the touch-down
        // point.
        mLastX = event.getX();
        mLastY = event.getY();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        canvas.concat(mZoom);
        super.onDraw(canvas);
        canvas.restore();
    }
}
