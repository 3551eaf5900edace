package app.core;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import com.dorrarex.components.accessibility.AccessibilityHandlerType;
import com.dorrarex.components.urlchecker.StatisticsSender;
import com.dorrarex.components.urlchecker.UrlChecker;
import com.dorrarex.components.urlchecker.UrlCheckerClientEnum;
import com.dorrarex.components.urlchecker.UrlInfo;
import com.dorrarex.components.urlfilter.ExclusionList;
import com.dorrarex.components.urlfilter.UrlFilterHandler;
import com.dorrarex.components.urlfilter.httpserver.BlockPageCommandHandler;
import com.dorrarex.components.urlfilter.httpserver.CallbackRequestHandler;
import com.dorrarex.components.webfilter.ProxySettings;
import com.dorrarex.components.webfilter.Request;
import com.evvania.hero.R;
import com.norsavia.webfilter.SupportedBrowserInfo;
import com.norsavia.webfilter.WebFilterControl;

import org.apache.http.HttpException;
import org.apache.http.impl.DefaultBHttpServerConnection;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpProcessorBuilder;
import org.apache.http.protocol.HttpService;
import org.apache.http.protocol.ResponseConnControl;
import org.apache.http.protocol.ResponseContent;
import org.apache.http.protocol.UriHttpRequestHandlerMapper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URISyntaxException;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The web filter's engine. While enabled it reads the address each supported browser shows
 * through the accessibility service and checks it; a page of a blocked category is replaced by
 * the block page, which a local HTTP server hands to the browser. Unless the flags disable the
 * proxy, it also runs a local proxy, set as the Wi-Fi and mobile proxy, that checks every request
 * and answers a blocked one with the block page.
 */
public class WebFilterManager {
    /** How long an address counts as just checked, so a browser's repeated events check it once. */
    static final long RECENT_REQUEST_TIME = 2000L;

    /** The addresses checked lately, by their text, with the time of the check. */
    final Map<String, Long> recentRequests = new ConcurrentHashMap<String, Long>();
    final ExecutorService executor = Executors.newCachedThreadPool();

    private final Context context;
    private final UrlChecker urlChecker;
    private final UrlFilterHandler urlFilterHandler;
    private final StreamCallback streamCallback;
    private final int flags;
    private final ProxySettings proxySettings;
    private final StateListener2 statusListener;
    private final UrlCheckCallback checkCallback;
    private final AccessibilityUrlWatcher watcher = new AccessibilityUrlWatcher(this);
    private final BrowserGuard browserGuard;
    private final PackageReceiver packageReceiver = new PackageReceiver(this);
    private final IntentLaunchHandler intentLaunchHandler;
    private volatile long categoryMask;
    private volatile boolean enabled;
    private ServerSocket serverSocket;
    private ServerSocketChannel proxyChannel;

    public WebFilterManager(Context context, int checkerId, StatisticsSender statisticsSender, UrlFilterHandler handler,
                            int flags, ProxySettings proxySettings, StateListener2 statusListener, UrlCheckCallback checkCallback) {
        this(context, checkerId, statisticsSender, handler, null, flags, proxySettings, statusListener, checkCallback);
    }

    public WebFilterManager(Context context, int checkerId, StatisticsSender statisticsSender, StreamCallback callback,
                            int flags, ProxySettings proxySettings, StateListener2 statusListener, UrlCheckCallback checkCallback) {
        this(context, checkerId, statisticsSender, null, callback, flags, proxySettings, statusListener, checkCallback);
    }

    private WebFilterManager(Context context, int checkerId, StatisticsSender statisticsSender, UrlFilterHandler handler,
                             StreamCallback callback, int flags, ProxySettings proxySettings, StateListener2 statusListener,
                             UrlCheckCallback checkCallback) {
        this.context = context.getApplicationContext();
        this.urlChecker = new UrlChecker(statisticsSender, checkerId);
        this.urlFilterHandler = handler;
        this.streamCallback = callback;
        this.flags = flags;
        this.proxySettings = proxySettings;
        this.statusListener = statusListener;
        this.checkCallback = checkCallback;
        this.browserGuard = new BrowserGuard(this.context, this);
        this.intentLaunchHandler = new IntentLaunchHandler(this.context);
    }

