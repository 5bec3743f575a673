package com.bridarex.on.display.amoled.clock.pictureclock;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import app.blocker.AdSdkInitializer;
import app.blocker.BlockerPrefs;

import com.bridarex.on.display.amoled.clock.R;
import com.bridarex.on.display.amoled.clock.activites.ActivityOnLockScreen;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.github.chrisbanes.photoview.PhotoView;
import com.wangjie.rapidfloatingactionbutton.RapidFloatingActionButton;
import com.wangjie.rapidfloatingactionbutton.RapidFloatingActionHelper;
import com.wangjie.rapidfloatingactionbutton.RapidFloatingActionLayout;
import com.wangjie.rapidfloatingactionbutton.contentimpl.labellist.RFACLabelItem;
import com.wangjie.rapidfloatingactionbutton.contentimpl.labellist.RapidFloatingActionContentLabelList;

import java.io.ByteArrayOutputStream;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import com.bumptech.glide.load.DecodeFormat;

import com.bumptech.glide.request.target.SimpleTarget;

import com.bumptech.glide.request.transition.Transition;

/**
 * Screen for choosing a picture-clock background. On open it remembers the stored clock style and
 * image and puts them back on pause or resume unless an apply or preview is in progress (see
 * pendingAction).
 */
public class ActivityPictureSet extends AppCompatActivity implements RapidFloatingActionContentLabelList.OnRapidFloatingActionContentLabelListListener {
    PhotoView pictureView;
    BlockerPrefs prefs;
    RapidFloatingActionButton floatingButton;
    RapidFloatingActionHelper floatingMenu;
    RapidFloatingActionLayout floatingLayout;
    private ArrayList<Integer> pictureIds = new ArrayList<>();
    ApplyTask applyTask;
    PreviewTask previewTask;
    private final int pickRequestCode = 23;
    int pictureIndex = 0, savedClockStyle = 0;
    ProgressBar progressBar;
    String savedImage = null;
    TextView clockText;
    static public AlertDialog appliedDialog;
    /**
     * Static, so it outlives this instance: 0 means nothing pending, 1 means apply, 2 means
     * preview. Only onDestroy sets it back to 0.
     */
    static int pendingAction;


    /**
     * The setWrapper values 0..3 must match the case numbers in onRFACItemLabelClick and
     * onRFACItemIconClick; reordering items without updating both switches runs the wrong action.
     */
    private void setupFloatingMenu() {
        RapidFloatingActionContentLabelList contentList = new RapidFloatingActionContentLabelList(this);
        contentList.setOnRapidFloatingActionContentLabelListListener(this);
        List<RFACLabelItem> callbacks = new ArrayList<>();
        RFACLabelItem exitItem = new RFACLabelItem<>().setResId(R.drawable.ic_icon_image_exit).setIconNormalColor(Color.WHITE).setLabel("Exit").setWrapper(0);
        callbacks.add(exitItem);
        RFACLabelItem setItem = new RFACLabelItem<>().setResId(R.drawable.ic_icon_image_apply).setIconNormalColor(Color.WHITE).setLabel("Apply").setWrapper(1);
        callbacks.add(setItem);
        RFACLabelItem previewItem = new RFACLabelItem<>().setResId(R.drawable.ic_icon_image_preview).setIconNormalColor(Color.WHITE).setLabel("Preview").setWrapper(2);
        callbacks.add(previewItem);
        RFACLabelItem addItem = new RFACLabelItem<>().setResId(R.drawable.ic_icon_add_image).setIconNormalColor(Color.WHITE).setLabel("Add Photo").setWrapper(3);
        callbacks.add(addItem);
        contentList.setItems(callbacks);
        RapidFloatingActionHelper rfabHelper = new RapidFloatingActionHelper(getApplicationContext(), floatingLayout, floatingButton, contentList);
        floatingMenu = rfabHelper.build();
    }


    /**
     * Saves the picture now shown, together with clock style 600, then shows the confirmation
     * dialog.
     */
    private static class ApplyTask extends AsyncTask<Void, Void, Void> {
        private WeakReference<ActivityPictureSet> activityRef;
        Bitmap previewBitmap;

        ApplyTask(ActivityPictureSet context) {
            activityRef = new WeakReference<>(context);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Runs off the main thread and writes only the bitmap copied in onPreExecute, never
            // the view itself.
            activityRef.get().prefs.setLastMsgId(600);
            activityRef.get().prefs.setPictureCode(encodeBitmap(previewBitmap));
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            activityRef.get().progressBar.setVisibility(View.GONE);
            showAppliedDialog(activityRef.get());
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Capture the currently displayed picture as a bitmap
            View view = activityRef.get().findViewById(R.id.pictureImageSet);
            // Dropping the old cache first makes the capture show the picture as it is now,
            // including a newly picked photo or PhotoView zoom.
            view.destroyDrawingCache();
            view.setDrawingCacheEnabled(true);
            // Copied so that the drawing cache can be rebuilt or destroyed later without changing
            // the bitmap being saved.
            previewBitmap = Bitmap.createBitmap(view.getDrawingCache());
        }
    }

