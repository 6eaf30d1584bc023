/*
 * Unit tests for the settings model. Each test builds an ApplicationSettingsObj or
 * ApplicationSettingsDAO and changes values through the public setters, or sets change times
 * directly with the changed helper. The tests check JSON round trips, the newer-wins merge, bounds
 * and allowed sets, per-mode defaults, counters and timers, reset, and the helpers for seasons,
 * power switches, service codes, dates and signatures. T1 and T2 are fixed instants 100 seconds
 * apart, used wherever change times need an order.
 */
package com.jalnedor.csa.Resources.Obj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.jalnedor.csa.Resources.Obj.Helper.ApplicationSettingsHelper;
import com.jalnedor.csa.Resources.Obj.Helper.DateHelper;
import com.jalnedor.csa.Resources.Obj.Helper.ISO8601DateParser;
import com.jalnedor.csa.Resources.Obj.Helper.ServiceMenuCodeValidator;
import com.jalnedor.csa.Resources.Obj.Helper.SignHelper;

import org.junit.Test;

import java.time.LocalDateTime;
import java.util.Arrays;
import java.util.Base64;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/** Job 12: the settings model's public calls and the rules they rest on. */
public class SettingsModelTest {
    private static final Date T1 = new Date(1_700_000_000_000L);
    private static final Date T2 = new Date(1_700_000_100_000L);

    @Test
    public void jsonKeepsValuesChangeTimesAndTriggers() {
        ApplicationSettingsObj settings = new ApplicationSettingsObj();
        settings.Filter.Config.V(FilterConfigEnum.EBF_gepumpt);
        settings.Filter.Temp.V(12.5);
        settings.Network.WLAN_SSID.V("Garden");
        // The list is compared with assertEquals, so the round trip must yield equal items.
        List<PowerSwitchSettingsItem> triggers = Arrays.asList(new PowerSwitchSettingsItem(true, false, false, false, true, false, false, 7, 5, true));
        settings.PowerSwitch.PS3.Triggers.V(triggers);
        // Written straight into the DAO field rather than through the setter; the value must still
        // survive the round trip.
        settings.DAO.Filter.LastCleaningDate.V = T1;

        ApplicationSettingsObj copy = new ApplicationSettingsObj();
        // copy gets its values only from the JSON string, which replaces its own DAO.
        copy.DAO = ApplicationSettingsDAO.createFromJson(settings.DAOtoJsonString());

        assertEquals(FilterConfigEnum.EBF_gepumpt, copy.Filter.Config.V());
        // CleaningTime was never set; 10 is the default that choosing EBF_gepumpt loads.
        assertEquals(10, (int) copy.Filter.CleaningTime.V());
        assertEquals(12.5, copy.Filter.Temp.V(), 0);
        assertEquals("Garden", copy.Network.WLAN_SSID.V());
        assertEquals(triggers, copy.PowerSwitch.PS3.Triggers.V());
        assertEquals(T1, copy.Filter.LastCleaningDate.V());
        assertEquals(settings.Network.WLAN_SSID.LastChange(), copy.Network.WLAN_SSID.LastChange());
        // A field never set has the epoch as its change time, and keeps it through the round trip.
        assertEquals(new Date(0), copy.Filter.BeepOnError.LastChange());

        // Empty JSON yields default values, where the mode is Trommel; the anonymous subclass
        // swaps in the DAO inside its instance initializer.
        assertEquals(FilterConfigEnum.Trommel, new ApplicationSettingsObj() {{ DAO = ApplicationSettingsDAO.createFromJson(""); }}.Filter.Config.V());
    }

