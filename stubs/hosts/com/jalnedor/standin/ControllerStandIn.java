/*
 * Stand-in for the pond filter controller (a device this machine lacks): plain HTTP on port 8080
 * at the address of the setting controller.address (default 127.0.0.1). It holds the controller's
 * settings in the project's own ApplicationSettingsObj, changes them for each command path the app
 * sends, and answers with the settings (the DAO) as JSON. It drives no hardware and accepts no
 * licence code.
 *
 * Settings (system properties):
 *   controller.address  address to listen on (default 127.0.0.1)
 *   controller.state    a DAO JSON file to start from (licence fields are never taken from it)
 *   controller.phone    the phone's setup Server to report to on port 8080, as an unconfigured
 *                       controller does after joining the phone's hotspot
 *   controller.wlanIp   the address it reports for the wireless network on testWLAN
 *                       (default: controller.address)
 */
package com.jalnedor.standin;

import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.jalnedor.csa.Resources.Obj.ApplicationSettingsDAO;
import com.jalnedor.csa.Resources.Obj.ApplicationSettingsObj;
import com.jalnedor.csa.Resources.Obj.FilterConfigEnum;
import com.jalnedor.csa.Resources.Obj.FilterServiceState;
import com.jalnedor.csa.Resources.Obj.NiveauServiceState;
import com.jalnedor.csa.Resources.Obj.PowerSwitchEmergencySetting;
import com.jalnedor.csa.Resources.Obj.PowerSwitchEnum;
import com.jalnedor.csa.Resources.Obj.PowerSwitchSettings;
import com.jalnedor.csa.Resources.Obj.PowerSwitchSettingsItem;
import com.jalnedor.csa.Resources.Obj.SetterValue;
import com.jalnedor.csa.Resources.Obj.Helper.ApplicationSettingsHelper;
import com.jalnedor.csa.Resources.Obj.Helper.GSONHelper;
import com.jalnedor.csa.Resources.Obj.Helper.ServiceMenuCodeValidator;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

public class ControllerStandIn {
    public static final String USER = "admin";
    public static final String PASSWORD = "admin";

    public final ApplicationSettingsObj settings = new ApplicationSettingsObj();
    /** The path and headers of the last request, for a look at what the app sent. */
    public volatile String lastPath;
    public volatile Headers lastRequestHeaders;
    private final String address;
    private final String wlanIp;
    private HttpServer server;
    private volatile boolean running;

    public ControllerStandIn(String address, String wlanIp) {
        this.address = address;
        this.wlanIp = wlanIp;
        // what the device's sensors read at power on: lid closed, water level and inflow fine
        settings.Version.V("4536");
        settings.HardwareID.V("CSA-STANDIN-0001");
        settings.Filter.State.V(FilterServiceState.check);
        settings.Filter.DeckelSensor.V(true);
        settings.Filter.WaterSensorComputed.V(true);
        settings.Filter.InfoSensor.V(true);
    }

    /** Merges a saved DAO newer-wins; licence fields stay as they were. */
    public void loadState(Reader json) {
        synchronized (settings) {
            settings.loadFromJson(new JsonReader(json));
            settings.Filter.TempLicensed.V(false);
            settings.Niveau.Licensed.V(false);
            settings.PowerSwitch.Licensed.V(false);
        }
    }

