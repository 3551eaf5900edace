/*
 * Executes an HTTP request described by a JSON object and returns the outcome as JSON.
 * processRequest parses the input text and reads a tag. It passes the object to parseRequest to
 * build an HttpRequest2, runs that with performRequest, and converts a successful HttpResponse2
 * with buildResponseJson. Failures become a JSON object carrying the tag, a false flag and an
 * error string. handleRoute passes the bridge and its route parameters to AsyncExecutor. Every
 * JSON key is produced at run time by decodeString from the shared encodedBytes table.
 */
package app.core;

import android.content.Context;
import android.support.annotation.Keep;
import android.text.TextUtils;

import java.io.BufferedOutputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Keep
public class NetworkBridge implements ResponseHandler3 {
  private final Context context;
  /**
   * Its tag, not the per-call tag from the JSON, is what performRequest passes to the connection
   * setup.
   */
  private final ClientConfig2 request;

  public NetworkBridge(Context context, ClientConfig2 request) {
    this.context = context;
    this.request = request;
  }

  /**
   * Shared input for decodeString: each call reads a run of consecutive entries as step sizes, and
   * several call sites also take single entries as arguments.
   */
  private static final byte[] encodedBytes = {
    35,-7,78,5,-2,3,0,-22,2,12,-12,20,12,-12,20,-7,19,44,-1,-4,2,-83,66,11,-2,4,0,-3,2,-19,16,-12,4,-8,-72,71,11,-1,-5,-81,81,-14,11,3,-17,13,0,-71,-14,13,-4,-2,-2,4,-15,44,-1,-4,2,-83,66,11,-2,4,0,-3,2,-19,16,-12,4,-8,-72,41,8,-5,-2,-47,69,8,2,-83,71,11,-1,-5,-81,81,-14,13,-4,-2,-2,4,-15,-56,-14,-5,17,-5,-2,-4,-5,2,0,12,0,-22,10,8,-17,11,-1,-5,-18,18,-14,11,3,-17,13,0,-22,9,-6,19,-4,-70,81,-14,11,3,-17,13,0,-85,72,9,-84,77,0,4,-85,64,-66,85,-22,10,-4,-6,-69,41,8,-5,-2,-33,-4,-7,-14,13,-4,-2,-2,4,-15,-7,3,11,-12,0,1,-19,-1,1,13,-1
  };

  /**
   * Combined with constants at call sites to derive decodeString arguments, so changing it changes
   * every key those calls produce.
   */
  private static int salt = 107;

  /**
   * Builds 42 - length bytes, so length 27 gives 15 bytes from 14 table entries. The first byte is
   * 118 - adjustment, and each later byte adds blob[offset] + 1 to the previous one, reading from
   * index initialKey + 5 onward. The String(byte[], int) constructor with 0 maps each byte to one
   * char, and the result is interned so equal keys share one instance.
   */
  private static String decodeString(int length, int initialKey, int adjustment) {
    int mask = 118 - adjustment;
    byte[] blob = encodedBytes;
    int currentKey = mask;
    int index = 0;
    int offset = initialKey + 4;
    int stringLength = 42 - length;
    byte[] buffer = new byte[stringLength];
    if (blob == null) {
      currentKey += stringLength + 1;
    }
    buffer[index++] = (byte) currentKey;
    while (true) {
      offset++;
      if (index == stringLength) {
        break;
      }
      int delta = blob[offset];
      currentKey += delta + 1;
      buffer[index++] = (byte) currentKey;
    }
    return new String(buffer, 0).intern();
  }

  /**
   * Reads the tag, URL text, optional body and a header array from json. A missing or malformed
   * URL is logged and left null, so openConnection later throws and performRequest reports
   * failure. A missing header array counts as empty, and entries that are not objects are skipped.
   */
  protected HttpRequest2 parseRequest(JSONObject json) {
    String tag = json.optString(decodeString(27, salt - 1, -encodedBytes[41]));
    String method = json.optString(decodeString(39, 151, encodedBytes[170]));
    // The null fallback keeps an absent body null; performRequest sends a body only when it is
    // non-empty.
    String body = json.optString(decodeString(-encodedBytes[155], encodedBytes[18], -encodedBytes[124]), null);
    URL url = null;
    try {
      url = new URL(method);
    } catch (MalformedURLException e) {
      AdLog.error(decodeString(encodedBytes[108], encodedBytes[9], 49), e);
    }
    ArrayList<HttpHeader> headers = new ArrayList<>();
    JSONArray serializedHeaders = json.optJSONArray(decodeString(encodedBytes[0], salt & 496, -encodedBytes[41]));
    if (serializedHeaders == null) {
      serializedHeaders = new JSONArray();
    }
    for (int i = 0; i < serializedHeaders.length(); i++) {
      JSONObject serializedHeader = serializedHeaders.optJSONObject(i);
      if (serializedHeader != null) {
        String name = serializedHeader.optString(decodeString(39, encodedBytes[108], encodedBytes[23]));
        String value = serializedHeader.optString(decodeString(37, salt - 5, encodedBytes[6]));
        HttpHeader httpHeader = new HttpHeader(name, value);
        headers.add(httpHeader);
      }
    }
    HttpRequest2 request = new HttpRequest2(tag, url, headers, body);
    return request;
  }

