package com.dorrarex.standin.ucp;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Stand-in (see README) for the native side of the portal connect client, which cannot be had:
 * under Robolectric it replaces UcpConnectClient's native methods. It signs in to or creates an
 * account at the portal stand-in and reports the results through the client's own callbacks, with
 * the portal client's error codes.
 */
@Implements(className = "com.dorrarex.components.ucp.UcpConnectClient")
public class ConnectClientStandIn {
    static final int UNREGISTERED = 0;
    static final int CONNECTED = 2;
    static final int BAD_CREDENTIALS = 0xA2CE0003;
    static final int MAIL_EXISTS = 0xA2CE0007;
    static final int BAD_EMAIL = 0xA2CE000A;
    static final int GENERAL_ERROR = 0xA2CE0001;

    /** The account signed in, kept while the process lives, as the native client keeps it. */
    static String login;

    @RealObject
    private Object client;

    @Implementation
    protected int getStatus() {
        return login == null ? UNREGISTERED : CONNECTED;
    }

    @Implementation
    protected void registerAccount(String account, String password) {
        PortalCall call = PortalCall.post("/account/signin", PortalCall.json("login", account, "password", password));
        if (call.ok()) {
            connected(account);
        } else {
            callback(client, "onRegistrationFailed", new Class<?>[]{int.class}, call.code == 401 ? BAD_CREDENTIALS : GENERAL_ERROR);
        }
    }

    @Implementation
    protected void createNewAccount(String account, String password, boolean optIn) {
        PortalCall call = PortalCall.post("/account/create", PortalCall.json("login", account, "password", password));
        if (call.ok()) {
            connected(account);
        } else {
            int code = call.code == 409 ? MAIL_EXISTS : call.code == 400 ? BAD_EMAIL : GENERAL_ERROR;
            callback(client, "onAccountCreationFailed", new Class<?>[]{int.class}, code);
        }
    }

    @Implementation
    protected void requestAccountStatusUpdate() {
        if (login == null) {
            return;
        }
        PortalCall call = PortalCall.post("/account/status", PortalCall.json("login", login));
        if (call.ok()) {
            callback(client, "onAccountStatusChanged", new Class<?>[]{boolean.class, long.class},
                    call.answer.optBoolean("licenseExists"), call.answer.optLong("expires"));
        }
    }

    @Implementation
    protected void unregisterAccount() {
        login = null;
        callback(client, "onConnectionStatusChanged", new Class<?>[]{int.class}, UNREGISTERED);
    }

    private void connected(String account) {
        login = account;
        callback(client, "onConnectionStatusChanged", new Class<?>[]{int.class}, CONNECTED);
    }

    /** Calls one of the client's own callbacks, as the native side does. */
    static void callback(Object client, String name, Class<?>[] types, Object... args) {
        try {
            Method method = client.getClass().getDeclaredMethod(name, types);
            method.setAccessible(true);
            method.invoke(client, args);
        } catch (InvocationTargetException e) {
            throw new IllegalStateException(e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
