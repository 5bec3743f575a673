/*
 * Shows a consent screen the first time and routes onward afterwards. In onCreate, a stored
 * consent flag sends the user straight to the permissions or splash screen, depending on API level
 * and which permissions are granted, and this screen finishes. Otherwise the layout is inflated
 * and wired up. Both policy views open the same web page when a network is connected and show a
 * toast when it is not. The accept button stores consent and moves on. Each lifecycle callback
 * clears the first-run flag, and needsReset decides whether onResume clears it again.
 */
package com.bridarex.on.display.amoled.clock;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.content.ContextCompat;

import ui.binding.ActivityLayoutBinding;

import com.bridarex.on.display.amoled.clock.activites.ActivityPermissions_trexx;
import com.bridarex.on.display.amoled.clock.activites.ActivitySplash;

import app.blocker.AdSdkInitializer;
import app.blocker.BlockerPrefs;

public class ActivityUserConsent_trexx extends AppCompatActivity {
    BlockerPrefs prefs;
    ActivityLayoutBinding binding;

    Boolean needsReset = Boolean.TRUE;

    /**
     * Returns false when the connectivity service is unavailable, when there is no active network,
     * or when that network is not connected.
     */
    private boolean isNetworkAvailable() {
        NetworkInfo activeNetworkInfo;
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        } else {
            activeNetworkInfo = null;
        }
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Below API 33 this returns false, so callers reach it only inside the API 33 branch.
     */
    private boolean hasNotificationPermission() {
        return Build.VERSION.SDK_INT >= 33 && ContextCompat.checkSelfPermission(this, "android.permission.POST_NOTIFICATIONS") == 0;
    }

    private void clearFirstRun() {
        AdSdkInitializer.AlarmSupport.setFirstRun(false);
        this.needsReset = Boolean.FALSE;
    }

    /**
     * Checks connectivity first so that an offline tap gives a toast rather than opening a page
     * that cannot load.
     */
    public void openPrivacyPolicy() {
        if (isNetworkAvailable()) {
            Intent intent = new Intent("android.intent.action.VIEW");
            intent.setData(Uri.parse("https://apps.example/2024/05/privacy-policy.html"));
            startActivity(intent);
            return;
        }
        Toast.makeText(getApplicationContext(), "No Internet Available !", Toast.LENGTH_SHORT).show();
    }

    public void openPolicyLink() {
        if (isNetworkAvailable()) {
            Intent intent = new Intent("android.intent.action.VIEW");
            intent.setData(Uri.parse("https://apps.example/2024/05/privacy-policy.html"));
            startActivity(intent);
            return;
        }
        Toast.makeText(getApplicationContext(), "No Internet Available !", Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Created first because isPrivacyView reads it right away and the click listeners use it
        // later.
        this.prefs = new BlockerPrefs(this);
        // MODE_NIGHT_NO forces the light theme.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        AdSdkInitializer.AlarmSupport.applyLanguage(this);
        // Consent is already stored, so the consent screen is skipped.
        if (this.prefs.isPrivacyView()) {
            // From API 33 the permissions screen opens if phone state, notifications or overlay is
            // missing. On API 23 to 32 only phone state and overlay are checked. Below 23 the
            // splash screen opens directly. Example: on API 30 with phone state granted but
            // overlay denied, the permissions screen opens.
            startActivity(Build.VERSION.SDK_INT >= 33 ? ContextCompat.checkSelfPermission(this, "android.permission.READ_PHONE_STATE") != 0 ? new Intent(this, ActivityPermissions_trexx.class) : !hasNotificationPermission() ? new Intent(this, ActivityPermissions_trexx.class) : !Settings.canDrawOverlays(this) ? new Intent(this, ActivityPermissions_trexx.class) : new Intent(this, ActivitySplash.class) : Build.VERSION.SDK_INT >= 23 ? ContextCompat.checkSelfPermission(this, "android.permission.READ_PHONE_STATE") != 0 ? new Intent(this, ActivityPermissions_trexx.class) : !Settings.canDrawOverlays(this) ? new Intent(this, ActivityPermissions_trexx.class) : new Intent(this, ActivitySplash.class) : new Intent(this, ActivitySplash.class));
            // Finishing keeps Back from returning to this screen.
            finish();
            return;
        }
        this.binding = ActivityLayoutBinding.inflate(getLayoutInflater());
        setContentView(this.binding.getRoot());
        this.prefs.setTdDownloadSms(Boolean.TRUE);
        this.binding.privacyPolicy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityUserConsent_trexx.this.openPrivacyPolicy();
            }
        });
        this.binding.privacyPolicyLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityUserConsent_trexx.this.openPolicyLink();
            }
        });
        this.binding.acceptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Consent is stored before navigating, so the next launch takes the shortcut in
                // onCreate.
                ActivityUserConsent_trexx.this.prefs.setPrivacyView(true);
                ActivityUserConsent_trexx.this.prefs.setMusicControl(Boolean.TRUE);
                // Runtime permissions and overlay permission begin at API 23, so older devices
                // skip the permissions screen.
                if (Build.VERSION.SDK_INT >= 23) {
                    ActivityUserConsent_trexx.this.startActivity(new Intent(ActivityUserConsent_trexx.this, ActivityPermissions_trexx.class));
                } else {
                    ActivityUserConsent_trexx.this.startActivity(new Intent(ActivityUserConsent_trexx.this, ActivitySplash.class));
                }
                ActivityUserConsent_trexx.this.finish();
            }
        });
    }

    @Override
    public void onPause() {
        AdSdkInitializer.AlarmSupport.setFirstRun(false);
        this.needsReset = Boolean.TRUE;
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (this.needsReset.booleanValue()) {
            AdSdkInitializer.AlarmSupport.setFirstRun(false);
            this.needsReset = Boolean.FALSE;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        clearFirstRun();
        AdSdkInitializer.AlarmSupport.setFirstRun(false);
        this.needsReset = Boolean.TRUE;
    }
}
