/*
 * Shows a clock overlay fragment full screen above the keyguard, and closes it when the
 * fingerprint controller reports success or the user presses volume down. onCreate sets the window
 * flags, applies the language, stores the static instance, then hides the system bars and places
 * the overlay fragment under a fixed tag. LockController is built with this activity as its
 * callback; onPause and onResume forward to it, and only onAuthenticated reacts. Both exits go
 * through dismissLockScreen, which clears the clock-showing flag in BlockerPrefs before finishing.
 */
package com.bridarex.on.display.amoled.clock.activites;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import overlay.ClockOverlayFragment;

import app.blocker.AdSdkInitializer;
import app.blocker.BlockerPrefs;

import fingerprint.LockCallback;
import fingerprint.LockController;

public class ActivityOnLockScreen extends AppCompatActivity implements LockCallback {

    BlockerPrefs screenManager;
    LockController overlayController;

    /**
     * Set in onCreate and cleared in onDestroy, so it never keeps a destroyed activity.
     */
    public static ActivityOnLockScreen instance;

    public static ActivityOnLockScreen getInstance() {
        return instance;
    }


    /**
     * The clock-showing flag is cleared before finish so the stored state matches the closed
     * screen; the fingerprint callback and the volume-down key both end here.
     */
    public void dismissLockScreen() {
        screenManager.setClockShowing(false);
        finish();
    }

    @SuppressLint("NewApi")
    public void hideSystemUi() {
        if (this.getWindow() != null) {
            View decorView = getWindow().getDecorView();
            // Immersive sticky lets a swipe show the bars briefly and then hides them again; the
            // LAYOUT flags lay content out as if the bars were gone, so it does not shift when
            // they reappear. This runs once, from onCreate.
            int visibility = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            visibility |= View.SYSTEM_UI_FLAG_FULLSCREEN;
            visibility |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            visibility |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            visibility |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
            visibility |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            decorView.setSystemUiVisibility(visibility);
        }
    }

    /**
     * Of the LockCallback events only onAuthenticated acts; prepared, cancelled, error and failed
     * all leave the lock screen up.
     */
    @Override
    public void onPrepared() {

    }

    @Override
    public void onCancelled() {

    }

    @Override
    public void onAuthenticated(FingerprintManager.CryptoObject cryptoObject) {
        dismissLockScreen();
    }

    @Override
    public void onError(int errorCode, String errMsg) {

    }

    @Override
    public void onFailed() {

    }

    /**
     * One tag value names the overlay for both findFragmentByTag and replace, so the two calls
     * must use the same string.
     */
    private enum OverlayTag {
        OVERLAY("overlay");

        private String value;

        OverlayTag(final String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overlayController = LockController.create(this, this);
        try {
            // Any failure in language setup or window flags is only printed and the lock screen
            // still opens. The flags go first, so a failing language setup cannot skip them.
            if (this.getWindow() != null) {
                getWindow().addFlags(
                        WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                                WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON |
                                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
            AdSdkInitializer.AlarmSupport.applyLanguage(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        screenManager = new BlockerPrefs(this);
        instance = this;
        // After a recreation the fragment manager may already hold the overlay under this tag;
        // reusing it avoids stacking a second copy, and a new fragment is made only when none is
        // found.
        Fragment overlay = getFragmentManager().findFragmentByTag(OverlayTag.OVERLAY.getValue());
        if (overlay == null) {
            overlay = ClockOverlayFragment.newInstance();
        }
        try {
            hideSystemUi();
            FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
            fragmentTransaction.replace(android.R.id.content,
                    overlay,
                    OverlayTag.OVERLAY.getValue());
            fragmentTransaction.commit();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void onDestroy() {
        Log.i("isDestroyed", "onDestroy: dddddddddddddddd");
        // The field is cleared only while it still points here, so a newer activity that has
        // already set instance is not wiped by this one's later onDestroy.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    /**
     * Every key is consumed so the user cannot leave with other keys; only volume down closes the
     * screen, through dismissLockScreen so the BlockerPrefs flag is cleared too.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            dismissLockScreen();
            return true;
        } else {
            return true;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            // Controller exceptions are only printed, so a failed pause or resume cannot crash the
            // lock screen.
            overlayController.pause();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            overlayController.resume();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