    @Test
    public void mergeTakesOnlyStrictlyNewerFields() {
        ApplicationSettingsDAO local = new ApplicationSettingsDAO();
        ApplicationSettingsDAO remote = new ApplicationSettingsDAO();
        // RunCount is newer locally (T2 against T1), so 3 stays; RinCount is newer remotely, so 4
        // is taken.
        local.Filter.RunCount = changed(3, T2);
        remote.Filter.RunCount = changed(4, T1);
        local.Filter.RinCount = changed(3, T1);
        remote.Filter.RinCount = changed(4, T2);
        // Equal change times keep the local value, so only a strictly later time wins.
        local.Network.WLAN_SSID = changed("local", T1);
        remote.Network.WLAN_SSID = changed("remote", T1);
        // These two fields are newer on the remote side, yet the assertions expect the local
        // values to remain: merge leaves UVC and LastReset alone.
        remote.Service.UVC = changed(true, T2);
        remote.LastReset = changed(T2, T2);
        // These fields are untouched locally, so the newer remote values are taken.
        remote.PowerSwitch.PS2.Name = changed("Pump", T2);
        remote.Filter.MaxCleaningTimePump = changed(900, T2);
        Date lastReset = local.LastReset.V;

        local.merge(remote);

        assertEquals(3, (int) local.Filter.RunCount.V);
        assertEquals(4, (int) local.Filter.RinCount.V);
        assertEquals("local", local.Network.WLAN_SSID.V);
        assertFalse(local.Service.UVC.V);
        // assertSame requires the very same Date object to be kept, not merely an equal one.
        assertSame(lastReset, local.LastReset.V);
        assertEquals("Pump", local.PowerSwitch.PS2.Name.V);
        assertEquals(900, (int) local.Filter.MaxCleaningTimePump.V);
    }

    @Test
    public void remoteChangeLaterInTheSameSecondWinsThroughJson() {
        ApplicationSettingsDAO local = new ApplicationSettingsDAO();
        ApplicationSettingsDAO remote = new ApplicationSettingsDAO();
        // Both names change within the same second, 100 and 400 ms after T1, so the remote one is
        // later only by its milliseconds.
        local.PowerSwitch.PS1.Name = changed("Teich Pum", new Date(T1.getTime() + 100));
        remote.PowerSwitch.PS1.Name = changed("Teich Pumpe", new Date(T1.getTime() + 400));

        // Both sides pass through JSON first, so the test depends on serialized change times
        // keeping milliseconds; at whole seconds the times would tie and the local name would
        // stay.
        local = ApplicationSettingsDAO.createFromJson(local.toJSONString());
        local.merge(ApplicationSettingsDAO.createFromJson(remote.toJSONString()));

        assertEquals("Teich Pumpe", local.PowerSwitch.PS1.Name.V);
    }

    /**
     * Builds a DAO with a chosen change time by setting lastchange directly, so a test decides
     * which side is newer.
     */
    private static <T> DAO<T> changed(T value, Date when) {
        DAO<T> dao = new DAO<>(value);
        dao.lastchange = when;
        return dao;
    }

    @Test
    public void boundsAndAllowedSetsLeaveValueAndChangeTimeOutside() {
        ApplicationSettingsObj settings = new ApplicationSettingsObj();
        settings.Filter.CleaningTime.V(5);
        // 24 lies within the default mode's range; 25 and 4 lie outside it.
        settings.Filter.CleaningTime.V(24);
        assertEquals(24, (int) settings.Filter.CleaningTime.V());
        Date changed = settings.Filter.CleaningTime.LastChange();
        settings.Filter.CleaningTime.V(25);
        settings.Filter.CleaningTime.V(4);
        assertEquals(24, (int) settings.Filter.CleaningTime.V());
        // A refused value must not stamp a new change time, or it would win a later merge without
        // any real change.
        assertSame(changed, settings.Filter.CleaningTime.LastChange());

        // Only values from an allowed set are taken: 29 is refused and the default of 60 stays.
        // RinCleaningAmount behaves the same way, refusing 5 and taking 12.
        settings.Niveau.EmergencyStopMinutes.V(29);
        assertEquals(60, (int) settings.Niveau.EmergencyStopMinutes.V());
        settings.Filter.RinCleaningAmount.V(5);
        assertEquals(2, (int) settings.Filter.RinCleaningAmount.V());
        settings.Filter.RinCleaningAmount.V(12);
        assertEquals(12, (int) settings.Filter.RinCleaningAmount.V());
    }

