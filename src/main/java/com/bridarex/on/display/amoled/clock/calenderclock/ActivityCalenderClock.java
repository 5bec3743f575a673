package com.bridarex.on.display.amoled.clock.calenderclock;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;

import com.bridarex.on.display.amoled.clock.activites.ActivityOnLockScreen;

import app.blocker.AdSdkInitializer;
import app.blocker.BlockerPrefs;
import app.blocker.PermissionDialog;

import app.colors.ColorAdapter;

import app.overlay.AdSessionManager;
import app.overlay.OverlayScreenBinder;

import events.ClockSelectionListener;
import events.StatusEvent;

import org.greenrobot.eventbus.EventBus;

import preview.PreviewFragment;

public class ActivityCalenderClock extends AppCompatActivity implements ClockSelectionListener {
    private static int overlayRequestCode=549;
    LinearLayout viewPagerContainer;

    LinearLayout clockPreviewLayout;
    AdSessionManager clockUpdater;
    Button applyDigiButton;
    Button cancelDigiButton;
    LinearLayout clockContainer;
    TextView colorText;
    TextView writeTextLabel;
    ImageView colorIcon;
    ImageView writeIcon;
    LinearLayout colorToggleLayout;
    LinearLayout writeToggleLayout;
    GridView colorGrid;
    private EditText writeEditText;
    RelativeLayout writePanel; // Add reference to write panel
    TextView cancelWriteText,applyWriteText; // Add references to cancel/apply buttons
    RelativeLayout colorPanel; // Add reference to color panel
    ColorAdapter colorAdapter;
    BlockerPrefs prefs;
    AlertDialog.Builder dialogBuilder=null;
    PermissionDialog permissionDialog;
    AlertDialog appliedDialog=null;
    OverlayScreenBinder dataHelper;
    int savedColorIndex=-1;
    int timeoutValue = 1;
    int exitMode = 0;
    int savedTimeout = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        AdSdkInitializer.AlarmSupport.applyLanguage(this);
        setContentView(com.bridarex.on.display.amoled.clock.R.layout.activity_calender_clock);
        prefs=new BlockerPrefs(this);

        clockContainer=(LinearLayout)findViewById(com.bridarex.on.display.amoled.clock.R.id.linear_clock);
        clockUpdater=new AdSessionManager(this);
        // Deferred until the clock layout is attached and laid out, so start() runs after the
        // first layout pass and not during onCreate.
        clockContainer.post(new Runnable() {
            @Override
            public void run() {
                clockUpdater.start();
            }
        });
        savedColorIndex = prefs.getUId();  // ✅ Get saved index

        colorIcon = (ImageView) findViewById(com.bridarex.on.display.amoled.clock.R.id.iconColor);
        colorText = (TextView) findViewById(com.bridarex.on.display.amoled.clock.R.id.txtColor);
        writeIcon = (ImageView) findViewById(com.bridarex.on.display.amoled.clock.R.id.iconWrite);
        writeTextLabel = (TextView) findViewById(com.bridarex.on.display.amoled.clock.R.id.txtWrite);
        writeToggleLayout = (LinearLayout) findViewById(com.bridarex.on.display.amoled.clock.R.id.ll_clock);
        colorToggleLayout = (LinearLayout) findViewById(com.bridarex.on.display.amoled.clock.R.id.ll_show_popup);
        prefs=new BlockerPrefs(this);
        dataHelper=new OverlayScreenBinder();


        // 🔹 Initialize Write Now panel & buttons
        writePanel = (RelativeLayout) findViewById(com.bridarex.on.display.amoled.clock.R.id.rel_write);
        cancelWriteText = (TextView) findViewById(com.bridarex.on.display.amoled.clock.R.id.cancelWriteText); // your cancel button
        applyWriteText = (TextView) findViewById(com.bridarex.on.display.amoled.clock.R.id.applyWriteText);     // your apply button
        writeEditText = (EditText) findViewById(com.bridarex.on.display.amoled.clock.R.id.writeText); // EditText for typing

        // 🔹 Initialize Color panel
        colorPanel = (RelativeLayout) findViewById(com.bridarex.on.display.amoled.clock.R.id.rel_color);


        viewPagerContainer = (LinearLayout) findViewById(com.bridarex.on.display.amoled.clock.R.id.viewPager);
        // GONE here takes no layout space. The toggles later switch it to INVISIBLE, which keeps
        // the space.
        colorPanel.setVisibility(View.GONE);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        PreviewFragment previewFragment= new PreviewFragment();
        transaction.add(com.bridarex.on.display.amoled.clock.R.id.viewPager, previewFragment);
        transaction.commit();

        // The color panel is raised last, so it draws above the write panel if both are visible.
        writePanel.bringToFront();
        colorPanel.bringToFront();

