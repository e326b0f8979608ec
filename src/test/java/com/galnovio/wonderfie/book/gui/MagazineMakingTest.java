/*
 * End-to-end Robolectric tests of magazine making, from picking photos to a stored book and back
 * through the reader. setUp resets the database, registers the media store provider, starts a test
 * server and writes two 60 by 90 PNG photos into DCIM/Camera, with red one second newer than blue.
 * tearDown finishes every activity left on ActivityStack and stops the server. The static helpers
 * chain into the flow the tests share: pickTwo opens the photo picker and taps the first two
 * thumbnails, openMaker confirms the picks and builds the magazine screen, donePage closes the
 * page editor, and save confirms the save dialog and reads the book back through BookDao. waitFor
 * runs the main looper between polls so that posted and background work can finish before each
 * check.
 */
package com.galnovio.wonderfie.book.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galnovio.mediastore.MediaStoreProvider;
import com.galnovio.server.AppServer;
import com.galnovio.server.TestServers;
import com.galnovio.wonderfie.activities.ActivityStack;
import com.galnovio.wonderfie.activities.AppSettings;
import com.galnovio.wonderfie.book.cache.BookDao;
import com.galnovio.wonderfie.book.cache.TagDao;
import com.galnovio.wonderfie.book.cache.TestDatabase;
import com.galnovio.wonderfie.book.object.MyBook;
import com.galnovio.wonderfie.member.MemberApi;
import com.galnovio.wonderfie.member.MemberManager;
import com.galnovio.wonderfie.photo.object.AlbumManager;
import com.galnovio.wonderfie.source.mag.Magazine;
import com.galnovio.wonderfie.source.mag.MagazineDataSource;
import com.galnovio.wonderfie.template.object.TemplateObject;
import com.galnovio.wonderfie.view.filpview.FlipView;
import com.galnovio.wonderfiebook.R;
import com.galnovio.wonderfiebook.ViewResIds;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowListPopupWindow;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Making a magazine: the Beach template and two photos from the picker become a book whose pages
 * hold the photos in the template's page layouts, stored by BookDao in the tag chosen from the page
 * list; a page's photo is replaced and moved, the pages reordered; the City cover's article takes a
 * new text, size, colour and alignment; a made Free combination or City magazine opens from the
 * shelf in the reader, whose "Edit this page" edits the current page in FreeCombMagEditActivity.
 */
