package com.google.android.gms.iid;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Base64;

import java.io.IOException;
import java.security.SecureRandom;

/**
 * Stand-in for the instance-ID client library and the registration server behind it: each
 * (authorized entity, scope) pair gets a random token that is kept until the app data is cleared.
 */
public class InstanceID {
    private static InstanceID instance;
    private final SharedPreferences tokens;
    private final SecureRandom random = new SecureRandom();

    private InstanceID(Context context) {
        tokens = context.getSharedPreferences("com.google.android.gms.iid.tokens", Context.MODE_PRIVATE);
    }

    public static synchronized InstanceID getInstance(Context context) {
        if (instance == null) {
            instance = new InstanceID(context.getApplicationContext());
        }
        return instance;
    }

    /** The token held for the pair, or a new one from the registration server. */
    public String getToken(String authorizedEntity, String scope, Bundle extras) throws IOException {
        String key = authorizedEntity + "|" + scope;
        String token = tokens.getString(key, null);
        if (token == null) {
            token = zzc(authorizedEntity, scope, extras);
            tokens.edit().putString(key, token).apply();
        }
        return token;
    }

    /** Asks the registration server for a new token for the pair. */
    public String zzc(String authorizedEntity, String scope, Bundle extras) throws IOException {
        if (authorizedEntity == null || scope == null) {
            throw new IOException("INVALID_PARAMETERS");
        }
        byte[] id = new byte[24];
        random.nextBytes(id);
        return Base64.encodeToString(id, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
    }
}
