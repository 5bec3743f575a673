package notifications;

import com.bridarex.on.display.amoled.clock.service.NotificationListenerServiceTrexx;

/**
 * Called by JalneTorServiceTrexx when an edge light has run its time: the lock-screen overlay's
 * notification list is reloaded from the listener service, when that service is alive.
 */
public final class EdgeLightNotifier {

    private EdgeLightNotifier() {
    }

    public static void onJalneTorFinished() {
        // Read once into a local so the check and the use see the same instance.
        NotificationListenerServiceTrexx service = NotificationListenerServiceTrexx.instance;
        if (service != null) {
            // ActiveNotificationsTask is an inner class of the service, so it needs this instance.
            service.new ActiveNotificationsTask().execute();
        }
    }
}
