// Stand-in for RapidFloatingActionButton (com.wangjie.rapidfloatingactionbutton.RapidFloatingActionContent):
// the content that a RapidFloatingActionLayout opens above its button.
package com.wangjie.rapidfloatingactionbutton;

import android.content.Context;
import android.widget.LinearLayout;

public abstract class RapidFloatingActionContent extends LinearLayout {

    public RapidFloatingActionContent(Context context) {
        super(context);
    }
}
