package com.evvania.licensing.activation2;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import app.core.JsonPayload;

/**
 * One part of an activation ticket. Its digest is the SHA-256 of its
 * JSON text, in lower-case hex.
 */
public class KssTicketData implements JsonPayload {
    private final JSONObject json;

    public KssTicketData(JSONObject json, long receivedTime) {
        if (json == null) {
            throw new IllegalArgumentException();
        }
        this.json = json;
    }

    @Override
    public String getName() {
        return this.json.toString();
    }

    @Override
    public JSONObject toJsonObject() {
        return this.json;
    }

    @Override
    public String getValue() {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(getName().getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
