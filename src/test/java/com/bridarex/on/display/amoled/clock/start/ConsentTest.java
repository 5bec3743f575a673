package com.bridarex.on.display.amoled.clock.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.bridarex.on.display.amoled.clock.ActivityUserConsent_trexx;
import com.bridarex.on.display.amoled.clock.R;
import com.bridarex.on.display.amoled.clock.activites.ActivityPermissions_trexx;
import com.bridarex.on.display.amoled.clock.activites.ActivitySplash;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import app.blocker.BlockerPrefs;

/** Job 1: first launch shows consent; Accept stores it and opens Permissions; later launches skip it. */
@RunWith(RobolectricTestRunner.class)
public class ConsentTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private static String next(Activity a) {
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void launcherShowsConsentAndAcceptOpensPermissions() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(ActivityUserConsent_trexx.class.getName(), launch.getComponent().getClassName());
        Activity consent = Robolectric.buildActivity(ActivityUserConsent_trexx.class, launch).setup().get();

        consent.findViewById(R.id.acceptButton).performClick();

        assertTrue(new BlockerPrefs(app).isPrivacyView());
        assertEquals(ActivityPermissions_trexx.class.getName(), next(consent));
        assertTrue(consent.isFinishing());
    }

    @Test
    public void privacyLinkOpensThePageOnlineAndToastsOffline() {
        Activity consent = Robolectric.setupActivity(ActivityUserConsent_trexx.class);
        consent.findViewById(R.id.privacyPolicyLink).performClick();
        Intent page = shadowOf(consent).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("https", page.getData().getScheme());

        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        consent.findViewById(R.id.privacyPolicy).performClick();
        assertNull(shadowOf(consent).getNextStartedActivity());
        assertEquals("No Internet Available !", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void laterLaunchSkipsConsentToPermissionsOrSplash() {
        new BlockerPrefs(app).setPrivacyView(true);
        Activity launch = Robolectric.buildActivity(ActivityUserConsent_trexx.class).create().get();
        assertTrue(launch.isFinishing());
        assertEquals(ActivityPermissions_trexx.class.getName(), next(launch));

        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.POST_NOTIFICATIONS);
        ShadowSettings.setCanDrawOverlays(true);
        launch = Robolectric.buildActivity(ActivityUserConsent_trexx.class).create().get();
        assertTrue(launch.isFinishing());
        assertEquals(ActivitySplash.class.getName(), next(launch));
    }
}
