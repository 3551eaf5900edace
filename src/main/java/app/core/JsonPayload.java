package app.core;

import org.json.JSONObject;

/**
 * One part of a licence ticket as the activation server sent it.
 */
public interface JsonPayload {

    /** The part's JSON text, as it is stored. */
    String getName();

    JSONObject toJsonObject();

    /** Digest of the part, which the ticket header must name. */
    String getValue();
}
