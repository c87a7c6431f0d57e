/*
 * The screen reached after sign-in. Its two buttons open the invoice list and the COD screen. Its
 * options menu, menu_main, leads to Settings or signs out. onMenuItem is static and takes the
 * calling activity, so other screens after sign-in, such as SignatureActivity, use the same menu
 * handling from their own onOptionsItemSelected.
 */
package com.dornevan.deliverylite;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

public class MenuActivity extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_menu);
		Toolbar toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);

		// Both screens work on the current stop, MainActivity.m_stop
		findViewById(R.id.btnInvoices).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(MenuActivity.this, InvoiceListActivity.class));
			}
		});

		findViewById(R.id.btnCOD).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(MenuActivity.this, CODActivity.class));
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// onMenuItem returns false for any item it does not recognise, so those items fall through
		// to the base class.
		return onMenuItem(this, item) || super.onOptionsItemSelected(item);
	}

	// Settings and Sign out of menu_main, for the screens after sign-in
	public static boolean onMenuItem(Activity activity, MenuItem item) {
		switch (item.getItemId()) {
			case R.id.action_settings:
				activity.startActivity(new Intent(activity, SettingsActivity.class));
				return true;
			case R.id.action_signout:
				// Cleared first, so MainActivity.onCreate does not forward straight back here
				MainActivity.m_bLoggedIn = false;
				// The intent is built on the static MainActivity.m_App rather than on the calling
				// activity, and the caller is not finished here.
				activity.startActivity(new Intent(MainActivity.m_App, MainActivity.class));
				return true;
			default:
				return false;
		}
	}
}
