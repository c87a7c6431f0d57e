/*
 * Robolectric tests of the sign-in screen's start-up and its Remember me option. The first test
 * runs a local test server that serves one user and points the stored server URL at it. It then
 * checks that start-up shows the version, pulls the users in the background, connects to the
 * stored printer MAC and schedules the repeating upload alarm. The second test checks that the
 * user name and the checkbox carry over to the next start only while the box is ticked.
 */
package com.dornevan.deliverylite;

import static com.dornevan.deliverylite.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import server.DeliveryServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void startShowsVersionRefreshesUsersReconnectsPrinterAndSetsUploadAlarm() throws Exception {
        // The argument is the user list the server returns: a single user in the pipe-separated
        // form that CUser.refresh reads.
        DeliveryServer server = startServer("DRIVER9|Lee|pw|1|N|N|N|N|N|D");
        try {
            savePrefs("ServerURL", "http://127.0.0.1:" + server.port());
            savePrefs("BTPrinterMAC", "AC:3F:A4:00:00:01");
            MainActivity app = startApp();

            assertEquals("1.127", ((TextView) app.findViewById(R.id.tvVersion)).getText().toString());
            // The users arrive through an AsyncTask, so the test polls until the lookup succeeds;
            // the lower-case name still finds DRIVER9.
            waitFor(() -> new CUser(app, "driver9").isFound());
            assertTrue(MainActivity.m_btConnection.isConnected());

            ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
            // Five minutes in milliseconds, 300000.
            assertEquals(5 * 60 * 1000, alarm.getIntervalMs());
            assertEquals(MyAlarmReceiver.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        } finally {
            server.stop();
        }
    }

    @Test
    public void rememberMeKeepsTheUserNameForTheNextStart() {
        MainActivity app = startApp();
        ((EditText) app.findViewById(R.id.txtUser)).setText("driver1");
        ((CheckBox) app.findViewById(R.id.cbRememberMe)).setChecked(true);
        app.findViewById(R.id.btnLogin).performClick();

        SharedPreferences prefs = app.getSharedPreferences(MainActivity.m_sSharedPrefsName, Context.MODE_PRIVATE);
        assertEquals(1, prefs.getInt("RememberMe", 0));
        assertEquals("driver1", prefs.getString("User", ""));

        MainActivity next = startApp();
        assertEquals("driver1", ((EditText) next.findViewById(R.id.txtUser)).getText().toString());
        assertTrue(((CheckBox) next.findViewById(R.id.cbRememberMe)).isChecked());

        ((CheckBox) next.findViewById(R.id.cbRememberMe)).setChecked(false);
        // Unticking the box without signing in is enough for the next start to show it clear.
        assertFalse(((CheckBox) startApp().findViewById(R.id.cbRememberMe)).isChecked());
    }
}
