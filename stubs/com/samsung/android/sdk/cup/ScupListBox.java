/*
 * Stand-in for the Samsung Gear Fit SDK, which no registry serves: only what this app calls.
 * Items keep the order they were added in; a loader thread may add them while another reads.
 */
package com.samsung.android.sdk.cup;

import android.graphics.Bitmap;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ScupListBox extends ScupWidget {
    public final List<Item> items = new CopyOnWriteArrayList<Item>();
    public int[] margin;
    public float itemMainTextSize;
    public ItemClickListener itemClickListener;

    public ScupListBox(ScupDialog dialog) {
        super(dialog);
    }

    public void setMargin(int left, int top, int right, int bottom) {
        margin = new int[] { left, top, right, bottom };
    }

    public void setItemMainTextSize(float size) {
        itemMainTextSize = size;
    }

    public void setItemClickListener(ItemClickListener listener) {
        itemClickListener = listener;
    }

    public void addItem(int id, String text) {
        Item item = new Item(id);
        item.text = text;
        items.add(item);
    }

    public void setItemIcon(int id, Bitmap icon) {
        for (Item item : items) {
            if (item.id == id) {
                item.icon = icon;
            }
        }
    }

    public void setItemIcon(int id, int iconResId) {
        for (Item item : items) {
            if (item.id == id) {
                item.iconResId = iconResId;
            }
        }
    }

    public interface ItemClickListener {
        void onClick(ScupListBox listBox, int id, int index, boolean selected);
    }
}
