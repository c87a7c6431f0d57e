/*
 * Plain holder for one item packed in a tote: item identity, quantity, invoice, UPC, refused
 * quantity and cartons, all strings that default to empty.
 */
package com.dornevan.deliverylite;

public class CToteItem {
    String tote_no          = "";
    String tote_item_no     = "";
    String tote_item_qty    = "";
    String tote_item_desc   = "";
    String tote_item_size   = "";
    String tote_item_form   = "";
    String tote_item_invoice_no = "";
    String tote_item_upc    = "";
    String tote_item_qty_refused  = "";
    String tote_item_cartons = "";

    private MainActivity m_App;

    public CToteItem(MainActivity m_App)
    {
        this.m_App = m_App;
    }
}
