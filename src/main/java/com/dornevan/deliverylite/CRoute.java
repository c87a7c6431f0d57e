/*
 * Holds one delivery route's counts, times, user and status, and moves them between a server text
 * payload and the local database through MyDB. refresh parses records separated by '#', each
 * holding fields separated by '|'. It reuses this one object as scratch for every insert, all
 * within a single transaction. getRoute loads a route by its number and records in m_bFound
 * whether it was found. Each call overwrites the fields, so the object always reflects the last
 * record handled.
 */
package com.dornevan.deliverylite;

import android.view.View;

public class CRoute {
    String route_no         = "";
    String route_stops      = "";
    String route_pieces     = "";
    String route_cases      = "";
    String route_totes      = "";
    String route_start_date = "";
    String route_start_time = "";
    String route_end_date   = "";
    String route_end_time   = "";
    String route_user       = "";
    String route_status     = "";
    String route_current_stop = "";
    String route_next_stop = "";
    View   route_view;
    Boolean m_bFound = false;
    String route_date = "0";

    private MainActivity m_App;

    public CRoute(MainActivity m_App)
    {
        this.m_App = m_App;
    }

    public CRoute(MainActivity m_App, String sRoute)
    {
        this.m_App = m_App;
        // The route is loaded at once; callers check m_bFound to learn whether the database had
        // it.
        getRoute(sRoute);
    }

    /****************************************  Receive new routes  ******************************************/
    public Integer refresh(String sRoutes)
    {
        MyLog.i("Routes received " + sRoutes);

        MyDB myDB = new MyDB(m_App);

        // BEGIN TRANSACTION
        myDB.beginTransaction();

        // Example payload "R1|12|30|8|45#R2|9|20|5|31" gives two records whose first five fields
        // are number, stops, cases, totes and pieces. A record with fewer fields throws, and the
        // catch skips setTransactionSuccessful and returns 0. An empty payload splits into [""]
        // and fails in the same way.
        String[] arrRoutes = sRoutes.split("#");
        int iStored = 0;

        try {
            for (int iRoute = 0; iRoute < arrRoutes.length; iRoute++) {
                String sRoute = arrRoutes[iRoute];
                String sElement[] = sRoute.split("\\|");	// Split on the PIPE separator
                route_no =           sElement[0];
                route_stops =        sElement[1];
                route_cases =        sElement[2];
                route_totes =        sElement[3];
                route_pieces =       sElement[4];
                route_start_date =   "";
                route_start_time =   "";
                route_end_date =     "";
                route_end_time =     "";
                // The user and route date come from the static MainActivity.m_user and m_route,
                // which must be set before refresh is called.
                route_user =         MainActivity.m_user.user_id;
                route_status =       "O";
                route_date =         MainActivity.m_route.route_date;

                myDB.insertRoute(this);
            }

            // END TRANSACTION
            myDB.setTransactionSuccessful();
            // The count is set only after every insert succeeds, so any failure returns 0 rather
            // than a partial count.
            iStored = arrRoutes.length;
        } catch (Exception e) {
            MyLog.e("Route for exception " + e.getMessage(), e);
        } finally {
            myDB.endTransaction();
        }
        myDB.close();

        return iStored;
    }
    /*******************************************  Get a route *********************************************/
    public void getRoute(String sRoute)
    {
        route_no = sRoute;
        MyDB myDB = new MyDB(m_App);
        m_bFound = myDB.getRoute(this);
        myDB.close();
    }
    /*******************************************  Replace Special Characters ******************************************/
    private String replaceSpecialChars(String sSource) {
        // Removes pipe, double and single quotes, slash, angle brackets and '#', and escapes '&'
        // as "&amp;". '|' and '#' are the payload's field and record separators. Example: "A&B|C"
        // becomes "A&amp;BC".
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