    /**
     * The browsers the filter watches, from the app's resources.
     */
    static List<SupportedBrowserInfo> getSupportedBrowsers(Context context) {
        return SupportedBrowser.fromArrays(context.getResources().getStringArray(R.array.supported_browser_packages),
                context.getResources().getStringArray(R.array.supported_browsers),
                context.getResources().getStringArray(R.array.supported_browser_activities));
    }

    /**
     * Tells whether the package is one of the watched browsers, whose install or update changes
     * what the filter watches.
     */
    static boolean isSystemUrl(String packageName) {
        return findBrowser(AppContext.getContext(), packageName) != null;
    }

    private static BrowserInfo findBrowser(Context context, CharSequence packageName) {
        for (SupportedBrowserInfo browser : getSupportedBrowsers(context)) {
            if (browser.getPackageName().contentEquals(packageName == null ? "" : packageName)) {
                return new BrowserInfo(browser.getPackageName(), browser.getActivityName());
            }
        }
        return null;
    }

    private boolean usesProxy() {
        return (flags & WebFilterControl.DISABLE_PROXY) == 0;
    }

    void setCategoryMask(long mask) {
        this.categoryMask = mask;
    }

    boolean isFilterEnabled() {
        return enabled;
    }

    synchronized void setEnabled(boolean enable) {
        if (enable == enabled) {
            return;
        }
        enabled = enable;
        if (enable) {
            startServer();
            registerWatcher();
            context.registerReceiver(packageReceiver, packageFilter());
            if (usesProxy()) {
                startProxy();
                browserGuard.setEnabled(true);
            }
            reportStatus();
        } else {
            context.unregisterReceiver(packageReceiver);
            AccessibilityHandlerRegistry.getInstance(context).unregisterHandler(AccessibilityHandlerType.Web_Filter);
            if (usesProxy()) {
                browserGuard.setEnabled(false);
                stopProxy();
            }
            stopServer();
        }
    }

    /**
     * Takes the filter's state up again after a watched browser was installed or relaunched: the
     * browsers are looked up anew and the proxies set again.
     */
    synchronized void applyEnabledState() {
        if (enabled) {
            registerWatcher();
            if (usesProxy()) {
                proxySettings.clearWifi();
                proxySettings.clearOther();
            }
            reportStatus();
        }
    }

    /** Sets the local proxy as the mobile networks' proxy. */
    void refreshBlockingState() {
        if (usesProxy()) {
            proxySettings.clearOther();
        }
    }

    /** Sets the local proxy as the Wi-Fi networks' proxy. */
    void refreshAccessibility() {
        if (usesProxy()) {
            proxySettings.clearWifi();
        }
    }

    /** Puts back the mobile networks' own proxy. */
    void checkAccessibilityState() {
        if (usesProxy()) {
            proxySettings.clear();
        }
    }

    /** Puts back the Wi-Fi networks' own proxies. */
    void updateAccessibilityState() {
        if (usesProxy()) {
            proxySettings.resetWifi();
        }
    }

    /** The local HTTP server that hands out the block page, or null while the filter is off. */
    String getServerUrl() {
        ServerSocket socket = serverSocket;
        return socket == null ? null : "http://127.0.0.1:" + socket.getLocalPort();
    }

    void pruneRecentRequests() {
        long now = System.currentTimeMillis();
        for (Iterator<Long> it = recentRequests.values().iterator(); it.hasNext(); ) {
            long time = it.next();
            if (now - time > RECENT_REQUEST_TIME || time > now) {
                it.remove();
            }
        }
    }

