/*
 * Serves as the login screen and holds the app's shared state. onCreate loads saved settings from
 * SharedPreferences, seeds the route date, schedules a repeating broadcast to MyAlarmReceiver,
 * reopens the Bluetooth printer connection and starts a background user fetch, then wires up the
 * login controls. Static fields carry the current user, route, stop and printer connection to
 * other screens, and each Save* method updates a field and writes it to the same preferences file.
 * Static helpers reach views and services through m_App, so they depend on onCreate having run.
 */
package com.dornevan.deliverylite;

import android.Manifest;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.zebra.sdk.comm.BluetoothConnection;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class MainActivity extends AppCompatActivity {

	/**
	 * Set in onCreate to the newest instance; every static helper below uses it for views,
	 * preferences and system services, so none of them work before that point.
	 */
	public static MainActivity m_App = null;
	/**
	 * Set only by showMenu; as a static it outlives this activity, so a re-created login screen
	 * goes straight to the menu while the process lives.
	 */
	public static Boolean m_bLoggedIn = false;
	public static String m_sAppName = "Profit Delivery";
	public static CUser m_user = null;
	public static CRoute m_route = null;
	public static CStop m_stop = null;
	public static CRMAItem m_rma_item = null;
	public static CToteItem m_tote_item = null;
	public static Integer m_iRoutes = 0;
	public static String m_sCurrentRoute = "";
	public static String m_sCurrentRouteDate = "";
	public static String m_sCurrentStop = "";
	public static String m_sCurrentCust = "";
	public static String m_sCurrentTote = "";
	public static String m_sCurrentInvoice = "";
	/**
	 * Preferences file shared by getInfo and all Save* methods; the keys read in getInfo must
	 * match the keys those methods write.
	 */
	public static String m_sSharedPrefsName = "TPSProfitDelivery";
	public static String m_sServerURL = "";
	public static String m_sUser = "";
	/**
	 * 1 when remember-me is on, 0 otherwise; loaded in getInfo and written by SaveRememberMe.
	 */
	public int m_iRememberMe = 0;
	public static Boolean m_bLoadingRoutes = false;
	public static Boolean m_bLoadingStops = false;
	AlarmManager alarmManager;
	PendingIntent pendingIntent;
	public static String m_sLastLat = "";
	public static String m_sLastLong = "";
	public static String m_sBTPrinter = "";
	public static String m_sBTPrinterMAC = "";
	public static BluetoothConnection m_btConnection = null;

	// Permissions to request
	private static String[] PERMISSIONS_REQUEST = {
			Manifest.permission.ACCESS_FINE_LOCATION,
			Manifest.permission.ACCESS_COARSE_LOCATION,
			Manifest.permission.READ_PHONE_STATE
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		Toolbar toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);

		// Allow network access on the main thread
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}

		// Set version
		try {
			TextView textview = findViewById(R.id.tvVersion);
			textview.setText(BuildConfig.VERSION_NAME);
		} catch (Exception e) {}

		// Set Object references
		m_App = this;
		m_user = new CUser(this);
		m_route = new CRoute(this);
		m_stop = new CStop(this);
		m_rma_item = new CRMAItem(this);

		// Init Current Route Date
		Calendar cal = Calendar.getInstance(); // this is for date/time
		// The leading 1 is not a pattern letter, so it is copied as is before a two-digit year,
		// month and day, giving a seven-character string.
		SimpleDateFormat sdf = new SimpleDateFormat("1yyMMdd");
		m_route.route_date = sdf.format(cal.getTime());

		// getInfo must run before btConnect, which reads the saved printer MAC, and before the
		// remember-me block below, which reads m_iRememberMe and m_sUser.
		getInfo();

		startAlarm();

		// Closing first drops any connection left by an earlier instance before a new one is
		// opened.
		btDisconnect();
		btConnect();

		new ServerGetUsersBackgroundTask().execute();

		// Set onClick event handler
		Button loginBtn = findViewById(R.id.btnLogin);
		loginBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				validateUser();
			}
		});

		// The button and checkbox hide the keyboard on any focus change, gained or lost; the
		// password field hides it only when focus is lost.
		loginBtn.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				hideKB(findViewById(R.id.btnLogin));
			}
		});

		// Remember me event handler
		CheckBox cbRememberMe = findViewById(R.id.cbRememberMe);
		cbRememberMe.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
				if (checked) {
					SaveRememberMe(1);
				} else {
					SaveRememberMe(0);
				}
			}
		});

		cbRememberMe.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				hideKB(findViewById(R.id.btnLogin));
			}
		});

		// Password field focus event handler
		EditText txtPassword = m_App.findViewById(R.id.txtPassword);

		txtPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					hideKB(findViewById(R.id.btnLogin));
				}
			}
		});

		// Set display values
		if (m_iRememberMe == 1) {
			// setChecked fires the listener above only if the state changes, which just rewrites
			// the loaded value; the saved user name is filled in and the password field focused so
			// only the password needs typing.
			cbRememberMe.setChecked(true);
			EditText txtUser = m_App.findViewById(R.id.txtUser);
			txtUser.setText(m_sUser);
			txtPassword.setFocusableInTouchMode(true);
			txtPassword.requestFocus();
		} else {
			cbRememberMe.setChecked(false);
		}

		if (m_bLoggedIn) {
			showMenu();
		}
	}

	@Override
	public void onBackPressed() {
		Intent startMain = new Intent(Intent.ACTION_MAIN);
		startMain.addCategory(Intent.CATEGORY_HOME);
		// Sends the user to the home screen, then lets the default handling finish this activity.
		startMain.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(startMain);
		super.onBackPressed();
	}

	/**
	 * Empty strings and 0 are the results when a key was never saved, such as on first run.
	 */
	public void getInfo() {
		// Recall saved information
		SharedPreferences sharedPref = getSharedPreferences(m_sSharedPrefsName, Context.MODE_PRIVATE);
		m_sServerURL = sharedPref.getString("ServerURL", "");
		m_sUser = sharedPref.getString("User", "");
		m_iRememberMe = sharedPref.getInt("RememberMe", 0);
		m_sCurrentRoute = sharedPref.getString("CurrentRoute", "");
		m_sCurrentStop = sharedPref.getString("CurrentStop", "");
		m_sCurrentRouteDate = sharedPref.getString("CurrentRouteDate", "");
		m_sLastLat = sharedPref.getString("LastLat", "");
		m_sLastLong = sharedPref.getString("LastLong", "");
		m_sBTPrinter = sharedPref.getString("BTPrinter", "");
		m_sBTPrinterMAC = sharedPref.getString("BTPrinterMAC", "");
	}

	public void validateUser() {
		EditText txtUser = findViewById(R.id.txtUser);
		EditText txtPassword = findViewById(R.id.txtPassword);
		int iLoggedIn = 0;

		showMessage("Logging In...");

		// Save User Name
		SaveUser();

		// Check Credentials
		iLoggedIn = m_user.validateUser(txtUser.getText().toString(), txtPassword.getText().toString());
		// Only a result of 1 counts as success; any other value starts ServerGetUsersTask and
		// returns without opening the menu.
		if (iLoggedIn != 1) {
			new ServerGetUsersTask().execute();
			return;
		} else {
			showMenu();
		}
	}

	/**
	 * Same check as validateUser but static and without the server fallback: a failed check shows
	 * red error text instead of starting another task.
	 */
	public static void validateUser2() {
		EditText txtUser = m_App.findViewById(R.id.txtUser);
		EditText txtPassword = m_App.findViewById(R.id.txtPassword);
		int iLoggedIn = 0;

		// Save User Name
		SaveUser();

		// Check Credentials
		iLoggedIn = m_user.validateUser(txtUser.getText().toString(), txtPassword.getText().toString());
		if (iLoggedIn != 1) {
			showErrorMessage("Invalid credentials");
			return;
		} else {
			showMenu();
		}
	}

	/**
	 * Uses m_App as the context, so the menu opens from whichever MainActivity was created last.
	 */
	public static void showMenu() {
		m_bLoggedIn = true;
        Intent intent = new Intent(m_App, MenuActivity.class);
		m_App.startActivity(intent);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_login, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
			case R.id.action_settings:
				Intent i = new Intent(this, SettingsActivity.class);
				startActivity(i);
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	public void SaveRememberMe(int iRemember) {
		m_iRememberMe = iRemember;
		SharedPreferences sharedPref = getSharedPreferences(m_sSharedPrefsName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPref.edit();
		editor.putInt("RememberMe", m_iRememberMe);
		// commit writes synchronously, so the value is stored before the method returns; every
		// Save* method here does the same.
		editor.commit();
	}

	public static void SaveUser() {
		EditText txtUser = m_App.findViewById(R.id.txtUser);
		m_sUser = txtUser.getText().toString();
		SharedPreferences sharedPref = m_App.getSharedPreferences(m_sSharedPrefsName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPref.edit();
		editor.putString("User", m_sUser);
		editor.commit();
	}

	public static void SaveCurrentRoute(String sRoute) {
		m_sCurrentRoute = sRoute;
		// Keeps the shared route object in step with the saved route number.
		m_route.route_no = m_sCurrentRoute;
		SharedPreferences sharedPref = m_App.getSharedPreferences(m_sSharedPrefsName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPref.edit();
		editor.putString("CurrentRoute", m_sCurrentRoute);
		editor.commit();
	}

	public static void SaveCurrentStop(String sStop) {
		m_sCurrentStop = sStop;
		SharedPreferences sharedPref = m_App.getSharedPreferences(m_sSharedPrefsName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPref.edit();
		editor.putString("CurrentStop", m_sCurrentStop);
		editor.commit();
	}

	public static void SaveCurrentRouteDate(String sRouteDate) {
		m_sCurrentRouteDate = sRouteDate;
		SharedPreferences sharedPref = m_App.getSharedPreferences(m_sSharedPrefsName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPref.edit();
		editor.putString("CurrentRouteDate", m_sCurrentRouteDate);
		editor.commit();
	}

	public static void SaveLatLong(String sLat, String sLong) {
		m_sLastLat = sLat;
		m_sLastLong = sLong;
		SharedPreferences sharedPref = m_App.getSharedPreferences(m_sSharedPrefsName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPref.edit();
		editor.putString("LastLat", m_sLastLat);
		editor.putString("LastLong", m_sLastLong);
		editor.commit();
	}

	public static void showAlertDialog(String sMessage) {
		AlertDialog.Builder builder = new AlertDialog.Builder(m_App);
		builder.setTitle(m_sAppName)
				.setMessage(sMessage)
				.setPositiveButton("OK", null)
				.create()
				.show();
	}

	public static void showMessage(String sMessage) {
		TextView message = m_App.findViewById(R.id.txtMessage);
		// Green marks progress text; showErrorMessage writes to the same view in red.
		message.setTextColor(m_App.getResources().getColor(R.color.colorGreen));
		message.setText(sMessage);
	}

	public static void showErrorMessage(String sMessage) {
		TextView message = m_App.findViewById(R.id.txtMessage);
		message.setTextColor(m_App.getResources().getColor(R.color.colorRed));
		message.setText(sMessage);
	}

	public static void showKB(View v){
		InputMethodManager imm = (InputMethodManager)m_App.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(v, InputMethodManager.SHOW_IMPLICIT);
	}

	public static void hideKB(View v){
		InputMethodManager imm = (InputMethodManager)m_App.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus) {
			// Only the constructor runs, each time the window gains focus; the instance is not
			// kept.
			CScale oScale = new CScale();
		}
	}

	public static void uploadStops() {

		MyDB myDB = null;
		String sStops = "";
		String[] aStops;
		String routeNo = "";
		String stopNo = "";
		String custNo = "";

		myDB = new MyDB(m_App);
		sStops = myDB.getStopsToUpload();

		// Records are separated by '#' and fields by '|', escaped because split takes a regular
		// expression; "R1|5|C9#R1|6|C10" starts two tasks. Each record needs at least three
		// fields, route, stop and customer in that order; empty records, such as from an empty
		// result, are skipped.
		aStops = sStops.split("#");
		for (int iStop = 0; iStop < aStops.length; iStop++) {
			if (aStops[iStop].length() == 0) continue;
			String[] aStop = aStops[iStop].split("\\|");
			routeNo = aStop[0];
			stopNo = aStop[1];
			custNo = aStop[2];
			new ServerSetStopCompleteTask(routeNo, stopNo, custNo).execute();
		}

		// Stops marked skipped use the same format and parsing, each sent with
		// ServerSetStopSkippedTask.
		sStops = myDB.getStopsToSkip();
		aStops = sStops.split("#");
		for (int iStop = 0; iStop < aStops.length; iStop++) {
			if (aStops[iStop].length() == 0) continue;
			String[] aStop = aStops[iStop].split("\\|");
			routeNo = aStop[0];
			stopNo = aStop[1];
			custNo = aStop[2];
			new ServerSetStopSkippedTask(routeNo, stopNo, custNo).execute();
		}

		// Both queries have returned before the database is closed; the tasks started above
		// receive only the parsed strings.
		myDB.close();
	}

	public static void NotifyValidScan() {
		try {
			// A new player is created on each call, so sounds can overlap; the completion listener
			// frees each player after playback, and a failure to create or start is only logged.
			MediaPlayer mediaPlayer = MediaPlayer.create(m_App, R.raw.valid_scan);
			mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					mp.reset();
					mp.release();
				}
			});
			mediaPlayer.start();
		} catch (Exception e) {
			MyLog.e("Valid Scan", e);
		}
	}

	public static void NotifyError() {
		try {
			// Same flow as NotifyValidScan, playing the error sound.
			MediaPlayer mediaPlayer = MediaPlayer.create(m_App, R.raw.error);
			mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					mp.reset();
					mp.release();
				}
			});
			mediaPlayer.start();
		} catch (Exception e) {
			MyLog.e("Error Scan", e);
		}
	}

	private void startAlarm() {
		alarmManager =  (AlarmManager) this.getSystemService(Context.ALARM_SERVICE);
		Intent myIntent = new Intent(this, MyAlarmReceiver.class);
		myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

		pendingIntent = PendingIntent.getBroadcast(this, 0, myIntent, 0);
		// Fires now and then every 5 * 60 * 1000 = 300000 ms, five minutes, waking the device;
		// with the same request code and intent a matching pending intent is returned, so each
		// onCreate replaces the same alarm.
		alarmManager.setRepeating(AlarmManager.RTC_WAKEUP,
				System.currentTimeMillis(), 5 * 60 * 1000, pendingIntent);
	}

	private void checkPermissions() {
	}

	public void btConnect() {
		// Establish Bluetooth Connection
		String sPrinterMAC = m_sBTPrinterMAC.replace(":", "");
		if (sPrinterMAC.length() > 0) m_btConnection = new BluetoothConnection(sPrinterMAC);
		try {
			m_btConnection.open();
		} catch (Exception e) {}
	}

	public void btDisconnect() {
		// Disconnect Bluetooth connection
		try {
			if (m_btConnection.isConnected()) m_btConnection.close();
			m_btConnection = null;
		} catch (Exception e) {}
	}

	public static void SaveBTPrinter(String sPrinter) {
		MyPrint oPrint = new MyPrint();
		m_sBTPrinter = sPrinter;
		// The MAC comes from MyPrint, not from the argument; it is stored before the reconnect
		// because btConnect reads m_sBTPrinterMAC.
		m_sBTPrinterMAC = oPrint.GetPrinterMAC();
		SharedPreferences sharedPref = m_App.getSharedPreferences(m_sSharedPrefsName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPref.edit();
		editor.putString("BTPrinter", m_sBTPrinter);
		editor.putString("BTPrinterMAC", m_sBTPrinterMAC);
		editor.commit();

		m_App.btDisconnect();
		m_App.btConnect();
	}
}
