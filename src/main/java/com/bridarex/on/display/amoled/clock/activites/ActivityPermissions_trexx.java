/*
 * Walks the user through granting phone-state, overlay (Android 6 and up) and notification
 * (Android 13 and up) permissions before moving on to the splash screen. onResume resets each
 * row's button to Allow or Allowed, and updateButtonStates enables Continue only when every
 * permission needed on the running API level is granted. Requests go out with codes 1, 101 and
 * 549, and their results come back through onRequestPermissionsResult and onActivityResult. A
 * denial greys Continue and opens either this screen's own retry dialog or one from
 * AdSdkInitializer. onStart, onResume and onPause all clear the first-run flag in
 * AdSdkInitializer.
 */
package com.bridarex.on.display.amoled.clock.activites;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.bridarex.on.display.amoled.clock.R;

import ui.binding.PermissionsTrexxBinding;

import app.blocker.AdSdkInitializer;
import app.blocker.BlockerPrefs;

public class ActivityPermissions_trexx extends AppCompatActivity {

    BlockerPrefs prefs;
    PermissionsTrexxBinding binding;
    AlertDialog permissionDialog;
    /**
     * Holds the dialog returned by AdSdkInitializer after a denial; it may be null, which is
     * checked before show and again in onDestroy.
     */
    AlertDialog rationaleDialog;
    /**
     * Raised in onStart and onPause and lowered by onResume once it has cleared the first-run
     * flag, so that block runs once per return to the foreground.
     */
    Boolean resumeFlag = true;

