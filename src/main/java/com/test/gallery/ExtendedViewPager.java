/*
 * Lets a zoomed TouchImageView page keep a horizontal drag, whatever its direction, so the pager
 * turns pages only while the image sits at its fitted size; other views get ViewPager's usual
 * check.
 */
package com.test.gallery;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ViewPager that leaves a drag on a zoomed TouchImageView to that view, and turns the page
 * otherwise.
 */
public class ExtendedViewPager extends ViewPager {

    public ExtendedViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
        if (v instanceof TouchImageView) {
            return ((TouchImageView) v).isZoomed();
        }
        return super.canScroll(v, checkV, dx, x, y);
    }
}
