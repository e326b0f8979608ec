/*
 * Opens ArticleDetailActivity with arguments built from article JSON through createArguments, as
 * the book screens do, and checks its text, alignment, title and ActivityStack entry. The second
 * test uses the BaseActivity helpers that start a screen by class name, with and without
 * ActivityState extras, and opens the started intent to see the extras arrive. The @After method
 * finishes any article screen left on the static stack.
 */
package com.galnovio.wonderfie.book.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.Gravity;
import android.widget.TextView;

import com.galnovio.wonderfie.activities.ActivityStack;
import com.galnovio.wonderfie.async.ActivityState;
import com.galnovio.wonderfie.source.mag.LayerExtraArticle;
import com.galnovio.wonderfiebook.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The article screen, a BaseActivity, opened the way the book screens open it. */
@RunWith(RobolectricTestRunner.class)
public class ArticleDetailActivityTest {

    /**
     * The screen's full class name, used both by the by-name helpers and to clear the stack.
     */
    private static final String NAME = "com.galnovio.wonderfie.book.gui.ArticleDetailActivity";

    @After
    public void closeScreens() {
        ActivityStack.finishByName(NAME);
    }

    private static ArticleDetailActivity open(Intent intent) {
        return Robolectric.buildActivity(ArticleDetailActivity.class, intent).setup().get();
    }

    private static Intent articleIntent(String json) {
        // fromJson, then createArguments, is the path the article data takes into the intent's
        // extras.
        return new Intent(RuntimeEnvironment.getApplication(), ArticleDetailActivity.class)
                .putExtras(ArticleDetailActivity.createArguments(LayerExtraArticle.fromJson(json)));
    }

    @Test
    public void opensWithItsLayoutAndTitleAndLeavesTheStackWhenTapped() {
        ArticleDetailActivity screen = open(articleIntent("{\"text\":\"Hello article\",\"align\":\"right\"}"));
        TextView text = (TextView) screen.findViewById(R.id.wf_article_detail_text);

        assertEquals("Hello article", text.getText().toString());
        // An align of right becomes right gravity combined with TOP, so the text starts at the top
        // edge.
        assertEquals(Gravity.TOP | Gravity.RIGHT, text.getGravity());
        assertEquals("Article", screen.getTitle().toString());
        assertSame(screen, ActivityStack.getTopActivity());

        // A tap on the text finishes the screen and removes it from ActivityStack at once.
        text.performClick();
        assertTrue(screen.isFinishing());
        assertFalse(ActivityStack.containsActivity(ArticleDetailActivity.class));
    }

    @Test
    public void openByClassNameStartsTheNamedScreenWhichOpensWithTheStateExtras() {
        ArticleDetailActivity first = open(articleIntent("{\"text\":\"First\"}"));

        // Without state, openActivityByName only starts an intent naming the class, with no
        // article extras.
        first.openActivityByName(NAME);
        assertEquals(NAME, shadowOf(first).getNextStartedActivity().getComponent().getClassName());

        ActivityState state = new ActivityState();
        state.setExtras(ArticleDetailActivity.createArguments(LayerExtraArticle.fromJson("{\"text\":\"Second\"}")));
        first.startActivityByName(state, NAME);
        // The started intent is opened as a real screen to show the state's extras reach it.
        ArticleDetailActivity second = open(shadowOf(first).getNextStartedActivity());

        TextView text = (TextView) second.findViewById(R.id.wf_article_detail_text);
        assertEquals("Second", text.getText().toString());
        assertSame(second, ActivityStack.getTopActivity());
        // Starting the second screen leaves the first one running beneath it.
        assertFalse(first.isFinishing());
    }
}
