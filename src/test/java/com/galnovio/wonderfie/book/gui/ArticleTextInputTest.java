/*
 * Runs remote text input against the test AppServer. The article edit screen loads its setup in
 * the background, and openScanner waits for the ready status and a websocket address, taps the QR
 * button and opens ArticleTextInputActivity from the for-result intent. A code issued by the
 * server is typed into the scanner's input and its result is handed back to the editor. The editor
 * then logs in over the websocket with its current text, waits for the text the server types, and
 * returns it on save. The second test shows a code outside the scanner's /textinput filter leaves
 * the scanner open with no result.
 */
package com.galnovio.wonderfie.book.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.galnovio.server.AppServer;
import com.galnovio.server.TestServers;
import com.galnovio.wonderfie.source.mag.LayerExtraArticle;
import com.galnovio.wonderfiebook.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/**
 * An article's text typed "remotely": the article screen fetches the text-input setup
 * (album/textInput), the scan screen returns the computer page's code, the screen logs in over the
 * websocket and the text typed on the computer replaces the article's text.
 */
@RunWith(RobolectricTestRunner.class)
public class ArticleTextInputTest {

    /**
     * The server is started before and stopped after each test, so every test gets a fresh server
     * with its own codes.
     */
    private AppServer server;

    @Before
    public void startServer() throws Exception {
        server = TestServers.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private static Intent articleIntent() {
        return new Intent(RuntimeEnvironment.getApplication(), ArticleEditActivity.class)
                .putExtras(ArticleEditActivity.createArguments(LayerExtraArticle.fromJson(
                        "{\"text\":\"Typed on the phone\",\"align\":\"center\",\"color\":\"#ff0000\"}")));
    }

    /** Runs the main looper until the condition holds (background threads do the network work). */
    private static void waitFor(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        // Waits up to 20 s of real time, idling the main looper and sleeping 50 ms between checks.
        // Once the deadline passes, the assertion fails with "timed out".
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    /** Opens the article screen, waits for the setup and opens the scan screen from it. */
    private static ArticleTextInputActivity openScanner(final ArticleEditActivity editor) throws Exception {
        final TextView status = (TextView) editor.findViewById(R.id.wf_article_edit_qrcode_status_text);
        // Both the start status text and a websocket address must be in place, which means the
        // setup request has returned and been applied.
        waitFor(() -> editor.getString(R.string.wf_article_text_input_start).equals(status.getText().toString())
                && editor.param.getTextWebSocket().startsWith("127.0.0.1:"));
        editor.findViewById(R.id.wf_article_edit_qrcode_btn).performClick();
        // The scanner must be started for a result, with this exact request code.
        ShadowActivity.IntentForResult scan = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(ArticleTextInputActivity.class.getName(), scan.intent.getComponent().getClassName());
        assertEquals(16323, scan.requestCode);
        return Robolectric.buildActivity(ArticleTextInputActivity.class, scan.intent).setup().get();
    }

    @Test
    public void textTypedOnTheComputerReplacesTheArticleText() throws Exception {
        ActivityController<ArticleEditActivity> controller =
                Robolectric.buildActivity(ArticleEditActivity.class, articleIntent()).setup();
        final ArticleEditActivity editor = controller.get();
        final EditText input = (EditText) editor.findViewById(android.R.id.input);
        assertEquals("Typed on the phone", input.getText().toString());

        ArticleTextInputActivity scanner = openScanner(editor);
        // The code is issued by the server, so a login with it can succeed.
        final String code = server.newTextInputCode();
        ((EditText) scanner.findViewById(android.R.id.input)).setText(code);
        // button1 submits the typed code, which ends the scanner with RESULT_OK and the scanned
        // value.
        scanner.findViewById(android.R.id.button1).performClick();
        assertTrue(scanner.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(scanner).getResultCode());
        Intent scanned = shadowOf(scanner).getResultIntent();

        // The editor receives the result by hand with the scanner's own intent, which matches it
        // to the pending request.
        shadowOf(editor).receiveResult(scanner.getIntent(), Activity.RESULT_OK, scanned);
        // Login runs off the main thread, so the server is polled until it sees the code logged
        // in.
        waitFor(() -> server.isTextInputLoggedIn(code));
        // The login carries the editor's current text, so the computer side starts from what was
        // typed on the phone.
        assertEquals("Typed on the phone", server.textInputLoginText(code));
        final TextView status = (TextView) editor.findViewById(R.id.wf_article_edit_qrcode_status_text);
        // The status switches to the in-progress text once the login is acknowledged.
        waitFor(() -> editor.getString(R.string.wf_article_text_input_ing).equals(status.getText().toString()));

        // The non-ASCII letters check that the text keeps its characters on the way from the
        // server to the input field.
        assertTrue(server.typeText(code, "Written on the computer, ünïcode"));
        waitFor(() -> "Written on the computer, ünïcode".equals(input.getText().toString()));

        // Saving returns the edited text under the result extra, with RESULT_OK.
        editor.findViewById(R.id.wf_article_edit_save_btn).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        assertEquals("Written on the computer, ünïcode", shadowOf(editor).getResultIntent().getStringExtra("result"));
        // Destroying the controller runs the editor's onDestroy before the @After method stops the
        // server.
        controller.destroy();
    }

    @Test
    public void aCodeOutsideTheFilterIsRefusedAndTheScannerStaysOpen() throws Exception {
        ArticleEditActivity editor = Robolectric.buildActivity(ArticleEditActivity.class, articleIntent()).setup().get();
        ArticleTextInputActivity scanner = openScanner(editor);
        TextView tip = (TextView) scanner.findViewById(android.R.id.text2);
        // The tip names the /textinput path that the scanner accepts.
        assertTrue(tip.getText().toString().contains("/textinput"));

        ((EditText) scanner.findViewById(android.R.id.input)).setText("http://example.invalid/other");
        scanner.findViewById(android.R.id.button1).performClick();

        // A refused code keeps the scanner open and sets no result.
        assertFalse(scanner.isFinishing());
        assertNull(shadowOf(scanner).getResultIntent());
    }
}
