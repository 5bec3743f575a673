/*
 * Shows a single analog clock, clockSeven, tinted with a stored color and topped with stored
 * headline text, battery level and the date. It refreshes these when a sticky StatusEvent arrives
 * on the main thread. A swipe hint image appears only on the first view creation, after which a
 * marker is saved in settings so later creations hide it.
 */
package app.clock.ui;

import android.content.Context;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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

public class SwipeClockFragment extends Fragment {
    public SwipeClockFragment() {
    }

    View rootView;
    FragmentActivity hostActivity;
    TextView headline, batteryText;
    BlockerPrefs settings;
    RelativeLayout clockLayout;

    AnalogClockDesign clockMain, clockFive, clockSix, clockSeven;
    ImageView swipeThumb;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast requires a FragmentActivity host; onCreateView needs this activity for settings
        // and font assets.
        hostActivity = (FragmentActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        settings = new BlockerPrefs(hostActivity);
        // Registered here, with onStart guarded by isRegistered, so EventBus never sees the
        // duplicate registration it would reject.
        EventBus.getDefault().register(this);
        rootView = inflater.inflate(R.layout.analog_clockfrag_1, container, false);
        clockLayout = rootView.findViewById(R.id.linear_clock);
        batteryText = rootView.findViewById(R.id.txt_battery);
        batteryText.setText(settings.getBatteryLevel() + "% ");
        batteryText.setTextColor(settings.getUId());

        headline = rootView.findViewById(R.id.bottomHead);
        Typeface typeface = Typeface.createFromAsset(hostActivity.getAssets(), "bebasneueregular.ttf");
        headline.setTypeface(typeface);
        headline.setTextColor(settings.getUId());

        swipeThumb = rootView.findViewById(R.id.swipeThumb);
        // The swipe hint is shown only the first time
        if (settings.getFirstTimeAna().isEmpty()) {
            // On the first run the hint shows and a non-empty marker is saved, so every later view
            // creation takes the else branch.
            swipeThumb.setVisibility(View.VISIBLE);
            settings.setFirstTimeAna("secondTime");
        } else {
            // INVISIBLE rather than GONE keeps the hint's space in the layout, so the screen does
            // not shift between the first run and later runs.
            swipeThumb.setVisibility(View.INVISIBLE);
        }
        if (settings.getUCode() != null)
            headline.setText(settings.getUCode());
        else
            headline.setText("");
        clockMain = rootView.findViewById(R.id.clock);
        clockFive = rootView.findViewById(R.id.clock5);
        clockSix = rootView.findViewById(R.id.clock6);
        clockSeven = rootView.findViewById(R.id.clock7);

        clockMain.setDrawables(R.drawable.flat_analog_simple_dial, R.drawable.flat_analog_simple_hour, R.drawable.flat_analog_simple_minute, R.drawable.flat_analog_simple_sec);
        clockFive.setDrawables(R.drawable.flat_face_red, R.drawable.flat_red_hour_hand, R.drawable.flat_red_minute_hand, R.drawable.flat_red_scnd);
        clockSix.setDrawables(R.drawable.custom_dial, R.drawable.custom_hour, R.drawable.custom_minute, R.drawable.flat_analog_simple_sec);
        clockSeven.setDrawables(R.drawable.flat_face, R.drawable.flat_hour_hand, R.drawable.flat_minute_hand, R.drawable.sec_needle);

        // Four designs are configured and tinted, but only clockSeven is shown. Changing the
        // visible design needs only these four lines.
        clockMain.setVisibility(View.GONE);
        clockFive.setVisibility(View.GONE);
        clockSix.setVisibility(View.GONE);
        clockSeven.setVisibility(View.VISIBLE);
        // Applied here and again on each StatusEvent, so a color stored later reaches the dials
        // without recreating the view.
        applyColorFilter();
        dateText = rootView.findViewById(R.id.tv_date);
        updateDate();
        return rootView;
    }

    TextView dateText;


    @Override
    public void onDestroyView() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }


        super.onDestroyView();
    }

    @Override
    public void onStart() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        super.onStart();
    }

    @Override
    public void onStop() {

        // While the fragment is stopped nothing is received. On the next onStart registration, the
        // last sticky StatusEvent, if any, is delivered at once.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onStop();
    }

    public void applyColorFilter() {
        // MULTIPLY scales each dial pixel's channels by the stored color. For example, white times
        // (0,128,255) gives (0,128,255) and black stays black, so only light areas take the color.
        int mMultiplyColor = settings.getUId();
        ColorFilter mColorFilter = new PorterDuffColorFilter(mMultiplyColor, PorterDuff.Mode.MULTIPLY);
        clockMain.dial.setColorFilter(mColorFilter);
        clockFive.dial.setColorFilter(mColorFilter);
        clockSix.dial.setColorFilter(mColorFilter);
        clockSeven.dial.setColorFilter(mColorFilter);
    }

    public void updateDate() {

        Calendar instance = Calendar.getInstance();
        Date time = instance.getTime();
        String dayAndMonth = new SimpleDateFormat("dd MMMM", Locale.US).format(time);

        SimpleDateFormat sdf = new SimpleDateFormat("EE", Locale.US);
        Date d = new Date();
        String dayOfTheWeek = sdf.format(d);
        // Produces text such as "Tue,05 March" in English whatever the device locale. It is called
        // only from onCreateView, so the date is set once per view.
        dateText.setText(dayOfTheWeek + "," + dayAndMonth);
        Typeface fontRegular = Typeface.createFromAsset(hostActivity.getAssets(), "date_font.otf");
        dateText.setTypeface(fontRegular);
    }


    //**********************eventbus**************
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMessageEvent(StatusEvent event) {

        // Color and battery are reread from settings on each event. Only the headline text comes
        // from the event, and it is empty when the message is null.
        headline.setTextColor(settings.getUId());
        batteryText.setText(settings.getBatteryLevel() + "% ");
        batteryText.setTextColor(settings.getUId());
        applyColorFilter();
        if (event.getMessage() != null)
            headline.setText(event.getMessage());
        else
            headline.setText("");
    }


}
