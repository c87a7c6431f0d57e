/*
 * Stores and queries local SQLite data for users, routes, stops, totes and cases, the items packed
 * in them, and RMA items. The constructor opens a writable database through the inner
 * SQLiteOpenHelper subclass, which creates every table and index the first time the file is made.
 * All other methods then share that one db handle. Rows are inserted positionally in table column
 * order. Readers fill model objects or build delimited strings, and updates change single columns
 * of rows keyed by route, stop and customer number. Most methods catch and log their own SQL
 * errors, so a failure shows up as an empty result, a zero count or false rather than an
 * exception.
 */
package com.dornevan.deliverylite;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * None of the methods are synchronized, and every read and write goes through the single db field.
 * Model objects returned by the list readers are built with m_App as their context argument.
 */
public class MyDB {
    /**
     * Passed to the helper as the database file name. Changing it makes the helper open or create
     * a different file and leaves the old file on the device.
     */
    public String DB_NAME = "profit_delivery_db";
    public int DB_OLDVERSION = 1;
    /**
     * Handed to SQLiteOpenHelper. When this is higher than the version stored in the file, Android
     * calls onUpgrade, which does nothing here, so an existing database keeps its earlier table
     * layout.
     */
    public int DB_VERSION = 2;
    /**
     * Shared by every query method. It is null if opening failed, in which case each call throws
     * inside its own try block and is logged. The transaction wrappers have no try block, so they
     * throw to the caller.
     */
    private SQLiteDatabase db;
    private SQLiteHelper dbHelper;


    /**
     * The activity that serves as Context for the helper and is passed to the model objects
     * created by the read methods.
     */
    private MainActivity m_App;


    /**
     * Opens the database right away, so a new instance can be used without calling openToWrite.
     * getWritableDatabase runs SQLiteHelper.onCreate when the file does not exist yet. On failure
     * the error is only logged and db stays null.
     */
    public MyDB(MainActivity m_App) {
        super();

        this.m_App = m_App;

        try {
            dbHelper = new SQLiteHelper(this.m_App, DB_NAME, null, DB_VERSION);

            db = dbHelper.getWritableDatabase();
        } catch (Exception e) {

            MyLog.e("DB Error  " + e.getMessage(), e);
        }
    }

    /**
     * Replaces the helper and handle with newly opened ones, and returns this so the call can be
     * chained. If opening throws, dbHelper already refers to the new helper while db keeps
     * whatever handle it held before.
     */
    public MyDB openToWrite() throws SQLException {
        try {
            dbHelper = new SQLiteHelper(m_App, DB_NAME, null, DB_VERSION);

            db = dbHelper.getWritableDatabase();
        } catch (Exception e) {

            MyLog.e("DB Error  " + e.getMessage(), e);
        }
        return this;
    }

    /**
     * Follows the Android transaction pattern: beginTransaction, run the statements,
     * setTransactionSuccessful, then endTransaction. endTransaction commits only when the
     * transaction was marked successful and otherwise rolls back everything since begin. The write
     * methods swallow their own exceptions, so a failed statement inside the transaction does not
     * by itself stop a caller from marking it successful.
     */
    public void beginTransaction() {
        db.beginTransaction();
    }

    /**
     * Must be paired with each beginTransaction. It commits or rolls back depending on whether
     * setTransactionSuccessful was called after the matching begin.
     */
    public void endTransaction() {
        db.endTransaction();
    }

    /**
     * Has effect only between beginTransaction and endTransaction. Without this call,
     * endTransaction rolls back.
     */
    public void setTransactionSuccessful() {
        db.setTransactionSuccessful();
    }

    /**
     * Closing the helper also closes the database it opened. db still refers to that closed
     * handle, so later queries fail inside their try blocks until openToWrite reopens.
     */
    public void close() {
        try {
            dbHelper.close();
        } catch (Exception e) {

            MyLog.e("DB Error  " + e.getMessage(), e);
        }
    }

    /**
     * Converts each bind value with String.valueOf, so an int such as 7 becomes "7" and a null
     * field becomes the text "null" rather than SQL NULL. Every value is therefore bound as text,
     * which fits the all-text schema.
     */
    private static String[] args(Object... values) {
        String[] result = new String[values.length];

        for (int i = 0; i < values.length; i++)
            result[i] = String.valueOf(values[i]);

        return result;
    }


    /**
     * The positional insert depends on the users column order. The 18 placeholders fill user_id
     * through user_2, with the printed-name flag landing in user_1 and the cases setting in
     * user_2. Seven empty strings fill user_3 to user_9, making 25 columns. user_id is the primary
     * key, so inserting an id that already exists fails with a constraint error that is only
     * logged.
     */
    public void insertUser(CUser user) {
        try {
            String sSql;

            sSql = "insert into users values (?,?,?,?,?," +

                    "?,?,?,?," +

                    "?, ?, ?, " +
                    "?, " +

                    "?, ?, ?, ?, ?, '', '', '', '', '', '', '');";

            db.execSQL(sSql, args(user.user_id, user.user_name, user.user_password, user.user_group, user.user_admin,
                    user.user_allow_invoice_copy, user.user_show_ar_balance, user.user_show_qoh, user.user_show_qty_warning,
                    user.user_type, user.user_company_type, user.user_company_name,
                    user.user_controls_signature,
                    user.user_return_totes, user.user_receipt_print, user.user_rma_pickup, user.user_printed_name_required, user.user_cases));
        } catch (Exception e) {

            MyLog.e("User insert error  " + e.getMessage(), e);

        }
    }


    /**
     * Removes every user row. Nothing else is touched.
     */
    public void deleteUsers() {
        try {
            String sSql;

            sSql = "delete from users";

            db.execSQL(sSql);
        } catch (Exception e) {

            MyLog.e("User delete error  " + e.getMessage(), e);

        }
    }


    /**
     * Looks the user up by the upper-cased id, so a row matches only if its stored user_id equals
     * that upper-cased text. On a match it fills the passed object and returns true. Otherwise it
     * leaves the object unchanged and returns false, including when the query throws.
     */
    public boolean getUser(CUser user) {
        boolean bExists;
        String sSql;
        Cursor cursor;

        bExists = false;

        try {
            sSql = "select * from users where user_id = ?";

            cursor = db.rawQuery(sSql, args(user.user_id.toUpperCase()));

            if (cursor.moveToFirst()) {
                bExists = true;

                user.user_name = cursor.getString(cursor.getColumnIndex("user_name"));
                user.user_password = cursor.getString(cursor.getColumnIndex("user_password"));
                user.user_group = cursor.getString(cursor.getColumnIndex("user_group"));
                user.user_admin = cursor.getString(cursor.getColumnIndex("user_admin"));

                user.user_allow_invoice_copy = cursor.getString(cursor.getColumnIndex("user_allow_invoice_copy"));
                user.user_show_ar_balance = cursor.getString(cursor.getColumnIndex("user_show_ar_balance"));
                user.user_show_qoh = cursor.getString(cursor.getColumnIndex("user_show_qoh"));
                user.user_show_qty_warning = cursor.getString(cursor.getColumnIndex("user_show_qty_warning"));

                user.user_type = cursor.getString(cursor.getColumnIndex("user_type"));
                user.user_company_type = cursor.getString(cursor.getColumnIndex("user_company_type"));
                user.user_company_name = cursor.getString(cursor.getColumnIndex("user_company_name"));
                user.user_controls_signature = cursor.getString(cursor.getColumnIndex("user_controls_signature"));

                user.user_return_totes = cursor.getString(cursor.getColumnIndex("user_return_totes"));
                user.user_receipt_print = cursor.getString(cursor.getColumnIndex("user_receipt_print"));
                user.user_rma_pickup = cursor.getString(cursor.getColumnIndex("user_rma_pickup"));
                // The printed-name requirement and the cases setting are read from the spare
                // columns user_1 and user_2, which is where insertUser writes them.
                user.user_printed_name_required = cursor.getString(cursor.getColumnIndex("user_1"));
                user.user_cases = cursor.getString(cursor.getColumnIndex("user_2"));

                // Each check is case-insensitive, so "yes" and "Yes" both count. These lines only
                // ever set a flag true, so any other value leaves the flag as the caller's object
                // already had it. A null column makes compareToIgnoreCase throw; the error is
                // logged and true is still returned, with the later flags left unset.
                if (user.user_controls_signature.compareToIgnoreCase("YES") == 0)
                    user.bControlsSignature = true;

                if (user.user_return_totes.compareToIgnoreCase("YES") == 0)
                    user.bReturnTotes = true;

                if (user.user_receipt_print.compareToIgnoreCase("YES") == 0)
                    user.bReceiptPrint = true;

                if (user.user_rma_pickup.compareToIgnoreCase("YES") == 0)
                    user.bRMAPickup = true;

                if (user.user_printed_name_required.compareToIgnoreCase("YES") == 0)
                    user.bPrintedNameRequired = true;

                // The polarity is reversed here: only an explicit "NO" turns bShowCases off. An
                // empty or other value keeps the object's current setting.
                if (user.user_cases.compareToIgnoreCase("NO") == 0)
                    user.bShowCases = false;

                bExists = true;
            }

            cursor.close();
        } catch (Exception e) {

            MyLog.e("Get user error  " + e.getMessage(), e);

        }

        return bExists;
    }


    /**
     * Fills the 20 route columns by position. The five bound values go to route_no through
     * route_totes. Five empty strings cover start/end date and time plus route_user, 'O' goes into
     * route_status, and nine empty strings cover route_1 to route_9. The route table has no key,
     * so inserting the same number twice creates two rows.
     */
    public void insertRoute(CRoute route) {
        String sSql;

        try {
            sSql = "insert into route values (?,?,?,?,?, '', '', '', '', '', 'O', '', '', '', '', '', '', '', '', '');";

            db.execSQL(sSql, args(route.route_no, route.route_stops, route.route_pieces, route.route_cases, route.route_totes));
        } catch (Exception e) {
            MyLog.e("Route insert error  " + e.getMessage(), e);
        }
    }

    /**
     * Empties only the route table. Stops, totes and RMA rows stay in place.
     */
    public void deleteRoutes() {
        String sSql;

        try {
            sSql = "delete from route";

            db.execSQL(sSql);
        } catch (Exception e) {
            MyLog.e("Route delete error  " + e.getMessage(), e);
        }
    }

    /**
     * Only empties the route table by way of deleteRoutes, which already logs its own errors.
     */
    public void buildRoutes() {
        try {
            deleteRoutes();
        } catch (Exception e) {
            MyLog.e("Route delete error  " + e.getMessage(), e);
        }
    }

