package com.bridarex.on.display.amoled.clock.pictureclock;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.blocker.AdSdkInitializer;
import app.blocker.AppStatus;
import app.blocker.BlockerPrefs;
import app.blocker.PermissionDialog;
import app.blocker.PremiumManager;
import app.colors.OnColorSelectedListener;

import com.bridarex.on.display.amoled.clock.R;
import com.bridarex.on.display.amoled.clock.ads.BannerAdManager;
import com.bridarex.on.display.amoled.clock.ads.InterstitialAdManager;
import com.facebook.shimmer.ShimmerFrameLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import adapters.PictureAdapter;

/**
 * Grid of picture-clock styles; choosing one first requires phone-state and overlay permissions,
 * then shows an interstitial before opening ActivityPictureSet.
 */
public class ActivityPictureClock extends AppCompatActivity implements OnColorSelectedListener {
    public int selectedPicture=0;
    public boolean pictureSelected=false;
    PremiumManager pictureLimiter;
    BlockerPrefs settings;
    PermissionDialog permissionDialog;
    FrameLayout adContainer;
    ShimmerFrameLayout shimmerLayout;
    RelativeLayout bottomAdLayout;
    private static int REQUEST_OVERLAY_PERMISSION = 549;
    BannerAdManager adManager;
    RecyclerView recyclerView;
    private PictureAdapter pictureAdapter;
    private ArrayList<Integer> pictureIds = new ArrayList<>();

    private void loadPictureList() {
        pictureIds.clear();
        pictureIds.add(R.drawable.picture16);
        pictureIds.add(R.drawable.picture17);
        pictureIds.add(R.drawable.picture18);
        pictureIds.add(R.drawable.picture19);
        pictureIds.add(R.drawable.picture20);
        pictureIds.add(R.drawable.picture21);
        pictureIds.add(R.drawable.picture22);
        pictureIds.add(R.drawable.picture11);
        pictureIds.add(R.drawable.picture12);
        pictureIds.add(R.drawable.picture13);
        pictureIds.add(R.drawable.picture14);
        pictureIds.add(R.drawable.picture15);
        pictureIds.add(R.drawable.picture1);
        pictureIds.add(R.drawable.picture2);
        pictureIds.add(R.drawable.picture3);
        pictureIds.add(R.drawable.picture4);
        pictureIds.add(R.drawable.picture5);
        pictureIds.add(R.drawable.picture6);
        pictureIds.add(R.drawable.picture7);
        pictureIds.add(R.drawable.picture8);
        pictureIds.add(R.drawable.picture9);
        pictureIds.add(R.drawable.picture10);

    }