        // Captured once per creation. onResume and onPause restore this value, so a clock id
        // changed elsewhere while this screen stays alive gets overwritten by it.
        savedTimeout = prefs.getLastMsgId(); // load saved value

        // The field is filled from prefs only when text is stored, so an empty value leaves
        // whatever the layout set.
        if(!prefs.getUCode().isEmpty())
            writeEditText.setText(prefs.getUCode());

        cancelWriteText.setOnClickListener(v -> {
            writeIcon.setImageDrawable(ContextCompat.getDrawable(ActivityCalenderClock.this, com.bridarex.on.display.amoled.clock.R.drawable.ic_icon_write));
            writeTextLabel.setTextColor(getResources().getColor(com.bridarex.on.display.amoled.clock.R.color.white));
            if (writePanel.isShown()) {
                writePanel.setVisibility(View.INVISIBLE);
                hideKeyboard(this, clockContainer);
            }
        });

// Apply write action

        applyWriteText.setOnClickListener(v -> {
            String txt = "";

            // A non-empty field is saved trimmed, so text of only spaces is stored and sent as "".
            if (writeEditText.getText().length() > 0) {
                txt = writeEditText.getText().toString().trim();
                prefs.setUCode(txt);
                StatusEvent writeEvent = new StatusEvent();
                writeEvent.setMessage(txt);
                // Sends the new text to whatever is listening, so the clock preview updates
                // without waiting for the activity to restart.
                EventBus.getDefault().post(writeEvent);
                writeEditText.setText("");
                writePanel.setVisibility(View.INVISIBLE);
                hideKeyboard(this, clockContainer);
            } else if (writeEditText.getText().toString().isEmpty()) {
                Log.i("empty", "onClick: empty");
                prefs.setUCode("");
                StatusEvent writeEvent = new StatusEvent();
                writeEvent.setMessage("");
                EventBus.getDefault().post(writeEvent);
                writeEditText.setText("");
                writePanel.setVisibility(View.INVISIBLE);
                hideKeyboard(this, clockContainer);
            }

            // Reset UI icons
            writeIcon.setImageDrawable(ContextCompat.getDrawable(ActivityCalenderClock.this, com.bridarex.on.display.amoled.clock.R.drawable.ic_icon_write));
            writeTextLabel.setTextColor(getResources().getColor(com.bridarex.on.display.amoled.clock.R.color.white));
        });
        clockPreviewLayout=(LinearLayout) findViewById(com.bridarex.on.display.amoled.clock.R.id.ll_clockPreview);
        clockPreviewLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                colorIcon.setImageDrawable(ContextCompat.getDrawable(ActivityCalenderClock.this, com.bridarex.on.display.amoled.clock.R.drawable.ic_icon_colors));
                colorText.setTextColor(getResources().getColor(com.bridarex.on.display.amoled.clock.R.color.white));
                writeIcon.setImageDrawable(ContextCompat.getDrawable(ActivityCalenderClock.this, com.bridarex.on.display.amoled.clock.R.drawable.ic_icon_write));
                writeTextLabel.setTextColor(getResources().getColor(com.bridarex.on.display.amoled.clock.R.color.white));

                // Set before the preview starts so onPause, which runs as it opens, keeps the 500
                // clock id (calendar) instead of restoring the saved one.
                exitMode=2;

