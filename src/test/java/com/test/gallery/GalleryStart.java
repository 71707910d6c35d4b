/*
 * main passes the pictures folder and the optional image path through system properties, because
 * JUnitCore.runClasses takes no arguments, and the single test reads them back inside the
 * Robolectric sandbox. The test drives the phone half first: it waits with idleUntil until the
 * thumbnails are drawn, prints the grid and saves a screenshot. It then replays boot, alarm and
 * service start for the Gear half and waits for the folder list to finish refreshing. idleUntil is
 * also used by the other test classes.
 */
package com.test.gallery;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;


import com.samsung.android.sdk.cup.ScupDialog;
import com.samsung.android.sdk.cup.ScupLabel;
import com.samsung.android.sdk.cup.ScupListBox;
import com.samsung.android.sdk.cup.ScupWidget;
import com.sun.studios.gear_fit_gallery.R;
import com.test.gear.GalleryGearControlService;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.FileOutputStream;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

/**
 * The app's start here, where Robolectric plays Android: it points the external storage at a
 * pictures folder, opens ShowImageActivity as the launcher does, boots the Gear half as the system
 * does, and prints what the phone and the Gear show. Run it with
 * mvn -q test-compile exec:java -Dexec.args="PICTURES_FOLDER [IMAGE_PATH]"
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryStart {

    public static void main(String[] args) {
        // args[0] is required; without it this throws before any test runs.
        System.setProperty("gallery.pictures", Paths.get(args[0]).toAbsolutePath().toString());
        if (args.length > 1) {
            System.setProperty("gallery.image", Paths.get(args[1]).toAbsolutePath().toString());
        }
        Result result = JUnitCore.runClasses(GalleryStart.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        // Exit status is 0 only when the run had no failures.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** Runs the main looper, where Glide and AsyncTask hand back, until done() or ten seconds. */
    public static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // Ten-second deadline; on timeout this returns quietly and the caller carries on with
        // whatever has loaded.
        long end = System.currentTimeMillis() + 10000;
        // The do-while idles at least once, even when done() already holds.
        do {
            shadowOf(getMainLooper()).idle();
            // The sleep gives background decoding threads time to post results for the next idle.
            Thread.sleep(20);
        } while (!done.getAsBoolean() && System.currentTimeMillis() < end);
    }

    @Test
    public void start() throws Exception {
        // FileProvider scans from Environment.getExternalStorageDirectory, so this decides what
        // both the phone and the Gear list.
        ShadowEnvironment.setExternalStorageDirectory(Paths.get(System.getProperty("gallery.pictures")));
        Application app = RuntimeEnvironment.getApplication();

        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(app, ShowImageActivity.class);
        if (System.getProperty("gallery.image") != null) {
            launch.putExtra("image path", System.getProperty("gallery.image"));
        }
        // setup() takes the activity through create, start, resume and visible, so its views exist
        // and are laid out.
        ShowImageActivity activity = Robolectric.buildActivity(ShowImageActivity.class, launch).setup().get();
        GridView grid = activity.findViewById(R.id.images_grid);
        ExtendedViewPager pager = activity.findViewById(R.id.view_pager);
        View screen = activity.getWindow().getDecorView();
        // A hidden pager needs no images; a shown pager needs every page drawn too.
        idleUntil(() -> shown(grid) && (pager.getVisibility() != View.VISIBLE || shown(pager)));

        System.out.println("Phone: " + ((TextView) activity.findViewById(R.id.album_name)).getText());
        for (int i = 0; i < grid.getChildCount(); i++) {
            TextView name = grid.getChildAt(i).findViewById(R.id.item_name);
            Drawable image = ((ImageView) grid.getChildAt(i).findViewById(R.id.item_image)).getDrawable();
            // Names are hidden inside a folder, so those tiles print an empty name.
            System.out.println("  tile " + i + ": " + (name.getVisibility() == View.VISIBLE ? name.getText() : "")
                    + (image == null ? " (no thumbnail)" : " (thumbnail)"));
        }
        if (pager.getVisibility() == View.VISIBLE) {
            System.out.println("  pager: " + pager.getAdapter().getCount() + " pages");
        }
        // Native graphics mode makes this draw real pixels of the decor view.
        Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(shot));
        // The path is relative to the working directory, and its target folder must already exist
        // or the stream cannot be opened.
        try (FileOutputStream out = new FileOutputStream("target/phone.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  screen saved to target/phone.png");

        // Replays boot: the receiver sets an alarm, and firing the alarm records a service start.
        // Robolectric does not run that service itself, so buildService starts it with the
        // recorded intent.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(getMainLooper()).idle();
        ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        Robolectric.buildService(GalleryGearControlService.class,
                shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        // The folder list refreshes once a folder it lists (50 at most) and once at the end.
        int folders = Math.min(new FileProvider(app).getFolderList().size(), 50);
        // With no folders the wait ends at once; otherwise it waits until the first dialog's
        // update count passes the folder count, so 2 folders need 3 updates.
        idleUntil(() -> folders == 0 || ScupDialog.OPEN_DIALOGS.get(0).updates > folders);

        for (ScupDialog dialog : ScupDialog.OPEN_DIALOGS) {
            System.out.println("Gear: " + dialog.getClass().getSimpleName()
                    + (dialog.title == null ? "" : " \"" + dialog.title + "\""));
            for (ScupWidget widget : dialog.widgets) {
                if (widget instanceof ScupLabel) {
                    System.out.println("  label: " + ((ScupLabel) widget).text);
                } else if (widget instanceof ScupListBox) {
                    for (ScupWidget.Item item : ((ScupListBox) widget).items) {
                        System.out.println("  item " + item.id + ": " + item.text
                                + (item.icon == null && item.iconResId == 0 ? " (no icon)" : " (icon)"));
                    }
                }
            }
        }
    }

    /**
     * Children are either pager pages, which are ImageViews themselves, or grid tiles holding an
     * item_image; a group with no children counts as shown.
     */
    private static boolean shown(ViewGroup view) {
        for (int i = 0; i < view.getChildCount(); i++) {
            ImageView image = view.getChildAt(i) instanceof ImageView ? (ImageView) view.getChildAt(i)
                    : view.getChildAt(i).findViewById(R.id.item_image);
            if (image.getDrawable() == null) {
                return false;
            }
        }
        return true;
    }
}
