// Stand-in for RapidFloatingActionButton (com.wangjie.rapidfloatingactionbutton.RapidFloatingActionLayout):
// the layout holding the button; it opens the content above the button over a dimmed frame, and
// closes it again (also when the frame is tapped).
package com.wangjie.rapidfloatingactionbutton;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

public class RapidFloatingActionLayout extends RelativeLayout {

    private View frame;
    private RapidFloatingActionContent contentView;

    public RapidFloatingActionLayout(Context context) {
        super(context);
    }

    public RapidFloatingActionLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Adds the content, closed, above and right-aligned with the button. */
    void setContentView(RapidFloatingActionContent content, View button) {
        frame = new View(getContext());
        frame.setBackgroundColor(0x99000000);
        frame.setVisibility(GONE);
        frame.setOnClickListener(v -> collapseContent());
        addView(frame, indexOfChild(button), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(ABOVE, button.getId());
        lp.addRule(ALIGN_RIGHT, button.getId());
        content.setVisibility(GONE);
        addView(content, lp);
        contentView = content;
    }

    public RapidFloatingActionContent getContentView() {
        return contentView;
    }

    public void toggleContent() {
        if (contentView.getVisibility() == VISIBLE) {
            collapseContent();
        } else {
            // Opens at once, with no animation, unlike the library, which animates the content in
            // and out.
            frame.setVisibility(VISIBLE);
            contentView.setVisibility(VISIBLE);
        }
    }

    public void collapseContent() {
        frame.setVisibility(GONE);
        contentView.setVisibility(GONE);
    }
}
