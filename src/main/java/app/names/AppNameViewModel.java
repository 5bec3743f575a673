/*
 * Exposes the stored edge-lighting apps to the UI and sends every write to the AppDao through one
 * single-thread executor. Because that executor has only one thread, writes run one at a time in
 * call order. An insert followed by a colour update for the same package therefore reaches the
 * database in that order. The LiveData is fetched once in the constructor and shared by all
 * observers.
 */
package app.names;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import com.bridarex.on.display.amoled.clock.database.AppDatabase;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import dao.AppDao;

/**
 * The edge-lighting app list for EnableAppsFragment: rows are observed as LiveData, and writes go
 * to Room on a background thread (Room refuses them on the main thread).
 */
public class AppNameViewModel extends AndroidViewModel {
    private final AppDao appDao;
    private final LiveData<List<AppName>> allNames;
    /**
     * One worker thread, so writes never overlap and keep the order they were called in.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public AppNameViewModel(@NonNull Application application) {
        super(application);
        appDao = AppDatabase.getInstance(application).getAppDao();
        allNames = appDao.getAllNames();
    }

    public LiveData<List<AppName>> getAllNames() {
        return allNames;
    }

    public void insert(final AppName appName) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                appDao.insert(appName);
            }
        });
    }

    public void updateColorBg(final String packageName, final int colorBg) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                appDao.updateColorBg(packageName, colorBg);
            }
        });
    }

    public void updateColorBorder(final String packageName, final int colorBorder) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                appDao.updateColorBorder(packageName, colorBorder);
            }
        });
    }

    public void deleteByName(final String packageName) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                appDao.deleteByName(packageName);
            }
        });
    }

    @Override
    protected void onCleared() {
        // shutdown lets queued writes finish but accepts no new ones; a later execute call throws
        // RejectedExecutionException.
        executor.shutdown();
    }
}
