/*
 * Shows a title-less dialog where the user can grant phone-state access and, from API 26, drawing
 * over other apps. onCreate inflates the layout, then initViews styles each button from the
 * current permission state and wires the buttons to the system requests. Request results go to the
 * hosting activity, and the dialog does not restyle its buttons after a request.
 */
package app.blocker;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.bridarex.on.display.amoled.clock.R;

public class PermissionDialog extends Dialog implements View.OnClickListener {
    public Activity activity;
    Button callButton;
    /**
     * Request code sent with the overlay settings intent, returned to the activity's
     * onActivityResult.
     */
    private static int overlayRequestCode = 549;
    Button overlayButton;
    NotificationHelper prefs;
    RelativeLayout overlayLayout;

    public PermissionDialog(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    private void requestOverlayPermission() {
        // Below API 23 this method does nothing.
        if (Build.VERSION.SDK_INT >= 23) {
            activity.startActivityForResult(new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION", Uri.parse("package:" + activity.getPackageName())), overlayRequestCode);
        }
    }

    private void initViews() {
        ImageView close = findViewById(R.id.topCross);
        callButton = findViewById(R.id.btnCall);
        overlayButton = findViewById(R.id.btnOverlay);
        overlayLayout = findViewById(R.id.layoutOverlay);
        // checkSelfPermission returns 0 (PERMISSION_GRANTED) when held, so a non-zero result shows
        // the active "Allow" style and a granted permission shows the unselected "Allowed" style.
        if (ContextCompat.checkSelfPermission(activity, "android.permission.READ_PHONE_STATE") != 0) {
            callButton.setBackgroundDrawable(ContextCompat.getDrawable(activity, R.drawable.bg_btn_round));
            callButton.setText("Allow");
        } else {
            callButton.setBackgroundDrawable(ContextCompat.getDrawable(activity, R.drawable.bg_btn_round_unselected));
            callButton.setText("Allowed");
        }
        // The overlay row is visible only from API 26; below that it is hidden and its button
        // keeps its layout defaults.
        if (Build.VERSION.SDK_INT >= 26) {
            overlayLayout.setVisibility(View.VISIBLE);
        } else {
            overlayLayout.setVisibility(View.GONE);
        }
        if (Build.VERSION.SDK_INT >= 26) {
            if (!Settings.canDrawOverlays(activity)) {
                overlayButton.setBackgroundDrawable(ContextCompat.getDrawable(activity, R.drawable.bg_btn_round));
                overlayButton.setText("Allow");
            } else {
                overlayButton.setBackgroundDrawable(ContextCompat.getDrawable(activity, R.drawable.bg_btn_round_unselected));
                overlayButton.setText("Allowed");
            }
        }
        // If the close view is absent from the layout, the exception from setting its listener is
        // caught and printed instead of ending onCreate.
        try {
            callButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!PermissionDialog.this.hasPhoneStatePermission()) {
                        // Requests only when the permission is not yet held, so tapping "Allowed"
                        // does nothing; the result, with request code 234, goes to the activity's
                        // onRequestPermissionsResult.
                        ActivityCompat.requestPermissions(PermissionDialog.this.activity, new String[]{"android.permission.READ_PHONE_STATE"}, 234);
                    }
                }
            });
            overlayButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // Repeats the API 26 check because requestOverlayPermission itself only
                    // requires API 23; tapping when overlay is already allowed does nothing.
                    if (Build.VERSION.SDK_INT >= 26 && !Settings.canDrawOverlays(PermissionDialog.this.activity)) {
                        PermissionDialog.this.requestOverlayPermission();
                    }
                }
            });
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PermissionDialog.this.dismiss();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean hasPhoneStatePermission() {
        return ContextCompat.checkSelfPermission(activity, "android.permission.READ_PHONE_STATE") == 0;
    }

    /**
     * Required by View.OnClickListener; the buttons use their own anonymous listeners instead.
     */
    @Override
    public void onClick(View v) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView, after which the window rejects
        // new features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.main_multi_dialog);
        // Creating the helper sets NotificationHelper's static context and preferences from this
        // activity's application context.
        prefs = new NotificationHelper(activity);
        initViews();
    }
}
