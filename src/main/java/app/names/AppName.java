package app.names;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Index;
import androidx.room.PrimaryKey;

/**
 * One app the user enabled for edge lighting, with its two colours: a row of the Room table
 * "app_names" (schema in AppDatabase_Impl).
 */
@Entity(tableName = "app_names", indices = {@Index(value = {"id", "names", "colorbg", "colorborder"}, unique = true)})
public class AppName {

    // Room fills this in on insert; the constructor leaves it 0.
    @PrimaryKey(autoGenerate = true)
    public int id;

    // Updates and deletes find the row by this package name.
    @ColumnInfo(name = "names")
    public String packageName;

    @ColumnInfo(name = "colorbg")
    public int colorBg;

    @ColumnInfo(name = "colorborder")
    public int colorBorder;

    public AppName(String packageName, int colorBg, int colorBorder) {
        this.packageName = packageName;
        this.colorBg = colorBg;
        this.colorBorder = colorBorder;
    }
}
