/*
 * A static no-op step with no state; calling ensure() any number of times has no effect.
 */
package support;

public final class ChannelHelper {
    private ChannelHelper() {
    }

    /**
     * Called before the notification channel is made. Nothing has to be prepared: ChannelFactory makes the channel and
     * the caller registers it.
     */
    public static void ensure() {
    }
}
