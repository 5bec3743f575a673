/*
 * Room DAO over app_names. Rows are inserted, then found, recoloured or deleted by package name,
 * and getAllNames gives a live list that is read again whenever the table changes.
 */
package dao;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

import java.util.List;

import app.names.AppName;

/**
 * Access to the "app_names" table: the apps enabled for edge lighting, keyed by package name.
 */
@Dao
public interface AppDao {

    @Insert
    void insert(AppName appName);

    @Query("SELECT * FROM app_names")
    LiveData<List<AppName>> getAllNames();

    /**
     * Returns every matching row, or an empty list when none match.
     */
    @Query("SELECT * FROM app_names WHERE names = :packageName")
    List<AppName> getByName(String packageName);

    @Query("UPDATE app_names SET colorbg = :colorBg WHERE names = :packageName")
    void updateColorBg(String packageName, int colorBg);

    @Query("UPDATE app_names SET colorborder = :colorBorder WHERE names = :packageName")
    void updateColorBorder(String packageName, int colorBorder);

    /**
     * Removes every row that has that name.
     */
    @Query("DELETE FROM app_names WHERE names = :packageName")
    void deleteByName(String packageName);
}