    public ControllerStandIn start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName(address), 8080), 16);
        server.createContext("/", this::handle);
        server.start();
        running = true;
        return this;
    }

    public void stop() {
        running = false;
        if (server != null) server.stop(0);
    }

    /** Reports to the phone's setup Server (port 8080), trying once a second until it answers. */
    public void reportTo(final String phone) {
        Thread reporter = new Thread(() -> {
            while (running) {
                try (Socket socket = new Socket(InetAddress.getByName(phone), 8080, InetAddress.getByName(address), 0)) {
                    socket.getInputStream().readAllBytes();
                    System.out.println("Controller stand-in: reported to the phone at " + phone);
                    return;
                } catch (IOException e) {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException interrupted) {
                        return;
                    }
                }
            }
        }, "report-to-phone");
        reporter.setDaemon(true);
        reporter.start();
    }

    private void handle(HttpExchange exchange) throws IOException {
        lastRequestHeaders = exchange.getRequestHeaders();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String path = exchange.getRequestURI().getPath().substring(1);
        lastPath = path;
        int code;
        synchronized (settings) {
            if (path.equals("login")) {
                code = login(exchange, body);
            } else if (exchange.getRequestMethod().equals("PUT")) {
                settings.DAO.merge(ApplicationSettingsDAO.createFromJson(body));
                code = 200;
            } else {
                code = command(path.split("/", -1), body);
            }
        }
        // a refused or unknown command gets an error page, as from a web server
        byte[] answer = (code == 200 ? settings.DAOtoJsonString() : "<html><body><h1>Error " + code + "</h1></body></html>").getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", code == 200 ? "application/json" : "text/html");
        exchange.sendResponseHeaders(code, answer.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer);
        }
    }

    private int login(HttpExchange exchange, String form) {
        String user = null, password = null;
        for (String pair : form.split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length < 2) continue;
            String value = URLDecoder.decode(kv[1], StandardCharsets.UTF_8);
            if (kv[0].equals("email")) user = value;
            if (kv[0].equals("password")) password = value;
        }
        if (!USER.equals(user) || !PASSWORD.equals(password)) return 403;
        exchange.getResponseHeaders().add("Set-Cookie", "session=" + UUID.randomUUID() + "; Path=/");
        return 200;
    }

    /** Applies one command path; the answer code tells whether it was taken. */
    private int command(String[] p, String body) {
        try {
            switch (p[0]) {
                case "":
                case "getOpenWifiHotspots":
                case "runUpdate":
                    return 200;
                case "toggleUV":
                    settings.Filter.UVState.V(!settings.Filter.UVState.V());
                    if (settings.Filter.UVState.V()) settings.Filter.UVRuntime.start();
                    else settings.Filter.UVRuntime.stop();
                    return 200;
                case "togglePS":
                    SetterValue<Boolean> state = powerSwitch(PowerSwitchEnum.valueOf("PS" + p[1])).State;
                    state.V(!state.V());
                    return 200;
                case "next_seasonsmode":
                    ApplicationSettingsHelper.setNextSeasonsMode(settings);
                    return 200;
                case "reset_FilterRunCount":
                    settings.Filter.RunCount.reset();
                    return 200;
                case "reset_FilterRinCount":
                    settings.Filter.RinCount.reset();
                    return 200;
                case "reset_UVCCount":
                    settings.Filter.UVRuntime.reset();
                    return 200;
                case "startManualFilterRun":
                    settings.Filter.State.V(FilterServiceState.manualcleaning);
                    settings.Filter.LastCleaningDate.setNow();
                    settings.Filter.RunCount.incr();
                    return 200;
                case "toggleRefilling":
                    if (!settings.Niveau.Licensed.V()) return 403;
                    if (settings.Niveau.State.V() == NiveauServiceState.REFILLING) {
                        settings.Niveau.State.V(NiveauServiceState.IDLE);
                    } else {
                        settings.Niveau.State.V(NiveauServiceState.REFILLING);
                        settings.Niveau.LastRefillingStarted.setNow();
                    }
                    return 200;
                case "FilterConfig":
                    settings.Filter.Config.V(FilterConfigEnum.valueOf(p[1]));
                    return 200;
                case "FilterRinCleaningAmount":
                    settings.Filter.RinCleaningAmount.V(Integer.parseInt(p[1]));
                    return 200;
                case "BeepOnError":
                    settings.Filter.BeepOnError.V(Boolean.parseBoolean(p[1]));
                    return 200;
                case "onlineMode":
                    settings.Network.Online.V(Boolean.parseBoolean(p[1]));
                    return 200;
                case "autoUpdate":
                    settings.Network.AutoUpdate.V(Boolean.parseBoolean(p[1]));
                    return 200;
                case "FilterRunTime":
                    settings.Filter.CleaningTime.V(Integer.parseInt(p[1]));
                    return 200;
                case "FilterRinTime":
                    settings.Filter.RinCleaningTime.V(Integer.parseInt(p[1]));
                    return 200;
                case "FilterPauseTime":
                    settings.Filter.CleaningPause.V(Integer.parseInt(p[1]));
                    return 200;
                case "FilterManualCleaningTime":
                    settings.Filter.CleaningTimeManual.V(Integer.parseInt(p[1]));
                    return 200;
                case "FilterFallDuration":
                    settings.Filter.FallModeActiveDays.V(Integer.parseInt(p[1]));
                    return 200;
                case "NiveauFillTimeMinutes":
                    settings.Niveau.OverFillTimeMinutes.V(Integer.parseInt(p[1]));
                    return 200;
                case "NiveauFillTimeEmergencyStop":
                    settings.Niveau.EmergencyStopMinutes.V(Integer.parseInt(p[1]));
                    return 200;
                case "saveWireless":
                    if (p[1].isEmpty()) return 400; // a network needs a name
                    settings.Network.WLAN_SSID.V(p[1]);
                    settings.Network.WLAN_Password.V(p[2]);
                    return 200;
                case "PowerSwitchName":
                    ApplicationSettingsHelper.setPowerSwitchName(settings, PowerSwitchEnum.valueOf(p[1]), p[2]);
                    return 200;
                case "PowerSwitchEmergency":
                    ApplicationSettingsHelper.setPowerSwitchEmergency(settings, PowerSwitchEnum.valueOf(p[1]), PowerSwitchEmergencySetting.valueOf(p[2]));
                    return 200;
                case "setPSItems":
                    List<PowerSwitchSettingsItem> items = GSONHelper.GSON.fromJson(body, new TypeToken<List<PowerSwitchSettingsItem>>() {
                    }.getType());
                    powerSwitch(PowerSwitchEnum.valueOf(p[1])).Triggers.V(items);
                    return 200;
                case "service":
                    if (!ServiceMenuCodeValidator.validate(p[1])) return 403;
                    SetterValue<Boolean> output = (SetterValue<Boolean>) settings.Service.getClass().getField(p[2]).get(settings.Service);
                    output.V(Boolean.parseBoolean(p[3]));
                    return 200;
                case "testWLAN":
                    settings.Network.WLANTEST_IP.V(wlanIp);
                    return 200;
                case "setConfig":
                    settings.CONFIGURED.V(true);
                    return 200;
                case "enableWireless":
                    settings.Network.APMode.V(false);
                    return 200;
                case "TempLicensed":
                case "NiveauLicensed":
                case "PowerSwitchLicensed":
                    // licence codes are always refused
                    return 403;
                default:
                    System.out.println("Controller stand-in: refused " + Arrays.toString(p));
                    return 404;
            }
        } catch (RuntimeException | ReflectiveOperationException e) {
            return 400;
        }
    }

    private PowerSwitchSettings powerSwitch(PowerSwitchEnum pse) {
        switch (pse) {
            case PS2:
                return settings.PowerSwitch.PS2;
            case PS3:
                return settings.PowerSwitch.PS3;
            case PS4:
                return settings.PowerSwitch.PS4;
            default:
                return settings.PowerSwitch.PS1;
        }
    }

    public static void main(String[] args) throws Exception {
        String address = System.getProperty("controller.address", "127.0.0.1");
        ControllerStandIn controller = new ControllerStandIn(address, System.getProperty("controller.wlanIp", address));
        String state = System.getProperty("controller.state");
        if (state != null) {
            try (Reader json = new FileReader(state)) {
                controller.loadState(json);
            }
        }
        controller.start();
        System.out.println("Controller stand-in on http://" + address + ":8080/");
        String phone = System.getProperty("controller.phone");
        if (phone != null) controller.reportTo(phone);
        Thread.currentThread().join();
    }
}
