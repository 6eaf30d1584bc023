/*
 * Walks the app as a user would, from the login screen through connect to the dashboard. It then
 * waits until the controller's status has arrived and prints the text of each status view and, for
 * each power switch, whether it is active and shown.
 */
package com.jalnedor.webcsa;

import static com.jalnedor.webcsa.AppTest.nextStarted;
import static com.jalnedor.webcsa.AppTest.text;
import static com.jalnedor.webcsa.AppTest.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's example, outside the normal test run: starts the app at LoginActivity in
 * Robolectric, types the address of a running controller stand-in (-Dcontroller.address,
 * default 127.0.0.1), presses connect and prints what the dashboard shows.
 */
@RunWith(RobolectricTestRunner.class)
public class TryApp {
    @Test
    public void connectAndShowTheDashboard() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.txtLoginIP)).setText(System.getProperty("controller.address", "127.0.0.1"));
        login.findViewById(R.id.btnLoginConnect).performClick();
        // nextStarted gives the intent that LoginActivity started; building MainActivity from it
        // hands the dashboard whatever that intent carries.
        Intent dashboard = nextStarted(login);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, dashboard).setup().get();
        // The dashboard counts as filled once FilterControl reports online and the seasons-mode
        // view holds text; until then the test keeps waiting.
        waitFor("the controller's answer", () -> FilterControl.Online && !text(main, R.id.txtSeasonsMode).isEmpty());
        int[] shown = {R.id.txtStatus2, R.id.txtStatus3, R.id.txtWaterTemperature, R.id.txtWaterTemperatureValue,
                R.id.txtFilterRunCountValue, R.id.txtFilterRunCount2, R.id.txtFilterRunCount3,
                R.id.txtRinCleaningRunCountValue, R.id.txtRinCleaningRunCount2, R.id.txtSeasonsMode,
                R.id.txtSeasonsModeDuration, R.id.txtRefilling, R.id.txtFilterClosed, R.id.txtWaterLevel,
                R.id.txtUVState, R.id.txtUVStateCount};
        System.out.println("Dashboard of " + FilterControl.FilterControl.getIP() + ":");
        for (int id : shown)
            System.out.println("  " + main.getResources().getResourceEntryName(id) + ": " + text(main, id));
        for (int id : new int[]{R.id.txt_PS1, R.id.txt_PS2, R.id.txt_PS3, R.id.txt_PS4}) {
            View powerSwitch = main.findViewById(id);
            // A switch counts as active when Robolectric's shadow shows that its background was
            // made from ic_power_active; a switch that is not VISIBLE is printed as hidden.
            System.out.println("  " + main.getResources().getResourceEntryName(id) + ": "
                    + (shadowOf(powerSwitch.getBackground()).getCreatedFromResId() == R.drawable.ic_power_active ? "active" : "inactive")
                    + (powerSwitch.getVisibility() == View.VISIBLE ? "" : " (hidden: not licensed)"));
        }
    }
}
