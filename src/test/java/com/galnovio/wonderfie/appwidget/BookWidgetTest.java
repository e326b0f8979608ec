/*
 * Exercises the book widget without a launcher. It builds AppWidgetService_book and takes its
 * RemoteViewsFactory through onCreate and onDataSetChanged as a widget host would, then compares
 * the items with the books stored through BookDao. A tap is simulated by sending
 * AppWidgetProvider_book the item-click action carrying the item's fill-in extras, and the started
 * activity intent is checked. RemoteViews exposes no getter for the fill-in intent, so
 * fillInIntent walks its private fields by reflection. setUp drops the book tables so each test
 * starts from an empty shelf.
 */
package com.galnovio.wonderfie.appwidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.galnovio.wonderfie.WFApp;
import com.galnovio.wonderfie.book.cache.BookDao;
import com.galnovio.wonderfie.book.cache.TestDatabase;
import com.galnovio.wonderfie.book.object.MyBook;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * The home-screen book widget: its flipper lists the shelf's books, a tapped book opens in the
 * reader, and the main button opens the app's launcher screen.
 */
@RunWith(RobolectricTestRunner.class)
public class BookWidgetTest {

    @Before
    public void setUp() {
        // Without the reset, books inserted by earlier tests would stay in the shared database and
        // change the counts.
        TestDatabase.reset();
    }

    @Test
    public void widgetListsTheShelfAndOpensTheTappedBookInTheReader() throws Exception {
        BookDao dao = new BookDao();
        // Each book gets a real page file from page, and the final true is stored as the
        // share-public flag.
        dao.insertBook("Trip", "", page("t1"), "{}", "{}", 0, 0, true);
        dao.insertBook("Party", "", page("p1"), "{}", "{}", 0, 0, true);
        // Positions in this list are taken to match the factory's item positions.
        List<MyBook> shelf = dao.listAll();

        // what the launcher's widget host does: the provider's service gives the flipper's items
        Intent serviceIntent = new Intent(WFApp.getInstance(), AppWidgetService_book.class);
        RemoteViewsService service = Robolectric.buildService(AppWidgetService_book.class, serviceIntent)
                .create().get();
        RemoteViewsService.RemoteViewsFactory factory = service.onGetViewFactory(serviceIntent);
        // onCreate then onDataSetChanged is the order a host calls them in, and getCount is read
        // only after the data has loaded.
        factory.onCreate();
        factory.onDataSetChanged();
        assertEquals(shelf.size(), factory.getCount());

        // Party is found by name rather than by an assumed order. If it were missing, party would
        // stay -1 and getViewAt would get an invalid position.
        int party = -1;
        for (int i = 0; i < shelf.size(); i++) {
            if ("Party".equals(shelf.get(i).getName())) {
                party = i;
            }
        }
        Intent fillIn = fillInIntent(factory.getViewAt(party));
        assertNotNull(fillIn);

        // a tap fires the provider's item-click template merged with the item's fill-in intent
        Intent click = new Intent("com.galnovio.album.itemclick");
        // putExtras(Intent) copies the fill-in's extras onto the template action, the way a host
        // merges them on a tap.
        click.putExtras(fillIn);
        Application app = WFApp.getInstance();
        new AppWidgetProvider_book().onReceive(app, click);
        // the reader's intent as the shelf sends it (BookReaderTest opens the reader with it)
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals("com.galnovio.wonderfie.book.gui.BookActivity", opened.getComponent().getClassName());
        // The reader receives the book's seq under album_seq and page position 0. The -1 defaults
        // would show if either extra were missing.
        assertEquals(shelf.get(party).getSeq(), opened.getIntExtra("album_seq", -1));
        assertEquals(0, opened.getIntExtra("position", -1));
        // A non-null resolveActivity shows BookActivity is declared in the manifest, so the
        // started intent can really open.
        assertNotNull(app.getPackageManager().resolveActivity(opened, 0));

        // the main button opens the app at its launcher screen
        new AppWidgetProvider_book().onReceive(app, new Intent("com.galnovio.album.gotomain"));
        Intent main = shadowOf(app).getNextStartedActivity();
        assertEquals("com.galnovio.gwhome.MainActivity", main.getComponent().getClassName());
        // Comparing with the package's launch intent ties the main button to whichever activity
        // the manifest marks as launcher.
        assertEquals(main.getComponent().getClassName(), app.getPackageManager()
                .getLaunchIntentForPackage(app.getPackageName()).getComponent().getClassName());
    }