    /**
     * Collects each route number that appears in the stop table once, however many stops it has.
     * There is no ORDER BY, so the order is whatever SQLite returns. The list is cleared first, so
     * after an error it is empty or partial.
     */
    public void getRouteListArray(ArrayList<String> routeList) {
        Cursor cursor;
        String sSql;

        try {
            routeList.clear();

            sSql = "select distinct(stop_route_no) as route_no from stop";

            cursor = db.rawQuery(sSql, null);

            while (cursor.moveToNext()) {
                routeList.add(cursor.getString(cursor.getColumnIndex("route_no")));
            }

            cursor.close();
        } catch (Exception e) {
            MyLog.e("Get route array " + e.getMessage(), e);
        }
    }

    /**
     * Builds one route row from the stop table. route_stops is the stop count for routeNo; for
     * example, 14 matching stop rows give "14". Pieces, cases and totes start at "0". This method
     * reads MainActivity.m_user and MainActivity.m_route statically and has no try block, so both
     * must be set or a NullPointerException reaches the caller.
     */
    public void addRoute(String routeNo) {
        CRoute route;

        route = new CRoute(MainActivity.m_App);

        route.route_no = routeNo;
        route.route_stops = Integer.toString(getRouteStopCount(routeNo));
        route.route_cases = "0";
        route.route_totes = "0";
        route.route_pieces = "0";

        route.route_start_date = "";
        route.route_start_time = "";
        route.route_end_date = "";
        route.route_end_time = "";
        route.route_user = MainActivity.m_user.user_id;

        route.route_status = "O";
        route.route_date = MainActivity.m_route.route_date;

        insertRoute(route);
    }

    /**
     * Counts stop rows, and there is one row per route, stop and customer. Two customers sharing
     * stop 3 therefore count as two. Returns 0 when there are none or the query fails.
     */
    public int getRouteStopCount(String routeNo) {
        Cursor cursor;
        int nStopCount;
        String sSql;

        nStopCount = 0;

        try {

            sSql = "select count(*) as stop_count from stop where stop_route_no = ?";

            cursor = db.rawQuery(sSql, args(routeNo));

            if (cursor.moveToFirst()) {
                nStopCount = cursor.getInt(cursor.getColumnIndex("stop_count"));
            }

            cursor.close();
        } catch (Exception e) {
            MyLog.e("Verify tote  " + e.getMessage(), e);
        }

        return nStopCount;
    }

    /**
     * route.route_no is both the lookup key and overwritten with the stored value. Since route has
     * no unique key, only the first matching row is read when duplicates exist. The object stays
     * untouched and false is returned when nothing matches.
     */
    public boolean getRoute(CRoute route) {
        boolean bExists;
        Cursor cursor;
        String sSql;

        bExists = false;

        try {

            sSql = "select * from route where route_no = ?";

            cursor = db.rawQuery(sSql, args(route.route_no));

            if (cursor.moveToFirst()) {
                bExists = true;

                route.route_no = cursor.getString(cursor.getColumnIndex("route_no"));
                route.route_stops = cursor.getString(cursor.getColumnIndex("route_stops"));
                route.route_pieces = cursor.getString(cursor.getColumnIndex("route_pieces"));
                route.route_cases = cursor.getString(cursor.getColumnIndex("route_cases"));
                route.route_totes = cursor.getString(cursor.getColumnIndex("route_totes"));

                route.route_start_date = cursor.getString(cursor.getColumnIndex("route_start_date"));
                route.route_start_time = cursor.getString(cursor.getColumnIndex("route_start_time"));
                route.route_end_date = cursor.getString(cursor.getColumnIndex("route_end_date"));
                route.route_end_time = cursor.getString(cursor.getColumnIndex("route_end_time"));

                route.route_user = cursor.getString(cursor.getColumnIndex("route_user"));
                route.route_status = cursor.getString(cursor.getColumnIndex("route_status"));
            }

            cursor.close();
        } catch (Exception e) {

            MyLog.e("Get route error  " + e.getMessage(), e);

        }

        return bExists;
    }


    /**
     * route_no is stored as text, so the CAST is what gives numeric order. Plain text order would
     * put "10" before "9", while the CAST yields 9 then 10. When the query succeeds the list
     * always ends with the "-1" entry, so an empty table still produces a list of size one.
     */
    public void getRouteArray(ArrayList<CRoute> routeList) {
        Cursor cursor;
        CRoute route;
        String sSql;

        try {
            routeList.clear();

            sSql = "select * from route order by CAST(route_no as INTEGER)";

            cursor = db.rawQuery(sSql, null);

            while (cursor.moveToNext()) {
                route = new CRoute(m_App);

                route.route_no = cursor.getString(cursor.getColumnIndex("route_no"));
                route.route_stops = cursor.getString(cursor.getColumnIndex("route_stops"));
                route.route_pieces = cursor.getString(cursor.getColumnIndex("route_pieces"));
                route.route_cases = cursor.getString(cursor.getColumnIndex("route_cases"));
                route.route_totes = cursor.getString(cursor.getColumnIndex("route_totes"));

                route.route_start_date = cursor.getString(cursor.getColumnIndex("route_start_date"));
                route.route_start_time = cursor.getString(cursor.getColumnIndex("route_start_time"));
                route.route_end_date = cursor.getString(cursor.getColumnIndex("route_end_date"));
                route.route_end_time = cursor.getString(cursor.getColumnIndex("route_end_time"));

                route.route_user = cursor.getString(cursor.getColumnIndex("route_user"));
                route.route_status = cursor.getString(cursor.getColumnIndex("route_status"));

                routeList.add(route);
            }

            cursor.close();

            // Trailing placeholder entry marks the end of the list
            route = new CRoute(m_App);

            route.route_no = "-1";

            routeList.add(route);
        } catch (Exception e) {
            MyLog.e("Get route array " + e.getMessage(), e);
        }
    }

    /**
     * Counts every route row, so duplicate route numbers are each counted.
     */
    public int getRouteCount() {
        String sSql;
        int nRouteCount = 0;
        Cursor cursor;

        try {
            sSql = "select count(*) as route_count from route";

            cursor = db.rawQuery(sSql, null);

            if (cursor.moveToFirst()) {
                nRouteCount = cursor.getInt(cursor.getColumnIndex("route_count"));
            }

            cursor.close();
        } catch (Exception e) {
            MyLog.e("Get route count error " + e.getMessage(), e);
        }

        return nRouteCount;
    }

    /**
     * Updates every row carrying that route number. 'S' is the value getSelectedRoutes and
     * getStopArray filter on.
     */
    public void saveRouteStatus(String routeNo, String status) {
        String sSql;

        try {

            sSql = "update route set route_status = ? where route_no = ?";

            db.execSQL(sSql, args(status, routeNo));
        } catch (Exception e) {

            MyLog.e("Stop update error  " + e.getMessage(), e);

        }
    }

    /**
     * Blanks route_status on every route, including the 'O' that insertRoute wrote. Afterwards no
     * route matches 'S' until saveRouteStatus sets it again.
     */
    public void clearSelectedRoutes() {
        String sSql;

        try {

            sSql = "update route set route_status = ''";

            db.execSQL(sSql);
        } catch (Exception e) {

            MyLog.e("Stop update error  " + e.getMessage(), e);

        }
    }

    /**
     * Returns "" when the route is missing or the query fails, and reads the first row if the
     * number is duplicated.
     */
    public String getRouteStatus(String routeNo) {
        String sSql;
        String sStatus;
        Cursor cursor;

        sStatus = "";

        try {
            sSql = "select route_status from route where route_no = ?";

            cursor = db.rawQuery(sSql, args(routeNo));

            if (cursor.moveToFirst()) {
                sStatus = cursor.getString(cursor.getColumnIndex("route_status"));
            }

            cursor.close();
        } catch (Exception e) {
            MyLog.e("Get route status error " + e.getMessage(), e);
        }

        return sStatus;
    }

    /**
     * Joins the numbers of routes whose status is 'S' in numeric order with ", ". For example,
     * routes 12, 3 and 40 marked 'S' give "3, 12, 40". The separator is added only once the list
     * is non-empty, so there is no leading comma. An empty string means none are marked.
     */
    public String getSelectedRoutes() {
        String sSql;
        String sRouteNo;
        String sRouteList;
        Cursor cursor;

        sRouteList = "";

        try {

            sSql = "select route_no from route where route_status = 'S' order by CAST(route_no as INTEGER)";

            cursor = db.rawQuery(sSql, null);

            while (cursor.moveToNext()) {

                sRouteNo = cursor.getString(cursor.getColumnIndex("route_no"));

                if (sRouteList.length() > 0) {
                    sRouteList += ", ";
                }

                sRouteList += sRouteNo;

            }

            cursor.close();
        } catch (Exception e) {
            MyLog.e("Get route array " + e.getMessage(), e);
        }

        return sRouteList;
    }


    /**
     * Fills all 49 stop columns by position from 19 bound values. stop_user lands in column 19,
     * stop_status gets 'O' in column 24, stop_controls goes to column 30, cod and stop_total go to
     * columns 32 and 33 (stop_total is stored in stop_invoice_total), and the RMA numbers go to
     * column 39. All other columns start as empty strings, including delivered counts, signatures,
     * photos and stop_1 to stop_9.
     */
    public void insertStop(CStop stop) {
        String sSql;

        try {
            sSql = "insert into stop values (?,?,?,?,?,?," +

                    "?,?,?,?,?,?,?,?," +

                    "'','','','',?,'','','','','O','','','','','',?,''," +
                    "?,?,'','','','','',?,'','','','','','','','','','');";

            db.execSQL(sSql, args(stop.stop_route_no, stop.stop_no, stop.stop_invoices, stop.stop_cases, stop.stop_totes, stop.stop_pieces,
                    stop.stop_cust_no, stop.stop_cust_name, stop.stop_address, stop.stop_address2, stop.stop_city, stop.stop_state, stop.stop_zip, stop.stop_phone,
                    stop.stop_user, stop.stop_controls,
                    stop.stop_cod, stop.stop_total, stop.stop_RMA_nos));
        } catch (Exception e) {
            MyLog.e("Stop insert error  " + e.getMessage(), e);
        }
    }


    /**
     * Writes 22 working fields back to every row matching the route, stop and customer triple.
     * Identity, address, cod, invoice total and controls columns are left alone. The photo and
     * signature columns are replaced with the object's values, so anything saved on its own since
     * the object was loaded is overwritten.
     */
    public void updateStop(CStop stop) {
        String sSql;

        try {

            sSql = "update stop set stop_start_date=?, stop_end_date=?, stop_start_time=?, stop_end_time=?, stop_user=?, stop_status=?" +
                    ", stop_sign_print=?, stop_note=?, stop_cases_delivered=?, stop_totes_delivered=?, stop_signature=?" +
                    ", stop_photo1=?, stop_photo2=?, stop_photo3=?, stop_cash_collected=?, stop_check_collected=?, stop_signature_controls=?, stop_note_controls=?, stop_sign_print_controls=?" +
                    ", stop_empty_totes_returned=?, stop_rma_nos=?, stop_check_no=?" +
                    " where stop_route_no=? and stop_no=? and stop_cust_no=?;";

            db.execSQL(sSql, args(stop.stop_start_date, stop.stop_end_date, stop.stop_start_time, stop.stop_end_time, stop.stop_user, stop.stop_status,
                    stop.stop_sign_print, stop.stop_note, stop.stop_cases_delivered, stop.stop_totes_delivered, stop.stop_signature,
                    stop.stop_photo1, stop.stop_photo2, stop.stop_photo3, stop.stop_cash_collected, stop.stop_check_collected, stop.stop_signature_controls, stop.stop_note_controls, stop.stop_sign_print_controls,
                    stop.stop_empty_totes_returned, stop.stop_RMA_nos, stop.stop_check_no,
                    stop.stop_route_no, stop.stop_no, stop.stop_cust_no));
        } catch (Exception e) {

            MyLog.e("Stop update error  " + e.getMessage(), e);

        }
    }


