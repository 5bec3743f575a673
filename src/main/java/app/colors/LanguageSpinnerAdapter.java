/*
 * Supplies the rows of a spinner from a list of TextHolder items. getView and getDropDownView both
 * delegate to createItemView, which inflates a fresh row on every call. Position 0 always shows
 * the literal text "English", and every other position shows its item's value. Any exception while
 * filling the row is logged, and the row is returned with its text unset.
 */
package app.colors;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.bridarex.on.display.amoled.clock.R;

import java.util.ArrayList;
import java.util.List;

import app.blocker.TextHolder;

public class LanguageSpinnerAdapter extends ArrayAdapter<String> {
    private FragmentActivity activity;
    public Resources resources;
    TextHolder selectedItem = null;
    private List<TextHolder> items;
    LayoutInflater inflater;

    /**
     * The raw list goes both to the ArrayAdapter base and to the field; its elements are read back
     * as TextHolder, so they must be of that type.
     */
    public LanguageSpinnerAdapter(FragmentActivity activity, int resource, ArrayList items, Resources resources) {
        super(activity, resource, items);
        this.activity = activity;
        this.items = items;
        this.resources = resources;
        this.inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public View createItemView(int position, View view, ViewGroup viewGroup) {
        TextView textView;
        View itemView = this.inflater.inflate(R.layout.item_spinner, viewGroup, false);
        // Reset on each call, so it holds the item of the last row built, or null when that row
        // was position 0 or failed.
        this.selectedItem = null;
        try {
            Log.d("spinTest", "size : " + this.items.size());
            // This reads items.get(position) before the position check, so an out-of-range
            // position throws here and lands in the catch block.
            Log.d("spinTest", "val : " + this.items.get(position).getValue());
            textView = itemView.findViewById(R.id.txtType);
            if (position == 0) {
                textView.setText("English");
            } else {
                this.selectedItem = this.items.get(position);
                textView.setText(this.selectedItem.getValue());
            }
        } catch (Exception e) {
            Log.d("spinTest", "Exception : " + e.getMessage(), e);
            e.printStackTrace();
        }
        return itemView;
    }

    @Override // android.widget.ArrayAdapter, android.widget.SpinnerAdapter, android.widget.BaseAdapter
    public View getDropDownView(int position, View view, ViewGroup viewGroup) {
        return createItemView(position, view, viewGroup);
    }

    @Override // android.widget.ArrayAdapter, android.widget.Adapter
    public View getView(int position, View view, ViewGroup viewGroup) {
        return createItemView(position, view, viewGroup);
    }
}
