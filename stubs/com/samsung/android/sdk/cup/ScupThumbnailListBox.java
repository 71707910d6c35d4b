/*
 * Stand-in for the Samsung Gear Fit SDK, which no registry serves: only what this app calls.
 * Items keep the order they were added in; a loader thread may add them while another reads.
 */
package com.samsung.android.sdk.cup;

import android.graphics.Bitmap;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ScupThumbnailListBox extends ScupWidget {
    public final List<Item> items = new CopyOnWriteArrayList<Item>();
    public int backgroundColor;
    public int focusBorderColor;
    public ClickListener clickListener;

    public ScupThumbnailListBox(ScupDialog dialog) {
        super(dialog);
    }

    public void setBackgroundColor(int color) {
        backgroundColor = color;
    }

    public void setFocusBorderColor(int color) {
        focusBorderColor = color;
    }

    public void setClickListener(ClickListener listener) {
        clickListener = listener;
    }

    public void addItem(int id, Bitmap icon) {
        Item item = new Item(id);
        item.icon = icon;
        items.add(item);
    }

    public void removeItemAll() {
        items.clear();
    }

    public interface ClickListener {
        void onClick(ScupThumbnailListBox listBox, int id);
    }
}
