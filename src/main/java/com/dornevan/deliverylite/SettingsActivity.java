/*
 * The settings screen fills its two fields from MainActivity's static server URL and printer name
 * and writes both back on Save. The URL goes into the static field and into the shared preferences
 * named by MainActivity.m_sSharedPrefsName. The printer name is handed to
 * MainActivity.SaveBTPrinter, after which the screen closes.
 */
package com.dornevan.deliverylite;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

public class SettingsActivity extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings);
		Toolbar toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		setTitle("Settings");

		((EditText) findViewById(R.id.txtServerURL)).setText(MainActivity.m_sServerURL);
		((EditText) findViewById(R.id.txtBTPrinter)).setText(MainActivity.m_sBTPrinter);

		findViewById(R.id.btnSave).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				saveSettings();
			}
		});
	}

	public void saveSettings() {
		// The URL goes under the name that MainActivity.getInfo reads at the next start
		MainActivity.m_sServerURL = ((EditText) findViewById(R.id.txtServerURL)).getText().toString().trim();
		SharedPreferences sharedPref = getSharedPreferences(MainActivity.m_sSharedPrefsName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPref.edit();
		editor.putString("ServerURL", MainActivity.m_sServerURL);
		// commit writes synchronously, so the new URL is stored before the printer is saved and
		// the screen finishes.
		editor.commit();

		// Looks up the printer's MAC among the paired devices, saves both and reconnects
		MainActivity.SaveBTPrinter(((EditText) findViewById(R.id.txtBTPrinter)).getText().toString().trim());
		// finish closes the screen as soon as the printer is saved; the screen below it comes
		// back.
		finish();
	}
}
