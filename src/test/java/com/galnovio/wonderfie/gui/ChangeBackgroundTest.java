package com.galnovio.wonderfie.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.SeekBar;

import com.galnovio.graphlibray.BitmapHolder;
import com.galnovio.server.AppServer;
import com.galnovio.server.TestServers;
import com.galnovio.wonderfie.dialog.ActionDialog;
import com.galnovio.wonderfie.photo.gui.PhotoPreviewActivity;
import com.galnovio.wonderfie.photo.gui.PhotoSelectActivity;
import com.galnovio.wonderfie.source.font.Font;
import com.galnovio.wonderfie.source.scene.Scene;
import com.galnovio.wonderfie.source.scene.SceneFactory;
import com.galnovio.wonderfie.source.scene.SceneShopActivity;
import com.galnovio.wonderfie.util.StoragePaths;
import com.galnovio.wonderfie.view.multiview.MultiTouchView;
import com.galnovio.wonderfie.view.multiview.PinchTextWidget;
import com.galnovio.wonderfie.view.multiview.PinchWidget;
import com.galnovio.wonderfiebasic.BasicViewIds;
import com.galnovio.wonderfiegraph.GraphIds;
import com.galnovio.wonderfiegraph.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

/**
 * The change-background screen as the book editor opens it (by class name, with "filepath",
 * "forResult" and "index"): a cut-out from the history folder on the blank scene, scenes, photo
 * and text widgets, colour adjustment, crop, and the save into the history folder.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChangeBackgroundTest {

    private static final int CUT_GREEN = Color.rgb(0, 200, 0);
    private static final int PHOTO_BLUE = Color.rgb(0, 0, 255);
    private static final int SKY = 0xff87ceeb;

    private AppServer server;

    @Before
    public void setUp() throws Exception {
        // The font list asks the app server for its downloadable fonts; it offers none.
        server = TestServers.start();
        server.defineList("wonderfie", "fontList", "seq", "name", "icon", "file", "fsize", "byIndex");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void composeACutOutOnASceneWithAPhotoAndATextThenSaveIntoTheHistory() throws Exception {
        File cut = png(new File(StoragePaths.getHistoryDir(), "cut.png"), 40, 100, CUT_GREEN);
        PhotoCutActivity hub = Robolectric.buildActivity(PhotoCutActivity.class).setup().get();
        idle();
        GridView history = (GridView) hub.findViewById(GraphIds.grid_history);
        assertEquals(1, history.getAdapter().getCount());

        ChangeBackgroundActiviy screen = open(cut.getPath(), true);
        MultiTouchView pictures = (MultiTouchView) screen.findViewById(R.id.graph_change_background_bgtouchview);
        int width = screen.canvasLayout.getWidth();
        int height = screen.canvasLayout.getHeight();
        // A file of the history folder is a cut-out: a widget in the middle of the blank scene,
        // the canvas sized to the scene's shape (64x96).
        assertEquals(1, pictures.getWidgets().size());
        assertEquals(width / 2f, pictures.getWidgets().get(0).getCenterX(), 1f);
        assertEquals(height / 2f, pictures.getWidgets().get(0).getCenterY(), 1f);
        assertEquals(64 / 96f, width / (float) height, 0.02f);

        // The scene list: blank, the config's park and sky; tap the sky.
        waitUntil(() -> screen.templateAdapter != null && screen.sceneListView.getChildCount() == 3);
        assertEquals(0, screen.templateAdapter.getSelectedIndex());
        tap(screen.sceneListView, screen.sceneListView.getChildAt(2));
        assertEquals(2, screen.templateAdapter.getSelectedIndex());
        assertEquals(RuntimeEnvironment.getApplication().getResources().getIdentifier("scene_local_sky_bg", "drawable",
                RuntimeEnvironment.getApplication().getPackageName()), screen.scene.getImg_bg());
        assertColor(SKY, screen.bgBitmap.getPixel(1, 1));

        // A second photo from the picker (request 15430).
        click(screen, R.id.graph_tab_photo);
        ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(PhotoSelectActivity.class.getName(), pick.intent.getComponent().getClassName());
        assertEquals(15430, pick.requestCode);
        File photo = png(new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png"), 60, 60, PHOTO_BLUE);
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra("filepath", photo.getPath()));
        idle();
        assertEquals(2, pictures.getWidgets().size());
        PinchWidget photoWidget = pictures.getWidgets().get(1);

        // A text: typed into the dialog, then given the built-in Arial font and a red from the
        // colour grid.
        click(screen, R.id.graph_tab_text);
        ActionDialog dialog = (ActionDialog) ShadowDialog.getLatestDialog();
        findEditText(dialog.getWindow().getDecorView()).setText("H");
        dialog.findViewById(BasicViewIds.secondaryButton).performClick();
        idle();
        PinchTextWidget text = (PinchTextWidget) screen.frontTouchView.getSelectedWidget();
        assertEquals("H", text.getText());
        assertEquals(View.VISIBLE, screen.subMenuPanel.getVisibility());
        assertEquals(View.GONE, screen.menuPanel.getVisibility());

        click(screen, R.id.graph_tab_font);
        waitUntil(() -> screen.fontAdapter != null && screen.fontListView.getChildCount() == screen.fontAdapter.getCount());
        int arial = -1;
        for (int i = 0; i < screen.fontAdapter.getCount(); i++) {
            if ("Arial".equals(((Font) screen.fontAdapter.getItem(i)).getName())) {
                arial = i;
            }
        }
        screen.fontListView.getChildAt(arial).performClick();
        assertEquals("Arial", text.getFontName());

        click(screen, R.id.graph_tab_texture);
        waitUntil(() -> screen.textureAdapter != null);
        int red = -1;
        for (int i = 0; i < screen.textureAdapter.getCount(); i++) {
            if ("#CC0000".equals(screen.textureAdapter.getItem(i))) {
                red = i;
            }
        }
        screen.textureGrid.performItemClick(null, red, red);
        assertEquals(Color.parseColor("#CC0000"), text.getTextColor());

        // A tap on the selected text opens its text for editing and closes the colour panel.
        drag(screen.canvasLayout, text.getCenterX(), text.getCenterY(), text.getCenterX(), text.getCenterY());
        assertEquals(null, screen.currentPanel);
        dialog = (ActionDialog) ShadowDialog.getLatestDialog();
        EditText input = findEditText(dialog.getWindow().getDecorView());
        assertEquals("H", input.getText().toString());
        input.setText("Hi");
        dialog.findViewById(BasicViewIds.secondaryButton).performClick();
        idle();
        assertEquals("Hi", text.getText());
        assertSame(text, screen.frontTouchView.getSelectedWidget());

        // A tap on empty canvas deselects the text and brings the main menu back. Touching the
        // photo outside the text: the text canvas lets it through and the photo is selected. It
        // is dragged up-left, then its zoom icon (bottom right corner) drags it to twice its size.
        drag(screen.canvasLayout, 5, 5, 5, 5);
        assertEquals(null, screen.frontTouchView.getSelectedWidget());
        assertEquals(View.VISIBLE, screen.menuPanel.getVisibility());
        assertEquals(View.GONE, screen.subMenuPanel.getVisibility());
        float x = photoWidget.getRight() - 3;
        float y = photoWidget.getBottom() - 3;
        drag(screen.canvasLayout, x, y, x - 50, y - 100);
        assertSame(photoWidget, pictures.getSelectedWidget());
        float cx = photoWidget.getCenterX();
        float cy = photoWidget.getCenterY();
        assertEquals(width / 2f - 50, cx, 1f);
        assertEquals(height / 2f - 100, cy, 1f);
        drag(screen.canvasLayout, photoWidget.getRight(), photoWidget.getBottom(), cx + 60, cy + 60);
        assertEquals(2f, photoWidget.getScale(), 0.05f);

        // Adjust: the bars act on the last widget, the photo; brightness dragged to the top.
        click(screen, R.id.graph_tab_adjust);
        SeekBar brightness = (SeekBar) screen.findViewById(2014070900);
        touchSeekBarEnd(brightness);
        assertEquals(255, photoWidget.getBrightness());
        click(screen, R.id.graph_change_background_right_stack_panel_top_button);

        // Save: back to the book editor with the path of a new PNG in the history folder.
        shadowOf(screen).clickMenuItem(R.id.action_done);
        waitUntil(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        String path = shadowOf(screen).getResultIntent().getStringExtra("filepath");
        assertEquals(StoragePaths.getHistoryDir(), new File(path).getParent() + "/");
        // The editor's own extras come back with it (its page index).
        assertEquals(0, shadowOf(screen).getResultIntent().getIntExtra("index", -1));
        Bitmap saved = BitmapFactory.decodeFile(path);
        assertEquals(width, saved.getWidth());
        assertEquals(height, saved.getHeight());
        // The sky in the corner, the cut-out where the photo left it, the brightened photo
        // (blue + 128) where it was dragged, and red text in the middle.
        assertColor(SKY, saved.getPixel(2, 2));
        assertColor(CUT_GREEN, saved.getPixel(width / 2, height / 2 + 45));
        assertColor(Color.rgb(128, 128, 255), saved.getPixel((int) cx - 40, (int) cy - 40));
        assertTrue(countNear(saved, Color.parseColor("#CC0000"), text) > 10);

        // The hub was told: its history lists the new picture first.
        waitUntil(() -> history.getAdapter().getCount() == 2);
        assertEquals(path, ((GraphFragment) hub.getSupportFragmentManager().findFragmentByTag("photocut"))
                .historyAdapter.getPathAt(0));
    }

    @Test
    public void aPhotoBackgroundTheCropAndTheSceneShopThenSaveOpensThePreview() throws Exception {
        // A file outside the history folder becomes the background, with no widget.
        File photo = png(new File(RuntimeEnvironment.getApplication().getCacheDir(), "bg.png"), 80, 60, Color.YELLOW);
        ChangeBackgroundActiviy screen = open(photo.getPath(), false);
        MultiTouchView pictures = (MultiTouchView) screen.findViewById(R.id.graph_change_background_bgtouchview);
        assertEquals(0, pictures.getWidgets().size());
        assertEquals(null, screen.scene);
        assertColor(Color.YELLOW, screen.bgBitmap.getPixel(1, 1));

        // Crop with no widget only explains itself.
        click(screen, R.id.graph_tab_crop);
        assertEquals(null, shadowOf(screen).getNextStartedActivityForResult());
        ActionDialog tip = (ActionDialog) ShadowDialog.getLatestDialog();
        assertTrue(tip.isShowing());
        tip.findViewById(BasicViewIds.secondaryButton).performClick();

        // With a widget, crop hands its picture to CropActivity (14710) and takes the cropped one.
        click(screen, R.id.graph_tab_photo);
        ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        File cut = png(new File(RuntimeEnvironment.getApplication().getCacheDir(), "w.png"), 40, 40, Color.BLUE);
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra("filepath", cut.getPath()));
        idle();
        PinchWidget widget = pictures.getWidgets().get(0);
        click(screen, R.id.graph_tab_crop);
        ShadowActivity.IntentForResult crop = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(CropActivity.class.getName(), crop.intent.getComponent().getClassName());
        assertEquals(14710, crop.requestCode);
        assertSame(widget.getBitmap(), BitmapHolder.getInstance().getBitmap());
        File cropped = png(new File(RuntimeEnvironment.getApplication().getCacheDir(), "c.png"), 20, 30, Color.MAGENTA);
        shadowOf(screen).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("filePath", cropped.getPath()));
        idle();
        assertEquals(20, widget.getBitmap().getWidth());
        assertColor(Color.MAGENTA, widget.getBitmap().getPixel(1, 1));

        // The scene list's "more" entry opens the scene shop (14801); the scene it returns is
        // applied and marked in the list.
        click(screen, R.id.graph_tab_scene);
        waitUntil(() -> screen.templateAdapter != null);
        ((ViewGroup) screen.sceneListView.getParent()).getChildAt(0).performClick();
        ShadowActivity.IntentForResult shop = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(SceneShopActivity.class.getName(), shop.intent.getComponent().getClassName());
        assertEquals(14801, shop.requestCode);
        Scene park = (Scene) SceneFactory.loadScenes().get(1);
        shadowOf(screen).receiveResult(shop.intent, Activity.RESULT_OK, new Intent().putExtra("selectedBg", park));
        waitUntil(() -> screen.templateAdapter.getSelectedIndex() == 1);
        assertEquals(park.getSeq(), screen.scene.getSeq());
        assertColor(0xff4f9a3a, screen.bgBitmap.getPixel(1, 1));

        // Without "forResult" the saved picture opens in the preview.
        shadowOf(screen).clickMenuItem(R.id.action_done);
        Intent[] started = new Intent[1];
        waitUntil(() -> started[0] != null || (started[0] = nextStarted(screen, PhotoPreviewActivity.class)) != null);
        Intent preview = started[0];
        assertEquals(PhotoPreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertTrue(preview.getBooleanExtra("ChooseUse", false));
        String path = preview.getStringExtra("filepath");
        assertTrue(new File(path).isFile());
        assertEquals(StoragePaths.getHistoryDir(), new File(path).getParent() + "/");
    }

    // ---------- helpers ----------

    /** As the book editor opens it: by class name, with the picture, "forResult" and "index". */
    private static ChangeBackgroundActiviy open(String path, boolean forResult) throws Exception {
        Intent intent = new Intent();
        intent.setClassName(RuntimeEnvironment.getApplication(), "com.galnovio.wonderfie.gui.ChangeBackgroundActiviy");
        intent.putExtra("filepath", path);
        if (forResult) {
            intent.putExtra("forResult", true);
            intent.putExtra("index", 0);
        }
        ChangeBackgroundActiviy screen = Robolectric.buildActivity(ChangeBackgroundActiviy.class, intent).setup().get();
        idle();
        return screen;
    }

    /** The next screen of that class the activity started, skipping the others. */
    private static Intent nextStarted(Activity activity, Class<?> cls) {
        Intent intent;
        while ((intent = shadowOf(activity).getNextStartedActivity()) != null) {
            if (cls.getName().equals(intent.getComponent().getClassName())) {
                return intent;
            }
        }
        return null;
    }

    private static File png(File file, int w, int h, int color) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return file;
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    private static MotionEvent event(long down, int action, float x, float y) {
        return MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
    }

    private static void tap(View list, View child) {
        long down = SystemClock.uptimeMillis();
        float x = (child.getLeft() + child.getRight()) / 2f - list.getScrollX();
        float y = (child.getTop() + child.getBottom()) / 2f;
        list.dispatchTouchEvent(event(down, MotionEvent.ACTION_DOWN, x, y));
        list.dispatchTouchEvent(event(down, MotionEvent.ACTION_UP, x, y));
        idle();
    }

    /** One finger from (x0, y0) to (x1, y1) on the canvas, as the window hands it on. */
    private static void drag(View canvas, float x0, float y0, float x1, float y1) {
        long down = SystemClock.uptimeMillis();
        canvas.dispatchTouchEvent(event(down, MotionEvent.ACTION_DOWN, x0, y0));
        for (int i = 1; i <= 4; i++) {
            canvas.dispatchTouchEvent(event(down, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 4, y0 + (y1 - y0) * i / 4));
        }
        canvas.dispatchTouchEvent(event(down, MotionEvent.ACTION_UP, x1, y1));
        idle();
    }

    private static void touchSeekBarEnd(SeekBar bar) {
        long down = SystemClock.uptimeMillis();
        float x = bar.getWidth() - 1;
        float y = bar.getHeight() / 2f;
        bar.dispatchTouchEvent(event(down, MotionEvent.ACTION_DOWN, x, y));
        bar.dispatchTouchEvent(event(down, MotionEvent.ACTION_UP, x, y));
        idle();
    }

    private static EditText findEditText(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = findEditText(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static int countNear(Bitmap bitmap, int color, PinchWidget within) {
        int count = 0;
        for (int x = (int) within.getLeft(); x < (int) within.getRight(); x++) {
            for (int y = (int) within.getTop(); y < (int) within.getBottom(); y++) {
                if (near(color, bitmap.getPixel(x, y))) {
                    count++;
                }
            }
        }
        return count;
    }

    private static boolean near(int expected, int actual) {
        return Math.abs(Color.red(expected) - Color.red(actual)) < 10
                && Math.abs(Color.green(expected) - Color.green(actual)) < 10
                && Math.abs(Color.blue(expected) - Color.blue(actual)) < 10;
    }

    private static void assertColor(int expected, int actual) {
        assertTrue(String.format("%08x != %08x", expected, actual), near(expected, actual));
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitUntil(BooleanSupplier done) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            idle();
        }
        assertTrue(done.getAsBoolean());
    }
}