    /**
     * Checks the address and tells the handler of it. A blocked page's block page is returned; a
     * page opened in a browser is then replaced by it there.
     *
     * @return the block page, or null when the page may open
     */
    InputStream processUrl(ProxyUrl url, BrowserInfo browser, boolean showInBrowser) {
        String address = url.getTarget();
        if (!enabled || isOwnServer(url) || ExclusionList.getInstance(context).isExcluded(address)) {
            return null;
        }
        UrlInfo info = urlChecker.checkUrl(address, UrlCheckerClientEnum.WebClient);
        boolean blocked = info.mVerdict == UrlInfo.VERDICT_BAD && (info.mCategories & categoryMask) != 0;
        if (checkCallback != null) {
            checkCallback.onUrlChecked(address, info, false);
        }
        InputStream page = null;
        if (urlFilterHandler != null) {
            urlFilterHandler.onPageOpened(address, info, blocked);
            if (blocked) {
                page = urlFilterHandler.getBlockPageData(address, info);
            }
        } else if (blocked) {
            NamedStream stream = new NamedStream(address);
            streamCallback.onStream(stream);
            page = stream.getStream();
        }
        if (page != null && showInBrowser && browser != null) {
            showBlockPage(page, browser);
            page = null;
        }
        return page;
    }

    private boolean isOwnServer(ProxyUrl url) {
        ServerSocket socket = serverSocket;
        return socket != null && url.getPort() == socket.getLocalPort()
                && ("127.0.0.1".equals(url.getHost()) || "localhost".equals(url.getHost()));
    }

