// Stand-in for RapidFloatingActionButton (com.wangjie.rapidfloatingactionbutton.RapidFloatingActionHelper):
// joins layout, button and content; build() puts the content in the layout and makes the button
// open and close it.
package com.wangjie.rapidfloatingactionbutton;

import android.content.Context;

public final class RapidFloatingActionHelper {

    private final RapidFloatingActionLayout rfaLayout;
    private final RapidFloatingActionButton rfaButton;
    private final RapidFloatingActionContent rfaContent;

    public RapidFloatingActionHelper(Context context, RapidFloatingActionLayout rfaLayout,
                                     RapidFloatingActionButton rfaButton, RapidFloatingActionContent rfaContent) {
        this.rfaLayout = rfaLayout;
        this.rfaButton = rfaButton;
        this.rfaContent = rfaContent;
    }

    public RapidFloatingActionHelper build() {
        rfaLayout.setContentView(rfaContent, rfaButton);
        rfaButton.setOnClickListener(v -> toggleContent());
        return this;
    }

    public void toggleContent() {
        rfaLayout.toggleContent();
    }
}