    /**
     * Changes only stop_status. 'C' rows are picked up by getStopsToUpload, 'S' rows by
     * getStopsToSkip, and getStopArray sorts on this column first.
     */
    public void updateStopStatus(String routeNo, String stopNo, String custNo, String sStatus) {
        String sSql;

        try {

            sSql = "update stop set stop_status=? where stop_route_no=? and stop_no=? and stop_cust_no=?;";

            db.execSQL(sSql, args(sStatus, routeNo, stopNo, custNo));
        } catch (Exception e) {

            MyLog.e("Stop update error  " + e.getMessage(), e);

        }
    }


    /**
     * Sets status and note in one statement, so both change together for the route, stop and
     * customer triple.
     */
    public void updateStopSkipped(String routeNo, String stopNo, String custNo, String sStatus, String sNote) {
        String sSql;

        try {

            sSql = "update stop set stop_status=?, stop_note = ? where stop_route_no=? and stop_no=? and stop_cust_no=?;";

            db.execSQL(sSql, args(sStatus, sNote, routeNo, stopNo, custNo));
        } catch (Exception e) {

            MyLog.e("Stop update error  " + e.getMessage(), e);

        }
    }


    /**
     * Binds totes before cases, matching the parameter order. Both are stored exactly as the text
     * passed in.
     */
    public void updateStopDeliveredCounts(String routeNo, String stopNo, String custNo, String sTotes, String sCases) {
        String sSql;

        try {

            sSql = "update stop set stop_totes_delivered=?, stop_cases_delivered=? where stop_route_no=? and stop_no=? and stop_cust_no=?;";

            db.execSQL(sSql, args(sTotes, sCases, routeNo, stopNo, custNo));
        } catch (Exception e) {

            MyLog.e("Stop update error  " + e.getMessage(), e);

        }
    }


    /**
     * The value passed as sNote is stored in stop_empty_totes_returned. No other column changes.
     */
    public void updateStopEmptyTotesReturned(String routeNo, String stopNo, String custNo, String sNote) {
        String sSql;

        try {

            sSql = "update stop set stop_empty_totes_returned=? where stop_route_no=? and stop_no=? and stop_cust_no=?;";

            db.execSQL(sSql, args(sNote, routeNo, stopNo, custNo));
        } catch (Exception e) {

            MyLog.e("Stop update error  " + e.getMessage(), e);

        }
    }


    /**
     * Updates just one column, so a photo can be saved without rewriting the rest of the stop.
     * getStopPhotoCount counts this slot when it is non-empty.
     */
    public void saveStopPhoto1(CStop stop) {
        String sSql;

        try {

            sSql = "update stop set stop_photo1=? where stop_route_no=? and stop_no=? and stop_cust_no=?;";

            db.execSQL(sSql, args(stop.stop_photo1, stop.stop_route_no, stop.stop_no, stop.stop_cust_no));
        } catch (Exception e) {

            MyLog.e("Stop update error  " + e.getMessage(), e);

        }
    }

    /**
     * Same keying as saveStopPhoto1, but writes the second photo slot.
     */
    public void saveStopPhoto2(CStop stop) {
        String sSql;

        try {

            sSql = "update stop set stop_photo2=? where stop_route_no=? and stop_no=? and stop_cust_no=?;";

            db.execSQL(sSql, args(stop.stop_photo2, stop.stop_route_no, stop.stop_no, stop.stop_cust_no));
        } catch (Exception e) {

            MyLog.e("Stop update error  " + e.getMessage(), e);

        }
    }

    /**
     * Same keying as the other photo savers, but writes the third and last slot that
     * getStopPhotoCount checks.
     */
    public void saveStopPhoto3(CStop stop) {
        String sSql;

        try {

            sSql = "update stop set stop_photo3=? where stop_route_no=? and stop_no=? and stop_cust_no=?;";

            db.execSQL(sSql, args(stop.stop_photo3, stop.stop_route_no, stop.stop_no, stop.stop_cust_no));
        } catch (Exception e) {

            MyLog.e("Stop update error  " + e.getMessage(), e);

        }
    }


    /**
     * Stores the signature text held in stop.stop_signature as-is for the route, stop and customer
     * triple.
     */
    public void saveStopSignature(CStop stop) {
        String sSql;

        try {

            sSql = "update stop set stop_signature=? where stop_route_no=? and stop_no=? and stop_cust_no=?;";

            db.execSQL(sSql, args(stop.stop_signature, stop.stop_route_no, stop.stop_no, stop.stop_cust_no));
        } catch (Exception e) {

            MyLog.e("Stop update error  " + e.getMessage(), e);

        }
    }

    /**
     * Writes the separate controls signature column, leaving stop_signature untouched.
     */
    public void saveStopSignatureControls(CStop stop) {
        String sSql;

        try {

            sSql = "update stop set stop_signature_controls=? where stop_route_no=? and stop_no=? and stop_cust_no=?;";

            db.execSQL(sSql, args(stop.stop_signature_controls, stop.stop_route_no, stop.stop_no, stop.stop_cust_no));
        } catch (Exception e) {

            MyLog.e("Stop update error  " + e.getMessage(), e);

        }
    }


    /**
     * Returns 0 to 3: one for each non-empty photo column. For example, photo1 and photo3 set with
     * photo2 empty gives 2. insertStop starts all three as empty strings. A null column makes
     * length() throw, and the count reached so far is returned after the error is logged.
     */
    public int getStopPhotoCount(CStop stop) {
        Cursor cursor;
        String sSql;
        int nPhotoCount;

        nPhotoCount = 0;

        try {
            sSql = "select * from stop where stop_route_no = ? and stop_no = ? and stop_cust_no = ?";

            cursor = db.rawQuery(sSql, args(stop.stop_route_no, stop.stop_no, stop.stop_cust_no));

            if (cursor.moveToFirst()) {
                if (cursor.getString(cursor.getColumnIndex("stop_photo1")).length() > 0)
                    nPhotoCount++;

                if (cursor.getString(cursor.getColumnIndex("stop_photo2")).length() > 0)
                    nPhotoCount++;

                if (cursor.getString(cursor.getColumnIndex("stop_photo3")).length() > 0)
                    nPhotoCount++;
            }

            cursor.close();
        } catch (Exception e) {

            MyLog.e("Get stop error  " + e.getMessage(), e);

        }

        return nPhotoCount;
    }


    /**
     * Formats each stop with status 'C' as "route|stop|customer" and joins them with '#', for
     * example "12|3|1001#12|4|1002". There is no trailing '#', and "" means none. The order is
     * whatever SQLite returns.
     */
    public String getStopsToUpload() {
        String sStopList;
        String sSql;
        Cursor cursor;

        sStopList = "";

        try {
            sSql = "select * from stop where stop_status = 'C'";

            cursor = db.rawQuery(sSql, null);

            while (cursor.moveToNext()) {
                if (sStopList.length() > 0) {
                    sStopList += "#";
                }

                sStopList += cursor.getString(cursor.getColumnIndex("stop_route_no")) + "|" + cursor.getString(cursor.getColumnIndex("stop_no")) + "|" + cursor.getString(cursor.getColumnIndex("stop_cust_no"));
            }

            cursor.close();
        } catch (Exception e) {
            MyLog.e("Get stops to upload " + e.getMessage(), e);
        }

        return sStopList;
    }

    /**
     * Same format as getStopsToUpload, but for stops whose status is 'S'.
     */
    public String getStopsToSkip() {
        String sStopList;
        String sSql;
        Cursor cursor;

        sStopList = "";

        try {
            sSql = "select * from stop where stop_status = 'S'";

            cursor = db.rawQuery(sSql, null);

            while (cursor.moveToNext()) {
                if (sStopList.length() > 0) {
                    sStopList += "#";
                }

                sStopList += cursor.getString(cursor.getColumnIndex("stop_route_no")) + "|" + cursor.getString(cursor.getColumnIndex("stop_no")) + "|" + cursor.getString(cursor.getColumnIndex("stop_cust_no"));
            }

            cursor.close();
        } catch (Exception e) {
            MyLog.e("Get stops to upload " + e.getMessage(), e);
        }

        return sStopList;
    }


    /**
     * Empties stop, tote, tote_item and rma in that order, keeping route, users and
     * invoice_header. If one delete throws, the remaining ones are skipped. Earlier deletes stay
     * done unless the caller wrapped this in a transaction that is not marked successful.
     */
    public void deleteStops() {
        String sSql;

        try {
            sSql = "delete from stop";

            db.execSQL(sSql);

            sSql = "delete from tote";

            db.execSQL(sSql);

            sSql = "delete from tote_item";

            db.execSQL(sSql);

            sSql = "delete from rma";

            db.execSQL(sSql);
        } catch (Exception e) {

            MyLog.e("Stop delete error  " + e.getMessage(), e);

        }
    }


