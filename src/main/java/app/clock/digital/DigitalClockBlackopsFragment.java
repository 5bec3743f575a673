/*
 * Shows a digital clock: hour and minute digits in the blackops_reg.ttf font, a weekday and date
 * line, a battery percentage and a status line, all colored from BlockerPrefs. onCreateView builds
 * the views and starts a Handler loop that redraws the time, the date and their colors at each
 * wall-clock second. Sticky StatusEvent posts arrive through EventBus on the main thread. Each one
 * replaces the status text and refreshes the battery text and the digit column tint. The loop ends
 * when onDestroyView removes its callback or onDestroy sets the paused flag.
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

import com.bridarex.on.display.amoled.clock.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import events.StatusEvent;
import app.blocker.BlockerPrefs;
import app.overlay.OverlayScreenBinder;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.greenrobot.eventbus.ThreadMode;

public class DigitalClockBlackopsFragment extends Fragment {
    OverlayScreenBinder helper;
    LinearLayout clockContainer;
    TextView dateView,batteryView,bottomHeadView;
    View rootView;
    RelativeLayout digitColumn;
    FragmentActivity host;
    private Calendar calendar;
    private Runnable tickTask;
    /**
     * Hour pattern. onCreateView sets "hh" (01 to 12) or "HH" (00 to 23), so 14:05 shows "02" or
     * "14".
     */
    private String hourFormat = "hh";
    private String minuteFormat = "mm";
    private Handler handler;
    /**
     * Checked at the start of each tick. Once true, the tick returns without reposting itself,
     * which stops the loop.
     */
    private boolean paused = false;
    TextView hourView;
    TextView minuteView;
    BlockerPrefs settings;
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a FragmentActivity, or this cast throws ClassCastException. Its assets
        // and prefs are used by onCreateView and updateDate.
        host = (FragmentActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        settings= new BlockerPrefs(host);
        // onCreateView runs before onStart, so the guarded register in onStart finds the fragment
        // already registered and skips.
        EventBus.getDefault().register(this);
        rootView = inflater.inflate(R.layout.fragment_digital_clock_5,container,false);
        clockContainer = rootView.findViewById(R.id.linear_clock);
        batteryView = rootView.findViewById(R.id.txt_battery);
        // The stored level gets a percent sign and a space, so 87 becomes "87% ".
        batteryView.setText(settings.getBatteryLevel()+"% ");
        batteryView.setTextColor(settings.getUId());
        digitColumn = rootView.findViewById(R.id.rel_digi_col);
        bottomHeadView = rootView.findViewById(R.id.bottomHead);
        Typeface face =Typeface.createFromAsset(host.getAssets(), "bebasneueregular.ttf");
        bottomHeadView.setTypeface(face);
        bottomHeadView.setTextColor(settings.getUId());
        // Check for 12 hour format
        hourFormat = (settings.is12HoursFormat()) ? "hh" : "HH";

        hourView = rootView.findViewById(R.id.indihour);
        minuteView = rootView.findViewById(R.id.indimin);
        hourView.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "blackops_reg.ttf"));
        minuteView.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "blackops_reg.ttf"));

        // With no stored code, the status line is set to empty text.
        if(settings.getUCode()!=null){
            bottomHeadView.setText(settings.getUCode());
        }
        else{
            bottomHeadView.setText("");
        }
        dateView = rootView.findViewById(R.id.tv_date);
        // Start the clock

        startClock();
        updateDate();
        helper = new OverlayScreenBinder();
        return rootView;
    }
    @Override
    public void onDestroy() {
        paused = true;
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
        // Ends this view's tick loop; onCreateView starts a new one.
        handler.removeCallbacks(tickTask);
        super.onDestroyView();
    }


    @Override
    public void onStart() {
        // Registers again after onStop. Being sticky, the most recent sticky StatusEvent, if any,
        // is delivered again so the status line and battery catch up.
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
     * Refreshes the battery text and repaints the digit column background in the getUId color,
     * using the setter that matches the drawable's type.
     */
    public void updateBattery(){
        batteryView.setText(settings.getBatteryLevel()+"% ");
        batteryView.setTextColor(settings.getUId());
        Drawable background = digitColumn.getBackground();
        // Any other drawable type, or a missing background, matches no branch and keeps its color.
        if (background instanceof ShapeDrawable) {
            // cast to 'ShapeDrawable'
            ShapeDrawable shapeDrawable = (ShapeDrawable) background;
            shapeDrawable.getPaint().setColor(settings.getUId());
        } else if (background instanceof GradientDrawable) {
            // cast to 'GradientDrawable'
            GradientDrawable gradientDrawable = (GradientDrawable) background;
            gradientDrawable.setColor(settings.getUId());
        } else if (background instanceof ColorDrawable) {
            ColorDrawable colorDrawable = (ColorDrawable) background;
            colorDrawable.setColor(settings.getUId());
        }
    }

    /**
     * Method will be used to update the Date info
     */
    public void updateDate() {
        // Builds the text in US English. "Mon" and "05 March" join as "Mon,05 March", with no
        // space after the comma.
        Date currentDate = Calendar.getInstance().getTime();
        SimpleDateFormat format = new SimpleDateFormat("dd MMMM", Locale.US);
        SimpleDateFormat dayFormat = new SimpleDateFormat("EE", Locale.US);

        String currentDateString = format.format(currentDate);
        String weekday = dayFormat.format(new Date());

        String dt = weekday+","+currentDateString;
        // Update the date
        dateView.setText(dt);

        // Set the date font
        dateView.setTypeface(Typeface.createFromAsset(host.getAssets(), "date_font.otf"));

    }

    /**
     * Starts the Clock
     */
    public void startClock() {
        // Replaces the calendar, handler and task and clears paused, then draws the first tick at
        // once.
        calendar = Calendar.getInstance();
        paused = false;
        // Posts to the Looper of the calling thread, which is the main thread when called from
        // onCreateView, so ticks may touch views.
        handler = new Handler();

        tickTask = new Runnable() {
            @Override
            public void run() {
                if (paused ) return;
                calendar.setTimeInMillis(System.currentTimeMillis());
                hourView.setText(DateFormat.format(hourFormat, calendar));
                minuteView.setText(DateFormat.format(minuteFormat, calendar));
                updateDate();

                long now = SystemClock.uptimeMillis();
                // Aims at the next whole wall-clock second. If the millisecond part is 250, the
                // delay is 750; if it is 0, the delay is 1000. The delay is added to uptime
                // because postAtTime uses the uptime clock.
                long next = now + (1000 - System.currentTimeMillis() % 1000);
                // Colors are read from the prefs on every tick, so a changed color shows within
                // about a second.
                minuteView.setTextColor(settings.getMntsColor());
                hourView.setTextColor(settings.getHourColor());
                dateView.setTextColor(settings.getDateColor());
                handler.postAtTime(tickTask, next);
            }
        };
        // The first tick runs synchronously, so the digits and date are filled before the view is
        // returned.
        tickTask.run();

    }

    /**
     * Sticky subscription, so registering delivers the latest sticky StatusEvent. It runs on the
     * main thread because it updates views.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMessageEvent(StatusEvent event) {
        bottomHeadView.setTextColor(settings.getUId());
        if(event.getMessage()!=null){
            bottomHeadView.setText(event.getMessage());
        }
        else{
            bottomHeadView.setText("");
        }
        updateBattery();
    }
}
