/*
 * Shows an overlay screen that closes itself when the user taps either the dismiss area or the
 * close button.
 */
package com.bridarex.on.display.amoled.clock.activites;

import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import ui.binding.ActivityTransparentBinding;

public final class TransparentActivity extends AppCompatActivity {

    private ActivityTransparentBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityTransparentBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        // Locks to portrait on every API level except 26, where no orientation is requested in
        // code.
        if (Build.VERSION.SDK_INT != 26) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        binding.dismissArea.setOnClickListener(view -> {
            finish();
        });
        binding.closeButton.setOnClickListener(view -> {
            finish();
        });
    }
}
