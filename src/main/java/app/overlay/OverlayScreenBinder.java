/*
 * Maps an integer overlay mode onto the views of an overlay layout, switching the clock, calendar,
 * emoji and picture containers on or off and loading the image each mode needs. applyOverlayMode
 * does all the work: it first resets the shared containers to a clock-showing baseline, then runs
 * whichever mode block matches, so only the views that block touches differ from that baseline.
 * Modes 101–115 give the analog clock view four drawables, 201–241 load one image into the emoji
 * view through Glide, 500 shows the calendar, and 600 shows a bundled picture or one decoded from
 * a Base64 string read through BlockerPrefs. The last analog view bound stays in clockView between
 * calls.
 */
package app.overlay;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bridarex.on.display.amoled.clock.R;
import com.bridarex.on.display.amoled.clock.classes.AnalogClockDesign;
import com.bridarex.on.display.amoled.clock.classes.NewStyleClock;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import app.blocker.BlockerPrefs;

/**
 * Every field starts null. Each applyOverlayMode call replaces imageStore, emojiHolder and
 * settingsHolder, while clockView changes only when an analog mode runs. Calls that change views,
 * and Glide's into(ImageView), must run on the main thread.
 */
public class OverlayScreenBinder {
    /**
     * Replaced with a new SettingsHolder on every applyOverlayMode call; no earlier instance is
     * kept.
     */
    SettingsHolder settingsHolder;
    /**
     * Replaced with a new EmojiHolder on every applyOverlayMode call, like settingsHolder.
     */
    EmojiHolder emojiHolder;
    /**
     * Last analog clock view bound by modes 101–115. It still points at that view after a later
     * call picks a non-analog mode, and it is null until an analog mode has run.
     */
    AnalogClockDesign clockView;

    /**
     * Rebuilt from the context passed to each applyOverlayMode call; only picture mode 600 reads
     * it, through getPictureCode.
     */
    BlockerPrefs imageStore;

    /**
     * Returned by getNewStyleClock; no method of this class assigns it, so it reads null unless
     * code in the same package sets the field directly.
     */
    NewStyleClock newStyleClock;

    /**
     * Does no setup. The Android context that BlockerPrefs and Glide need arrives later as an
     * argument to applyOverlayMode, so one binder can be used with a different context on each
     * call.
     */
    public OverlayScreenBinder() {

    }

