/*
 * Binds four lock-screen overlay options to BlockerPrefs. Each control is first set from the
 * stored value and only then given a listener that writes changes back. Battery saver also enables
 * or disables the battery level bar, so the level can be changed only while saver is on. The two
 * seek bars save only changes made by the user, and their labels follow the bar as it moves. The
 * delay is stored in seconds but chosen in whole minutes.
 */
package com.bridarex.on.display.amoled.clock.activites;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;

import com.bridarex.on.display.amoled.clock.R;

import app.blocker.BlockerPrefs;

/**
 * When the lock-screen clock shows: battery saver and its level, charge option and the delay
 * after the screen goes off. OverlayServiceTrexx and MainActivity read these from BlockerPrefs.
 */
public class ActivityCustomizationTrexx extends AppCompatActivity {

    BlockerPrefs prefs;
    SwitchCompat batterySaverSwitch;
    SeekBar batteryLevelSeek, delaySeek;
    TextView batteryLevelText, delayText;
    RadioGroup chargeOptionsGroup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customization_trexx);
        prefs = new BlockerPrefs(this);
        ImageView backButton = findViewById(R.id.img_back);
        batterySaverSwitch = findViewById(R.id.switchBatterySaver);
        batteryLevelSeek = findViewById(R.id.seekBatteryLevel);
        batteryLevelText = findViewById(R.id.txtBatteryLevel);
        chargeOptionsGroup = findViewById(R.id.radioChargeOptions);
        delaySeek = findViewById(R.id.seekDelay);
        delayText = findViewById(R.id.txtDelay);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        batterySaverSwitch.setChecked(prefs.isUBattMode());
        // The bar starts enabled only if saver is already on, matching the switch.
        batteryLevelSeek.setEnabled(prefs.isUBattMode());
        batterySaverSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Saved at once on every toggle; there is no separate save step.
                prefs.setUBattMode(isChecked);
                batteryLevelSeek.setEnabled(isChecked);
            }
        });

        // The overlay stays off at or below this battery level while battery saver is on.
        batteryLevelSeek.setProgress(prefs.getNewBatteryLevel());
        // The label is set here because setProgress ran before the listener was attached, so it
        // reported nothing.
        batteryLevelText.setText(prefs.getNewBatteryLevel() + "%");
        batteryLevelSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                batteryLevelText.setText(progress + "%");
                // Only user drags are saved, so programmatic progress changes never overwrite the
                // stored level.
                if (fromUser) {
                    prefs.setNewBatteryLevel(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        // Charge option 1 shows the clock always, 2 only while charging, 3 only while discharging.
        int option = prefs.getChargOptions();
        // Any stored value other than 1 or 2, including 3, checks the Discharging button.
        chargeOptionsGroup.check(option == 1 ? R.id.radioAlways : option == 2 ? R.id.radioCharging : R.id.radioDischarging);
        chargeOptionsGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.radioAlways) {
                    prefs.setChargOptions(1);
                } else if (checkedId == R.id.radioCharging) {
                    prefs.setChargOptions(2);
                } else {
                    prefs.setChargOptions(3);
                }
            }
        });

        // The delay is stored in seconds; the bar picks whole minutes.
        delaySeek.setProgress(prefs.getDelayTime() / 60);
        // Integer division drops leftover seconds, so 150 stored seconds shows as 2 min.
        delayText.setText(prefs.getDelayTime() / 60 + " min");
        delaySeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                delayText.setText(progress + " min");
                if (fromUser) {
                    // Converts back to seconds: 3 on the bar stores 180.
                    prefs.setDelayTime(progress * 60);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }
}
