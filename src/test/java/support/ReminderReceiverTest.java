/*
 * Posts the daily reminder by calling ReminderReceiver.onReceive directly with the launcher's
 * extras, then reads the result from Robolectric's shadow NotificationManager.
 */
package support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ReminderReceiverTest {
    @Test
    public void dailyReminderIsPostedOnTheLaunchersChannel() {
        Context context = RuntimeEnvironment.getApplication();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // As AndroidLauncher.setupNotifications creates the channel and fills the alarm's intent.
        ChannelHelper.ensure();
        NotificationChannel channel = ChannelFactory.create("NotificationApp", "channel_ety_masterpuzzle", NotificationManager.IMPORTANCE_DEFAULT);
        // The channel must exist before onReceive, since the test later asks the manager for it by
        // the notification's channel id.
        manager.createNotificationChannel(channel);
        Intent intent = new Intent(context, ReminderReceiver.class);
        // The posted notification is looked up by this id afterwards, so the receiver must post
        // under it even with EXTRA_RANDOM_ID set.
        intent.putExtra(ReminderReceiver.EXTRA_ID, 1700000000);
        intent.putExtra(ReminderReceiver.EXTRA_VIBRATE, true);
        intent.putExtra(ReminderReceiver.EXTRA_RANDOM_ID, true);
        intent.putExtra(ReminderReceiver.EXTRA_ALARM, true);
        intent.putExtra(ReminderReceiver.EXTRA_TITLE, "Play Now!");
        intent.putExtra(ReminderReceiver.EXTRA_MESSAGE, "A new puzzle every day!!!");

        // No alarm fires here; the receiver runs synchronously on the test thread.
        new ReminderReceiver().onReceive(context, intent);

        Notification notification = shadowOf(manager).getNotification(1700000000);
        assertNotNull(notification);
        assertEquals("Play Now!", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("A new puzzle every day!!!", notification.extras.getString(Notification.EXTRA_TEXT));
        // The channel id must match the one created, and that channel must still be registered on
        // the manager.
        assertEquals(channel.getId(), notification.getChannelId());
        assertNotNull(manager.getNotificationChannel(notification.getChannelId()));
    }
}
