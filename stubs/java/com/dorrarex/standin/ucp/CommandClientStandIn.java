package com.dorrarex.standin.ucp;

import com.dorrarex.components.ucp.PositionInfo;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.io.File;
import java.lang.reflect.Field;

/**
 * Stand-in (see README) for the native side of the portal's anti-theft command client, which
 * cannot be had: under Robolectric it replaces UcpCommandClient's native methods. Brought up to
 * date (or when the portal client connects on a push, MobileClientStandIn), it takes the commands the owner gave the signed-in account on the portal stand-in and
 * hands each to the client's own callbacks by its type (wipe, reset, alarm, locate, mugshot,
 * update, privacy-on, privacy-off, protection-on, protection-off; any other is answered "unknown
 * command"); the app's results (done, an error code, a position) go back to the portal under the
 * command's id.
 */
@Implements(className = "com.dorrarex.components.ucp.UcpCommandClient")
public class CommandClientStandIn {
    /** The app's command client, made once with the portal clients, as the native library holds it. */
    static CommandClientStandIn current;

    @RealObject
    private Object client;

    @Implementation
    protected void init(int handle) {
        current = this;
    }

    @Implementation
    protected void forceUpdateCommandsNative() {
        if (ConnectClientStandIn.login == null) {
            return;
        }
        PortalCall call = PortalCall.post("/commands", PortalCall.json("login", ConnectClientStandIn.login));
        JSONArray commands = call.answer.optJSONArray("commands");
        for (int i = 0; call.ok() && commands != null && i < commands.length(); i++) {
            JSONObject command = commands.optJSONObject(i);
            String id = command.optString("id");
            switch (command.optString("type")) {
                case "wipe":
                case "reset":
                    ConnectClientStandIn.callback(client, "onWipeDataCommand", new Class<?>[]{String.class, boolean.class}, id, "reset".equals(command.optString("type")));
                    break;
                case "alarm":
                    ConnectClientStandIn.callback(client, "onAlarmCommand", new Class<?>[]{String.class, String.class}, id, command.optString("message"));
                    break;
                case "locate":
                    ConnectClientStandIn.callback(client, "onGpsFindCommand", new Class<?>[]{String.class, String.class}, id, "");
                    break;
                case "mugshot":
                    // the file the photo would be uploaded from; the other arguments carry nothing here
                    ConnectClientStandIn.callback(client, "onMugShotCommand", new Class<?>[]{String.class, String.class, int.class, String.class, String.class, String.class, String.class},
                            id, "", 0, "", "", "", new File(System.getProperty("java.io.tmpdir"), "mugshot-" + id + ".jpg").getPath());
                    break;
                case "update":
                    ConnectClientStandIn.callback(client, "onUpdateBasesCommand", new Class<?>[]{String.class}, id);
                    break;
                case "privacy-on":
                case "privacy-off":
                    ConnectClientStandIn.callback(client, "onPrivacyProtectionSwitchCommand", new Class<?>[]{String.class, boolean.class}, id, "privacy-on".equals(command.optString("type")));
                    break;
                case "protection-on":
                case "protection-off":
                    ConnectClientStandIn.callback(client, "onAvProtectionSwitchCommand", new Class<?>[]{String.class, boolean.class}, id, "protection-on".equals(command.optString("type")));
                    break;
                default:
                    reportCommandError(id, 1, "unknown command");
                    break;
            }
        }
    }

    @Implementation
    protected void reportCommandSucceedNative(String commandId) {
        report(PortalCall.json("id", commandId, "result", "done"));
    }

    @Implementation
    protected void reportCommandError(String commandId, int errorCode, String details) {
        report(PortalCall.json("id", commandId, "result", "error", "error", errorCode, "details", details));
    }

    @Implementation
    protected void reportGpsCommandResultNative(String commandId, PositionInfo positionInfo) {
        report(PortalCall.json("id", commandId, "result", "position",
                "latitude", field(positionInfo, "mLatitude"), "longitude", field(positionInfo, "mLongitude")));
    }

    private static void report(JSONObject result) {
        if (ConnectClientStandIn.login != null) {
            PortalCall.post("/command/result", PortalCall.json("login", ConnectClientStandIn.login, "result", result));
        }
    }

    /** The native side reads the position's fields by name. */
    private static Object field(PositionInfo positionInfo, String name) {
        try {
            Field field = PositionInfo.class.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(positionInfo);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