    /**
     * Uses the object's route, stop and customer numbers as the key and overwrites all fields from
     * the first matching row. Column and field names differ in two places: stop_total comes from
     * stop_invoice_total and stop_RMA_nos from stop_rma_nos.
     */
    public boolean getStop(CStop stop) {
        boolean bExists;
        Cursor cursor;
        String sSql;

        bExists = false;

        try {

            sSql = "select * from stop where stop_route_no = ? and stop_no = ? and stop_cust_no = ?";

            cursor = db.rawQuery(sSql, args(stop.stop_route_no, stop.stop_no, stop.stop_cust_no));

            if (cursor.moveToFirst()) {
                bExists = true;

                stop.stop_route_no = cursor.getString(cursor.getColumnIndex("stop_route_no"));
                stop.stop_no = cursor.getString(cursor.getColumnIndex("stop_no"));
                stop.stop_invoices = cursor.getString(cursor.getColumnIndex("stop_invoices"));
                stop.stop_cases = cursor.getString(cursor.getColumnIndex("stop_cases"));
                stop.stop_totes = cursor.getString(cursor.getColumnIndex("stop_totes"));
                stop.stop_pieces = cursor.getString(cursor.getColumnIndex("stop_pieces"));

                stop.stop_cust_no = cursor.getString(cursor.getColumnIndex("stop_cust_no"));
                stop.stop_cust_name = cursor.getString(cursor.getColumnIndex("stop_cust_name"));
                stop.stop_address = cursor.getString(cursor.getColumnIndex("stop_address"));
                stop.stop_address2 = cursor.getString(cursor.getColumnIndex("stop_address2"));
                stop.stop_city = cursor.getString(cursor.getColumnIndex("stop_city"));
                stop.stop_state = cursor.getString(cursor.getColumnIndex("stop_state"));
                stop.stop_zip = cursor.getString(cursor.getColumnIndex("stop_zip"));
                stop.stop_phone = cursor.getString(cursor.getColumnIndex("stop_phone"));

                stop.stop_start_date = cursor.getString(cursor.getColumnIndex("stop_start_date"));
                stop.stop_start_time = cursor.getString(cursor.getColumnIndex("stop_start_time"));
                stop.stop_end_date = cursor.getString(cursor.getColumnIndex("stop_end_date"));
                stop.stop_end_time = cursor.getString(cursor.getColumnIndex("stop_end_time"));

                stop.stop_user = cursor.getString(cursor.getColumnIndex("stop_user"));
                stop.stop_status = cursor.getString(cursor.getColumnIndex("stop_status"));

                stop.stop_cases_delivered = cursor.getString(cursor.getColumnIndex("stop_cases_delivered"));
                stop.stop_totes_delivered = cursor.getString(cursor.getColumnIndex("stop_totes_delivered"));

                stop.stop_sign_print = cursor.getString(cursor.getColumnIndex("stop_sign_print"));
                stop.stop_note = cursor.getString(cursor.getColumnIndex("stop_note"));
                stop.stop_signature = cursor.getString(cursor.getColumnIndex("stop_signature"));
                stop.stop_photo1 = cursor.getString(cursor.getColumnIndex("stop_photo1"));
                stop.stop_photo2 = cursor.getString(cursor.getColumnIndex("stop_photo2"));
                stop.stop_photo3 = cursor.getString(cursor.getColumnIndex("stop_photo3"));

                stop.stop_user = cursor.getString(cursor.getColumnIndex("stop_user"));
                stop.stop_controls = cursor.getString(cursor.getColumnIndex("stop_controls"));
                stop.stop_signature_controls = cursor.getString(cursor.getColumnIndex("stop_signature_controls"));
                stop.stop_sign_print_controls = cursor.getString(cursor.getColumnIndex("stop_sign_print_controls"));
                stop.stop_note_controls = cursor.getString(cursor.getColumnIndex("stop_note_controls"));

                stop.stop_cod = cursor.getString(cursor.getColumnIndex("stop_cod"));
                stop.stop_total = cursor.getString(cursor.getColumnIndex("stop_invoice_total"));
                stop.stop_cash_collected = cursor.getString(cursor.getColumnIndex("stop_cash_collected"));
                stop.stop_check_collected = cursor.getString(cursor.getColumnIndex("stop_check_collected"));
                stop.stop_empty_totes_returned = cursor.getString(cursor.getColumnIndex("stop_empty_totes_returned"));
                stop.stop_RMA_nos = cursor.getString(cursor.getColumnIndex("stop_rma_nos"));
                stop.stop_check_no = cursor.getString(cursor.getColumnIndex("stop_check_no"));

                // The total box count is derived from the stored text. For example, totes "3" and
                // cases "2" give 5. Empty or non-numeric text throws NumberFormatException, which
                // is logged, and the method still returns true because bExists was already set.
                stop.stop_boxes = Integer.parseInt(stop.stop_totes) + Integer.parseInt(stop.stop_cases);
            }

            cursor.close();
        } catch (Exception e) {

            MyLog.e("Get stop error  " + e.getMessage(), e);

        }

        return bExists;
    }


    /**
     * Returns only stops whose route has status 'S'. They are ordered first by status text (''
     * before 'C' before 'O' before 'S'), then numerically by route, stop and customer, so stops
     * sharing a status sit together.
     */
    public void getStopArray(ArrayList<CStop> stopList) {
        Cursor cursor;
        CStop stop;
        String sSql;

        try {
            stopList.clear();

            sSql = "select * from stop where stop_route_no in (select route_no from route where route_status = 'S') order by stop_status, CAST(stop_route_no as INTEGER), CAST(stop_no as INTEGER), CAST(stop_cust_no as INTEGER)";

            cursor = db.rawQuery(sSql, null);

            while (cursor.moveToNext()) {
                stop = new CStop(m_App);

                stop.stop_route_no = cursor.getString(cursor.getColumnIndex("stop_route_no"));
                stop.stop_no = cursor.getString(cursor.getColumnIndex("stop_no"));
                stop.stop_invoices = cursor.getString(cursor.getColumnIndex("stop_invoices"));
                stop.stop_cases = cursor.getString(cursor.getColumnIndex("stop_cases"));
                stop.stop_totes = cursor.getString(cursor.getColumnIndex("stop_totes"));
                stop.stop_pieces = cursor.getString(cursor.getColumnIndex("stop_pieces"));

                stop.stop_cust_no = cursor.getString(cursor.getColumnIndex("stop_cust_no"));
                stop.stop_cust_name = cursor.getString(cursor.getColumnIndex("stop_cust_name"));
                stop.stop_address = cursor.getString(cursor.getColumnIndex("stop_address"));
                stop.stop_address2 = cursor.getString(cursor.getColumnIndex("stop_address2"));
                stop.stop_city = cursor.getString(cursor.getColumnIndex("stop_city"));
                stop.stop_state = cursor.getString(cursor.getColumnIndex("stop_state"));
                stop.stop_zip = cursor.getString(cursor.getColumnIndex("stop_zip"));
                stop.stop_phone = cursor.getString(cursor.getColumnIndex("stop_phone"));

                stop.stop_start_date = cursor.getString(cursor.getColumnIndex("stop_start_date"));
                stop.stop_start_time = cursor.getString(cursor.getColumnIndex("stop_start_time"));
                stop.stop_end_date = cursor.getString(cursor.getColumnIndex("stop_end_date"));
                stop.stop_end_time = cursor.getString(cursor.getColumnIndex("stop_end_time"));

                stop.stop_user = cursor.getString(cursor.getColumnIndex("stop_user"));
                stop.stop_status = cursor.getString(cursor.getColumnIndex("stop_status"));

                stop.stop_cases_delivered = cursor.getString(cursor.getColumnIndex("stop_cases_delivered"));
                stop.stop_totes_delivered = cursor.getString(cursor.getColumnIndex("stop_totes_delivered"));

                stop.stop_sign_print = cursor.getString(cursor.getColumnIndex("stop_sign_print"));
                stop.stop_note = cursor.getString(cursor.getColumnIndex("stop_note"));
                stop.stop_signature = cursor.getString(cursor.getColumnIndex("stop_signature"));
                stop.stop_photo1 = cursor.getString(cursor.getColumnIndex("stop_photo1"));
                stop.stop_photo2 = cursor.getString(cursor.getColumnIndex("stop_photo2"));
                stop.stop_photo3 = cursor.getString(cursor.getColumnIndex("stop_photo3"));

                stop.stop_user = cursor.getString(cursor.getColumnIndex("stop_user"));
                stop.stop_controls = cursor.getString(cursor.getColumnIndex("stop_controls"));
                stop.stop_signature_controls = cursor.getString(cursor.getColumnIndex("stop_signature_controls"));
                stop.stop_sign_print_controls = cursor.getString(cursor.getColumnIndex("stop_sign_print_controls"));
                stop.stop_note_controls = cursor.getString(cursor.getColumnIndex("stop_note_controls"));

                stop.stop_cod = cursor.getString(cursor.getColumnIndex("stop_cod"));
                stop.stop_total = cursor.getString(cursor.getColumnIndex("stop_invoice_total"));
                stop.stop_cash_collected = cursor.getString(cursor.getColumnIndex("stop_cash_collected"));
                stop.stop_check_collected = cursor.getString(cursor.getColumnIndex("stop_check_collected"));
                stop.stop_empty_totes_returned = cursor.getString(cursor.getColumnIndex("stop_empty_totes_returned"));
                stop.stop_RMA_nos = cursor.getString(cursor.getColumnIndex("stop_rma_nos"));
                stop.stop_check_no = cursor.getString(cursor.getColumnIndex("stop_check_no"));

                // A parse failure here ends the whole loop. The list keeps the rows added so far
                // and gets no trailing placeholder.
                stop.stop_boxes = Integer.parseInt(stop.stop_totes) + Integer.parseInt(stop.stop_cases);

                stopList.add(stop);
            }

            cursor.close();

            // Trailing placeholder entry marks the end of the list
            stop = new CStop(m_App);

            stop.stop_route_no = "-1";

            stopList.add(stop);
        } catch (Exception e) {
            MyLog.e("Get stop array " + e.getMessage(), e);
        }
    }


    /**
     * Checks route and stop without a customer filter, so any 'FT' or 'FC' container for any
     * customer at that stop makes this true. Returns false when there are none or the query fails.
     */
    public boolean isStopFreezer(String routeNo, String stopNo) {
        boolean bResult;
        Cursor cursor;
        int nFreezerToteCount;
        String sSql;

        bResult = false;

        nFreezerToteCount = 0;

        try {

            sSql = "select count(*) as tote_count from tote where tote_route_no = ? and tote_stop_no = ? and tote_type in ('FT', 'FC')";

            cursor = db.rawQuery(sSql, args(routeNo, stopNo));

            if (cursor.moveToFirst()) {
                nFreezerToteCount = cursor.getInt(cursor.getColumnIndex("tote_count"));
            }

            cursor.close();
        } catch (Exception e) {
            MyLog.e("is freezer totes  " + e.getMessage(), e);
        }

        if (nFreezerToteCount > 0)
            bResult = true;

        return bResult;
    }


    /**
     * Counts only 'FT' containers for the one customer. 'FC' rows are counted separately by
     * getStopFreezerCaseCount.
     */
    public int getStopFreezerToteCount(String routeNo, String stopNo, String custNo) {
        Cursor cursor;
        int nFreezerToteCount;
        String sSql;

        nFreezerToteCount = 0;

        try {

            sSql = "select count(*) as tote_count from tote where tote_route_no = ? and tote_stop_no = ? and tote_cust_no = ? and tote_type = 'FT'";

            cursor = db.rawQuery(sSql, args(routeNo, stopNo, custNo));

            if (cursor.moveToFirst()) {
                nFreezerToteCount = cursor.getInt(cursor.getColumnIndex("tote_count"));
            }

            cursor.close();
        } catch (Exception e) {
            MyLog.e("freezer tote count" + e.getMessage(), e);
        }

        return nFreezerToteCount;
    }


