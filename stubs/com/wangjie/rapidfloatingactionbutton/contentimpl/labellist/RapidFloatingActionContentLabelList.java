// Stand-in for RapidFloatingActionButton
// (com.wangjie.rapidfloatingactionbutton.contentimpl.labellist.RapidFloatingActionContentLabelList):
// a column of items, each a label and a round icon; a click on either is reported to the listener
// with the item's position.
package com.wangjie.rapidfloatingactionbutton.contentimpl.labellist;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wangjie.rapidfloatingactionbutton.RapidFloatingActionContent;

import java.util.List;

public class RapidFloatingActionContentLabelList extends RapidFloatingActionContent {

    public interface OnRapidFloatingActionContentLabelListListener<T> {
        void onRFACItemLabelClick(int position, RFACLabelItem<T> item);

        void onRFACItemIconClick(int position, RFACLabelItem<T> item);
    }

    private OnRapidFloatingActionContentLabelListListener listener;

    public RapidFloatingActionContentLabelList(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public void setOnRapidFloatingActionContentLabelListListener(OnRapidFloatingActionContentLabelListListener listener) {
        this.listener = listener;
    }

    @SuppressWarnings("unchecked")
    public RapidFloatingActionContentLabelList setItems(List<RFACLabelItem> items) {
        removeAllViews();
        int size = (int) (40 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < items.size(); i++) {
            int position = i;
            // Each row uses only the item's label, icon resource and icon colour; the library's
            // RFACLabelItem also carries label colour, size and background and a pressed icon
            // colour, which this stub lacks.
            RFACLabelItem item = items.get(i);
            LinearLayout row = new LinearLayout(getContext());
            row.setGravity(Gravity.CENTER_VERTICAL | Gravity.END);
            TextView label = new TextView(getContext());
            label.setText(item.label);
            label.setTextColor(Color.WHITE);
            label.setOnClickListener(v -> {
                if (listener != null) listener.onRFACItemLabelClick(position, item);
            });
            ImageView icon = new ImageView(getContext());
            icon.setImageResource(item.resId);
            GradientDrawable circle = new GradientDrawable();
            circle.setShape(GradientDrawable.OVAL);
            circle.setColor(item.iconNormalColor != null ? item.iconNormalColor : Color.WHITE);
            icon.setBackground(circle);
            icon.setOnClickListener(v -> {
                if (listener != null) listener.onRFACItemIconClick(position, item);
            });
            row.addView(label);
            row.addView(icon, new LayoutParams(size, size));
            addView(row);
        }
        return this;
    }
}
