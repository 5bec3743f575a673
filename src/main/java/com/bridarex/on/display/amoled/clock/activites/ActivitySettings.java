/*
 * Binds the lock-screen clock's options to BlockerPrefs and the app language to the
 * prefAODSettings preference file. Most options go through bindSwitch, which sets the stored state
 * before attaching the listener, so setup writes nothing back. The schedule switch and both time
 * pickers save their value and then re-arm the schedule alarms through MyApplication. Choosing a
 * new language stores it, flags the change for MainActivity and recreates this screen, which
 * applies the language again before inflating the layout.
 */
package com.bridarex.on.display.amoled.clock.activites;

import android.app.TimePickerDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;

import com.bridarex.on.display.amoled.clock.MyApplication;
import com.bridarex.on.display.amoled.clock.R;

import java.util.ArrayList;
import java.util.Locale;

import app.blocker.AdSdkInitializer;
import app.blocker.BlockerPrefs;
import app.blocker.TextHolder;
import app.colors.LanguageSpinnerAdapter;

/**
 * What the lock-screen clock offers and when it runs: schedule, 12-hour format, pocket mode,
 * calculator, music control, brightness, home icon, torch, lock rule and the app language. Every option
 * is a BlockerPrefs value read by the overlay, the services or the clocks.
 */
public class ActivitySettings extends AppCompatActivity {

    // The names AdSdkInitializer.applyLanguage maps to a locale; position 0 shows as English.
    private static final String[] LANGUAGES = {"english", "urdu", "hindi", "russian", "french", "portuguese", "arabic", "spanish"};

    BlockerPrefs prefs;
    SharedPreferences languagePrefs;
    TextView startTimeText, endTimeText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applied before setContentView so the layout inflates with the stored locale's resources;
        // recreate() after a language change passes through this step again.
        AdSdkInitializer.AlarmSupport.applyLanguage(this);
        setContentView(R.layout.activity_settings);
        prefs = new BlockerPrefs(this);
        // The language lives in its own preference file under the key selectedLang, read both here
        // and in the spinner listener.
        languagePrefs = getSharedPreferences("prefAODSettings", Context.MODE_PRIVATE);

        ImageView backButton = findViewById(R.id.img_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Re-arms the schedule alarms on every toggle, both on and off.
        bindSwitch(R.id.switchSchedule, prefs.isSchedule(), (button, isChecked) -> {
            prefs.setSchedule(isChecked);
            // Off needs nothing more: both schedule receivers check isSchedule().
            MyApplication.getInstance().armScheduleAlarms();
        });
        startTimeText = findViewById(R.id.txtStartTime);
        endTimeText = findViewById(R.id.txtEndTime);
        // Fills both labels from the stored times before any pick is made.
        showTimes();
        startTimeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens at the stored start time in 12-hour mode (last argument false).
                // A pick saves the hour and minute, refreshes both labels and re-arms the alarms.
                new TimePickerDialog(ActivitySettings.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        prefs.setStartHour(hourOfDay);
                        prefs.setStartMins(minute);
                        showTimes();
                        MyApplication.getInstance().armScheduleAlarms();
                    }
                }, prefs.getStartHour(), prefs.getStartMins(), false).show();
            }
        });
        endTimeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same flow as the start time, for the end of the schedule window.
                new TimePickerDialog(ActivitySettings.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        prefs.setEndHour(hourOfDay);
                        prefs.setEndMins(minute);
                        showTimes();
                        MyApplication.getInstance().armScheduleAlarms();
                    }
                }, prefs.getEndHour(), prefs.getEndMins(), false).show();
            }
        });

        bindSwitch(R.id.switch12Hours, prefs.is12HoursFormat(), (button, isChecked) -> prefs.setIs12HoursFormat(isChecked));
        bindSwitch(R.id.switchPocketMode, prefs.isPocketMode(), (button, isChecked) -> prefs.setPocketMode(isChecked));
        bindSwitch(R.id.switchCalculator, prefs.getCalculator(), (button, isChecked) -> prefs.setCalculator(isChecked));
        bindSwitch(R.id.switchMusicControl, prefs.getMusicControl(), (button, isChecked) -> prefs.setMusicControl(isChecked));

        // Auto and manual brightness are stored apart; this one switch keeps them opposite.
        bindSwitch(R.id.switchAutoBrightness, prefs.isAutoBrightness(), (button, isChecked) -> {
            prefs.setAutoBrightness(isChecked);
            prefs.setManualBrightness(!isChecked);
        });

        bindSwitch(R.id.switchHomeIcon, prefs.getShowHomeIcon(), (button, isChecked) -> prefs.setShowHomeIcon(isChecked));

        // On: the lock-screen clock shows its torch button.
        bindSwitch(R.id.switchTorch, prefs.isFlashLight(), (button, isChecked) -> prefs.setFlashLight(isChecked));

        // On: the clock also shows while the device is locked.
        bindSwitch(R.id.switchLocked, prefs.isLocked(), (button, isChecked) -> prefs.setLocked(isChecked));

        final ArrayList<TextHolder> languages = new ArrayList<>();
        // Defaults to english when nothing is stored; the match below ignores case.
        String stored = languagePrefs.getString("selectedLang", "english");
        int selected = 0;
        for (int i = 0; i < LANGUAGES.length; i++) {
            String name = LANGUAGES[i];
            // Capitalises the first letter with Locale.ROOT, so english shows as English whatever
            // the device locale is.
            languages.add(new TextHolder(name.substring(0, 1).toUpperCase(Locale.ROOT) + name.substring(1)));
            // A stored name not in LANGUAGES leaves the selection at 0, English.
            if (name.equalsIgnoreCase(stored)) {
                selected = i;
            }
        }
        Spinner languageSpinner = findViewById(R.id.spinnerLanguage);
        languageSpinner.setAdapter(new LanguageSpinnerAdapter(this, R.layout.item_spinner, languages, getResources()));
        // The selection is set before the listener is attached. The spinner can still report this
        // position once it is laid out, and the same-language check in onItemSelected ignores that
        // callback.
        languageSpinner.setSelection(selected);
        languageSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String lang = LANGUAGES[position];
                // Picking the stored language returns early. Without this check, the spinner's
                // first callback after each recreate would store, flag and recreate again.
                if (lang.equalsIgnoreCase(languagePrefs.getString("selectedLang", "english"))) {
                    return;
                }
                // apply() writes to disk in the background but updates the in-memory value at
                // once, so the recreated screen reads the new language.
                languagePrefs.edit().putString("selectedLang", lang).apply();
                // MainActivity restarts in the new language when it comes back (onStart).
                prefs.setFromLangDialog(Boolean.TRUE);
                // recreate runs onCreate again, which reapplies the language and rebuilds every
                // control from the stored prefs.
                recreate();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Checks the switch before attaching its listener, so restoring the stored state triggers no
     * save and no alarm re-arm.
     */
    private void bindSwitch(int id, boolean on, CompoundButton.OnCheckedChangeListener store) {
        SwitchCompat option = findViewById(id);
        option.setChecked(on);
        option.setOnCheckedChangeListener(store);
    }

    private void showTimes() {
        // Locale.US keeps ASCII digits in any app language. The labels use the 24-hour form, so
        // 9:05 pm shows as 21:05 even though the picker opens in 12-hour mode.
        startTimeText.setText(String.format(Locale.US, "%02d:%02d", prefs.getStartHour(), prefs.getStartMins()));
        endTimeText.setText(String.format(Locale.US, "%02d:%02d", prefs.getEndHour(), prefs.getEndMins()));
    }
}