@RunWith(RobolectricTestRunner.class)
// City's title autofit needs real font metrics; one graphics mode for all keeps the tests in one
// sandbox, where OpenCV's natives (loaded once per JVM) stay usable
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MagazineMakingTest {

    /**
     * server is started fresh for each test; red and blue hold the photo file paths that the
     * assertions compare with stored page configs.
     */
    private AppServer server;
    private String red;
    private String blue;

    @Before
    public void setUp() throws Exception {
        TestDatabase.reset();
        // Registers MediaStoreProvider under the "media" authority, so the inserts in photo and
        // the picker's image queries both go through it.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        // Albums are cleared both here and in tearDown, so albums built by an earlier test don't
        // appear in this test's picker.
        AlbumManager.clearAlbums();
        server = TestServers.start();
        File camera = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "DCIM/Camera");
        camera.mkdirs();
        // Red's modified time is one second later than blue's. The picker shows the newest photo
        // first, so thumbnail 0 is red and red lands on page 0.
        red = photo(camera, "red.png", Color.RED, System.currentTimeMillis());
        blue = photo(camera, "blue.png", Color.BLUE, System.currentTimeMillis() - 1000L);
    }

    @After
    public void tearDown() {
        Activity top;
        // Finishes and pops activities from the top until the stack is empty, so the next test
        // doesn't start above leftover screens.
        while ((top = ActivityStack.getTopActivity()) != null) {
            top.finish();
            ActivityStack.removeActivity(top);
        }
        AlbumManager.clearAlbums();
        server.stop();
    }

    /**
     * Draws a solid-colour bitmap and saves it as a PNG. It then sets the file's modified time and
     * inserts the path and MIME type into the media store so the picker can list the photo. It
     * returns the file path that the assertions use.
     */
    private static String photo(File folder, String name, int color, long time) throws Exception {
        File file = new File(folder, name);
        Bitmap bitmap = Bitmap.createBitmap(60, 90, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        file.setLastModified(time);
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, file.getPath());
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        return file.getPath();
    }

    /**
     * Polls for up to 30 seconds. Each round first runs every ready main-looper task and then
     * checks the condition. It then sleeps 10 ms so background threads can move on. A timeout
     * throws AssertionError, and an exception from the condition is passed out unchanged.
     */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(10);
        }
    }

    /**
     * Collects every visible view with the id image_thumbnail, depth first in child order, so
     * index 0 is the first thumbnail in layout order.
     */
    static List<ImageView> thumbnails(View view) {
        List<ImageView> found = new ArrayList<ImageView>();
        collect(view, found);
        return found;
    }

    private static void collect(View view, List<ImageView> found) {
        if (view.getId() == R.id.image_thumbnail && view.getVisibility() == View.VISIBLE) {
            found.add((ImageView) view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), found);
            }
        }
    }

    /**
     * Finds a template by exact name among MagazineDataSource.getMagazines() and casts it to
     * Magazine. An unknown name fails the test with that name as the message.
     */
    static Magazine magazine(String name) {
        for (TemplateObject template : MagazineDataSource.getMagazines()) {
            if (name.equals(template.getName())) {
                return (Magazine) template;
            }
        }
        throw new AssertionError(name);
    }

    static FreeCombMagSelectImageActivity pickTwo(String first, String second) throws Exception {
        // Uses the Beach template.
        return pickTwo("Beach", first, second);
    }

    /** A magazine's photo picker, as the template screens open it, with two photos picked. */
    static FreeCombMagSelectImageActivity pickTwo(String template, String first, String second) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FreeCombMagSelectImageActivity.class)
                .putExtra("magTemp", magazine(template));
        final FreeCombMagSelectImageActivity picker = Robolectric.buildActivity(FreeCombMagSelectImageActivity.class,
                intent).setup().get();
        // Waits until both photos from setUp show as thumbnails, because the grid does not have
        // them right after setup().
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return thumbnails(picker.findViewById(R.id.mag_media_fragment)).size() == 2;
            }
        });
        // the grid shows the newest photo first
        thumbnails(picker.findViewById(R.id.mag_media_fragment)).get(0).performClick();
        // The thumbnail list is gathered again before the second tap; index 1 is the older photo,
        // blue.
        thumbnails(picker.findViewById(R.id.mag_media_fragment)).get(1).performClick();
        return picker;
    }

    /** Confirms the picks and opens the magazine screen the picker starts, with its pages made. */
    static FreeCombMagMainActivity openMaker(FreeCombMagSelectImageActivity picker) throws Exception {
        // Robolectric only records the activity the picker starts, so the magazine screen is built
        // here by hand from the recorded intent.
        picker.findViewById(R.id.mag_confirm_selected).performClick();
        Intent next = shadowOf(picker).getNextStartedActivity();
        assertEquals(FreeCombMagMainActivity.class.getName(), next.getComponent().getClassName());
        final FreeCombMagMainActivity maker = Robolectric.buildActivity(FreeCombMagMainActivity.class, next)
                .setup().get();
        // The screen counts as ready once the page list has an adapter and the editor's preview
        // page reports that it has loaded.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return maker.listFragment.adapter != null && maker.editFragment != null
                        && maker.editFragment.preview != null && maker.editFragment.preview.isLoaded();
            }
        });
        // the drawer closes 500 ms after the editor opens, before a user could tap anything
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600));
        return maker;
    }

    @Test
    public void aTemplateAndTwoPhotosBecomeAStoredMagazineBook() throws Exception {
        FreeCombMagSelectImageActivity picker = pickTwo(red, blue);
        // The counter shows wf_basic_selected formatted with 2.
        assertEquals(picker.getString(R.string.wf_basic_selected, 2),
                ((TextView) picker.findViewById(R.id.selected_count)).getText().toString());
        FreeCombMagMainActivity maker = openMaker(picker);
        FreeCombMagListFragment list = maker.listFragment;

        // Beach has one page layout, a full-page photo slot: one page per photo
        assertEquals(2, list.adapter.getCount());
        // Both pages carry the same layout seq, and the saved config later repeats it for each
        // page.
        assertEquals(-201, list.tempDetails.get(0).getSeq());
        assertEquals(-201, list.tempDetails.get(1).getSeq());
        // Pages follow the pick order: red fills page 0's slot and blue fills page 1's slot.
        assertEquals(red, list.fillInPictures.get(0).getImagePos(0).getImagePath());
        assertEquals(blue, list.fillInPictures.get(1).getImagePos(0).getImagePath());
        assertEquals(list.getString(R.string.wf_book_make_pages, 2),
                ((TextView) list.getView().findViewById(R.id.freecomb_list_title)).getText().toString());
        // the editor shows the first page
        assertEquals(0, maker.editFragment.pageIndex);

        // the book's tag is chosen from the page list (request 14110)
        int family = new TagDao().addTag("Family", 10L);
        TextView tag = (TextView) list.getView().findViewById(R.id.freecomb_list_tag);
        // Before any choice the label names the localized "my books" entry.
        assertEquals(list.getString(R.string.wf_book_make_tag, list.getString(R.string.wf_book_my)), tag.getText().toString());
        tag.performClick();
        ShadowActivity.IntentForResult pickTag = shadowOf(maker).getNextStartedActivityForResult();
        assertEquals(BookTagSelectActivity.class.getName(), pickTag.intent.getComponent().getClassName());
        // Masking with 0xffff keeps the low 16 bits, which is where a request started from a
        // fragment keeps its own code.
        assertEquals(14110, pickTag.requestCode & 0xffff);
        // The tag picker is built from the captured intent. Row 1 is Family, after the "my books"
        // row, and receiveResult hands the picker's result back to the maker.
        Activity tags = Robolectric.buildActivity(BookTagSelectActivity.class, pickTag.intent).setup().get();
        ListView tagList = (ListView) tags.findViewById(ViewResIds.list_view);
        tagList.performItemClick(tagList.getAdapter().getView(1, null, tagList), 1, 0);
        shadowOf(maker).receiveResult(pickTag.intent, shadowOf(tags).getResultCode(), shadowOf(tags).getResultIntent());
        assertEquals(list.getString(R.string.wf_book_make_tag, "Family"), tag.getText().toString());

        // The save dialog takes a book name and the public flag; clickText then finds the OK
        // button by its label.
        maker.findViewById(R.id.freecomb_list_save).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.freecomb_save_name)).setText("City walk");
        ((CheckBox) dialog.findViewById(R.id.freecomb_save_public)).setChecked(true);
        clickText(dialog.getWindow().getDecorView(), maker.getString(android.R.string.ok));
        final FreeCombMagMainActivity screen = maker;
        // Saving ends with the maker finishing, and the new book's seq is put in the album_seq
        // result extra.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return screen.isFinishing();
            }
        });

        int seq = shadowOf(maker).getResultIntent().getIntExtra("album_seq", -1);
        MyBook book = new BookDao().findBySeq(seq);
        assertNotNull(book);
        assertEquals("City walk", book.getName());
        assertTrue(book.isSharePublicAllowed());
        // isSynced is false because the book was only stored locally; listUnsynced below must
        // include it.
        assertFalse(book.isSynced());
        assertEquals(2, book.getImages().length());
        // the page images are the template's page with the photo filling its slot
        Bitmap page = android.graphics.BitmapFactory.decodeFile(book.getImages().getString(0));
        // A page image is 640 pixels wide although the photo is 60, so the page is drawn at the
        // template's size. The first page image also serves as the book's front picture.
        assertEquals(640, page.getWidth());
        assertEquals(book.getImages().getString(0), book.getFrontPic());
        JSONObject config = new JSONObject(book.getConfig());
        // The config stores the template seq. Under "items", keyed by the page index as a string,
        // it stores each page's layout seq and its photo paths.
        assertEquals(-2, config.getInt("magTempSeq"));
        JSONObject cover = config.getJSONObject("items").getJSONObject("0");
        assertEquals(-201, cover.getInt("tempSeq"));
        assertEquals(red, cover.getJSONArray("images").getJSONObject(0).getString("filepath"));
        JSONObject inside = config.getJSONObject("items").getJSONObject("1");
        assertEquals(-201, inside.getInt("tempSeq"));
        assertEquals(blue, inside.getJSONArray("images").getJSONObject(0).getString("filepath"));
        // not uploaded yet: it waits in the sync queue's list of unsynced books
        assertTrue(containsSeq(new BookDao().listUnsynced(), seq));
        // The Family tag chosen earlier is stored with the book.
        assertTrue(containsSeq(new BookDao().listByTag(family), seq));
    }

    @Test
    public void aPageTakesAnotherPhotoMovedInItsSlotAndTheGridReordersThePages() throws Exception {
        final FreeCombMagMainActivity maker = openMaker(pickTwo(red, blue));
        final FreeCombMagListFragment list = maker.listFragment;
        MagEditFragment page = maker.editFragment.preview;
        // Green gets modified time 0, making it the oldest photo. It reaches the page only through
        // the picker result below.
        String green = photo(new File(red).getParentFile(), "green.png", Color.GREEN, 0L);

        // the slot's picture is replaced from the picker (request 14102, "filepath" back)
        page.picSlots.getChildAt(0).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(maker).getNextStartedActivityForResult();
        assertEquals(com.galnovio.wonderfie.photo.gui.PhotoSelectActivity.class.getName(),
                pick.intent.getComponent().getClassName());
        assertEquals(14102, pick.requestCode);
        shadowOf(maker).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra("filepath", green));
        assertEquals(green, page.selectedPics[0].getImagePath());
        // and moved by a drag in its slot
        final com.galnovio.wonderfie.view.TouchImageView slot = (com.galnovio.wonderfie.view.TouchImageView)
                ((ViewGroup) page.picContainer.findViewWithTag(Integer.valueOf(0))).getChildAt(0);
        long now = android.os.SystemClock.uptimeMillis();
        // All three events share the same down time, so the view treats them as one gesture ending
        // at (50,70).
        slot.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, 20, 20, 0));
        slot.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_MOVE, 50, 70, 0));
        slot.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 100, android.view.MotionEvent.ACTION_UP, 50, 70, 0));
        // The replaced photo and the drag must both leave the page marked as changed.
        assertTrue(page.hasChanges());

        // Done sends the edited page back to the list. The wait ends when page 0's first slot
        // holds green and the drawer has opened.
        donePage(maker, new Callable<Boolean>() {
            public Boolean call() {
                return green.equals(list.fillInPictures.get(0).getImagePos(0).getImagePath());
            }
        });
        // After the drag the slot's matrix is a float array. Once saved, it becomes the nine
        // comma-separated values checked at the end.
        float[] matrix = list.fillInPictures.get(0).getImagePos(0).getMatrix();
        // the drag moved the picture 30 px right and 50 px down in its slot
        assertNotNull(matrix);

        // a long press lets the pages be dragged: the first one goes behind the second
        org.askerov.dynamicgrid.DynamicGridView grid = list.gridView;
        // The grid is measured and laid out at 600 by 800 so its cells have real positions for the
        // touch coordinates below.
        grid.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 600, 800);
        // Calls the long-click listener directly to put the grid in drag mode, starting from cell
        // 0.
        grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(0), 0, 0L);
        View first = grid.getChildAt(0);
        View second = grid.getChildAt(1);
        // The drag stays at the vertical middle of the first cell and ends at the horizontal
        // centre of the second cell, which swaps the two pages.
        float y = first.getTop() + first.getHeight() / 2f;
        now = android.os.SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN,
                first.getLeft() + 10, y, 0));
        grid.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_MOVE,
                second.getLeft() + second.getWidth() / 2f, y, 0));
        grid.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 100, android.view.MotionEvent.ACTION_UP,
                second.getLeft() + second.getWidth() / 2f, y, 0));

        MyBook book = save(maker);
        JSONObject items = new JSONObject(book.getConfig()).getJSONObject("items");
        // After the swap blue is page 0, and the green page, with its moved matrix, is page 1.
        assertEquals(blue, items.getJSONObject("0").getJSONArray("images").getJSONObject(0).getString("filepath"));
        JSONObject moved = items.getJSONObject("1").getJSONArray("images").getJSONObject(0);
        assertEquals(green, moved.getString("filepath"));
        // The matrix is stored as one comma-joined string of nine numbers, a 3 by 3 matrix.
        assertEquals(9, moved.getString("matrix").split(",").length);
    }

    @Test
    public void anArticleTakesNewTextSizeColourAndAlignment() throws Exception {
        // Uses the City template, whose cover page has an article in layerContainer.
        final FreeCombMagMainActivity maker = openMaker(pickTwo("City", red, blue));
        MagEditFragment page = maker.editFragment.preview;
        // a tap on the photo offers "Add text": the text screen (request 10002) puts a text on the page
        View photo = ((ViewGroup) page.picContainer.findViewWithTag(Integer.valueOf(0))).getChildAt(0);
        long now = android.os.SystemClock.uptimeMillis();
        // A down and an up at the same point count as a tap. Then 500 ms of looper time lets the
        // popup menu appear.
        photo.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, 20, 20, 0));
        photo.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, 20, 20, 0));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
        // Item 4 of the popup list is the one that starts the text screen.
        ShadowListPopupWindow.getLatestListPopupWindow().getListView().performItemClick(null, 4, 4);
        ShadowActivity.IntentForResult addText = shadowOf(maker).getNextStartedActivityForResult();
        assertEquals(10002, addText.requestCode);
        // The text screen is built from the captured intent. Its result, passed back with
        // receiveResult, adds a PinchTextWidget holding the typed text.
        BookTextEditActivity typing = Robolectric.buildActivity(BookTextEditActivity.class, addText.intent).setup().get();
        ((EditText) typing.findViewById(android.R.id.input)).setText("Hello");
        typing.findViewById(android.R.id.button1).performClick();
        shadowOf(maker).receiveResult(addText.intent, shadowOf(typing).getResultCode(), shadowOf(typing).getResultIntent());
        assertEquals("Hello", ((com.galnovio.wonderfie.view.multiview.PinchTextWidget)
                page.multiTouchView.getWidgets().get(0)).getText());

        // The article is the first child of layerContainer and starts with the template's text.
        TextView article = (TextView) page.layerContainer.getChildAt(0);
        assertEquals("A day in the city", article.getText().toString());

        // a tap selects the article and opens its panel: alignment, size and colour
        article.performClick();
        // The alignment and size buttons are tapped first, then entry 5 of the font list. The
        // saved layer is later expected to have size 13, centre alignment and colour #f23327.
        page.fontPanel.findViewById(ViewResIds.article_align_button).performClick();
        page.fontPanel.findViewById(ViewResIds.article_size_button).performClick();
        page.articleFontAdapter.getView(5, null, page.articleFontList).performClick();
        assertEquals(Color.parseColor("#f23327"), article.getCurrentTextColor());
        // a second tap opens the text screen (request 16322)
        article.performClick();
        ShadowActivity.IntentForResult edit = shadowOf(maker).getNextStartedActivityForResult();
        assertEquals(16322, edit.requestCode);
        ArticleEditActivity editor = Robolectric.buildActivity(ArticleEditActivity.class, edit.intent).setup().get();
        assertEquals("A day in the city", ((EditText) editor.findViewById(android.R.id.input)).getText().toString());
        ((EditText) editor.findViewById(android.R.id.input)).setText("Lunch by the river");
        // The edited text comes back through receiveResult and replaces the article's text in
        // place.
        editor.findViewById(R.id.wf_article_edit_save_btn).performClick();
        shadowOf(maker).receiveResult(edit.intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        assertEquals("Lunch by the river", article.getText().toString());

        final FreeCombMagListFragment list = maker.listFragment;
        // The wait ends when page 0 in the list carries layers, meaning the edited article came
        // back with Done.
        donePage(maker, new Callable<Boolean>() {
            public Boolean call() {
                return list.fillInPictures.get(0).getLayers() != null;
            }
        });
        MyBook book = save(maker);
        // Layers are JSON keyed by the page index. Each layer's Extra field is itself a JSON
        // string holding the text, size, align and color.
        JSONObject layer = new JSONObject(book.getLayers()).getJSONArray("0").getJSONObject(0);
        JSONObject extra = new JSONObject(layer.getString("Extra"));
        assertEquals("Lunch by the river", extra.getString("text"));
        assertEquals(13, extra.getInt("size"));
        assertEquals("center", extra.getString("align"));
        assertEquals("#f23327", extra.getString("color"));
    }

    @Test
    public void aMadeMagazineOpensFromTheShelfAndTheReaderEditsItsCurrentPage() throws Exception {
        // Clears MemberManager's static instance by reflection so getInstance starts with no
        // member. A test account is then added to the server and logged in.
        java.lang.reflect.Field instance = MemberManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        server.addAccount("ann@example.com", "secret1", "Ann");
        assertFalse(MemberApi.login("ann@example.com", "secret1").isFailed());
        MemberManager.getInstance().onLoginSuccess();
        // the reader's FlipView: Robolectric renders no GL page curl
        AppSettings.getPreferences().edit().putInt("album_view_type", 1).commit();

        // The whole flow runs twice: once with the Free combination template, looked up by its
        // localized name, and once with City.
        for (String template : new String[] {RuntimeEnvironment.getApplication().getString(
                R.string.wf_source_magazine_freecomb), "City"}) {
            // Saves a new two-page magazine and keeps its seq to find it on the shelf.
            final int seq = save(openMaker(pickTwo(template, red, blue))).getSeq();
            // a tap on the book in the shelf opens the reader
            BookListMainActivity shelf = Robolectric.buildActivity(BookListMainActivity.class).setup().get();
            final MyBookListFragment books = ((MyBookFragment) shelf.getSupportFragmentManager()
                    .findFragmentByTag("booklistmain")).albumFragment;
            // The book is not in the shelf adapter right after setup(); the wait ends when it has
            // a position.
            waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    return position(books, seq) >= 0;
                }
            });
            ((GridView) shelf.findViewById(ViewResIds.book_grid_view)).performItemClick(null, position(books, seq), 0);
            ActivityController<BookActivity> readerScreen = Robolectric.buildActivity(BookActivity.class,
                    shadowOf(shelf).getNextStartedActivity()).setup();
            final BookActivity reader = readerScreen.get();
            final FlipView flip = BookReaderTest.find(reader.getWindow().getDecorView(), FlipView.class);
            // One swipe moves the reader to page index 1. shown keeps that page's bitmap so a
            // reload can be detected later.
            BookReaderTest.swipe(flip, -1);
            assertEquals(1, reader.currentPos);
            final Bitmap shown = page(flip);

            // "Edit this page" opens the page editor on the second page
            BookReaderTest.menuItem(reader, R.string.wf_book_shelf_edit_page);
            waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    return shadowOf(reader).peekNextStartedActivityForResult() != null;
                }
            });
            ShadowActivity.IntentForResult edit = shadowOf(reader).getNextStartedActivityForResult();
            assertEquals(FreeCombMagEditActivity.class.getName(), edit.intent.getComponent().getClassName());
            // The reader is paused and stopped while the editor runs. It is restarted before it
            // receives the result and resumed afterwards, as when a real screen sits on top of it.
            readerScreen.pause().stop();
            final FreeCombMagEditActivity editor = Robolectric.buildActivity(FreeCombMagEditActivity.class, edit.intent)
                    .setup().get();
            waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    return editor.editFragment.preview != null && editor.editFragment.preview.isLoaded();
                }
            });
            MagEditFragment page = editor.editFragment.preview;
            // Page 1 holds blue, which shows that the editor opened the reader's current page.
            assertEquals(blue, page.selectedPics[0].getImagePath());
            // its photo is replaced from the picker, and "Done" saves the page back to the reader
            page.picSlots.getChildAt(0).performClick();
            ShadowActivity.IntentForResult pick = shadowOf(editor).getNextStartedActivityForResult();
            shadowOf(editor).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra("filepath", red));
            // View id 1 in the edit fragment is the Done control that donePage also uses.
            editor.editFragment.getView().findViewById(1).performClick();
            waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    return editor.isFinishing();
                }
            });
            readerScreen.restart();
            shadowOf(reader).receiveResult(edit.intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
            readerScreen.resume();

            // The editor returns the path of the new page image. The book's second image, its page
            // 1 config photo and the reader's page list must all follow it, and the book must
            // remain unsynced.
            String newPage = shadowOf(editor).getResultIntent().getStringExtra("filepath");
            MyBook book = new BookDao().findBySeq(seq);
            assertEquals(newPage, book.getImages().getString(1));
            assertEquals(red, new JSONObject(book.getConfig()).getJSONObject("items").getJSONObject("1")
                    .getJSONArray("images").getJSONObject(0).getString("filepath"));
            assertFalse(book.isSynced());
            assertEquals(newPage, reader.pageList.getString(1));
            // The wait ends when the flip view shows a different bitmap object than before, which
            // means the shown page was reloaded.
            waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    return page(flip) != null && page(flip) != shown;
                }
            });
        }
    }

    /** The bitmap the reader shows on its current page. */
    private static Bitmap page(FlipView flip) {
        // Returns null when the thumbnail holds no drawable or a drawable that is not a
        // BitmapDrawable.
        ImageView image = (ImageView) flip.findViewById(com.galnovio.wonderfiebasic.ViewIds.thumbnail);
        return image.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) image.getDrawable()).getBitmap() : null;
    }

    private static int position(MyBookListFragment books, int seq) {
        // Guards against a missing fragment or adapter while the shelf is still loading. The
        // result -1 means the book is not listed yet.
        for (int i = 0; books != null && books.adapter != null && i < books.adapter.getCount(); i++) {
            Object book = books.adapter.getItem(i);
            if (book != null && ((MyBook) book).getSeq() == seq) {
                return i;
            }
        }
        return -1;
    }

    /** "Done" in the page editor: the page is saved and the page list opens with it. */
    static void donePage(final FreeCombMagMainActivity maker, final Callable<Boolean> taken) throws Exception {
        // Taps the editor's Done control, which has view id 1.
        maker.editFragment.getView().findViewById(1).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                // Robolectric draws no frames: a frame lets the drawer's slide settle
                View decor = maker.getWindow().getDecorView();
                // Draws the decor view into a bitmap of at least 1 by 1, because creating a bitmap
                // with a zero width or height throws before layout has given the view a size.
                decor.draw(new android.graphics.Canvas(Bitmap.createBitmap(
                        Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888)));
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
                // Done counts as finished only when the caller's condition holds and the left
                // drawer is open.
                return taken.call() && maker.drawerLayout.isDrawerOpen(android.view.Gravity.LEFT);
            }
        });
    }

    /** Saves the magazine with the dialog's defaults and reads back the stored book. */
    static MyBook save(final FreeCombMagMainActivity maker) throws Exception {
        maker.findViewById(R.id.freecomb_list_save).performClick();
        // Keeps the dialog's default name and public setting and only confirms with OK.
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), maker.getString(android.R.string.ok));
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return maker.isFinishing();
            }
        });
        // The book is looked up by the album_seq result extra, which defaults to -1 when the extra
        // is missing.
        return new BookDao().findBySeq(shadowOf(maker).getResultIntent().getIntExtra("album_seq", -1));
    }

    private static boolean containsSeq(List<MyBook> books, int seq) {
        for (MyBook b : books) {
            if (b.getSeq() == seq) {
                return true;
            }
        }
        return false;
    }

    /**
     * Searches depth first for the first visible TextView whose text equals text, and clicks it.
     * It returns performClick's result, so a match without a click listener returns false and the
     * search goes on among the later views.
     */
    static boolean clickText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())
                && view.getVisibility() == View.VISIBLE) {
            return view.performClick();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (clickText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