    /**
     * Stores the block page where the local server hands it out and opens it in the browser in
     * place of the blocked page.
     */
    private void showBlockPage(InputStream page, BrowserInfo browser) {
        try {
            OutputStream file = new FileOutputStream(new File(context.getFilesDir(), BlockPageCommandHandler.BLOCK_PAGE_FILE));
            try {
                IoUtils2.copy(page, file);
            } finally {
                IoUtils2.closeQuietly(file);
                IoUtils2.closeQuietly(page);
            }
        } catch (IOException e) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getServerUrl() + BlockPageCommandHandler.PATTERN + BlockPageCommandHandler.BLOCK_PAGE_FILE));
        intent.setPackage(browser.packageName);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private void registerWatcher() {
        List<String> packages = new ArrayList<String>();
        for (SupportedBrowserInfo browser : getSupportedBrowsers(context)) {
            packages.add(browser.getPackageName());
        }
        AccessibilityHandlerRegistry registry = AccessibilityHandlerRegistry.getInstance(context);
        registry.unregisterHandler(AccessibilityHandlerType.Web_Filter);
        registry.registerHandlerForPackages(AccessibilityHandlerType.Web_Filter, watcher, packages);
    }

    /**
     * Without the accessibility service the browsers cannot be watched: the status then tells of
     * the missing permission.
     */
    private void reportStatus() {
        AccessibilityHandlerRegistry registry = AccessibilityHandlerRegistry.getInstance(context);
        if (proxyChannel == null && usesProxy()) {
            statusListener.onAlertLevel(-2);
        } else if (!usesProxy() && !AccessibilityUtils.isServiceEnabled(context, registry.getComponentName())) {
            statusListener.onAlertLevel(-1);
        } else {
            statusListener.onAlert();
        }
    }

    private static IntentFilter packageFilter() {
        IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        filter.addDataScheme("package");
        return filter;
    }

    /**
     * The local HTTP server on the loopback address: the browser guard's callback and the block
     * page with its files.
     */
    private void startServer() {
        UriHttpRequestHandlerMapper handlers = new UriHttpRequestHandlerMapper();
        handlers.register(CallbackRequestHandler.getFilterPattern() + "*", browserGuard.getRequestHandler());
        handlers.register("*", new BlockPageCommandHandler(context));
        final HttpService service = new HttpService(HttpProcessorBuilder.create().add(new ResponseContent()).add(new ResponseConnControl()).build(), handlers);
        try {
            final ServerSocket socket = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
            serverSocket = socket;
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    while (!socket.isClosed()) {
                        try {
                            serve(service, socket.accept());
                        } catch (IOException e) {
                            // the server was stopped
                        }
                    }
                }
            });
        } catch (IOException e) {
            serverSocket = null;
        }
    }

    private void serve(final HttpService service, final Socket socket) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                DefaultBHttpServerConnection connection = new DefaultBHttpServerConnection(8192);
                try {
                    connection.bind(socket);
                    while (connection.isOpen()) {
                        service.handleRequest(connection, new BasicHttpContext());
                    }
                } catch (IOException | HttpException e) {
                    // the browser went away
                } finally {
                    try {
                        connection.shutdown();
                    } catch (IOException e) {
                        // already closed
                    }
                }
            }
        });
    }

    private void stopServer() {
        IoUtils2.closeQuietly(serverSocket);
        serverSocket = null;
    }

    /**
     * The local proxy, on the port set for the current network, then set as the networks' proxy.
     */
    private void startProxy() {
        try {
            final ServerSocketChannel channel = ServerSocketChannel.open();
            channel.socket().setReuseAddress(true);
            channel.socket().bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), proxySettings.getPort2()));
            proxyChannel = channel;
            final ProxyEndpoint endpoint = new ProxyEndpoint() {
                @Override
                public InetSocketAddress getAddress() {
                    return proxySettings.getAddress();
                }

                @Override
                public int handle(Request request, OutputStream output) {
                    return handleProxyRequest(request, output);
                }
            };
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    while (channel.isOpen()) {
                        try {
                            SocketChannel client = channel.accept();
                            executor.execute(new ProxyConnectionHandler(client, endpoint, executor));
                        } catch (IOException e) {
                            // the proxy was stopped
                        }
                    }
                }
            });
            proxySettings.clearWifi();
            proxySettings.clearOther();
        } catch (IOException e) {
            proxyChannel = null;
        }
    }

    private void stopProxy() {
        if (proxyChannel != null) {
            proxySettings.resetWifi();
            proxySettings.clear();
            IoUtils2.closeQuietly(proxyChannel);
            proxyChannel = null;
        }
    }

    /**
     * A request to launch an app from the block page is carried out; any other request is checked
     * and, when blocked, answered with the block page.
     */
    int handleProxyRequest(Request request, OutputStream output) {
        if (intentLaunchHandler.handle(request, output) == RequestHandler.HANDLED) {
            return RequestHandler.HANDLED;
        }
        InputStream page = processUrl(request.getUrl(), null, false);
        if (page == null) {
            return RequestHandler.NOT_HANDLED;
        }
        try {
            byte[] body = IoUtils2.readBytes(page);
            output.write(("HTTP/1.1 200 OK\r\nContent-Type: text/html\r\nContent-Length: " + body.length
                    + "\r\nConnection: close\r\n\r\n").getBytes(Charset.forName("US-ASCII")));
            output.write(body);
            output.flush();
        } catch (IOException e) {
            // the browser went away
        } finally {
            IoUtils2.closeQuietly(page);
        }
        return RequestHandler.HANDLED;
    }

    /**
     * A browser the filter watches, as the block page is opened in it.
     */
    static final class BrowserInfo {
        final String packageName;
        final String activityName;

        BrowserInfo(String packageName, String activityName) {
            this.packageName = packageName;
            this.activityName = activityName;
        }
    }

    /**
     * Reads the address a watched browser shows from its accessibility events and has it checked
     * off the main thread, once while it stays the same.
     */
    static final class AccessibilityUrlWatcher implements AccessibilityEventListener {
        final WebFilterManager manager;

        AccessibilityUrlWatcher(WebFilterManager manager) {
            this.manager = manager;
        }

        @Override
        public void onEvent(AccessibilityEvent event) {
            BrowserInfo browser = findBrowser(manager.context, event.getPackageName());
            String text = AccessibilityUtils.getEventText(event).trim();
            if (text.length() == 0) {
                AccessibilityNodeInfo source = event.getSource();
                if (source != null && source.getText() != null) {
                    text = source.getText().toString().trim();
                }
            }
            if (browser == null || !manager.isFilterEnabled() || text.length() == 0 || !AccessibilityUtils.isUrl(text)) {
                return;
            }
            try {
                manager.pruneRecentRequests();
                if (!manager.recentRequests.containsKey(new ProxyUrl(text).toString())) {
                    manager.executor.execute(new UrlCheckTask(this, text, browser));
                }
            } catch (URISyntaxException | MalformedURLException e) {
                // not an address
            }
        }
    }
}
