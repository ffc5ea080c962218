/*
 * Builds and posts one notification from the extras of the broadcast it receives. The vibrate and
 * alarm flags become Notification defaults, and the title and message become the text. EXTRA_ID
 * picks the notification id.
 */
package support;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

/** Posts the daily reminder that AndroidLauncher schedules with AlarmManager. */
public class ReminderReceiver extends BroadcastReceiver {
    public static final String EXTRA_ID = "id";
    public static final String EXTRA_VIBRATE = "vibrate";
    /** Whether EXTRA_ID was made from the time (so each reminder stays) or is fixed (each replaces the last). */
    public static final String EXTRA_RANDOM_ID = "random_id";
    /** Whether the reminder sounds. */
    public static final String EXTRA_ALARM = "alarm";
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_MESSAGE = "message";

    /** The channel AndroidLauncher creates through ChannelFactory. */
    public static final String CHANNEL_ID = "channel_ety_masterpuzzle";

    @Override
    public void onReceive(Context context, Intent intent) {
        int defaults = 0;
        // Missing flags count as false, so with no extras defaults stays 0: no vibration and no
        // sound.
        if (intent.getBooleanExtra(EXTRA_VIBRATE, false)) defaults |= Notification.DEFAULT_VIBRATE;
        if (intent.getBooleanExtra(EXTRA_ALARM, false)) defaults |= Notification.DEFAULT_SOUND;

        // From API 26 a notification must name a channel, so the builder is given CHANNEL_ID
        // there; older releases have no channels.
        Notification.Builder builder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? new Notification.Builder(context, CHANNEL_ID)
                : new Notification.Builder(context);
        Notification notification = builder
                .setSmallIcon(android.R.drawable.ic_popup_reminder)
                .setContentTitle(intent.getStringExtra(EXTRA_TITLE))
                .setContentText(intent.getStringExtra(EXTRA_MESSAGE))
                .setDefaults(defaults)
                .build();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // A missing EXTRA_ID gives 0, and posting under an id that is already shown replaces that
        // notification.
        manager.notify(intent.getIntExtra(EXTRA_ID, 0), notification);
    }
}
