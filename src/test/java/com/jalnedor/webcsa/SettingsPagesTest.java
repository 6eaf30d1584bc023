/*
 * Drives the settings activity page by page against the running controller: each test opens the
 * dashboard first, so FilterControl holds a live connection, then builds MainSettingsActivity on
 * the chosen page. A change made in a widget is followed by waitFor until the controller's
 * settings, or the app's FilterControl.Config copy, report it, and then the page's redrawn labels
 * are checked. Helpers reach views Robolectric does not create on its own: the power switch
 * pager's fragments, the EditText inside a dialog, and the WebView of the help screen. Licence
 * dialogs are expected to send the code as a request path and leave the page unlicensed.
 */
package com.jalnedor.webcsa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TimePicker;

import com.jalnedor.csa.Resources.Obj.FilterConfigEnum;
import com.jalnedor.csa.Resources.Obj.Helper.ServiceMenuCodeValidator;
import com.jalnedor.csa.Resources.Obj.PowerSwitchEmergencySetting;
import com.jalnedor.csa.Resources.Obj.PowerSwitchEnum;
import com.jalnedor.csa.Resources.Obj.PowerSwitchSettingsItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

/** Jobs 4 to 9: each settings page sends its changes and shows the controller's answer. */
@RunWith(RobolectricTestRunner.class)
public class SettingsPagesTest extends AppTest {

    /**
     * Goes through openDashboard so the settings work on a connected app; a null page leaves out
     * the "Page" extra and the activity opens on its default page.
     */
    private MainSettingsActivity openSettings(String page) {
        MainActivity main = openDashboard();
        Intent intent = new Intent(main, MainSettingsActivity.class);
        if (page != null) intent.putExtra("Page", page);
        // visible() attaches the window, which the pager and dialogs need to lay out and receive
        // clicks.
        return Robolectric.buildActivity(MainSettingsActivity.class, intent).setup().visible().get();
    }

    /** The page of one power switch, as the pager shows it. */
    private static View switchPage(MainSettingsActivity settings, PowerSwitchEnum pse) {
        // Selecting the power switch tab first makes its fragment and pager exist.
        settings.findViewById(R.id.navigation_PowerSwitch).performClick();
        View pager = settings.findViewById(R.id.pager);
        // A ViewPager only creates its page fragments once measured; 480 by 800 is just a fixed
        // size large enough for that.
        pager.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        // Every child fragment of the power switch fragment is cast to
        // PowerSwitchConfigurationFragment, and the one for the requested switch is returned; if
        // none matches the test fails.
        for (Fragment page : settings.getSupportFragmentManager().findFragmentById(R.id.fragment_settings_PowerSwitch).getChildFragmentManager().getFragments())
            if (((PowerSwitchConfigurationFragment) page).powerSwitchEnum == pse) return page.getView();
        throw new AssertionError(pse + " not shown");
    }

    private static AlertDialog latestAlert() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void slide(MainSettingsActivity settings, int seekId, int value) {
        SeekBar seek = settings.findViewById(seekId);
        seek.setProgress(value);
        // setProgress alone does not call onStopTrackingTouch, so the listener is called directly,
        // as when a finger leaves the bar; that callback is where the page reacts to the new
        // value.
        shadowOf(seek).getOnSeekBarChangeListener().onStopTrackingTouch(seek);
    }

