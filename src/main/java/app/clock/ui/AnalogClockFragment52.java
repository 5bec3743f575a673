/*
 * Shows a fifth analog clock face with its own dial drawable and the simple hands, tinted in a
 * stored color beside a battery percentage, caption and date, with refreshes from StatusEvent
 * posts on the default EventBus. onAttach records the host, and onCreateView builds a BlockerPrefs
 * from it, inflates the layout, binds views including the extra clock, and applies stored level,
 * color, caption, tint and date. onMessageEvent re-reads BlockerPrefs and takes the caption from
 * the event. EventBus registration tracks view creation and start/stop, with isRegistered guards
 * against double registration.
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

public class AnalogClockFragment52 extends Fragment {

    View rootView;
    /**
     * clockDial is the one clock here beyond the four set up in the other layouts, and it is the
     * face this fragment shows.
     */
    AnalogClockDesign clockSimple, clockRed, clockCustom, clockFlat, clockDial;
    TextView dateText;
    RelativeLayout linearClock;
    FragmentActivity hostActivity;
    BlockerPrefs batteryInfo;
    TextView batteryText;
    TextView bottomHeadText;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The lifecycle calls onAttach before onCreateView, which builds BlockerPrefs from this
        // host. A host that is not a FragmentActivity makes the cast throw.
        hostActivity = (FragmentActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        batteryInfo = new BlockerPrefs(hostActivity);
        // Once registered, onMessageEvent receives any StatusEvent already posted as sticky.
        // onStart's check then prevents a second register, which EventBus treats as an error.
        EventBus.getDefault().register(this);
        rootView = inflater.inflate(R.layout.analog_clockfrag_5, container, false);
        linearClock = rootView.findViewById(R.id.linear_clock);

        batteryText = rootView.findViewById(R.id.txt_battery);
        // A level of 15 shows as "15% ". The getUId() int colors this text, the caption and every
        // dial.
        batteryText.setText(batteryInfo.getBatteryLevel() + "% ");
        batteryText.setTextColor(batteryInfo.getUId());

        bottomHeadText = rootView.findViewById(R.id.bottomHead);
        Typeface normal = Typeface.createFromAsset(hostActivity.getAssets(), "bebasneueregular.ttf");
        bottomHeadText.setTypeface(normal);

        bottomHeadText.setTextColor(batteryInfo.getUId());

        // With no stored caption the line is cleared. StatusEvent messages replace it later.
        if (batteryInfo.getUCode() != null) {
            bottomHeadText.setText(batteryInfo.getUCode());
        }else {
            bottomHeadText.setText("");
        }

        clockSimple = rootView.findViewById(R.id.clock);
        clockRed = rootView.findViewById(R.id.clock5);
        clockCustom = rootView.findViewById(R.id.clock6);
        clockFlat = rootView.findViewById(R.id.clock7);
        clockDial = rootView.findViewById(R.id.clock8);

        clockSimple.setDrawables(R.drawable.flat_analog_simple_dial, R.drawable.flat_analog_simple_hour, R.drawable.flat_analog_simple_minute, R.drawable.flat_analog_simple_sec);
        clockRed.setDrawables(R.drawable.flat_face_red, R.drawable.flat_red_hour_hand, R.drawable.flat_red_minute_hand, R.drawable.flat_red_scnd);
        clockCustom.setDrawables(R.drawable.custom_dial, R.drawable.custom_hour, R.drawable.custom_minute, R.drawable.flat_analog_simple_sec);
        clockFlat.setDrawables(R.drawable.flat_face, R.drawable.flat_hour_hand, R.drawable.flat_minute_hand, R.drawable.sec_needle);
        // This dial is drawn with the simple hand and second drawables used by clockSimple.
        clockDial.setDrawables(R.drawable.dail_ana_5, R.drawable.flat_analog_simple_hour, R.drawable.flat_analog_simple_minute, R.drawable.flat_analog_simple_sec);

        clockCustom.setVisibility(View.GONE);
        clockRed.setVisibility(View.GONE);
        clockFlat.setVisibility(View.GONE);
        clockSimple.setVisibility(View.GONE);
        // Five clocks are configured, but only clockDial stays visible. GONE keeps the rest set up
        // without using layout space.
        clockDial.setVisibility(View.VISIBLE);
        // This must come after all five clocks are bound, because it tints each dial including
        // clockDial.
        updateColorFilter();

        dateText = rootView.findViewById(R.id.tv_date);

        // The date is set once here, at view creation, in the shown code.
        updateDate();

        return rootView;
    }

    @Override
    public void onDestroyView() {
        // onStop may have already unregistered, so this check avoids repeating it.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroyView();
    }

    @Override
    public void onStart() {
        // Re-registering after a stop delivers the current sticky StatusEvent at once, which
        // refreshes level, color and caption.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        super.onStart();
    }

    @Override
    public void onStop() {
        // Nothing is delivered while stopped, and onStart picks up the sticky copy.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onStop();
    }

    public void updateDate() {
        String dateString, dayString;
        // Date and weekday come from one clock read, so they always name the same day.
        Date date = Calendar.getInstance().getTime();
        // The combined text looks like "Fri,21 August": a short weekday from "EE", a padded day
        // and full month from "dd MMMM", and no space after the comma. Locale.US keeps English
        // names.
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
        // A null message empties the caption rather than restoring the stored text.
        if (event.getMessage() != null) {
            bottomHeadText.setText(event.getMessage());
        }else {
            bottomHeadText.setText("");
        }
    }

    public void updateColorFilter() {
        // MULTIPLY scales each dial pixel channel by the color's. White becomes the color and
        // black stays black. For example, grey 128 under 255,255,0 becomes 128,128,0.
        PorterDuffColorFilter filter = new PorterDuffColorFilter(batteryInfo.getUId(), PorterDuff.Mode.MULTIPLY);
        clockSimple.dial.setColorFilter(filter);
        clockRed.dial.setColorFilter(filter);
        clockCustom.dial.setColorFilter(filter);
        clockFlat.dial.setColorFilter(filter);
        // The extra dial must be tinted too, or the only visible face here would keep its untinted
        // drawable.
        clockDial.dial.setColorFilter(filter);
    }
}
