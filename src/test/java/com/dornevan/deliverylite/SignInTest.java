/*
 * Drives MainActivity's sign-in form under Robolectric by typing a user and password and clicking
 * login, then checks the started activity, the static m_bLoggedIn flag and the message view. The
 * first case uses a user saved locally through CUser.refresh. The second uses a user that only a
 * DeliveryServer's users file holds, reached over the loopback port. The third points the app at a
 * port whose server has already stopped.
 */
package com.dornevan.deliverylite;

import static com.dornevan.deliverylite.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.DeliveryServer;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    /**
     * Fills both fields before the click, so whatever the login handler reads, it finds both
     * values set.
     */
    private static void signIn(MainActivity app, String user, String password) {
        ((EditText) app.findViewById(R.id.txtUser)).setText(user);
        ((EditText) app.findViewById(R.id.txtPassword)).setText(password);
        app.findViewById(R.id.btnLogin).performClick();
    }

    private static String message(MainActivity app) {
        return ((TextView) app.findViewById(R.id.txtMessage)).getText().toString();
    }

    @Test
    public void storedUserSignsInToTheMenu() {
        MainActivity app = startApp();
        // The stored id is upper case while "driver1" is typed, so this passes only if the user
        // lookup ignores case.
        new CUser(app).refresh("DRIVER1|Pat|secret|1|N|N|N|N|N|D");

        signIn(app, "driver1", "secret");

        // getNextStartedActivity returns the intent and takes it off the queue, so a later call
        // sees only newer starts.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(MenuActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(MainActivity.m_bLoggedIn);
    }

    @Test
    public void userKnownOnlyToTheServerSignsInAfterTheFetchAndAPasswordInAnotherCaseIsRefused() throws Exception {
        DeliveryServer server = startServer("DRIVER2|Sam|pass2|1|N|N|N|N|N|D");
        try {
            MainActivity app = startApp();
            // Set after startApp so the login fetch goes to this test's port, which the server
            // chose because it was given port 0.
            MainActivity.m_sServerURL = "http://127.0.0.1:" + server.port();

            signIn(app, "driver2", "pass2");
            // The message is already set when performClick returns, while the login itself
            // finishes later, so waitFor pumps the looper until the flag turns true.
            assertEquals("Logging In...", message(app));
            waitFor(() -> MainActivity.m_bLoggedIn);
            assertEquals(MenuActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

            // Cleared so that nothing left over from the first login can count for the second
            // attempt.
            MainActivity.m_bLoggedIn = false;
            // "PASS2" differs from the stored "pass2" only in case, so this checks that passwords
            // are compared case-sensitively.
            signIn(app, "driver2", "PASS2");
            waitFor(() -> message(app).equals("Invalid credentials"));
            assertEquals(app.getResources().getColor(R.color.colorRed), ((TextView) app.findViewById(R.id.txtMessage)).getCurrentTextColor());
            // The Menu intent was already taken at the earlier assertion, so null here means the
            // refused attempt started nothing.
            assertNull(shadowOf(app).getNextStartedActivity());
        } finally {
            server.stop();
        }
    }

    @Test
    public void unreachableServerLeavesTheStoredUsers() throws Exception {
        MainActivity app = startApp();
        new CUser(app).refresh("DRIVER1|Pat|secret|1|N|N|N|N|N|D");
        // The server is started and then stopped only to obtain a port that nothing listens on, so
        // the fetch fails with a connection error.
        DeliveryServer server = startServer();
        MainActivity.m_sServerURL = "http://127.0.0.1:" + server.port();
        server.stop();

        signIn(app, "driver1", "wrong");
        waitFor(() -> message(app).equals("Invalid credentials"));
        // The user stored before the failed fetch is still found afterwards.
        assertTrue(new CUser(app, "DRIVER1").isFound());
    }
}
