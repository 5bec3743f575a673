/*
 * Shows the installed non-system apps, the default SMS app and a "Phone Calls" entry, and writes
 * the user's ticks and colour choices back through AppNameViewModel. An app is ticked, with its
 * stored colours, when a stored AppName row has its package; the Phone Calls entry takes its tick
 * from a flag in BlockerPrefs instead. The first getAllNames emission starts a LoadAppsTask, which
 * builds the AppInfo list in the background and then installs an AppsAdapter on the main thread.
 * Stop, view destruction and destroy cancel that task, and onStart restarts it if it was cancelled
 * before an adapter was set.
 */
package jalnetor;

import app.adapter.AppsAdapter;
import app.blocker.BlockerPrefs;
import app.listener.AppListener;
import app.model.AppInfo;
import app.names.AppName;
import app.names.AppNameViewModel;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Telephony;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bridarex.on.display.amoled.clock.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class EnableAppsFragment extends Fragment implements AppListener {
    /**
     * Filled by loadApps on the background thread and read by setupAdapter afterwards; each load
     * replaces it with a fresh list.
     */
    private ArrayList<AppInfo> apps;
    private RecyclerView recyclerView;
    /**
     * Created in observeViewModel and used by every adapter callback to store changes.
     */
    AppNameViewModel viewModel;
    BlockerPrefs prefs;
    View loadingView;
    /**
     * The latest load, kept so lifecycle methods can cancel it and onStart can restart it with the
     * same items.
     */
    LoadAppsTask loadTask;

    /**
     * Bound to the looper of the thread that constructs the fragment; onStop only removes
     * hideRunnable from it.
     */
    Handler handler=new Handler();
    Runnable hideRunnable;

    boolean loaded=false;
    /**
     * Counts getAllNames emissions since the view was last destroyed.
     */
    int loadCount=0;
    /**
     * Holds the fragment weakly so a running task does not keep it reachable; items is kept so
     * onStart can start a replacement.
     */
    private static class LoadAppsTask extends AsyncTask<Void, Void, Void> {
        private final WeakReference<EnableAppsFragment> fragmentRef;
        List<AppName> items;


        LoadAppsTask(EnableAppsFragment fragment, List<AppName> items) {
            fragmentRef = new WeakReference<>(fragment);
            this.items = items;

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Runs the package scan off the main thread; loadApps fills apps before onPostExecute
            // reads it.
            fragmentRef.get().loadApps(items);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            EnableAppsFragment fragment =
                    fragmentRef.get();
            // onPostExecute runs on the main thread, where the RecyclerView may be touched;
            // AsyncTask skips it for a cancelled task.
            fragment.setupAdapter();
        }
    }
    private void initViews(View view) {

        recyclerView = view.findViewById(R.id.recycler_view);
        // Created here, before observeViewModel runs, so loadApps and the tick callbacks can read
        // it.
        prefs = new BlockerPrefs(getActivity());
    }

    private void observeViewModel() {
        this.viewModel = new ViewModelProvider(this).get(AppNameViewModel.class);

        // Without an activity there is no lifecycle owner to observe with, so no load starts.
        if (getActivity() == null) {
            return;
        }
        viewModel.getAllNames().observe(getActivity(), new Observer<List<AppName>>() {
            @Override
            public void onChanged(List<AppName> appNames) {

                // Only the first emission starts a load. Later emissions leave the shown list as
                // is until onDestroyView resets the count.
                loadCount++;

                if (loadCount == 1) {
                    loadTask = new LoadAppsTask(EnableAppsFragment.this, appNames);
                    loadTask.execute();
                }
            }
        });
    }

    private void loadApps(List<AppName> dbList) {
        try {
            // Flag 0 asks only for basic PackageInfo; applicationInfo is read from each entry.
            List<PackageInfo> packs = requireActivity().getPackageManager().getInstalledPackages(0);
            apps = new ArrayList<>();
            apps.clear();

            String smsPackage;

            // Read before the loop so the loop can leave this package out and add it once at the
            // end.
            smsPackage= Telephony.Sms.getDefaultSmsPackage(getActivity());
            for(int i=0;i<packs.size();i++) {
                PackageInfo p = packs.get(i);
                // Packages with FLAG_SYSTEM and the default SMS app (added below) are skipped in this loop.
                if ((p.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0 || p.packageName.equals(smsPackage)){

                } else {
                    try {
                        AppInfo app = new AppInfo();
                        app.setLabel(p.applicationInfo.loadLabel(getActivity().getPackageManager()).toString());
                        app.setPackageName(p.packageName);
                        app.setIcon(p.applicationInfo.loadIcon(getActivity().getPackageManager()));
                        app.setSelected(0);

                        // Ticks the app and copies the colours of a matching stored row; if
                        // several rows match, the last one wins.
                        if (dbList.size() > 0)
                        {
                            for (int j=0;j<dbList.size();j++) {
                                if (dbList.get(j).packageName.equals(p.packageName)) {
                                    app.setSelected(1);
                                    app.setColorBg(dbList.get(j).colorBg);
                                    app.setColorBorder(dbList.get(j).colorBorder);
                                }
                            }

                        }

                        apps.add(app);

                    }
                    catch (Exception e)
                    {
                        // A package whose label or icon fails to load is left out, and the scan
                        // goes on.
                        e.printStackTrace();
                    }

                }
            }

            // If the SMS package is not installed this throws NameNotFoundException, which skips
            // both the SMS and Phone Calls entries while the apps already added stay.
            ApplicationInfo smsApplInfo = getActivity().getPackageManager().getApplicationInfo(smsPackage, 0);

            AppInfo app = new AppInfo();
            AppInfo phoneCallsApp = new AppInfo();

            app.setLabel(getActivity().getPackageManager().getApplicationLabel(smsApplInfo).toString());
            app.setPackageName(smsPackage);
            app.setIcon(getActivity().getPackageManager().getApplicationIcon(smsApplInfo));
            app.setSelected(0);

            if (dbList.size() > 0)
            {
                // One pass over the stored rows fills both the SMS entry and the Phone Calls
                // colours.
                for (AppName row:dbList) {
                    if (row.packageName.equals(smsPackage)) {
                        app.setSelected(1);
                        app.setColorBg(row.colorBg);
                        app.setColorBorder(row.colorBorder);
                    }
                    if (row.packageName.equals("com.somethings")) {
                        phoneCallsApp.setColorBg(row.colorBg);
                        phoneCallsApp.setColorBorder(row.colorBorder);
                    }
                }

            }

            phoneCallsApp.setLabel("Phone Calls");
            phoneCallsApp.setPackageName("com.somethings");
            phoneCallsApp.setIcon(getActivity().getResources().getDrawable(R.drawable.ic_phoneico));
            // Ticked while CallReceiver's switch is on; the row's ticks write it below.
            phoneCallsApp.setSelected(prefs.isOnForClass() ? 1 : 0);

            // stock messaging apps go near the top, others at the end; the phone calls entry follows
            if(app.getPackageName().equals("com.android.mms") ||app.getPackageName().equals("com.google.android.apps.messaging")) {
                // Index 1 and 2 put the SMS app second and Phone Calls third, so [A, B] becomes
                // [A, SMS, Phone Calls, B]; this needs apps to hold at least one entry.
                apps.add(1,app);
                apps.add(2, phoneCallsApp);
            }
            else {
                // Otherwise both go last: [A, B] becomes [A, B, SMS, Phone Calls].
                apps.add(app);
                apps.add(phoneCallsApp);
                Log.d("facebbok","ohters");
            }

        }

        catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    private void setupAdapter() {
        try {


            // Builds a new adapter on the loaded list; the fragment is then set as its listener so
            // ticks and colour picks reach the view model.
            AppsAdapter adapter = new AppsAdapter(getActivity(), apps);


            // Tells RecyclerView that item changes do not alter its own size, so it can skip a
            // relayout.
            recyclerView.setHasFixedSize(true);

            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter( adapter );

            adapter.setListener(this);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view  = inflater.inflate(R.layout.fragment_enable_apps, container, false);
        initViews(view);


        try {
            // Guarded so a failure while wiring the observer still returns the inflated view, only
            // without a list.
            observeViewModel();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return view;
    }

    @Override
    public void onDestroy() {
        if (loadTask!=null)
        {

            // cancel(true) may interrupt the background scan, and a cancelled task does not run
            // setupAdapter.
            loadTask.cancel(true);
        }
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // Reset so the first emission seen by the next view starts a fresh load.
        loadCount=0;
        if (loadTask!=null)
        {
            loadTask.cancel(true);
        }
        super.onDestroyView();
    }

    @Override
    public void onPause() {

        try {
            // Hidden when leaving the screen, so it is not still visible on return.
            if (loadingView!=null)
            {
                if (loadingView.isShown())
                {
                    loadingView.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onPause();
    }

    @Override
    public void onColorBorderChanged(String packageName, int colorBorder, int position) {
        try {
            // Stores the border colour under the package name; the row position plays no part.
            viewModel.updateColorBorder(packageName, colorBorder);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    @Override
    public void onStart() {
        super.onStart();
        // A load that onStop cancelled before the list was shown starts again.
        if (loadTask != null && loadTask.isCancelled() && recyclerView.getAdapter() == null) {
            // The restart reuses the cancelled task's items, so it works from the rows received
            // before the stop, not newer ones.
            loadTask = new LoadAppsTask(this, loadTask.items);
            loadTask.execute();
        }
    }

    @Override
    public void onStop() {

        // Guarded so that a failure here still lets the task below be cancelled and super.onStop()
        // run.
        try {
            if (handler!=null) {
               handler.removeCallbacks(hideRunnable);
            }
            if (loadingView.getVisibility()== View.VISIBLE)
            {
                loadingView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            Log.d("onStop", "onStop: "+e.getMessage());
            e.printStackTrace();
        }
        if (loadTask!=null)
        {
            // Cancelled here so onStart can start a fresh task if no adapter was set yet.
            loadTask.cancel(true);
        }
        super.onStop();
    }

    @Override
    public void onAppEnabled(AppName appName) {
        try {
            // Stores the row first; the prefs switch is set only for the Phone Calls package.
            viewModel.insert(appName);
            // The "Phone Calls" row is also the switch CallReceiver reads.
            if (appName.packageName.equals("com.somethings")) {
                prefs.setOnForClass(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onColorBgChanged(String packageName, int colorBg, int position) {

        try {
            // Stores the background colour under the package name; the position is not passed on.
            viewModel.updateColorBg(packageName, colorBg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAppDisabled(String packageName) {
        try {
            // Deleting the stored row untick the app and drops its colours on the next load; Phone
            // Calls also turns its prefs switch off.
            viewModel.deleteByName(packageName);
            if (packageName.equals("com.somethings")) {
                prefs.setOnForClass(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }
}
