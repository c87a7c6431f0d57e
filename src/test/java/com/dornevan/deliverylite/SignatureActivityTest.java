/*
 * Checks that SignatureActivity's Done button refuses to finish a stop when the signed-in user's
 * longer record asks for a printed name and none is typed. The test expects a dialog with the
 * reason, no started activity, and stop 7/1/100 left at status "O".
 */
package com.dornevan.deliverylite;

import static com.dornevan.deliverylite.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SignatureActivityTest {
    @Test
    public void printedNameRequiredByTheUserMustBeFilledIn() {
        MainActivity app = startApp();
        new CUser(app).refresh("DRIVER1|Pat|secret|1|N|N|N|N|N|D|CTB|CO|NO|NO|NO|NO|YES");
        // Signs in through validateUser directly, without the login screen, and checks for the
        // result the right password gives.
        assertEquals(1, MainActivity.m_user.validateUser("driver1", "secret"));
        MainActivity.m_stop.refresh(STOPS);
        // Stop 1 of route 7 for customer 100 becomes the current stop that SignatureActivity works
        // on.
        MainActivity.m_stop = loadStop("7", "1", "100");

        SignatureActivity signature = Robolectric.buildActivity(SignatureActivity.class).setup().get();
        signature.findViewById(R.id.btnDone).performClick();

        assertEquals("Printed name is required.", latestDialogMessage());
        assertNull(shadowOf(signature).getNextStartedActivity());
        // Reads the stop back from storage, so the check covers what was saved and not only the
        // object in memory.
        assertEquals("O", loadStop("7", "1", "100").stop_status);
    }
}
