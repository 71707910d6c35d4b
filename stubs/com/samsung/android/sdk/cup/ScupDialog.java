/*
 * Stand-in for the Samsung Gear Fit SDK, which no registry serves: only what this app calls.
 * The watch's screen is the list of open dialogs; a dialog's title, widgets and listeners are
 * public fields, so that a caller can read the screen and press what the app set.
 */
package com.samsung.android.sdk.cup;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ScupDialog {
    public static final List<ScupDialog> OPEN_DIALOGS = new CopyOnWriteArrayList<ScupDialog>();
    private static int sNextId = 0;

    public final List<ScupWidget> widgets = new CopyOnWriteArrayList<ScupWidget>();
    public String title;
    public boolean backEnabled = true;
    public int widgetAlignment;
    public int updates;
    public BackPressedListener backPressedListener;
    public GestureListener gestureListener;

    private final Context mContext;
    private final int mId;

    public ScupDialog(Context context) {
        mContext = context;
        mId = sNextId++;
        OPEN_DIALOGS.add(this);
        // Subclasses set their own fields after super(...), so onCreate runs once they are done.
        new Handler(Looper.getMainLooper()).post(this::onCreate);
    }

    protected void onCreate() {
    }

    protected void onDestroy() {
    }

    public int getId() {
        return mId;
    }

    public Context getContext() {
        return mContext;
    }

    public void finish() {
        OPEN_DIALOGS.remove(this);
        onDestroy();
    }

    /**
     * Only counts calls, so a caller can see that a redraw was asked for; the Gear Fit SDK instead
     * sends the dialog's changes to the watch screen.
     */
    public void update() {
        updates++;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setBackEnabled(boolean enabled) {
        backEnabled = enabled;
    }

    public void setWidgetAlignment(int alignment) {
        widgetAlignment = alignment;
    }

    public void setBackPressedListener(BackPressedListener listener) {
        backPressedListener = listener;
    }

    public void setGestureListener(GestureListener listener) {
        gestureListener = listener;
    }

    public interface BackPressedListener {
        void onBackPressed(ScupDialog dialog);
    }

    public interface GestureListener {
        void onSingleTap(ScupDialog dialog, float x, float y);

        void onDoubleTap(ScupDialog dialog, float x, float y);
    }
}
