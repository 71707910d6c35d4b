/*
 * Drives ShowImageActivity under Robolectric over the storage built by Pictures: the folder grid,
 * opening folders, back handling, the image pager and its zoom, and the sampling helpers. Images
 * load off the main thread, so tests wait with idleUntil before reading drawables. Touches are
 * built by hand with rising event times.
 */
package com.test.gallery;

import static android.os.Looper.getMainLooper;
import static com.test.gallery.GalleryStart.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.sun.studios.gear_fit_gallery.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ShowImageActivityTest {
    /**
     * Fresh storage for each test, removed afterwards.
     */
    @Rule
    public TemporaryFolder storage = new TemporaryFolder();

    private File camera;
    /**
     * Event time of the last synthetic touch, advanced by 10 ms per event so the pager sees a
     * steady drag speed.
     */
    private long time;

    @Before
    public void setUp() throws Exception {
        camera = Pictures.storage(storage.getRoot());
    }

    private ShowImageActivity launch(Intent intent) {
        return Robolectric.buildActivity(ShowImageActivity.class, intent).setup().get();
    }

    /**
     * Child index matches adapter position only while the first tile is the first child, which
     * holds for these few tiles.
     */
    private static View tile(ShowImageActivity activity, int position) {
        return ((GridView) activity.findViewById(R.id.images_grid)).getChildAt(position);
    }

    private static void tap(ShowImageActivity activity, int position) {
        GridView grid = activity.findViewById(R.id.images_grid);
        grid.performItemClick(grid.getChildAt(position), position, 0);
        // Runs whatever the click posted to the main thread before the test reads the views.
        shadowOf(getMainLooper()).idle();
    }

    private static String title(ShowImageActivity activity) {
        return ((TextView) activity.findViewById(R.id.album_name)).getText().toString();
    }

    @Test
    public void launchingShowsOneTilePerImageFolder() throws Exception {
        ShowImageActivity activity = launch(null);
        GridView grid = activity.findViewById(R.id.images_grid);
        ImageView thumbnail = tile(activity, 0).findViewById(R.id.item_image);
        idleUntil(() -> thumbnail.getDrawable() != null);

        // Only DCIM/Camera and Pictures/Summer holidays in Rome hold images directly; the root,
        // DCIM, Pictures and Empty give no tile.
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals("Camera", ((TextView) tile(activity, 0).findViewById(R.id.item_name)).getText());
        assertEquals("Summer holidays in Rome",
                ((TextView) tile(activity, 1).findViewById(R.id.item_name)).getText());
        // Tiles start unchecked, matching FileItem's default.
        assertFalse(((CheckBox) tile(activity, 0).findViewById(R.id.item_checkbox)).isChecked());
        assertNotNull(thumbnail.getDrawable());
    }

    @Test
    public void tappingAFolderShowsItsImagesAndTappingAFileOnlyToasts() {
        ShowImageActivity activity = launch(null);
        tap(activity, 0);

        assertEquals(2, ((GridView) activity.findViewById(R.id.images_grid)).getAdapter().getCount());
        assertEquals(View.GONE, tile(activity, 0).findViewById(R.id.item_name).getVisibility());
        assertEquals("Camera", title(activity));
        // Opening the folder already toasted a.png, the path that a folder tile carries.
        assertEquals(new File(camera, "a.png").getPath(), ShadowToast.getTextOfLatestToast());

        tap(activity, 1);
        assertEquals(new File(camera, "b.jpg").getPath(), ShadowToast.getTextOfLatestToast());
        assertEquals("Camera", title(activity));
        assertEquals(2, ((GridView) activity.findViewById(R.id.images_grid)).getAdapter().getCount());
    }

    @Test
    public void backLeavesTheFolderThenTheActivity() {
        ShowImageActivity activity = launch(null);
        tap(activity, 1);
        // The first back returns from the folder to the top list, titled Gallery.
        activity.onBackPressed();

        assertEquals("Gallery", title(activity));
        assertEquals(2, ((GridView) activity.findViewById(R.id.images_grid)).getAdapter().getCount());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    private ExtendedViewPager pager(ShowImageActivity activity) throws Exception {
        ExtendedViewPager pager = activity.findViewById(R.id.view_pager);
        // Pages are ImageViews themselves; the first one is ready once its drawable is set.
        idleUntil(() -> ((ImageView) pager.getChildAt(0)).getDrawable() != null);
        return pager;
    }

    /** A touch of one pointer per (x, y) pair, 10 ms after the last one. */
    private MotionEvent touch(int action, float... xy) {
        // Values pair up into pointers, so an odd last value is dropped.
        MotionEvent.PointerProperties[] pointers = new MotionEvent.PointerProperties[xy.length / 2];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[xy.length / 2];
        for (int i = 0; i < pointers.length; i++) {
            pointers[i] = new MotionEvent.PointerProperties();
            pointers[i].id = i;
            pointers[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        time += 10;
        // Down time 0, no meta or button state, precision 1, device 0, no edge flags, touchscreen
        // source and no flags.
        return MotionEvent.obtain(0, time, action, pointers.length, pointers, coords, 0, 0, 1, 1, 0, 0,
                InputDevice.SOURCE_TOUCHSCREEN, 0);
    }

    private void dragLeft(View view) {
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 250, 200));
        // Moves to 200, 150, 100 and 50: 200 px left of the down point over four moves 10 ms
        // apart.
        for (int x = 200; x >= 50; x -= 50) {
            view.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, x, 200));
        }
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 50, 200));
    }

    @Test
    public void extrasWithoutAnImagePathShowOnlyTheGrid() {
        ShowImageActivity activity = launch(new Intent(RuntimeEnvironment.getApplication(),
                ShowImageActivity.class).putExtra("other", 1));

        assertEquals("Gallery", title(activity));
        assertEquals(View.GONE, activity.findViewById(R.id.view_pager).getVisibility());
    }

    @Test
    public void anImagePathPagesThroughItsFolderAtTheSampledSize() throws Exception {
        ShowImageActivity activity = launch(new Intent(RuntimeEnvironment.getApplication(),
                ShowImageActivity.class).putExtra("image path", new File(camera, "b.jpg").getPath()));
        ExtendedViewPager pager = pager(activity);

        assertEquals(View.VISIBLE, pager.getVisibility());
        assertEquals(2, pager.getAdapter().getCount());
        // a.png, 1000 x 600, on a 320 x 470 screen is sampled by 2.
        Drawable page = ((TouchImageView) pager.getChildAt(0)).getDrawable();
        assertEquals(500, page.getIntrinsicWidth());
        assertEquals(300, page.getIntrinsicHeight());
        dragLeft(pager);
        // The leftward drag lands on page 1, the second image.
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void aDragOnAZoomedPageDoesNotTurnIt() throws Exception {
        ShowImageActivity activity = launch(new Intent(RuntimeEnvironment.getApplication(),
                ShowImageActivity.class).putExtra("image path", new File(camera, "a.png").getPath()));
        ExtendedViewPager pager = pager(activity);
        View page = pager.getChildAt(0);
        page.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 60, 200));
        // The second finger joins at 240; its index 1 goes into the action's pointer-index bits.
        page.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN
                | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 60, 200, 240, 200));
        page.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 40, 200, 260, 200));
        // The span grows from 180 to 220 to 300, so the detector scales up and the page ends
        // zoomed.
        page.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 10, 200, 310, 200));
        page.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_UP
                | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 10, 200, 310, 200));
        page.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 10, 200));

        // Zoomed, the page keeps the drag, so the pager stays on page 0.
        dragLeft(pager);
        assertEquals(0, pager.getCurrentItem());
    }

    @Test
    public void decodesAnImageSampledToTheRequestedSize() {
        // Asking 250 x 150 of the 1000 x 600 a.png decodes it 500 wide: a sample of 2 rather than
        // the full ratio of 4.
        assertEquals(500, ShowImageActivity.decodeSampledBitmapFromResource(
                new File(camera, "a.png").getPath(), 250, 150).getWidth());
    }

    @Test
    public void sampleSizeFollowsTheWorkedExamples() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.outWidth = 2048;
        options.outHeight = 1536;
        // The same 4 to 1 ratio as above, again expecting 2; an exact fit gives 1.
        assertEquals(2, ShowImageActivity.calculateInSampleSize(options, 512, 384));
        assertEquals(1, ShowImageActivity.calculateInSampleSize(options, 2048, 1536));
    }

    @Test
    public void aFolderWithoutImagesHasNoThumbnail() {
        // assertSame holds because getThumbDir returns the literal "" and Java interns string
        // literals.
        assertSame("", new FileProvider(RuntimeEnvironment.getApplication())
                .getThumbDir(new File(storage.getRoot(), "Empty").getPath()));
    }
}
