// Stand-in for RapidFloatingActionButton (com.wangjie.rapidfloatingactionbutton.RapidFloatingActionButton):
// a round "+" button; once a RapidFloatingActionHelper is built, a click opens or closes the content.
package com.wangjie.rapidfloatingactionbutton;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class RapidFloatingActionButton extends FrameLayout {

    public RapidFloatingActionButton(Context context) {
        this(context, null);
    }

    public RapidFloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Size and colour are fixed in this stub, while the library reads them from its rfab_size
        // and rfab_color_normal attributes.
        int size = (int) (56 * getResources().getDisplayMetrics().density);
        setMinimumWidth(size);
        setMinimumHeight(size);
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(0xFFE91E63);
        setBackground(circle);
        TextView plus = new TextView(context);
        plus.setText("+");
        plus.setTextColor(Color.WHITE);
        plus.setTextSize(24);
        addView(plus, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }
}