    /**
     * Counts only 'FC' containers for the customer. The count is 0 on no match or error.
     */
    public int getStopFreezerCaseCount(String routeNo, String stopNo, String custNo) {
        Cursor cursor;
        int nFreezerCaseCount;
        String sSql;

        nFreezerCaseCount = 0;

        try {

            sSql = "select count(*) as case_count from tote where tote_route_no = ? and tote_stop_no = ? and tote_cust_no = ? and tote_type = 'FC'";

            cursor = db.rawQuery(sSql, args(routeNo, stopNo, custNo));

            if (cursor.moveToFirst()) {
                nFreezerCaseCount = cursor.getInt(cursor.getColumnIndex("case_count"));
            }

            cursor.close();
        } catch (Exception e) {
            MyLog.e("freezer case count" + e.getMessage(), e);
        }

        return nFreezerCaseCount;
    }


    /**
     * The parameter order differs from the column order: custNo comes last in the signature but is
     * the third column. controls is stored in tote_2, which getControlsScanned sums and the tote
     * array readers expose as tote_controls. tote_scanned starts empty, so verifyTote treats a new
     * tote as unscanned. The insert covers 18 columns.
     */
    public void insertTote(String routeNo, String stopNo, String toteNo, String type, String pieces, String controls, String custNo) {
        String sSql;

        try {
            sSql = "insert into tote values (?,?,?,?,?,?,'','','','',?,'','','','','','','');";

            db.execSQL(sSql, args(routeNo, stopNo, custNo, toteNo, type, pieces, controls));
        } catch (Exception e) {
            MyLog.e("Tote insert error  " + e.getMessage(), e);
        }
    }


    /**
     * Marks a tote 'S' without stamping date, time or user, unlike verifyTote. The key is route,
     * stop and tote number with no customer, so the same tote number is marked for every customer
     * at that stop.
     */
    public void setToteScanned(String routeNo, String stopNo, String toteNo) {
        String sSql;

        try {

            sSql = "update tote set tote_scanned='S' where tote_route_no=? and tote_stop_no=? and tote_no=?;";

            db.execSQL(sSql, args(routeNo, stopNo, toteNo));
        } catch (Exception e) {

            MyLog.e("Set tote scanned " + e.getMessage(), e);

        }
    }


    /**
     * Resets scan state, date and time for all containers of the stop and customer, including
     * refused 'R' ones. tote_user is kept.
     */
    public void clearTotesScanned(String routeNo, String stopNo, String custNo) {
        String sSql;

        try {

            sSql = "update tote set tote_scanned='', tote_scan_date='', tote_scan_time='' where tote_route_no=? and tote_stop_no=? and tote_cust_no=?;";

            db.execSQL(sSql, args(routeNo, stopNo, custNo));
        } catch (Exception e) {

            MyLog.e("clear totes scanned " + e.getMessage(), e);

        }
    }


    /**
     * Counts 'T' containers marked either 'S' or 'R', so refused totes count as handled. For
     * example, 5 totes with 3 'S', 1 'R' and 1 empty give 4.
     */
    public int getTotesScanned(String routeNo, String stopNo, String custNo) {
        Cursor cursor;
        int nScannedTotes;
        String sSql;

        nScannedTotes = 0;

        try {

            sSql = "select count(*) as tote_count from tote where tote_route_no = ? and tote_stop_no = ? and tote_cust_no = ? and tote_scanned in ('S', 'R') and tote_type = 'T'";

            cursor = db.rawQuery(sSql, args(routeNo, stopNo, custNo));

            if (cursor.moveToFirst()) {
                nScannedTotes = cursor.getInt(cursor.getColumnIndex("tote_count"));
            }

            cursor.close();
        } catch (Exception e) {
            MyLog.e("Verify tote  " + e.getMessage(), e);
        }

        return nScannedTotes;
    }


    /**
     * Same rule as getTotesScanned, applied to 'C' containers.
     */
    public int getCasesScanned(String routeNo, String stopNo, String custNo) {
        Cursor cursor;
        int nScannedCases;
        String sSql;

        nScannedCases = 0;

        try {

            sSql = "select count(*) as tote_count from tote where tote_route_no = ? and tote_stop_no = ? and tote_cust_no = ? and tote_scanned in ('S', 'R') and tote_type = 'C'";

            cursor = db.rawQuery(sSql, args(routeNo, stopNo, custNo));

            if (cursor.moveToFirst()) {
                nScannedCases = cursor.getInt(cursor.getColumnIndex("tote_count"));
            }

            cursor.close();
        } catch (Exception e) {
            MyLog.e("Verify tote  " + e.getMessage(), e);
        }

        return nScannedCases;
    }


    /**
     * Sums tote_2 over handled containers of every type, not just 'T'. SQLite's CAST turns empty
     * or non-numeric text into 0, so values "2", "1" and "" give 3.
     */
    public int getControlsScanned(String routeNo, String stopNo, String custNo) {
        Cursor cursor;
        int nScannedControls;
        String sSql;

        nScannedControls = 0;

        try {

            sSql = "select sum(CAST(tote_2 as INTEGER)) as controls_count from tote where tote_route_no = ? and tote_stop_no = ? and tote_cust_no = ? and tote_scanned " +
                    "in ('S', 'R')";

            cursor = db.rawQuery(sSql, args(routeNo, stopNo, custNo));

            if (cursor.moveToFirst()) {
                nScannedControls = cursor.getInt(cursor.getColumnIndex("controls_count"));
            }

            cursor.close();
        } catch (Exception e) {
            MyLog.e("controls scanned  " + e.getMessage(), e);
        }

        return nScannedControls;
    }

    /**
     * Counts every 'T' container regardless of scan state. Comparing it with getTotesScanned shows
     * what is left; for example, 5 against 4 means one tote is unhandled.
     */
    public int getStopToteCount(String routeNo, String stopNo, String custNo) {
        Cursor cursor;
        int nStopToteCount;
        String sSql;

        nStopToteCount = 0;

        try {

            sSql = "select count(*) as tote_count from tote where tote_route_no = ? and tote_stop_no = ? and tote_cust_no = ? and tote_type = 'T'";

            cursor = db.rawQuery(sSql, args(routeNo, stopNo, custNo));

            if (cursor.moveToFirst()) {
                nStopToteCount = cursor.getInt(cursor.getColumnIndex("tote_count"));
            }

            cursor.close();
        } catch (Exception e) {
            MyLog.e("Verify tote  " + e.getMessage(), e);
        }

        return nStopToteCount;
    }


    /**
     * Counts every 'C' container for the stop and customer, whatever its scan state.
     */
    public int getStopCaseCount(String routeNo, String stopNo, String custNo) {
        Cursor cursor;
        int nStopCaseCount;
        String sSql;

        nStopCaseCount = 0;

        try {

            sSql = "select count(*) as tote_count from tote where tote_route_no = ? and tote_stop_no = ? and tote_cust_no = ? and tote_type = 'C'";

            cursor = db.rawQuery(sSql, args(routeNo, stopNo, custNo));

            if (cursor.moveToFirst()) {
                nStopCaseCount = cursor.getInt(cursor.getColumnIndex("tote_count"));
            }

            cursor.close();
        } catch (Exception e) {
            MyLog.e("Verify tote  " + e.getMessage(), e);
        }

        return nStopCaseCount;
    }

    /**
     * Counts rma rows, which are item lines, not distinct RMA numbers. Two items under one RMA
     * count as 2.
     */
    public int getStopRMACount(String routeNo, String stopNo, String custNo) {
        Cursor cursor;
        int nStopRMACount;
        String sSql;

        nStopRMACount = 0;

        try {

            sSql = "select count(*) as rma_count from rma where rma_route_no = ? and rma_stop_no = ? and rma_cust_no = ?";

            cursor = db.rawQuery(sSql, args(routeNo, stopNo, custNo));

            if (cursor.moveToFirst()) {
                nStopRMACount = cursor.getInt(cursor.getColumnIndex("rma_count"));
            }

            cursor.close();
        } catch (Exception e) {
            MyLog.e("Verify tote  " + e.getMessage(), e);
        }

        return nStopRMACount;
    }


    /**
     * Returns -1 when no tote matches or the lookup fails, 0 when the tote is already marked, and
     * 1 when it was unscanned and is now stamped. Only the first matching row's state is checked.
     * Scanning the same tote twice returns 1 and then 0.
     */
    public int verifyTote(String routeNo, String stopNo, String toteNo) {
        Cursor cursor;
        Calendar now;
        int nResult;
        SimpleDateFormat simpleDate;
        SimpleDateFormat simpleTime;
        String sScanned;
        String sSql;

        nResult = -1;

        try {

            sSql = "select tote_scanned from tote where tote_route_no = ? and tote_stop_no = ? and tote_no = ?";

            cursor = db.rawQuery(sSql, args(routeNo, stopNo, toteNo));

            if (cursor.moveToFirst()) {
                sScanned = cursor.getString(cursor.getColumnIndex("tote_scanned"));

                // A refused 'R' tote counts as already handled, so it is neither re-stamped nor
                // changed back to 'S'.
                if (sScanned.compareTo("S") == 0 || sScanned.compareTo("R") == 0)
                    nResult = 0;
                else
                    nResult = 1;
            }

            cursor.close();

            // The update runs after the cursor is closed and stamps local date (yyyy-MM-dd),
            // 24-hour time and the current user id onto every row matching route, stop and tote
            // number. If MainActivity.m_user is null, the exception is logged and 1 is still
            // returned although nothing was updated.
            if (nResult == 1) {
                now = Calendar.getInstance();

                simpleDate = new SimpleDateFormat("yyyy-MM-dd");
                simpleTime = new SimpleDateFormat("HH:mm:ss");

                sSql = "update tote set tote_scan_date=?, tote_scan_time=?" +

                        ", tote_user=?, tote_scanned='S' where tote_route_no = ?" +

                        " and tote_stop_no = ? and tote_no = ?";

                db.execSQL(sSql, args(simpleDate.format(now.getTime()), simpleTime.format(now.getTime()), MainActivity.m_user.user_id, routeNo, stopNo, toteNo));
            }
        } catch (Exception e) {
            MyLog.e("Verify tote  " + e.getMessage(), e);
        }

        return nResult;
    }


    /**
     * Matches on tote number alone across all routes and stops, returning the first row's type or
     * "" when there is none.
     */
    public String getToteType(String toteNo) {
        Cursor cursor;
        String sSql;
        String sType;

        sType = "";

        try {

            sSql = "select * from tote where tote_no = ?";

            cursor = db.rawQuery(sSql, args(toteNo));

            if (cursor.moveToFirst()) {
                sType = cursor.getString(cursor.getColumnIndex("tote_type"));
            }

            cursor.close();
        } catch (Exception e) {
            MyLog.e("Get tote type " + e.getMessage(), e);
        }

        return sType;
    }


