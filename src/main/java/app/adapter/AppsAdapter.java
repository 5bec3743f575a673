/*
 * Shows the edge-lighting app list with one row per AppInfo, and keeps each row's AppInfo in step
 * with taps. The checkbox sets selected to 1 or 0, and each colour swatch steps through the
 * edge_colors palette loaded once in the constructor. Every change is written to the AppInfo first
 * and only then passed to the AppListener, if one is set, so the rows stay correct even with no
 * listener. Enabling sends a new AppName with the row's current colours, while disabling and
 * colour changes name the app by package name.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bridarex.on.display.amoled.clock.R;

import java.util.ArrayList;

import app.listener.AppListener;
import app.model.AppInfo;
import app.names.AppName;

/**
 * The edge-lighting app list: each row enables or disables its app, and tapping a colour swatch
 * moves it to the next colour of the edge palette. Changes are reported to the AppListener.
 */
public class AppsAdapter extends RecyclerView.Adapter<AppsAdapter.AppViewHolder> {
    private final Context context;
    private final ArrayList<AppInfo> apps;
    /**
     * Colours from R.array.edge_colors, read once in the constructor; nextColor cycles through
     * them in array order.
     */
    private final int[] palette;
    private AppListener listener;

    public AppsAdapter(Context context, ArrayList<AppInfo> apps) {
        this.context = context;
        this.apps = apps;
        this.palette = context.getResources().getIntArray(R.array.edge_colors);
    }

    public void setListener(AppListener listener) {
        this.listener = listener;
    }

    static class AppViewHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView label;
        final CheckBox enabled;
        final View colorBg;
        final View colorBorder;

        AppViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.edge_app_icon);
            label = itemView.findViewById(R.id.edge_app_label);
            enabled = itemView.findViewById(R.id.edge_app_check);
            colorBg = itemView.findViewById(R.id.edge_color_bg);
            colorBorder = itemView.findViewById(R.id.edge_color_border);
        }
    }

    @NonNull
    @Override
    public AppViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new AppViewHolder(LayoutInflater.from(context).inflate(R.layout.item_edge_app, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final AppViewHolder holder, int position) {
        final AppInfo app = apps.get(position);
        holder.icon.setImageDrawable(app.getIcon());
        holder.label.setText(app.getLabel());
        holder.colorBg.setBackgroundColor(app.getColorBg());
        holder.colorBorder.setBackgroundColor(app.getColorBorder());
        // Clears any checked-change listener before setChecked, so restoring the state of a
        // recycled row reports nothing. The row reports through the click listener instead, which
        // fires only on taps.
        holder.enabled.setOnCheckedChangeListener(null);
        holder.enabled.setChecked(app.getSelected() == 1);
        holder.enabled.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // By the time onClick runs the checkbox has already toggled, so isChecked is the
                // new state.
                app.setSelected(holder.enabled.isChecked() ? 1 : 0);
                if (listener == null) {
                    return;
                }
                if (app.getSelected() == 1) {
                    listener.onAppEnabled(new AppName(app.getPackageName(), app.getColorBg(), app.getColorBorder()));
                } else {
                    listener.onAppDisabled(app.getPackageName());
                }
            }
        });
        holder.colorBg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Steps the background to the next palette colour and repaints the tapped swatch
                // at once, without rebinding the row.
                app.setColorBg(nextColor(app.getColorBg()));
                v.setBackgroundColor(app.getColorBg());
                if (listener != null) {
                    // getAdapterPosition gives the row's position at tap time, not the position
                    // captured when it was bound.
                    listener.onColorBgChanged(app.getPackageName(), app.getColorBg(), holder.getAdapterPosition());
                }
            }
        });
        holder.colorBorder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same stepping as the background swatch, applied to the border colour.
                app.setColorBorder(nextColor(app.getColorBorder()));
                v.setBackgroundColor(app.getColorBorder());
                if (listener != null) {
                    listener.onColorBorderChanged(app.getPackageName(), app.getColorBorder(), holder.getAdapterPosition());
                }
            }
        });
    }

    /** The palette colour after the given one; a colour not in the palette starts it over. */
    private int nextColor(int color) {
        // Linear search for the first palette entry equal to the colour. With a palette {A, B, C},
        // A gives B and C wraps round to A. If a colour appears twice, the first match decides.
        for (int i = 0; i < palette.length; i++) {
            if (palette[i] == color) {
                return palette[(i + 1) % palette.length];
            }
        }
        // A colour absent from the palette restarts at the palette's first entry.
        return palette[0];
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return apps == null ? 0 : apps.size();
    }
}
