/*
 * Holds one delivery stop: address, counts, status, timestamps, captured photos and signature, and
 * collected payment. refresh replaces every stored stop from a server payload and then rebuilds
 * the routes table, all inside one transaction, using this object as scratch for each record.
 * getStop loads a stop by route, stop number and customer number. The save methods each set one
 * field and write it through a dedicated MyDB call. startStop only stamps the start date and time
 * in memory; endStop stamps the end and writes the whole stop.
 */
package com.dornevan.deliverylite;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;

public class CStop {
    String stop_route_no            = "";
    String stop_no                  = "";
    String stop_status              = "";       // O=Opened
    String stop_invoices            = "";
    String stop_pieces              = "";
    String stop_cases               = "";
    String stop_totes               = "";
    String stop_controls            = "";
    String stop_total               = "";
    String stop_start_date          = "";
    String stop_start_time          = "";
    String stop_end_date            = "";
    String stop_end_time            = "";
    String stop_user                = "";
    String stop_cust_no             = "";
    String stop_cust_name           = "";
    String stop_address             = "";
    String stop_address2            = "";
    String stop_city                = "";
    String stop_state               = "";
    String stop_zip                 = "";
    String stop_phone               = "";
    String stop_cod                 = "";
    String stop_cases_delivered     = "";
    String stop_totes_delivered     = "";
    String stop_sign_print          = "";
    String stop_note                = "";
    String stop_signature           = "";
    String stop_signature_controls  = "";
    String stop_photo1              = "";
    String stop_photo2              = "";
    String stop_photo3              = "";
    String stop_cash_collected      = "";
    String stop_check_collected     = "";
    String stop_check_no            = "";
    String stop_empty_totes_returned  = "";
    String stop_note_controls       = "";
    String stop_sign_print_controls = "";
    String stop_RMA_nos             = "";
    /**
     * Computed in refresh as cases plus totes; it is zero until refresh sets it.
     */
    int    stop_boxes               = 0;    // Cases + Totes

    private MainActivity m_App;

    public CStop(MainActivity m_App)
    {
        this.m_App = m_App;
    }

