/*
 * Runs the setup wizard against a real controller process, started in a separate network namespace
 * so it can listen on port 8080 next to the phone's own setup server. The namespace and a veth
 * pair are built once per class through the ip command and removed after; each test writes a
 * starting controller state to a temporary file and launches ControllerStandIn in a fresh JVM
 * inside the namespace. The wizard is then walked from the login screen through its tasks until it
 * ends at the start screen or the dashboard, and the stored preferences and the controller's
 * state, read over HTTP, are checked.
 */
package com.jalnedor.webcsa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.afollestad.bridge.Bridge;
import com.jalnedor.csa.Resources.Obj.ApplicationSettingsDAO;
import com.jalnedor.csa.Resources.Obj.ApplicationSettingsObj;
import com.jalnedor.csa.Resources.Obj.FilterConfigEnum;
import com.jalnedor.standin.ControllerStandIn;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Job 10: the setup wizard against the controller stand-in. The phone's setup Server and the
 * controller both use port 8080, so the stand-in runs in a network namespace of this run's own
 * (needs root and iproute2): the phone is 10.251.18.1, the controller joins its hotspot as
 * 10.251.18.2 and has 10.251.18.3 on the wireless network.
 */
@RunWith(RobolectricTestRunner.class)
public class SetupTest extends AppTest {
    /**
     * Name of the namespace; it is deleted before creation and after the class, so each run starts
     * without a leftover.
     */
    private static final String NS = "csa-setup-test";
    private static final String PHONE = "10.251.18.1", HOTSPOT_IP = "10.251.18.2", WLAN_IP = "10.251.18.3";
    private Process standIn;
    private ActivityController<SetupActivity> wizard;

    @BeforeClass
    public static void makeNetwork() throws Exception {
        // Clears a namespace left by an earlier aborted run, which would otherwise make "netns
        // add" fail.
        removeNetwork();
        ip("netns", "add", NS);
        // A veth pair: csa-phone0 stays with the test JVM, csa-ctl0 is moved into the namespace
        // for the controller.
        ip("link", "add", "csa-phone0", "type", "veth", "peer", "name", "csa-ctl0");
        ip("link", "set", "csa-ctl0", "netns", NS);
        ip("addr", "add", PHONE + "/29", "dev", "csa-phone0");
        ip("link", "set", "csa-phone0", "up");
        ip("netns", "exec", NS, "ip", "addr", "add", HOTSPOT_IP + "/29", "dev", "csa-ctl0");
        // The controller end carries both the hotspot and the wireless address, so the same
        // process answers at whichever one the wizard uses.
        ip("netns", "exec", NS, "ip", "addr", "add", WLAN_IP + "/29", "dev", "csa-ctl0");
        ip("netns", "exec", NS, "ip", "link", "set", "csa-ctl0", "up");
    }

    @AfterClass
    public static void removeNetwork() throws Exception {
        // The exit status is not checked, so this also passes when no namespace exists.
        new ProcessBuilder("ip", "netns", "del", NS).start().waitFor();
    }

    private static void ip(String... args) throws Exception {
        List<String> command = new ArrayList<>(Arrays.asList("ip"));
        command.addAll(Arrays.asList(args));
        Process p = new ProcessBuilder(command).inheritIO().start();
        // Any failing ip command stops the class setup with the command that failed.
        if (p.waitFor() != 0) throw new AssertionError("failed: " + command);
    }

    @Override
    public void startController() {
        // Only resets the app; no in-process controller is started, as these tests start their own
        // process per test.
        resetApp();
    }

    /** A controller on the hotspot, in its own namespace, that reports to the phone's Server. */
    private void startControllerInNamespace(ApplicationSettingsObj state) throws Exception {
        File stateFile = File.createTempFile("controller", ".json");
        // The starting state is handed to the new process as a JSON file in UTF-8.
        Files.write(stateFile.toPath(), state.DAOtoJsonString().getBytes("UTF-8"));
        standIn = new ProcessBuilder("ip", "netns", "exec", NS,
                Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
                "-cp", System.getProperty("java.class.path"), "-Dcontroller.address=0.0.0.0",
                "-Dcontroller.phone=" + PHONE, "-Dcontroller.wlanIp=" + WLAN_IP, "-Dcontroller.state=" + stateFile,
                ControllerStandIn.class.getName()).redirectErrorStream(true).redirectOutput(new File("target/setup-controller.log")).start();
    }

    @Override
    public void stopController() {
        // Tears down the wizard activity before the controller process goes, since the wizard may
        // still be talking to it.
        if (wizard != null) wizard.pause().stop().destroy();
        if (standIn != null) standIn.destroy();
    }

    private static ApplicationSettingsObj controllerState(String ip) throws Exception {
        ApplicationSettingsObj settings = new ApplicationSettingsObj();
        // Reads the controller's whole state as JSON from its root on port 8080 and turns it back
        // into a settings object.
        settings.DAO = ApplicationSettingsDAO.createFromJson(Bridge.get("http://%s:8080/", ip).asString());
        return settings;
    }

