package com.dorrarex.standin.updater;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in (see README) for the native side of TinyUpdater: the rules that tell which index entries
 * apply to this device, and the list of update servers.
 * <ul>
 * <li>An entry applies when its architecture list is empty or names the request's tag, and its
 * language list is empty or names the request's locale (lists separated by ';' or ',', compared
 * without case). It targets the device when it applies and names an OS or applications.</li>
 * <li>The update servers are the URLs of the system property {@code updater.server} (comma
 * separated), which {@link UpdateServer} sets; without it there is none.</li>
 * <li>A configuration is valid when its file exists and is not empty.</li>
 * </ul>
 */
@Implements(className = "com.dorrarex.components.updater.TinyUpdater")
public class TinyUpdaterStandIn {
    static final Map<Integer, String[]> sessions = new ConcurrentHashMap<>();
    private static int next;

    @Implementation
    protected static synchronized int init(String deviceId, String sessionKey, String locale, String tag, String host, String path) {
        sessions.put(++next, new String[]{locale, tag});
        return next;
    }

    @Implementation
    protected static void free(int handle) {
        sessions.remove(handle);
    }

    @Implementation
    protected static boolean[] check(int handle, String component, String osAndApps, String updateType, String arch, String lang, String sysLang) {
        String[] session = sessions.get(handle);
        if (session == null) {
            throw new IllegalStateException("freed updater handle " + handle);
        }
        boolean applies = listed(arch, session[1]) && listed(lang, session[0]);
        return new boolean[]{applies, applies && osAndApps != null && !osAndApps.isEmpty()};
    }

    private static boolean listed(String list, String value) {
        if (list == null || list.trim().isEmpty()) {
            return true;
        }
        for (String item : list.split("[;,]")) {
            if (value != null && item.trim().toLowerCase(Locale.ENGLISH).equals(value.toLowerCase(Locale.ENGLISH))) {
                return true;
            }
        }
        return false;
    }

    @Implementation
    protected static String[] getUrls(String config, String accountId, int flags) {
        String servers = System.getProperty(UpdateServer.URL_PROPERTY, "");
        return servers.isEmpty() ? new String[0] : servers.split(",");
    }

    @Implementation
    protected static boolean isConfigValid(String config, int flags) {
        return new File(config).length() > 0;
    }
}