    @Test
    public void filterModeLoadsItsDefaultsAndRanges() {
        ApplicationSettingsObj settings = new ApplicationSettingsObj();
        settings.Filter.CleaningTime.V(22);
        settings.Filter.Config.V(FilterConfigEnum.Trommel);
        assertEquals("the same mode keeps values tuned by hand", 22, (int) settings.Filter.CleaningTime.V());

        // Switching to another mode loads that mode's values and limits: EBF gives CleaningTime 10
        // with a maximum of 20.
        settings.Filter.Config.V(FilterConfigEnum.EBF);
        assertEquals(10, (int) settings.Filter.CleaningTime.V());
        assertEquals(2, (int) settings.Filter.RinCleaningTime.MIN());
        assertEquals(20, (int) settings.Filter.CleaningTime.MAX());
        assertEquals(2, (int) settings.Filter.RinCleaningAmount.V());

        settings.Filter.Config.V(FilterConfigEnum.Trommel_gepumpt);
        assertEquals(8, (int) settings.Filter.CleaningTime.V());
        assertEquals(24, (int) settings.Filter.CleaningTime.MAX());
    }

    @Test
    public void countersAndRunTime() throws Exception {
        ApplicationSettingsObj settings = new ApplicationSettingsObj();
        // Two increments, a reset, then one more: V counts since the reset (1), Total counts all
        // three, and the reset is timestamped.
        settings.Filter.RunCount.incr();
        settings.Filter.RunCount.incr();
        settings.Filter.RunCount.reset();
        settings.Filter.RunCount.incr();
        assertEquals(1, (int) settings.Filter.RunCount.V());
        assertEquals(3, settings.Filter.RunCount.Total());
        assertNotEquals(0, settings.Filter.RunCount.LastReset().getTime());

        // While running, the value grows with wall time, so after 30 ms it is at least 30; stop
        // freezes it, and the reading 20 ms later is unchanged.
        settings.Filter.UVRuntime.start();
        Thread.sleep(30);
        assertTrue(settings.Filter.UVRuntime.V() >= 30);
        settings.Filter.UVRuntime.stop();
        long stopped = settings.Filter.UVRuntime.V();
        Thread.sleep(20);
        assertEquals(stopped, (long) settings.Filter.UVRuntime.V());
        settings.Filter.UVRuntime.reset();
        assertEquals(0L, (long) settings.Filter.UVRuntime.V());
        assertNotEquals(0, settings.Filter.UVRuntime.getResetDate().getTime());
    }

    @Test
    public void lastModifiedAndResetKeepingTotals() {
        ApplicationSettingsObj settings = new ApplicationSettingsObj();
        assertEquals(new Date(0), settings.getLastModifiedDate());
        settings.PowerSwitch.PS4.Name.V("Light");
        assertEquals(settings.PowerSwitch.PS4.Name.LastChange(), settings.getLastModifiedDate());
        // A WLAN_SSID change does not move getLastModifiedDate, while a power switch name change
        // does.
        settings.Network.WLAN_SSID.V("not counted");
        assertEquals(settings.PowerSwitch.PS4.Name.LastChange(), settings.getLastModifiedDate());

        settings.HardwareID.V("HW-1");
        settings.Filter.RunCount.incr();
        settings.Filter.UVRuntime.start();
        settings.Filter.Season.V(SeasonMode.Winter);
        // reset keeps HardwareID and the totals but zeroes the counter value, returns Season to
        // Summer and clears the names.
        settings.reset();
        assertEquals("HW-1", settings.HardwareID.V());
        assertEquals(1, settings.Filter.RunCount.Total());
        assertEquals(0, (int) settings.Filter.RunCount.V());
        assertEquals(SeasonMode.Summer, settings.Filter.Season.V());
        assertEquals("", settings.PowerSwitch.PS4.Name.V());
    }