    /**
     * Same capture and save as ApplyTask, but opens the lock-screen activity instead of
     * confirming. onResume then puts the saved image back because pendingAction is 2.
     */
    private static class PreviewTask extends AsyncTask<Void, Void, Void> {
        private WeakReference<ActivityPictureSet> activityRef;
        Bitmap previewBitmap;

        PreviewTask(ActivityPictureSet context) {
            activityRef = new WeakReference<>(context);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            activityRef.get().prefs.setLastMsgId(600);
            activityRef.get().prefs.setPictureCode(encodeBitmap(previewBitmap));
            return null;
        }


        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            activityRef.get().progressBar.setVisibility(View.GONE);
            activityRef.get().startActivity(new Intent(activityRef.get(), ActivityOnLockScreen.class));
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            View view = activityRef.get().findViewById(R.id.pictureImageSet);
            view.destroyDrawingCache();
            view.setDrawingCacheEnabled(true);
            // Set before the lock screen opens so that it starts in preview mode.
            activityRef.get().prefs.setPreviewing(true);
            previewBitmap = Bitmap.createBitmap(view.getDrawingCache());

        }
    }


    /**
     * The dialog cannot be cancelled, so only the Done button closes it, and that also finishes
     * this screen. It is kept in a static field so onDestroy can dismiss it.
     */
    private static void showAppliedDialog(ActivityPictureSet context) {
        try {
            final ActivityPictureSet activity = context;
            LayoutInflater layoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (layoutInflater != null) {

                View dialogLayout = layoutInflater.inflate(R.layout.applied_dialog, null);
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
                dialogBuilder.setCancelable(false);
                TextView setDone = dialogLayout.findViewById(R.id.applyDone);
                try {
                    dialogBuilder.setView(dialogLayout);
                    appliedDialog = dialogBuilder.create();
                    if (appliedDialog.getWindow() != null) {
                        appliedDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    }
                    appliedDialog.show();

                    setDone.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            appliedDialog.dismiss();
                            activity.finish();
                        }
                    });

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * PNG is lossless, so the quality value 100 has no effect here. Base64 grows the data by 4/3:
     * every 3 bytes become 4 characters, so 3,000 PNG bytes give 4,000 characters. DEFAULT also
     * adds line breaks, so the reader must decode with a matching flag.
     */
    public static String encodeBitmap(Bitmap bitmap) {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
        byte[] compress = outputStream.toByteArray();
        return Base64.encodeToString(compress, Base64.DEFAULT);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AdSdkInitializer.AlarmSupport.applyLanguage(this);
        setContentView(R.layout.activity_picture_set);
        prefs = new BlockerPrefs(this);
        floatingButton = (RapidFloatingActionButton) findViewById(R.id.activity_main_rfab);
        floatingLayout = (RapidFloatingActionLayout) findViewById(R.id.activity_main_rfal);
        // These are the values in effect before this screen changed anything. onPause and onResume
        // write them back.
        savedClockStyle = prefs.getLastMsgId();
        savedImage = prefs.getPictureCode();
        pictureView = (PhotoView) findViewById(R.id.pictureImageSet);
        clockText = (TextView) findViewById(R.id.pictureHour);
        progressBar = findViewById(R.id.progressBar);
        if (getIntent() != null && getIntent().getExtras() != null) {
            // This is an index into pictureIds, not a resource id. It must be from 0 to 21, or
            // get() fails in onCreate.
            pictureIndex = getIntent().getIntExtra("pictureNumber", 0);
        }
        loadPictureList();
        // Opens on the picture chosen by index, and picture1 is the fallback drawable.
        RequestBuilder<Drawable> pictureLoader = (RequestBuilder<Drawable>) ((RequestBuilder<Drawable>) Glide.with(this).load(pictureIds.get(pictureIndex)).diskCacheStrategy(DiskCacheStrategy.ALL))
                .error(R.drawable.picture1);
        pictureLoader.into(pictureView);
        setupFloatingMenu();
    }


    /**
     * Order matters: a pictureNumber extra of 0 selects picture16, and 12 selects picture1.
     * Inserting an entry moves every later index.
     */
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

    /**
     * The result comes back in onActivityResult under pickRequestCode.
     */
    private void pickImage() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, pickRequestCode);
    }


    @Override
    public void onRFACItemLabelClick(int i, RFACLabelItem rfacLabelItem) {
        switch (i) {
            case 0:
                finish();
                break;
            case 1:
                try {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.bringToFront();
                    pendingAction = 1;
                    applyTask = new ApplyTask(this);
                    applyTask.execute();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 2:
                try {
                    // Any earlier preview still running is cancelled so that two tasks do not
                    // write the image at the same time.
                    if (previewTask != null)
                        previewTask.cancel(true);
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.bringToFront();
                    pendingAction = 2;
                    previewTask = new PreviewTask(this);
                    previewTask.execute();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 3:
                try {
                    pickImage();

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }

        // Runs after every choice, even an exit, so the menu does not stay open.
        floatingMenu.toggleContent();
    }

    /**
     * Icon taps act exactly like label taps, so any change here must also be made in
     * onRFACItemLabelClick.
     */
    @Override
    public void onRFACItemIconClick(int i, RFACLabelItem rfacLabelItem) {
        switch (i) {
            case 0:
                finish();
                break;
            case 1:
                try {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.bringToFront();
                    pendingAction = 1;
                    applyTask = new ApplyTask(this);
                    applyTask.execute();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 2:
                try {
                    if (previewTask != null)
                        previewTask.cancel(true);
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.bringToFront();
                    pendingAction = 2;
                    previewTask = new PreviewTask(this);
                    previewTask.execute();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 3:
                try {
                    pickImage();

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }

        floatingMenu.toggleContent();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // A cancelled pick, a failed pick or a missing data intent falls into the else branch,
            // which hides the spinner and shows a toast.
            if (requestCode == pickRequestCode && resultCode == Activity.RESULT_OK && data != null) {
                if (progressBar != null) {
                    if (!progressBar.isShown()) {
                        progressBar.setVisibility(View.VISIBLE);
                        progressBar.bringToFront();
                    }
                }
                Uri selectedImage = data.getData();

                // RGB_565 uses 2 bytes per pixel instead of 4: a 2000x2000 photo takes 8 MB rather
                // than 16 MB. It has no alpha channel. The photo is only displayed here; it is
                // saved later from the view's drawing cache.
                Glide.with(this).asBitmap().load(selectedImage).dontAnimate()
                        .format(DecodeFormat.PREFER_RGB_565)
                        .into(new SimpleTarget<Bitmap>() {

                            @Override
                            public void onLoadFailed(Drawable placeholder) {
                                super.onLoadFailed(placeholder);
                                if (progressBar != null)
                                    if (progressBar.isShown()) {
                                        progressBar.setVisibility(View.GONE);
                                    }

                            }

                            @Override
                            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {

                                if (progressBar != null)
                                    if (progressBar.isShown()) {
                                        progressBar.setVisibility(View.GONE);
                                    }
                                // Until the user taps Apply this only changes the view, not the
                                // stored preferences.
                                pictureView.setImageBitmap(resource);


                            }
                        });

            } else {
                if (progressBar != null)
                    if (progressBar.isShown()) {
                        progressBar.setVisibility(View.GONE);
                    }
                Toast.makeText(getApplicationContext(), "You haven't picked Image", Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            if (progressBar != null)
                if (progressBar.isShown()) {
                    progressBar.setVisibility(View.GONE);
                }
            Toast.makeText(getApplicationContext(), "Something went wrong", Toast.LENGTH_LONG).show();
            Log.i("pic", "onActivityResult: error" + e.toString());
        }

    }

    @Override
    public void onBackPressed() {

        // Back first closes the expanded floating menu and leaves the screen only on the next
        // press.
        if (floatingLayout != null && floatingLayout.getContentView().isShown()) {
            floatingLayout.collapseContent();
        } else
            super.onBackPressed();
    }


    @Override
    protected void onDestroy() {
        // Cleared before the tasks are cancelled so that a new instance starts with nothing
        // pending. Cancelling does not stop a doInBackground that has already begun.
        pendingAction = 0;
        if (applyTask != null)
            applyTask.cancel(true);
        if (previewTask != null)
            previewTask.cancel(true);
        if (appliedDialog != null) {
            if (appliedDialog.isShowing())
                appliedDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // With nothing pending, any value written while browsing is replaced by the saved one.
        // During apply or preview the newly written values stay in place.
        if (pendingAction == 0) {
            prefs.setLastMsgId(savedClockStyle);
            prefs.setPictureCode(savedImage);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Coming back from the preview or the picker, the stored style is reset to the one saved
        // on open; after an apply (1) it stays. After a preview (2) the stored image is reset
        // too, because PreviewTask overwrote it.
        if (pendingAction != 1) prefs.setLastMsgId(savedClockStyle);
        if (pendingAction == 2) {
            prefs.setPictureCode(savedImage);
        }
        // Uses "hh" (01-12) only when the 12-hour preference is set; otherwise "HH" (00-23). The
        // minute pattern is "mm" in both modes.
        String hour = (prefs == null || !prefs.is12HoursFormat()) ? new SimpleDateFormat("HH", Locale.getDefault()).format(new Date()) : new SimpleDateFormat("hh", Locale.getDefault()).format(new Date());
        SimpleDateFormat min = DateFormat.is24HourFormat(this) ? new SimpleDateFormat("mm", Locale.getDefault()) : new SimpleDateFormat("mm", Locale.getDefault());
        String min3 = min.format(new Date());
        clockText.setText(hour + "\n" + min3);
    }
}
