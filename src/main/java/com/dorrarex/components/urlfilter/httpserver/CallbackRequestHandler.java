package com.dorrarex.components.urlfilter.httpserver;

import android.text.TextUtils;

import com.dorrarex.components.utils.HashUtils;

import app.core.StringUtils;

import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.RequestLine;
import org.apache.http.entity.EntityTemplate;
import org.apache.http.protocol.HttpContext;
import org.apache.http.protocol.HttpRequestHandler;

/**
 * Accepts only GET requests whose URI starts with the filter pattern. Such a request notifies the
 * listener and gets a page in reply; other methods leave the response untouched.
 */
public class CallbackRequestHandler
  implements HttpRequestHandler
{
  private static final String CALLBACK_PAGE_DATA = "<html><script type='text/javascript'>window.close();</script><body><div style=\"text-align:center;\"><h1>Restore chome browser protection settings.</h1><input onClick=\"window.close()\" type=\"button\" style=\"width:60%; height:64px;\" value=\"Close\"/></div></body></html>";
  private static final String METHOD_GET = "GET";
  private static final byte[] stringTable = {8, -75, -68, -79, 2, -15, 9, 15, -27, 3, 1, 7, 71, -82, 13, -12, -4, 16, -14, -1,
      84, -85, 3, 9, 47, 26, 10, -21, 3, 15, -7, 62, -54, 2, -11, 0, 10, 1, -2, -8, 62, -64, 12, -17, 7, 6, -13,
      -44, -12, 7, 1, 46, 2, -55, 16, -15, 9, -7, -4, 84, -84, -5, 9, 11, 40, 22, -77, 15, -19, 4, 69, -59, 9,
      -21, 21, -18, 16, -15, 9, -7, -4, 77, -23, -57, 14, -5, 10, -11, -8, 73, -53, -9, -3, -4, 14, 61, -1, -18,
      -1, 13, -68, 16, -15, 9, -7, -4, 54, 2, -38, -13, 11, -21, 59, 2, -40, -5, -13, 86, -83, -1, -5, 13, 7, 40,
      27, -82, 15, -19, 4, 71, -52, -11, 3, 2, -7, 52, -41, -2, -9, -6, 15, -13, 55, 25, -28, 2, -44, 55, -13,
      -20, -19, -14, -1, 5, -3, 13, 69, -67, -5, -7, 2, 8, 69, -66, -16, 3, -8, 4, 14, -13, 82, -80, -2, 3, -5,
      15, 2, -17, 11, -6, 1, 78, -83, 14, -15, 0, 11, -5, 7, -12, 69, -14, 13, -57, 55, -13, 2, -45, -5, -2, -5,
      1, 84, -79, 1, 43, -41, 3, 6, -8, 46, 27, -85, 14, -5, 10, -11, -8, 73, -53, -9, -3, -4, 14, 61, -1, 7, 2,
      -84, -5, 9, 11, 40, 27, -64, -19, 1, 0, 5, 1, 76, 2, -83, -1, -5, 13, 7, 40, 27, -85, 14, 5, -16, 12, 46, 4,
      6, 11, -22, 27, -72, 3, -4, 2, -1, -12, 58, 4, 2, -60, -8, 61, 25, 2, -86, 21, -11, -9, 16, 40, 27, -33,
      -41, -3, -4, 14, 67, -13, -15, 2, 13, -53, -5, -13, 56, 2, 13, -51, -13, 11, -21, 59, 2, 13, -57, -12, 7, 1,
      46, 15, -19, 4, 69, -57, -12, 7, 1};
  private static int stringKey = 75;
  /**
   * The hex hash is computed once, at class load, so the pattern stays the same for the life of
   * the process.
   */
  private static final String CALLBACK_MARKER_MD5 = StringUtils.toHex(HashUtils.hash(decodeString(-CallbackRequestHandler.stringTable[269], 283, 241), decodeString(30, 303, 260)));
  private HttpRequestCallbackListener mHttpRequestCallbackListener;
  private String mPageData;

  // Decodes one entry of the string table
  private static String decodeString(int value, int offset, int length)
  {
    int position = 309 - offset;
    int size = 263 - length;
    int index = 0;
    byte[] table = stringTable;
    int current = value + 47;
    byte[] chars = new byte[size];
    int last = size - 1;
    if (table == null)
    {
      current = last + -current;
      position++;
    }
    while (true)
    {
      chars[index] = (byte) current;
      if (index++ == last)
      {
        return new String(chars, 0).intern();
      }
      current += -table[position];
      position++;
    }
  }

  public static String getFilterPattern()
  {
    byte seed = stringTable[35];
    return decodeString(seed, seed | 0x131, 262) + CALLBACK_MARKER_MD5;
  }

  public void handle(HttpRequest request, HttpResponse response, HttpContext context)
  {
    RequestLine requestLine = request.getRequestLine();
    // The method is compared ignoring case, so "get" also matches.
    if (decodeString(stringTable[143] - 1, 305, 260).equalsIgnoreCase(requestLine.getMethod()))
    {
      String uri = request.getRequestLine().getUri();
      // On a mismatch the exception propagates out of handle, and no entity is set here.
      if (!uri.startsWith(getFilterPattern()))
      {
        byte seed = stringTable[64];
        throw new IllegalArgumentException(decodeString(seed, seed | 0x105, 244) + uri);
      }
      // The listener is optional and runs before the response is built.
      if (mHttpRequestCallbackListener != null)
        mHttpRequestCallbackListener.onRequestCallback();
      byte valueSeed = stringTable[70];
      byte offsetSeed = stringTable[35];
      String contentType = decodeString(valueSeed, offsetSeed, offsetSeed | 0xfe);
      // Null or empty page data falls back to the built-in decoded page.
      String pageData = TextUtils.isEmpty(mPageData) ? decodeString(stringTable[14], 262, stringTable[35]) : mPageData;
      EntityTemplate template = new EntityTemplate(new StringContentProducer(pageData));
      template.setContentType(contentType);
      response.setEntity(template);
      response.setStatusCode(400);
    }
  }

  public void setHttpRequestCallbackListener(HttpRequestCallbackListener listener)
  {
    mHttpRequestCallbackListener = listener;
  }

  /**
   * Passing null or an empty string restores the built-in page.
   */
  public void setPageData(String pageData)
  {
    mPageData = pageData;
  }

  public static abstract interface HttpRequestCallbackListener
  {
    public abstract void onRequestCallback();
  }
}
