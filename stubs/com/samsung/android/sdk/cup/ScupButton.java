/*
 * Stand-in for the Samsung Gear Fit SDK, which no registry serves: only what this app calls.
 */
package com.samsung.android.sdk.cup;

public class ScupButton extends ScupWidget {
    public String text;
    public float textSize;
    public int[] backgroundColors;
    public ClickListener clickListener;

    public ScupButton(ScupDialog dialog) {
        super(dialog);
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTextSize(float size) {
        textSize = size;
    }

    /** Normal, focused and pressed colours. */
    public void setBackgroundColor(int[] colors) {
        backgroundColors = colors;
    }

    public void setClickListener(ClickListener listener) {
        clickListener = listener;
    }

    public interface ClickListener {
        void onClick(ScupButton button);
    }
}