                prefs.setPreviewing(true);
                // 500 (the calendar clock id) is the same id applyAndClose sets. With exitMode 2, onPause keeps it
                // while the preview runs.
                prefs.setLastMsgId(500);
                startActivity(new Intent(ActivityCalenderClock.this, ActivityOnLockScreen.class));
            }
        });




        cancelDigiButton=(Button)findViewById(com.bridarex.on.display.amoled.clock.R.id.cancelDigi);
        applyDigiButton=(Button)findViewById(com.bridarex.on.display.amoled.clock.R.id.applyDg);
        applyDigiButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Phone-state permission is checked first. Overlay permission is checked only on
                // API 26+, and below that the applied dialog opens as soon as phone state is
                // granted.
                if (!hasPhoneStatePermission()) {
                    // A new dialog is made only when none is showing, so repeated taps never stack
                    // two permission dialogs.
                    if (permissionDialog == null || !permissionDialog.isShowing()) {
                        permissionDialog = new PermissionDialog(ActivityCalenderClock.this);
                        permissionDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        permissionDialog.setCancelable(false);
                        permissionDialog.show();
                    }

                } else if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O)
                {
                    if (Settings.canDrawOverlays(ActivityCalenderClock.this)) {
                        showAppliedDialog();
                    } else {

                        if (permissionDialog == null || !permissionDialog.isShowing()) {
                            permissionDialog = new PermissionDialog(ActivityCalenderClock.this);
                            permissionDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                            permissionDialog.setCancelable(false);
                            permissionDialog.show();
                        }


                    }
                }

                else
                    showAppliedDialog();
            }


        });
        cancelDigiButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Writes back the index read after setupColorGrid(), so a color chosen on this
                // screen is dropped when the user cancels.
                prefs.setUId(savedColorIndex);
                finish();
            }
        });
        setupColorGrid();
        // Read again after setupColorGrid() runs, so cancel restores the value stored at that
        // point and not the one read earlier.
        savedColorIndex = prefs.getUId();
        writeToggleLayout.setOnClickListener(v -> {
            // Only one panel is open at a time. Opening write hides color and resets the color
            // icon and label.
            colorPanel.setVisibility(View.GONE); // Hide color panel
            colorIcon.setImageDrawable(ContextCompat.getDrawable(ActivityCalenderClock.this, com.bridarex.on.display.amoled.clock.R.drawable.ic_icon_colors));
            colorText.setTextColor(getResources().getColor(com.bridarex.on.display.amoled.clock.R.color.white));
            if (writePanel.isShown()) {
                writePanel.setVisibility(View.INVISIBLE);
                writeIcon.setImageDrawable(ContextCompat.getDrawable(ActivityCalenderClock.this, com.bridarex.on.display.amoled.clock.R.drawable.ic_icon_write));
                writeTextLabel.setTextColor(getResources().getColor(com.bridarex.on.display.amoled.clock.R.color.white));
            } else {
                if(!prefs.getUCode().isEmpty())
                    writeEditText.setText(prefs.getUCode());
                writePanel.setVisibility(View.VISIBLE);
                writeIcon.setImageDrawable(ContextCompat.getDrawable(ActivityCalenderClock.this, com.bridarex.on.display.amoled.clock.R.drawable.ic_icon_write_selected));
                writeTextLabel.setTextColor(getResources().getColor(com.bridarex.on.display.amoled.clock.R.color.sea_green));
            }
        });


