package app.overlay;

import android.content.Context;

import androidx.core.content.ContextCompat;

import com.bridarex.on.display.amoled.clock.R;

/**
 * The clock colour palette: swatch position i to its ARGB colour. Positions past the end wrap
 * round. Position 0 is white, the colour the prefs fall back to, so it is the one marked at first.
 */
public class ColorResolver {
    private static final int[] COLORS = {
            R.color.white, R.color.swatch_red, R.color.swatch_orange, R.color.swatch_yellow,
            R.color.swatch_lime, R.color.sea_green, R.color.swatch_cyan, R.color.primaryColor,
            R.color.swatch_indigo, R.color.swatch_purple, R.color.swatch_pink, R.color.swatch_brown,
            R.color.swatch_grey, R.color.swatch_gold
    };

    public int resolve(Context context, int position) {
        // abs and modulo keep any position inside the 14 colours, e.g. 15 gives 1 (red) and -3
        // gives 3 (yellow).
        return ContextCompat.getColor(context, COLORS[Math.abs(position) % COLORS.length]);
    }
}
