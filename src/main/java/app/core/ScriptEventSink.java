/*
 * Declares two respond and three dispatch overloads, each pairing a name with a JSON object, JSON
 * string or ResponseHandler3.
 */
package app.core;

import org.json.JSONObject;

public interface ScriptEventSink {
	
	public void respond(String action, ResponseHandler3 scriptCall);

  public void respond(String action, JSONObject data);

  public void dispatch(String event, String json);

  public void dispatch(String event, ResponseHandler3 callback);

	public void dispatch(String event, JSONObject json);
}
