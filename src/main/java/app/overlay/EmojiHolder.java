package app.overlay;

import android.app.Activity;
import android.graphics.Typeface;

/**
 * Loads the lock-screen text font chosen by index. The indexes follow the digital clock styles
 * (1 rubik ... 10 old sport digi, 11 regular5), with 0 the default bebas font of the battery and
 * memo texts; an index outside the list gives the system default.
 */
public class EmojiHolder {
    private static final String[] FONTS = {"bebasneueregular.ttf", "rubik_reg.ttf", "digital7.ttf",
            "orbitron_regular.ttf", "rey_reg.ttf", "blackops_reg.ttf", "fredrick_reg.ttf",
            "digi_clock_font.ttf", "mono_reg.ttf", "knumbirthday.ttf", "old_sport_digi.ttf",
            "regular5.otf", "date_font.otf"};

    public EmojiHolder() {
    }

    public Typeface loadTypeface(Activity activity, int index) {
        // Index 12 is the date font, past the clock styles. Negative indexes and 13 or above get
        // the default.
        if (index < 0 || index >= FONTS.length) {
            return Typeface.DEFAULT;
        }
        // The font file is read again on every call.
        return Typeface.createFromAsset(activity.getAssets(), FONTS[index]);
    }
}