    /**
     * Runs two passes. The first adds 'T' and 'C' containers, the second 'FT' and 'FC', so freezer
     * containers come last. Within each pass, descending type puts 'T' before 'C' and 'FT' before
     * 'FC', then tote numbers follow in text order. Containers of any other type are omitted.
     */
    public void getToteArrayOld(String routeNo, String stopNo, String custNo, ArrayList<CTote> toteList) {
        Cursor cursor;
        CTote tote;
        String sSql;

        try {
            toteList.clear();

            sSql = "select * from tote where tote_type in ('T', 'C') and tote_route_no = ? and tote_stop_no = ? and tote_cust_no = ? order by tote_type desc, tote_no";
            cursor = db.rawQuery(sSql, args(routeNo, stopNo, custNo));

            while (cursor.moveToNext()) {
                tote = new CTote(m_App);

                tote.tote_route_no = cursor.getString(cursor.getColumnIndex("tote_route_no"));
                tote.tote_stop_no = cursor.getString(cursor.getColumnIndex("tote_stop_no"));
                tote.tote_cust_no = cursor.getString(cursor.getColumnIndex("tote_cust_no"));

                tote.tote_no = cursor.getString(cursor.getColumnIndex("tote_no"));
                tote.tote_type = cursor.getString(cursor.getColumnIndex("tote_type"));
                tote.tote_pieces = cursor.getString(cursor.getColumnIndex("tote_pieces"));

                tote.tote_scanned = cursor.getString(cursor.getColumnIndex("tote_scanned"));
                tote.tote_controls = cursor.getString(cursor.getColumnIndex("tote_2"));

                toteList.add(tote);
            }

            cursor.close();

            sSql = "select * from tote where tote_type in ('FT', 'FC') and tote_route_no = ? and tote_stop_no = ? and tote_cust_no = ? order by tote_type desc, tote_no";
            cursor = db.rawQuery(sSql, args(routeNo, stopNo, custNo));

            while (cursor.moveToNext()) {
                tote = new CTote(m_App);

                tote.tote_route_no = cursor.getString(cursor.getColumnIndex("tote_route_no"));
                tote.tote_stop_no = cursor.getString(cursor.getColumnIndex("tote_stop_no"));
                tote.tote_cust_no = cursor.getString(cursor.getColumnIndex("tote_cust_no"));

                tote.tote_no = cursor.getString(cursor.getColumnIndex("tote_no"));
                tote.tote_type = cursor.getString(cursor.getColumnIndex("tote_type"));
                tote.tote_pieces = cursor.getString(cursor.getColumnIndex("tote_pieces"));

                tote.tote_scanned = cursor.getString(cursor.getColumnIndex("tote_scanned"));
                tote.tote_controls = cursor.getString(cursor.getColumnIndex("tote_2"));

                toteList.add(tote);
            }

            cursor.close();
        } catch (Exception e) {
            MyLog.e("Get tote array " + e.getMessage(), e);
        }
    }

    /**
     * Returns all container types in one query, ordered by scan state ('' before 'R' before 'S').
     * Unscanned ones come first, then refused, then scanned, with ties broken by tote number as
     * text.
     */
    public void getToteArray(String routeNo, String stopNo, String custNo, ArrayList<CTote> toteList) {
        Cursor cursor;
        CTote tote;
        String sSql;

        try {
            toteList.clear();

            sSql = "select * from tote where tote_route_no = ? and tote_stop_no = ? and tote_cust_no = ? order by tote_scanned, tote_no";
            cursor = db.rawQuery(sSql, args(routeNo, stopNo, custNo));

            while (cursor.moveToNext()) {
                tote = new CTote(m_App);

                tote.tote_route_no = cursor.getString(cursor.getColumnIndex("tote_route_no"));
                tote.tote_stop_no = cursor.getString(cursor.getColumnIndex("tote_stop_no"));
                tote.tote_cust_no = cursor.getString(cursor.getColumnIndex("tote_cust_no"));

                tote.tote_no = cursor.getString(cursor.getColumnIndex("tote_no"));
                tote.tote_type = cursor.getString(cursor.getColumnIndex("tote_type"));
                tote.tote_pieces = cursor.getString(cursor.getColumnIndex("tote_pieces"));

                tote.tote_scanned = cursor.getString(cursor.getColumnIndex("tote_scanned"));
                tote.tote_controls = cursor.getString(cursor.getColumnIndex("tote_2"));

                toteList.add(tote);
            }

            cursor.close();

        } catch (Exception e) {
            MyLog.e("Get tote array " + e.getMessage(), e);
        }
    }

    /**
     * Builds "tote~state#" for each container, with a trailing '#'. For example, "100~S#101~#"
     * shows one scanned tote and one unscanned. The order is unspecified, and "" means no
     * containers.
     */
    public String getStopToteInfo(String routeNo, String stopNo, String custNo) {
        String sSql;
        String sToteInfo;
        Cursor cursor;

        sToteInfo = "";

        try {

            sSql = "select * from tote where tote_route_no = ? and tote_stop_no = ? and tote_cust_no = ?";
            cursor = db.rawQuery(sSql, args(routeNo, stopNo, custNo));

            while (cursor.moveToNext()) {
                sToteInfo += cursor.getString(cursor.getColumnIndex("tote_no"));
                sToteInfo += "~";

                sToteInfo += cursor.getString(cursor.getColumnIndex("tote_scanned"));
                sToteInfo += "#";
            }

            cursor.close();
        } catch (Exception e) {
            MyLog.e("Get tote info " + e.getMessage(), e);
        }

        return sToteInfo;
    }

    /**
     * Works in two phases. Phase one collects distinct pairs of invoice number and scan state for
     * this stop and customer's containers, so an invoice whose totes are in two states appears
     * twice. Cases and freezer stay "0". Phase two sets invoice_totes on each entry.
     */
    public void getInvoiceArray(String routeNo, String stopNo, String custNo, ArrayList<CInvoice> invoiceList) {
        Cursor cursor;
        CInvoice invoice;
        String sSql;

        try {
            invoiceList.clear();

            sSql = "select distinct tote_item_invoice_no, tote_scanned from tote_item i, tote t where i.tote_no in (select tote_no from tote where tote_route_no = ? and tote_stop_no = ? and tote_cust_no = ?) and t.tote_no = i.tote_no order by tote_item_invoice_no";

            cursor = db.rawQuery(sSql, args(routeNo, stopNo, custNo));

            while (cursor.moveToNext()) {
                invoice = new CInvoice(MainActivity.m_App);

                invoice.invoice_no = cursor.getString(cursor.getColumnIndex("tote_item_invoice_no"));

                invoice.invoice_cases = "0";
                invoice.invoice_freezer = "0";
                invoice.invoice_totes = "0";

                invoice.invoice_status = cursor.getString(cursor.getColumnIndex("tote_scanned"));

                invoiceList.add(invoice);
            }

            cursor.close();
        } catch (Exception e) {
            MyLog.e("Get tote item array " + e.getMessage(), e);
        }

        try {

            // For each invoice, counts distinct totes holding any of its items across the whole
            // tote_item table. For example, items in totes 100, 100 and 101 give "2". If phase one
            // failed, this runs over whatever entries were added.
            for (CInvoice oInvoice : invoiceList) {

                sSql = "select count(distinct(tote_no)) as tote_count from tote_item where tote_item_invoice_no = ?";

                cursor = db.rawQuery(sSql, args(oInvoice.invoice_no));

                if (cursor.moveToNext()) {
                    oInvoice.invoice_totes = cursor.getString(cursor.getColumnIndex("tote_count"));
                }

                cursor.close();
            }
        } catch (Exception e) {
            MyLog.e("Get tote item array " + e.getMessage(), e);
        }
    }


    /**
     * Lists the distinct tote numbers holding the invoice's items, in text order, each followed by
     * a newline, including after the last one. Returns "" when none are found.
     */
    public String getInvoiceToteList(String invoiceNo) {
        String sSql;
        String sToteList;
        Cursor cursor;

        sToteList = "";

        try {

            sSql = "select distinct(tote_no) as tote_no from tote_item where tote_item_invoice_no = ? order by tote_no;";

            cursor = db.rawQuery(sSql, args(invoiceNo));

            while (cursor.moveToNext()) {

                sToteList += cursor.getString(cursor.getColumnIndex("tote_no"));
                sToteList += "\n";
            }

            cursor.close();
        } catch (Exception e) {
            MyLog.e("Get invoice tote list " + e.getMessage(), e);
        }

        return sToteList;
    }


    /**
     * Every tote holding at least one item of the invoice becomes 'R', including totes that also
     * carry other invoices. The header's inv_2 is also set to 'R', which changes nothing if no
     * header row exists. The two statements are not in a transaction, so if the second fails the
     * totes stay marked.
     */
    public void setInvoiceTotesRefused(String invoiceNo) {
        String sSql;

        try {

            sSql = "update tote set tote_scanned = 'R' where tote_no in (select distinct(tote_no) from tote_item where tote_item_invoice_no = ?)";

            db.execSQL(sSql, args(invoiceNo));

            sSql = "update invoice_header set inv_2 = 'R' where inv_no = ?";

            db.execSQL(sSql, args(invoiceNo));
        } catch (Exception e) {

            MyLog.e("set totes refused " + e.getMessage(), e);
        }
    }


    /**
     * Reverses setInvoiceTotesRefused by blanking tote_scanned, which also clears any 'S' set by
     * scanning. Scan date and time are kept.
     */
    public void setInvoiceTotesOpen(String invoiceNo) {
        String sSql;

        try {

            sSql = "update tote set tote_scanned = '' where tote_no in (select distinct(tote_no) from tote_item where tote_item_invoice_no = ?)";

            db.execSQL(sSql, args(invoiceNo));

            sSql = "update invoice_header set inv_2 = '' where inv_no = ?";

            db.execSQL(sSql, args(invoiceNo));
        } catch (Exception e) {

            MyLog.e("set totes open " + e.getMessage(), e);

        }
    }


    /**
     * Fills 17 columns by position. Cartons go to tote_item_2, and tote_item_1 (the refused
     * quantity) starts empty, so new items are not reported as refused.
     */
    public void insertToteItem(CToteItem toteItem) {
        String sSql;

        try {
            sSql = "insert into tote_item values (?,?,?,?,?,?," +

                    "?,?,'',?,'','','','','','','');";

            db.execSQL(sSql, args(toteItem.tote_no, toteItem.tote_item_no, toteItem.tote_item_qty, toteItem.tote_item_desc, toteItem.tote_item_size, toteItem.tote_item_form,
                    toteItem.tote_item_invoice_no, toteItem.tote_item_upc, toteItem.tote_item_cartons));
        } catch (Exception e) {
            MyLog.e("Tote item insert error  " + e.getMessage(), e);
        }
    }


