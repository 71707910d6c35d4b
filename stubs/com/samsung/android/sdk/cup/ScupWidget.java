/*
 * Stand-in for the Samsung Gear Fit SDK, which no registry serves: what its widgets share.
 */
package com.samsung.android.sdk.cup;

import android.graphics.Bitmap;

public class ScupWidget {
    public int width;
    public int height;
    public boolean shown;

    ScupWidget(ScupDialog dialog) {
        dialog.widgets.add(this);
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    /**
     * Only sets a flag here; the SDK shows the widget on the watch.
     */
    public void show() {
        shown = true;
    }

    /** An item of a list box: its icon is a Bitmap or a resource id. */
    public static class Item {
        public final int id;
        public String text;
        public Bitmap icon;
        public int iconResId;

        Item(int id) {
            this.id = id;
        }
    }
}
