/*
 * Plain holder for one invoice's number, tote, case and freezer counts and status, each an empty
 * string by default.
 */
package com.dornevan.deliverylite;

public class CInvoice {
    String invoice_no      = "";
    String invoice_totes   = "";
    String invoice_cases   = "";
    String invoice_freezer = "";
    String invoice_status  = "";

    public CInvoice(MainActivity m_App)
    {
    }
}
