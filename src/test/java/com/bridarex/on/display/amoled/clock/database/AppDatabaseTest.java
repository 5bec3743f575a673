/*
 * Checks the Room DAO for the edge-lighting app rows: insert, lookup by package name, background
 * and border colour updates, and delete by name, while a second row stays as it was. Each DAO call
 * runs through onIo on one worker thread. onIo blocks until the work ends and rethrows its
 * failure. tearDown clears every table on that same thread and then shuts the thread down.
 */
package com.bridarex.on.display.amoled.clock.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.names.AppName;
import dao.AppDao;

/** Job 18's storage: the edge-lighting app list in Room (table app_names). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AppDatabaseTest {
    // Room refuses queries on the main thread, which is the test thread under Robolectric.
    private final ExecutorService io = Executors.newSingleThreadExecutor();
    private AppDao dao;

    @Before
    public void setUp() {
        // Getting the DAO is allowed on the test thread; only the calls that reach the database go
        // through io.
        dao = AppDatabase.getInstance(RuntimeEnvironment.getApplication()).getAppDao();
    }

    @After
    public void tearDown() throws Exception {
        // clearAllTables must also run off the main thread. Clearing means the next test starts
        // empty if getInstance hands out the same database again.
        onIo(() -> { AppDatabase.getInstance(RuntimeEnvironment.getApplication()).clearAllTables(); return null; });
        io.shutdown();
    }

    private <T> T onIo(Callable<T> work) throws Exception {
        // get() waits for the work and wraps any failure in ExecutionException, which the test
        // method throws on.
        return io.submit(work).get();
    }

    @Test
    public void insertUpdateColoursAndDeleteByName() throws Exception {
        List<AppName> rows = onIo(() -> {
            dao.insert(new AppName("com.example.chat", 0xFF112233, 0xFF445566));
            dao.insert(new AppName("com.example.mail", 1, 2));
            return dao.getByName("com.example.chat");
        });
        assertEquals(1, rows.size());
        assertEquals(0xFF112233, rows.get(0).colorBg);
        assertEquals(0xFF445566, rows.get(0).colorBorder);
        // A positive id shows the row received a key when it was inserted.
        assertTrue(rows.get(0).id > 0);

        rows = onIo(() -> {
            dao.updateColorBg("com.example.chat", 0xFFFF0000);
            dao.updateColorBorder("com.example.chat", 0xFF00FF00);
            return dao.getByName("com.example.chat");
        });
        assertEquals(0xFFFF0000, rows.get(0).colorBg);
        assertEquals(0xFF00FF00, rows.get(0).colorBorder);
        // The mail row keeps its colour of 1, so the updates touched only the row with the given
        // name.
        assertEquals(1, onIo(() -> dao.getByName("com.example.mail")).get(0).colorBg);

        rows = onIo(() -> {
            dao.deleteByName("com.example.chat");
            return dao.getByName("com.example.chat");
        });
        assertTrue(rows.isEmpty());
        // Deleting by name removed the chat row alone.
        assertEquals(1, onIo(() -> dao.getByName("com.example.mail")).size());
    }
}
