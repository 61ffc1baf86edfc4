/*
 * Creates the navigation table with an autoincrement id, a title and a link; onUpdate ignores both
 * version numbers and drops then recreates the table, discarding every row.
 */
package idn.dewa.wlb2c.ilucky88.storage.navigation;

import android.database.sqlite.SQLiteDatabase;

public class NavigationDb {

    public static void onCreate(SQLiteDatabase db) {
        db.execSQL("create table navigation (_id integer primary key autoincrement, title text, LinkURI text)");
    }

    public static void onUpdate(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("drop table if exists navigation");
        onCreate(db);
    }
}
