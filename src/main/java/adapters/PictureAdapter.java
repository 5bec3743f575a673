package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bridarex.on.display.amoled.clock.R;

import java.util.ArrayList;

import app.colors.OnColorSelectedListener;

/**
 * Picture clock styles: each item shows a picture with the given hour and minute over it. A tap
 * reports the item's position, which is the picture's index in the list.
 */
public class PictureAdapter extends RecyclerView.Adapter<PictureAdapter.PictureHolder> {
    /** View type of the first picture, shown across the whole row; the others share a row by two. */
    public static final int TYPE_WIDE = 1;
    /**
     * Every position after 0.
     */
    public static final int TYPE_PICTURE = 0;

    private final Context context;
    private final ArrayList<Integer> pictures;
    private final String hours, minutes;
    private OnColorSelectedListener listener;

    public PictureAdapter(Context context, ArrayList<Integer> pictures, String hours, String minutes) {
        this.context = context;
        this.pictures = pictures;
        this.hours = hours;
        this.minutes = minutes;
    }

    public void setOnColorSelectedListener(OnColorSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Position 0 is the only wide item. An empty list has no wide item.
     */
    public int getItemType(int position) {
        return position == 0 ? TYPE_WIDE : TYPE_PICTURE;
    }

    @Override
    public int getItemViewType(int position) {
        return getItemType(position);
    }

    @Override
    public PictureHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Both view types inflate the same layout; they differ only in how much of the row they
        // take.
        return new PictureHolder(LayoutInflater.from(context).inflate(R.layout.item_picture_clock, parent, false));
    }

    @Override
    public void onBindViewHolder(PictureHolder holder, int position) {
        holder.picture.setImageResource(pictures.get(position));
        // Every item shows the same time, hours on the first line and minutes on the second, e.g.
        // "10\n45".
        holder.time.setText(hours + "\n" + minutes);
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                // The position is read at tap time, so it stays right after items move. It is -1
                // (NO_POSITION) while the item has no adapter position.
                listener.onColorSelected(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return pictures.size();
    }

    static class PictureHolder extends RecyclerView.ViewHolder {
        ImageView picture;
        TextView time;

        PictureHolder(View itemView) {
            super(itemView);
            picture = itemView.findViewById(R.id.img_picture);
            time = itemView.findViewById(R.id.txt_picture_time);
        }
    }
}
