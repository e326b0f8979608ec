/*
 * Drives the member profile, follower and following screens with Robolectric against a local
 * AppServer. Each test logs in through MemberApi and MemberManager, builds a screen, acts on it,
 * then polls with waitFor until the async loads and list refreshes settle. Setup clears three
 * singletons by reflection and starts a server holding three accounts. Tests add their own
 * follows, counts and storage before logging in. Most assertions compare the screen's text with
 * values the server was given, and read the server's state back after a change.
 */
package com.galnovio.wonderfie.member.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galnovio.server.AppServer;
import com.galnovio.server.TestServers;
import com.galnovio.wonderfie.activities.DatabaseHelper;
import com.galnovio.wonderfie.cache.CacheStore;
import com.galnovio.wonderfie.member.MemberApi;
import com.galnovio.wonderfie.member.MemberManager;
import com.galnovio.wonderfie.member.api.FollowChecker;
import com.galnovio.wonderfie.member.object.User;
import com.galnovio.wonderfie.util.DensityUtil;
import com.galnovio.wonderfiebasic.BasicViewIds;
import com.galnovio.wonderfiemember.R;
import com.torrodor.standin.WallpaperStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;

/** Member profile, followers and following against the app-server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MemberProfileFollowTest {

    /**
     * Started anew for each test and stopped in tearDown, so follows and accounts never carry over
     * between tests.
     */
    private AppServer server;

    @Before
    public void setUp() throws Exception {
        // a fresh process has no member, no open database and no cache store on it
        reset(MemberManager.class);
        // The member, the database helper and the cache store each keep a static instance.
        // Clearing all three makes every test build them fresh against this test's server and
        // login.
        reset(DatabaseHelper.class);
        reset(CacheStore.class);
        // The three accounts exist before any test adds follows, because addFollow and login refer
        // to accounts by their e-mail ids.
        server = TestServers.start();
        server.addAccount("ann@example.com", "secret1", "Ann");
        server.addAccount("bob@example.com", "secret2", "Bob");
        server.addAccount("cy@example.com", "secret3", "Cy");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void profileShowsNameCountsAndStorageFromTheServer() throws Exception {
        // Two accounts follow the logged-in member and it follows one, so the profile should show
        // 2 followers and 1 following.
        server.addFollow("bob@example.com", "ann@example.com");
        server.addFollow("cy@example.com", "ann@example.com");
        server.addFollow("ann@example.com", "bob@example.com");
        // The two numbers come back on the profile as the photo count and the album count.
        server.setMemberCounts("ann@example.com", 3, 5);
        // The storage is 5,000,000 bytes used of a 2 GB quota, with an expiry string that
        // reappears in the expire line.
        server.setStorage("ann@example.com", 5000000L, 2, "2027-01-31");
        login("ann@example.com", "secret1");

        final Activity profile = Robolectric.buildActivity(MemberProfileActivity.class).setup().get();
        // The name is asserted right after setup with no wait, so it has to be on screen as soon
        // as the profile is built.
        assertEquals("Ann", text(profile, R.id.nameTxt));
        // The follower count and the storage line arrive from the server asynchronously. Waiting
        // for both means every count and the storage text below are already filled in.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "2".equals(text(profile, R.id.txt_follower_count))
                        && text(profile, R.id.text_used).contains("G");
            }
        });
        assertEquals("3", text(profile, R.id.txt_photo_count));
        assertEquals("2", text(profile, R.id.txt_follower_count));
        assertEquals("1", text(profile, R.id.txt_following_count));
        assertEquals("5", text(profile, R.id.txt_album_count));
        // 5,000,000 bytes = 4.77 MB of 2 GB
        assertEquals("Used 4.8M/2.0G", text(profile, R.id.text_used));
        assertEquals("Your space expired on 2027-01-31", text(profile, R.id.text_expire));
        // 5,000,000 bytes is a tiny fraction of 2 GB, so the progress bar still reads 0.
        assertEquals(0, ((ProgressBar) profile.findViewById(R.id.progress_used)).getProgress());
        // Ann registered without a photo: the avatar is the wallpaper scaled to 120 dp
        Bitmap avatar = ((BitmapDrawable) ((ImageView) profile.findViewById(R.id.avatar)).getDrawable()).getBitmap();
        // The avatar bitmap is scaled to 120 dp converted to pixels for the current density, and
        // its first pixel carries WallpaperStandIn.COLOR.
        assertEquals(DensityUtil.dipToPx(profile, 120), avatar.getWidth());
        assertEquals(WallpaperStandIn.COLOR, avatar.getPixel(0, 0));
    }

    @Test
    public void renameTheAccountFromTheProfile() throws Exception {
        login("ann@example.com", "secret1");
        final Activity profile = Robolectric.buildActivity(MemberProfileActivity.class).setup().get();
        // Clicking the name row opens a dialog whose content layout holds the name field as its
        // first child.
        profile.findViewById(R.id.layout_name).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText name = (EditText) ((android.view.ViewGroup) dialog.findViewById(BasicViewIds.contentLayout)).getChildAt(0);
        assertEquals("Ann", name.getText().toString());
        name.setText("Annie");
        // The secondary button confirms the rename and sends it to the server.
        dialog.findViewById(BasicViewIds.secondaryButton).performClick();

        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "Annie".equals(text(profile, R.id.nameTxt));
            }
        });
        // After the screen updates, the new name is checked in two places: on the server and in
        // MemberManager's member info.
        assertEquals("Annie", server.getName("ann@example.com"));
        assertEquals("Annie", MemberManager.getInstance().getMemInfoField("name"));
    }

    @Test
    public void changeThePasswordAndAWrongOldOneShowsTheServersMessage() throws Exception {
        login("ann@example.com", "secret1");
        Activity profile = Robolectric.buildActivity(MemberProfileActivity.class).setup().get();
        profile.findViewById(R.id.layout_account).performClick();
        final Dialog dialog = ShadowDialog.getLatestDialog();
        // All three password fields are filled, but the old password is wrong, so the server
        // refuses the change.
        type(dialog, R.id.input_old_pwd, "wrong");
        type(dialog, R.id.input_new_pwd, "secret9");
        type(dialog, R.id.input_new_pwd2, "secret9");
        dialog.findViewById(BasicViewIds.secondaryButton).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return dialog.findViewById(R.id.txt_error).getVisibility() == View.VISIBLE
                        && dialog.findViewById(R.id.progressBar).getVisibility() == View.GONE;
            }
        });
        // The error text is the server's message. The dialog stays open and the server password is
        // unchanged.
        assertEquals("The old password is wrong.", ((TextView) dialog.findViewById(R.id.txt_error)).getText().toString());
        assertTrue(dialog.isShowing());
        assertEquals("secret1", server.getPassword("ann@example.com"));

        // Only the old password is retyped. Both new-password fields still hold the value typed
        // before, so the second submit succeeds and closes the dialog.
        type(dialog, R.id.input_old_pwd, "secret1");
        dialog.findViewById(BasicViewIds.secondaryButton).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !dialog.isShowing();
            }
        });
        assertEquals("secret9", server.getPassword("ann@example.com"));
    }

    @Test
    public void followAUserFromAFollowerList() throws Exception {
        // Cy follows Bob; Ann opens Bob's followers and follows Cy from there
        server.addFollow("cy@example.com", "bob@example.com");
        login("ann@example.com", "secret1");
        Activity profile = Robolectric.buildActivity(MemberProfileActivity.class).setup().get();
        // Waits until the profile has loaded its counts, so the 0 following is confirmed before
        // any follow is made.
        waitFor(textIs(profile, R.id.txt_following_count, "0"));

        // The followers list is opened for the second account. The User passed in carries only its
        // user number from the server.
        final UserFollowerActivity followers = openList(UserFollowerActivity.class, user(server.getUserNbr("bob@example.com")));
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return followers.listView.getChildCount() == 1;
            }
        });
        // The single row is the third account. Its follow button starts as Follow because the
        // logged-in member does not follow it yet.
        final TextView button = followers.listView.getChildAt(0).findViewById(R.id.member_user_item_follow);
        assertEquals("Cy", ((TextView) followers.listView.getChildAt(0).findViewById(R.id.member_user_item_name)).getText().toString());
        assertEquals("Follow", button.getText().toString());
        button.performClick();
        // The label changes once the follow request is answered, and only after that is the server
        // checked.
        waitFor(textIs(button, "Following"));
        assertTrue(server.isFollowing("ann@example.com", "cy@example.com"));

        // the profile counts one more following, and Ann's following list holds Cy
        profile = Robolectric.buildActivity(MemberProfileActivity.class).setup().get();
        // A new profile shows 1 following immediately after setup, without a wait.
        assertEquals("1", text(profile, R.id.txt_following_count));
        final UserFollowingActivity following = openList(UserFollowingActivity.class, User.currentUser());
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The users list and the ListView's rows are checked together, since the data can
                // arrive before the rows are laid out.
                return following.users.size() == 1 && following.listView.getChildCount() == 1;
            }
        });
        assertEquals("Cy", following.users.get(0).getName());
    }

    @Test
    public void unfollowFromTheFollowingList() throws Exception {
        server.addFollow("ann@example.com", "bob@example.com");
        login("ann@example.com", "secret1");
        // the login trigger syncs Ann's follows
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Until the follow sync from the login trigger has finished, the list row may not
                // yet show that the member already follows the second account.
                return FollowChecker.isSyncFinished();
            }
        });
        final UserFollowingActivity following = openList(UserFollowingActivity.class, User.currentUser());
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return following.listView.getChildCount() == 1;
            }
        });
        // The row's button reads Following, and clicking it sends an unfollow.
        TextView button = following.listView.getChildAt(0).findViewById(R.id.member_user_item_follow);
        assertEquals("Following", button.getText().toString());
        button.performClick();
        // Once the label turns back to Follow, the server must no longer record the follow.
        waitFor(textIs(button, "Follow"));
        assertFalse(server.isFollowing("ann@example.com", "bob@example.com"));

        // a refresh of the list drops Bob
        following.pullToRefresh.startRefreshing();
        // After the refresh the list is empty and the empty view is shown in its place.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return following.users.isEmpty() && following.emptyView.getVisibility() == View.VISIBLE;
            }
        });
    }

    @Test
    public void followerListPagesWithLoadMoreAndPullToRefresh() throws Exception {
        // Adds 45 followers in order, each following the second account, so the server has 45 rows
        // to page through.
        for (int i = 1; i <= 45; i++) {
            server.addAccount("f" + i + "@example.com", "x", "Fan " + i);
            server.addFollow("f" + i + "@example.com", "bob@example.com");
        }
        login("ann@example.com", "secret1");
        final UserFollowerActivity followers = openList(UserFollowerActivity.class, user(server.getUserNbr("bob@example.com")));
        // the server sends 20 rows an answer, newest first
        waitFor(usersAre(followers, 20));
        // With newest first, the first row is the follower added last.
        assertEquals("Fan 45", followers.users.get(0).getName());

        // scrolling to the end loads the next pages
        followers.listView.setSelection(19);
        // Selecting the last row of the first page, index 19, loads the next 20. Selecting index
        // 39 loads the last 5, giving 45.
        waitFor(usersAre(followers, 40));
        followers.listView.setSelection(39);
        waitFor(usersAre(followers, 45));
        assertEquals("Fan 1", followers.users.get(44).getName());
        // After the short last page of 5 rows, the loader reports that no more pages are
        // available.
        assertFalse(followers.followerLoader.isMoreAvailable());

        // a new follower shows on top after a pull to refresh
        server.addFollow("cy@example.com", "bob@example.com");
        // The third account follows only now. A pull to refresh has to put it at the top, ahead of
        // the 45 already loaded.
        followers.pullToRefresh.startRefreshing();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !followers.users.isEmpty() && "Cy".equals(followers.users.get(0).getName());
            }
        });
    }

    @Test
    public void logOutFromTheProfile() throws Exception {
        login("ann@example.com", "secret1");
        // The login session string is saved before logout, so the test can later ask the server
        // whether that session has ended.
        final String loginInfo = MemberManager.getInstance().getLoginInfo();
        Activity profile = Robolectric.buildActivity(MemberProfileActivity.class).setup().get();
        profile.findViewById(R.id.btn_logout).performClick();

        // The screen finishes and the local login is cleared straight away on the click. Only the
        // server side of the logout is awaited.
        assertTrue(profile.isFinishing());
        assertFalse(MemberManager.getInstance().isLoggedIn());
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !server.isLoggedIn(loginInfo);
            }
        });
    }

    // ---------- helpers ----------

    private static void reset(Class<?> singleton) throws Exception {
        // Each class passed in has to declare a static field named instance, or getDeclaredField
        // throws NoSuchFieldException.
        Field instance = singleton.getDeclaredField("instance");
        instance.setAccessible(true);
        // The field is static, so the object argument is ignored and null is written to it.
        instance.set(null, null);
    }

    private static void login(String userId, String passwd) {
        // The login call is checked for failure. onLoginSuccess then does the caller's part on
        // RESULT_OK: it sets the logged-in state and runs the login triggers.
        assertFalse(MemberApi.login(userId, passwd).isFailed());
        MemberManager.getInstance().onLoginSuccess();
    }

    /**
     * Only the uid is set, which is the user number from the server.
     */
    private static User user(String userNbr) {
        User user = new User();
        user.setUid(userNbr);
        return user;
    }

    /**
     * The User goes in as the "user" extra, so User has to be Parcelable or Serializable for
     * putExtra to accept it.
     */
    private static <T extends Activity> T openList(Class<T> screen, User user) {
        return Robolectric.buildActivity(screen, new Intent().putExtra("user", user)).setup().get();
    }

    /**
     * Compares the loaded users list with an exact size, so it also fails while too many rows are
     * present.
     */
    private static Callable<Boolean> usersAre(final UserFollowerActivity activity, final int count) {
        return new Callable<Boolean>() {
            public Boolean call() {
                return activity.users.size() == count;
            }
        };
    }

    /**
     * Polls an activity view's text. Used where the value arrives asynchronously.
     */
    private static Callable<Boolean> textIs(final Activity activity, final int id, final String value) {
        return new Callable<Boolean>() {
            public Boolean call() {
                return value.equals(text(activity, id));
            }
        };
    }

    /**
     * Polls a button's own label, since the list row view is held directly.
     */
    private static Callable<Boolean> textIs(final TextView view, final String value) {
        return new Callable<Boolean>() {
            public Boolean call() {
                return value.equals(view.getText().toString());
            }
        };
    }

    /**
     * Fails with a ClassCastException if the id is not a TextView.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void type(Dialog dialog, int id, String value) {
        ((EditText) dialog.findViewById(id)).setText(value);
    }

    /**
     * Tries up to 200 times. Each try advances the paused main looper 50 ms of scheduled time, so
     * the delayed first list load can run, then sleeps 50 ms of real time for server threads. That
     * is about 10 seconds in all.
     */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200; i++) {
            // the lists start their first load 200 ms after the screen opens
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.call()) {
                return;
            }
            // The real sleep gives background requests time to reach the server and answer. Idling
            // the looper alone does not wait for them.
            Thread.sleep(50);
        }
        // The condition was still false after every try.
        throw new AssertionError("timed out");
    }
}
