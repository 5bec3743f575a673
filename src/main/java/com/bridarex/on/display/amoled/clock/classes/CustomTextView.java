/*
 * A TextView that loads "date_font.otf" from assets once into a static Typeface and applies it to
 * every instance it constructs.
 */
package com.bridarex.on.display.amoled.clock.classes;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class CustomTextView extends AppCompatTextView {

    /**
     * The Typeface is shared by all instances and is loaded through the assets of the first
     * instance's context.
     */
    private static Typeface typeface;

    public CustomTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (typeface == null) {
            // Cache font in a static variable
            typeface = Typeface.createFromAsset(context.getAssets(), "date_font.otf");
        }
        setTypeface(typeface);
    }
}
