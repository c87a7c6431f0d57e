/*
 * Shared helpers for the Robolectric tests. startApp launches MainActivity and drains the main
 * looper. startServer writes the given user records to a temp file, one per line, and serves it
 * from a DeliveryServer on a free port. waitFor lets work finished on background threads reach the
 * main thread, and loadStop and latestDialogMessage read back what the app saved or showed.
 */
package com.dornevan.deliverylite;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.BooleanSupplier;

import server.DeliveryServer;

/** Starts the app as its launcher does, and the server stand-in in-process. */
class TestSupport {
    /** Two stops of route 7 and one of route 9: route|stop|invoices|cases|totes|pieces|cust|name|... */
    static final String STOPS = "7|1|A~B|2|3|10|100|ACME|1 Main||Town|ST|12345|555|-|4|Y|1234.50"
            + "#7|2|C|1|1|2|200|BETA|2 Main||Town|ST|12345|556"
            + "#9|1|D|0|2|2|300|GAMMA|3 Main||Town|ST|12345|557";

    static MainActivity startApp() {
        // Static, so it is reset before launch to keep a value from an earlier test from passing
        // for a new login.
        MainActivity.m_bLoggedIn = false;
        MainActivity app = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs work that the activity posted to the main looper during setup.
        idle();
        return app;
    }

    static void savePrefs(String key, Object value) {
        android.content.SharedPreferences.Editor editor = RuntimeEnvironment.getApplication()
                .getSharedPreferences(MainActivity.m_sSharedPrefsName, Context.MODE_PRIVATE).edit();
        // Only Integer and String are handled; any other non-null type fails the String cast with
        // ClassCastException.
        if (value instanceof Integer) editor.putInt(key, (Integer) value);
        else editor.putString(key, (String) value);
        // commit writes synchronously, so the value is there before the next line of the test
        // runs.
        editor.commit();
    }

    static DeliveryServer startServer(String... users) throws Exception {
        Path file = Files.createTempFile("users", ".txt");
        Files.write(file, java.util.Arrays.asList(users));
        // Port 0 lets the OS choose a free port, which port() reports. With no users, /users
        // answers with an empty body.
        return new DeliveryServer(0, file);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, as the app's AsyncTasks finish on real threads. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 500 rounds of 20 ms, about ten seconds, each one draining the main looper so
        // that callbacks queued by background threads can run.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            idle();
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    static String latestDialogMessage() {
        // Throws NullPointerException if no dialog has been shown yet.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    static CStop loadStop(String route, String stop, String cust) {
        CStop oStop = new CStop(MainActivity.m_App);
        oStop.getStop(route, stop, cust);
        return oStop;
    }
}
