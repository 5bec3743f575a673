package notification;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.service.notification.StatusBarNotification;

import androidx.core.content.ContextCompat;

import com.bridarex.on.display.amoled.clock.database.AppDatabase;
import com.bridarex.on.display.amoled.clock.service.JalneTorServiceTrexx;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.blocker.BlockerPrefs;
import app.names.AppName;

/**
 * Starts the edge light (JalneTorServiceTrexx) for a posted notification when its app is one the
 * user enabled in the app list (Room table app_names), with that app's two colours. Edge light
 * type 1 is the flash stroke, any other type the corner shimmer.
 */
public class NotificationProcessor {
    // Room does not query on the main thread, where the listener hands notifications over.
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public void process(Context context, StatusBarNotification notification, BlockerPrefs prefs, int status, String defaultSmsPackage) {
        // Application context, because the task runs after this call returns and must not keep the
        // caller alive.
        final Context appContext = context.getApplicationContext();
        final String packageName = notification.getPackageName();
        // extras or the text may be missing; the message is then empty.
        Bundle extras = notification.getNotification().extras;
        CharSequence text = extras == null ? null : extras.getCharSequence(Notification.EXTRA_TEXT);
        final String message = text == null ? "" : text.toString();
        // Read now, on the calling thread, so the edge type in force at posting time is used.
        final String mode = prefs.getJalneTorType() == 1 ? "edgeFlash" : "edgeCorner";
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Runs on the single worker thread, so lookups run one at a time in posting order.
                List<AppName> enabled = AppDatabase.getInstance(appContext).getAppDao().getByName(packageName);
                if (enabled.isEmpty()) {
                    return;
                }
                // As in the app list, the last row of a package gives its colours.
                AppName app = enabled.get(enabled.size() - 1);
                Intent intent = new Intent(appContext, JalneTorServiceTrexx.class)
                        .putExtra("jalneTor", mode)
                        .putExtra("color1", app.colorBg)
                        .putExtra("color2", app.colorBorder)
                        .putExtra("pName", appLabel(appContext, packageName))
                        .putExtra("message", message)
                        .putExtra("package", packageName)
                        .putExtra("status", status);
                // From API 26 the started service must call startForeground shortly after, or the
                // system stops it.
                ContextCompat.startForegroundService(appContext, intent);
            }
        });
    }

    /**
     * Falls back to the package name when the package cannot be found.
     */
    private static String appLabel(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        try {
            return pm.getApplicationLabel(pm.getApplicationInfo(packageName, 0)).toString();
        } catch (PackageManager.NameNotFoundException e) {
            return packageName;
        }
    }
}