// 🔹 When Color toggle button is clicked
        colorToggleLayout.setOnClickListener(v -> {
            // Likewise, opening color hides the write panel and resets its icon and label.
            writePanel.setVisibility(View.INVISIBLE); // Hide write panel
            writeIcon.setImageDrawable(ContextCompat.getDrawable(ActivityCalenderClock.this, com.bridarex.on.display.amoled.clock.R.drawable.ic_icon_write));
            writeTextLabel.setTextColor(getResources().getColor(com.bridarex.on.display.amoled.clock.R.color.white));
            if (colorPanel.isShown()) {
                colorPanel.setVisibility(View.INVISIBLE);
                colorIcon.setImageDrawable(ContextCompat.getDrawable(ActivityCalenderClock.this, com.bridarex.on.display.amoled.clock.R.drawable.ic_icon_colors));
                colorText.setTextColor(getResources().getColor(com.bridarex.on.display.amoled.clock.R.color.white));
            } else {
                colorPanel.setVisibility(View.VISIBLE);
                colorIcon.setImageDrawable(ContextCompat.getDrawable(ActivityCalenderClock.this, com.bridarex.on.display.amoled.clock.R.drawable.ic_icon_colors_selected));
                colorText.setTextColor(getResources().getColor(com.bridarex.on.display.amoled.clock.R.color.sea_green));
            }
        });


    }


    private boolean hasPhoneStatePermission() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE)
                == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void onClockSelected(int colorIndex, int garnishResId) {

    }
    public static void hideKeyboard(Context context, View view) {
        if (view == null) return;
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is hidden only when the input method is active. If the service is null,
        // nothing is done.
        if (imm == null || imm.isActive()) {
            if (imm != null) {
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }
    private void showAppliedDialog() {
        try {
            LayoutInflater  inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (inflater != null) {
                View view = inflater.inflate(com.bridarex.on.display.amoled.clock.R.layout.applied_dialog, null);
                dialogBuilder = new AlertDialog.Builder(ActivityCalenderClock.this)
                        .setCancelable(false);
                TextView applyDone =  view.findViewById(com.bridarex.on.display.amoled.clock.R.id.applyDone);

                try {
                    dialogBuilder.setView(view);
                    appliedDialog = dialogBuilder.create();
                    if (appliedDialog.getWindow() != null) {
                        appliedDialog.getWindow().setBackgroundDrawable(new
                                ColorDrawable(Color.TRANSPARENT));
                    }
                    appliedDialog.show();
                    // The listener is attached after show(). applyAndClose dismisses the
                    // appliedDialog field, which is the dialog created just above.
                    applyDone.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            prefs.setChargService(false);
                             applyAndClose();
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void applyAndClose() {
        timeoutValue = 500;
        prefs.setLastMsgId(timeoutValue);
        // Set before finish() so the onPause that follows leaves the 500 clock id in place.
        // onDestroy resets it to 0 only after that onPause has run.
        exitMode=1;
        appliedDialog.dismiss();
        finish();
    }

    public void setupColorGrid() {
        // 14, 1 and "" are passed as they stand. This grid's own item clicks do nothing.
        colorAdapter = new ColorAdapter(this, 14, 1, "");
        colorGrid = findViewById(com.bridarex.on.display.amoled.clock.R.id.gv_color);
        colorGrid.setAdapter(colorAdapter);
        colorGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {}
        });
    }

    @Override
    @TargetApi(Build.VERSION_CODES.M)
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the request code 549 is handled. When overlay permission is still refused nothing
        // happens, and the permission dialog that is already open stays up.
        if (requestCode == overlayRequestCode) {
            if (Settings.canDrawOverlays(this)) {
                if (hasPhoneStatePermission()) {
                    // The applied dialog opens only if the permission dialog is still showing. If
                    // the user already dismissed it, the grant is recorded neither here nor in
                    // prefs.
                    if (permissionDialog != null && permissionDialog.isShowing()) {
                        permissionDialog.dismiss();
                        showAppliedDialog();
                        prefs.setTdDownloadSms(true);
                    }
                }else
                {
                    // Overlay is granted but phone state is not, so the permission dialog is shown
                    // again, now for the permission still missing.
                    if (permissionDialog != null) permissionDialog.dismiss();
                    permissionDialog = new PermissionDialog(this);
                    permissionDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    permissionDialog.setCancelable(false);
                    permissionDialog.show();
                }
            } 
            // If not granted — keep showing PermissionDialog (do nothing here)
        }
    }
    @Override
    public void onBackPressed() {
        // Back closes an open panel before it closes the screen. The color panel is checked first,
        // so it closes before the write panel.
        if (colorPanel.isShown()){
            colorPanel.setVisibility(View.INVISIBLE);
            colorIcon.setImageDrawable(ContextCompat.getDrawable(this, com.bridarex.on.display.amoled.clock.R.drawable.ic_icon_colors));
            colorText.setTextColor(getResources().getColor(com.bridarex.on.display.amoled.clock.R.color.white));
        } else if (writePanel.isShown()){
            writePanel.setVisibility(View.INVISIBLE);
            writeIcon.setImageDrawable(ContextCompat.getDrawable(this, com.bridarex.on.display.amoled.clock.R.drawable.ic_icon_write));
            writeTextLabel.setTextColor(getResources().getColor(com.bridarex.on.display.amoled.clock.R.color.white));
        } else
            finish();

    }

    /**
     * release() runs before exitMode is reset, and both come after the onPause that already used
     * exitMode.
     */
    protected void onDestroy() {
        if (clockUpdater != null)
            clockUpdater.release();
        exitMode = 0;
        super.onDestroy();

    }


    @Override
    protected void onPause() {
        // Detached before the activity leaves the foreground, so the updater holds no activity
        // reference while it is paused. onResume attaches it again.
        clockUpdater.setActivity(null);
        super.onPause();
        // exitMode 0 means the screen was left without apply or preview, so the clock id saved at
        // creation is written back. 1 (applyAndClose) and 2 (preview) keep the 500 value written
        // just before.
        if (exitMode == 0)
        prefs.setLastMsgId(savedTimeout);
    }

    public void onRequestPermissionsResult(int i, String[] strArr, int[] iArr) {
        super.onRequestPermissionsResult(i, strArr, iArr);
        // Request code 234. An empty result array means the request was interrupted, and a first
        // entry other than 0 (PERMISSION_GRANTED) means denied. Both return without changing
        // anything.
        if (i == 234) {

            if (iArr.length <= 0 || iArr[0] != 0) {
                return;
            }
            // 26 is API level O. Overlay permission is checked only from here on, and below this
            // level the phone-state grant alone opens the applied dialog.
            if (Build.VERSION.SDK_INT >= 26) {

                if (!Settings.canDrawOverlays(ActivityCalenderClock.this)) {
                    if (permissionDialog != null) permissionDialog.dismiss();
                    permissionDialog = new PermissionDialog(this);
                    permissionDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    permissionDialog.setCancelable(false);
                    permissionDialog.show();
                } else {

                    if (permissionDialog != null && permissionDialog.isShowing()) {
                        permissionDialog.dismiss();
                        showAppliedDialog();
                        prefs.setTdDownloadSms(true);
                    }

                }
            }else
            {
                if (permissionDialog != null && permissionDialog.isShowing()) {
                    permissionDialog.dismiss();
                    showAppliedDialog();
                    prefs.setTdDownloadSms(true);
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        clockUpdater.setActivity(this);
        // Every return to this screen puts back the clock id read in onCreate, undoing the 500 set
        // for a preview that has just closed.
        prefs.setLastMsgId(savedTimeout);
    }

}
