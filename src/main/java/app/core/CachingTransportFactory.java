/*
 * Opens update-download connections, resolving each URL's host to an IP address once and reusing
 * that address until release() clears the cache. openConnection() rewrites the URL to point at the
 * cached address and hands the original host name to HttpConnection, which sends it in a request
 * header. If resolution fails, the unmodified URL is used instead.
 */
package app.core;

import android.content.Context;

import com.norsavia.updater.UpdateTransport;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Proxy;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CachingTransportFactory implements UpdateTransport, IndexUpdater.ReleasableConnectionFactory {
   private final Map<String, String> hostCache = new ConcurrentHashMap<>();
   private final ProxyWatcher proxySettings;

   public CachingTransportFactory(Context context) {
      this.proxySettings = new ProxyWatcher(context);
   }

   /**
    * Returns NO_PROXY when the watcher's host counts as none; otherwise it returns null, which
    * makes HttpConnection call openConnection() without a proxy argument, so the default proxy
    * selection applies.
    */
   private Proxy selectProxy() {
      if(ProxyWatcher.isNone(this.proxySettings.getHost())) {
         return Proxy.NO_PROXY;
      }
      return null;
   }

   // Resolves a host name once and caches its address; null if it cannot be resolved.
   private String resolveHost(String host) {
      String cached = this.hostCache.get(host);
      if(cached != null) {
         return cached;
      }
      try {
         String address = InetAddress.getByName(host).getHostAddress();
         this.hostCache.put(host, address);
         return address;
      } catch (UnknownHostException e) {
         // Failures are not cached, so the next connection for this host retries the lookup.
         return null;
      }
   }

   @Override
   public UpdateTransport.Connection openConnection(String spec) throws IOException {
      HttpConnection result = null;
      URL url = new URL(spec);
      String host = url.getHost();
      String address = this.resolveHost(host);
      if(address != null) {
         String protocol = url.getProtocol();
         int port = url.getPort();
         String file = url.getFile();
         // A missing port stays -1, so the rebuilt URL keeps the protocol's default port, and
         // getFile() carries the query string along.
         URL addressUrl = new URL(protocol, address, port, file);
         Proxy proxy = this.selectProxy();
         HttpConnection connection = new HttpConnection(addressUrl, proxy, host);
         result = connection;
      } else {
         URL originalUrl = url;
         Proxy proxy = this.selectProxy();
         HttpConnection connection = new HttpConnection(originalUrl, proxy);
         result = connection;
      }

      return result;
   }

   @Override
   public void release() {
      this.hostCache.clear();
   }
}