    @Test
    public void filterPage() {
        MainSettingsActivity settings = openSettings(null);
        ((Spinner) settings.findViewById(R.id.sprFilterMode)).setSelection(2, false);
        waitFor("the confirmation", () -> ShadowDialog.getLatestDialog() != null);
        latestAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The EBF mode is recognised by the run time range label reading 6 to 20 seconds.
        waitFor("EBF", () -> text(settings, R.id.lblFilterRunTimeRange).equals(settings.getString(R.string.lbl_seconds_range, 6, 20)));
        assertEquals(FilterConfigEnum.EBF, controller.settings.Filter.Config.V());
        // After the switch the run time bar shows 10, the value the controller then holds for this
        // mode.
        assertEquals(10, ((SeekBar) settings.findViewById(R.id.seekFilterRunTime)).getProgress());

        // one change at a time, as a user makes them: each is sent with what the page shows then
        slide(settings, R.id.seekFilterRunTime, 12);
        // Each step waits on the app's FilterControl.Config before the next one, so the next
        // request carries the value just confirmed.
        waitFor("the run time", () -> FilterControl.Config.Filter.CleaningTime.V() == 12);
        slide(settings, R.id.seekFilterFallDuration, 7);
        waitFor("the fall days", () -> FilterControl.Config.Filter.FallModeActiveDays.V() == 7);
        ((Spinner) settings.findViewById(R.id.sprFilterRinCleaningAmount)).setSelection(2, false);
        // Spinner index 2 stands for an amount of 8 on the controller.
        waitFor("the rinse amount", () -> FilterControl.Config.Filter.RinCleaningAmount.V() == 8);
        ((CheckBox) settings.findViewById(R.id.chkBeepOnError)).performClick();
        // The checkbox starts checked; one click turns beep on error off.
        waitFor("beep on error", () -> !FilterControl.Config.Filter.BeepOnError.V());
        assertEquals(12, (int) controller.settings.Filter.CleaningTime.V());
        waitFor("the redraw", () -> text(settings, R.id.txtFilterRunTime).equals(settings.getString(R.string.XX_Seconds, 12)));
        slide(settings, R.id.seekFilterRunTime, 6);
        // 6 is the lowest value of the EBF range shown on the label.
        waitFor("the least run time", () -> controller.settings.Filter.CleaningTime.V() == 6);

        // a licence code is refused, the page stays unlicensed
        settings.findViewById(R.id.btnFilterTempNotLicensed).performClick();
        AlertDialog licence = latestAlert();
        findEditText(licence).setText("AAAA-BBBB-CCCC-DDDD-EEEE");
        licence.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The licence code is sent as part of the request path after "TempLicensed/"; the
        // controller refusing it leaves TempLicensed false.
        waitFor("the refusal", () -> "TempLicensed/AAAA-BBBB-CCCC-DDDD-EEEE".equals(controller.lastPath));
        assertFalse(controller.settings.Filter.TempLicensed.V());
        assertEquals(View.VISIBLE, settings.findViewById(R.id.btnFilterTempNotLicensed).getVisibility());
    }

    private static EditText findEditText(Dialog dialog) {
        // The dialog's EditText has no known id here, so it is searched for from the window's
        // decor view.
        return findEditText((ViewGroup) dialog.getWindow().getDecorView());
    }

