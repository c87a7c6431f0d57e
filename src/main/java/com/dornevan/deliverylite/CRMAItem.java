/*
 * Plain holder for one return-authorization line: route, stop, customer, RMA number, item
 * identity, quantity and confirmed quantity, all strings that default to empty.
 */
package com.dornevan.deliverylite;

public class CRMAItem {
    String rma_route_no  = "";
    String rma_stop_no  = "";
    String rma_cust_no  = "";
    String rma_no = "";
    String rma_item_no = "";
    String rma_item_qty = "";
    String rma_item_qty_confirm = "";
    String rma_item_desc = "";
    String rma_item_size = "";
    String rma_item_form = "";
    String rma_item_upc = "";
    String rma_item_ndc = "";
    private MainActivity m_App;

    public CRMAItem(MainActivity m_App)
    {
        this.m_App = m_App;
    }
}