    @Test
    public void withTheWidgetsAlbumDeletedATappedBookOfTheFallbackListOpensThatBook() throws Exception {
        BookDao dao = new BookDao();
        dao.insertBook("Trip", "", page("t1"), "{}", "{}", 0, 0, true);
        dao.insertBook("Party", "", page("p1"), "{}", "{}", 0, 0, true);
        dao.insertBook("Zoo", "", page("z1"), "{}", "{}", 0, 0, true);
        // the reader's menu puts "Zoo" on the widget, then the user deletes "Zoo"
        MyBook zoo = null;
        for (MyBook book : dao.listAll()) {
            // This keeps the last book named Zoo; zoo stays null if none matched.
            zoo = "Zoo".equals(book.getName()) ? book : zoo;
        }
        // Display mode 0 plus an album seq is the same pair the book picker stores in
        // WidgetPickersTest.
        AppWidgetPrefs.setDisplayMode(0);
        AppWidgetPrefs.setAlbumSeq(zoo.getSeq());
        // After the delete, the widget points at a seq that no longer exists.
        BookDao.deleteBook(zoo);

        // the widget falls back to listing every book; each item opens the book it shows
        Intent serviceIntent = new Intent(WFApp.getInstance(), AppWidgetService_book.class);
        RemoteViewsService.RemoteViewsFactory factory = Robolectric.buildService(AppWidgetService_book.class,
                serviceIntent).create().get().onGetViewFactory(serviceIntent);
        factory.onCreate();
        factory.onDataSetChanged();
        List<MyBook> shelf = dao.listAll();
        // Two books remain, and the factory has to list both instead of the missing album.
        assertEquals(2, shelf.size());
        assertEquals(shelf.size(), factory.getCount());
        for (int i = 0; i < shelf.size(); i++) {
            Intent fillIn = fillInIntent(factory.getViewAt(i));
            // The book's name is the assertion message, so a failure says which item carried the
            // wrong seq.
            assertEquals(shelf.get(i).getName(), shelf.get(i).getSeq(), fillIn.getIntExtra("album_seq", -1));
            assertEquals(0, fillIn.getIntExtra("position", -1));
        }
    }

    /** The fill-in intent the item's click carries, found among the RemoteViews' actions. */
    private static Intent fillInIntent(RemoteViews views) throws Exception {
        // Returns the first Intent the walk meets, or null when there is none.
        List<Intent> found = new ArrayList<Intent>();
        collect(views, found, new IdentityHashMap<Object, Boolean>(), 0);
        return found.isEmpty() ? null : found.get(0);
    }

    private static void collect(Object object, List<Intent> found, Map<Object, Boolean> seen, int depth)
            throws Exception {
        // The walk stops at null, at any depth above 4 and at objects already visited. The
        // identity map compares by reference, which ends cycles between the views and their
        // actions.
        if (object == null || depth > 4 || seen.containsKey(object)) {
            return;
        }
        seen.put(object, true);
        if (object instanceof Intent) {
            found.add((Intent) object);
            return;
        }
        // Lists of actions are walked element by element, each one level deeper.
        if (object instanceof Iterable) {
            for (Object item : (Iterable<?>) object) {
                collect(item, found, seen, depth + 1);
            }
            return;
        }
        String name = object.getClass().getName();
        // Only RemoteViews and its nested classes are opened, so the walk does not wander into
        // other framework objects reachable from its fields.
        if (!name.startsWith("android.widget.RemoteViews")) {
            return;
        }
        // Fields are read up every superclass to Object, so fields an action inherits are searched
        // too.
        for (Class<?> c = object.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                // Primitive fields cannot hold an Intent and static ones belong to the class, so
                // both are skipped.
                if (field.getType().isPrimitive() || java.lang.reflect.Modifier.isStatic(field.getModifiers())) {
                    continue;
                }
                field.setAccessible(true);
                collect(field.get(object), found, seen, depth + 1);
            }
        }
    }

    private static List<String> page(String name) throws Exception {
        // Writes a small file under the app's files dir and returns a one-element list with its
        // path, the page-list form insertBook takes.
        File dir = new File(WFApp.getInstance().getFilesDir(), "pages");
        dir.mkdirs();
        File file = new File(dir, name + ".jpg");
        FileOutputStream out = new FileOutputStream(file);
        out.write(new byte[] {1, 2, 3});
        out.close();
        return Arrays.asList(file.getPath());
    }
}
