/*
 * Fragment that inflates the calendar preview layout, styles its calendar and writes the date once
 * in onCreateView, then calls showSettings with the stored getUCode text. While started, it is
 * registered on the default EventBus, and each StatusEvent runs showSettings again with the
 * event's message. prefs and the view fields are set in onCreateView before onStart, so events are
 * only handled once the views exist.
 */
package preview;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.bridarex.on.display.amoled.clock.R;
import com.bridarex.on.display.amoled.clock.classes.CustomDigitalClock;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import app.blocker.BlockerPrefs;
import events.StatusEvent;

/**
 * The calendar clock (clock id 500) as the lock screen shows it: live time, battery, date with the
 * year, this month's calendar and the written text, in the chosen colour. The chooser's colour
 * and text panels post a StatusEvent, which refreshes it.
 */
public class PreviewFragment extends Fragment {
    /**
     * Set in onCreateView; showSettings reads the colour, the battery level and the first text
     * from it.
     */
    BlockerPrefs prefs;
    CustomDigitalClock liveClock;
    TextView batteryText, dateText, bottomHeadText;
    MaterialCalendarView calendarView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_calender_preview, container, false);
        prefs = new BlockerPrefs(requireActivity());
        liveClock = rootView.findViewById(R.id.liveTimeCal);
        batteryText = rootView.findViewById(R.id.txt_batteryCal);
        dateText = rootView.findViewById(R.id.tv_dateCal);
        bottomHeadText = rootView.findViewById(R.id.bottomHead);
        // Typefaces are loaded from assets each time the view is created; createFromAsset throws
        // if the file is missing.
        bottomHeadText.setTypeface(Typeface.createFromAsset(requireActivity().getAssets(), "bebasneueregular.ttf"));
        dateText.setTypeface(Typeface.createFromAsset(requireActivity().getAssets(), "date_font.otf"));

        // Set up as on the lock screen: this month only, no title bar, Sundays red, today orange.
        calendarView = rootView.findViewById(R.id.calendarViewCal);
        // With paging off, the calendar stays on the month it opens on.
        calendarView.setPagingEnabled(false);
        calendarView.setTopbarVisible(false);
        calendarView.setSelectionColor(ContextCompat.getColor(requireActivity(), R.color.white));
        calendarView.setWeekDayTextAppearance(R.style.CustomTextAppearanceCal);
        calendarView.setDateTextAppearance(R.style.CustomTextAppearanceCalDay);
        calendarView.addDecorator(new DayViewDecorator() {
            @Override
            public boolean shouldDecorate(CalendarDay day) {
                return day.getCalendar().get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY;
            }

            @Override
            public void decorate(DayViewFacade view) {
                view.addSpan(new ForegroundColorSpan(Color.RED));
            }
        });
        // This decorator is added after the Sunday one, so when today is a Sunday both spans are
        // added to that day.
        calendarView.addDecorator(new DayViewDecorator() {
            @Override
            public boolean shouldDecorate(CalendarDay day) {
                return CalendarDay.today().equals(day);
            }

            @Override
            public void decorate(DayViewFacade view) {
                view.addSpan(new ForegroundColorSpan(Color.parseColor("#f76f08")));
            }
        });

        // "Mon,05 March 2024", as the lock screen writes the calendar date.
        Date now = new Date();
        // The weekday and day-month come from two US-locale formats and the year comes from
        // Calendar, so the weekday and month are always written in English, whatever the device
        // language.
        dateText.setText(new SimpleDateFormat("EE", Locale.US).format(now) + ","
                + new SimpleDateFormat("dd MMMM", Locale.US).format(now) + " "
                + Calendar.getInstance().get(Calendar.YEAR));
        showSettings(prefs.getUCode());
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The isRegistered check keeps a second onStart from registering again, which EventBus
        // would reject with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onStop() {
        // Once unregistered here, the fragment does not receive a StatusEvent posted while it is
        // stopped.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onStop();
    }

    /**
     * MAIN delivers events on the UI thread, which the TextView updates in showSettings need.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(StatusEvent e) {
        showSettings(e.getMessage());
    }

    /**
     * Colours from the stored text colour, battery from the stored level, and the given text
     * (none clears the line).
     */
    private void showSettings(String text) {
        // One int serves as the text colour for the clock, the battery line and the bottom text.
        int color = prefs.getUId();
        liveClock.setTextColor(color);
        batteryText.setTextColor(color);
        bottomHeadText.setTextColor(color);
        // Example: a stored level of 80 shows "80% ".
        batteryText.setText(prefs.getBatteryLevel() + "% ");
        bottomHeadText.setText(text != null ? text : "");
    }
}
