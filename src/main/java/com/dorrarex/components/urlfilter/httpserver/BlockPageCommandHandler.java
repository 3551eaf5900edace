package com.dorrarex.components.urlfilter.httpserver;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.nio.charset.Charset;

import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.entity.ContentProducer;
import org.apache.http.entity.EntityTemplate;
import org.apache.http.protocol.HttpContext;
import org.apache.http.protocol.HttpRequestHandler;

/**
 * Serves block-page assets for the local HTTP server. One accepted prefix is answered from an
 * in-memory page; the other two are read from files under the app's files directory. A missing
 * file gives 404 and any other failure gives 400.
 */
public class BlockPageCommandHandler
  implements HttpRequestHandler
{
  public static final String BLOCK_FILTER = "permission_denied";
  public static final String BLOCK_PAGE_FILE = "permission_denied.html";
  private static final boolean DEBUG = false;
  public static final String PATTERN = "/kis/";
  public static final String PREBLOCK_PAGE = "blocked.html";
  private static final byte[] PREBLOCK_PAGE_DATA;
  private static final int READ_BUF_SIZE = 2048;
  public static final String WARNING_ICON_FILE = "ico_blocked_page.png";
  private static final byte[] stringTable = {113, -36, 43, 49, 29, 12, -1, 0, 4, -85, 70, 13, -17, 13, -1, -84, 66, 11, -2, 5,
      -16, 8, 5, -85, 83, 4, -10, -12, -70, 69, 8, 2, -57, -27, 26, -4, -2, -8, -72, 79, -16, 18, -13, -47, -27,
      -12, 12, -6, -5, 9, -1, -11, 5, -2, -16, 4, 0, 8, -6, -5, -2, 43, 11, -8, -2, -47, -3, 37, 12, -12, 20, -60,
      7, 34, 2, -8, -70, 77, 0, 4, -85, 69, 8, 5, -8, -11, -43, -27, 9, 2, -13, 7, -7, -2, -55, 57, 11, -8, -2,
      43, 11, -8, -2, -47, -3, 43, -4, -5, 2, -39, -3, 49, 0, 3, -17, 14, -10, 6, 3, -55, -3, 16, -9, 14, -20,
      -34, 39, 11, -1, -5, -36, 23, 11, 3, -13, 12, -26, -28, 47, -14, 0, 11, -14, 13, -12, -39, -3, 34, 11, -2,
      5, -16, 8, 5, -24, -28, 13, -15, 24, 25, -4, -7, -16, -28, 77, -12, 12, -6, -5, 9, -1, -11, 5, -2, -16, 4,
      0, 8, -6, -5, -2, -55, 57, 11, -8, -2, -75, 27, -3, -14, 62, 0, 3, -17, 14, -10, 6, 3, -55, -3, -14, 56, -4,
      -5, 2, -39, -3, 37, 12, -12, 20, -60, -3, 54, -17, 14, -10, 6, 3, -85, 83, 4, -10, -12, -41, -23, 76, -16,
      18, -5, -70, 58, -10, 20, -22, 17, -17, 14, -10, 6, 3, -78, 22, 39, 14, -8, -12, 16, -12, 5, -2, -79, 67, 0,
      8, 10, -82, 0, 81, -5, -15, 4, -11, 10, 7, -74, 61, 2, -13, -3, 18, -12, 5, -2, -50, -28, 77, -12, 12, -6,
      -5, 9, -1, -11, 5, -2, -16, 4, 0, 8, -6, -5, -2, -55, 57, 11, -8, -2, -75, 24, 65, -67, -28, 86, -15, 4,
      -11, 10, 7, -74, 68, -15, 14, -44, 36, 5, -16, 12, 3, -22, 10, -69, -2, 60, 0, 8, 10, -82, 0, -3, 4, 5, -3,
      -1, -8, 17, -28, 27, -14, 67, -17, 14, -10, 6, 3, -55, -3, -14, 50, 12, -12, 20, -60, -3, -14, 56, 11, -8,
      -2, -47, -14, 50, 12, -12, 20, -60, -3, -14, 56, 11, -8, -2, -47, 43, 11, -8, -2, -47, -3, 37, 12, -12, 20,
      -60, 59, -3, 9, -69, 64, -12, 12, -6, -5, 9, -1, -11, 5, -2, -16, 4, 0, 8, -6, -5, -2, -55, 57, 11, -8, -2,
      -12, 12, -6, -5, 9, -1, -11, 5, -2, -16, 4, 0, 8, -6, -5, -2, -55, 57, 11, -8, -2, -7, 11, -17, 2, 9, 2,
      -13, 7, -7, -2, -6, 16, -16, 5, -3, -56, 65, -3, -8, 59, -3, 9, -69, 57, -7, 11, -17, 2, 9, 2, -13, 7, -7,
      -2, -6, 16, -16, 5, -3, -56, 65, -3, -8, 59, -3, 9, -69, 50, 9, 2, -13, 7, -7, -2, -55, 57, 11, -8, -2, 59,
      -3, 9, -69, -16, 18, -5, -70, 56, 11, -8, -2};
  private static int stringKey = 121;
  private static final String LOG_HEADER = BlockPageCommandHandler.class.getSimpleName();
  private final Context mContext;

  static
  {
    byte base = stringTable[7];
    // The preblock page is decoded once, at class load, into bytes in the platform default
    // charset. Every request then writes the same array without decoding it again.
    PREBLOCK_PAGE_DATA = decodeString(base, base | 0x18b, stringTable[11]).getBytes(Charset.defaultCharset());
  }

  // Decodes one entry of the string table
  private static String decodeString(int length, int offset, int value)
  {
    byte[] table = stringTable;
    int current = value + 47;
    int size = 262 - length;
    int index = 0;
    int position = 493 - offset;
    byte[] chars = new byte[size];
    int last = size - 1;
    if (table == null)
    {
      current = last + current + 1;
    }
    while (true)
    {
      chars[index] = (byte) current;
      if (index == last)
      {
        // With a zero high byte, each character takes its byte's low 8 bits. Interning makes
        // repeated decodes of one entry return the same instance.
        return new String(chars, 0).intern();
      }
      index++;
      position++;
      current = current + table[position] + 1;
    }
  }

  public BlockPageCommandHandler(Context context)
  {
    mContext = context;
  }

  private void handleErrorBadRequest(HttpRequest request, HttpResponse response, HttpContext context, Exception e)
  {
    // The 400 body wraps the exception's text between a fixed prefix and suffix.
    EntityTemplate template = new EntityTemplate(new StringContentProducer(decodeString(250, stringKey, stringTable[11]) + e.toString() + decodeString(248, 134, stringTable[11])));
    String contentType = decodeString(stringKey | 0x84, stringTable[7], stringTable[29]);
    template.setContentType(contentType);
    response.setEntity(template);
    response.setStatusCode(400);
  }

  private void handleErrorFileNotFound(HttpRequest request, HttpResponse response, HttpContext context, String message)
  {
    EntityTemplate template = new EntityTemplate(new StringContentProducer(decodeString(234, 433, stringTable[11]) + message + decodeString(248, 134, stringTable[11])));
    String contentType = decodeString(stringKey | 0x84, stringTable[7], stringTable[29]);
    template.setContentType(contentType);
    response.setEntity(template);
    response.setStatusCode(404);
  }

  public void handle(HttpRequest request, HttpResponse response, HttpContext context)
  {
    String uri = request.getRequestLine().getUri();
    try
    {
      String path = new URI(uri).getPath();
      // Paths outside the three accepted prefixes are rejected before any content-type or file
      // lookup. The generic catch turns the exception into a 400.
      if ((!path.startsWith(decodeString(235, 110, stringTable[7]))) && (!path.startsWith(decodeString(237, -stringTable[313], stringTable[7]))) && (!path.startsWith(decodeString(245, stringTable[70], stringTable[7]))))
      {
        throw new IllegalArgumentException(decodeString(250, 460, stringKey & 0xae) + path);
      }
      String contentType = FormParserUtils.getContentTypeForUrl(path);
      // A path with no dot or an unmapped extension is also answered with 400.
      if (contentType == null)
      {
        throw new IllegalArgumentException(decodeString(231, 490, stringTable[70]) + path);
      }
      EntityTemplate template;
      // Paths under this prefix never touch the disk and are served from the decoded page.
      if (path.startsWith(decodeString(245, stringTable[70], stringTable[7])))
      {
        template = new EntityTemplate(new ContentProducer()
        {
          public void writeTo(OutputStream stream) throws IOException
          {
            stream.write(PREBLOCK_PAGE_DATA, 0, PREBLOCK_PAGE_DATA.length);
            stream.flush();
          }
        });
      }
      else
      {
        // Stripping the prefix leaves a name that is resolved relative to the files directory.
        String fileName = path.substring(decodeString(257, stringTable[8], stringTable[7]).length());
        // The canonical form resolves ".." segments and links before the check below. The appended
        // separator stops a sibling directory whose name merely starts with the same text from
        // matching.
        File file = new File(mContext.getFilesDir(), fileName);
        // Only serve files that stay inside the files directory
        if (!file.getCanonicalPath().startsWith(mContext.getFilesDir().getCanonicalPath() + File.separator))
        {
          throw new IllegalArgumentException(decodeString(250, 460, stringKey & 0xae) + path);
        }
        // The file is opened here, inside the try, so a missing file surfaces as
        // FileNotFoundException and maps to 404. The input is closed by writeTo once its contents
        // are copied.
        final InputStream in = new FileInputStream(file);
        template = new EntityTemplate(new ContentProducer()
        {
          public void writeTo(OutputStream stream) throws IOException
          {
            // Copies in 2048-byte chunks until read reports end of stream with -1.
            byte[] buffer = new byte[2048];
            for (;;)
            {
              int read = in.read(buffer);
              if (-1 == read)
                break;
              stream.write(buffer, 0, read);
            }
            stream.flush();
            in.close();
            stream.close();
          }
        });
      }
      // The type comes from the path's extension and applies to both branches.
      template.setContentType(contentType);
      response.setEntity(template);
    }
    catch (FileNotFoundException e)
    {
      // This catch comes before the generic one, so a missing file yields 404 rather than 400.
      handleErrorFileNotFound(request, response, context, e.toString());
    }
    catch (Exception e)
    {
      handleErrorBadRequest(request, response, context, e);
    }
  }
}
