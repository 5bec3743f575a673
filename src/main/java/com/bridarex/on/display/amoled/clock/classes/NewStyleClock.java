/*
 * A layout that inflates content_newstyle_clock and writes the current hour and minute into its
 * digital_hour and txt_digital_min text views. Each updateDigits call reads the clock once and
 * formats it by the system 12/24-hour setting. start runs only a single update, so any further
 * refreshing has to come from outside this class.
 */
package com.bridarex.on.display.amoled.clock.classes;

import android.content.Context;
import android.text.format.DateFormat;
import android.text.format.Time;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bridarex.on.display.amoled.clock.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class NewStyleClock extends RelativeLayout {
    Time time;
    private Context context;

    public NewStyleClock(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with a null parent means the root's layout_* attributes from the XML are not
        // applied when the view is added.
        View view = inflater.inflate(R.layout.content_newstyle_clock, null);
        addView(view);
        time = new Time();
    }

    /**
     * Fresh SimpleDateFormat objects are built on each call, using the default locale's digits.
     */
    public void updateDigits() {
        String hourString;
        String minuteString;
        SimpleDateFormat hourFormat;
        SimpleDateFormat minuteFormat;
        // Hour and minute read one Date, so a call at a minute boundary pairs digits of one minute.
        Date now = new Date();
        // The system 24-hour setting picks the pattern: in 24-hour mode "HH" gives two digits,
        // such as 09; otherwise "h" drops the leading zero, so 13:05 shows as "1" and "05".
        if (DateFormat.is24HourFormat(context)) {
            hourFormat = new SimpleDateFormat("HH", Locale.getDefault());
            minuteFormat = new SimpleDateFormat("mm", Locale.getDefault());
            hourString = hourFormat.format(now);
            minuteString = minuteFormat.format(now);
        } else {
            hourFormat = new SimpleDateFormat("h", Locale.getDefault());
            minuteFormat = new SimpleDateFormat("mm", Locale.getDefault());
            hourString = hourFormat.format(now);
            minuteString = minuteFormat.format(now);
        }
        ((TextView) findViewById(R.id.digital_hour)).setText(hourString);
        ((TextView) findViewById(R.id.txt_digital_min)).setText(minuteString);
    }

    /**
     * Shows the current digits; the overlay's refresh loop calls this again to keep them ticking.
     */
    public void start() {
        updateDigits();
    }

}
