/*
 * Implements the Room database declared in AppDatabase, with one table, app_names, at schema
 * version 3. createOpenHelper wires a delegate whose callbacks create, drop, open, migrate and
 * validate that table, and wraps it in the SQLite open helper from the configuration. The
 * invalidation tracker watches the same table. getAppDao hands out one lazily built AppDao_Impl.
 * clearAllTables empties the table and then compacts the file.
 */
package com.bridarex.on.display.amoled.clock.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import dao.AppDao;
import dao.AppDao_Impl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public final class AppDatabase_Impl extends AppDatabase {
    private volatile AppDao _appDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
        // The 3 is the schema version handed to Room; the two trailing strings are hashes that
        // Room compares with the value stored in room_master_table when an existing file is
        // opened.
        final RoomOpenHelper _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(3) {
            @Override
            public void createAllTables(SupportSQLiteDatabase db) {
                db.execSQL("CREATE TABLE IF NOT EXISTS `app_names` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `names` TEXT, `colorbg` INTEGER NOT NULL, `colorborder` INTEGER NOT NULL)");
                // onValidateSchema expects exactly this index name, uniqueness and column list, so
                // changing one side without the other makes validation fail when the database
                // opens.
                db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_app_names_id_names_colorbg_colorborder` ON `app_names` (`id`, `names`, `colorbg`, `colorborder`)");
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // INSERT OR REPLACE on the fixed row id 42 keeps one hash row, so repeated
                // creation overwrites it instead of adding rows.
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '676633258103cc195e4853a15b57ce56')");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase db) {
                // Only app_names is dropped; room_master_table stays. Registered callbacks are
                // then told about the destructive migration.
                db.execSQL("DROP TABLE IF EXISTS `app_names`");
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onDestructiveMigration(db);
                    }
                }
            }

            @Override
            protected void onCreate(SupportSQLiteDatabase db) {
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onCreate(db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase db) {
                // mDatabase is assigned and invalidation tracking started before user onOpen
                // callbacks run, so those callbacks can already query and observe the table.
                mDatabase = db;
                internalInitInvalidationTracker(db);
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onOpen(db);
                    }
                }
            }

            @Override
            public void onPostMigrate(SupportSQLiteDatabase db) {
            }

            @Override
            public void onPreMigrate(SupportSQLiteDatabase db) {
                // Runs before any migration step, so FTS sync triggers do not fire while tables
                // are being changed.
                DBUtil.dropFtsSyncTriggers(db);
            }

            @Override
            protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
                final HashMap<String, TableInfo.Column> _columnsAppNames = new HashMap<String, TableInfo.Column>(4);
                // Arguments are name, SQL type, not-null flag, primary-key position (1 for id, 0
                // for the others) and default value (none).
                _columnsAppNames.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsAppNames.put("names", new TableInfo.Column("names", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsAppNames.put("colorbg", new TableInfo.Column("colorbg", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsAppNames.put("colorborder", new TableInfo.Column("colorborder", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysAppNames = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesAppNames = new HashSet<TableInfo.Index>(1);
                _indicesAppNames.add(new TableInfo.Index("index_app_names_id_names_colorbg_colorborder", true, Arrays.asList("id", "names", "colorbg", "colorborder")));
                final TableInfo _infoAppNames = new TableInfo("app_names", _columnsAppNames, _foreignKeysAppNames, _indicesAppNames);
                final TableInfo _existingAppNames = TableInfo.read(db, "app_names");
                // Any difference in columns, foreign keys or indices yields an invalid result
                // whose message shows the expected and the found layout side by side, labelled
                // with the entity class.
                if (!_infoAppNames.equals(_existingAppNames)) {
                    return new RoomOpenHelper.ValidationResult(false, "app_names(com.bridarex.on.display.amoled.clock.model.AppDbModel).\n"
                            + " Expected:\n" + _infoAppNames + "\n"
                            + " Found:\n" + _existingAppNames);
                }
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "676633258103cc195e4853a15b57ce56", "a3f687ef13c08264878a9611fe6f6fb0");
        // The database file name comes from the configuration, and the configuration's factory
        // builds the helper that calls the delegate above.
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
        final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        // No shadow tables or views are mapped, so observers are notified only for writes to
        // app_names.
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "app_names");
    }

    @Override
    public void clearAllTables() {
        // Fails on the main thread, because the delete, checkpoint and VACUUM below block on disk
        // I/O.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            super.beginTransaction();
            _db.execSQL("DELETE FROM `app_names`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // These steps sit in finally, so they run even if the delete throws. VACUUM is skipped
            // while a transaction is still open on this connection, because SQLite does not allow
            // it inside one.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    public AppDao getAppDao() {
        // Double-checked locking on this instance: the unlocked read serves the common case, and
        // the second check inside synchronized keeps two threads from each building a DAO.
        if (_appDao != null) {
            return _appDao;
        } else {
            synchronized(this) {
                if(_appDao == null) {
                    _appDao = new AppDao_Impl(this);
                }
                return _appDao;
            }
        }
    }
}
