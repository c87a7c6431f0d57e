/*
 * Follows one stop of route 7 from COD entry through signature to upload. Cash 1200 and check
 * 34.50 add up to 1234.50, the last field of that stop's STOPS record. Signing then marks the stop
 * "C" and saves the stroke as a PNG, and stop 2 is marked skipped straight through MyDB. Firing
 * the next scheduled alarm sends both stops, which DeliveryServer records as "route|stop|cust"
 * keys.
 */
package com.dornevan.deliverylite;

import static com.dornevan.deliverylite.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import server.DeliveryServer;

/**
 * NATIVE graphics give real pixels when drawing and decoding the PNG, and the pixel checks below
 * depend on that.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UploadFlowTest {
    /**
     * Builds an event with the same down time and event time and no meta state, then dispatches it
     * straight to the pad.
     */
    private static void touch(SignatureActivity.SignaturePad pad, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        pad.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    @Test
    public void receivedStopGoesThroughCodAndSignatureAndReachesTheServerAfterTheAlarm() throws Exception {
        DeliveryServer server = startServer();
        try {
            MainActivity app = startApp();
            MainActivity.m_sServerURL = "http://127.0.0.1:" + server.port();
            MainActivity.m_stop.refresh(STOPS);
            MainActivity.m_stop = loadStop("7", "1", "100");

            // COD: the exact amount in cash and check
            CODActivity cod = Robolectric.buildActivity(CODActivity.class).setup().get();
            ((EditText) cod.findViewById(R.id.txtCODCashAmount)).setText("1200");
            ((EditText) cod.findViewById(R.id.txtCODCheckAmount)).setText("34.50");
            ((EditText) cod.findViewById(R.id.txtCODCheckNo)).setText("1001");
            cod.findViewById(R.id.btnCODComplete).performClick();
            // This intent is passed to SignatureActivity below, so it starts with whatever extras
            // the COD screen added.
            Intent next = shadowOf(cod).getNextStartedActivity();
            assertEquals(SignatureActivity.class.getName(), next.getComponent().getClassName());
            CStop saved = loadStop("7", "1", "100");
            assertEquals("1200", saved.stop_cash_collected);
            assertEquals("34.50", saved.stop_check_collected);
            assertEquals("1001", saved.stop_check_no);

            // Signature: a stroke and the printed name
            SignatureActivity signature = Robolectric.buildActivity(SignatureActivity.class, next).setup().get();
            // Draws a horizontal stroke at y=20 from x=10 to x=200, which covers the pixel checked
            // at (100, 20).
            touch(signature.m_pad, MotionEvent.ACTION_DOWN, 10, 20);
            touch(signature.m_pad, MotionEvent.ACTION_MOVE, 200, 20);
            touch(signature.m_pad, MotionEvent.ACTION_UP, 200, 20);
            ((EditText) signature.findViewById(R.id.txtPrintedName)).setText("Pat Customer");
            signature.findViewById(R.id.btnDone).performClick();
            assertEquals(MenuActivity.class.getName(), shadowOf(signature).getNextStartedActivity().getComponent().getClassName());

            CStop done = loadStop("7", "1", "100");
            assertEquals("C", done.stop_status);
            assertEquals("Pat Customer", done.stop_sign_print);
            // The value depends on the clock, so only its length is checked.
            assertEquals(7, done.stop_end_date.length());
            byte[] png = java.nio.file.Files.readAllBytes(java.nio.file.Paths.get(done.stop_signature));
            Bitmap image = BitmapFactory.decodeByteArray(png, 0, png.length);
            // OR-ing in 0xFF000000 makes the pixel fully opaque, so only the red, green and blue
            // channels must be zero, whatever alpha the stroke's edge has.
            assertEquals(Color.BLACK, image.getPixel(100, 20) | 0xFF000000);
            // 40 pixels below the stroke, so this pixel must still be the white background.
            assertEquals(Color.WHITE, image.getPixel(100, 60));

            // A skipped stop goes too, to its own address
            MyDB myDB = new MyDB(app);
            // Marks stop 2 (customer 200) with status "S" and reason "Closed", so the alarm has
            // one skipped stop to send.
            myDB.updateStopSkipped("7", "2", "200", "S", "Closed");
            myDB.close();

            AlarmManager alarmManager = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
            // Sends the alarm's PendingIntent at once instead of waiting for its scheduled time.
            shadowOf(alarmManager).getNextScheduledAlarm().operation.send();
            // The uploads finish on other threads; the test waits until the two sets together hold
            // both stops.
            waitFor(() -> server.completed.size() + server.skipped.size() == 2);
            assertTrue(server.completed.contains("7|1|100"));
            assertTrue(server.skipped.contains("7|2|200"));
        } finally {
            server.stop();
        }
    }
}
