/*
 * Reads the posting package, title and text of one status bar notification and looks up that
 * package's app icon. It then appends a NotificationItem built from these to the caller's list.
 * Missing extras, title or text become empty strings. If the package cannot be found, the icon URI
 * and bitmap stay null, but the item is still added.
 */
package collector;

import android.app.Notification;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.service.notification.StatusBarNotification;

import java.util.ArrayList;

import notifications.NotificationItem;

/**
 * Turns an active StatusBarNotification into a NotificationItem for the overlay's lists.
 */
public class NotificationCollector {

    public void collect(Context context, StatusBarNotification notification, ArrayList<NotificationItem> items) {
        String packageName = notification.getPackageName();
        Bundle extras = notification.getNotification().extras;
        CharSequence title = extras == null ? null : extras.getCharSequence(Notification.EXTRA_TITLE);
        CharSequence text = extras == null ? null : extras.getCharSequence(Notification.EXTRA_TEXT);
        String iconUrl = null;
        Bitmap image = null;
        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo info = pm.getApplicationInfo(packageName, 0);
            // Builds an android.resource URI from the package name and its icon resource id.
            iconUrl = "android.resource://" + packageName + "/" + info.icon;
            image = toBitmap(pm.getApplicationIcon(info));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        items.add(new NotificationItem(packageName,
                title == null ? "" : title.toString(),
                text == null ? "" : text.toString(),
                iconUrl, image));
    }

    private static Bitmap toBitmap(Drawable drawable) {
        // A bitmap drawable's own bitmap is returned as is, without drawing a copy.
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Drawables with no intrinsic size report -1, and clamping to 1 keeps createBitmap from
        // getting a zero or negative size.
        int w = Math.max(1, drawable.getIntrinsicWidth());
        int h = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Bounds must be set before draw, or the drawable paints into an empty rectangle.
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }
}
