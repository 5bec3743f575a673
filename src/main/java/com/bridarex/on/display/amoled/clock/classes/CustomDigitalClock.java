/*
 * Shows the current time as text, refreshed once per second by a Runnable that reposts itself on a
 * Handler. onAttachedToWindow picks the hh:mm or HH:mm pattern from BlockerPrefs, builds the
 * Runnable and runs it at once. onDetachedFromWindow sets a flag and removes pending callbacks,
 * which stops the loop.
 */
package com.bridarex.on.display.amoled.clock.classes;

import android.content.Context;
import android.os.Handler;
import android.os.SystemClock;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.util.Log;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.Calendar;

import app.blocker.BlockerPrefs;

public class CustomDigitalClock extends AppCompatTextView {

    private Calendar calendar;
    /**
     * onAttachedToWindow overwrites this on every attach, so a value from setFormat lasts only
     * until the next attach.
     */
    private String format = "hh:mm";
    private Handler handler;
    private Runnable tickRunnable;
    /**
     * The Runnable checks this first, so a tick that already ran past removeCallbacks does nothing
     * after detach.
     */
    private boolean detached = false;
    BlockerPrefs prefs;

    public CustomDigitalClock(Context context, AttributeSet attrs) {
        super(context, attrs);
        initCalendar(context);
        prefs = new BlockerPrefs(context);
    }

    private void initCalendar(Context context) {
        if (calendar == null) {
            calendar = Calendar.getInstance();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        detached = false;
        super.onAttachedToWindow();
        handler = new Handler();
        // When is12HoursFormat is true the pattern is "hh:mm", giving 01–12; otherwise it is
        // "HH:mm", giving 00–23.
        format = prefs != null && prefs.is12HoursFormat() ? "hh:mm" : "HH:mm" ;

        tickRunnable = new Runnable() {

            @Override
            public void run() {
                if (detached) {
                    return;
                }
                // here time must be set, so the format can create correct time
                calendar.setTimeInMillis(System.currentTimeMillis());
                // change content of the clock
                setText(DateFormat.format(format, calendar));
                invalidate();
                // run the same code again at the start of the next second
                long now = SystemClock.uptimeMillis();
                // This aligns to the next wall-clock second while scheduling on the uptime clock
                // that postAtTime uses; for example, uptime 5000 with wall-clock milliseconds
                // ending in 234 gives next = 5000 + 766 = 5766.
                long next = now + (1000 - System.currentTimeMillis() % 1000);
                Log.d("DigitalClock","" + now);
                Log.d("DigitalClock","" + next);
                Log.d("DigitalClock","" + calendar.getTimeInMillis());
                handler.postAtTime(tickRunnable, next);
            }
        };
        // Running once immediately fills the text without waiting for the first scheduled tick.
        tickRunnable.run();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        detached = true;
        handler.removeCallbacks(tickRunnable);
    }

    /**
     * The new pattern is used from the next tick onward.
     */
    public void setFormat(String format) {
        this.format = format;
    }

}
