package com.jalnedor.webcsa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.jalnedor.csa.Resources.Obj.ApplicationSettingsObj;
import com.jalnedor.standin.ControllerStandIn;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Starts the app as a user does, from LoginActivity, against the controller stand-in. */
public abstract class AppTest {
    protected ControllerStandIn controller;
    protected ActivityController<MainActivity> dashboard;

    @Before
    public void startController() throws Exception {
        resetApp();
        controller = new ControllerStandIn("127.0.0.1", "127.0.0.1").start();
    }

    /** The app's process starts anew for each test. */
    public static void resetApp() {
        FilterControl.FilterControl = new FilterControl(false, null, "admin", "admin");
        FilterControl.Config = new ApplicationSettingsObj();
        FilterControl.Status = null;
        FilterControl.Online = false;
        // and Android creates the application before any of its screens
        S.Pref = null;
        RuntimeEnvironment.getApplication().onCreate();
    }

    @After
    public void stopController() {
        controller.stop();
    }

    /** Runs the main looper until the condition holds (the app's calls run on real threads). */
    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
            // lets the app's own timers (polling, redraw) run
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            sleep(20);
        }
        // and the callbacks already on their way, such as the UI half of a finished call
        sleep(50);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** The next activity the given one starts, waiting for it. */
    public static Intent nextStarted(Activity activity) {
        final Intent[] next = {null};
        waitFor("an activity to start", () -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Types the stand-in's address on the start screen, connects and opens the dashboard. */
    protected MainActivity openDashboard() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.txtLoginIP)).setText("127.0.0.1");
        login.findViewById(R.id.btnLoginConnect).performClick();
        Intent intent = nextStarted(login);
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        dashboard = Robolectric.buildActivity(MainActivity.class, intent).setup();
        MainActivity main = dashboard.get();
        waitFor("the first status", () -> FilterControl.Status != null);
        assertTrue(FilterControl.Online);
        return main;
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
