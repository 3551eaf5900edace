/*
 * Wraps a URLConnection for the updater. The constructor opens it, through the given proxy when
 * there is one, turns caching off, and sets a request header built by decodeString(). When the
 * caller passes the original host because the URL holds an address, that host goes out in a second
 * header. The content type is fetched lazily and kept under the object's lock, and openStream()
 * hands out the body only after a valid HTTP response code.
 */
package app.core;

import android.os.Build;

import com.norsavia.updater.UpdateTransport;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

public class HttpConnection implements UpdateTransport.Connection {
   private static final byte[] encodedHeader = new byte[]{82, 110, -19, 5, -36, -8, -11, -3, 50, -28, -50, -5, -12, -4, -3, -3, -13, -10, -7, -7, 60, -60, -4, -8, -11, -3};
   private static int counter = 137;
   private String contentType;
   private boolean contentTypeLoaded;
   final URLConnection connection;
   public HttpConnection(URL url) throws IOException {
      this(url, (Proxy)null);
   }

   HttpConnection(URL url, Proxy proxy) throws IOException {
      this(url, proxy, (String)null);
   }

   HttpConnection(URL url, Proxy proxy, String originalHost) throws IOException {
      URLConnection opened;
      if (proxy == null) {
         opened = url.openConnection();
      } else {
         opened = url.openConnection(proxy);
      }

      this.connection = opened;
      this.connection.setUseCaches(false);
      URLConnection target = this.connection;
      byte valueSeed = encodedHeader[3];
      String value = decodeString(valueSeed, valueSeed, 43).intern();
      String key = decodeString(0, 0, 0).intern();
      target.setRequestProperty(key, value);
      // Only set when the caller replaced the URL's host with a resolved address, so the server
      // still receives the original name.
      if (originalHost != null) {
         URLConnection hostTarget = this.connection;
         int nameSeed = -encodedHeader[13];
         String name = decodeString(nameSeed, nameSeed + 5, 37).intern();
         hostTarget.setRequestProperty(name, originalHost);
      }

   }

   // Below API 11 the content type is read on a separate thread with a 20 s timeout.
   private String fetchContentType() throws IOException {
      int sdkInt = Build.VERSION.SDK_INT;
      String result = null;
      if(sdkInt < 11) {
         FutureTask task = new FutureTask(new ContentTypeTask(this));
         Thread thread = new Thread(task);
         thread.start();

         String fetched;
         try {
            fetched = (String)task.get(20000L, TimeUnit.MILLISECONDS);
         } catch (Exception e) {
            // Timeouts, interruption and failures inside the task all surface as IOException.
            // getContentType() then leaves its loaded flag unset, so a later call tries again.
            throw new IOException(e);
         }

         result = fetched;
      } else {
         result = this.connection.getContentType();
      }

      return result;
   }

    // Decodes a string from the delta-encoded table.
    private static String decodeString(int seed, int lengthOffset, int base) {
      byte[] table = encodedHeader;
        // Each next byte is the previous one minus the next table entry minus 6. base sets the
        // first byte (67 + base), 13 - lengthOffset sets the length, and the table is read from
        // position 4 + 3·seed.
        int value = 67 + base;
        int length = 13 - lengthOffset;
        int pos = 0;
        int index = 4 + seed * 3;
        byte[] result = new byte[length];
        int last = length - 1;
        if(table == null) {
            value = index - last - 6;
            ++index;
        }

        while(true) {
            result[pos] = (byte)value;
            int current = pos;
            ++pos;
            if(current == last) {
                return new String(result, 0);
            }

            value = value - table[index] - 6;
            ++index;
        }
    }

   @Override
   public synchronized String getContentType() throws IOException {
       // The flag, not a null check, marks the value as fetched, so a null content type is kept
       // too. Because the method is synchronized, concurrent callers fetch it only once.
       if (!contentTypeLoaded) {
           contentType = fetchContentType();
           contentTypeLoaded = true;
       }
      return contentType;
   }

   @Override
   public int getContentLength() {
      // This is -1 when the server gave no length.
      return this.connection.getContentLength();
   }

   @Override
   public InputStream openStream() throws IOException {
      InputStream stream = this.connection.getInputStream();
      if(stream == null) {
         throw new IOException();
      } else {
         // The cast requires the connection to be an HttpURLConnection. getResponseCode() returns
         // -1 when the reply is not valid HTTP, and that case is treated as a failure.
         HttpURLConnection http = (HttpURLConnection)this.connection;
         int responseCode = http.getResponseCode();
         if(responseCode == -1) {
            throw new IOException();
         } else {
            return stream;
         }
      }
   }
}
