/*
 * Drives the picture clock flow. A tap in the grid starts the picture-set screen, which can swap
 * in a picked photo, preview it on the lock screen and apply it, storing id 600 and a Base64 PNG
 * in BlockerPrefs. The tests share one ClockTestSupport, which starts the screens and is finished
 * after each test, and they read results back from prefs. Further tests check the grid's count,
 * the permission dialog after recreation, that the applied state survives leaving the screen, and
 * that the lock screen decodes the stored picture or falls back to a bundled one.
 */
package com.bridarex.on.display.amoled.clock.clocks;

import static com.bridarex.on.display.amoled.clock.clocks.ClockTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bridarex.on.display.amoled.clock.R;
import com.bridarex.on.display.amoled.clock.activites.ActivityOnLockScreen;
import com.bridarex.on.display.amoled.clock.pictureclock.ActivityPictureClock;
import com.bridarex.on.display.amoled.clock.pictureclock.ActivityPictureSet;
import com.wangjie.rapidfloatingactionbutton.RapidFloatingActionLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSettings;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import app.blocker.BlockerPrefs;
import app.blocker.PermissionDialog;

/** Job 14: the picture clock (grid, then a picture or a picked photo; id 600, Base64 PNG). */
@RunWith(RobolectricTestRunner.class)
public class PictureClockTest {
    /**
     * Starts the activities and the lock screen under test; tearDown finishes it so nothing
     * started here runs on into the next test.
     */
    private final ClockTestSupport s = new ClockTestSupport();
    private BlockerPrefs prefs;

    @Before
    public void setUp() {
        // Built on the application context, so values written by any screen the tests start are
        // read back here.
        prefs = new BlockerPrefs(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        s.finish();
    }

    /** Opens the floating menu and taps item i (0 exit, 1 apply, 2 preview, 3 add photo). */
    private static void menu(Activity a, int i) {
        // The floating button is clicked first to expand the menu. Item i is then child i of the
        // layout's content view, and its first child takes the click, so the indexes follow that
        // layout's order.
        a.findViewById(R.id.activity_main_rfab).performClick();
        RapidFloatingActionLayout layout = a.findViewById(R.id.activity_main_rfal);
        ((ViewGroup) ((ViewGroup) layout.getContentView()).getChildAt(i)).getChildAt(0).performClick();
    }

    @Test
    public void chooseAPicturePickAPhotoPreviewAndApply() throws Exception {
        ActivityPictureClock grid = s.start(ActivityPictureClock.class);
        // Position 2 must already be bound once start returns, or the holder lookup gives null.
        View item = ((RecyclerView) grid.findViewById(R.id.recyclerView)).findViewHolderForAdapterPosition(2).itemView;
        item.performClick();
        // The tap only records the start of the set screen, so the test starts it itself with the
        // grid's intent and its extras.
        Intent chosen = shadowOf(grid).getNextStartedActivity();
        ActivityPictureSet a = s.start(ActivityPictureSet.class, chosen);
        ImageView picture = a.findViewById(R.id.pictureImageSet);
        // Equal top-left pixels show the set screen opened the picture that was tapped in the
        // grid.
        assertEquals(topLeftPixel(item.findViewById(R.id.img_picture)), topLeftPixel(picture));

        // A solid magenta PNG, served for a content Uri, makes any magenta pixel read back proof
        // that the picked photo was decoded and shown.
        Bitmap photo = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.MAGENTA);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        photo.compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri uri = Uri.parse("content://media/external/images/media/7");
        shadowOf(a.getContentResolver()).registerInputStreamSupplier(uri, () -> new ByteArrayInputStream(png.toByteArray()));
        // Item 3 is add photo: it must start an ACTION_PICK for a result.
        menu(a, 3);
        ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        // Removes one more started intent, so the wait after the preview tap only passes on a
        // newly started activity.
        shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // Delivers the Uri as the picker's result; the photo appears later, so the next line polls
        // until the top-left pixel turns magenta.
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(uri));
        waitFor(() -> ((BitmapDrawable) picture.getDrawable()).getBitmap().getPixel(0, 0) == Color.MAGENTA);
        assertEquals(Color.MAGENTA, topLeftPixel(picture));

        menu(a, 2);
        // The preview starts the lock screen only after a while, so the test polls for the started
        // intent.
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        assertTrue(prefs.isPreviewing());
        // Builds the lock screen from that very intent; the picture overlay must be visible in it.
        assertEquals(View.VISIBLE, s.lockScreen(shadowOf(a).getNextStartedActivity()).findViewById(R.id.picRelOverlay).getVisibility());