    @Test
    public void helperCalls() {
        ApplicationSettingsObj settings = new ApplicationSettingsObj();
        // From the default Summer, each call moves on by one season: Fall, Winter, then back to
        // Summer.
        ApplicationSettingsHelper.setNextSeasonsMode(settings);
        assertEquals(SeasonMode.Fall, settings.Filter.Season.V());
        ApplicationSettingsHelper.setNextSeasonsMode(settings);
        assertEquals(SeasonMode.Winter, settings.Filter.Season.V());
        ApplicationSettingsHelper.setNextSeasonsMode(settings);
        assertEquals(SeasonMode.Summer, settings.Filter.Season.V());

        // Only the named switch changes; the others keep an empty name and OFF.
        ApplicationSettingsHelper.setPowerSwitchName(settings, PowerSwitchEnum.PS3, "Fountain");
        ApplicationSettingsHelper.setPowerSwitchEmergency(settings, PowerSwitchEnum.PS4, PowerSwitchEmergencySetting.PLAN);
        assertEquals("Fountain", settings.PowerSwitch.PS3.Name.V());
        assertEquals("", settings.PowerSwitch.PS1.Name.V());
        assertEquals(PowerSwitchEmergencySetting.PLAN, settings.PowerSwitch.PS4.EmergencySetting.V());
        assertEquals(PowerSwitchEmergencySetting.OFF, settings.PowerSwitch.PS3.EmergencySetting.V());
    }

    @Test
    public void serviceCodeOfThisAndThePreviousHourOnly() {
        Calendar hour = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        hour.set(Calendar.MINUTE, 0);
        hour.set(Calendar.SECOND, 0);
        hour.set(Calendar.MILLISECOND, 0);
        String now = ServiceMenuCodeValidator.generateCode();
        // Earlier codes are built here from the start of the hour, reduced modulo 9261 and padded
        // to four digits.
        String previous = String.format("%04d", (hour.getTimeInMillis() - 3_600_000) % 9261);
        String older = String.format("%04d", (hour.getTimeInMillis() - 7_200_000) % 9261);
        // The current and previous hour's codes pass; a code from two hours back and an empty
        // string fail.
        assertTrue(ServiceMenuCodeValidator.validate(now));
        assertTrue(ServiceMenuCodeValidator.validate(previous));
        assertFalse(ServiceMenuCodeValidator.validate(older));
        assertFalse(ServiceMenuCodeValidator.validate(""));
    }

    @Test
    public void datesParsedAndFormatted() throws Exception {
        // Parsing accepts Z, numeric offsets and fractions: the +02:00 text names the same
        // instant, and .250 adds 250 ms.
        assertEquals(T1, ISO8601DateParser.parse("2023-11-14T22:13:20Z"));
        assertEquals(T1, ISO8601DateParser.parse("2023-11-15T00:13:20+02:00"));
        assertEquals(new Date(T1.getTime() + 250), ISO8601DateParser.parse("2023-11-14T22:13:20.250Z"));
        // format writes whole seconds with +00:00, unlike the Gson adapter, which keeps
        // milliseconds.
        assertEquals("2023-11-14T22:13:20+00:00", ISO8601DateParser.format(T1));
        assertEquals(T1, ISO8601DateParser.parse(ISO8601DateParser.format(T1)));

        LocalDateTime local = LocalDateTime.of(2026, 12, 17, 8, 30);
        assertEquals(local, DateHelper.toLdt(DateHelper.fromLdt(local)));
    }

    @Test
    public void licenceSignaturesThatDoNotVerifyAreRefused() {
        // Base64 that is no real signature and text that is not base64 both yield false without
        // throwing; signing with an unusable key returns an empty string.
        assertFalse(SignHelper.verify("key", Base64.getEncoder().encodeToString("forged".getBytes())));
        assertFalse(SignHelper.verify("key", "not base64 !"));
        assertEquals("", SignHelper.sign("not a key", "data"));
    }
}
