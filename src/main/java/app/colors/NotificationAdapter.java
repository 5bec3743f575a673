/*
 * Feeds a grid of notification icons from a list of NotificationItem. Each cell reuses the
 * recycled view when one is given. Glide loads the item's image as a 100 by 100 bitmap with a
 * white multiply filter, and when the item has no image, any earlier load on that ImageView is
 * cleared. Errors during loading are printed and the cell is still returned.
 */
package app.colors;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bridarex.on.display.amoled.clock.R;
import com.bumptech.glide.Glide;

import java.util.List;

import notifications.NotificationItem;

public class NotificationAdapter extends BaseAdapter {

    private List<NotificationItem> notifics;
    private Context context;
    /**
     * Incremented on every getView call and never reset.
     */
    int viewCount = 0;
    public NotificationAdapter(List<NotificationItem> list, Context context) {
        this.notifics = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        return this.notifics.size();
    }

    @Override
    public Object getItem(int position) {
        return this.notifics.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        this.viewCount++;
        // Inflates only when there is no recycled view; a reused view's earlier image is cleared
        // when this row has none.
        if (view == null) {
            view = ((LayoutInflater) viewGroup.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.content_grid_noti, null);
        }
        ImageView imageView = view.findViewById(R.id.img_noti);
        try {
            // Glide loads asynchronously, so the image appears after this method returns; a null
            // image falls to the else branch so a reused cell does not keep the previous item's
            // picture.
            if (this.notifics.size() > 0 && this.notifics.get(position).getImage() != null) {
                Glide.with(this.context)
                        .asBitmap().load(this.notifics.get(position).getImage())
                        .override(100, 100).into(imageView);
                imageView.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
            } else {
                Glide.with(this.context).clear(imageView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }
}
