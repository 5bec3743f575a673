/*
 * Shows the simple analog clock face tinted in a stored color, along with a battery percentage, a
 * caption and the date, and updates them from StatusEvent posts on the default EventBus. The host
 * saved in onAttach feeds a BlockerPrefs built in onCreateView, which then inflates the layout,
 * binds the views and applies stored values, tint and date. onMessageEvent reads level and color
 * again from BlockerPrefs and the caption from the event. Register and unregister calls follow
 * view creation and start/stop, each guarded by isRegistered.
 */
package app.clock.ui;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.blocker.BlockerPrefs;

import com.bridarex.on.display.amoled.clock.R;
import com.bridarex.on.display.amoled.clock.classes.AnalogClockDesign;

import events.StatusEvent;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AnalogClockFragment42 extends Fragment {

    View rootView;
    AnalogClockDesign clockSimple, clockRed, clockCustom, clockFlat;
    TextView dateText;
    RelativeLayout linearClock;
    FragmentActivity hostActivity;
    BlockerPrefs batteryInfo;
    TextView batteryText;
    TextView bottomHeadText;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // onCreateView reads this field, and the lifecycle calls onAttach first. The cast throws
        // ClassCastException for a host that is not a FragmentActivity.
        hostActivity = (FragmentActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        batteryInfo = new BlockerPrefs(hostActivity);
        // Registration here delivers any sticky StatusEvent posted earlier to onMessageEvent.
        // onStart checks isRegistered so that EventBus does not throw on a repeated register.
        EventBus.getDefault().register(this);
        rootView = inflater.inflate(R.layout.analog_clockfrag_4, container, false);
        linearClock = rootView.findViewById(R.id.linear_clock);

        batteryText = rootView.findViewById(R.id.txt_battery);
        // A stored level of 100 shows as "100% ". The getUId() int is the color for this text, the
        // caption and the dial tint.
        batteryText.setText(batteryInfo.getBatteryLevel() + "% ");
        batteryText.setTextColor(batteryInfo.getUId());

        bottomHeadText = rootView.findViewById(R.id.bottomHead);
        Typeface normal = Typeface.createFromAsset(hostActivity.getAssets(), "bebasneueregular.ttf");
        bottomHeadText.setTypeface(normal);

        bottomHeadText.setTextColor(batteryInfo.getUId());

        // A missing stored caption leaves the line empty until a StatusEvent supplies one.
        if (batteryInfo.getUCode() != null) {
            bottomHeadText.setText(batteryInfo.getUCode());
        }else {
            bottomHeadText.setText("");
        }

        clockSimple = rootView.findViewById(R.id.clock);
        clockRed = rootView.findViewById(R.id.clock5);
        clockCustom = rootView.findViewById(R.id.clock6);
        clockFlat = rootView.findViewById(R.id.clock7);

        // All four clocks are given drawables, and the block below shows only clockSimple. The
        // others are GONE, which keeps them set up without taking space.
        clockSimple.setDrawables(R.drawable.flat_analog_simple_dial, R.drawable.flat_analog_simple_hour, R.drawable.flat_analog_simple_minute, R.drawable.flat_analog_simple_sec);
        clockRed.setDrawables(R.drawable.flat_face_red, R.drawable.flat_red_hour_hand, R.drawable.flat_red_minute_hand, R.drawable.flat_red_scnd);
        clockCustom.setDrawables(R.drawable.custom_dial, R.drawable.custom_hour, R.drawable.custom_minute, R.drawable.flat_analog_simple_sec);
        clockFlat.setDrawables(R.drawable.flat_face, R.drawable.flat_hour_hand, R.drawable.flat_minute_hand, R.drawable.sec_needle);

        clockCustom.setVisibility(View.GONE);
        clockRed.setVisibility(View.GONE);
        clockFlat.setVisibility(View.GONE);
        clockSimple.setVisibility(View.VISIBLE);
        // This runs only after the clock views are bound, since it touches every dial.
        updateColorFilter();

        dateText = rootView.findViewById(R.id.tv_date);

        // The date is written here, when the view is created; the shown code has no other call.
        updateDate();

        return rootView;
    }

    @Override
    public void onDestroyView() {
        // onStop may already have unregistered, and this check covers that case.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroyView();
    }

    @Override
    public void onStart() {
        // Re-registering after onStop brings in the newest sticky StatusEvent at once, so the
        // views catch up.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        super.onStart();
    }

    @Override
    public void onStop() {
        // Posts made while stopped are not delivered here; onStart recovers the sticky one.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onStop();
    }

    public void updateDate() {
        String dateString, dayString;
        // Date and weekday come from one clock read, so they always name the same day.
        Date date = Calendar.getInstance().getTime();
        // "EE" yields a short weekday and "dd MMMM" a padded day with a full month, so the text
        // reads like "Tue,09 June" with no space after the comma. Locale.US keeps these English.
        SimpleDateFormat iFormat = new SimpleDateFormat("dd MMMM", Locale.US);
        dateString = iFormat.format(date);
        SimpleDateFormat dFormat = new SimpleDateFormat("EE", Locale.US);
        dayString = dFormat.format(date);

        dateText.setText(dayString + "," + dateString);
        Typeface normal = Typeface.createFromAsset(hostActivity.getAssets(), "date_font.otf");
        dateText.setTypeface(normal);
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onMessageEvent(StatusEvent event) {
        bottomHeadText.setTextColor(batteryInfo.getUId());

        batteryText.setText(batteryInfo.getBatteryLevel() + "% ");
        batteryText.setTextColor(batteryInfo.getUId());
        updateColorFilter();
        // A null message blanks the caption and does not bring back the stored one.
        if (event.getMessage() != null) {
            bottomHeadText.setText(event.getMessage());
        }else {
            bottomHeadText.setText("");
        }
    }

    public void updateColorFilter() {
        // MULTIPLY scales each dial channel by the color's channel. White turns into the color and
        // black is unchanged. For example, grey 128 under 0,255,0 becomes 0,128,0.
        PorterDuffColorFilter filter = new PorterDuffColorFilter(batteryInfo.getUId(), PorterDuff.Mode.MULTIPLY);
        // Tinted regardless of visibility, so hidden dials carry the color too.
        clockSimple.dial.setColorFilter(filter);
        clockRed.dial.setColorFilter(filter);
        clockCustom.dial.setColorFilter(filter);
        clockFlat.dial.setColorFilter(filter);
    }
}
