/*
 * Backs a grid of color swatches whose tap stores the chosen color in BlockerPrefs. getView
 * inflates one row per position, tints its background with ColorResolver.resolve(context,
 * position), and shows the selection marks when that color equals the stored UId. A tap writes the
 * color to UId and, depending on displayType, to the hour, minute or date color. It then posts a
 * StatusEvent on the default EventBus, hides the marks on every child of the grid and shows its
 * own. Selection state lives only in the prefs, so rows rebuilt later pick it up from there.
 */
package app.colors;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bridarex.on.display.amoled.clock.R;

import app.blocker.BlockerPrefs;
import events.StatusEvent;
import org.greenrobot.eventbus.EventBus;
import app.overlay.ColorResolver;
import app.overlay.OverlayScreenBinder;

public class ColorAdapter extends BaseAdapter {
    Context context;
    int count;
    int columns = 1;
    /**
     * Compared against "hr", "mnt" and "date" on each tap; any other value updates only UId.
     */
    String displayType;
    BlockerPrefs preferences;
    LayoutInflater inflater = null;
    public static class ViewHolder {
        ImageView fontImage;
        ImageView fontOutlineImage;
        ImageView selectedImage;
    }
    /**
     * Each adapter builds its own prefs, resolver and binder from the given context; count fixes
     * how many swatches getCount reports.
     */
    public ColorAdapter(Context context, int count, int columns, String displayType) {
        this.context = context;
        this.colorOptions = new OverlayScreenBinder();
        this.colorResolver = new ColorResolver();
        this.preferences = new BlockerPrefs(this.context);
        this.count = count;
        this.columns = columns;
        this.displayType = displayType;
        this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    OverlayScreenBinder colorOptions;

    ColorResolver colorResolver;

    /**
     * Holds the row built by the most recent getView call and is overwritten on every call.
     */
    View itemView = null;

    @Override
    public int getCount() {
        return this.count;
    }

    @Override
    public Object getItem(int i) {
        // Returns null for every position; a swatch's color is recomputed from its position
        // through the resolver instead.
        return null;
    }

    @Override
    public long getItemId(int i) {
        // The id is the position itself.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // The recycled view argument is ignored, so every call inflates a fresh row and a fresh
        // holder; the click listener below captures this holder to reach its own marks.
        final ViewHolder viewHolder = new ViewHolder();
        View rowView = this.inflater.inflate(R.layout.content_colors_adapter, null);
        this.itemView = rowView;
        viewHolder.fontImage = rowView.findViewById(R.id.iv_fontstyle);
        viewHolder.fontOutlineImage = this.itemView.findViewById(R.id.iv_fontstyle_o);
        viewHolder.selectedImage = this.itemView.findViewById(R.id.img_fontsel);
        // Only shape, gradient and plain color backgrounds are tinted; a background of any other
        // kind keeps the color set by the layout. For position 3, each branch applies
        // resolve(context, 3).
        Drawable background = viewHolder.fontImage.getBackground();
        if (background instanceof ShapeDrawable) {
            ((ShapeDrawable) background).getPaint().setColor(this.colorResolver.resolve(this.context, i));
        } else if (background instanceof GradientDrawable) {
            ((GradientDrawable) background).setColor(this.colorResolver.resolve(this.context, i));
        } else if (background instanceof ColorDrawable) {
            ((ColorDrawable) background).setColor(this.colorResolver.resolve(this.context, i));
        }
        viewHolder.fontImage.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View v) {
                // Store the picked color, post it and mark only this swatch as selected.
                StatusEvent statusEvent = new StatusEvent();
                preferences.setUId(colorResolver.resolve(context, i));
                // Only one per-part color changes per tap; for example, "mnt" updates the minute
                // color and leaves the hour and date colors as they were.
                if (ColorAdapter.this.displayType.equals("hr")) {
                    preferences.setHourColor(colorResolver.resolve(context, i));
                } else if (ColorAdapter.this.displayType.equals("mnt")) {
                    preferences.setMntsColor(colorResolver.resolve(context, i));
                } else if (ColorAdapter.this.displayType.equals("date")) {
                    preferences.setDateColor(colorResolver.resolve(context, i));
                }
                statusEvent.setIndex(i);
                // The event carries the stored write text (UCode), so subscribers keep their text;
                // they read the new colour back from the prefs (UId) themselves.
                statusEvent.setMessage(preferences.getUCode());
                EventBus.getDefault().post(statusEvent);
                // Clears the rows the grid holds; rows built later are marked by getView from UId.
                for (int row = 0; row < viewGroup.getChildCount(); row++) {
                    View child = viewGroup.getChildAt(row);
                    ImageView outlineImage = child.findViewById(R.id.iv_fontstyle_o);
                    ImageView selectedImage = child.findViewById(R.id.img_fontsel);
                    outlineImage.setVisibility(View.GONE);
                    selectedImage.setVisibility(View.GONE);
                }
                viewHolder.selectedImage.setVisibility(View.VISIBLE);
                viewHolder.fontOutlineImage.setVisibility(View.VISIBLE);
            }
        });
        // A row is marked only when its color equals the stored UId.
        int visibility = View.GONE;
        // Colors are compared as ints, so two positions that resolve to the same color are both
        // marked.
        if (this.colorResolver.resolve(this.context, i) == this.preferences.getUId()) {
            visibility = View.VISIBLE;
        }
        viewHolder.selectedImage.setVisibility(visibility);
        viewHolder.fontOutlineImage.setVisibility(visibility);
        return this.itemView;
    }
}