  /**
   * Opens the connection and lets the request factory configure it with the bridge's context and
   * config tag. It then adds each header, writes any body, collects the response headers and reads
   * the whole body. Any exception is caught and becomes a failed FetchResult holding the exception
   * text, including a null URL or an error status that makes getInputStream throw.
   */
  protected FetchResult performRequest(HttpRequest2 request) {
    try {
      HttpURLConnection connection = (HttpURLConnection) request.getUrl().openConnection();
      AdLogger.getRequestFactory().configureConnection(context, this.request.tag, false, connection);
      for (HttpHeader header : request.getHeaders()) {
        // addRequestProperty keeps earlier values, so repeated header names are all sent.
        connection.addRequestProperty(header.getName(), header.getValue());
      }
      if (!TextUtils.isEmpty(request.getBody())) {
        connection.setDoOutput(true);
        // Uses the platform default charset; fixed-length mode needs the byte count, which can
        // differ from the character count.
        byte[] requestBody = request.getBody().getBytes();
        connection.setFixedLengthStreamingMode(requestBody.length);
        BufferedOutputStream output = new BufferedOutputStream(connection.getOutputStream());
        output.write(requestBody);
        output.close();
      }
      ArrayList<HttpHeader> headers = new ArrayList<HttpHeader>();
      if (connection.getHeaderFields() != null) {
        // Each value of a multi-valued header becomes its own HttpHeader; HttpURLConnection
        // reports the status line under a null key.
        for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
          for (String headerValue : header.getValue()) {
            headers.add(new HttpHeader(header.getKey(), headerValue));
          }
        }
      }
      // The request's tag fills the response's url field, which buildResponseJson writes back
      // under the same key parseRequest reads the tag from.
      HttpResponse2 httpResponse = new HttpResponse2(request.getTag(), connection.getResponseCode(), headers,
          AdLogger.getRequestFactory().readFully(new InputStreamReader(connection.getInputStream())));
      return new FetchResult(true, httpResponse,null);
    } catch (Exception e) {
      return new FetchResult(false, null,e.toString());
    }
  }

  /**
   * Never throws. Unparsable text gives an object with only a false success flag, and any
   * exception after parsing is caught and reported in the result.
   */
  public JSONObject processRequest(String requestJson) {
    JSONObject json;
    try {
      json = new JSONObject(requestJson);
    } catch (JSONException e) {
      AdLog.error(decodeString(encodedBytes[108], 120, salt & 182));
      try {
        return new JSONObject().put(decodeString(encodedBytes[0], 165, encodedBytes[5]), false);
      } catch (JSONException ex) {
        return new JSONObject();
      }
    }
    JSONObject ret = new JSONObject();
    String tag = "";
    try {
      // Read before the request is built so that failure responses can still echo the tag.
      tag = json.optString(decodeString(27, salt - 1, -encodedBytes[41]));
      HttpRequest2 request = parseRequest(json);
      FetchResult fetchResult = performRequest(request);
      if (fetchResult.isSuccess()) {
        JSONObject responseJson = buildResponseJson(fetchResult.getResponse());
        int initialKey = salt & 182;
        // On success the response object goes under this key and a true flag under the same key
        // the parse-failure path uses.
        ret.put(decodeString(initialKey, 9 | initialKey, encodedBytes[25]), responseJson);
        ret.put(decodeString(encodedBytes[0], 165, encodedBytes[5]), true);
      } else {
        int initialKey = salt & 182;
        // Failure keeps the success shape, but the nested object holds only the tag, and an error
        // string is added.
        ret.put(decodeString(initialKey, 9 | initialKey, encodedBytes[25]),
            new JSONObject().put(decodeString(27, salt - 1, -encodedBytes[41]), tag));
        ret.put(decodeString(encodedBytes[0], 165, encodedBytes[5]), false);
        ret.put(decodeString(encodedBytes[0] + 1, 91, encodedBytes[25]), fetchResult.getError());
      }
    } catch (Exception e) {
      // Same shape as the failure branch, with the exception text. A JSONException here is
      // swallowed, so ret may come back partly filled.
      try {
        int initialKey = salt & 182;
        ret.put(decodeString(initialKey, 9 | initialKey, encodedBytes[25]),
            new JSONObject().put(decodeString(27, salt - 1, -encodedBytes[41]), tag));
        ret.put(decodeString(encodedBytes[0], 165, encodedBytes[5]), false);
        ret.put(decodeString(encodedBytes[0] + 1, 91, encodedBytes[25]), e.toString());
      } catch (JSONException ex) {
      }
    }
    return ret;
  }

  /**
   * Serializes the response in the shape parseRequest reads: the tag, the body when non-null, a
   * headers array of name/value objects using the same keys, and the status code. A JSONException
   * is logged and the partly filled object is returned.
   */
  protected JSONObject buildResponseJson(HttpResponse2 response) {
    JSONObject json = new JSONObject();
    try {
      json.put(decodeString(27, salt - 1, -encodedBytes[41]), response.getUrl());
      if (response.getBody() != null) {
        json.put(decodeString(38, -encodedBytes[1], encodedBytes[11]), response.getBody());
      }
      JSONArray jsonHeaders = new JSONArray();
      for (HttpHeader header : response.getHeaders()) {
        JSONObject jsonHeader = new JSONObject();
        jsonHeader.put(decodeString(39, encodedBytes[108], encodedBytes[23]), header.getName());
        jsonHeader.put(decodeString(37, salt - 5, encodedBytes[6]), header.getValue());
        jsonHeaders.put(jsonHeader);
      }
      json.put(decodeString(encodedBytes[0], salt & 496, -encodedBytes[41]), jsonHeaders);
      json.put(decodeString(29, 153, encodedBytes[25]), response.getStatusCode());
    } catch (JSONException e) {
      byte base = encodedBytes[6];
      int mixed = base | 50;
      AdLog.error(decodeString(base, mixed, mixed - 1), e);
    }
    return json;
  }

  @Override
  public void handleRoute(AdSession request, Map<String, String> params) {
    AsyncExecutor.submit(new CallContext(this, params, request));
  }

  @Keep
  static class HttpRequest2 {

    private final String tag;
    private final URL url;
    private final ArrayList<HttpHeader> headers;
    private final String body;

    public HttpRequest2(String tag, URL url, ArrayList<HttpHeader> headers, String body) {
      this.tag = tag;
      this.url = url;
      if (headers == null) {
        this.headers = new ArrayList<HttpHeader>();
      } else {
        this.headers = headers;
      }
      this.body = body;
    }

    public String getBody() {
      return body;
    }

    public URL getUrl() {
      return url;
    }

    public String getTag() {
      return tag;
    }

    public ArrayList<HttpHeader> getHeaders() {
      return headers;
    }
  }

  @Keep
  static class HttpResponse2 {

    private final String url;
    private final int statusCode;
    private final List<HttpHeader> headers;
    private final String body;

    public HttpResponse2(String url, int statusCode, List<HttpHeader> headers, String body) {
      this.url = url;
      this.statusCode = statusCode;
      if (headers == null) {
        this.headers = new ArrayList<HttpHeader>();
      } else {
        this.headers = headers;
      }
      this.body = body;
    }

    public String getBody() {
      return body;
    }

    public int getStatusCode() {
      return statusCode;
    }

    public String getUrl() {
      return url;
    }

    public Iterable<HttpHeader> getHeaders() {
      return headers;
    }
  }

  @Keep
  class FetchResult {

    private final boolean success;
    private final HttpResponse2 response;
    private final String error;

    public FetchResult(boolean success, HttpResponse2 response, String error) {
      this.success = success;
      this.response = response;
      this.error = error;
    }

    public HttpResponse2 getResponse() {
      return response;
    }

    public String getError() {
      return error;
    }

    public boolean isSuccess() {
      return success;
    }
  }

  @Keep
  static class HttpHeader {

    private final String name;
    private final String value;

    public HttpHeader(String name, String value) {
      this.name = name;
      this.value = value;
    }

    public String getValue() {
      return value;
    }

    public String getName() {
      return name;
    }
  }
}
