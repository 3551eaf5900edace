package app.core;

import android.content.Context;

import com.dorrarex.kts.antitheft.ConnectionProblemException;
import com.dorrarex.kts.antitheft.WrongProtocolException;

import org.json.JSONObject;

/**
 * Sends one JSON request to a URL and returns the JSON answer.
 */
public interface RemoteTransport {
    JSONObject sendRequest(String url, JSONObject request) throws ConnectionProblemException, WrongProtocolException;

    Context getContext();
}
