/*
 * Shows a full-screen digital clock with hour, minute, date, battery level and a bottom caption,
 * all colored from BlockerPrefs. onCreateView wires the views, reads the preferences, then starts
 * a Handler loop that reschedules itself and redraws the time once per second, aligned to
 * wall-clock second boundaries. StatusEvent messages from EventBus replace the caption and trigger
 * refreshColors, which re-reads the battery level and recolors the views. EventBus registration
 * follows the view and start/stop lifecycle, and the loop ends when the view is destroyed or
 * paused is set.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.blocker.BlockerPrefs;
import app.overlay.OverlayScreenBinder;

import com.bridarex.on.display.amoled.clock.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import events.StatusEvent;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.greenrobot.eventbus.ThreadMode;

public class ClockFragment extends Fragment {
    private String hourFormat = "HH";
    View rootView;
    TextView hourText;
    TextView minuteText;
    TextView batteryText;
    TextView dateText ;
    ImageView swipeThumb;
    TextView bottomHeadText;
    RelativeLayout clockContainer;
    BlockerPrefs prefs;
    LinearLayout clockLayout;
    private String minuteFormat = "mm";
    /**
     * Checked at the top of each tick; once true, the tick returns without rescheduling, so the
     * loop stops.
     */
    private boolean paused = false;
    private Calendar calendar;
    private Handler handler;
    private Runnable ticker;
    FragmentActivity activity;
    OverlayScreenBinder clockDecorator;
    
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a FragmentActivity, since any other Context fails this cast; the
        // reference is later used for prefs, assets and the overlay binder.
        activity = (FragmentActivity)context;
        
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        prefs = new BlockerPrefs(activity);
        // onStart registers only when this call has not already done so, because EventBus rejects
        // a second registration of the same subscriber.
        EventBus.getDefault().register(this);
        rootView = inflater.inflate(R.layout.fragment_digital_clock_1, container, false);
        clockLayout = rootView.findViewById(R.id.linear_clock);
        batteryText = rootView.findViewById(R.id.txt_battery);
        batteryText.setText(prefs.getBatteryLevel()+"% ");
        batteryText.setTextColor(prefs.getUId());
        clockContainer = rootView.findViewById(R.id.rel_digi_col);
        bottomHeadText = rootView.findViewById(R.id.bottomHead);
        Typeface tfh = Typeface.createFromAsset(activity.getAssets(),"bebasneueregular.ttf");
        bottomHeadText.setTypeface(tfh);
        bottomHeadText.setTextColor(prefs.getUId());
        // The 12-hour preference picks "hh" (01 to 12), otherwise "HH" (00 to 23); it is read only
        // here, so a changed preference shows once the view is recreated.
        hourFormat = prefs.is12HoursFormat() ? "hh" : "HH";
        hourText = rootView.findViewById(R.id.indihour);
        minuteText = rootView.findViewById(R.id.indimin);
        hourText.setTypeface(Typeface.createFromAsset(getContext().getAssets(),"rubik_reg.ttf"));
        minuteText.setTypeface(Typeface.createFromAsset(getContext().getAssets(),"rubik_reg.ttf"));
        // A null caption code shows as empty text.
        bottomHeadText.setText(prefs.getUCode() != null ? prefs.getUCode():"");
        swipeThumb = rootView.findViewById(R.id.swipeThumb);
        // The swipe hint shows only while the stored marker is empty; writing a non-empty marker
        // hides it on every later view creation.
        if ( prefs.getFirstTimeDigi().isEmpty() ){
            swipeThumb.setVisibility(View.VISIBLE);
            prefs.setFirstTimeDigi("secondTime");
        }else{
            swipeThumb.setVisibility(View.INVISIBLE);
        }
        dateText = rootView.findViewById(R.id.tv_date);
        updateDate();
        // Runs the first tick synchronously, so the time is already shown when the view is
        // returned.
        startTicking();
        clockDecorator = new OverlayScreenBinder();
        return rootView;
    }
    
    
    @Override
    public void onDestroy() {
        // Makes any tick still queued return without scheduling another.
        paused = true;
        super.onDestroy();
    }
    
    @Override
    public void onDestroyView() {
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
        // Ends this view's tick loop; onCreateView starts a new one.
        handler.removeCallbacks(ticker);
        super.onDestroyView();
    }
    @Override
    public void onStart() {
       
        if(!EventBus.getDefault().isRegistered(this))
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
     * Sticky with MAIN thread mode: the most recent StatusEvent is delivered on registration as
     * well as when posted, and always on the main thread, where views may be touched.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onMessageEvent(StatusEvent event) {
        bottomHeadText.setTextColor(prefs.getUId());
        // A null message clears the caption rather than keeping the previous text.
        if ( event.getMessage() != null){
            bottomHeadText.setText(event.getMessage());
        }else {
            bottomHeadText.setText("");
        }
        refreshColors();
    }
    public void refreshColors(){
        clockDecorator.applyOverlayMode(41,clockLayout,activity);
        batteryText.setText(prefs.getBatteryLevel()+"% ");
        batteryText.setTextColor(prefs.getUId());
        // The container's background is recolored in place according to its drawable type; a
        // drawable of any other type keeps its color.
        Drawable background = clockContainer.getBackground();
        if (background instanceof ShapeDrawable) {
            ((ShapeDrawable)background).getPaint().setColor(prefs.getUId());
        } else if (background instanceof GradientDrawable) {
            ((GradientDrawable)background).setColor(prefs.getUId());
        } else if (background instanceof ColorDrawable) {
            ((ColorDrawable)background).setColor(prefs.getUId());
        }
    }
    public void updateDate() {
        Date today = Calendar.getInstance().getTime();
        // Locale.US keeps month and weekday names in English whatever the device locale; the
        // result is the weekday abbreviation, a comma with no space, then a two-digit day and the
        // full month name.
        SimpleDateFormat formatter = new SimpleDateFormat("dd MMMM", Locale.US);
        String dateNow = formatter.format(today);
        SimpleDateFormat sdf = new SimpleDateFormat("EE", Locale.US);
        String dayOfTheWeek = sdf.format(new Date());
        dateText.setText(dayOfTheWeek+","+dateNow);
        // The font is reloaded from assets on every call, and this method runs on every tick.
        Typeface tf = Typeface.createFromAsset(activity.getAssets(),"date_font.otf");
        dateText.setTypeface(tf);
    }
    public void startTicking() {
        calendar = Calendar.getInstance();
        paused = false;
        // The Handler binds to the calling thread's Looper, so ticks run on the thread that called
        // this, here the main thread from onCreateView.
        handler = new Handler();
        //Update hour / minute
        ticker = new Runnable() {
            @Override
            public void run() {
                if (ClockFragment.this.paused) {
                    return;
                }
                // One Calendar is reused, moved to the current time, so hour and minute come from
                // the same instant.
                calendar.setTimeInMillis(System.currentTimeMillis());
                hourText.setText(DateFormat.format(hourFormat, calendar));
                minuteText.setText(DateFormat.format(minuteFormat, calendar));
                updateDate();
                // Targets the start of the next wall-clock second: if currentTimeMillis ends in
                // 250, the wait is 1000 - 250 = 750 ms, added to the uptime clock that postAtTime
                // expects. At an exact boundary the remainder is 0 and the wait is a full 1000 ms.
                long nowAtBoundary = SystemClock.uptimeMillis() + (1000L - (System.currentTimeMillis() % 1000L));
                // Colors are re-read on each tick, so preference changes show within about a
                // second.
                minuteText.setTextColor(prefs.getMntsColor());
                hourText.setTextColor(prefs.getHourColor());
                dateText.setTextColor(prefs.getDateColor());
                handler.postAtTime(ticker, nowAtBoundary);
            }
        };
        ticker.run();
    }
}
