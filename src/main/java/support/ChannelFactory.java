/*
 * Wraps the NotificationChannel constructor, which exists only from API 26.
 */
package support;

import android.app.NotificationChannel;

public final class ChannelFactory {
    private ChannelFactory() {
    }

    /** The channel ReminderReceiver posts on has the id ReminderReceiver.CHANNEL_ID. */
    public static NotificationChannel create(String name, String id, int importance) {
        // The constructor takes the id before the name, the reverse of this method's parameters.
        return new NotificationChannel(id, name, importance);
    }
}