        menu(a, 1);
        // Apply shows its dialog later and keeps it in a static field, which is polled until the
        // dialog is showing.
        waitFor(() -> ActivityPictureSet.appliedDialog != null && ActivityPictureSet.appliedDialog.isShowing());
        clickInLatestDialog(R.id.applyDone);
        // applyDone closes the screen as well as storing the choice.
        assertTrue(a.isFinishing());
        assertEquals(600, prefs.getLastMsgId());
        // The page's picture, as drawn, stored as a Base64 PNG. (Robolectric's legacy graphics
        // draw no pixels into a canvas, so the drawing-cache copy is checked by its size here and
        // the pixels' round trip by the next test.)
        byte[] code = Base64.decode(prefs.getPictureCode(), Base64.DEFAULT);
        Bitmap stored = BitmapFactory.decodeByteArray(code, 0, code.length);
        assertEquals(picture.getWidth(), stored.getWidth());
        assertEquals(picture.getHeight(), stored.getHeight());
        // A fresh lock screen built from a bare intent shows the applied choice, not a preview.
        View lock = s.lockScreen(new Intent(a, ActivityOnLockScreen.class));
        assertEquals(View.VISIBLE, lock.findViewById(R.id.picRelOverlay).getVisibility());
        ImageView shown = lock.findViewById(R.id.pictureImageOverlay);
        // The stored picture reaches the overlay view only after a while.
        waitFor(() -> shown.getDrawable() instanceof BitmapDrawable);
        assertTrue(shown.getDrawable() instanceof BitmapDrawable);
    }

    /** Leaving and coming back while the applied dialog shows keeps the applied picture clock. */
    @Test
    public void appliedPictureClockStaysAfterLeavingAndComingBack() throws Exception {
        // Any value but 600 would do; it proves that the apply below writes 600 rather than
        // leaving a value from an earlier test.
        prefs.setLastMsgId(3);
        ActivityPictureSet a = s.start(ActivityPictureSet.class,
                new Intent(RuntimeEnvironment.getApplication(), ActivityPictureSet.class).putExtra("pictureNumber", 0));
        menu(a, 1);
        waitFor(() -> ActivityPictureSet.appliedDialog != null && ActivityPictureSet.appliedDialog.isShowing());
        // Leaving and returning while the applied dialog shows must not undo or overwrite the
        // stored id.
        s.controller().pause().stop().restart().resume();
        assertEquals(600, prefs.getLastMsgId());
    }

    @Test
    public void gridListsEachOfThe22PicturesOnce() {
        ActivityPictureClock grid = s.start(ActivityPictureClock.class);
        assertEquals(22, ((RecyclerView) grid.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
    }

    /** A picture tapped with phone access and overlay missing opens the permission dialog. */
    private ActivityPictureClock tapWithoutPermissions() {
        // Phone access is denied and overlays are switched off before the tap, so the tap opens
        // the permission dialog.
        ActivityPictureClock grid = s.start(ActivityPictureClock.class);
        shadowOf(grid.getApplication()).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        ShadowSettings.setCanDrawOverlays(false);
        ((RecyclerView) grid.findViewById(R.id.recyclerView)).findViewHolderForAdapterPosition(2).itemView.performClick();
        return grid;
    }

    /** Recreated while in overlay settings, back with phone access missing: asked again. */
    @Test
    public void recreatedInOverlaySettingsAsksForPhoneAccessAgain() {
        // The dialog now showing must belong to the recreated activity, not to the one that was
        // destroyed.
        Activity b = s.overlayGrantedAfterRecreation(tapWithoutPermissions());
        assertEquals(b, ((PermissionDialog) latestDialog()).activity);
    }

    /** Recreated during the phone prompt, then allowed with overlay still off: asked again. */
    @Test
    public void recreatedDuringThePhonePromptAsksForOverlayAgain() {
        tapWithoutPermissions();
        // btnCall starts the phone-permission prompt; the activity is recreated before that prompt
        // answers.
        clickInLatestDialog(R.id.btnCall);
        s.controller().recreate();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        ActivityPictureClock b = (ActivityPictureClock) s.controller().get();
        // The grant is delivered to the new activity with request code 234. Overlays are still
        // off, so the dialog must show again for it.
        b.onRequestPermissionsResult(234, new String[]{Manifest.permission.READ_PHONE_STATE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(b, ((PermissionDialog) latestDialog()).activity);
    }

    @Test
    public void theStoredPictureDecodesAsItWasAndNoneShowsTheBundledOne() throws Exception {
        // Sized as the overlay's picture view (full width, 400dp), so Glide's centre-crop hands
        // the decoded bitmap on unchanged.
        DisplayMetrics dm = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics();
        int w = dm.widthPixels, h = Math.round(400 * dm.density);
        int[] halves = new int[w * h];
        // Left half red and right half blue: with w of 480, each index whose i % 480 is below 240
        // is red. The samples at a quarter and three quarters of the width, at half the height,
        // then fall on opposite halves.
        for (int i = 0; i < halves.length; i++) halves[i] = i % w < w / 2 ? Color.RED : Color.BLUE;
        // Encoded the way apply stores it; id 600 makes the lock screen show the picture clock.
        prefs.setPictureCode(ActivityPictureSet.encodeBitmap(Bitmap.createBitmap(halves, w, h, Bitmap.Config.ARGB_8888)));
        prefs.setLastMsgId(600);
        ImageView shown = s.lockScreen(new Intent(RuntimeEnvironment.getApplication(), ActivityOnLockScreen.class))
                .findViewById(R.id.pictureImageOverlay);
        topLeftPixel(shown);
        Bitmap b = ((BitmapDrawable) shown.getDrawable()).getBitmap();
        assertEquals(Color.RED, b.getPixel(w / 4, h / 2));
        assertEquals(Color.BLUE, b.getPixel(w * 3 / 4, h / 2));

        // An empty code must make the overlay show the bundled picture1 instead of decoding the
        // stored picture.
        prefs.setPictureCode("");
        shown = s.lockScreen(new Intent(RuntimeEnvironment.getApplication(), ActivityOnLockScreen.class))
                .findViewById(R.id.pictureImageOverlay);
        Bitmap bundled = BitmapFactory.decodeResource(RuntimeEnvironment.getApplication().getResources(), R.drawable.picture1);
        assertEquals(bundled.getPixel(0, 0), topLeftPixel(shown));
    }
}
