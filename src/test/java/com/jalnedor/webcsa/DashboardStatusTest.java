/*
 * Checks what the dashboard shows for a given controller state and how it reacts when the
 * controller goes away. The first test changes the controller's settings before the dashboard
 * opens, waits for the redraw and compares each label, drawable and visibility. The second stops
 * the controller after the first status and expects a dialog that can close the dashboard.
 */
package com.jalnedor.webcsa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.jalnedor.csa.Resources.Obj.SeasonMode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Job 2: the dashboard shows the controller's state, and a lost connection. */
@RunWith(RobolectricTestRunner.class)
public class DashboardStatusTest extends AppTest {

    @Test
    public void showsTheControllersState() {
        // Two increments give the run count of 2 that the redraw wait looks for.
        controller.settings.Filter.RunCount.incr();
        controller.settings.Filter.RunCount.incr();
        controller.settings.Filter.Season.V(SeasonMode.Fall);
        controller.settings.Filter.DeckelSensor.V(false);
        controller.settings.Filter.UVState.V(false);
        controller.settings.PowerSwitch.PS1.State.V(false);

        MainActivity main = openDashboard();
        // The first status can arrive before the labels are redrawn, so the test waits for the
        // count rather than asserting right after openDashboard.
        waitFor("the redraw", () -> text(main, R.id.txtFilterRunCountValue).equals("2"));

        assertEquals(main.getString(R.string.seasonmode_fall), text(main, R.id.txtSeasonsMode));
        assertEquals(View.VISIBLE, main.findViewById(R.id.txtSeasonsModeDuration).getVisibility());
        // Only the start of the text is compared, since the remaining-duration wording may carry
        // more after the day count.
        assertTrue(text(main, R.id.txtSeasonsModeDuration).startsWith(main.getString(R.string.SeasonsModeDuration, main.getString(R.string.XX_Days, 4))));
        assertEquals(main.getString(R.string.filter_open), text(main, R.id.txtFilterClosed));
        assertEquals(main.getString(R.string.water_level_ok), text(main, R.id.txtWaterLevel));
        assertEquals(main.getString(R.string.uv_off), text(main, R.id.txtUVState));
        assertEquals(main.getString(R.string.refilling_notlicensed), text(main, R.id.txtRefilling));
        assertEquals(main.getString(R.string.Status_nothing), text(main, R.id.txtStatus2));
        // The inactive power drawable reflects PS1's state set to false above.
        assertEquals(R.drawable.ic_power_inactive, shadowOf(main.findViewById(R.id.txt_PS1).getBackground()).getCreatedFromResId());
        assertEquals(View.INVISIBLE, main.findViewById(R.id.txt_PS2).getVisibility());

        dashboard.pause();
        // Pausing the dashboard stores the last status as JSON under "DAO" in the app's
        // preferences; the hardware ID proves the controller's data was what got saved.
        assertTrue(S.Pref.getString("DAO", "").contains("\"HardwareID\":{\"V\":\"CSA-STANDIN-0001\""));
    }

    @Test
    public void lostConnectionOffersReconnectOrClose() {
        MainActivity main = openDashboard();
        // Stopping the controller makes the following polls fail, which is what raises the dialog.
        controller.stop();
        waitFor("the connection lost dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog lost = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Verbindung verloren", ((TextView) lost.findViewById(R.id.alertTitle)).getText().toString());

        // The negative button is the close choice: the dashboard finishes instead of reconnecting.
        lost.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor("the dashboard to close", main::isFinishing);
    }
}
