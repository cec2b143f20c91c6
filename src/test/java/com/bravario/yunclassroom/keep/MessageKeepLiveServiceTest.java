/*
 * Sets up MessageKeepLiveService with a saved userId of 20001 and calls onStartCommand with a null
 * intent, as on a sticky restart. It then polls ConnectionManager for up to 10 s until a
 * connection exists, is authenticated and no login is in progress. The test checks the logged-in
 * local part is the saved id and that the last foreground notification's channel is registered.
 * tearDown destroys the shared connection so later tests do not start with it.
 */
package com.bravario.yunclassroom.keep;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.os.Looper;

import com.bravario.yunclassroom.util.SharedPrefs;
import com.bravario.yunclassroom.xmpp.ConnectionManager;

import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The keep-alive service on the prosody that scripts/test.sh starts: a sticky restart (no intent)
 * logs the saved user in again, in the foreground under a notification with a channel.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageKeepLiveServiceTest {

    @After
    public void tearDown() {
        ConnectionManager.getInstance().destroyConnection();
    }

    @Test
    public void stickyRestartLogsTheSavedUserInAgainInTheForeground() throws Exception {
        if (System.getProperty("yunclassroom.xmpp") == null) {
            System.setProperty("yunclassroom.xmpp", "127.0.0.1:" + (System.getenv("XMPP_PORT") != null ? System.getenv("XMPP_PORT") : "5222"));
        }
        SharedPrefs.getInstance().put("userId", 20001L);
        MessageKeepLiveService service = Robolectric.setupService(MessageKeepLiveService.class);

        // The service must ask to be restarted after being killed.
        assertEquals(Service.START_STICKY, service.onStartCommand(null, 0, 1));

        ConnectionManager manager = ConnectionManager.getInstance();
        long end = System.currentTimeMillis() + 10000;
        // Login must be finished, not merely started, before the user is read.
        while (manager.loginInProgress || manager.getConnection() == null
                || !manager.getConnection().isAuthenticated()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("no login");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        XMPPTCPConnection connection = manager.getConnection();
        assertEquals("20001", connection.getUser().getLocalpart().toString());
        Notification notification = shadowOf(service).getLastForegroundNotification();
        NotificationManager notifications = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        // The channel named by the notification must exist in the NotificationManager.
        assertNotNull(notifications.getNotificationChannel(notification.getChannelId()));
    }
}
