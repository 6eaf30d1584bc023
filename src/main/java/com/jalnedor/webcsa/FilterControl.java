package com.jalnedor.webcsa;

import com.jalnedor.csa.Resources.Obj.ApplicationSettingsDAO;
import com.jalnedor.csa.Resources.Obj.ApplicationSettingsObj;
import com.jalnedor.csa.Resources.Obj.PowerSwitchEnum;
import com.jalnedor.csa.Resources.Obj.PowerSwitchSettingsItem;
import com.jalnedor.csa.Resources.Obj.StatusObj;
import com.jalnedor.webcsa.Tools.HttpUtils;

import java.util.List;

/**
 * The connection to one controller. Commands go to http://IP:8080/&lt;command&gt;; each answer is the
 * controller's settings, merged newer-wins into Config.
 */
public class FilterControl {
    /** The current connection; its IP stays null until one is chosen. */
    public static FilterControl FilterControl = new FilterControl(false, null, "admin", "admin");
    public static ApplicationSettingsObj Config = new ApplicationSettingsObj();
    /** Null until the controller first answered. */
    public static StatusObj Status = null;
    /** Whether the last call reached the controller. */
    public static boolean Online = false;

    private final boolean login;
    private final String user;
    private final String password;
    private String ip;
    private boolean loggedIn = false;

    /**
     * @param login whether to log in with user and password before the first command
     */
    public FilterControl(boolean login, String ip, String user, String password) {
        this.login = login;
        this.ip = ip;
        this.user = user;
        this.password = password;
    }

    public String getIP() {
        return ip;
    }

    public void setIP(String ip) {
        this.ip = ip;
    }

    private String url(String command) {
        return String.format(HttpUtils.CONTROL_URL, ip, command);
    }

    /** Sends the command ("" asks for the status only); true when the controller answered. */
    public boolean send(String command) {
        if (login && !loggedIn) {
            loggedIn = HttpUtils.login(url("login"), user, password);
            if (!loggedIn) return answered(null);
        }
        return answered(HttpUtils.callStatus(url(command)));
    }

    public static void setPSItems(PowerSwitchEnum pse, List<PowerSwitchSettingsItem> items) {
        answered(HttpUtils.setPSItems(FilterControl.url("setPSItems/" + pse), pse, items));
    }

    private static boolean answered(ApplicationSettingsDAO dao) {
        Online = dao != null;
        if (dao == null) return false;
        synchronized (Config) {
            Config.DAO.merge(dao);
        }
        StatusObj status = new StatusObj();
        try {
            status.ControlVersion = Integer.parseInt(Config.Version.V().replaceAll("\\D", ""));
        } catch (NumberFormatException e) {
            status.ControlVersion = 0;
        }
        status.Configured = Config.CONFIGURED.V();
        Status = status;
        return true;
    }
}