    /**
     * Sorted by description. tote_item_1 supplies the refused quantity and tote_item_2 the
     * cartons.
     */
    public void getToteItemArray(String toteNo, ArrayList<CToteItem> toteItemList) {
        Cursor cursor;
        CToteItem toteItem;
        String sSql;

        try {
            toteItemList.clear();

            sSql = "select * from tote_item where tote_no = ? order by tote_item_desc";

            cursor = db.rawQuery(sSql, args(toteNo));

            while (cursor.moveToNext()) {
                toteItem = new CToteItem(m_App);

                toteItem.tote_no = cursor.getString(cursor.getColumnIndex("tote_no"));
                toteItem.tote_item_no = cursor.getString(cursor.getColumnIndex("tote_item_no"));
                toteItem.tote_item_qty = cursor.getString(cursor.getColumnIndex("tote_item_qty"));
                toteItem.tote_item_desc = cursor.getString(cursor.getColumnIndex("tote_item_desc"));
                toteItem.tote_item_size = cursor.getString(cursor.getColumnIndex("tote_item_size"));
                toteItem.tote_item_form = cursor.getString(cursor.getColumnIndex("tote_item_form"));
                toteItem.tote_item_invoice_no = cursor.getString(cursor.getColumnIndex("tote_item_invoice_no"));
                toteItem.tote_item_upc = cursor.getString(cursor.getColumnIndex("tote_item_upc"));
                toteItem.tote_item_qty_refused = cursor.getString(cursor.getColumnIndex("tote_item_1"));
                toteItem.tote_item_cartons = cursor.getString(cursor.getColumnIndex("tote_item_2"));

                toteItemList.add(toteItem);
            }

            cursor.close();
        } catch (Exception e) {
            MyLog.e("Get tote item array " + e.getMessage(), e);
        }
    }


    /**
     * The condition tote_item_1 > '' keeps only items with a refused quantity set, because
     * setToteItemRefusedQty stores '' for zero. Rows are grouped by invoice and item across the
     * customer's totes, so an item refused 2 in one tote and 1 in another yields one entry whose
     * quantities add to 3. Each entry is "invoice~item~qty#".
     */
    public String getStopRefusedItems(String routeNo, String stopNo, String custNo) {
        String sSql;
        String sRefusedItems;
        Cursor cursor;

        sRefusedItems = "";

        try {

            sSql = "select tote_item_invoice_no, tote_item_no, sum(tote_item_1) as tote_qty_refused from tote_item where tote_item_1 > '' and tote_no in " +
                    "(select tote_no from tote where tote_cust_no = ?) group by tote_item_invoice_no, tote_item_no";

            cursor = db.rawQuery(sSql, args(custNo));

            while (cursor.moveToNext()) {

                sRefusedItems += cursor.getString(cursor.getColumnIndex("tote_item_invoice_no"));
                sRefusedItems += "~";

                sRefusedItems += cursor.getString(cursor.getColumnIndex("tote_item_no"));
                sRefusedItems += "~";

                sRefusedItems += cursor.getString(cursor.getColumnIndex("tote_qty_refused"));
                sRefusedItems += "#";
            }

            cursor.close();
        } catch (Exception e) {
            MyLog.e("Get tote info " + e.getMessage(), e);
        }

        return sRefusedItems;
    }


    /**
     * Returns each invoice found in any refused 'R' tote for the customer, each followed by '#'.
     * Returns "" when none are found.
     */
    public String getStopRefusedInvoices(String routeNo, String stopNo, String custNo) {
        String sSql;
        String sRefusedInvoices;
        Cursor cursor;

        sRefusedInvoices = "";

        try {

            sSql = "select distinct tote_item_invoice_no from tote_item where tote_no in " +
                    "(select tote_no from tote where tote_scanned = 'R' and tote_cust_no = ?)";

            cursor = db.rawQuery(sSql, args(custNo));

            while (cursor.moveToNext()) {

                sRefusedInvoices += cursor.getString(cursor.getColumnIndex("tote_item_invoice_no"));
                sRefusedInvoices += "#";
            }

            cursor.close();
        } catch (Exception e) {
            MyLog.e("Get tote info " + e.getMessage(), e);
        }

        return sRefusedInvoices;
    }

    /**
     * A quantity of zero or less is stored as an empty string, which clears the refusal and drops
     * the item from getStopRefusedItems. For example, 2 is stored as "2". Every row with this tote
     * number and item number is updated.
     */
    public void setToteItemRefusedQty(CToteItem toteItem, int itemQtyRefused) {
        String sSql;
        String sQty;

        sQty = "";

        if (itemQtyRefused > 0)
            sQty = String.valueOf(itemQtyRefused);

        try {

            sSql = "update tote_item set tote_item_1 = ? where tote_no=? and tote_item_no=?;";

            db.execSQL(sSql, args(sQty, toteItem.tote_no, toteItem.tote_item_no));
        } catch (Exception e) {

            MyLog.e("Set tote refused qty " + e.getMessage(), e);

        }
    }


    /**
     * Fills the 21 rma columns by position. The first eleven values run from route number to NDC,
     * rma_status starts empty, the confirm quantity goes to rma_1, and the eight spare columns
     * stay empty.
     */
    public void insertRMAItem(CRMAItem rmaItem) {
        String sSql;

        try {
            sSql = "insert into rma values (?,?,?,?," +

                    "?,?," +
                    "?,?,?," +
                    "?,?,'',?,'','','','','','','','');";

            db.execSQL(sSql, args(rmaItem.rma_route_no, rmaItem.rma_stop_no, rmaItem.rma_cust_no, rmaItem.rma_no,
                    rmaItem.rma_item_no, rmaItem.rma_item_qty,
                    rmaItem.rma_item_desc, rmaItem.rma_item_size, rmaItem.rma_item_form,
                    rmaItem.rma_item_upc, rmaItem.rma_item_ndc, rmaItem.rma_item_qty_confirm));
        } catch (Exception e) {

            MyLog.e("RMA item insert error  " + e.getMessage(), e);

        }
    }


    /**
     * Stores nQty as decimal text in rma_1 for every line with this RMA number and item number,
     * whatever route or stop it belongs to. A zero is stored as "0", unlike the refused quantity
     * on totes.
     */
    public void updateRMAConfirmQty(CRMAItem rmaItem, int nQty) {
        String sSql;

        try {
            sSql = "update rma set rma_1 = ? where  rma_no = ? and rma_item_no = ?";

            db.execSQL(sSql, args(Integer.toString(nQty), rmaItem.rma_no, rmaItem.rma_item_no));
        } catch (Exception e) {

            MyLog.e("RMA update confirm qty error  " + e.getMessage(), e);

        }
    }


    /**
     * Some columns map to differently named fields: rma_qty fills rma_item_qty, rma_1 the confirm
     * quantity, and rma_upc and rma_ndc the UPC and NDC. Items are ordered by description. When
     * the query succeeds, the list ends with the "-1" item entry.
     */
    public void getRMAItemArray(String routeNo, String stopNo, String custNo, ArrayList<CRMAItem> rmaItemList) {
        Cursor cursor;
        CRMAItem rmaItem;
        String sSql;

        try {
            rmaItemList.clear();

            sSql = "select * from rma where rma_route_no = ? and rma_stop_no = ? and rma_cust_no = ? order by rma_item_desc";

            cursor = db.rawQuery(sSql, args(routeNo, stopNo, custNo));

            while (cursor.moveToNext()) {
                rmaItem = new CRMAItem(m_App);

                rmaItem.rma_no = cursor.getString(cursor.getColumnIndex("rma_no"));
                rmaItem.rma_route_no = cursor.getString(cursor.getColumnIndex("rma_route_no"));
                rmaItem.rma_stop_no = cursor.getString(cursor.getColumnIndex("rma_stop_no"));
                rmaItem.rma_cust_no = cursor.getString(cursor.getColumnIndex("rma_cust_no"));

                rmaItem.rma_no = cursor.getString(cursor.getColumnIndex("rma_no"));

                rmaItem.rma_item_no = cursor.getString(cursor.getColumnIndex("rma_item_no"));

                rmaItem.rma_item_qty = cursor.getString(cursor.getColumnIndex("rma_qty"));
                rmaItem.rma_item_qty_confirm = cursor.getString(cursor.getColumnIndex("rma_1"));

                rmaItem.rma_item_desc = cursor.getString(cursor.getColumnIndex("rma_item_desc"));
                rmaItem.rma_item_size = cursor.getString(cursor.getColumnIndex("rma_item_size"));
                rmaItem.rma_item_form = cursor.getString(cursor.getColumnIndex("rma_item_form"));
                rmaItem.rma_item_upc = cursor.getString(cursor.getColumnIndex("rma_upc"));
                rmaItem.rma_item_ndc = cursor.getString(cursor.getColumnIndex("rma_ndc"));

                rmaItemList.add(rmaItem);
            }

            cursor.close();

            // Trailing placeholder entry marks the end of the list
            rmaItem = new CRMAItem(m_App);

            rmaItem.rma_item_no = "-1";

            rmaItemList.add(rmaItem);
        } catch (Exception e) {
            MyLog.e("Get rma item array " + e.getMessage(), e);
        }
    }


    /**
     * Joins the customer's distinct RMA numbers across all routes and stops with a bare comma, for
     * example "R7,R9". The order is unspecified, and "" means none.
     */
    public String getCustRMANos(String custNo) {
        Cursor cursor;
        String sRMANos;
        String sSql;

        sRMANos = "";

        try {

            sSql = "select distinct rma_no as rma_no from rma where rma_cust_no = ?";

            cursor = db.rawQuery(sSql, args(custNo));

            while (cursor.moveToNext()) {
                if (sRMANos.length() > 0)
                    sRMANos += ",";

                sRMANos += cursor.getString(cursor.getColumnIndex("rma_no"));
            }

            cursor.close();
        } catch (Exception e1) {
            MyLog.e("Get RMA Nos " + e1.getMessage(), e1);
        }

        return sRMANos;
    }


    /**
     * Holds the schema as DDL strings and runs them when the file is created. The class is not
     * static, so it is tied to its MyDB instance. Every column is text, which is why numeric
     * ordering elsewhere needs CAST.
     */
    public class SQLiteHelper extends SQLiteOpenHelper {

        /**
         * 25 text columns with user_id as the primary key. Of the spare columns, user_1 and user_2
         * carry the printed-name and cases settings.
         */
        String sUserTable = "create table users (" +
                "user_id" +
                " text, user_name" +
                " text, user_password" +
                " text, user_group" +
                " text, user_admin" +
                " text, user_allow_invoice_copy" +
                " text, user_show_ar_balance" +
                " text, user_show_qoh" +
                " text, user_show_qty_warning" +
                " text, user_type" +
                " text, user_company_type" +
                " text, user_company_name" +
                " text, user_controls_signature" +
                " text, user_return_totes" +
                " text, user_receipt_print" +
                " text, user_rma_pickup" +
                " text, user_1" +
                " text, user_2" +
                " text, user_3" +
                " text, user_4" +
                " text, user_5" +
                " text, user_6" +
                " text, user_7" +
                " text, user_8" +
                " text, user_9" +
                " text" +

                ", primary key (user_id)" +
                ");";