    /** From the start screen to the wizard, through the permission and the hotspot, until the controller reports. */
    private SetupActivity wizardUntilTheControllerReports() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.btnLoginSetup).performClick();
        // The setup button on the login screen starts SetupActivity, built here from that intent.
        wizard = Robolectric.buildActivity(SetupActivity.class, nextStarted(login)).setup();
        SetupActivity setup = wizard.get();
        // the write-settings permission: Robolectric answers that it is granted
        setup.findViewById(R.id.btn_task_next).performClick();
        assertEquals(setup.getString(R.string.setup_task2), text(setup, R.id.txt_taskdescription));
        // The second task's next moves on to task 3, where the wizard waits for the controller to
        // report.
        setup.findViewById(R.id.btn_task_next).performClick();
        assertEquals(setup.getString(R.string.setup_task3), text(setup, R.id.txt_taskdescription));
        return setup;
    }

    private void waitForTheWirelessForm(SetupActivity setup) {
        // The filter mode spinner appears once the controller has reported; index 2 then selects
        // the EBF mode checked later.
        waitFor("the filter mode", () -> setup.findViewById(R.id.sprFilterMode).getVisibility() == View.VISIBLE);
        ((Spinner) setup.findViewById(R.id.sprFilterMode)).setSelection(2, false);
        setup.findViewById(R.id.btn_task_next).performClick();
        waitFor("the wireless form", () -> text(setup, R.id.txt_taskdescription).equals(setup.getString(R.string.setup_task6)));
    }

    /** Finishes the wizard and returns the start screen it opens. */
    private Intent finish(SetupActivity setup) {
        // The next button is only usable once the last task is done, so the test waits for it to
        // be visible and enabled.
        waitFor("the last step", () -> setup.findViewById(R.id.btn_task_next).getVisibility() == View.VISIBLE && setup.findViewById(R.id.btn_task_next).isEnabled());
        setup.findViewById(R.id.btn_task_next).performClick();
        Intent start = nextStarted(setup);
        assertEquals(LoginActivity.class.getName(), start.getComponent().getClassName());
        // A wizard that finished on the start screen leaves auto_connect set, so the login screen
        // connects by itself.
        assertTrue(S.Pref.getBoolean("auto_connect", false));
        return start;
    }

    @Test
    public void fullWizardEndsAtTheStartScreenConnectedToTheConfiguredController() throws Exception {
        startControllerInNamespace(new ApplicationSettingsObj());
        SetupActivity setup = wizardUntilTheControllerReports();
        waitForTheWirelessForm(setup);

        // a wireless network without a name is refused: the form comes back
        ((EditText) setup.findViewById(R.id.txtWirelessSSID)).setText("");
        // Saving with an empty name must come back to an enabled save button instead of moving on.
        setup.findViewById(R.id.btn_settings_save).performClick();
        waitFor("the form again", () -> setup.findViewById(R.id.btn_settings_save).isEnabled());
        ((EditText) setup.findViewById(R.id.txtWirelessSSID)).setText("Garden WiFi");
        ((EditText) setup.findViewById(R.id.txtWirelessPWD)).setText("secret");
        setup.findViewById(R.id.btn_settings_save).performClick();
        waitFor("the wireless test", () -> text(setup, R.id.txt_taskdescription).equals(setup.getString(R.string.setup_task9)));

        Intent start = finish(setup);
        // After a wireless setup the phone connects to the controller's address on that network.
        assertEquals(WLAN_IP, S.Pref.getString("connect_ip", ""));
        ApplicationSettingsObj controller = controllerState(WLAN_IP);
        assertTrue(controller.CONFIGURED.V());
        assertEquals(FilterConfigEnum.EBF, controller.Filter.Config.V());
        assertEquals("Garden WiFi", controller.Network.WLAN_SSID.V());
        // Besides being configured, the controller has left access point mode and holds the chosen
        // filter mode and network name.
        assertFalse(controller.Network.APMode.V());

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, start).setup().get();
        // Opened with the intent the wizard returned, the login screen goes straight on to the
        // dashboard at the wireless address.
        assertEquals(MainActivity.class.getName(), nextStarted(login).getComponent().getClassName());
        assertEquals(WLAN_IP, FilterControl.FilterControl.getIP());
    }

    @Test
    public void configuredControllerOpensTheDashboard() throws Exception {
        ApplicationSettingsObj configured = new ApplicationSettingsObj();
        // A controller that already reports as configured makes the wizard skip the forms.
        configured.CONFIGURED.V(true);
        startControllerInNamespace(configured);
        SetupActivity setup = wizardUntilTheControllerReports();
        assertEquals(MainActivity.class.getName(), nextStarted(setup).getComponent().getClassName());
        assertEquals(HOTSPOT_IP, S.Pref.getString("connect_ip", ""));
        // The default given is true, so this only passes if auto_connect was stored as false.
        assertFalse(S.Pref.getBoolean("auto_connect", true));
    }

    @Test
    public void skippingTheWirelessKeepsTheHotspotAddress() throws Exception {
        startControllerInNamespace(new ApplicationSettingsObj());
        SetupActivity setup = wizardUntilTheControllerReports();
        waitForTheWirelessForm(setup);
        // Skipping the wireless form leads to task 9b, and the phone keeps the hotspot address.
        setup.findViewById(R.id.btn_task_skip).performClick();
        assertEquals(setup.getString(R.string.setup_task9b), text(setup, R.id.txt_taskdescription));
        finish(setup);
        assertEquals(HOTSPOT_IP, S.Pref.getString("connect_ip", ""));
        // Even without a wireless network the controller ends up marked as configured.
        assertTrue(controllerState(HOTSPOT_IP).CONFIGURED.V());
    }
}
