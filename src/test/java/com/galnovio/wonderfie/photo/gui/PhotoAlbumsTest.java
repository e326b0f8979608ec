/*
 * Covers the photo album home, the picker and the preview over image files the test writes to disk
 * and registers with a media content provider installed under the "media" authority. setUp
 * installs that provider, clears AlbumManager, makes a Camera and a Screenshots folder under the
 * app's external files directory and fixes today at noon and the same moment a year earlier, so
 * date groups come out the same on every run. Each test inserts rows, builds a screen, then polls
 * the PhotoListFragment until its photo list has the expected size and its adapter exists before
 * checking album rows, date headers, thumbnails, columns, deletion or the result handed back.
 * tearDown finishes every screen still in ActivityStack and clears AlbumManager again.
 */
package com.galnovio.wonderfie.photo.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galnovio.mediastore.MediaStoreProvider;
import com.galnovio.pictureselector.R;
import com.galnovio.wonderfie.WFApp;
import com.galnovio.wonderfie.activities.ActivityStack;
import com.galnovio.wonderfie.dialog.ActionDialog;
import com.galnovio.wonderfie.photo.PhotoHelper;
import com.galnovio.wonderfie.photo.object.AlbumManager;
import com.galnovio.wonderfiebasic.BasicIds;
import com.galnovio.wonderfiebasic.BasicViewIds;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersGridView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The album home, the picker and the preview, over MediaStore rows the test inserts into the
 * media provider stand-in (files written under the app's external folder).
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoAlbumsTest {

    /**
     * The last folder name of each becomes the album name, Camera and Screenshots in the album
     * list.
     */
    private File camera;
    private File screenshots;
    private long today;
    private long lastYear;

    @Before
    public void setUp() {
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        AlbumManager.clearAlbums();
        File root = RuntimeEnvironment.getApplication().getExternalFilesDir(null);
        camera = new File(root, "DCIM/Camera");
        screenshots = new File(root, "Pictures/Screenshots");
        camera.mkdirs();
        screenshots.mkdirs();
        // Noon leaves room either side: the offsets subtracted later, at most 180 seconds or 40
        // seconds, never cross into another day.
        Calendar noon = Calendar.getInstance();
        noon.set(Calendar.HOUR_OF_DAY, 12);
        today = noon.getTimeInMillis();
        // Same calendar moved back one year, giving a second date group and a second year in the
        // date panel.
        noon.add(Calendar.YEAR, -1);
        lastYear = noon.getTimeInMillis();
    }

    @After
    public void tearDown() {
        // openActivities pops every screen off ActivityStack while collecting them, so each is
        // finished after it has been removed.
        for (Activity activity : new ArrayList<Activity>(openActivities())) {
            activity.finish();
        }
        AlbumManager.clearAlbums();
    }

    private static List<Activity> openActivities() {
        List<Activity> list = new ArrayList<Activity>();
        Activity top;
        // Pops the top screen each round; the contains check ends the loop if removeActivity
        // leaves the same screen on top, which would otherwise loop forever.
        while ((top = ActivityStack.getTopActivity()) != null && !list.contains(top)) {
            list.add(top);
            ActivityStack.removeActivity(top);
        }
        return list;
    }

    /** A photo file on disk and its row, as the media scanner would enter it. */
    private String photo(File folder, String name, long time) throws Exception {
        File file = new File(folder, name);
        // A real 8x8 PNG so the file decodes as an image; PNG is lossless, so the quality value
        // has no effect.
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        // The row carries only path and MIME type, so the file's modification time is where the
        // photo's date comes from.
        file.setLastModified(time);
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, file.getPath());
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        // EXTERNAL_CONTENT_URI uses the "media" authority, so this insert reaches the provider set
        // up in setUp.
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        return file.getPath();
    }

    private static void waitFor(PhotoListFragment fragment, int photoCount) throws InterruptedException {
        // Up to 500 rounds of 10 ms, about five seconds; after a match the looper is idled once
        // more so the adapter's posted updates lay out the grid.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (fragment.photos != null && fragment.photos.size() == photoCount && fragment.photoAdapter != null) {
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
            Thread.sleep(10);
        }
        // Reports the size that was reached, or null when no list was ever loaded.
        throw new AssertionError("photo list not loaded: " + (fragment.photos == null ? null : fragment.photos.size()));
    }

    private static PhotoListFragment fragmentOf(Activity activity) {
        // Takes the support fragment manager's first fragment as the photo list; the cast fails if
        // another fragment comes first.
        return (PhotoListFragment) ((android.support.v4.app.FragmentActivity) activity).getSupportFragmentManager()
                .getFragments().get(0);
    }

    /** The thumbnails the grid shows, in grid order. */
    private static List<ImageView> thumbnails(View view) {
        List<ImageView> found = new ArrayList<ImageView>();
        collect(view, found);
        return found;
    }

    private static void collect(View view, List<ImageView> found) {
        // Only visible thumbnails count; the depth-first walk visits children in index order,
        // which for the grid gives its cell order.
        if (view.getId() == R.id.image_thumbnail && view.getVisibility() == View.VISIBLE) {
            found.add((ImageView) view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), found);
            }
        }
    }

    private static String albumRow(ListView albums, int position) {
        // getView with a null convertView builds a fresh row, so the text can be read without the
        // list laying it out.
        View row = albums.getAdapter().getView(position, null, albums);
        return ((TextView) row.findViewById(R.id.album_title)).getText().toString();
    }

    private static View titleButton(Activity activity, int id) {
        // Tests pass small ids such as 0, 1 and 2, so the lookup stays inside the title actions
        // layout rather than the whole screen.
        return ((ViewGroup) activity.findViewById(BasicIds.layout_title_actions)).findViewById(id);
    }

    /** Taps a title button and lets the grid lay out again. */
    private static void tapTitleButton(Activity activity, int id) {
        titleButton(activity, id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void albumHomeListsAlbumsWithCountsAndPhotosGroupedByDate() throws Exception {
        photo(camera, "a.png", today);
        photo(camera, "b.png", today - 60000L);
        photo(camera, "c.png", lastYear);
        photo(screenshots, "s.png", today - 120000L);
        File video = new File(camera, "v.mp4");
        // An empty video file with its own time, registered through PhotoHelper, makes a fifth
        // item in Camera beside the four photos.
        new FileOutputStream(video).close();
        video.setLastModified(today - 180000L);
        PhotoHelper.addVideo(video.getPath(), 125000L);

        // The camera screens open the album home with a plain intent.
        Activity home = Robolectric.buildActivity(PhotoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PhotoActivity.class)).setup().get();
        PhotoListFragment fragment = fragmentOf(home);
        // Five items: four photos plus the video.
        waitFor(fragment, 5);

        assertEquals("All photos", ((TextView) home.findViewById(BasicIds.tv_title)).getText().toString());
        ListView albums = (ListView) home.findViewById(R.id.album_list);
        assertEquals(3, albums.getAdapter().getCount());
        // "All photos" counts every item, Camera includes the video (4) and Screenshots holds the
        // one screenshot.
        assertEquals("All photos(5)", albumRow(albums, 0));
        assertEquals("Camera(4)", albumRow(albums, 1));
        assertEquals("Screenshots(1)", albumRow(albums, 2));

        // Two days: today (four items, the video included) and last year (one photo).
        StickyGridHeadersGridView grid = (StickyGridHeadersGridView) home.findViewById(R.id.photo_grid);
        // Two headers: today with four items and last year with the one old photo.
        assertEquals(2, fragment.photoAdapter.getNumHeaders());
        View todayHeader = fragment.photoAdapter.getHeaderView(0, null, null);
        assertEquals("4 photos", ((TextView) todayHeader.findViewById(R.id.group_count)).getText().toString());
        View lastYearHeader = fragment.photoAdapter.getHeaderView(1, null, null);
        assertEquals("1 photos", ((TextView) lastYearHeader.findViewById(R.id.group_count)).getText().toString());
        // Section 1 is last year, so its date line ends with that section's year.
        assertTrue(((TextView) lastYearHeader.findViewById(R.id.group_date)).getText().toString()
                .endsWith(", " + fragment.sections.get(1).getYear()));
        assertEquals(5, thumbnails(grid).size());

        // Tapping the album title opens the album list; picking Screenshots shows its one photo.
        home.findViewById(BasicIds.layout_title_left).performClick();
        assertEquals(View.VISIBLE, home.findViewById(R.id.album_list_layout).getVisibility());
        // Position 2 is the Screenshots row; a null view and id 0 are enough for the list's click
        // listener.
        albums.performItemClick(null, 2, 0L);
        // Screenshots holds a single photo, so the reload ends at one item.
        waitFor(fragment, 1);
        assertEquals("Screenshots", ((TextView) home.findViewById(BasicIds.tv_title)).getText().toString());
        assertEquals(1, fragment.photoAdapter.getNumHeaders());

        // A tap on a photo in the album home opens it in the preview.
        thumbnails(grid).get(0).performClick();
        Intent preview = shadowOf(home).getNextStartedActivity();
        assertEquals(PhotoPreviewActivity.class.getName(), preview.getComponent().getClassName());
        // The preview receives the tapped photo's path as the filepath extra.
        assertEquals(new File(screenshots, "s.png").getPath(), preview.getStringExtra("filepath"));
    }

    @Test
    public void switchingColumnsCyclesFourSixEightAndIsRemembered() throws Exception {
        photo(camera, "a.png", today);
        ActivityController<PhotoActivity> first = Robolectric.buildActivity(PhotoActivity.class).setup();
        PhotoListFragment fragment = fragmentOf(first.get());
        waitFor(fragment, 1);
        StickyGridHeadersGridView grid = (StickyGridHeadersGridView) first.get().findViewById(R.id.photo_grid);
        // With nothing stored the grid starts at four columns.
        assertEquals(4, grid.getNumColumns());

        // Title button 0 moves through 4, 6 and 8 columns and stores the count as
        // photolist_display_cols in the "data" preferences.
        tapTitleButton(first.get(), 0);
        assertEquals(6, grid.getNumColumns());
        tapTitleButton(first.get(), 0);
        assertEquals(8, grid.getNumColumns());
        assertEquals(8, WFApp.getInstance().getSharedPreferences("data", 0).getInt("photolist_display_cols", 0));
        // The first screen is fully torn down, so the second can only get its eight columns from
        // the stored count.
        first.pause().stop().destroy();

        Activity second = Robolectric.buildActivity(PhotoActivity.class).setup().get();
        waitFor(fragmentOf(second), 1);
        assertEquals(8, ((StickyGridHeadersGridView) second.findViewById(R.id.photo_grid)).getNumColumns());
        tapTitleButton(second, 0);
        // From 8 the cycle wraps back to 4.
        assertEquals(4, ((StickyGridHeadersGridView) second.findViewById(R.id.photo_grid)).getNumColumns());
    }

    @Test
    public void aStoredColumnCountThatIsNoOptionFallsBackToTheFirst() throws Exception {
        // 5 is not among 4, 6, 8; a binary search on the options would have let it through.
        WFApp.getInstance().getSharedPreferences("data", 0).edit().putInt("photolist_display_cols", 5).commit();
        photo(camera, "a.png", today);
        Activity home = Robolectric.buildActivity(PhotoActivity.class).setup().get();
        waitFor(fragmentOf(home), 1);
        // The stored 5 is rejected and the first option, 4, is used.
        assertEquals(4, ((StickyGridHeadersGridView) home.findViewById(R.id.photo_grid)).getNumColumns());
    }

    @Test
    public void theDatePanelJumpsToADay() throws Exception {
        // Forty photos one second apart, all today, plus one from last year: 41 items in two
        // groups.
        for (int i = 0; i < 40; i++) {
            photo(camera, "p" + i + ".png", today - i * 1000L);
        }
        photo(camera, "old.png", lastYear);
        Activity home = Robolectric.buildActivity(PhotoActivity.class).setup().get();
        PhotoListFragment fragment = fragmentOf(home);
        waitFor(fragment, 41);
        StickyGridHeadersGridView grid = (StickyGridHeadersGridView) home.findViewById(R.id.photo_grid);
        // Header row, ten rows of today's photos, then last year's header at cell 44.
        assertTrue(grid.getLastVisiblePosition() < 44);

        // Title button 1 shows the date panel.
        tapTitleButton(home, 1);
        assertEquals(View.VISIBLE, home.findViewById(R.id.time_panel).getVisibility());
        ExpandableListView days = (ExpandableListView) home.findViewById(R.id.time_list);
        // Two groups, one per year; group 1 is titled with last year's number.
        assertEquals(2, days.getExpandableListAdapter().getGroupCount());
        String lastYearName = String.valueOf(Calendar.getInstance().get(Calendar.YEAR) - 1);
        assertEquals(lastYearName, ((TextView) days.getExpandableListAdapter().getGroupView(1, true, null, days)).getText().toString());
        // Group 1 (last year) has one day; its flat position follows group 0 and its child.
        int flat = days.getFlatListPosition(ExpandableListView.getPackedPositionForChild(1, 0));
        // Clicking last year's only day; null view and id 0 are enough for the list's click
        // handling.
        days.performItemClick(null, flat, 0L);
        // Fifty rounds of idle and sleep give the grid time to scroll to the chosen day.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Cell 44, last year's header, is now on screen, and picking a day has closed the panel.
        assertTrue(grid.getFirstVisiblePosition() <= 44 && 44 <= grid.getLastVisiblePosition());
        assertEquals(View.GONE, home.findViewById(R.id.time_panel).getVisibility());
    }

    @Test
    public void twoSelectedPhotosAreDeleted() throws Exception {
        String a = photo(camera, "a.png", today);
        String b = photo(camera, "b.png", today - 1000L);
        String c = photo(camera, "c.png", today - 2000L);
        Activity home = Robolectric.buildActivity(PhotoActivity.class).setup().get();
        PhotoListFragment fragment = fragmentOf(home);
        waitFor(fragment, 3);
        StickyGridHeadersGridView grid = (StickyGridHeadersGridView) home.findViewById(R.id.photo_grid);

        // A long press starts the selection with that photo; a tap adds the next.
        assertTrue(thumbnails(grid).get(0).performLongClick());
        // Idling lets the long press switch selection mode on before the tap is handled as a
        // second selection.
        shadowOf(Looper.getMainLooper()).idle();
        thumbnails(grid).get(1).performClick();
        assertTrue(fragment.isSelectionMode());
        assertEquals(View.VISIBLE, home.findViewById(BasicIds.layout_selection_bar).getVisibility());
        // The first child of the selection actions is the label with the selected count.
        assertEquals("2 selected", ((TextView) ((ViewGroup) home.findViewById(BasicIds.layout_selection_actions))
                .getChildAt(0)).getText().toString());

        // The selection action with id 101 opens the confirm dialog read next.
        home.findViewById(BasicIds.layout_selection_actions).findViewById(101).performClick();
        ActionDialog dialog = (ActionDialog) ShadowDialog.getLatestDialog();
        // The secondary button confirms; the list then reloads down to the one unselected photo.
        dialog.findViewById(BasicViewIds.secondaryButton).performClick();
        waitFor(fragment, 1);

        assertFalse(new File(a).exists());
        assertFalse(new File(b).exists());
        assertTrue(new File(c).exists());
        // The media scanner is asked about both paths, which drops their rows on a device.
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(a));
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(b));
        // c is the only photo left, so the list and "All photos" both show one, and selection mode
        // has ended.
        assertEquals(c, fragment.photos.get(0).getPath());
        assertEquals("All photos(1)", albumRow((ListView) home.findViewById(R.id.album_list), 0));
        assertFalse(fragment.isSelectionMode());
        assertEquals(View.GONE, home.findViewById(BasicIds.layout_selection_bar).getVisibility());
    }

    @Test
    public void thePickerStartedForAResultReturnsTheTappedPhoto() throws Exception {
        String newer = photo(camera, "a.png", today);
        String older = photo(camera, "b.png", today - 1000L);
        // The index extra is handed back unchanged in the result, as checked below.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoSelectActivity.class).putExtra("index", 2);
        Activity picker = Robolectric.buildActivity(PhotoSelectActivity.class, intent).setup().get();
        PhotoListFragment fragment = fragmentOf(picker);
        waitFor(fragment, 2);

        // Thumbnail 1 is the older photo, so the grid lists the newest first.
        thumbnails(picker.findViewById(R.id.photo_grid)).get(1).performClick();

        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        Intent result = shadowOf(picker).getResultIntent();
        assertEquals(older, result.getStringExtra("filepath"));
        assertEquals(2, result.getIntExtra("index", 0));
        // Only checked to use the value; what matters is that the second thumbnail gave the older
        // path.
        assertNotNull(newer);
    }

    @Test
    public void thePickerWithATargetOpensItWithThePath() throws Exception {
        String path = photo(camera, "a.png", today);
        // As the portrait hub starts it: the picked photo goes on to the cut-out screen.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoSelectActivity.class)
                .putExtra("TargetActivity", "com.galnovio.wonderfie.gui.GrabCutActivity")
                .putExtra("UseFor", "ChangeBackground");
        Activity picker = Robolectric.buildActivity(PhotoSelectActivity.class, intent).setup().get();
        waitFor(fragmentOf(picker), 1);
        // Pick mode shows the close icon and no bookshelf button.
        assertNull(titleButton(picker, 2));

        // In target mode a tap starts the named screen with the path and UseFor rather than
        // returning a result.
        thumbnails(picker.findViewById(R.id.photo_grid)).get(0).performClick();

        Intent next = shadowOf(picker).getNextStartedActivity();
        assertEquals("com.galnovio.wonderfie.gui.GrabCutActivity", next.getComponent().getClassName());
        assertEquals(path, next.getStringExtra("filepath"));
        assertEquals("ChangeBackground", next.getStringExtra("UseFor"));
        // The picker stays open behind the target screen instead of finishing.
        assertFalse(picker.isFinishing());
    }

    @Test
    public void thePreviewShowsThePhotoAndItsUseChoiceReturnsIt() throws Exception {
        String path = photo(camera, "a.png", today);
        // ChooseUse shows the use button and Title sets the preview heading.
        Bundle extras = new Bundle();
        extras.putString("filepath", path);
        extras.putBoolean("ChooseUse", true);
        extras.putString("Title", "Portrait");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoPreviewActivity.class).putExtras(extras);
        Activity preview = Robolectric.buildActivity(PhotoPreviewActivity.class, intent).setup().get();

        assertEquals("Portrait", ((TextView) preview.findViewById(R.id.preview_title)).getText().toString());
        assertNotNull(((ImageView) preview.findViewById(R.id.preview_image)).getDrawable());
        // In the use-choice mode the delete button is hidden.
        assertEquals(View.GONE, preview.findViewById(R.id.preview_delete).getVisibility());
        View use = preview.findViewById(R.id.preview_use);
        assertEquals(View.VISIBLE, use.getVisibility());

        // Use finishes the preview with RESULT_OK and the shown photo's path.
        use.performClick();

        assertTrue(preview.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(preview).getResultCode());
        assertEquals(path, shadowOf(preview).getResultIntent().getStringExtra("filepath"));
    }

    @Test
    public void aHistoryPhotoIsDeletedFromThePreviewWithoutAUseChoice() throws Exception {
        String path = photo(camera, "a.png", today);
        // The history extra shows delete instead of the use choice.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoPreviewActivity.class)
                .putExtra("filepath", path).putExtra("history", true);
        Activity preview = Robolectric.buildActivity(PhotoPreviewActivity.class, intent).setup().get();
        assertEquals(View.GONE, preview.findViewById(R.id.preview_use).getVisibility());

        preview.findViewById(R.id.preview_delete).performClick();
        ((ActionDialog) ShadowDialog.getLatestDialog()).findViewById(BasicViewIds.secondaryButton).performClick();

        // Confirming deletes the file and closes the preview.
        assertFalse(new File(path).exists());
        assertTrue(preview.isFinishing());
    }
}
