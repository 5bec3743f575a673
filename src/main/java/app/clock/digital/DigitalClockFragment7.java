/*
 * Shows a digital clock face whose hour, minute and date views are refreshed once per second by a
 * runnable that reposts itself, with colours, the 12/24-hour choice, the battery level and the
 * header text read from BlockerPrefs. onCreateView inflates the layout, applies fonts and colours,
 * fills the date and starts the ticker. StatusEvent messages from EventBus refresh the header
 * text, the battery label and the digit background. The subscription follows onStart and onStop,
 * and the ticker stops when onDestroyView removes its pending post or onDestroy sets isDestroyed.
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
import events.StatusEvent;
import app.overlay.OverlayScreenBinder;

import com.bridarex.on.display.amoled.clock.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DigitalClockFragment7 extends Fragment{
    View rootView;
    LinearLayout clockLayout;
    RelativeLayout digitsLayout;
    OverlayScreenBinder displayHelper;
    BlockerPrefs settings;
    FragmentActivity hostActivity;
    TextView bottomHeadView;
    TextView batteryView;
    private Calendar calendar;
    TextView hourView;
    TextView minuteView;
    TextView dateView;
    private Handler tickHandler;
    private Runnable tickRunnable;
    /**
     * DateFormat pattern for the hour view; onCreateView replaces it with hh (12-hour, so 13:05
     * shows 01) or HH (24-hour, so it shows 13) from the saved setting.
     */
    private String hourFormat = "hh";
    private String minuteFormat="mm";
    /**
     * Set by onDestroy and reset by startClockTicker; while it is true the tick runnable returns
     * without rescheduling.
     */
    private boolean isDestroyed = false;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast requires the host to be a FragmentActivity; any other Context throws
        // ClassCastException here.
        hostActivity = (FragmentActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        settings = new BlockerPrefs(hostActivity);
        EventBus.getDefault().register(this);

        rootView = inflater.inflate(R.layout.fragment_digital_clock_2, container, false);
        clockLayout = rootView.findViewById(R.id.linear_clock);
        digitsLayout = rootView.findViewById(R.id.rel_digi_col);
        batteryView = rootView.findViewById(R.id.txt_battery);
        // The battery label is the stored level plus a percent sign and a trailing space, e.g. 80
        // becomes "80% ".
        batteryView.setText(settings.getBatteryLevel() + "% ");
        batteryView.setTextColor(settings.getUId());
        bottomHeadView = rootView.findViewById(R.id.bottomHead);
        Typeface typeface = Typeface.createFromAsset(hostActivity.getAssets(), "bebasneueregular.ttf");
        bottomHeadView.setTypeface(typeface);
        bottomHeadView.setTextColor(settings.getUId());
        hourFormat=settings.is12HoursFormat() ? "hh" : "HH";

        hourView=rootView.findViewById(R.id.indihour);
        minuteView=rootView.findViewById(R.id.indimin);
        hourView.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "digital7.ttf"));
        minuteView.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "digital7.ttf"));
        bottomHeadView.setText(settings.getUCode() != null ? settings.getUCode() : "");

        dateView = rootView.findViewById(R.id.tv_date);
        updateDate();
        displayHelper = new OverlayScreenBinder();
        updateBatteryColors();
        // The ticker's first run is synchronous and uses hourView, minuteView, dateView and
        // settings, so all of them must be assigned before this call.
        startClockTicker();

        return rootView;
    }

    @Override
    public void onDestroy() {
        isDestroyed = true;
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // The unregister guard lets both this callback and onStop run without a double unregister.
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
        // Ends this view's tick loop; onCreateView starts a new one.
        tickHandler.removeCallbacks(tickRunnable);
        super.onDestroyView();
    }

    @Override
    public void onStart() {
        // onCreateView has already registered for the first show, and EventBus throws on a second
        // registration of the same subscriber. After a stop, registering again redelivers the
        // latest sticky StatusEvent, so the header catches up.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        super.onStart();
    }

    @Override
    public void onStop() {
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
        super.onStop();
    }




    /**
     * Rewrites the battery label and recolours the digit container's background with the UId
     * colour. Only ShapeDrawable, GradientDrawable and ColorDrawable backgrounds are tinted; a
     * null or other drawable is left as it is.
     */
    public void updateBatteryColors() {
        batteryView.setText(settings.getBatteryLevel()+"% ");
        batteryView.setTextColor(settings.getUId());

        Drawable background = digitsLayout.getBackground();

        if (background instanceof ShapeDrawable) {
            ((ShapeDrawable) background).getPaint().setColor(settings.getUId());
        } else if (background instanceof GradientDrawable) {
            ((GradientDrawable) background).setColor(settings.getUId());
        } else if (background instanceof ColorDrawable) {
            ((ColorDrawable) background).setColor(settings.getUId());
        }
    }

    /**
     * Joins two US-locale patterns with a comma and no space, e.g. Monday 5 January gives "Mon,05
     * January", and applies the date font again on each call.
     */
    public void updateDate() {
        String date;
        Calendar c = Calendar.getInstance();
        Date today = c.getTime();
        SimpleDateFormat spf = new SimpleDateFormat("dd MMMM", Locale.US);
        date = spf.format(today);
        SimpleDateFormat sdf = new SimpleDateFormat("EE", Locale.US);
        String weekday = sdf.format(new Date());
        dateView.setText(weekday + "," + date);
        dateView.setTypeface(Typeface.createFromAsset(hostActivity.getAssets(), "date_font.otf"));
    }

    /**
     * The Handler binds to the calling thread's looper, so this must run on the main thread for
     * the tick's view updates.
     */
    public void startClockTicker() {
        calendar = Calendar.getInstance();
        isDestroyed = false;
        tickHandler = new Handler();

        tickRunnable = new Runnable() {
            @Override
            public void run() {
                // The loop ends through this flag, or onDestroyView removing the pending tick.
                if (isDestroyed) return; // STOP HERE

                calendar.setTimeInMillis(System.currentTimeMillis());
                hourView.setText(DateFormat.format(hourFormat, calendar));
                minuteView.setText(DateFormat.format(minuteFormat, calendar));
                updateDate();

                // Delay until the next whole wall-clock second, added to uptime because postAtTime
                // uses the uptime clock; at 250 ms past a second, the next tick is 750 ms away.
                long next = SystemClock.uptimeMillis()
                        + (1000 - (System.currentTimeMillis() % 1000));

                // Colours are read again on every tick, so saved colour changes appear within a
                // second.
                minuteView.setTextColor(settings.getMntsColor());
                hourView.setTextColor(settings.getHourColor());
                dateView.setTextColor(settings.getDateColor());

                tickHandler.postAtTime(this, next);
            }
        };
        tickRunnable.run();
    }
    /**
     * Sticky subscriber on the main thread; it takes only the message text from the event, and a
     * null message clears the header, while battery and colour values come from settings.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMessageEvent(StatusEvent response) {
        // Update UI
        bottomHeadView.setTextColor(settings.getUId());
        batteryView.setText(settings.getBatteryLevel()+"% ");
        batteryView.setTextColor(settings.getUId());
        if (response.getMessage()!=null) {
            bottomHeadView.setText(response.getMessage());
        }else{
            bottomHeadView.setText("");
        }
        updateBatteryColors();
    }

}
