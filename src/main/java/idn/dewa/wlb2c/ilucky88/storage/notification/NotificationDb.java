/*
 * Defines the notification table, whose columns besides the autoincrement id are all text, flags
 * such as isLink and isRead included; onUpdate always drops and recreates it, losing every stored
 * notification.
 */
package idn.dewa.wlb2c.ilucky88.storage.notification;

import android.database.sqlite.SQLiteDatabase;

public class NotificationDb {

    public static void onCreate(SQLiteDatabase db) {
        db.execSQL("create table notification (_id integer primary key autoincrement, messageId text, target text, title text, body text, webbody text, isLink text, LinkURI text, type text, imgntf text, NotifMessage text, isRead text, date text)");
    }

    public static void onUpdate(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("drop table if exists notification");
        onCreate(db);
    }
}
