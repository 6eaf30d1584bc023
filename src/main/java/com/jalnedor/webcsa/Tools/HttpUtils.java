/*
 * Static helpers that talk HTTP to a control server through the Bridge library and keep one shared
 * session between calls. login posts credentials and, on a 200 reply, replaces the stored cookies
 * with the one the server sets. Later calls replay those cookies, and once setControlId has been
 * given a non-empty value they also send an X-CSA-ControlId header. The status and power-switch
 * calls parse the JSON reply into an ApplicationSettingsDAO and return null on any non-200 reply
 * or request failure. All state is static, so every caller in the process shares one session and
 * one control id.
 */
package com.jalnedor.webcsa.Tools;

import android.util.Log;

import com.afollestad.bridge.Bridge;
import com.afollestad.bridge.BridgeException;
import com.afollestad.bridge.Form;
import com.afollestad.bridge.RequestBuilder;
import com.afollestad.bridge.Response;
import com.google.gson.Gson;
import com.jalnedor.csa.Resources.Obj.ApplicationSettingsDAO;
import com.jalnedor.csa.Resources.Obj.Helper.GSONHelper;
import com.jalnedor.csa.Resources.Obj.PowerSwitchEnum;
import com.jalnedor.csa.Resources.Obj.PowerSwitchSettingsItem;

import java.util.ArrayList;
import java.util.List;

public class HttpUtils {
    public static final String CONTROL_URL = "http://%s:8080/%s";
    /**
     * Session cookies sent as Cookie headers by login, callStatus and setPSItems. addCookie keeps
     * out exact duplicates.
     */
    private final static List<String> cookies = new ArrayList<>();
    /**
     * An empty string means no control id header is sent.
     */
    private static String controlId = "";

    public static void setControlId(String controlId) {
        HttpUtils.controlId = controlId;
    }

    /**
     * A linear contains check keeps each exact cookie string at most once.
     */
    private static void addCookie(String cookie) {
        if (!cookies.contains(cookie)) {
            cookies.add(cookie);
        }
    }

    public static boolean login(String url, String email, String password) {
        try {
            RequestBuilder b = Bridge.post(url);
            // Existing cookies go out with the login request itself and are discarded only after a
            // 200 reply.
            for (String cookie : cookies) {
                b.header("Cookie", cookie);
            }
            Response response = b.body(new Form().add("email", email).add("password", password)).response();
            // A null response or any status other than 200, e.g. 401, returns false and leaves the
            // stored cookies untouched.
            if (response == null) return false;
            if (response.code() != 200) return false;
            // Clearing before storing means that after a successful login only the value returned
            // for Set-Cookie is held. If the reply sets none, the list stays empty.
            cookies.clear();
            if (response.headers().containsKey("Set-Cookie")) {
                HttpUtils.addCookie(response.header("Set-Cookie"));
            }
            return true;
        } catch (BridgeException e) {
            Log.e("login", e.getMessage(), e);
        }

        return false;
    }

    public static ApplicationSettingsDAO callStatus(String url) {
        try {
            RequestBuilder b = Bridge.get(url);
            for (String cookie : cookies) {
                b.header("Cookie", cookie);
            }
            if (!controlId.equals("")) {
                b.header("X-CSA-ControlId", controlId);
            }
            Response response = b.response();
            if (response == null) return null;
            if (response.code() != 200) return null;
            // The body is logged in full before parsing. A body Gson cannot parse throws a runtime
            // exception, which is not a BridgeException and so is not caught here.
            Log.d("response", response.asString());
            return GSONHelper.GSON.fromJson(response.asString(), ApplicationSettingsDAO.class);
        } catch (BridgeException e) {
            Log.e("setConfig()", e.getMessage(), e);
        }

        return null;
    }

    public static ApplicationSettingsDAO setPSItems(String url, PowerSwitchEnum pse, List<PowerSwitchSettingsItem> items) {
        Log.d("setPSItems", url);
        try {
            Gson gson = new Gson();
            // The items are serialised to a JSON array with a fresh Gson and sent as the body of a
            // GET request.
            String jsonInString = gson.toJson(items);

            RequestBuilder b = Bridge.get(url);
            for (String cookie : cookies) {
                b.header("Cookie", cookie);
            }
            if (!controlId.equals("")) {
                b.header("X-CSA-ControlId", controlId);
            }
            // Sends the body as application/json, and the reply is handled the same way as in
            // callStatus.
            Response html = b.body(jsonInString).contentType("application/json").request().response();
            if (html == null) return null;
            if (html.code() != 200) return null;
            Log.d("response", "HTML: " + html.asString());
            return GSONHelper.GSON.fromJson(html.asString(), ApplicationSettingsDAO.class);
        } catch (BridgeException e) {
            Log.e("setConfig()", e.getMessage(), e);
        }

        return null;
    }

    public static void uploadDAO(String url, String jsonInString) {
        try {
            // Sends the JSON string with PUT and adds only the control id header, without cookies.
            // The reply is only logged and nothing is returned to the caller.
            RequestBuilder b = Bridge.put(url).body(jsonInString).contentType("application/json");
            if (!controlId.equals("")) {
                b.header("X-CSA-ControlId", controlId);
            }
            Response html = b.request().response();
            Log.d("response", "HTML: " + html.asString());
        } catch (BridgeException e) {
            Log.e("setConfig()", e.getMessage(), e);
        }
    }

}
