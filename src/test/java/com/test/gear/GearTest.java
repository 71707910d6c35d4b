/*
 * Exercises the Gear half under Robolectric over the Pictures storage: boot scheduling, the
 * service opening the folder dialog, and the folder, thumbnail and image dialogs. Dialogs are read
 * from the static ScupDialog.OPEN_DIALOGS list, whose last entry is the one on top, and widgets
 * are found by type. Lists fill from background loaders, so tests wait on item counts and icons
 * with idleUntil.
 */
package com.test.gear;

import static android.os.Looper.getMainLooper;
import static com.test.gallery.GalleryStart.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;

import com.samsung.android.sdk.cup.ScupButton;
import com.samsung.android.sdk.cup.ScupDialog;
import com.samsung.android.sdk.cup.ScupLabel;
import com.samsung.android.sdk.cup.ScupListBox;
import com.samsung.android.sdk.cup.ScupThumbnailListBox;
import com.samsung.android.sdk.cup.ScupWidget;
import com.test.gallery.Pictures;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GearTest {
    @Rule
    public TemporaryFolder storage = new TemporaryFolder();

    /**
     * The same Robolectric application serves every step of a test.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private File camera;

    @Before
    public void setUp() throws Exception {
        camera = Pictures.storage(storage.getRoot());
    }

    @After
    public void closeDialogs() {
        // OPEN_DIALOGS is static, so dialogs left open would carry over into the next test.
        for (ScupDialog dialog : ScupDialog.OPEN_DIALOGS) {
            dialog.finish();
        }
    }

    private void startService(Intent intent) {
        // Flags 0 and start id 1; idling then runs what the start posted.
        Robolectric.buildService(GalleryGearControlService.class, intent).create().startCommand(0, 1);
        shadowOf(getMainLooper()).idle();
    }

    private static ScupDialog top() {
        return ScupDialog.OPEN_DIALOGS.get(ScupDialog.OPEN_DIALOGS.size() - 1);
    }

    private static <T extends ScupWidget> T widget(ScupDialog dialog, Class<T> type) {
        for (ScupWidget widget : dialog.widgets) {
            if (type.isInstance(widget)) {
                return type.cast(widget);
            }
        }
        // Null when the dialog has no widget of that type.
        return null;
    }

    /**
     * Starts the service and waits for the folder list to fill, so that no loader is left holding
     * AsyncTask's one thread when the test ends.
     */
    private ScupListBox folderList() throws Exception {
        startService(new Intent(app, GalleryGearControlService.class));
        ScupListBox list = widget(top(), ScupListBox.class);
        // Two folders, with the last icon set, means loading has finished.
        idleUntil(() -> list.items.size() == 2 && list.items.get(1).icon != null);
        return list;
    }

    /** Taps a thumbnail list item and waits for the list to hold the given number of items. */
    private static List<ScupWidget.Item> tap(ScupThumbnailListBox list, int id, int items) throws Exception {
        list.clickListener.onClick(list, id);
        // The last item's icon marks the end of loading for that page.
        idleUntil(() -> list.items.size() == items && list.items.get(items - 1).icon != null);
        return list.items;
    }

    @Test
    public void bootStartsTheServiceASecondLater() {
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // Runs the boot receiver before the alarm is looked up.
        shadowOf(getMainLooper()).idle();
        ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();

        assertEquals(AlarmManager.ELAPSED_REALTIME, alarm.getType());
        // Robolectric's clock stands still unless advanced, so the trigger time matches exactly.
        assertEquals(SystemClock.elapsedRealtime() + 1000, alarm.getTriggerAtMs());
        alarms.fireAlarm(alarm);
        assertEquals(GalleryGearControlService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void eachStartOpensAFolderDialog() throws Exception {
        folderList();
        assertEquals(1, ScupDialog.OPEN_DIALOGS.size());
        assertTrue(top() instanceof FolderViewDialog);
        assertEquals(top().getId(), Globals.getInstance().getFolderViewDialogId());
    }

    @Test
    public void startsWhileOneIsOpenOrWithTheControlActionOpenNone() throws Exception {
        folderList();
        startService(new Intent(app, GalleryGearControlService.class));
        // A second start with a folder dialog already open adds no dialog.
        assertEquals(1, ScupDialog.OPEN_DIALOGS.size());

        // Closing the dialog first leaves the control-action start as the only one that could open
        // a dialog.
        top().backPressedListener.onBackPressed(top());
        startService(new Intent(app, GalleryGearControlService.class).putExtra(
                GalleryGearControlService.GALLERY_GEAR_CONTROL_KEY, GalleryGearControlService.GALLERY_GEAR_CONTROL));
        assertEquals(0, ScupDialog.OPEN_DIALOGS.size());
    }

    @Test
    public void theFolderListCutsLongNamesShowsIconsAndClosesOnBack() throws Exception {
        ScupListBox list = folderList();

        assertEquals("Camera", list.items.get(0).text);
        // "Summer holidays in Rome" keeps its first 15 characters followed by "..."; "Camera" is
        // short enough to stay whole.
        assertEquals("Summer holidays...", list.items.get(1).text);
        assertEquals(80, list.items.get(0).icon.getWidth());
        top().backPressedListener.onBackPressed(top());
        assertEquals(0, ScupDialog.OPEN_DIALOGS.size());
        // Closing the folder dialog resets its stored id to -1, and a new start opens one again.
        assertEquals(-1, Globals.getInstance().getFolderViewDialogId());
        folderList();
        assertTrue(top() instanceof FolderViewDialog);
    }

    @Test
    public void noFoldersShowsALabel() throws Exception {
        // An empty folder serves as storage, so no folder qualifies.
        ShadowEnvironment.setExternalStorageDirectory(storage.newFolder("none").toPath());
        startService(new Intent(app, GalleryGearControlService.class));
        assertEquals("No Image To Show", widget(top(), ScupLabel.class).text);
    }

    @Test
    public void tappingAFolderShowsItsThumbnails() throws Exception {
        ScupListBox folders = folderList();
        folders.itemClickListener.onClick(folders, 0, 0, false);
        shadowOf(getMainLooper()).idle();
        ScupDialog grid = top();
        ScupThumbnailListBox thumbnails = widget(grid, ScupThumbnailListBox.class);
        // Camera holds two images; notes.txt is left out.
        idleUntil(() -> thumbnails.items.size() == 2);

        assertEquals("Camera", grid.title);
        assertEquals(0, thumbnails.items.get(0).id);
        assertEquals(80, thumbnails.items.get(1).icon.getHeight());
        // Back from the thumbnails returns to the folder list.
        grid.backPressedListener.onBackPressed(grid);
        assertTrue(top() instanceof FolderViewDialog);
    }

    @Test
    public void thumbnailsPageByTwentyFiveWithBackAndNext() throws Exception {
        File many = new File(storage.getRoot(), "Many");
        // Sixty 8 x 8 images named 10 to 69; all names have two digits, so name order is number
        // order.
        for (int i = 10; i < 70; i++) {
            Pictures.image(many, i + ".png", 8, 8);
        }
        // Built directly on the folder, without the service.
        ImageGridViewDialog grid = new ImageGridViewDialog(app, many.getPath());
        shadowOf(getMainLooper()).idle();
        ScupThumbnailListBox list = widget(grid, ScupThumbnailListBox.class);
        // The first page holds 25 thumbnails, then a next item with id 26.
        idleUntil(() -> list.items.size() == 26 && list.items.get(25).icon != null);

        assertEquals(26, list.items.get(25).id);
        // The second page starts with a back item of id 0, then images from id 26, and ends with a
        // next item of id 51: 27 items.
        List<ScupWidget.Item> page = tap(list, 26, 27);
        assertEquals(0, page.get(0).id);
        assertEquals(26, page.get(1).id);
        assertEquals(51, page.get(26).id);
        // The last page holds a back item plus the ten remaining images, ids 51 to 60, and no next
        // item: 11 items.
        page = tap(list, 51, 11);
        assertEquals(51, page.get(1).id);
        assertEquals(60, page.get(10).id);
        // Back twice: the third page returns to the second (27 items), then the second to the
        // first (26 items).
        page = tap(list, 0, 27);
        assertEquals(26, page.get(1).id);
        page = tap(list, 0, 26);
        assertEquals(0, page.get(0).id);
    }

    @Test
    public void anImageShowsItsThumbnailAndOpensOnTheDevice() throws Exception {
        ImageGridViewDialog grid = new ImageGridViewDialog(app, camera.getPath());
        shadowOf(getMainLooper()).idle();
        ScupThumbnailListBox list = widget(grid, ScupThumbnailListBox.class);
        idleUntil(() -> list.items.size() == 2);
        // Id 1 is b.jpg, second in name order, which the view intent below expects.
        list.clickListener.onClick(list, 1);
        shadowOf(getMainLooper()).idle();
        ScupDialog image = top();

        assertTrue(image instanceof ImageViewDialog);
        assertEquals(410, widget(image, ScupLabel.class).icon.getWidth());
        ScupButton button = widget(image, ScupButton.class);
        assertEquals("Show On Device", button.text);
        button.clickListener.onClick(button);
        Intent view = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.fromFile(new File(camera, "b.jpg")), view.getData());
        assertEquals("image/*", view.getType());
        // A double tap closes the image dialog and leaves the grid on top.
        image.gestureListener.onDoubleTap(image, 0, 0);
        assertEquals(grid, top());
    }
}
