/*
 * Drives push delivery end to end. A RabbitMQ connection publishes JSON bodies onto the
 * per-account queue that the app's RabbitmqService consumes. The tests then check what the app
 * stored through MessageDao, posted as a notification, listed in ApnListActivity and registered on
 * the test AppServer. setUp clears three singletons by reflection, starts the server, logs an
 * account in and opens the broker connection. Each test then calls startService before publishing,
 * because the queue name is read from the "apn" preferences only after the service is created.
 * Delivery is asynchronous, so every check goes through waitFor.
 */
package com.galnovio.wonderfie.apn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galnovio.server.AppServer;
import com.galnovio.server.TestServers;
import com.galnovio.wonderfie.WFApp;
import com.galnovio.wonderfie.activities.DatabaseHelper;
import com.galnovio.wonderfie.apn.data.ApnMessage;
import com.galnovio.wonderfie.apn.data.MessageDao;
import com.galnovio.wonderfie.apn.gui.ApnListActivity;
import com.galnovio.wonderfie.apn.rabbitmq.RabbitmqService;
import com.galnovio.wonderfie.book.cache.BookMsgCache;
import com.galnovio.wonderfie.cache.CacheStore;
import com.galnovio.wonderfie.member.MemberApi;
import com.galnovio.wonderfie.member.MemberManager;
import com.galnovio.wonderfie.util.Encryptor;
import com.galnovio.wonderfieapn.R;
import com.rabbitmq.client.Channel;
import com.rabbitmq.client.Connection;
import com.rabbitmq.client.ConnectionFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * Push messages through the local RabbitMQ broker (rabbitmq-server on 127.0.0.1:5672, guest; the
 * ini's [Push] settings), received by the app's service and receiver.
 */
@RunWith(RobolectricTestRunner.class)
public class PushMessageTest {

    /**
     * A fresh test AppServer is started in every setUp and stopped in tearDown. It holds the
     * account and records push-client registrations.
     */
    private AppServer server;
    /**
     * This stays null until startService creates the service. tearDown destroys it only when set,
     * and the restart test nulls it after destroying it itself, so it is not destroyed twice.
     */
    private ServiceController<RabbitmqService> service;
    /**
     * The test's own connection to the broker, used to publish bodies and to inspect a queue's
     * consumer count.
     */
    private Connection broker;

    @Before
    public void setUp() throws Exception {
        // Nulling the static instance fields makes MemberManager, DatabaseHelper and CacheStore
        // start over for this test instead of carrying the previous test's login, database or
        // cache.
        reset(MemberManager.class);
        reset(DatabaseHelper.class);
        reset(CacheStore.class);
        server = TestServers.start();
        server.addAccount("ann@example.com", "secret1", "Ann");
        // The registration checked later carries this account's UserNbr, so the login has to
        // succeed before onLoginSuccess runs.
        assertTrue(!MemberApi.login("ann@example.com", "secret1").isFailed());
        MemberManager.getInstance().onLoginSuccess();
        ConnectionFactory factory = new ConnectionFactory();
        factory.setHost("127.0.0.1");
        factory.setPort(5672);
        // This throws during setUp when no broker is listening, so every test here needs the local
        // broker running.
        broker = factory.newConnection();
    }

    @After
    public void tearDown() throws Exception {
        if (service != null) {
            service.destroy();
        }
        broker.close();
        server.stop();
    }

    @Test
    public void aMessageOnTheAccountsQueueIsStoredShownAndOpensTheBookMessages() throws Exception {
        // startService returns only once the service is a consumer on the queue, so the message is
        // published to a queue that is already being read.
        final String queue = startService();

        // Fields are wrapped in a content object; T is read back as the message type and alert as
        // its text.
        publish(queue, "{\"content\":{\"alert\":\"Bob commented on your album\",\"T\":\"wfAlbum\","
                + "\"R\":\"A1001\",\"ST\":\"comment\",\"category\":\"album\"}}");
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // queryAll is treated here as null until a message is stored, so a non-null result
                // means the first message has arrived.
                return new MessageDao().queryAll() != null;
            }
        });
        List<ApnMessage> messages = new MessageDao().queryAll();
        assertEquals(1, messages.size());
        assertEquals("Bob commented on your album", messages.get(0).getAlert());
        assertEquals("wfAlbum", messages.get(0).getType());

        // the notification opens the message center, which lists the message
        NotificationManager nm = (NotificationManager) WFApp.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        // The shadow NotificationManager keeps every posted notification, so exactly one means the
        // single message produced a single notification.
        List<Notification> notifications = shadowOf(nm).getAllNotifications();
        assertEquals(1, notifications.size());
        // getSavedIntent exposes the Intent wrapped in the notification's PendingIntent, so its
        // target can be checked and then launched directly.
        Intent open = shadowOf(notifications.get(0).contentIntent).getSavedIntent();
        assertEquals(ApnListActivity.class.getName(), open.getComponent().getClassName());
        ApnListActivity center = Robolectric.buildActivity(ApnListActivity.class, open).setup().get();
        ListView list = (ListView) center.findViewById(R.id.listAccount);
        // Idling the main looper lets the list's adapter load and lay out its rows before they are
        // counted.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, list.getChildCount());
        assertEquals("Bob commented on your album", text(list, R.id.txtContent));
        // The row title is a heading for album messages, not the alert text.
        assertEquals("New messages on your albums", text(list, R.id.txtTitle));

        // tapping it opens the book message list
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.divComment).getVisibility());
        // The album comment left an unread book message, which the visible divComment marker
        // reflects.
        assertTrue(BookMsgCache.hasUnreadMsg());
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertEquals("com.galnovio.wonderfie.book.gui.BookMsgListActivity",
                shadowOf(center).getNextStartedActivity().getComponent().getClassName());

        // once that list has loaded it marks the album messages read (BookMsgCache.markAllRead),
        // and the center shows the tapped message read
        BookMsgCache.markAllRead();
        // Idling again lets the center refresh the row after the unread state changed, so
        // divComment turns GONE.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(BookMsgCache.hasUnreadMsg());
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.divComment).getVisibility());
    }

    @Test
    public void aNewerMessageOfATypeReplacesTheStoredOneAndOneWithoutAlertIsDropped() throws Exception {
        // Two Main messages with an alert and one without are published. The single row left at
        // the end shows that a newer message of a type replaces the stored one, and that the
        // message without an alert adds nothing.
        String queue = startService();
        publish(queue, "{\"content\":{\"alert\":\"Welcome\",\"T\":\"Main\"}}");
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return new MessageDao().latestMain() != null;
            }
        });
        // This body has no alert. Publishing it between the other two checks that it never becomes
        // a row of its own.
        publish(queue, "{\"content\":{\"T\":\"Main\"}}");
        publish(queue, "{\"content\":{\"alert\":\"Version 2 is out\",\"T\":\"Main\"}}");
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "Version 2 is out".equals(new MessageDao().latestMain().getAlert());
            }
        });
        // There is one row after three publishes: the alert-less message was dropped and "Version
        // 2 is out" took the place of "Welcome".
        assertEquals(1, new MessageDao().queryAll().size());
    }

    @Test
    public void theServiceRegistersItsClientIdAndRestartsItselfWhenDestroyed() throws Exception {
        String queue = startService();
        SharedPreferences apn = WFApp.getInstance().getSharedPreferences("apn", 0);
        // the registered id carries the app's name, not its resource id
        final String clientId = Encryptor.encrypt(queue + ";Wonderfie", "ENCRYPTION_KEY");
        // The encrypted id is saved under rabbitmq_clientID_reg, apart from the plain queue name
        // that startService reads from rabbitmq_clientID.
        assertEquals(clientId, apn.getString("rabbitmq_clientID_reg", ""));
        // Registration with the server happens off the main thread, so the test waits until the
        // server has recorded a push client.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !server.getPushClients().isEmpty();
            }
        });
        Map<String, String> client = server.getPushClients().get(0);
        assertEquals(clientId, client.get("ClientID"));
        assertEquals(server.getUserNbr("ann@example.com"), client.get("UserNbr"));
        assertEquals("android_rabbitmq", client.get("Channel"));

        // Destroying the service is expected to queue a new start of itself. service is nulled so
        // tearDown does not destroy it a second time.
        service.destroy();
        service = null;
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // peek looks without consuming, so the getNextStartedService below still finds the
                // restart intent.
                return shadowOf(WFApp.getInstance()).peekNextStartedService() != null;
            }
        });
        assertEquals(RabbitmqService.class.getName(),
                shadowOf(WFApp.getInstance()).getNextStartedService().getComponent().getClassName());
    }

    // ---------- helpers ----------

    /** Creates the service the app started at launch and waits for its queue on the broker. */
    private String startService() throws Exception {
        // Taking the start intent the app queued at launch consumes it. The null peek right after
        // shows exactly one start was queued.
        Intent started = shadowOf(WFApp.getInstance()).getNextStartedService();
        assertEquals(RabbitmqService.class.getName(), started.getComponent().getClassName());
        assertNull(shadowOf(WFApp.getInstance()).peekNextStartedService());
        // Only create runs here, and the wait below confirms that create alone gets the service
        // consuming its queue.
        service = Robolectric.buildService(RabbitmqService.class, started).create();
        // The queue name is read after create, from the "apn" preferences where the service has
        // stored it.
        final String queue = WFApp.getInstance().getSharedPreferences("apn", 0).getString("rabbitmq_clientID", "");
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                try {
                    // A new channel is made per poll, because a failed passive declare closes the
                    // channel it ran on. Any exception counts as not ready yet.
                    Channel channel = broker.createChannel();
                    // Exactly one consumer means the service alone is listening on the queue.
                    boolean consumed = channel.queueDeclarePassive(queue).getConsumerCount() == 1;
                    channel.close();
                    return consumed;
                } catch (Exception e) {
                    return false;
                }
            }
        });
        return queue;
    }

    private void publish(String queue, String body) throws Exception {
        Channel channel = broker.createChannel();
        // The empty exchange name is AMQP's default exchange, which routes by queue name, so the
        // body goes straight to this queue.
        channel.basicPublish("", queue, null, body.getBytes("UTF-8"));
        channel.close();
    }

    private static String text(ListView list, int id) {
        // Reads the first row only; every test here has a single message in the list.
        return ((TextView) list.getChildAt(0).findViewById(id)).getText().toString();
    }

    /**
     * Nulls a private static field named instance by reflection. set(null, ...) works only because
     * the field is static, and a class without that field makes getDeclaredField throw
     * NoSuchFieldException.
     */
    private static void reset(Class<?> singleton) throws Exception {
        Field instance = singleton.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /**
     * Polls up to 200 times. Each round advances the main looper by 50 ms, checks the condition,
     * then sleeps 50 ms of real time for background threads. That gives about 200 × 100 ms = 20 s
     * before the AssertionError.
     */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.call()) {
                return;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("timed out");
    }
}
