package com.bridarex.on.display.amoled.clock.edge;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bridarex.on.display.amoled.clock.R;
import com.bridarex.on.display.amoled.clock.database.AppDatabase;

import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

import app.names.AppName;

/** Shared steps of the edge-lighting tests: installed apps, Room rows, waiting for background work. */
final class EdgeTests {
    private EdgeTests() {
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Flags 0 gives a user app, and FLAG_SYSTEM a system app. nonLocalizedLabel is the label the
     * list rows show.
     */
    static void install(String packageName, String label, int flags) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.flags = flags;
        shadowOf(app().getPackageManager()).installPackage(info);
    }

    /** Room refuses the main (test) thread, so DAO calls go to a thread of their own. */
    static <T> T onIo(Callable<T> work) throws Exception {
        // get() blocks until the work ends and rethrows its failure as an ExecutionException, so a
        // DAO error fails the test.
        return Executors.newSingleThreadExecutor().submit(work).get();
    }

    static List<AppName> stored(String packageName) throws Exception {
        return onIo(() -> AppDatabase.getInstance(app()).getAppDao().getByName(packageName));
    }

    static void clearRoom() throws Exception {
        onIo(() -> { AppDatabase.getInstance(app()).clearAllTables(); return null; });
    }

    /** The row of the app list with this label, once the list is loaded; null when not listed. */
    static View row(Activity activity, String label) throws Exception {
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // If the list never gets a child, waitFor fails the test. Null means only that the list
        // loaded but no attached row has this label.
        waitFor(() -> list.getAdapter() != null && list.getChildCount() > 0);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (label.contentEquals(((TextView) row.findViewById(R.id.edge_app_label)).getText())) {
                return row;
            }
        }
        return null;
    }

    /** Runs the main looper until Room, AsyncTask and executor threads have delivered. */
    static void waitFor(Callable<Boolean> done) throws Exception {
        // 500 rounds of a 10 ms sleep give about 5 s, plus looper time, before the test fails.
        for (int i = 0; i < 500; i++) {
            // Background threads post their results to the main looper. Idling first delivers them
            // before each check.
            shadowOf(Looper.getMainLooper()).idle();
            if (done.call()) {
                return;
            }
            Thread.sleep(10);
        }
        fail("background work did not finish");
    }
}
