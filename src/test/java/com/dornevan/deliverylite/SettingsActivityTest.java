/*
 * Follows Settings from the sign-in screen's menu through to Save. One paired device named ZQ520
 * is set up on the shadow Bluetooth adapter. Saving must then store the URL, the printer name and
 * that device's MAC, update the static URL, connect the printer and close the screen. A last step
 * shows that a name no paired device has leaves an empty stored MAC.
 */
package com.dornevan.deliverylite;

import static com.dornevan.deliverylite.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowBluetoothDevice;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
    @Test
    public void settingsFromTheMenuStoreTheServerUrlAndThePairedPrintersMac() {
        MainActivity app = startApp();
        BluetoothDevice printer = ShadowBluetoothDevice.newInstance("AC:3F:A4:12:34:56");
        shadowOf(printer).setName("ZQ520");
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Collections.singleton(printer));

        // The settings screen is built from the intent the menu item started, as a real tap would
        // open it.
        app.onOptionsItemSelected(new RoboMenuItem(R.id.action_settings));
        Intent intent = shadowOf(app).getNextStartedActivity();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        ((EditText) settings.findViewById(R.id.txtServerURL)).setText("http://127.0.0.1:8080");
        ((EditText) settings.findViewById(R.id.txtBTPrinter)).setText("ZQ520");
        settings.findViewById(R.id.btnSave).performClick();

        SharedPreferences prefs = app.getSharedPreferences(MainActivity.m_sSharedPrefsName, Context.MODE_PRIVATE);
        assertEquals("http://127.0.0.1:8080", prefs.getString("ServerURL", ""));
        assertEquals("ZQ520", prefs.getString("BTPrinter", ""));
        // The MAC comes from the paired device whose name equals the typed name, ZQ520.
        assertEquals("AC:3F:A4:12:34:56", prefs.getString("BTPrinterMAC", ""));
        assertEquals("http://127.0.0.1:8080", MainActivity.m_sServerURL);
        assertTrue(MainActivity.m_btConnection.isConnected());
        assertTrue(settings.isFinishing());

        // A name that no paired device has leaves no MAC
        MainActivity.SaveBTPrinter("OTHER");
        // The default of ? tells an empty stored MAC apart from a missing key.
        assertEquals("", prefs.getString("BTPrinterMAC", "?"));
    }
}
