/*
 * Checks under Robolectric that the database helper creates both the notification and navigation
 * tables, and that an upgrade from version 1 to 2 leaves both tables present but empty.
 */
package idn.dewa.wlb2c.ilucky88.storage;

import static org.junit.Assert.assertEquals;

import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest {

    /**
     * Counts only the two expected table names in sqlite_master, so the result is 2 when both
     * exist, whatever other tables the database holds.
     */
    private static long tables(SQLiteDatabase db) {
        return DatabaseUtils.longForQuery(db,
                "select count(*) from sqlite_master where type = 'table' and name in ('notification', 'navigation')", null);
    }

    @Test
    public void createsBothTablesAndUpgradeEmptiesThem() {
        DatabaseHelper helper = new DatabaseHelper(RuntimeEnvironment.getApplication());
        SQLiteDatabase db = helper.getWritableDatabase();
        assertEquals(2, tables(db));

        // One row goes into each table first, so the zero counts after the upgrade show that the
        // tables were dropped and recreated rather than never filled.
        db.execSQL("insert into notification (title) values ('Hi')");
        db.execSQL("insert into navigation (title, LinkURI) values ('Home', 'app://home')");
        helper.onUpgrade(db, 1, 2);

        assertEquals(2, tables(db));
        assertEquals(0, DatabaseUtils.queryNumEntries(db, "notification"));
        assertEquals(0, DatabaseUtils.queryNumEntries(db, "navigation"));
        helper.close();
    }
}