    private boolean hasPhoneStatePermission() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;
    }


    @TargetApi(Build.VERSION_CODES.M)
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Return from the overlay settings screen; ActivityPictureSet opens only when both
        // permissions now hold and the dialog is still showing.
        if (requestCode == REQUEST_OVERLAY_PERMISSION) {
            if (Settings.canDrawOverlays(this)) {
                if(hasPhoneStatePermission()) {

                    if (permissionDialog != null && permissionDialog.isShowing()) {
                        permissionDialog.dismiss();
                        startActivity(new Intent(ActivityPictureClock.this, ActivityPictureSet.class).putExtra("pictureNumber", selectedPicture));
                        settings.setTdDownloadSms(true);
                    }
                }else{
                    // A recreated activity has no dialog to close here.
                    if (permissionDialog != null) permissionDialog.dismiss();
                    permissionDialog = new PermissionDialog(this);
                    permissionDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                    permissionDialog.setCancelable(false);
                    permissionDialog.show();

                }
            }
        }

    }


    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AdSdkInitializer.AlarmSupport.applyLanguage(this);
        setContentView(R.layout.activity_picture_clock);
        settings=new BlockerPrefs(this);
        adContainer = findViewById(R.id.layoutAd);
        bottomAdLayout = findViewById(R.id.layoutBottomAd);
        shimmerLayout = findViewById(R.id.shimmereffect);
        adManager = new BannerAdManager(this);
        if (!AppStatus.isNetworkConnected(this)
        || PremiumManager.getInstance(this).isPremium()
        ){
            bottomAdLayout.setVisibility(View.GONE);
        } else {
            adManager.loadBanner(adContainer, shimmerLayout, true);

        }
        pictureLimiter=new PremiumManager(this);
        recyclerView = findViewById(R.id.recyclerView);
        // Two-column grid where view type 1 spans the full width.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // The adapter is only created in onResume, so before that every item falls back to
                // a single span.
                if (pictureAdapter != null) {
                    int viewType = pictureAdapter.getItemType(position);
                    // Items of type 1 span both columns
                    if (viewType == 1) {
                        return 2;
                    }
                }
                return 1;
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(pictureAdapter);
        recyclerView.setNestedScrollingEnabled(false);


        loadPictureList();
        findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

    }
    @Override
    protected void onDestroy() {
        if (adManager != null) {
            adManager.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request code 234 is the phone-state permission request.
        if (requestCode == 234) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Overlay permission is only checked here from API 26, matching the check in
                // onColorSelected.
                if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.O) {
                    if (!Settings.canDrawOverlays(this)) {
                        if (permissionDialog != null) permissionDialog.dismiss();

                        permissionDialog = new PermissionDialog(this);
                        permissionDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                        permissionDialog.setCancelable(false);
                        permissionDialog.show();
                    }else {
                        if (permissionDialog != null && permissionDialog.isShowing()) {
                            permissionDialog.dismiss();
                            startActivity(new Intent(ActivityPictureClock.this, ActivityPictureSet.class).putExtra("pictureNumber", selectedPicture));
                            settings.setTdDownloadSms(true);
                        }
                    }
                } else {
                    if (permissionDialog != null && permissionDialog.isShowing()) {
                        permissionDialog.dismiss();
                        startActivity(new Intent(ActivityPictureClock.this, ActivityPictureSet.class).putExtra("pictureNumber", selectedPicture));
                        settings.setTdDownloadSms(true);
                    }
                }

            }  }

    }

    @Override
    protected void onResume() {
        super.onResume();

        // The hour pattern follows the app setting, not the system 12/24-hour setting; "hh" gives
        // 01–12 and "HH" 00–23.
        SimpleDateFormat sdf1;
        if(settings!=null && settings.is12HoursFormat()){
            sdf1 = new SimpleDateFormat("hh", Locale.getDefault());
        }else {
            sdf1 = new SimpleDateFormat("HH", Locale.getDefault());
        }
        String hours = sdf1.format(new Date());
        SimpleDateFormat sdf2;
        // Both branches use "mm", so minutes are always two digits whatever the system format.
        if (DateFormat.is24HourFormat(this)) {
            sdf2 = new SimpleDateFormat("mm", Locale.getDefault());
        } else {
            sdf2 = new SimpleDateFormat("mm", Locale.getDefault());
        }
        String minutes = sdf2.format(new Date());

        // The adapter is rebuilt on each resume so the preview time is current when returning to
        // the screen.
        pictureAdapter = new PictureAdapter(this, pictureIds, hours, minutes);
        recyclerView.setAdapter(pictureAdapter);
        pictureAdapter.setOnColorSelectedListener(this);
    }

    @Override
    public void onColorSelected(int position) {
        // The position is kept in a field because the permission callbacks read it later to open
        // ActivityPictureSet.
        selectedPicture=position;
        if(!hasPhoneStatePermission()){
            if (permissionDialog == null || !permissionDialog.isShowing()) {
                permissionDialog = new PermissionDialog(this);
                permissionDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                permissionDialog.setCancelable(false);
                permissionDialog.show();
            }
        }else if (Build.VERSION.SDK_INT >= 26 && !Settings.canDrawOverlays(ActivityPictureClock.this)) {
            if (permissionDialog == null || !permissionDialog.isShowing()) {
                permissionDialog = new PermissionDialog(this);
                permissionDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                permissionDialog.setCancelable(false);
                permissionDialog.show();
            }
        } else {
            Log.d("picTest", "before pic pos : "+position);
            Log.d("picTest", "pic pos : "+selectedPicture);
            InterstitialAdManager.getInstance().showInterstitial(ActivityPictureClock.this, new InterstitialAdManager.InterstitialShowCallback() {
                @Override
                public void onResult(boolean isFinished) {

                    // The limiter count is reset only when the interstitial reports it finished;
                    // the picture screen opens in either case.
                    if (isFinished)
                        pictureLimiter.setUserActionCounter(0);
                    startActivity(new Intent(ActivityPictureClock.this, ActivityPictureSet.class).putExtra("pictureNumber", selectedPicture));

                }
            });
            // Counted once per attempt that reaches the ad, before the ad callback runs.
            settings.setPicsApplyClicked(settings.getPicsApplyClicked() + 1);
        }
    }
}
