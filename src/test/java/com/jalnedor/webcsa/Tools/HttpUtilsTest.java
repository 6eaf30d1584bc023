package com.jalnedor.webcsa.Tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.jalnedor.csa.Resources.Obj.ApplicationSettingsDAO;
import com.jalnedor.csa.Resources.Obj.ApplicationSettingsObj;
import com.jalnedor.csa.Resources.Obj.PowerSwitchEnum;
import com.jalnedor.csa.Resources.Obj.PowerSwitchSettingsItem;
import com.jalnedor.standin.ControllerStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.List;

/** Job 13: HttpUtils' calls against the controller stand-in. */
@RunWith(RobolectricTestRunner.class)
public class HttpUtilsTest {
    private static final String URL = "http://127.0.0.1:8080/";
    private ControllerStandIn controller;

    @Before
    public void start() throws Exception {
        controller = new ControllerStandIn("127.0.0.1", "127.0.0.1").start();
    }

    @After
    public void stop() {
        // The control id is set through a static call, so it is cleared here to keep it out of the
        // next test's requests.
        HttpUtils.setControlId("");
        controller.stop();
    }

    @Test
    public void loginKeepsTheSessionCookieAndControlIdGoesAlong() {
        assertFalse(HttpUtils.login(URL + "login", "admin", "wrong"));
        assertTrue(HttpUtils.login(URL + "login", "admin", "admin"));
        HttpUtils.setControlId("CSA-7");

        ApplicationSettingsDAO answer = HttpUtils.callStatus(URL);

        ApplicationSettingsObj settings = new ApplicationSettingsObj();
        settings.DAO = answer;
        assertEquals("CSA-STANDIN-0001", settings.HardwareID.V());
        // lastRequestHeaders holds only the latest request, the status call, so these checks show
        // that the session cookie from login and the control id ride along on later calls.
        assertTrue(controller.lastRequestHeaders.getFirst("Cookie").startsWith("session="));
        assertEquals("CSA-7", controller.lastRequestHeaders.getFirst("X-CSA-ControlId"));
    }

    @Test
    public void errorStatusGivesNull() {
        // Three kinds of failure. ControllerStandIn answers an unknown first path segment with
        // 404, port 1 is expected to refuse the connection, and setPSItems to an unknown path must
        // fail as well; each is to give null.
        assertNull(HttpUtils.callStatus(URL + "noSuchCommand"));
        assertNull(HttpUtils.callStatus("http://127.0.0.1:1/"));
        assertNull(HttpUtils.setPSItems(URL + "noSuchCommand", PowerSwitchEnum.PS2, Collections.<PowerSwitchSettingsItem>emptyList()));
    }

    @Test
    public void triggerListAndSettingsUpload() {
        List<PowerSwitchSettingsItem> items = Collections.singletonList(new PowerSwitchSettingsItem(false, false, true, false, false, false, true, 21, 30, false));
        ApplicationSettingsObj answer = new ApplicationSettingsObj();
        // The answer is the controller's full settings DAO, so wrapping it in a new
        // ApplicationSettingsObj reads back the stored PS2 triggers.
        answer.DAO = HttpUtils.setPSItems(URL + "setPSItems/PS2", PowerSwitchEnum.PS2, items);
        assertEquals(items, answer.PowerSwitch.PS2.Triggers.V());
        assertEquals(items, controller.settings.PowerSwitch.PS2.Triggers.V());

        ApplicationSettingsObj phone = new ApplicationSettingsObj();
        phone.PowerSwitch.PS1.Name.V("Stream pump");
        HttpUtils.uploadDAO(URL, phone.DAOtoJsonString());
        assertEquals("Stream pump", controller.settings.PowerSwitch.PS1.Name.V());
    }
}
