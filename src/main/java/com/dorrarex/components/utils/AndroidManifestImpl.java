package com.dorrarex.components.utils;

import android.content.Context;
import android.content.res.XmlResourceParser;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the application's own compiled manifest: the components it declares (handed to the
 * engine) and the ports of its data-SMS filters (the SMS filter registers for each).
 */
public final class AndroidManifestImpl {
    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

    private AndroidManifestImpl() {
    }

    /** Class names of the activities, services, receivers and providers declared, in order. */
    public static String[] readManifestEntries(Context context, String packagePath) throws IOException {
        List<String> entries = new ArrayList<>();
        XmlResourceParser parser = open(context, packagePath);
        try {
            for (int type = parser.next(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
                if (type != XmlPullParser.START_TAG) {
                    continue;
                }
                String tag = parser.getName();
                if ("activity".equals(tag) || "service".equals(tag) || "receiver".equals(tag) || "provider".equals(tag)) {
                    String name = parser.getAttributeValue(ANDROID_NS, "name");
                    if (name != null) {
                        entries.add(name.startsWith(".") ? context.getPackageName() + name : name);
                    }
                }
            }
        } catch (XmlPullParserException e) {
            throw new IOException(e);
        } finally {
            parser.close();
        }
        return entries.toArray(new String[0]);
    }

    /** The port of each {@code <data android:port>} inside a receiver's intent filter. */
    public static List<Integer> readResourceIds(Context context, String packagePath) throws IOException {
        List<Integer> ports = new ArrayList<>();
        XmlResourceParser parser = open(context, packagePath);
        try {
            boolean inReceiver = false;
            for (int type = parser.next(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
                if (type == XmlPullParser.START_TAG && "receiver".equals(parser.getName())) {
                    inReceiver = true;
                } else if (type == XmlPullParser.END_TAG && "receiver".equals(parser.getName())) {
                    inReceiver = false;
                } else if (type == XmlPullParser.START_TAG && inReceiver && "data".equals(parser.getName())) {
                    String port = parser.getAttributeValue(ANDROID_NS, "port");
                    if (port != null) {
                        ports.add(Integer.valueOf(port));
                    }
                }
            }
        } catch (XmlPullParserException | NumberFormatException e) {
            throw new IOException(e);
        } finally {
            parser.close();
        }
        return ports;
    }

    /** The manifest of the package the path names; only the context's own package can be read. */
    private static XmlResourceParser open(Context context, String packagePath) throws IOException {
        if (packagePath == null || !new File(packagePath).getPath().equals(context.getPackageResourcePath())) {
            throw new IOException("not this application's package: " + packagePath);
        }
        return context.getAssets().openXmlResourceParser("AndroidManifest.xml");
    }
}