    private static EditText findEditText(ViewGroup group) {
        // Depth-first search that returns the first EditText in child order, or null when the tree
        // holds none.
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof EditText) return (EditText) child;
            if (child instanceof ViewGroup && findEditText((ViewGroup) child) != null) return findEditText((ViewGroup) child);
        }
        return null;
    }

    @Test
    public void powerSwitchPage() {
        MainSettingsActivity settings = openSettings("PowerSwitch");
        View page = switchPage(settings, PowerSwitchEnum.PS1);
        ((EditText) page.findViewById(R.id.txt_powerswitch_name)).setText("Pond pump");
        // Name and emergency choice are checked together, since both must reach the controller
        // before the trigger is added.
        page.findViewById(R.id.radio_powerswitch_emergency_on).performClick();
        waitFor("name and emergency setting", () -> controller.settings.PowerSwitch.PS1.Name.V().equals("Pond pump")
                && controller.settings.PowerSwitch.PS1.EmergencySetting.V() == PowerSwitchEmergencySetting.ON);

        page.findViewById(R.id.newitem).performClick();
        Dialog trigger = ShadowDialog.getLatestDialog();
        TimePicker time = trigger.findViewById(R.id.dlg_psci_timepicker);
        time.setHour(7);
        time.setMinute(5);
        trigger.findViewById(R.id.dlg_psci_state).performClick();
        trigger.findViewById(R.id.dlg_psci_save).performClick();
        // Saving a trigger with no weekday keeps the dialog open and shows an alert, which the
        // next line dismisses.
        assertTrue("no weekday: the dialog stays", trigger.isShowing());
        latestAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        trigger.findViewById(R.id.dlg_psci_monday).performClick();
        trigger.findViewById(R.id.dlg_psci_save).performClick();
        // The expected item mirrors the dialog's choices: only Monday, 07:05, and the state flag
        // as toggled; equality relies on PowerSwitchSettingsItem.equals.
        PowerSwitchSettingsItem monday = new PowerSwitchSettingsItem(true, false, false, false, false, false, false, 7, 5, true);
        waitFor("the trigger", () -> controller.settings.PowerSwitch.PS1.Triggers.V().equals(Collections.singletonList(monday)));
        // The app's own copy must hold the same single trigger as the controller.
        assertEquals(Collections.singletonList(monday), FilterControl.Config.PowerSwitch.PS1.Triggers.V());

        RecyclerView list = page.findViewById(R.id.recyclerlist);
        // The RecyclerView only creates its row views after measure and layout; without them
        // getChildAt(0) would have no row.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        // Each row shows the trigger's toString() text.
        assertEquals(monday.toString(), text(list.getChildAt(0)));
        list.getChildAt(0).performClick();
        // Tapping the row opens the trigger dialog again, whose delete button removes it from the
        // controller.
        ShadowDialog.getLatestDialog().findViewById(R.id.dlg_psci_delete).performClick();
        waitFor("the deletion", () -> controller.settings.PowerSwitch.PS1.Triggers.V().isEmpty());
    }

    private static String text(View view) {
        return ((android.widget.TextView) view).getText().toString();
    }

    @Test
    public void niveauAndPowerSwitchLicencesAreRefused() {
        MainSettingsActivity settings = openSettings(null);
        // Without a level control licence only the unlicensed view is shown.
        assertEquals(View.VISIBLE, settings.findViewById(R.id.view_niveau_unlicensed).getVisibility());
        assertEquals(View.GONE, settings.findViewById(R.id.view_niveau_licensed).getVisibility());
        settings.findViewById(R.id.btn_niveau_settings_not_licensed).performClick();
        findEditText(latestAlert()).setText("1111-2222-3333-4444-5555");
        latestAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The level control code goes out after "NiveauLicensed/" and the refusal leaves the
        // unlicensed view up.
        waitFor("the refusal", () -> "NiveauLicensed/1111-2222-3333-4444-5555".equals(controller.lastPath));
        assertFalse(controller.settings.Niveau.Licensed.V());
        assertEquals(View.VISIBLE, settings.findViewById(R.id.view_niveau_unlicensed).getVisibility());

        // PS2 is the switch without a licence; its page carries its own licence button.
        View ps2 = switchPage(settings, PowerSwitchEnum.PS2);
        assertEquals(View.VISIBLE, ps2.findViewById(R.id.view_powerswitch_unlicensed).getVisibility());
        ps2.findViewById(R.id.btn_powerswitch_settings_not_licensed).performClick();
        findEditText(latestAlert()).setText("code");
        latestAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("the refusal", () -> "PowerSwitchLicensed/code".equals(controller.lastPath));
        assertEquals(View.VISIBLE, ps2.findViewById(R.id.view_powerswitch_unlicensed).getVisibility());
    }

    @Test
    public void networkPage() {
        MainSettingsActivity settings = openSettings(null);
        ((EditText) settings.findViewById(R.id.txtWirelessSSID)).setText("Garden WiFi");
        ((EditText) settings.findViewById(R.id.txtWirelessPWD)).setText("secret");
        // The wireless name and password are only sent on save; the two checkboxes send on their
        // own click.
        settings.findViewById(R.id.btn_settings_save).performClick();
        settings.findViewById(R.id.chkOnline).performClick();
        settings.findViewById(R.id.chkAutoUpdate).performClick();
        waitFor("the network settings", () -> controller.settings.Network.WLAN_SSID.V().equals("Garden WiFi")
                && controller.settings.Network.WLAN_Password.V().equals("secret")
                && controller.settings.Network.Online.V() && !controller.settings.Network.AutoUpdate.V());
    }

    @Test
    public void statusPageAndServiceMenu() {
        MainSettingsActivity settings = openSettings(null);
        settings.findViewById(R.id.navigation_status).performClick();
        // The hardware ID label is filled from the status once the page is shown, so the test
        // waits for it.
        waitFor("the readings", () -> text(settings, R.id.txt_status_HwID).equals(settings.getString(R.string.status_hardwareid, "CSA-STANDIN-0001")));
        assertEquals(settings.getString(R.string.status_lid, true), text(settings, R.id.txt_status_Deckel));
        assertTrue(text(settings, R.id.txt_status_Version_APP).contains(BuildConfig.BUILD_IDENT));

        settings.findViewById(R.id.btn_status_UVC_reset).performClick();
        latestAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The UV runtime reset is confirmed on the controller by a non-zero reset date.
        waitFor("the UV reset", () -> controller.settings.Filter.UVRuntime.getResetDate().getTime() != 0);
        settings.findViewById(R.id.btn_status_SW_update).performClick();
        latestAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The software update confirmation is sent as the request path "runUpdate".
        waitFor("the update call", () -> "runUpdate".equals(controller.lastPath));

        View logo = settings.findViewById(R.id.img_status_logo);
        // After four taps on the logo the latest dialog is the code prompt.
        for (int i = 0; i < 4; i++) logo.performClick();
        findEditText(latestAlert()).setText("wrong");
        latestAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // A wrong code leaves the extended service page hidden.
        assertEquals(View.GONE, settings.findViewById(R.id.extendedStatusPage).getVisibility());

        logo.performClick();
        // One further tap brings the prompt back; the code from ServiceMenuCodeValidator is
        // accepted and the service page becomes visible.
        findEditText(latestAlert()).setText(ServiceMenuCodeValidator.generateCode());
        latestAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("the service menu", () -> settings.findViewById(R.id.extendedStatusPage).getVisibility() == View.VISIBLE);

        View filterRun = settings.findViewById(R.id.btn_status_FilterRun);
        // The filter output follows the finger: a press switches it on, obtained here with down
        // time 0 at point (1,1).
        filterRun.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        waitFor("the output on", () -> controller.settings.Service.Filter.V());
        filterRun.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 1, 1, 0));
        waitFor("the output off", () -> !controller.settings.Service.Filter.V());
        // a press that a scrolling parent takes over ends with a cancel instead of a release
        filterRun.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_DOWN, 1, 1, 0));
        waitFor("the output on again", () -> controller.settings.Service.Filter.V());
        // A cancel must switch the output off just as a release does, and leave the button
        // unchecked.
        filterRun.dispatchTouchEvent(MotionEvent.obtain(0, 30, MotionEvent.ACTION_CANCEL, 1, 1, 0));
        waitFor("the output off after the cancel", () -> !controller.settings.Service.Filter.V());
        assertFalse(((CompoundButton) filterRun).isChecked());
    }

    @Test
    public void helpOpensEachPagesUrl() {
        MainSettingsActivity settings = openSettings(null);
        // Pairs of navigation item and the help URL expected for that page.
        int[][] pages = {{R.id.navigation_home, R.string.url_settings_filter}, {R.id.navigation_PowerSwitch, R.string.url_settings_powerswitch},
                {R.id.navigation_niveau, R.string.url_settings_niveau}, {R.id.navigation_network, R.string.url_settings_wlan},
                {R.id.navigation_status, R.string.url_settings_info}};
        for (int[] page : pages) {
            settings.findViewById(page[0]).performClick();
            // Help is a menu item of the activity, so it is clicked through the shadow's menu
            // rather than a view.
            shadowOf(settings).clickMenuItem(R.id.action_help);
            Intent help = nextStarted(settings);
            assertEquals(settings.getString(page[1]), help.getStringExtra("URL"));
            // Opening HelpActivity with that intent must load exactly the passed URL into its
            // WebView.
            HelpActivity shown = Robolectric.buildActivity(HelpActivity.class, help).setup().get();
            assertEquals(settings.getString(page[1]), shadowOf(findWebView(shown)).getLastLoadedUrl());
        }
    }

    private static android.webkit.WebView findWebView(HelpActivity activity) {
        // Takes the first child of the content view as the WebView, so HelpActivity is expected to
        // show the WebView as its whole content.
        return (android.webkit.WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }
}