    /**
     * Always false below Android 13, where POST_NOTIFICATIONS is not a runtime permission; its
     * callers sit in the notification row, which is hidden there, or behind Android 13 checks.
     */
    private boolean hasNotificationPermission() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                && ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Uses code 101 so the answer lands in the notification case of onRequestPermissionsResult;
     * below Android 13 it does nothing.
     */
    private void requestNotificationPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            requestPermissions(new String[]{Manifest.permission.POST_NOTIFICATIONS}, 101);
    }

    /**
     * Clears the first-run flag in AdSdkInitializer and resets resumeFlag.
     */
    private void clearPendingState() {
        AdSdkInitializer.AlarmSupport.setFirstRun(false);
        resumeFlag = false;
    }

    /**
     * Builds a new non-cancelable dialog on each call, so back and outside taps do not close it,
     * while Retry and the noThanks view dismiss it. The field keeps only the latest dialog for
     * onDestroy. A missing inflater or a failed inflate skips the dialog.
     */
    private void showPermissionDialog(final String feature) {
        try {
            LayoutInflater inflater = (LayoutInflater)
                    getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (inflater == null) return;
            View dialogView = inflater.inflate(R.layout.layout_permission_request, null);
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setCancelable(false);
            if (dialogView != null) {
                try {
                    builder.setView(dialogView);
                    permissionDialog = builder.create();
                    if (permissionDialog.getWindow() != null) {
                        // A transparent window background lets the inflated layout's own shape
                        // show instead of the default dialog background.
                        permissionDialog.getWindow().setBackgroundDrawable(new
                                ColorDrawable(Color.TRANSPARENT));
                    }
                    TextView txtContent = dialogView.findViewById(R.id.txtContent);
                    ImageView noThanks = dialogView.findViewById(R.id.noThanks);
                    Button btnRetry = dialogView.findViewById(R.id.btnRetry);
                    txtContent.setText("Please allow " + feature + " permission for this app to work properly.");
                    btnRetry.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            // Retry asks again with the same request codes the buttons use, 1 for
                            // phone state and 101 for notifications, so a second denial returns to
                            // onRequestPermissionsResult and can reopen this dialog. Any other
                            // feature word only dismisses.
                            if ("call".equals(feature)) {
                                if (ContextCompat.checkSelfPermission(ActivityPermissions_trexx.this, Manifest.permission.READ_PHONE_STATE)
                                        != PackageManager.PERMISSION_GRANTED) {
                                    ActivityCompat.requestPermissions(ActivityPermissions_trexx.this, new String[]{Manifest.permission.READ_PHONE_STATE}, 1);
                                }
                            } else if ("notification".equals(feature)) {
                                if (ContextCompat.checkSelfPermission(ActivityPermissions_trexx.this, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                                        // The version check keeps the notification request from
                                        // being made below Android 13, where that permission is
                                        // not requested at runtime.
                                        ActivityCompat.requestPermissions(ActivityPermissions_trexx.this, new String[]{Manifest.permission.POST_NOTIFICATIONS}, 101);
                                    }
                                }
                            }
                            // The dialog closes right after the request is sent, and the system
                            // prompt takes over from there.
                            permissionDialog.dismiss();
                        }
                    });
                    noThanks.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            permissionDialog.dismiss();
                        }
                    });
                    permissionDialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Three tiers by API level: 33 and up needs phone state, overlay and notifications; 23 to 32
     * needs phone state and overlay; below 23 only phone state. For example, on API 30 with phone
     * state granted but no overlay, the middle branch finds canDrawOverlays false, so Continue
     * turns grey and disabled.
     */
    public void updateButtonStates() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED
                    && Settings.canDrawOverlays(this)
                    && hasNotificationPermission()) {
                binding.btnContinue.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.bg_btn_round));
                binding.btnContinue.setEnabled(true);
                binding.btnContinue.setClickable(true);
            } else {
                binding.btnContinue.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.bg_btn_round_grey));
                binding.btnContinue.setEnabled(false);
                binding.btnContinue.setClickable(false);
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED
                    && Settings.canDrawOverlays(this)) {
                binding.btnContinue.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.bg_btn_round));
                binding.btnContinue.setEnabled(true);
                binding.btnContinue.setClickable(true);
            } else {
                binding.btnContinue.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.bg_btn_round_grey));
                binding.btnContinue.setEnabled(false);
                binding.btnContinue.setClickable(false);
            }
        } else {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                binding.btnContinue.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.bg_btn_round));
                binding.btnContinue.setEnabled(true);
                binding.btnContinue.setClickable(true);
            } else {
                binding.btnContinue.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.bg_btn_round_grey));
                binding.btnContinue.setEnabled(false);
                binding.btnContinue.setClickable(false);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 549 is the code btnOverlay uses to open the overlay settings. Coming back from that
        // screen also runs onResume, which refreshes the same button whatever the result code.
        if (requestCode == 549) {
            if (resultCode == RESULT_OK && data != null) {
                if (Build.VERSION.SDK_INT >= 23) {
                    // Same labels as onResume: a granted overlay shows "Allowed" and is disabled.
                    if (!Settings.canDrawOverlays(this)) {
                        binding.btnOverlay.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.bg_btn_round));
                        binding.btnOverlay.setText("Allow");
                        binding.btnOverlay.setClickable(true);
                        binding.btnOverlay.setEnabled(true);
                    } else {
                        binding.btnOverlay.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.bg_btn_round_unselected));
                        binding.btnOverlay.setText("Allowed");
                        binding.btnOverlay.setClickable(false);
                        binding.btnOverlay.setEnabled(false);
                    }
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Leaves without the brightness write or the splash screen that Continue performs.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = PermissionsTrexxBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        prefs = new BlockerPrefs(this);
        // Overlay permission is granted at runtime only from Android 6, so the row is hidden on
        // older devices.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            binding.layoutOverlay.setVisibility(View.VISIBLE);
        } else {
            binding.layoutOverlay.setVisibility(View.GONE);
        }
        // Notification Permission (Android 13+)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            binding.layoutNotificationPermission.setVisibility(View.VISIBLE);
        } else {
            binding.layoutNotificationPermission.setVisibility(View.GONE);
        }
        // Notification Button Click
        binding.btnNotificationPermission.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (!hasNotificationPermission()) {
                    requestNotificationPermission();
                }
            }
        });

        binding.btnCall.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (Build.VERSION.SDK_INT >= 23) {
                    // Below API 23 permissions are granted at install, so there is nothing to
                    // request; an already granted permission also sends no request.
                    if (ContextCompat.checkSelfPermission(ActivityPermissions_trexx.this, android.Manifest.permission.READ_PHONE_STATE)
                            != PackageManager.PERMISSION_GRANTED) {
                        requestPermissions(new String[]{android.Manifest.permission.READ_PHONE_STATE}, 1);
                    }
                }
            }
        });
        binding.btnOverlay.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (Build.VERSION.SDK_INT >= 23) {
                    // Opens the system overlay settings for this package with code 549, then
                    // immediately starts TransparentActivity as well.
                    Intent overlaySettings = new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION", Uri.parse("package:" + getPackageName()));
                    startActivityForResult(overlaySettings, 549);
                    Intent it = new Intent(ActivityPermissions_trexx.this, TransparentActivity.class);
                    startActivity(it);
                }
            }
        });
        // Writes 2 through setScreenBrightness, then opens the splash screen. The button is only enabled
        // after updateButtonStates finds every needed permission granted.
        binding.btnContinue.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                prefs.setScreenBrightness(2);
                Intent intent = new Intent(ActivityPermissions_trexx.this, ActivitySplash.class);
                startActivity(intent);
                // finish removes this screen, so going back from the splash screen does not return
                // here.
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Any dialog still showing is dismissed so its window is not left attached to the
        // destroyed activity.
        if (permissionDialog != null && permissionDialog.isShowing()) {
            permissionDialog.dismiss();
        }
        if (rationaleDialog != null && rationaleDialog.isShowing()) {
            rationaleDialog.dismiss();
        }
    }

    public void onPause() {
        // Raising resumeFlag here makes the next onResume clear the first-run flag again.
        AdSdkInitializer.AlarmSupport.setFirstRun(false);
        resumeFlag = true;
        super.onPause();
    }

    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Two separate switches each handle one code, 1 for phone state and 101 for notifications;
        // any other code matches neither.
        switch (requestCode) {
            case 1: {
                // An empty grantResults, as when the request is cancelled, counts as a denial and
                // takes the else branch.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        updateButtonStates();
                    }
                } else {
                    // Continue is greyed directly rather than through updateButtonStates, since
                    // the permission just requested is known to be missing.
                    binding.btnContinue.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.bg_btn_round_grey));
                    binding.btnContinue.setEnabled(false);
                    binding.btnContinue.setClickable(false);
                    // The rationale check is true after an ordinary denial, so the retry dialog
                    // can ask again. When it is false after a denial the system prompt will not
                    // appear again, and the AdSdkInitializer dialog is shown instead if one is
                    // returned.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.READ_PHONE_STATE)) {
                        showPermissionDialog("call");
                    } else {
                        rationaleDialog = AdSdkInitializer.AlarmSupport.showPermissionDialog(this, "call");
                        if (rationaleDialog != null) {
                            rationaleDialog.show();
                        }
                    }
                }
                break;
            }
        }
        switch (requestCode) {
            case 101: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // The notification button is marked Allowed at once, the same way onResume
                        // marks it, before Continue is re-evaluated.
                        binding.btnNotificationPermission.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.bg_btn_round_unselected));
                        binding.btnNotificationPermission.setText("Allowed");
                        binding.btnNotificationPermission.setClickable(false);
                        binding.btnNotificationPermission.setEnabled(false);
                        updateButtonStates();
                    }
                } else {
                    binding.btnContinue.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.bg_btn_round_grey));
                    binding.btnContinue.setEnabled(false);
                    binding.btnContinue.setClickable(false);
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.POST_NOTIFICATIONS)) {
                        showPermissionDialog("notification");
                    } else {
                        rationaleDialog = AdSdkInitializer.AlarmSupport.showPermissionDialog(this, "notification");
                        if (rationaleDialog != null) {
                            rationaleDialog.show();
                        }
                    }
                }
                break;
            }
        }
    }

    protected void onResume() {
        super.onResume();
        // Only when resumeFlag is up, as onStart or onPause leave it, does this clear the
        // first-run flag and lower resumeFlag.
        if (resumeFlag) {
            AdSdkInitializer.AlarmSupport.setFirstRun(false);
            resumeFlag = false;
        }

        // Each permission row takes one of two looks: a round, tappable Allow button, or an
        // unselected, disabled Allowed button.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            binding.btnCall.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.bg_btn_round));
            binding.btnCall.setText("Allow");
            binding.btnCall.setClickable(true);
            binding.btnCall.setEnabled(true);
        } else {
            binding.btnCall.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.bg_btn_round_unselected));
            binding.btnCall.setText("Allowed");
            binding.btnCall.setClickable(false);
            binding.btnCall.setEnabled(false);
        }
        // The notification row is only updated on Android 13 and up, matching the visibility
        // onCreate gives it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (!hasNotificationPermission()) {
                binding.btnNotificationPermission.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.bg_btn_round));
                binding.btnNotificationPermission.setText("Allow");
                binding.btnNotificationPermission.setClickable(true);
                binding.btnNotificationPermission.setEnabled(true);
            } else {
                binding.btnNotificationPermission.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.bg_btn_round_unselected));
                binding.btnNotificationPermission.setText("Allowed");
                binding.btnNotificationPermission.setClickable(false);
                binding.btnNotificationPermission.setEnabled(false);
            }
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(this)) {
                binding.btnOverlay.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.bg_btn_round));
                binding.btnOverlay.setText("Allow");
                binding.btnOverlay.setClickable(true);
                binding.btnOverlay.setEnabled(true);
            } else {
                binding.btnOverlay.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.bg_btn_round_unselected));
                binding.btnOverlay.setText("Allowed");
                binding.btnOverlay.setClickable(false);
                binding.btnOverlay.setEnabled(false);
            }
        }
        // Continue is re-evaluated last, after every row reflects the current grants.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            updateButtonStates();
        }
    }

    /**
     * setFirstRun(false) is called in onStart, onResume and onPause alike, so the first-run flag
     * never stays set while this screen is up.
     */
    public void onStart() {
        super.onStart();
        // clearPendingState lowers resumeFlag, but it is raised again below, so the onResume that
        // follows still runs its first-run block: onStart ends with true, and onResume sees true
        // and sets it back to false.
        clearPendingState();
        AdSdkInitializer.AlarmSupport.setFirstRun(false);
        resumeFlag = true;
    }
}
