/*
 * Checks that the invoice list screen shows one row per invoice of the current stop, 7/1/100 from
 * the shared test stops.
 */
package com.dornevan.deliverylite;

import static com.dornevan.deliverylite.TestSupport.*;
import static org.junit.Assert.*;

import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InvoiceListActivityTest {
    @Test
    public void theCurrentStopsInvoicesAreListedOneARow() {
        MainActivity app = startApp();
        MainActivity.m_stop.refresh(STOPS);
        MainActivity.m_stop = loadStop("7", "1", "100");

        InvoiceListActivity list = Robolectric.buildActivity(InvoiceListActivity.class).setup().get();
        ListView listView = list.findViewById(R.id.lvStopInvoices);
        ListAdapter adapter = listView.getAdapter();

        // The test data gives this stop two invoices, and the invoice column of the second row
        // reads B.
        assertEquals(2, adapter.getCount());
        TextView row = adapter.getView(1, null, listView).findViewById(R.id.tvInvoiceListInvoice);
        assertEquals("B", row.getText().toString());
    }
}
