/*
 * Follows each way out of the menu screen: the two buttons, Settings, and Sign out, which must
 * also clear the signed-in flag.
 */
package com.dornevan.deliverylite;

import static com.dornevan.deliverylite.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class MenuActivityTest {
    @Test
    public void menuOpensTheStopScreensAndSignOutReturnsToSignIn() {
        startApp();
        // The flag is set to true before the screen is built, so the sign-out check at the end
        // sees it change to false.
        MainActivity.m_bLoggedIn = true;
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(menu);

        menu.findViewById(R.id.btnInvoices).performClick();
        // getNextStartedActivity takes the started intents in order, so each assertion checks the
        // activity opened by the click just before it.
        assertEquals(InvoiceListActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        menu.findViewById(R.id.btnCOD).performClick();
        assertEquals(CODActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        shadow.clickMenuItem(R.id.action_settings);
        assertEquals(SettingsActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());

        shadow.clickMenuItem(R.id.action_signout);
        assertEquals(MainActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        assertFalse(MainActivity.m_bLoggedIn);
    }
}
