/*
 * Before each test, resets the instance field of three singletons by reflection so no state
 * carries over, starts the test server with two accounts, and logs in as the first. The test
 * checks that UserCache.syncUsers returns false and sends no getUserInfo request when the list
 * holds only the logged-in member. When the other user is present, it must return true and fill in
 * that user's name, both on the object passed in and in a fresh UserCache.
 */
package com.galnovio.wonderfie.member.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.galnovio.server.AppServer;
import com.galnovio.server.TestServers;
import com.galnovio.wonderfie.activities.DatabaseHelper;
import com.galnovio.wonderfie.cache.CacheStore;
import com.galnovio.wonderfie.member.MemberApi;
import com.galnovio.wonderfie.member.MemberManager;
import com.galnovio.wonderfie.member.object.User;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The user cache the follow lists fill their rows from. */
@RunWith(RobolectricTestRunner.class)
public class UserCacheTest {

    private AppServer server;

    @Before
    public void setUp() throws Exception {
        // Nulling each instance field makes the next getInstance build a new object against this
        // test's server.
        for (Class<?> singleton : new Class<?>[] {MemberManager.class, DatabaseHelper.class, CacheStore.class}) {
            Field instance = singleton.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        server = TestServers.start();
        server.addAccount("ann@example.com", "secret1", "Ann");
        server.addAccount("bob@example.com", "secret2", "Bob");
        // The login must succeed before the manager is told about it.
        assertFalse(MemberApi.login("ann@example.com", "secret1").isFailed());
        MemberManager.getInstance().onLoginSuccess();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void fetchesOtherUsersAndLeavesTheMemberOut() {
        // the member alone: nothing to fetch, no request
        List<User> member = new ArrayList<User>(Arrays.asList(User.currentUser()));
        // The list holds only the logged-in member, so there is nothing to fetch.
        assertFalse(new UserCache().syncUsers(null, member));
        assertFalse(server.getReceived().contains("mem/getUserInfo"));

        User bob = new User();
        // The uid comes from the server; the name is left unset so that syncUsers has to fill it
        // in.
        bob.setUid(server.getUserNbr("bob@example.com"));
        assertTrue(new UserCache().syncUsers(null, new ArrayList<User>(Arrays.asList(User.currentUser(), bob))));
        assertEquals("Bob", bob.getName());
        // A new UserCache still returns the name, so the fetched user is kept beyond the instance
        // that fetched it.
        assertEquals("Bob", new UserCache().getUser(bob.getUid()).getName());
        assertTrue(server.getReceived().contains("mem/getUserInfo"));
    }
}
