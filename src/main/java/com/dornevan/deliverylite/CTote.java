/*
 * Plain holder for one tote's route, stop, customer, number, type, scan state, piece count and
 * control count, all strings.
 */
package com.dornevan.deliverylite;

public class CTote {
    String tote_route_no  = "";
    String tote_stop_no   = "";
    String tote_cust_no   = "";
    String tote_no        = "";
    String tote_type      = "";
    String tote_scanned   = "";
    String tote_pieces    = "";
    String tote_controls  = "";

    private MainActivity m_App;

    public CTote(MainActivity m_App)
    {
        this.m_App = m_App;
    }
}
