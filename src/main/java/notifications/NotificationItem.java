package notifications;

import android.graphics.Bitmap;

/**
 * One active notification as the lock-screen overlay shows it: the posting package, its title and
 * text, and the app's icon both as a loadable address (iconUrl) and as a bitmap (image).
 */
public class NotificationItem {
    private final String packageName;
    private final String title;
    private final String text;
    private final String iconUrl;
    private final Bitmap image;

    /**
     * All values are stored as given. No argument is checked for null, and the bitmap is kept by
     * reference.
     */
    public NotificationItem(String packageName, String title, String text, String iconUrl, Bitmap image) {
        this.packageName = packageName;
        this.title = title;
        this.text = text;
        this.iconUrl = iconUrl;
        this.image = image;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public Bitmap getImage() {
        return image;
    }
}
