/*
 * Shows the invoice numbers of the current stop as a list, under a toolbar titled with the stop
 * number. onCreate splits MainActivity.m_stop.stop_invoices into CInvoice objects and hands them
 * to InvoiceAdapter, which renders one row each. It then publishes itself through the static
 * m_Invoice. Menu selections go to MenuActivity.onMenuItem first.
 */
package com.dornevan.deliverylite;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import java.util.ArrayList;

public class InvoiceListActivity extends AppCompatActivity {

	public static InvoiceListActivity m_Invoice = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_invoice_list);
		Toolbar toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		// Set title
		setTitle("Stop " + MainActivity.m_sCurrentStop);

		// Bind custom adapter
		String[] aInvoices;
		ArrayList<CInvoice> arrayOfInvoiceItems = new ArrayList<CInvoice>();
		arrayOfInvoiceItems.clear();
		// Invoices are separated by '~' and trimmed, so "A1 ~ A2" gives two rows, A1 and A2; an
		// empty string still gives one empty row because split returns one element.
		aInvoices = MainActivity.m_stop.stop_invoices.split("~");

		for (int iInvoice = 0; iInvoice < aInvoices.length; iInvoice++) {
			CInvoice oInvoice = new CInvoice(MainActivity.m_App);
			oInvoice.invoice_no = aInvoices[iInvoice].trim();
			arrayOfInvoiceItems.add(oInvoice);
		}

		InvoiceAdapter adapter = new InvoiceAdapter(this, arrayOfInvoiceItems);
		ListView listView = findViewById(R.id.lvStopInvoices);
		listView.setAdapter(adapter);

		m_Invoice = this;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Falls back to the default handling only when the shared menu handler returns false.
		return MenuActivity.onMenuItem(this, item) || super.onOptionsItemSelected(item);
	}

}