    /****************************************  Receive new stops  ******************************************/
    public Integer refresh(String sStops)
    {
        MyLog.i("Stops received " + sStops);

        MyDB myDB = new MyDB(m_App);
        // BEGIN TRANSACTION
        myDB.beginTransaction();
        // The old stops are deleted inside the same transaction as the inserts, so the deletion is
        // committed only together with the new data.
        myDB.deleteStops();

        String[] arrStops = sStops.split("\\#");
        int iStored = 0;

        try {
            for (int iStop = 0; iStop < arrStops.length; iStop++) {
                String sStop = arrStops[iStop];
                MyLog.i("Stop " + sStop);

                String sElement[] = sStop.split("\\|");	// Split on the PIPE separator
                // Fields 0 to 13 are required; a shorter record throws and aborts the whole
                // refresh with a result of 0. Field 14 is not read here.
                stop_route_no       = sElement[0];
                stop_no             = sElement[1];
                stop_invoices       = sElement[2];
                stop_cases          = sElement[3];
                stop_totes          = sElement[4];
                stop_pieces         = sElement[5];
                stop_cust_no        = sElement[6];
                stop_cust_name      = sElement[7];
                stop_address        = sElement[8];
                stop_address2       = sElement[9];
                stop_city           = sElement[10];
                stop_state          = sElement[11];
                stop_zip            = sElement[12];
                stop_phone          = sElement[13];
                stop_user           = MainActivity.m_user.user_id;

                // Fields 15 to 17 are optional, and a short record falls back to the defaults: "0"
                // controls, "N" for COD, and a "$0.00" total.
                try {
                    stop_controls = sElement[15];
                }
                catch (Exception e)
                {
                    stop_controls = "0";
                }

                try {
                    stop_cod = sElement[16];
                }
                catch (Exception e)
                {
                    stop_cod = "N";
                }

                try {
                    BigDecimal cost = new BigDecimal(sElement[17]);
                    // The amount is formatted with the device's default-locale currency format;
                    // for example, 1234.5 becomes "$1,234.50" in a US locale. CODActivity strips
                    // "$" and "," from this string to parse it back.
                    stop_total = NumberFormat.getCurrencyInstance().format(cost);
                }
                catch (Exception e)
                {
                    stop_total = "$0.00";
                }

                // This object is reused for each record, so collected amounts are reset here to
                // keep one stop's values from carrying into the next.
                stop_cash_collected = "0.00";
                stop_check_collected = "0.00";
                stop_empty_totes_returned = "0";

                // Non-numeric case or tote counts make parseInt throw, which aborts the refresh
                // just as a short record does. Example: 3 cases and 2 totes give 5 boxes.
                stop_boxes = Integer.parseInt(stop_cases) + Integer.parseInt(stop_totes);
                myDB.insertStop(this);
            }

            // Rebuild the routes from the stops
            myDB.deleteRoutes();
            ArrayList<String> arRoutes = new ArrayList<String>();
            myDB.getRouteListArray(arRoutes);
            Iterator<String> itrR = arRoutes.iterator();
            while (itrR.hasNext()) {
                String sRoute = itrR.next();

                myDB.addRoute(sRoute);
            }

            // END TRANSACTION
            myDB.setTransactionSuccessful();
            // Set only once every stop and route write has succeeded; any exception leaves it at
            // 0.
            iStored = arrStops.length;
        } catch (Exception e) {
            MyLog.e("Stop for exception " + e.getMessage(), e);
        } finally {
            myDB.endTransaction();
        }
        myDB.close();

        return iStored;
    }
    /*******************************************  Get a stop *********************************************/
    public void getStop(String sRoute, String sStop, String sCustNo)
    {
        // These three values form the lookup key; the other fields hold whatever MyDB.getStop
        // loads, and no found flag is kept.
        stop_route_no = sRoute;
        stop_no = sStop;
        stop_cust_no = sCustNo;
        MyDB myDB = new MyDB(m_App);
        myDB.getStop(this);
        myDB.close();
    }
    /*****************************************  Save Photo *********************************************/
    public void savePhoto(int iPhoto, String sPhotoPath)
    {
        MyDB myDB = new MyDB(m_App);

        // A photo number outside 1 to 3 assigns and saves nothing, though the database is still
        // opened and closed.
        if (iPhoto == 1) {
            stop_photo1 = sPhotoPath;
            myDB.saveStopPhoto1(this);
        }
        else if (iPhoto == 2) {
            stop_photo2 = sPhotoPath;
            myDB.saveStopPhoto2(this);
        }
        else if (iPhoto == 3) {
            stop_photo3 = sPhotoPath;
            myDB.saveStopPhoto3(this);
        }
        myDB.close();
    }
    /*****************************************  Save Signature *********************************************/
    public void saveSignature(String sSignaturePath)
    {
        stop_signature = sSignaturePath;

        MyDB myDB = new MyDB(m_App);
        myDB.saveStopSignature(this);
        myDB.close();
    }
    /*****************************************  Save Signature Controls *********************************************/
    public void saveSignatureControls(String sSigControls)
    {
        stop_signature_controls = sSigControls;

        MyDB myDB = new MyDB(m_App);
        myDB.saveStopSignatureControls(this);
        myDB.close();
    }
    /****************************************  Start a stop  ******************************************/
    public void startStop()
    {
        Calendar c = Calendar.getInstance();
        // The pattern gives seven characters: a literal 1, then a two-digit year, month and day.
        // The time uses a 24-hour HHmmss format.
        SimpleDateFormat sdfD = new SimpleDateFormat("1yyMMdd");	// Date prefixed with a 1
        SimpleDateFormat sdfT = new SimpleDateFormat("HHmmss");

        // Date
        stop_start_date = sdfD.format(c.getTime());
        // Nothing is saved here; the start stamp reaches the database only through a later
        // updateStop, such as the one in endStop.
        stop_start_time = sdfT.format(c.getTime());
    }
    /****************************************  End a stop  ******************************************/
    public void endStop()
    {
        Calendar c = Calendar.getInstance();
        SimpleDateFormat sdfD = new SimpleDateFormat("1yyMMdd");	// Date prefixed with a 1
        SimpleDateFormat sdfT = new SimpleDateFormat("HHmmss");

        // Date
        stop_end_date = sdfD.format(c.getTime());
        stop_end_time = sdfT.format(c.getTime());

        MyDB myDB = new MyDB(m_App);
        // updateStop is given the whole object, so any other unsaved changes held in memory are
        // written along with the end stamp.
        myDB.updateStop(this);
        myDB.close();
    }
    /*******************************************  Replace Special Characters ******************************************/
    private String replaceSpecialChars(String sSource) {
        // Same sanitizer as in CRoute: strips the '|' and '#' separators, quotes, slash and angle
        // brackets, and escapes '&'.
        String sDest;
        sDest = sSource.replaceAll("\\|", "");
        sDest = sDest.replaceAll("\"", "");
        sDest = sDest.replaceAll("'", "");
        sDest = sDest.replaceAll("/", "");
        sDest = sDest.replaceAll("<", "");
        sDest = sDest.replaceAll(">", "");
        sDest = sDest.replaceAll("&", "&amp;");
        sDest = sDest.replaceAll("#", "");
        return sDest;
    }

}
