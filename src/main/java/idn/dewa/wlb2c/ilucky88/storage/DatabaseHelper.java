/*
 * Opens the app's ilucky88.db SQLite file at schema version 1 and hands table creation and
 * upgrades to the NotificationDb and NavigationDb hooks, always notification first, then
 * navigation.
 */
package idn.dewa.wlb2c.ilucky88.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import idn.dewa.wlb2c.ilucky88.storage.navigation.NavigationDb;
import idn.dewa.wlb2c.ilucky88.storage.notification.NotificationDb;

public class DatabaseHelper extends SQLiteOpenHelper {

    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade with the stored and new versions
     * the next time an existing database is opened.
     */
    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "ilucky88.db";

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        NotificationDb.onCreate(db);
        NavigationDb.onCreate(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        NotificationDb.onUpdate(db, oldVersion, newVersion);
        NavigationDb.onUpdate(db, oldVersion, newVersion);
    }
}
