/*
 * Stand-in for the Samsung Gear Fit SDK, which no registry serves: only what this app calls.
 */
package com.samsung.android.sdk.cup;

import android.graphics.Bitmap;

public class ScupLabel extends ScupWidget {
    public String text;
    public Bitmap icon;
    public int iconPosition;

    public ScupLabel(ScupDialog dialog) {
        super(dialog);
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setIcon(Bitmap icon) {
        this.icon = icon;
    }

    public void setIconPosition(int position) {
        iconPosition = position;
    }
}
