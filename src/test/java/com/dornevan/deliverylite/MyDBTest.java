/*
 * Robolectric tests of the MyDB database layer, fed with data in the text form the app receives.
 * Before each test the app starts, user DRIVER1 is loaded and signed in, and the shared test stops
 * are loaded. The column helper opens its own read-only connection to check raw columns that no
 * getter returns. The tests cover user and stop defaults, route building, selected routes, tote
 * scans and counts, refused invoices and items, RMA lines, and stop updates for photos, counts and
 * skips.
 */
package com.dornevan.deliverylite;

import static com.dornevan.deliverylite.TestSupport.*;
import static org.junit.Assert.*;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class MyDBTest {
    private MainActivity app;
    private MyDB myDB;

    @Before
    public void setUp() {
        app = startApp();
        new CUser(app).refresh("DRIVER1|Pat|secret|1|N|N|N|N|N|D");
        // Signing in sets the user that new records take, such as the stop_user and tote_user
        // values checked below.
        MainActivity.m_user.validateUser("DRIVER1", "secret");
        MainActivity.m_stop.refresh(STOPS);
        myDB = new MyDB(app);
    }

    @After
    public void tearDown() {
        myDB.close();
    }

    /**
     * Opens the database file by path, read-only, and returns the first column of the first row;
     * the query must return at least one row.
     */
    private String column(String sql) {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath(myDB.DB_NAME).getPath(), null, SQLiteDatabase.OPEN_READONLY);
        try (Cursor cursor = db.rawQuery(sql, null)) {
            cursor.moveToFirst();
            return cursor.getString(0);
        } finally {
            db.close();
        }
    }

    @Test
    public void usersAndStopsReceivedAsTextTakeDefaultsAndRebuildTheRoutes() {
        // Records are split by # and fields by |. Ann's record has ten fields and Bob's eighteen,
        // so Ann's later fields, such as company type and name, take their defaults.
        new CUser(app).refresh("A1|Ann|pw|1|N|N|N|N|N|D#B1|Bob|pw|1|N|N|N|N|N|D|WHS|ACME|YES|YES|YES|YES|YES|NO");
        // A refresh replaces the whole user set, so DRIVER1 from setUp is no longer found.
        assertFalse(new CUser(app, "DRIVER1").isFound());
        CUser ann = new CUser(app, "a1");
        assertEquals("CTB", ann.user_company_type);
        assertEquals("SAMPLE COMPANY", ann.user_company_name);
        assertFalse(ann.isbPrintedNameRequired());
        assertTrue(ann.bShowCases);
        CUser bob = new CUser(app, "B1");
        assertTrue(bob.isbPrintedNameRequired() && bob.bReturnTotes && bob.bRMAPickup);
        assertFalse(bob.bShowCases);

        CStop full = loadStop("7", "1", "100");
        assertEquals("4", full.stop_controls);
        assertEquals("$1,234.50", full.stop_total);
        assertEquals(5, full.stop_boxes);
        CStop bare = loadStop("7", "2", "200");
        assertEquals("0", bare.stop_controls);
        assertEquals("N", bare.stop_cod);
        assertEquals("$0.00", bare.stop_total);

        ArrayList<CRoute> routes = new ArrayList<>();
        myDB.getRouteArray(routes);
        // Routes 7 and 9 come from the test stops, and the list ends in an extra entry numbered
        // -1, as the stop and RMA lists below also do.
        assertEquals(3, routes.size());
        assertEquals("7", routes.get(0).route_no);
        assertEquals("2", routes.get(0).route_stops);
        assertEquals("O", routes.get(0).route_status);
        assertEquals("9", routes.get(1).route_no);
        assertEquals("-1", routes.get(2).route_no);

        // refresh returns 1 for one well-formed route record and 0 when the text also holds a
        // two-field record such as 7|2.
        assertEquals(1, (int) new CRoute(app).refresh("5|1|0|0|0"));
        assertEquals(0, (int) new CRoute(app).refresh("6|1|0|0|0#7|2"));
    }

    @Test
    public void onlySelectedRoutesAreListedInNumericOrderWithTheirStops() {
        // Four stops on routes 10, 2, 9 and 5, one each; route 5 is left unselected.
        MainActivity.m_stop.refresh("10|1|X|0|0|0|1|A|a||c|s|z|p#2|1|X|0|0|0|2|B|a||c|s|z|p"
                + "#9|1|X|0|0|0|3|C|a||c|s|z|p#5|1|X|0|0|0|4|D|a||c|s|z|p");
        for (String route : new String[] {"10", "2", "9"}) myDB.saveRouteStatus(route, "S");
        // The routes are ordered as numbers; sorted as text they would read 10, 2, 9.
        assertEquals("2, 9, 10", myDB.getSelectedRoutes());

        ArrayList<CStop> stops = new ArrayList<>();
        myDB.getStopArray(stops);
        // Only the stops of the three selected routes come back, plus the trailing -1 entry, which
        // makes four.
        assertEquals(4, stops.size());
        assertEquals("2", stops.get(0).stop_route_no);
        assertEquals("DRIVER1", stops.get(0).stop_user);
        assertEquals("10", stops.get(2).stop_route_no);
        assertEquals("-1", stops.get(3).stop_route_no);

        myDB.clearSelectedRoutes();
        assertEquals("", myDB.getSelectedRoutes());
    }

    @Test
    public void totesVerifyOnceWithTheUsersIdAndCountAsScanned() {
        myDB.insertTote("7", "1", "T1", "T", "5", "2", "100");
        myDB.insertTote("7", "1", "T2", "T", "3", "1", "100");
        myDB.insertTote("7", "1", "C1", "C", "1", "0", "100");
        myDB.insertTote("7", "1", "F1", "FT", "1", "0", "100");

        // verifyTote gives -1 for an unknown tote, 1 on the first scan and 0 when the tote is
        // scanned again.
        assertEquals(-1, myDB.verifyTote("7", "1", "NOPE"));
        assertEquals(1, myDB.verifyTote("7", "1", "T1"));
        assertEquals(0, myDB.verifyTote("7", "1", "T1"));
        assertEquals("DRIVER1", column("select tote_user from tote where tote_no = 'T1'"));
        assertEquals(1, myDB.verifyTote("7", "1", "C1"));

        assertEquals(1, myDB.getTotesScanned("7", "1", "100"));
        // Only type T counts as a tote, so there are two totes and one of them is scanned. C1
        // counts as a scanned case, and F1, of type FT, makes the stop a freezer stop.
        assertEquals(2, myDB.getStopToteCount("7", "1", "100"));
        assertEquals(1, myDB.getCasesScanned("7", "1", "100"));
        assertEquals(2, myDB.getControlsScanned("7", "1", "100"));
        assertTrue(myDB.isStopFreezer("7", "1"));
        // Each entry is the tote number, a ~, S if scanned or nothing if not, then #.
        assertEquals("T1~S#T2~#C1~S#F1~#", myDB.getStopToteInfo("7", "1", "100"));

        myDB.clearTotesScanned("7", "1", "100");
        assertEquals(0, myDB.getTotesScanned("7", "1", "100"));
    }

    @Test
    public void refusingAnInvoiceRefusesItsTotesAndReopeningClearsThem() {
        myDB.insertTote("7", "1", "T1", "T", "5", "0", "100");
        myDB.insertTote("7", "1", "T2", "T", "3", "0", "100");
        CToteItem item = new CToteItem(app);
        item.tote_no = "T1";
        item.tote_item_no = "ITEM9";
        item.tote_item_qty = "4";
        item.tote_item_invoice_no = "A";
        myDB.insertToteItem(item);
        item.tote_no = "T2";
        item.tote_item_invoice_no = "B";
        myDB.insertToteItem(item);

        ArrayList<CInvoice> invoices = new ArrayList<>();
        myDB.getInvoiceArray("7", "1", "100", invoices);
        assertEquals(2, invoices.size());
        assertEquals("1", invoices.get(0).invoice_totes);

        // Refusing invoice A affects T1, the tote holding A's item, and the refused tote then
        // counts in getTotesScanned.
        myDB.setInvoiceTotesRefused("A");
        assertEquals("A#", myDB.getStopRefusedInvoices("7", "1", "100"));
        assertEquals(1, myDB.getTotesScanned("7", "1", "100"));
        myDB.setToteItemRefusedQty(item, 2);
        // Refused items are listed as invoice~item~quantity#, and setting the quantity back to 0
        // removes the line.
        assertEquals("B~ITEM9~2#", myDB.getStopRefusedItems("7", "1", "100"));
        myDB.setToteItemRefusedQty(item, 0);
        assertEquals("", myDB.getStopRefusedItems("7", "1", "100"));

        // Reopening A clears its refusal, and the scanned count falls back to 0.
        myDB.setInvoiceTotesOpen("A");
        assertEquals("", myDB.getStopRefusedInvoices("7", "1", "100"));
        assertEquals(0, myDB.getTotesScanned("7", "1", "100"));
    }

    @Test
    public void rmaLinesKeepTheirConfirmedQuantity() {
        CRMAItem rma = new CRMAItem(app);
        rma.rma_route_no = "7";
        rma.rma_stop_no = "1";
        rma.rma_cust_no = "100";
        rma.rma_no = "R1";
        rma.rma_item_no = "ITEM1";
        rma.rma_item_qty = "6";
        myDB.insertRMAItem(rma);
        rma.rma_no = "R2";
        myDB.insertRMAItem(rma);
        // rma still holds R2, so only that line gets the confirmed quantity of 5, while its
        // ordered quantity stays at 6.
        myDB.updateRMAConfirmQty(rma, 5);

        ArrayList<CRMAItem> lines = new ArrayList<>();
        myDB.getRMAItemArray("7", "1", "100", lines);
        assertEquals(3, lines.size());
        CRMAItem confirmed = lines.get(0).rma_no.equals("R2") ? lines.get(0) : lines.get(1);
        assertEquals("5", confirmed.rma_item_qty_confirm);
        assertEquals("6", confirmed.rma_item_qty);
        assertEquals("-1", lines.get(2).rma_item_no);
        assertEquals(2, myDB.getStopRMACount("7", "1", "100"));
        // Customer 100 has the two RMA numbers R1 and R2, returned joined by commas.
        assertEquals(2, myDB.getCustRMANos("100").split(",").length);
    }

    @Test
    public void stopUpdatesPhotosEmptyTotesCountsAndSkip() {
        CStop stop = loadStop("7", "1", "100");
        // Photos go into numbered slots; filling slots 1 and 3 gives a count of 2.
        stop.savePhoto(1, "/p1.jpg");
        stop.savePhoto(3, "/p3.jpg");
        assertEquals(2, myDB.getStopPhotoCount(stop));

        myDB.updateStopEmptyTotesReturned("7", "1", "100", "4");
        myDB.updateStopDeliveredCounts("7", "1", "100", "3", "2");
        CStop saved = loadStop("7", "1", "100");
        assertEquals("4", saved.stop_empty_totes_returned);
        assertEquals("3", saved.stop_totes_delivered);
        assertEquals("/p3.jpg", saved.stop_photo3);
        assertEquals("DRIVER1", saved.stop_user);
        // After endStop the raw row still names the signed-in user.
        saved.endStop();
        assertEquals("DRIVER1", column("select stop_user from stop where stop_route_no = '7' and stop_no = '1'"));

        myDB.updateStopSkipped("7", "2", "200", "S", "Closed");
        // A skipped stop is listed as route|stop|customer among the stops to skip, and not among
        // the stops to upload.
        assertEquals("7|2|200", myDB.getStopsToSkip());
        assertEquals("Closed", loadStop("7", "2", "200").stop_note);
        assertEquals("", myDB.getStopsToUpload());
    }
}
