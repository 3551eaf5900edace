package app.core;

import java.io.File;

public interface RequestInfo {
    String getLocale();

    String getEncodedToken();

    File getFile();

    String getTag();

    String getSecret();

    String getHost();

    int getSequence();

    String getDeviceId();

    String getSignature();

    String getSessionKey();

    int getFlags();

    short getVersion();

    String getPath();

    String getAccountId();
}