        /**
         * inv_no is the only key. inv_2 is where setInvoiceTotesRefused and setInvoiceTotesOpen
         * record the refusal mark.
         */
        String sInvoiceHeaderTable = "create table invoice_header (" +
                "inv_no text" +
                //Invoice DateField
                ", inv_date text" +
                //Delivery Route No
                ", inv_route text" +
                //Delivery Stop No
                ", inv_stop text" +
                //Invoice Amount
                ", inv_amount text" +
                //Customer Number
                ", inv_cust_no text" +
                //Customer Name
                ", inv_cust_name text" +
                //Customer Address, Line 1
                ", inv_cust_addr1 text" +
                //Customer Address, Line 2
                ", inv_cust_addr2 text" +
                //Customer City
                ", inv_cust_city text" +
                //Customer State
                ", inv_cust_state text" +
                //Customer Zip
                ", inv_cust_zip text" +
                //Customer Phone
                ", inv_cust_phone text" +
                //Number of Cases
                ", inv_cases text" +
                //Number of Totes
                ", inv_totes text" +
                //Scanning Start Date
                ", inv_start_date text" +
                //Scanning Start Time
                ",inv_start_time text" +
                //Scaning End Date
                ",inv_end_date text" +
                //Scaning End Time
                ",inv_end_time text" +
                //Numer of Cases Scanned
                ",inv_cases_delivered text" +
                //Numer of Totes Scanned
                ",inv_totes_delivered text" +
                //Scanning Notes
                ",inv_notes text" +
                //Extra fields
                ",inv_1 text, inv_2 text, inv_3 text, inv_4 text, inv_5 text, inv_6 text, inv_7 text, inv_8 text, inv_9 text" +

                //Primary Key Constraint
                ", primary key (inv_no)" +
                ");";

        //Invoice Route Index
        String sInvoiceIndexRoute = "create index idx_inv_route on invoice_header(inv_route)";

        //Invoice Date Index
        String sInvoiceIndexDate = "create index idx_inv_date on invoice_header(inv_date)";


        /**
         * 20 text columns with no primary key, so the same route number can be stored more than
         * once.
         */
        String sRouteTable = "create table route (" +
                "route_no text" +
                ", route_stops text" +
                ", route_pieces text" +
                ", route_cases text" +

                ", route_totes text" +
                ", route_start_date text" +
                ", route_start_time text" +
                ", route_end_date text" +

                ", route_end_time text" +
                ", route_user text" +
                ", route_status text" +

                ", route_1 text" +
                ", route_2 text" +
                ", route_3 text" +
                ", route_4 text" +
                ", route_5 text" +
                ", route_6 text" +
                ", route_7 text" +
                ", route_8 text" +
                ", route_9 text" +

                "); ";


        /**
         * Indexes route_no, the column every route lookup and status update filters on.
         */
        String sRouteIndexRoute = "create index idx_route_date on route(" +
                "route_no)";


        /**
         * 49 text columns with no primary key. The methods above treat route, stop and customer
         * number together as a stop's identity.
         */
        String sRouteStopTable = "create table stop (" +
                "stop_route_no text" +
                ", stop_no text" +
                ", stop_invoices text" +
                ", stop_cases text" +

                ", stop_totes text" +
                ", stop_pieces text" +

                ", stop_cust_no text" +
                ", stop_cust_name text" +
                ", stop_address text" +
                ", stop_address2 text" +

                ", stop_city text" +
                ", stop_state text" +
                ", stop_zip text" +
                ", stop_phone text" +

                ", stop_start_date text" +
                ", stop_start_time text" +
                ", stop_end_date text" +
                ", stop_end_time text" +

                ", stop_user text" +
                ", stop_cases_delivered text" +
                ", stop_totes_delivered text" +
                ", stop_sign_print text" +

                ", stop_note text" +
                ", stop_status text" +
                ", stop_signature text" +
                ", stop_photo1 text" +
                ", stop_photo2 text" +
                ", stop_photo3 text" +
                ", stop_user_1 text" +
                ", stop_controls text" +
                ", stop_signature_controls text" +

                ", stop_cod text" +
                ", stop_invoice_total text" +
                ", stop_cash_collected text" +
                ", stop_check_collected text" +
                ", stop_empty_totes_returned text" +
                ", stop_sign_print_controls text" +
                ", stop_note_controls text" +
                ", stop_rma_nos text" +
                ", stop_check_no text" +

                ", stop_1 text" +
                ", stop_2 text" +
                ", stop_3 text" +
                ", stop_4 text" +
                ", stop_5 text" +
                ", stop_6 text" +
                ", stop_7 text" +
                ", stop_8 text" +
                ", stop_9 text" +

                "); ";

        /**
         * Covers route and stop but not customer, so per-customer queries narrow by the index and
         * then filter customer row by row.
         */
        String sRouteStopIndexStop = "create index idx_route_stop on stop(" +
                "stop_route_no, stop_no" +
                ")";


        /**
         * 18 text columns. tote_scanned holds '', 'S' or 'R', and tote_2 holds the controls count
         * summed by getControlsScanned.
         */
        String sToteTable = "create table tote (" +
                "tote_route_no text" +
                ", tote_stop_no text" +
                ", tote_cust_no text" +
                ", tote_no text" +

                ", tote_type text" +
                ", tote_pieces text" +
                ", tote_scanned text" +
                ", tote_scan_date text" +

                ", tote_scan_time text" +
                ", tote_user text" +
                ", tote_2 text" +

                ", tote_3 text" +
                ", tote_4 text" +
                ", tote_5 text" +
                ", tote_6 text" +
                ", tote_7 text" +
                ", tote_8 text" +
                ", tote_9 text" +

                "); ";

        /**
         * Supports the many per-stop container queries, which filter on route and stop first.
         */
        String sToteIndex = "create index idx_tote on tote(tote_route_no, tote_stop_no)";

        /**
         * Supports lookups and joins by tote number alone, such as verifyTote's key and the
         * tote_item subqueries.
         */
        String sToteIndexTote = "create index idx_tote_no on tote(tote_no)";


        /**
         * 17 text columns linked to tote only by tote_no. tote_item_1 holds the refused quantity
         * and tote_item_2 the cartons.
         */
        String sToteItemTable = "create table tote_item (" +
                "tote_no text" +
                ", tote_item_no text" +
                ", tote_item_qty text" +
                ", tote_item_desc text" +
                ", tote_item_size text" +

                ", tote_item_form text" +
                ", tote_item_invoice_no text" +
                ", tote_item_upc text" +
                ", tote_item_1 text" +
                ", tote_item_2 text" +
                ", tote_item_3 text" +
                ", tote_item_4 text" +
                ", tote_item_5 text" +
                ", tote_item_6 text" +
                ", tote_item_7 text" +
                ", tote_item_8 text" +
                ", tote_item_9 text" +
                "); ";

        /**
         * Speeds getToteItemArray and the invoice queries that join or filter tote_item by tote
         * number.
         */
        String sToteItemIndex = "create index idx_tote_item on tote_item(tote_no)";


        /**
         * 21 text columns with no key. rma_1 holds the confirmed quantity written by
         * updateRMAConfirmQty.
         */
        String sRMADetailTable = "create table rma (" +
                "rma_route_no text" +
                ", rma_stop_no text" +
                ", rma_cust_no text" +
                ", rma_no text" +

                ", rma_item_no text" +
                ", rma_qty text" +
                ", rma_item_desc text" +
                ", rma_item_size text" +
                ", rma_item_form text" +
                ", rma_upc text" +
                ", rma_ndc text" +
                ", rma_status text" +
                ", rma_1 text" +

                ", rma_2 text" +
                ", rma_3 text" +
                ", rma_4 text" +
                ", rma_5 text" +
                ", rma_6 text" +
                ", rma_7 text" +
                ", rma_8 text" +
                ", rma_9 text" +

                "); ";

        /**
         * Matches the route, stop and customer filter used by getRMAItemArray and getStopRMACount.
         */
        String sRMADetailIndex = "create index idx_rma on rma(rma_route_no, rma_stop_no, rma_cust_no)";


        /**
         * 18 text columns, allowing up to four UPC values per item.
         */
        String sItemTable = "create table item (" +
                "item_no text" +
                ", item_upc_1 text" +
                ", item_upc_2 text" +
                ", item_upc_3 text" +
                ", item_upc_4 text" +
                ", item_desc text" +
                ", item_size text" +
                ", item_form text" +
                ", item_uom text" +

                ", item_1 text" +
                ", item_2 text" +
                ", item_3 text" +
                ", item_4 text" +
                ", item_5 text" +
                ", item_6 text" +
                ", item_7 text" +
                ", item_8 text" +
                ", item_9 text" +

                "); ";

        /**
         * Each UPC column has its own index, so an item can be found by any of its four codes as
         * well as by item number.
         */
        String sItemIndex = "create index idx_item on item(item_no)";
        String sItemIndexUPC1 = "create index idx_item_upc_1 on item(item_upc_1)";
        String sItemIndexUPC2 = "create index idx_item_upc_2 on item(item_upc_2)";
        String sItemIndexUPC3 = "create index idx_item_upc_3 on item(item_upc_3)";
        String sItemIndexUPC4 = "create index idx_item_upc_4 on item(item_upc_4)";


        /**
         * Passes straight through to SQLiteOpenHelper. A null factory gives the default cursor
         * type.
         */
        public SQLiteHelper(Context context, String name,
                            SQLiteDatabase.CursorFactory factory, int version) {
            super(context, name, factory, version);
        }

        /**
         * Runs only when the database file does not yet exist, on the first getWritableDatabase.
         * Each table is created before its indexes because an index needs its table. Android runs
         * this inside a transaction, so a failing statement leaves no partial schema and creation
         * is retried on the next open.
         */
        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL(sUserTable);
            db.execSQL(sInvoiceHeaderTable);
            db.execSQL(sInvoiceIndexRoute);
            db.execSQL(sInvoiceIndexDate);

            db.execSQL(sRouteTable);
            db.execSQL(sRouteIndexRoute);
            db.execSQL(sRouteStopTable);
            db.execSQL(sRouteStopIndexStop);

            db.execSQL(sToteTable);
            db.execSQL(sToteIndex);
            db.execSQL(sToteIndexTote);
            db.execSQL(sToteItemTable);
            db.execSQL(sToteItemIndex);

            db.execSQL(sRMADetailTable);
            db.execSQL(sRMADetailIndex);

            db.execSQL(sItemTable);
            db.execSQL(sItemIndex);
            db.execSQL(sItemIndexUPC1);
            db.execSQL(sItemIndexUPC2);
            db.execSQL(sItemIndexUPC3);
            db.execSQL(sItemIndexUPC4);
        }

        /**
         * Android calls this when the file's stored version is below DB_VERSION. The body is
         * empty, so an older database keeps its tables as they were. The stored version is still
         * raised afterwards, so it does not run again for the same version.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