    /**
     * Turns the stored picture code back into a Bitmap in two steps: Base64 text to raw bytes,
     * then those bytes through BitmapFactory. Every 4 Base64 characters give up to 3 bytes, so a
     * 4,000-character code yields at most 3,000 image bytes. Text that is not valid Base64 makes
     * Base64.decode throw IllegalArgumentException. Bytes in no format BitmapFactory knows make
     * decodeByteArray return null rather than throw.
     */
    private Bitmap decodeBase64Bitmap(String encoded) {
        byte[] bytes = Base64.decode(encoded, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }


    /**
     * Plain accessor for the field; it does no lookup in the overlay view.
     */
    public NewStyleClock getNewStyleClock() {
        return newStyleClock;
    }

    /**
     * Returns null on every call, so a caller must treat the result as absent before using it.
     */
    public LoadedState getLoadedState() {
        return null;
    }

    /**
     * Applies one overlay mode to overlayView; context feeds both the BlockerPrefs store and every
     * Glide request. Each mode block tests one exact value, so at most one of them runs per call,
     * plus the range block for 101–115. A value that matches no block, such as 150 or 300, gets
     * only the baseline: clock container and main layout shown, picture container gone.
     * restClocks, EmojiView and calenderViewRel then keep whatever an earlier call set.
     */
    public void applyOverlayMode(int overlayMode, LinearLayout overlayView, Context context) {

        // Built before any mode block runs so that mode 600 can read the picture code. Because a
        // fresh store is made per call, its reads use this call's context.
        imageStore = new BlockerPrefs(context);

        // Both holders are recreated on each call, which drops whatever the previous call stored
        // in them.
        emojiHolder = new EmojiHolder();
        settingsHolder = new SettingsHolder();


        // Baseline for every mode. This undoes a previous picture-mode call, and mode 600 reverses
        // it again further down. findViewById returns null for an id the layout lacks, and
        // setVisibility would then throw NullPointerException, so overlayView must contain every
        // id used in this method.
        overlayView.findViewById(R.id.clock_layout).setVisibility(View.VISIBLE);
        overlayView.findViewById(R.id.mainOverlayLin).setVisibility(View.VISIBLE);
        // picRelOverlay is hidden here on every call, and only mode 600 shows it again.
        overlayView.findViewById(R.id.picRelOverlay).setVisibility(View.GONE);
        // An analog mode also brings back restClocks and hides the emoji and calendar views that
        // an earlier emoji or calendar mode on the same view left showing.
        if (overlayMode >= 101 && overlayMode <= 115) {
            overlayView.findViewById(R.id.restClocks).setVisibility(View.VISIBLE);
            // GONE takes the emoji and calendar views out of layout entirely. The calendar and
            // emoji modes instead hide views with INVISIBLE, which keeps their space reserved.
            overlayView.findViewById(R.id.EmojiView).setVisibility(View.GONE);
            overlayView.findViewById(R.id.calenderViewRel).setVisibility(View.GONE);
        }

        // Each analog block does the same three steps: look up R.id.clock, hand it four drawable
        // resources, and make it visible. findViewById's generic return casts to AnalogClockDesign
        // implicitly, so a view with that id of any other type throws ClassCastException on this
        // assignment.
        if (overlayMode == 101) {
            clockView = overlayView.findViewById(R.id.clock);
            clockView.setDrawables(R.drawable.flat_face, R.drawable.flat_hour_hand, R.drawable.flat_minute_hand, R.drawable.sec_needle);
            clockView.setVisibility(View.VISIBLE);
        }
        // Only the four resource ids differ between the analog blocks; the lookup and visibility
        // steps are the same in all 15 of them.
        if (overlayMode == 102) {
            clockView = overlayView.findViewById(R.id.clock);
            clockView.setDrawables(R.drawable.flat_face_red, R.drawable.flat_red_hour_hand, R.drawable.flat_red_minute_hand, R.drawable.flat_red_scnd);
            clockView.setVisibility(View.VISIBLE);
        }
        // 103 and 104 use the same fourth resource, flat_analog_simple_sec.
        if (overlayMode == 103) {
            clockView = overlayView.findViewById(R.id.clock);
            clockView.setDrawables(R.drawable.custom_dial, R.drawable.custom_hour, R.drawable.custom_minute, R.drawable.flat_analog_simple_sec);
            clockView.setVisibility(View.VISIBLE);
        }


        if (overlayMode == 104) {
            clockView = overlayView.findViewById(R.id.clock);
            clockView.setDrawables(R.drawable.flat_analog_simple_dial, R.drawable.flat_analog_simple_hour, R.drawable.flat_analog_simple_minute, R.drawable.flat_analog_simple_sec);
            clockView.setVisibility(View.VISIBLE);
        }
        // 105 passes the same last three resources as 104 and differs only in the first argument.
        if (overlayMode == 105) {
            clockView = overlayView.findViewById(R.id.clock);
            clockView.setDrawables(R.drawable.dail_ana_5, R.drawable.flat_analog_simple_hour, R.drawable.flat_analog_simple_minute, R.drawable.flat_analog_simple_sec);
            clockView.setVisibility(View.VISIBLE);
        }
        // 106 and 110 through 113 pass the same last three resources, paid_ana_hour_2,
        // paid_ana_min_4 and paid_ana_sec_4, and differ only in the first.
        if (overlayMode == 106) {
            clockView = overlayView.findViewById(R.id.clock);
            clockView.setDrawables(R.drawable.paid_ana_6, R.drawable.paid_ana_hour_2, R.drawable.paid_ana_min_4, R.drawable.paid_ana_sec_4);
            clockView.setVisibility(View.VISIBLE);
        }
        // 107, 109 and 114 pass empty_sec in the fourth slot, where the other analog modes pass
        // their own image.
        if (overlayMode == 107) {
            clockView = overlayView.findViewById(R.id.clock);
            clockView.setDrawables(R.drawable.paid_ana_2, R.drawable.paid_ana_hour_1, R.drawable.paid_ana_min_2, R.drawable.empty_sec);
            clockView.setVisibility(View.VISIBLE);
        }
        if (overlayMode == 108) {
            clockView = overlayView.findViewById(R.id.clock);
            clockView.setDrawables(R.drawable.paid_ana_7, R.drawable.paid_ana_hour_3, R.drawable.paid_ana_min_5, R.drawable.paid_ana_sec_6);
            clockView.setVisibility(View.VISIBLE);
        }
        if (overlayMode == 109) {
            clockView = overlayView.findViewById(R.id.clock);
            clockView.setDrawables(R.drawable.paid_ana_3, R.drawable.paid_ana_hour_1, R.drawable.paid_ana_min_3, R.drawable.empty_sec);
            clockView.setVisibility(View.VISIBLE);
        }
        if (overlayMode == 110) {
            clockView = overlayView.findViewById(R.id.clock);
            clockView.setDrawables(R.drawable.paid_ana_8, R.drawable.paid_ana_hour_2, R.drawable.paid_ana_min_4, R.drawable.paid_ana_sec_4);
            clockView.setVisibility(View.VISIBLE);
        }
        // 111 follows 110's pattern, as do 112 and 113: only the first resource changes between
        // them.
        if (overlayMode == 111) {
            clockView = overlayView.findViewById(R.id.clock);
            clockView.setDrawables(R.drawable.paid_ana_9, R.drawable.paid_ana_hour_2, R.drawable.paid_ana_min_4, R.drawable.paid_ana_sec_4);
            clockView.setVisibility(View.VISIBLE);
        }
        if (overlayMode == 112) {
            clockView = overlayView.findViewById(R.id.clock);
            clockView.setDrawables(R.drawable.paid_ana_10, R.drawable.paid_ana_hour_2, R.drawable.paid_ana_min_4, R.drawable.paid_ana_sec_4);
            clockView.setVisibility(View.VISIBLE);
        }
        if (overlayMode == 113) {
            clockView = overlayView.findViewById(R.id.clock);
            clockView.setDrawables(R.drawable.paid_ana_11, R.drawable.paid_ana_hour_2, R.drawable.paid_ana_min_4, R.drawable.paid_ana_sec_4);
            clockView.setVisibility(View.VISIBLE);
        }
        // 114 passes the same last three resources as 109 with a different first resource.
        if (overlayMode == 114) {
            clockView = overlayView.findViewById(R.id.clock);
            clockView.setDrawables(R.drawable.paid_ana_4, R.drawable.paid_ana_hour_1, R.drawable.paid_ana_min_3, R.drawable.empty_sec);
            clockView.setVisibility(View.VISIBLE);
        }
        // 115 is the top of the range checked above. A new analog mode numbered 116 or higher
        // would still set the drawables, but it would skip the range block and leave restClocks,
        // EmojiView and calenderViewRel as an earlier call set them.
        if (overlayMode == 115) {
            clockView = overlayView.findViewById(R.id.clock);
            clockView.setDrawables(R.drawable.paid_ana_5, R.drawable.paid_ana_hour_1, R.drawable.paid_ana_min_3, R.drawable.paid_ana_sec_5);
            clockView.setVisibility(View.VISIBLE);
        }
        // Calendar mode. The calendar container is shown, and the clock and emoji containers are
        // set INVISIBLE, which keeps their layout space. clock_layout and mainOverlayLin stay
        // visible from the baseline, and clockView is not touched.
        if (overlayMode == 500) {
            overlayView.findViewById(R.id.calenderViewRel).setVisibility(View.VISIBLE);
            overlayView.findViewById(R.id.restClocks).setVisibility(View.INVISIBLE);
            overlayView.findViewById(R.id.EmojiView).setVisibility(View.INVISIBLE);
        }
        // Picture mode reverses the baseline: clock_layout and mainOverlayLin go GONE and
        // picRelOverlay becomes visible. restClocks and EmojiView are not set here, so they keep
        // whatever visibility an earlier call gave them.
        if (overlayMode == 600) {
            // picture overlay: hide clock/calendar, show pic view
            overlayView.findViewById(R.id.clock_layout).setVisibility(View.GONE);
            overlayView.findViewById(R.id.calenderViewRel).setVisibility(View.GONE);
            overlayView.findViewById(R.id.mainOverlayLin).setVisibility(View.GONE);
            overlayView.findViewById(R.id.picRelOverlay).setVisibility(View.VISIBLE);
            // The same ImageView receives the image from whichever branch runs below.
            ImageView pictureImageOverlay = overlayView.findViewById(R.id.pictureImageOverlay);
            // Writes a debug log entry under tag picTest on every picture-mode call, before any
            // image is chosen.
            Log.d("picTest", "called");
            // Declared with a wildcard because the default branch builds a request typed for
            // Drawable, while the decoded branch uses asBitmap(), which is typed for Bitmap. Both
            // branches end in the same into call.
            RequestBuilder<?> requestBuilder;
            // An empty picture code (the default) means no picture has been saved, so the bundled
            // picture1 is shown instead. A malformed code is not treated as missing. It goes on to
            // decoding below and can throw or yield a null bitmap.
            if (imageStore.getPictureCode().isEmpty()) {
                // FIT_XY stretches the bundled picture to the view's bounds and ignores aspect
                // ratio. The decoded branch never resets the scale type, so after this line has
                // run once on the view, a later decoded picture in the same view is stretched to
                // fill it too.
                pictureImageOverlay.setScaleType(ImageView.ScaleType.FIT_XY);
                // Loads by resource id; Glide decodes the drawable off the main thread and sets it
                // on the view once it is ready.
                requestBuilder = Glide.with(context).load(R.drawable.picture1);
            } else {
                // getPictureCode is read a second time here rather than reusing the first read.
                // The Base64 and bitmap decoding run synchronously on the calling thread, before
                // Glide is involved.
                Bitmap bitmap = decodeBase64Bitmap(imageStore.getPictureCode());
                // Glide gets an already decoded Bitmap, so it only delivers it to the view.
                requestBuilder = Glide.with(context).asBitmap().load(bitmap);
            }
            // Starts the request. Glide clears any earlier request on pictureImageOverlay when
            // into is called on it, so a slow earlier load cannot overwrite this one.
            requestBuilder.into(pictureImageOverlay);
        }

        // Emoji modes 201–241 all have one shape: calendar and restClocks set INVISIBLE, one
        // drawable loaded into emojiImageView, then EmojiView made visible. clock_layout and
        // mainOverlayLin stay visible from the baseline, and clockView is left as it was. The load
        // is asynchronous, so EmojiView can appear a moment before its image is set.
        if (overlayMode == 201) {
            overlayView.findViewById(R.id.calenderViewRel).setVisibility(View.INVISIBLE);
            overlayView.findViewById(R.id.restClocks).setVisibility(View.INVISIBLE);
            ImageView emojiImageView = overlayView.findViewById(R.id.emojiImageView);
            // Glide.with(context) ties the request to that context's lifecycle; with an Activity
            // context, Glide drops the load if the activity is destroyed first.
            Glide.with(context)
                    .load(R.drawable.ic_free_emoji_1)
                    .into(emojiImageView);
            overlayView.findViewById(R.id.EmojiView).setVisibility(View.VISIBLE);
        }
        // The same as 201 except for the drawable. The resource id passed to load is the only
        // difference across all 41 emoji blocks, so a change to the shared visibility steps has to
        // be made in each of them.
        if (overlayMode == 202) {
            overlayView.findViewById(R.id.calenderViewRel).setVisibility(View.INVISIBLE);
            overlayView.findViewById(R.id.restClocks).setVisibility(View.INVISIBLE);
            ImageView emojiImageView = overlayView.findViewById(R.id.emojiImageView);
            Glide.with(context)
                    .load(R.drawable.ic_free_emoji_2)
                    .into(emojiImageView);
            overlayView.findViewById(R.id.EmojiView).setVisibility(View.VISIBLE);
        }
        if (overlayMode == 203) {
            overlayView.findViewById(R.id.calenderViewRel).setVisibility(View.INVISIBLE);
            overlayView.findViewById(R.id.restClocks).setVisibility(View.INVISIBLE);
            ImageView emojiImageView = overlayView.findViewById(R.id.emojiImageView);
            Glide.with(context)
                    .load(R.drawable.ic_free_emoji_3)
                    .into(emojiImageView);
            overlayView.findViewById(R.id.EmojiView).setVisibility(View.VISIBLE);
        }
        if (overlayMode == 204) {
            overlayView.findViewById(R.id.calenderViewRel).setVisibility(View.INVISIBLE);
            overlayView.findViewById(R.id.restClocks).setVisibility(View.INVISIBLE);
            ImageView emojiImageView = overlayView.findViewById(R.id.emojiImageView);
            Glide.with(context)
                    .load(R.drawable.ic_free_emoji_4)
                    .into(emojiImageView);
            overlayView.findViewById(R.id.EmojiView).setVisibility(View.VISIBLE);
        }
        if (overlayMode == 205) {
            overlayView.findViewById(R.id.calenderViewRel).setVisibility(View.INVISIBLE);
            // From 209 through 222 the resource numbers run downward: 209 loads emoji14, and each
            // following mode loads the next lower number, down to emoji1 at 222.
            overlayView.findViewById(R.id.restClocks).setVisibility(View.INVISIBLE);
            ImageView emojiImageView = overlayView.findViewById(R.id.emojiImageView);
            Glide.with(context)
                    .load(R.drawable.ic_free_emoji_5)
                    .into(emojiImageView);
            overlayView.findViewById(R.id.EmojiView).setVisibility(View.VISIBLE);
        }
        if (overlayMode == 206) {
            overlayView.findViewById(R.id.calenderViewRel).setVisibility(View.INVISIBLE);
            overlayView.findViewById(R.id.restClocks).setVisibility(View.INVISIBLE);
            ImageView emojiImageView = overlayView.findViewById(R.id.emojiImageView);
            Glide.with(context)
                    .load(R.drawable.ic_free_emoji_6)
                    .into(emojiImageView);
            // Modes 201–208 load ic_free_emoji_1 through _8, with an underscore before the digit;
            // 223 loads ic_free_emoji9, which has none.
            overlayView.findViewById(R.id.EmojiView).setVisibility(View.VISIBLE);
        }
        if (overlayMode == 207) {
            overlayView.findViewById(R.id.calenderViewRel).setVisibility(View.INVISIBLE);
            overlayView.findViewById(R.id.restClocks).setVisibility(View.INVISIBLE);
            ImageView emojiImageView = overlayView.findViewById(R.id.emojiImageView);
            Glide.with(context)
                    .load(R.drawable.ic_free_emoji_7)
                    .into(emojiImageView);
            overlayView.findViewById(R.id.EmojiView).setVisibility(View.VISIBLE);
        }
        if (overlayMode == 208) {
            overlayView.findViewById(R.id.calenderViewRel).setVisibility(View.INVISIBLE);
            overlayView.findViewById(R.id.restClocks).setVisibility(View.INVISIBLE);
            ImageView emojiImageView = overlayView.findViewById(R.id.emojiImageView);
            // 238–241 load the cycle, pdrink, psmile and icecream drawables, one per mode, with
            // the same visibility steps as the other emoji modes.
            Glide.with(context)
                    .load(R.drawable.ic_free_emoji_8)
                    .into(emojiImageView);
            // 241 is the highest mode handled. Any value above it other than 500 or 600 falls
            // through every block, and only the baseline from the start of the method applies.
            overlayView.findViewById(R.id.EmojiView).setVisibility(View.VISIBLE);
        }
        if (overlayMode == 209) {
            overlayView.findViewById(R.id.calenderViewRel).setVisibility(View.INVISIBLE);
            overlayView.findViewById(R.id.restClocks).setVisibility(View.INVISIBLE);
            ImageView emojiImageView = overlayView.findViewById(R.id.emojiImageView);
            Glide.with(context)
                    .load(R.drawable.emoji14)
                    .into(emojiImageView);
            overlayView.findViewById(R.id.EmojiView).setVisibility(View.VISIBLE);
        }
        if (overlayMode == 210) {
            overlayView.findViewById(R.id.calenderViewRel).setVisibility(View.INVISIBLE);
            overlayView.findViewById(R.id.restClocks).setVisibility(View.INVISIBLE);
            ImageView emojiImageView = overlayView.findViewById(R.id.emojiImageView);
            Glide.with(context)
                    .load(R.drawable.emoji13)
                    .into(emojiImageView);
            overlayView.findViewById(R.id.EmojiView).setVisibility(View.VISIBLE);
        }
        if (overlayMode == 211) {
            overlayView.findViewById(R.id.calenderViewRel).setVisibility(View.INVISIBLE);
            overlayView.findViewById(R.id.restClocks).setVisibility(View.INVISIBLE);
            ImageView emojiImageView = overlayView.findViewById(R.id.emojiImageView);
            Glide.with(context)
                    .load(R.drawable.emoji12)
                    .into(emojiImageView);
            overlayView.findViewById(R.id.EmojiView).setVisibility(View.VISIBLE);
        }
        if (overlayMode == 212) {
            overlayView.findViewById(R.id.calenderViewRel).setVisibility(View.INVISIBLE);
            overlayView.findViewById(R.id.restClocks).setVisibility(View.INVISIBLE);
            ImageView emojiImageView = overlayView.findViewById(R.id.emojiImageView);
            Glide.with(context)
                    .load(R.drawable.emoji11)
                    .into(emojiImageView);
            overlayView.findViewById(R.id.EmojiView).setVisibility(View.VISIBLE);
        }
        if (overlayMode == 213) {
            overlayView.findViewById(R.id.calenderViewRel).setVisibility(View.INVISIBLE);
            overlayView.findViewById(R.id.restClocks).setVisibility(View.INVISIBLE);
            ImageView emojiImageView = overlayView.findViewById(R.id.emojiImageView);
            Glide.with(context)
                    .load(R.drawable.emoji10)
                    .into(emojiImageView);
            overlayView.findViewById(R.id.EmojiView).setVisibility(View.VISIBLE);
        }
        if (overlayMode == 214) {
            overlayView.findViewById(R.id.calenderViewRel).setVisibility(View.INVISIBLE);
            overlayView.findViewById(R.id.restClocks).setVisibility(View.INVISIBLE);
            ImageView emojiImageView = overlayView.findViewById(R.id.emojiImageView);
            Glide.with(context)
                    .load(R.drawable.emoji9)
                    .into(emojiImageView);
            overlayView.findViewById(R.id.EmojiView).setVisibility(View.VISIBLE);
        }
        if (overlayMode == 215) {
            overlayView.findViewById(R.id.calenderViewRel).setVisibility(View.INVISIBLE);
            overlayView.findViewById(R.id.restClocks).setVisibility(View.INVISIBLE);
            ImageView emojiImageView = overlayView.findViewById(R.id.emojiImageView);
            Glide.with(context)
                    .load(R.drawable.emoji8)
                    .into(emojiImageView);
            overlayView.findViewById(R.id.EmojiView).setVisibility(View.VISIBLE);
        }
        if (overlayMode == 216) {
            overlayView.findViewById(R.id.calenderViewRel).setVisibility(View.INVISIBLE);
            overlayView.findViewById(R.id.restClocks).setVisibility(View.INVISIBLE);
            ImageView emojiImageView = overlayView.findViewById(R.id.emojiImageView);
            Glide.with(context)
                    .load(R.drawable.emoji7)
                    .into(emojiImageView);
            overlayView.findViewById(R.id.EmojiView).setVisibility(View.VISIBLE);
        }
        if (overlayMode == 217) {
            overlayView.findViewById(R.id.calenderViewRel).setVisibility(View.INVISIBLE);
            overlayView.findViewById(R.id.restClocks).setVisibility(View.INVISIBLE);
            ImageView emojiImageView = overlayView.findViewById(R.id.emojiImageView);
            Glide.with(context)
                    .load(R.drawable.emoji6)
                    .into(emojiImageView);
            overlayView.findViewById(R.id.EmojiView).setVisibility(View.VISIBLE);
        }
        if (overlayMode == 218) {
            overlayView.findViewById(R.id.calenderViewRel).setVisibility(View.INVISIBLE);
            overlayView.findViewById(R.id.restClocks).setVisibility(View.INVISIBLE);
            ImageView emojiImageView = overlayView.findViewById(R.id.emojiImageView);
            Glide.with(context)
                    .load(R.drawable.emoji5)
                    .into(emojiImageView);
            overlayView.findViewById(R.id.EmojiView).setVisibility(View.VISIBLE);
        }
        if (overlayMode == 219) {
            overlayView.findViewById(R.id.calenderViewRel).setVisibility(View.INVISIBLE);
            overlayView.findViewById(R.id.restClocks).setVisibility(View.INVISIBLE);
            ImageView emojiImageView = overlayView.findViewById(R.id.emojiImageView);
            Glide.with(context)
                    .load(R.drawable.emoji4)
                    .into(emojiImageView);
            overlayView.findViewById(R.id.EmojiView).setVisibility(View.VISIBLE);
        }
        if (overlayMode == 220) {
            overlayView.findViewById(R.id.calenderViewRel).setVisibility(View.INVISIBLE);
            overlayView.findViewById(R.id.restClocks).setVisibility(View.INVISIBLE);
            ImageView emojiImageView = overlayView.findViewById(R.id.emojiImageView);
            Glide.with(context)
                    .load(R.drawable.emoji3)
                    .into(emojiImageView);
            overlayView.findViewById(R.id.EmojiView).setVisibility(View.VISIBLE);
        }
        if (overlayMode == 221) {
            overlayView.findViewById(R.id.calenderViewRel).setVisibility(View.INVISIBLE);
            overlayView.findViewById(R.id.restClocks).setVisibility(View.INVISIBLE);
            ImageView emojiImageView = overlayView.findViewById(R.id.emojiImageView);
            Glide.with(context)
                    .load(R.drawable.emoji2)
                    .into(emojiImageView);
            overlayView.findViewById(R.id.EmojiView).setVisibility(View.VISIBLE);
        }
        if (overlayMode == 222) {
            overlayView.findViewById(R.id.calenderViewRel).setVisibility(View.INVISIBLE);
            overlayView.findViewById(R.id.restClocks).setVisibility(View.INVISIBLE);
            ImageView emojiImageView = overlayView.findViewById(R.id.emojiImageView);
            Glide.with(context)
                    .load(R.drawable.emoji1)
                    .into(emojiImageView);
            overlayView.findViewById(R.id.EmojiView).setVisibility(View.VISIBLE);
        }
        if (overlayMode == 223) {
            overlayView.findViewById(R.id.calenderViewRel).setVisibility(View.INVISIBLE);
            overlayView.findViewById(R.id.restClocks).setVisibility(View.INVISIBLE);
            ImageView emojiImageView = overlayView.findViewById(R.id.emojiImageView);
            Glide.with(context)
                    .load(R.drawable.ic_free_emoji9)
                    .into(emojiImageView);
            overlayView.findViewById(R.id.EmojiView).setVisibility(View.VISIBLE);
        }
        if (overlayMode == 224) {
            overlayView.findViewById(R.id.calenderViewRel).setVisibility(View.INVISIBLE);
            overlayView.findViewById(R.id.restClocks).setVisibility(View.INVISIBLE);
            ImageView emojiImageView = overlayView.findViewById(R.id.emojiImageView);
            Glide.with(context)
                    .load(R.drawable.ic_paid_emoji_11)
                    .into(emojiImageView);
            overlayView.findViewById(R.id.EmojiView).setVisibility(View.VISIBLE);
        }
        if (overlayMode == 225) {
            overlayView.findViewById(R.id.calenderViewRel).setVisibility(View.INVISIBLE);
            overlayView.findViewById(R.id.restClocks).setVisibility(View.INVISIBLE);
            ImageView emojiImageView = overlayView.findViewById(R.id.emojiImageView);
            Glide.with(context)
                    .load(R.drawable.ic_paid_emoji_22)
                    .into(emojiImageView);
            overlayView.findViewById(R.id.EmojiView).setVisibility(View.VISIBLE);
        }
        if (overlayMode == 226) {
            overlayView.findViewById(R.id.calenderViewRel).setVisibility(View.INVISIBLE);
            overlayView.findViewById(R.id.restClocks).setVisibility(View.INVISIBLE);
            ImageView emojiImageView = overlayView.findViewById(R.id.emojiImageView);
            Glide.with(context)
                    .load(R.drawable.ic_paid_emoji_33)
                    .into(emojiImageView);
            overlayView.findViewById(R.id.EmojiView).setVisibility(View.VISIBLE);
        }
        if (overlayMode == 227) {
            overlayView.findViewById(R.id.calenderViewRel).setVisibility(View.INVISIBLE);
            overlayView.findViewById(R.id.restClocks).setVisibility(View.INVISIBLE);
            ImageView emojiImageView = overlayView.findViewById(R.id.emojiImageView);
            Glide.with(context)
                    .load(R.drawable.ic_paid_emoji_44)
                    .into(emojiImageView);
            overlayView.findViewById(R.id.EmojiView).setVisibility(View.VISIBLE);
        }
        if (overlayMode == 228) {
            overlayView.findViewById(R.id.calenderViewRel).setVisibility(View.INVISIBLE);
            overlayView.findViewById(R.id.restClocks).setVisibility(View.INVISIBLE);
            ImageView emojiImageView = overlayView.findViewById(R.id.emojiImageView);
            Glide.with(context)
                    .load(R.drawable.ic_paid_emoji_1)
                    .into(emojiImageView);
            overlayView.findViewById(R.id.EmojiView).setVisibility(View.VISIBLE);
        }
        if (overlayMode == 229) {
            overlayView.findViewById(R.id.calenderViewRel).setVisibility(View.INVISIBLE);
            overlayView.findViewById(R.id.restClocks).setVisibility(View.INVISIBLE);
            ImageView emojiImageView = overlayView.findViewById(R.id.emojiImageView);
            Glide.with(context)
                    .load(R.drawable.ic_paid_emoji_2)
                    .into(emojiImageView);
            overlayView.findViewById(R.id.EmojiView).setVisibility(View.VISIBLE);
        }
        if (overlayMode == 230) {
            overlayView.findViewById(R.id.calenderViewRel).setVisibility(View.INVISIBLE);
            overlayView.findViewById(R.id.restClocks).setVisibility(View.INVISIBLE);
            ImageView emojiImageView = overlayView.findViewById(R.id.emojiImageView);
            Glide.with(context)
                    .load(R.drawable.ic_paid_emoji_3)
                    .into(emojiImageView);
            overlayView.findViewById(R.id.EmojiView).setVisibility(View.VISIBLE);
        }
        if (overlayMode == 231) {
            overlayView.findViewById(R.id.calenderViewRel).setVisibility(View.INVISIBLE);
            overlayView.findViewById(R.id.restClocks).setVisibility(View.INVISIBLE);
            ImageView emojiImageView = overlayView.findViewById(R.id.emojiImageView);
            Glide.with(context)
                    .load(R.drawable.ic_paid_emoji_4)
                    .into(emojiImageView);
            overlayView.findViewById(R.id.EmojiView).setVisibility(View.VISIBLE);
        }
        if (overlayMode == 232) {
            overlayView.findViewById(R.id.calenderViewRel).setVisibility(View.INVISIBLE);
            overlayView.findViewById(R.id.restClocks).setVisibility(View.INVISIBLE);
            ImageView emojiImageView = overlayView.findViewById(R.id.emojiImageView);
            Glide.with(context)
                    .load(R.drawable.ic_paid_emoji_5)
                    .into(emojiImageView);
            overlayView.findViewById(R.id.EmojiView).setVisibility(View.VISIBLE);
        }
        if (overlayMode == 233) {
            overlayView.findViewById(R.id.calenderViewRel).setVisibility(View.INVISIBLE);
            overlayView.findViewById(R.id.restClocks).setVisibility(View.INVISIBLE);
            ImageView emojiImageView = overlayView.findViewById(R.id.emojiImageView);
            Glide.with(context)
                    .load(R.drawable.ic_paid_emoji_6)
                    .into(emojiImageView);
            overlayView.findViewById(R.id.EmojiView).setVisibility(View.VISIBLE);
        }
        if (overlayMode == 234) {
            overlayView.findViewById(R.id.calenderViewRel).setVisibility(View.INVISIBLE);
            overlayView.findViewById(R.id.restClocks).setVisibility(View.INVISIBLE);
            ImageView emojiImageView = overlayView.findViewById(R.id.emojiImageView);
            Glide.with(context)
                    .load(R.drawable.ic_paid_emoji_7)
                    .into(emojiImageView);
            overlayView.findViewById(R.id.EmojiView).setVisibility(View.VISIBLE);
        }
        if (overlayMode == 235) {
            overlayView.findViewById(R.id.calenderViewRel).setVisibility(View.INVISIBLE);
            overlayView.findViewById(R.id.restClocks).setVisibility(View.INVISIBLE);
            ImageView emojiImageView = overlayView.findViewById(R.id.emojiImageView);
            Glide.with(context)
                    .load(R.drawable.ic_paid_emoji_8)
                    .into(emojiImageView);
            overlayView.findViewById(R.id.EmojiView).setVisibility(View.VISIBLE);
        }
        if (overlayMode == 236) {
            overlayView.findViewById(R.id.calenderViewRel).setVisibility(View.INVISIBLE);
            overlayView.findViewById(R.id.restClocks).setVisibility(View.INVISIBLE);
            ImageView emojiImageView = overlayView.findViewById(R.id.emojiImageView);
            Glide.with(context)
                    .load(R.drawable.ic_paid_emoji_9)
                    .into(emojiImageView);
            overlayView.findViewById(R.id.EmojiView).setVisibility(View.VISIBLE);
        }
        if (overlayMode == 237) {
            overlayView.findViewById(R.id.calenderViewRel).setVisibility(View.INVISIBLE);
            overlayView.findViewById(R.id.restClocks).setVisibility(View.INVISIBLE);
            ImageView emojiImageView = overlayView.findViewById(R.id.emojiImageView);
            Glide.with(context)
                    .load(R.drawable.ic_paid_emoji_10)
                    .into(emojiImageView);
            overlayView.findViewById(R.id.EmojiView).setVisibility(View.VISIBLE);
        }
        if (overlayMode == 238) {
            overlayView.findViewById(R.id.calenderViewRel).setVisibility(View.INVISIBLE);
            overlayView.findViewById(R.id.restClocks).setVisibility(View.INVISIBLE);
            ImageView emojiImageView = overlayView.findViewById(R.id.emojiImageView);
            Glide.with(context)
                    .load(R.drawable.cycle)
                    .into(emojiImageView);
            overlayView.findViewById(R.id.EmojiView).setVisibility(View.VISIBLE);
        }
        if (overlayMode == 239) {
            overlayView.findViewById(R.id.calenderViewRel).setVisibility(View.INVISIBLE);
            overlayView.findViewById(R.id.restClocks).setVisibility(View.INVISIBLE);
            ImageView emojiImageView = overlayView.findViewById(R.id.emojiImageView);
            Glide.with(context)
                    .load(R.drawable.pdrink)
                    .into(emojiImageView);
            overlayView.findViewById(R.id.EmojiView).setVisibility(View.VISIBLE);
        }
        if (overlayMode == 240) {
            overlayView.findViewById(R.id.calenderViewRel).setVisibility(View.INVISIBLE);
            overlayView.findViewById(R.id.restClocks).setVisibility(View.INVISIBLE);
            ImageView emojiImageView = overlayView.findViewById(R.id.emojiImageView);
            Glide.with(context)
                    .load(R.drawable.psmile)
                    .into(emojiImageView);
            overlayView.findViewById(R.id.EmojiView).setVisibility(View.VISIBLE);
        }
        if (overlayMode == 241) {
            overlayView.findViewById(R.id.calenderViewRel).setVisibility(View.INVISIBLE);
            overlayView.findViewById(R.id.restClocks).setVisibility(View.INVISIBLE);
            ImageView emojiImageView = overlayView.findViewById(R.id.emojiImageView);
            Glide.with(context)
                    .load(R.drawable.icecream)
                    .into(emojiImageView);
            overlayView.findViewById(R.id.EmojiView).setVisibility(View.VISIBLE);
        }
    }


}
