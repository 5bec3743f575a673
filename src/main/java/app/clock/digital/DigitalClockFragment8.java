/*
 * Shows a digital clock whose hour and minute text is refreshed once per wall-clock second by a
 * Runnable that reposts itself on a Handler, re-reading text colors from BlockerPrefs on every
 * tick. onCreateView binds the views, picks the 12- or 24-hour pattern, registers with EventBus
 * and starts the loop, and onDestroyView unregisters and removes the pending tick. Sticky
 * StatusEvent posts replace the header text and refresh the battery label, overlay mode and column
 * background color. The paused flag is cleared by startClock and set in onDestroy, and any tick
 * that runs while it is set returns without rescheduling.
 */
package app.clock.digital;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.blocker.BlockerPrefs;
import app.overlay.OverlayScreenBinder;

import com.bridarex.on.display.amoled.clock.R;

import events.StatusEvent;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.Calendar;

import org.greenrobot.eventbus.ThreadMode;

public class DigitalClockFragment8 extends Fragment {

    /**
     * dateText and dateView are both bound to the same view id, and only dateText is recolored on
     * each tick.
     */
    TextView batteryText, dateText, dateView;
    BlockerPrefs settings;
    TextView headerText;
    View rootView;
    FragmentActivity activity;
    LinearLayout clockLayout;
    RelativeLayout digitColumn;
    OverlayScreenBinder clockHelper;


    TextView hourText, minuteText;

    RelativeLayout batteryLayout;


    /**
     * onCreateView replaces this with "hh" or "HH" before the first tick, so at 15:07 the hour
     * shows as "03" in 12-hour mode and "15" in 24-hour mode.
     */
    private String hourFormat = "hh";
    private String minuteFormat = "mm";
    private Calendar calendar;
    private Handler handler;
    private Runnable tickTask;
    private boolean paused = false;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast requires the host to be a FragmentActivity, or attaching throws
        // ClassCastException; this reference is later used for prefs and font assets.
        this.activity = (FragmentActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        settings = new BlockerPrefs(activity);
        // Registered here and again in onStart if missing; the isRegistered checks in onDestroyView, onStop and onStart
        // keep a second register or unregister from throwing.
        EventBus.getDefault().register(this);
        rootView = layoutInflater.inflate(R.layout.fragment_digital_clock_7, viewGroup, false);
        clockLayout = rootView.findViewById(R.id.linear_clock);

        // DIGITAL CLOCK
        digitColumn = rootView.findViewById(R.id.rel_digi_col);

        batteryText = rootView.findViewById(R.id.txt_batterys7);
        // The label is the stored level followed by "% ", so a level of 57 shows "57% ".
        batteryText.setText(settings.getBatteryLevel() + "% ");
        batteryText.setTextColor(settings.getUId());

        headerText = rootView.findViewById(R.id.bottomHead);
        Typeface tface = Typeface.createFromAsset(activity.getAssets(), "bebasneueregular.ttf");
        headerText.setTypeface(tface);
        headerText.setTextColor(settings.getUId());


        hourFormat = (settings.is12HoursFormat()) ?
                "hh" : "HH";

        hourText = rootView.findViewById(R.id.indihour);
        minuteText = rootView.findViewById(R.id.indimin);
        dateText = rootView.findViewById(R.id.txt_digital_date);
        dateView = rootView.findViewById(R.id.txt_digital_date);


        hourText.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "digi_clock_font.ttf"));
        minuteText.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "digi_clock_font.ttf"));

        // startClock runs its first tick at once, so the hour, minute and date views and
        // hourFormat must already be set above this call.
        startClock();
        headerText.setText(settings.getUCode() != null ? settings.getUCode() : "");

        batteryLayout = rootView.findViewById(R.id.rel_battery);
        // updateBatteryDisplay passes this binder the clock layout.
        clockHelper = new OverlayScreenBinder();
        return rootView;
    }


    @Override
    public void onDestroy() {
        // A tick that is still queued when this runs sees the flag and stops without posting
        // another.
        paused = true;
        super.onDestroy();
    }


    @Override
    public void onDestroyView() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // Ends this view's tick loop; onCreateView starts a new one.
        handler.removeCallbacks(tickTask);
        super.onDestroyView();
    }

    @Override
    public void onStart() {
        // After onStop unregisters, this restores delivery, and because the subscriber is sticky
        // the latest StatusEvent is delivered again on registration.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        super.onStart();
    }

    @Override
    public void onStop() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onStop();
    }


    /**
     * Called for each StatusEvent: applies overlay mode 0 to the clock layout, rewrites the
     * battery label and tints the digit column background; a background of any other drawable type
     * keeps its color.
     */
    public void updateBatteryDisplay() {
        clockHelper.applyOverlayMode(0, clockLayout, activity);
        batteryText.setText(settings.getBatteryLevel() + "% ");
        batteryText.setTextColor(settings.getUId());
        Drawable background = digitColumn.getBackground();
        if (background instanceof ShapeDrawable) {
            ((ShapeDrawable) background).getPaint().setColor(settings.getUId());
        } else if (background instanceof GradientDrawable) {
            ((GradientDrawable) background).setColor(settings.getUId());
        } else if (background instanceof ColorDrawable) {
            ((ColorDrawable) background).setColor(settings.getUId());
        }
    }


    public void startClock() {
        calendar = Calendar.getInstance();

        paused = false;
        // new Handler() binds to the calling thread's looper, here the main thread that runs
        // onCreateView.
        handler = new Handler();
        tickTask = new Runnable() {
            @Override
            public void run() {
                if (paused) return; // stop the loop once flagged
                calendar.setTimeInMillis(System.currentTimeMillis());
                hourText.setText(DateFormat.format(hourFormat, calendar));
                minuteText.setText(DateFormat.format(minuteFormat, calendar));
                long sysTime = System.currentTimeMillis();
                // next tick at the start of the next wall-clock second
                long tickIn1s = (SystemClock.uptimeMillis() + 1000 - sysTime % 1000);

                // Colors are reapplied on every tick, so a color changed in settings shows within
                // about a second.
                minuteText.setTextColor(settings.getMntsColor());
                hourText.setTextColor(settings.getHourColor());
                dateText.setTextColor(settings.getDateColor());

                // postAtTime takes an uptimeMillis time, so if sysTime ends in 300 ms the task is
                // posted 700 ms ahead, landing near the next whole second of wall time.
                handler.postAtTime(tickTask, tickIn1s);
            }
        };
        tickTask.run();
    }


    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMessageEvent(StatusEvent event) {
        // A null message clears the header instead of leaving the previous text.
        headerText.setTextColor(settings.getUId());
        if (event.getMessage() != null) {
            headerText.setText(event.getMessage());
        } else {
            headerText.setText("");
        }
        updateBatteryDisplay();
    }

}
