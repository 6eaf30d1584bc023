/*
 * Robolectric tests of LoginActivity using helpers of the AppTest base: a typed address opens the
 * dashboard and is saved, a saved address with auto_connect moves on to MainActivity during setup
 * and loads the settings saved under "DAO", and an address with no answer marks the IP field.
 */
package com.jalnedor.webcsa;

import static org.junit.Assert.assertEquals;

import android.preference.PreferenceManager;
import android.widget.EditText;

import com.jalnedor.csa.Resources.Obj.ApplicationSettingsObj;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 1: the start screen connects to the controller and leads on. */
@RunWith(RobolectricTestRunner.class)
public class StartAndConnectTest extends AppTest {

    @Test
    public void typedAddressOpensTheDashboardAndIsStored() {
        openDashboard();
        assertEquals("127.0.0.1", S.Pref.getString("connect_ip", ""));
        // Matches the HardwareID that ControllerStandIn sets in its constructor.
        assertEquals("CSA-STANDIN-0001", FilterControl.Config.HardwareID.V());
    }

    @Test
    public void storedAddressConnectsAtOnceWithTheSavedSettings() {
        ApplicationSettingsObj saved = new ApplicationSettingsObj();
        saved.Network.CloudLogin.V("saved on the phone");
        // The preferences must be in place before setup() below, since the test expects
        // LoginActivity to act on them while it starts; commit() writes them at once.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("connect_ip", "127.0.0.1").putBoolean("auto_connect", true)
                .putString("DAO", saved.DAOtoJsonString()).commit();

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();

        assertEquals(MainActivity.class.getName(), nextStarted(login).getComponent().getClassName());
        assertEquals("saved on the phone", FilterControl.Config.Network.CloudLogin.V());
    }

    @Test
    public void unreachableAddressIsMarkedOnTheField() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        EditText ip = login.findViewById(R.id.txtLoginIP);
        ip.setText("127.0.0.3");
        login.findViewById(R.id.btnLoginConnect).performClick();
        // Connecting finishes after the click returns, so the test polls for the error instead of
        // checking at once.
        waitFor("the error", () -> ip.getError() != null);
        assertEquals(login.getString(R.string.toast_notfound_csa), ip.getError().toString());
    }
}
