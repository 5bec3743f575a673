/*
 * Provides a single process-wide Room database stored in the file "app_names" and exposes its
 * AppDao. getInstance builds it lazily with double-checked locking, and the volatile field lets
 * other threads see the finished instance.
 */
package com.bridarex.on.display.amoled.clock.database;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import dao.AppDao;

public abstract class AppDatabase extends RoomDatabase {

    private static volatile AppDatabase instance;


    public abstract AppDao getAppDao();

    public static AppDatabase getInstance(Context context) {
        if (instance == null) {
            synchronized (AppDatabase.class) {
                if (instance == null) {
                    // The application context is passed, so the singleton does not keep the
                    // caller's activity alive.
                    instance = Room.databaseBuilder(
                                    context.getApplicationContext(),
                                    AppDatabase.class,
                                    "app_names"
                            )
                            .build();
                }
            }
        }
        return instance;
    }
}
