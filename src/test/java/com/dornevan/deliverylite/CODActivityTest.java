/*
 * Robolectric test of the COD screen for stop 7/1/100 from the shared test stops. It checks the
 * amount shown for collection, that a check amount without a check number is rejected, and that
 * declining the mismatch prompt leaves the screen open and stores no check number.
 */
package com.dornevan.deliverylite;

import static com.dornevan.deliverylite.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class CODActivityTest {
    @Test
    public void checkNumberIsRequiredAndAMismatchAsksBeforeSaving() {
        startApp();
        // The stops are written to the database first, and loadStop then reads back the one the
        // screen will treat as current.
        MainActivity.m_stop.refresh(STOPS);
        MainActivity.m_stop = loadStop("7", "1", "100");
        CODActivity cod = Robolectric.buildActivity(CODActivity.class).setup().get();
        assertEquals("$1,234.50", ((TextView) cod.findViewById(R.id.tvCollectAmount)).getText().toString());

        ((EditText) cod.findViewById(R.id.txtCODCheckAmount)).setText("34.50");
        cod.findViewById(R.id.btnCODComplete).performClick();
        assertEquals("Check # is required if entering check amount.", latestDialogMessage());

        ((EditText) cod.findViewById(R.id.txtCODCheckNo)).setText("1001");
        ((EditText) cod.findViewById(R.id.txtCODCashAmount)).setText("1000");
        cod.findViewById(R.id.btnCODComplete).performClick();
        // A 34.50 check plus 1000 cash makes 1034.50, which does not match the 1,234.50 total, so
        // the prompt appears.
        assertEquals("Amount collected is not equal to COD total.  Continue?", latestDialogMessage());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();

        assertNull(shadowOf(cod).getNextStartedActivity());
        // The stop is read again from the database to show that nothing was saved after the prompt
        // was declined.
        assertEquals("", loadStop("7", "1", "100").stop_check_no);
    }
}
