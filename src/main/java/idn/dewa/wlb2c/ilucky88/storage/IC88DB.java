/*
 * Stores notifications and login data in two separate SQLite files. Per-user tables named notif_
 * plus the user id live in IC88DB-1.db; each method that uses them opens that file through the
 * Context and closes it before returning, so CreateNotifDb must run for a user before the others
 * touch the table. The notification, count, user and fingerprint tables live in notification.db,
 * reached through the inner helper. Methods that return a Cursor leave that database open for it,
 * while the rest close it before returning. The static userid, set by getUser(String), is shared
 * by every instance and filters getData, getCount and getUser().
 */
package idn.dewa.wlb2c.ilucky88.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class IC88DB {
    /**
     * Connection to IC88DB-1.db. Each per-user method reassigns it and closes it again before
     * returning.
     */
    private SQLiteDatabase db;
    public static final int DATABASE_VERSION = 0;
    /**
     * File for the per-user tables. It is opened directly with openOrCreateDatabase, not through
     * the helper.
     */
    public static final String DATABASE_NAME = "IC88DB-1.db";
    /**
     * Set by openDatabase and by the helper's onCreate. close() calls close on it, so one of those
     * must have run first.
     */
    SQLiteDatabase dbase;
    private SQLiteOpenHelper _openHelper;
    /**
     * Shared by all instances and lowercased by getUser(String). If it was never set,
     * String.valueOf turns it into the text "null", so the queries that use it look for that
     * literal value.
     */
    static String userid;
    
    /**
     * Inner, not static, so onCreate can assign the outer dbase field. The version is fixed at 1
     * and onUpgrade is empty, so changing these tables later would leave databases already on the
     * device as they are.
     */
    class SimpleSQLiteOpenHelper extends SQLiteOpenHelper {
        SimpleSQLiteOpenHelper(Context context) {
            super(context, "notification.db", null, 1);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Every column except _id is text. isRead holds whatever string callers pass, and date
            // sorts lexically, so "2024-01-09" comes before "2024-01-10" only because both strings
            // have the same fixed width.
            db.execSQL("create table notification (_id integer primary key autoincrement, messageId text, target text, title text, body text, webbody text, isLink text, LinkURI text, type text, imgntf text, NotifMessage text, isRead text, date text)");
            // Holds one count per user string. Rows saved with an empty user are read back by
            // getCountNull.
            db.execSQL("create table count (_id integer primary key autoincrement, count integer, user text)");
            db.execSQL("create table user (_id integer primary key autoincrement, username text)");
            // Usernames are stored lowercased by insertFingerprint and looked up lowercased by
            // getUserFingerPrint and updateFingerprint.
            db.execSQL("create table fingerprint (_id integer primary key autoincrement, username text, password text, status text, device text)");
            // Keeping the new handle lets close() work after the first creation even if
            // openDatabase was never called.
            dbase = db;
        }

    }

    public IC88DB(Context context) {
        _openHelper = new SimpleSQLiteOpenHelper(context);
    }

    public void openDatabase() {
        dbase = _openHelper.getWritableDatabase();
    }

    public void close() {
        dbase.close();
    }

    
    // Per-user notification tables
    public void CreateNotifDb(Context ctx, String userid){
        db = ctx.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
        // The user id is part of the table name, so each user gets a separate table. IF NOT EXISTS
        // makes repeat calls harmless. id is the primary key and is supplied by the caller,
        // messageID must be unique, and date fills itself in on insert.
        String Query_Create_DB = "CREATE TABLE IF NOT EXISTS `notif_"+userid+"` (`id` int(255), `messageID` VARCHAR(255) not null unique ,`title` VARCHAR(255),`content` longtext,`isLink` int(2),`LinkURI` longtext, `is_read` int(2),`date` TIMESTAMP NOT NULL DEFAULT CURRENT_TIMESTAMP,PRIMARY KEY (`id`));";
        db.execSQL(Query_Create_DB);
        db.close();
    }
    
    /**
     * Counts unread rows, meaning is_read equal to '0'. InsertNotif writes '0' and readednotif
     * writes '1'. If CreateNotifDb has not run for this user, rawQuery throws because the table is
     * missing.
     */
    public int CountNotif(Context ctx, String userid){
        db = ctx.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
        String selectQuery = "SELECT count(*) FROM `notif_"+userid+"` WHERE `is_read` = '0'";
        Cursor data = db.rawQuery(selectQuery, null);
        data.moveToFirst();
        int count = data.getInt(0);
        data.close();
        db.close();
        return count;
    }

    public int CountAllNotif(Context ctx, String userid){
        db = ctx.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
        // WHERE 1 matches every row, so this is the total of read and unread notifications.
        String selectQuery = "SELECT count(*) FROM `notif_"+userid+"` WHERE 1";
        Cursor data = db.rawQuery(selectQuery, null);
        data.moveToFirst();
        int count = data.getInt(0);
        data.close();
        db.close();
        return count;
    }
    
    /**
     * count(*) is never negative, so the <= 0 test is true only for a table with no rows.
     */
    public boolean isNotifEmpty(Context ctx, String userid){
        db = ctx.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
        boolean result = false;
        String selectQuery = "SELECT count(*) FROM `notif_"+userid+"`";
        Cursor data = db.rawQuery(selectQuery, null);
        data.moveToFirst();
        int count = data.getInt(0);
        data.close();
        db.close();
        if(count <= 0){
            result = true;
        }
        return result;
    }
    
    /**
     * Returns the highest id, or 0 when the table is empty. The count is checked first so the
     * second query is never read on an empty result. For ids 3, 7 and 5 it returns 7.
     */
    public int getlastidnotif(Context ctx, String userid){
        db = ctx.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
        String selectQuery = "SELECT count(*) FROM `notif_"+userid+"`";
        Cursor data = db.rawQuery(selectQuery, null);
        data.moveToFirst();
        int count = data.getInt(0);
        data.close();
        if(count > 0){
            String Query = "SELECT `id` FROM `notif_"+userid+"` WHERE 1 ORDER BY `id` DESC LIMIT 1;";
            Cursor Check = db.rawQuery(Query, null);
            Check.moveToFirst();
            int lastId;
            if (Check == null) {
                lastId = 0;
            }else{
                lastId = Check.getInt(0);
            }
            Check.close();
            db.close();
            return lastId;
        }else{
            db.close();
            return 0;
        }
            
    }
    
    /**
     * Every row starts unread because is_read is the literal '0'. String.valueOf turns a null
     * argument into the text "null". A repeated id or msgid breaks a table constraint, so execSQL
     * throws and the exception reaches the caller.
     */
    public void InsertNotif(Context ctx, String userid, int id, String title, String message, String isLink, String LinkURI, String msgid) throws Exception{
        db = ctx.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
            String InsertQuery = "INSERT INTO `notif_"+userid+"` (`id`,`title`, `content`, `isLink`, `LinkURI`, `is_read`, `messageID`) VALUES (?,?,?,?,?,'0',?)";
            db.execSQL(InsertQuery, new Object[]{String.valueOf(id), String.valueOf(title), String.valueOf(message), String.valueOf(isLink), String.valueOf(LinkURI), String.valueOf(msgid)});
            db.close();
    }
    
    /**
     * Returns up to limit rows, newest id first. Each array is [id, title, content, isLink,
     * LinkURI, is_read, date]; messageID, column 1, is skipped. The fixed indexes depend on the
     * column order in CreateNotifDb.
     */
    public List<String[]> readNotif(Context ctx, String userid, int limit){
        db = ctx.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
        String selectQuery = "SELECT * FROM `notif_"+userid+"` WHERE 1 ORDER BY `id` DESC LIMIT 0,"+limit+";";
        Cursor ListNotif = db.rawQuery(selectQuery, null);
        ListNotif.moveToFirst();
        List<String[]> notifications = new ArrayList<String[]>();
        ListNotif.moveToFirst();
        while (!ListNotif.isAfterLast()) {
            int id = ListNotif.getInt(0);
            String Title = ListNotif.getString(2);
            String Content = ListNotif.getString(3);
            int isLink = ListNotif.getInt(4);
            String LinkURI = ListNotif.getString(5);
            int is_read = ListNotif.getInt(6);
            String date = ListNotif.getString(7);
            String Result[] = {Integer.toString(id), Title, Content, Integer.toString(isLink), LinkURI, Integer.toString(is_read), date};
            notifications.add(Result);
            ListNotif.moveToNext();
        }
        ListNotif.close();
        db.close();
        return notifications;

    }
    
    /**
     * Paged version of readNotif, where LIMIT offset,count skips offset rows. With offset 10 and
     * loadmore 5 it returns the 11th to 15th newest rows.
     */
    public List<String[]> nextNotif(Context ctx, String userid, int loadmore , int offset){
            db = ctx.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
            String selectQuery = "SELECT * FROM `notif_"+userid+"` WHERE 1 ORDER BY `id` DESC LIMIT "+offset+","+loadmore+";";
            Log.d("MIME",selectQuery);
            Cursor ListNotif = db.rawQuery(selectQuery, null);
            ListNotif.moveToFirst();
            List<String[]> notifications = new ArrayList<String[]>();
            ListNotif.moveToFirst();
            while (!ListNotif.isAfterLast()) {
                int id = ListNotif.getInt(0);
                String Title = ListNotif.getString(2);
                String Content = ListNotif.getString(3);
                int isLink = ListNotif.getInt(4);
                String LinkURI = ListNotif.getString(5);
                int is_read = ListNotif.getInt(6);
                String date = ListNotif.getString(7);
                String Result[] = {Integer.toString(id), Title, Content, Integer.toString(isLink), LinkURI, Integer.toString(is_read), date};
                notifications.add(Result);
                ListNotif.moveToNext();
            }
            ListNotif.close();
            db.close();
            return notifications;
    }
    
    /**
     * Returns title, content, isLink and LinkURI for one id. If no row has that id, moveToFirst
     * fails and the getString calls throw.
     */
    public String[] loadnotif(Context ctx, String userid, int notif){
        db = ctx.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
        String Select_Data_Row = "SELECT `title`,`content`,`isLink`,`LinkURI` FROM `notif_"+userid+"` WHERE `id` = "+notif;
        Cursor field_data = db.rawQuery(Select_Data_Row,null);
        field_data.moveToFirst();
        String[] result = {
            field_data.getString(0),
            field_data.getString(1),
            field_data.getString(2),
            field_data.getString(3)
        };
        field_data.close();
        db.close();
        return  result;
    }
    
    public void readednotif(Context ctx, String userid, int notif){
        db = ctx.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
        // Marks one notification read, and CountNotif stops counting it. An id that matches no row
        // changes nothing.
        String Update_Read_Row = "UPDATE `notif_"+userid+"` SET `is_read` = '1' WHERE `id` = "+notif;
        db.execSQL(Update_Read_Row);
        db.close();
    }
    
    // Notification END
    public Cursor getData() {
        // Returns the current user's notifications together with those whose target is empty,
        // newest date first. The database stays open because the returned cursor reads from it, so
        // the caller must close the cursor.
        SQLiteDatabase db = _openHelper.getReadableDatabase();

        if (db == null)
            return null;

        String sql = "SELECT * FROM notification WHERE target = ? OR target = '' ORDER BY date DESC";
        Log.e("userrrr", userid);
        return db.rawQuery(sql, new String[] { String.valueOf(userid) });
    }

    public Cursor getCount() {
        SQLiteDatabase db = _openHelper.getReadableDatabase();

        if (db == null)
            return null;

        // Matches the user text exactly. Both insertCount and getUser(String) lowercase their
        // input, so stored and queried names agree whatever case callers used.
        String sql = "SELECT * FROM count WHERE user = ?";
        return db.rawQuery(sql, new String[] { String.valueOf(userid) });
    }

    public Cursor getCountNull() {
        SQLiteDatabase db = _openHelper.getReadableDatabase();

        if (db == null)
            return null;

        // Reads the count rows that were saved with an empty user.
        String sql = "SELECT * FROM count WHERE user = ''";
        return db.rawQuery(sql, null);
    }

    public Cursor getUser() {
        SQLiteDatabase db = _openHelper.getReadableDatabase();

        if (db == null)
            return null;

        String sql = "SELECT * FROM user WHERE username = ?";
        return db.rawQuery(sql, new String[] { String.valueOf(userid) });
    }

    public Cursor getAllUser() {
        SQLiteDatabase db = _openHelper.getReadableDatabase();

        if (db == null)
            return null;

        String sql = "SELECT * FROM user";
        return db.rawQuery(sql, null);
    }

    /**
     * Builds a ContentValues with keys id, title, message (from body), imageurl (from imgntf) and
     * date. When no row has that _id, it is returned empty rather than null.
     */
    public ContentValues get(long id) {
        SQLiteDatabase db = _openHelper.getReadableDatabase();
        if (db == null)
            return null;

        ContentValues cv = new ContentValues();
        String sql = "select _id, title, body, imgntf, date from notification where _id = ?";

        Cursor cursor = db.rawQuery(sql, new String[] { String.valueOf(id) });
        if (cursor.moveToNext()) {
            cv.put("id", cursor.getLong(0));
            cv.put("title", cursor.getString(1));
            cv.put("message", cursor.getString(2));
            cv.put("imageurl", cursor.getString(3));
            cv.put("date", cursor.getString(4));

        }
        cursor.close();
        db.close();
        return cv;
    }

    public Cursor getUserFingerPrint(String username) {
        SQLiteDatabase db = _openHelper.getReadableDatabase();

        if (db == null)
            return null;
        String sql = "SELECT * FROM fingerprint WHERE username=?";
        // Lowercased to match the form insertFingerprint stores.
        return db.rawQuery(sql, new String[] { username.toLowerCase() });
    }

    /**
     * Returns the new row id, -1 if SQLiteDatabase.insert fails, or 0 if no database could be
     * opened.
     */
    public long insertFingerprint(String username, String password, String status, String device) {
        SQLiteDatabase db = _openHelper.getWritableDatabase();
        if (db == null)
            return 0L;

        ContentValues val = new ContentValues();
        val.put("username", username.toLowerCase());
        val.put("password", password);
        val.put("status", status);
        val.put("device", device);

        long res = db.insert("fingerprint", null, val);
        db.close();

        return res;
    }

    /**
     * Changes only status. The row must match both _id and the lowercased username. Returns the
     * number of rows changed, which is 0 when nothing matches.
     */
    public long updateFingerprint(int _id, String username, String status) {
        SQLiteDatabase db = _openHelper.getWritableDatabase();

        if (db == null)
            return 0L;
        ContentValues val = new ContentValues();
        Log.e("status", status);
        val.put("status", status);

        long res = db.update("fingerprint", val,"_id=" + _id +" AND username=?", new String[] { username.toLowerCase() });
        db.close();

        return res;

    }


    /**
     * Fills one notification row from the given strings and returns the new row id. The key
     * "imgNtf" still reaches the imgntf column because SQLite column names ignore case.
     */
    public long insertData(String messageId, String target, String title, String message, String webbody, String isLink, String LinkURI, String type, String img, String notifMessage, String isRead, String date) {
        SQLiteDatabase db = _openHelper.getWritableDatabase();

        if (db == null)
            return 0L;

        ContentValues val = new ContentValues();
        val.put("messageId", messageId);
        val.put("target", target);
        val.put("title", title);
        val.put("body", message);
        val.put("webbody", webbody);
        val.put("isLink", isLink);
        val.put("LinkURI", LinkURI);
        val.put("type", type);
        val.put("imgNtf", img);
        val.put("NotifMessage", notifMessage);
        val.put("isRead", isRead);
        val.put("date", date);

        long res = db.insert("notification", null, val);
        db.close();

        return res;
    }

    /**
     * Adds a new count row for the lowercased user and returns its row id. It does not replace an
     * earlier row for the same user; updateCount does that.
     */
    public long insertCount(Integer number, String username) {
        SQLiteDatabase db = _openHelper.getWritableDatabase();

        if (db == null)
            return 0L;

        ContentValues val = new ContentValues();
        val.put("count", number);
        val.put("user", username.toLowerCase());

        long res = db.insert("count", null, val);
        db.close();

        return res;
    }

    /**
     * Stores the username lowercased and returns the new row id, which is also logged.
     */
    public long insertUser(String username) {

        SQLiteDatabase db = _openHelper.getWritableDatabase();

        if (db == null)
            return 0L;

        ContentValues val = new ContentValues();
        val.put("username", username.toLowerCase());
        long res = db.insert("user", null, val);
        Log.e("userid", String.valueOf(res));
        db.close();

        return res;
    }

    /**
     * Rewrites count and user on the row with this _id, but only when that row already belongs to
     * the lowercased username. Given id 2 and "Bob", it updates the row where _id=2 and
     * user='bob'. _id is set to the same value, so the key does not change.
     */
    public long updateCount(long id, long number, String username) {
        SQLiteDatabase db = _openHelper.getWritableDatabase();
        if (db == null)
            return 0L;

        ContentValues val = new ContentValues();
        val.put("_id", id);
        val.put("count", number);
        val.put("user", username.toLowerCase());

        long res = db.update("count", val, "_id=" + id + " AND user=?", new String[] { username.toLowerCase() });
        db.close();

        return res;
    }

    /**
     * The id is quoted as text. Because _id has integer affinity, SQLite converts '5' to 5 before
     * comparing, so the row is still found.
     */
    public Cursor loadnotification(long iid) {
        SQLiteDatabase db = _openHelper.getWritableDatabase();
        if (db == null)
            return null;

            String sql = "SELECT * FROM notification WHERE _id = '"+iid+"'";
            return db.rawQuery(sql, null);
    }

    /**
     * Sets isRead on one row to whatever string is passed and returns the number of rows changed.
     */
    public long readnotification(long id, String read) {
        SQLiteDatabase db = _openHelper.getWritableDatabase();

        if (db == null)
            return 0L;

        ContentValues val = new ContentValues();
        val.put("isRead", read);

        long res = db.update("notification", val, "_id = ?", new String[] { String.valueOf(id) });
        db.close();

        return res;
    }

    /**
     * A null where clause updates every notification row, whatever its target, not only the
     * current user's.
     */
    public long readallnotification(String read) {
        SQLiteDatabase db = _openHelper.getWritableDatabase();

        if (db == null)
            return 0L;

        ContentValues val = new ContentValues();
        val.put("isRead", read);

        long res = db.update("notification", val, null, null);
        db.close();

        return res;
    }


    /**
     * Removes one notification by _id. An unknown id deletes nothing.
     */
    public void delete(long id) {
        SQLiteDatabase db = _openHelper.getWritableDatabase();
        if (db == null)
            return;

            db.delete("notification", "_id = ?", new String[] { String.valueOf(id) });
            db.close();
    }

    /**
     * Removes every notification row for all targets. The count, user and fingerprint tables are
     * untouched.
     */
    public void deleteAll() {
        SQLiteDatabase db = _openHelper.getWritableDatabase();
        if (db == null)
            return;

        db.delete("notification", null, null);
        db.close();
    }

    /**
     * Despite the name, this sets the shared userid, lowercased. A null argument throws a
     * NullPointerException from toLowerCase.
     */
    public static void getUser(String user) {
        userid = user.toLowerCase();
    }

}
