/*
 * Implements AppDao on a RoomDatabase. The constructor builds one insertion adapter and three
 * shared statements, and each write method acquires one of them, binds its values, runs it in a
 * transaction and then releases it. Both reads map cursor columns to AppName objects through
 * readRows: getAllNames wraps that in LiveData tied to app_names, and getByName runs it once on
 * the calling thread.
 */
package dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import app.names.AppName;

/**
 * AppDao written the way Room's processor writes it (the build runs no annotation processor):
 * each statement is compiled once and its values are bound as parameters.
 */
public final class AppDao_Impl implements AppDao {
    private final RoomDatabase __db;
    private final EntityInsertionAdapter<AppName> __insertionAdapterOfAppName;
    /**
     * A SharedSQLiteStatement hands out one compiled statement for reuse, so acquire and release
     * must be paired, as runUpdate and deleteByName do in their finally blocks.
     */
    private final SharedSQLiteStatement __preparedStmtOfUpdateColorBg;
    private final SharedSQLiteStatement __preparedStmtOfUpdateColorBorder;
    private final SharedSQLiteStatement __preparedStmtOfDeleteByName;

    public AppDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfAppName = new EntityInsertionAdapter<AppName>(__db) {
            @Override
            public String createQuery() {
                // nullif(?, 0) binds an id of 0 as NULL, so a new AppName whose id is still 0 is
                // written with a NULL id, and any other id is written as given.
                return "INSERT OR ABORT INTO `app_names` (`id`,`names`,`colorbg`,`colorborder`) VALUES (nullif(?, 0),?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, AppName value) {
                // Parameter indexes start at 1 and follow the column list: id, names, colorbg,
                // colorborder.
                stmt.bindLong(1, value.id);
                if (value.packageName == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.packageName);
                }
                stmt.bindLong(3, value.colorBg);
                stmt.bindLong(4, value.colorBorder);
            }
        };
        this.__preparedStmtOfUpdateColorBg = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "UPDATE app_names SET colorbg = ? WHERE names = ?";
            }
        };
        this.__preparedStmtOfUpdateColorBorder = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "UPDATE app_names SET colorborder = ? WHERE names = ?";
            }
        };
        this.__preparedStmtOfDeleteByName = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM app_names WHERE names = ?";
            }
        };
    }

    @Override
    public void insert(AppName appName) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // The adapter acquires, binds and releases its own statement. The transaction commits
            // only if setTransactionSuccessful runs before endTransaction, so an exception rolls
            // the insert back.
            __insertionAdapterOfAppName.insert(appName);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void updateColorBg(String packageName, int colorBg) {
        runUpdate(__preparedStmtOfUpdateColorBg, colorBg, packageName);
    }

    @Override
    public void updateColorBorder(String packageName, int colorBorder) {
        runUpdate(__preparedStmtOfUpdateColorBorder, colorBorder, packageName);
    }

    /** Binds (colour, package name) in that order, as both UPDATE statements take them. */
    private void runUpdate(SharedSQLiteStatement statement, int color, String packageName) {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = statement.acquire();
        _stmt.bindLong(1, color);
        bindName(_stmt, 2, packageName);
        __db.beginTransaction();
        try {
            // The changed-row count is not used; a name with no row simply changes nothing.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            // Release runs in the finally after endTransaction, so the shared statement is handed
            // back even when the update throws.
            statement.release(_stmt);
        }
    }

    @Override
    public void deleteByName(String packageName) {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByName.acquire();
        // A null name binds NULL, and "names = NULL" matches no row in SQL, so deleting with null
        // removes nothing.
        bindName(_stmt, 1, packageName);
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfDeleteByName.release(_stmt);
        }
    }

    @Override
    public LiveData<List<AppName>> getAllNames() {
        // This query object stays alive as long as the LiveData does, instead of being released
        // after a single read.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM app_names", 0);
        // While the LiveData is observed, the invalidation tracker runs the Callable again each
        // time app_names changes; false means the read is not wrapped in a transaction.
        return __db.getInvalidationTracker().createLiveData(new String[]{"app_names"}, false, new Callable<List<AppName>>() {
            @Override
            public List<AppName> call() {
                // release is false because the same statement is read again on every invalidation.
                return readRows(_statement, false);
            }

            @Override
            protected void finalize() {
                // The statement is released only when the Callable is garbage collected, because
                // the LiveData may query again at any time before that.
                _statement.release();
            }
        });
    }

    @Override
    public List<AppName> getByName(String packageName) {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM app_names WHERE names = ?", 1);
        if (packageName == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, packageName);
        }
        __db.assertNotSuspendingTransaction();
        return readRows(_statement, true);
    }

    /** Reads every row of the query; a one-shot query releases its statement afterwards. */
    private List<AppName> readRows(RoomSQLiteQuery statement, boolean release) {
        // The cursor is read directly rather than copied, so it must be closed, which the finally
        // does.
        final Cursor _cursor = DBUtil.query(__db, statement, false, null);
        try {
            // Columns are looked up by name once per query, so the column order of SELECT * does
            // not matter; a missing column throws IllegalArgumentException.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfPackageName = CursorUtil.getColumnIndexOrThrow(_cursor, "names");
            final int _cursorIndexOfColorBg = CursorUtil.getColumnIndexOrThrow(_cursor, "colorbg");
            final int _cursorIndexOfColorBorder = CursorUtil.getColumnIndexOrThrow(_cursor, "colorborder");
            final List<AppName> _result = new ArrayList<AppName>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final AppName _item = new AppName(
                        _cursor.isNull(_cursorIndexOfPackageName) ? null : _cursor.getString(_cursorIndexOfPackageName),
                        _cursor.getInt(_cursorIndexOfColorBg),
                        _cursor.getInt(_cursorIndexOfColorBorder));
                // id is set after construction because the three-argument constructor takes no id.
                _item.id = _cursor.getInt(_cursorIndexOfId);
                _result.add(_item);
            }
            return _result;
        } finally {
            // The cursor is closed on both success and failure, and a one-shot statement is
            // released after that.
            _cursor.close();
            if (release) {
                statement.release();
            }
        }
    }

    /**
     * Used by both the updates and the delete: a null name binds SQL NULL instead of a string.
     */
    private static void bindName(SupportSQLiteStatement stmt, int index, String packageName) {
        if (packageName == null) {
            stmt.bindNull(index);
        } else {
            stmt.bindString(index, packageName);
        }
    }
}
