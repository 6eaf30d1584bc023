/*
 * Exercises the dashboard's commands end to end: each test opens the dashboard through the login
 * screen, taps a control, waits on the main looper until the screen shows the new state, and then
 * checks the controller's own settings object. The polling that fills FilterControl.Status runs on
 * real threads, so every step after a click goes through waitFor rather than asserting at once.
 * Other tests cover the confirmation dialogs of the counter resets, the update hint on the info
 * button, and a dashboard restored without the login screen.
 */
package com.jalnedor.webcsa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;

import com.jalnedor.csa.Resources.Obj.FilterServiceState;
import com.jalnedor.csa.Resources.Obj.NiveauServiceState;
import com.jalnedor.csa.Resources.Obj.SeasonMode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.DateFormat;

/** Job 3: the dashboard's commands reach the controller and their effect is shown. */
@RunWith(RobolectricTestRunner.class)
public class DashboardCommandsTest extends AppTest {

    @Test
    public void commandsChangeTheControllerAndTheDashboardShowsIt() {
        MainActivity main = openDashboard();

        // Starts from the controller's default UV state; the text changing to uv_off is what shows
        // the command's effect came back through a poll.
        main.findViewById(R.id.viewUVState).performClick();
        waitFor("UV off", () -> text(main, R.id.txtUVState).equals(main.getString(R.string.uv_off)));
        assertFalse(controller.settings.Filter.UVState.V());

        main.findViewById(R.id.txt_PS1).performClick();
        // The power switch's state is only visible as the background drawable, so the test
        // compares the resource the background was inflated from.
        waitFor("PS1 inactive", () -> shadowOf(main.findViewById(R.id.txt_PS1).getBackground()).getCreatedFromResId() == R.drawable.ic_power_inactive);
        assertFalse(controller.settings.PowerSwitch.PS1.State.V());

        main.findViewById(R.id.viewSeasons).performClick();
        waitFor("fall", () -> text(main, R.id.txtSeasonsMode).equals(main.getString(R.string.seasonmode_fall)));
        assertEquals(SeasonMode.Fall, controller.settings.Filter.Season.V());

        main.findViewById(R.id.btnFilterManual).performClick();
        waitFor("the manual run", () -> text(main, R.id.txtStatus2).equals(main.getString(R.string.Status_manualCleaning)));
        assertEquals(FilterServiceState.manualcleaning, controller.settings.Filter.State.V());
        assertEquals(1, (int) controller.settings.Filter.RunCount.V());
        String countdown = text(main, R.id.txtStatus3);
        boolean countingDown = false;
        // Accepts any of 7 to 10 seconds left, because the countdown may have ticked once or more
        // between the start of the run and this read.
        for (int left = 7; left <= 10; left++) countingDown |= countdown.equals(main.getString(R.string.running_for, left));
        assertTrue(countdown, countingDown);

        // level control is not licensed: tapping refilling sends nothing
        controller.lastPath = null;
        main.findViewById(R.id.viewRefilling).performClick();
        // lastPath was cleared above, so this waits for the next request of any kind; the empty
        // path then shows it was a plain poll and not a refilling command.
        waitFor("a poll", () -> controller.lastPath != null);
        assertEquals("", controller.lastPath);
        assertEquals(NiveauServiceState.IDLE, controller.settings.Niveau.State.V());

        // performLongClick returns true only if a long-click listener handled it, which here opens
        // the settings on the power switch page.
        assertTrue(main.findViewById(R.id.txt_PS1).performLongClick());
        Intent settings = nextStarted(main);
        assertEquals(MainSettingsActivity.class.getName(), settings.getComponent().getClassName());
        assertEquals("PowerSwitch", settings.getStringExtra("Page"));
        main.findViewById(R.id.btnHelp).performClick();
        // The help button passes its page's URL as the "URL" extra of the next started activity.
        assertEquals(main.getString(R.string.url_main), nextStarted(main).getStringExtra("URL"));
    }

    @Test
    public void countersResetOnlyAfterYes() {
        // Raised before the dashboard opens, so the first status already carries a count of 1.
        controller.settings.Filter.RunCount.incr();
        MainActivity main = openDashboard();
        waitFor("the count", () -> text(main, R.id.txtFilterRunCountValue).equals("1"));

        main.findViewById(R.id.imageFilterRunCount).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // After "No" the test waits for an ordinary poll (empty path) to prove no reset request
        // was sent in between.
        waitFor("a poll", () -> controller.lastPath != null && controller.lastPath.isEmpty());
        assertEquals(1, (int) controller.settings.Filter.RunCount.V());

        main.findViewById(R.id.imageFilterRunCount).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("the reset", () -> text(main, R.id.txtFilterRunCountValue).equals("0"));
        // Rebuilds the expected "since" text from the controller's reset time with a medium date
        // and short time, the form the dashboard is expected to use.
        String resetDate = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT).format(controller.settings.Filter.RunCount.LastReset());
        assertEquals(main.getString(R.string.since_date, resetDate), text(main, R.id.txtFilterRunCount2));

        main.findViewById(R.id.imageRinCleaningRunCount).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Only the controller side is checked for the rinse counter: its reset time becomes
        // non-zero once the request has arrived.
        waitFor("the rinse count reset", () -> controller.settings.Filter.RinCount.LastReset().getTime() != 0);
    }

    @Test
    public void updateHintOnlyUpToVersion4535() {
        MainActivity main = openDashboard();
        main.findViewById(R.id.btnInfo).performClick();
        // With the controller's default version the info button shows no toast.
        assertNull(ShadowToast.getTextOfLatestToast());

        controller.settings.Version.V("4535");
        // The new version only reaches the app with the next poll, so the test waits until
        // FilterControl.Status reports 4535 before tapping again.
        waitFor("the version", () -> FilterControl.Status.ControlVersion == 4535);
        main.findViewById(R.id.btnInfo).performClick();
        assertEquals("Control update available", ShadowToast.getTextOfLatestToast());
    }

    /** Android brings the dashboard back in a new process: no start screen and no answer yet. */
    @Test
    public void restoredDashboardBeforeTheFirstAnswer() {
        // No controller answers here, so FilterControl.Status stays null as resetApp left it.
        controller.stop();
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("connect_ip", "127.0.0.1").apply();
        // Built without an intent, as Android recreates it; the address must then come from the
        // "connect_ip" preference stored just above.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("127.0.0.1", FilterControl.FilterControl.getIP());

        main.findViewById(R.id.btnInfo).performClick();
        // Tapping info while no status has arrived yet must neither crash nor show a toast.
        assertNull(ShadowToast.getTextOfLatestToast());
    }
}
