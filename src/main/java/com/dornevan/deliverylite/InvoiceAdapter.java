package com.dornevan.deliverylite;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import java.util.ArrayList;

/**
 * Rows come from a custom layout in getView, so no item layout id is given to the base adapter.
 */
public class InvoiceAdapter extends ArrayAdapter<CInvoice> {
	public InvoiceAdapter(Context context, ArrayList<CInvoice> invoices) {
		super(context, 0, invoices);
	}
		   
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Get the data item for this position
		CInvoice invoice = getItem(position);
		
		// Check if an existing view is being reused, otherwise inflate the view
		if (convertView == null) {
			// Passing parent with attachToRoot false gives the row the list's layout params
			// without adding it to the list, which ListView does itself.
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.invoice_list, parent, false);
		}
		
		// Lookup view for data population
		TextView invoiceLabelTV = convertView.findViewById(R.id.tvInvoiceListInvoiceLabel);
		TextView invoiceTV = convertView.findViewById(R.id.tvInvoiceListInvoice);
		
		// Populate the data into the template view using the data object
		invoiceLabelTV.setText("Invoice #");
		// Both fields are set on every call because a recycled row still holds the previous item's
		// text.
		invoiceTV.setText(invoice.invoice_no);
		
		// Return the completed view to render on screen
		return convertView;
	}
	
	public static void showAlertDialog(View view, String message) {
		// The dialog uses the view's own context, so the view must belong to an activity window.
		AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
		builder.setTitle(MainActivity.m_sAppName)
				.setMessage(message)
				.setPositiveButton("OK", null)
				.create()
				.show();
	}
}
