/*
 * Exercises IC88DB on a Robolectric context across three kinds of storage: a per-target inbox made
 * by CreateNotifDb and filled by InsertNotif, a shared notification table filled by insertData,
 * and small user, count and fingerprint tables. setUp builds a new store and sets the static user
 * to "Bob"; the tests show that this user selects which rows getCount and getData return, so it
 * must be set before those queries.
 */
package idn.dewa.wlb2c.ilucky88.storage;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class IC88DBTest {

    private Context ctx;
    private IC88DB store;

    @Before
    public void setUp() {
        ctx = RuntimeEnvironment.getApplication();
        store = new IC88DB(ctx);
        IC88DB.getUser("Bob");
    }

    private void inboxOfThree() throws Exception {
        store.CreateNotifDb(ctx, "7");
        for (int id = 1; id <= 3; id++) {
            store.InsertNotif(ctx, "7", id, "title" + id, "content" + id, "1", "app://n" + id, "m" + id);
        }
    }

    /**
     * Reads the named column from every remaining row, then closes the cursor, so a cursor passed
     * here cannot be read again.
     */
    private static List<String> column(Cursor cursor, String name) {
        List<String> values = new ArrayList<String>();
        while (cursor.moveToNext()) {
            values.add(cursor.getString(cursor.getColumnIndexOrThrow(name)));
        }
        cursor.close();
        return values;
    }

    /**
     * Stores message id "m-" plus the title, body "body " plus the title and image title plus
     * ".png", and returns the new row id that loadnotification, get and delete take.
     */
    private long notification(String target, String title, String date) {
        return store.insertData("m-" + title, target, title, "body " + title, "", "0", "", "info", title + ".png", "", "0", date);
    }

    @Test
    public void inboxCountsAndRejectsARepeatedMessage() throws Exception {
        store.CreateNotifDb(ctx, "7");
        assertTrue(store.isNotifEmpty(ctx, "7"));
        // An empty inbox reports 0 as its last id rather than failing.
        assertEquals(0, store.getlastidnotif(ctx, "7"));

        inboxOfThree();
        assertFalse(store.isNotifEmpty(ctx, "7"));
        assertEquals(3, store.CountNotif(ctx, "7"));
        assertEquals(3, store.CountAllNotif(ctx, "7"));
        assertEquals(3, store.getlastidnotif(ctx, "7"));

        // Reusing message id m2 under the new id 4 must throw and leave the total at 3.
        try {
            store.InsertNotif(ctx, "7", 4, "again", "again", "0", "", "m2");
            fail("a stored messageID was stored twice");
        } catch (Exception expected) {
        }
        assertEquals(3, store.CountAllNotif(ctx, "7"));
    }

    @Test
    public void listsNewestFirstAndPages() throws Exception {
        inboxOfThree();

        List<String[]> first = store.readNotif(ctx, "7", 2);
        assertEquals(2, first.size());
        String[] newest = first.get(0);
        // The first six fields are id, title, content, isLink, link and "0" for a new row; the
        // seventh is only checked to be non-empty.
        assertArrayEquals(new String[] {"3", "title3", "content3", "1", "app://n3", "0"},
                Arrays.copyOf(newest, 6));
        assertTrue(newest[6] != null && !newest[6].isEmpty());
        assertEquals("2", first.get(1)[0]);

        // With both numbers 2, nextNotif skips the first page and returns only id 1, the single
        // row left.
        List<String[]> next = store.nextNotif(ctx, "7", 2, 2);
        assertEquals(1, next.size());
        assertEquals("1", next.get(0)[0]);
    }

    @Test
    public void opensAndMarksRead() throws Exception {
        inboxOfThree();

        assertArrayEquals(new String[] {"title2", "content2", "1", "app://n2"}, store.loadnotif(ctx, "7", 2));
        // Opening id 2 and marking it read drops CountNotif from 3 to 2 while CountAllNotif stays
        // at 3.
        store.readednotif(ctx, "7", 2);
        assertEquals(2, store.CountNotif(ctx, "7"));
        assertEquals(3, store.CountAllNotif(ctx, "7"));
    }

    @Test
    public void sharedStoreGivesTheUsersAndEveryonesNotifications() {
        long old = notification("bob", "Old", "2026-12-01 09:00:00");
        long all = notification("", "All", "2026-12-03 09:00:00");
        notification("alice", "Alice", "2026-12-04 09:00:00");

        // Alice's row is left out: getData returns rows for the current user and rows with an
        // empty target, newest date first.
        assertEquals(List.of("All", "Old"), column(store.getData(), "title"));
        assertEquals(List.of("Old"), column(store.loadnotification(old), "title"));

        assertEquals(1, store.readnotification(old, "1"));
        assertEquals(List.of("1"), column(store.loadnotification(old), "isRead"));
        assertEquals(List.of("0"), column(store.loadnotification(all), "isRead"));
        // readallnotification updates all three rows, alice's included, unlike getData, which
        // never shows hers.
        assertEquals(3, store.readallnotification("1"));
        assertEquals(List.of("1"), column(store.loadnotification(all), "isRead"));

        store.delete(old);
        assertEquals(List.of("All"), column(store.getData(), "title"));
        store.deleteAll();
        assertEquals(0, store.getData().getCount());
    }

    @Test
    public void getGivesTheStoredRow() {
        notification("bob", "Old", "2026-12-01 09:00:00");
        long id = notification("bob", "Maintenance", "2026-12-02 10:00:00");

        // get returns the row under its own keys, for example message for the body and imageurl
        // for the image.
        ContentValues cv = store.get(id);
        assertEquals(id, (long) cv.getAsLong("id"));
        assertEquals("Maintenance", cv.getAsString("title"));
        assertEquals("body Maintenance", cv.getAsString("message"));
        assertEquals("Maintenance.png", cv.getAsString("imageurl"));
        assertEquals("2026-12-02 10:00:00", cv.getAsString("date"));
    }

    @Test
    public void updateCountTouchesOnlyTheRowOfThatIdAndUser() {
        long bob = store.insertCount(5, "Bob");
        long alice = store.insertCount(6, "alice");
        store.insertCount(1, "");

        // getCount gives only the current user's row and getCountNull only the row stored with an
        // empty user.
        assertEquals(List.of("5"), column(store.getCount(), "count"));
        assertEquals(List.of("1"), column(store.getCountNull(), "count"));

        // An update needs both the row id and its user to match, ignoring case: alice's id with
        // "bob" changes 0 rows, bob's id with "BOB" changes 1.
        assertEquals(0, store.updateCount(alice, 9, "bob"));
        assertEquals(1, store.updateCount(bob, 9, "BOB"));
        assertEquals(List.of("9"), column(store.getCount(), "count"));
        IC88DB.getUser("alice");
        assertEquals(List.of("6"), column(store.getCount(), "count"));
    }

    @Test
    public void usersAreStoredInLowerCase() {
        store.insertUser("Bob");
        store.insertUser("Alice");

        // Both names come back lowercased; getUser gives bob alone while getAllUser gives both in
        // insertion order.
        assertEquals(List.of("bob"), column(store.getUser(), "username"));
        assertEquals(List.of("bob", "alice"), column(store.getAllUser(), "username"));
    }

    @Test
    public void fingerprintLoginsMatchWhateverTheCase() {
        long bob = store.insertFingerprint("Bob", "secret", "on", "phone");
        store.insertFingerprint("alice", "other", "on", "tablet");

        assertEquals(List.of("bob"), column(store.getUserFingerPrint("BOB"), "username"));

        // As with counts, the id and user must both match in any case, so alice's row keeps status
        // "on".
        assertEquals(0, store.updateFingerprint((int) bob, "alice", "off"));
        assertEquals(1, store.updateFingerprint((int) bob, "BOB", "off"));
        assertEquals(List.of("off"), column(store.getUserFingerPrint("bob"), "status"));
        assertEquals(List.of("on"), column(store.getUserFingerPrint("alice"), "status"));
    }
}
