/*
 * Checks URLs through a native checker and turns its verdicts into statistics and listener
 * callbacks. The constructor runs native init and throws if it fails. Each checkUrl call then adds
 * a missing http scheme, asks the native side for a UrlInfo, and records the URL with its time in
 * a short deque. A phishing or malware report goes to the StatisticsSender only when the same URL
 * was not already checked within LIFE_TIME_TEMP_URLS. The optional reporter hears of every check
 * and of bad verdicts, and finalize frees the native state.
 */
package com.dorrarex.components.urlchecker;

import com.dorrarex.components.utils.annotations.NotObfuscated;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import app.core.UrlCheckListener;
import app.core.UrlUtils;

@NotObfuscated
public class UrlChecker {
    /**
     * Window in milliseconds for treating a repeated URL as already reported; recordCheck also
     * drops entries older than this.
     */
    public static final long LIFE_TIME_TEMP_URLS = 2000L;
    public static final String URL_LIST_FILENAME = "payment_urls.txt";
    /**
     * Newest entry sits at the tail; the initial capacity is 10, but the deque grows as needed.
     */
    private final ArrayDeque<ClassicEntry> recentChecks;
    private final StatisticsSender statisticsSender;
    private final Collection<String> urlList;
    private final int checkerId;
    private final UrlCheckListener reporter;
    @SuppressWarnings({"UnusedDeclaration"})
    @NotObfuscated
    private int mUrlChecker;

    public UrlChecker(StatisticsSender statisticsSender, int checkerId) {
        this(statisticsSender, checkerId, null);
    }

    public UrlChecker(StatisticsSender statisticsSender, int checkerId, UrlCheckListener reporter) {
        urlList = new ArrayList<String>();
        recentChecks = new ArrayDeque<ClassicEntry>(10);
        prepare();

        // Any nonzero result from native init aborts construction before the sender and listener
        // are stored.
        if (init() != 0) {
            throw new RuntimeException(decode(encodedBytes[6],encodedBytes[6],encodedBytes[28]).intern());
        }

        this.statisticsSender = statisticsSender;
        this.checkerId = checkerId;
        this.reporter = reporter;
    }

    private native UrlInfo checkUrl(int id, String url, boolean isSms);

    private native void free();

    private static final byte[] encodedBytes = {9, 48, 37, -44, 24, 5, 0, -10, -4, -71, 81, -8, -82, 70, 2, -8, 8, -14, -11,
            8, -6, 14, -24, -72, 82, -6, -9, -16, 1, 2, -6, -5, 5, -9, 10, -18, 21, -15, -11, 6, 3, -24, 19, -6, -9, 4,
            -72, 67, 1, -7};
    private static int sentinel = 113;

    // Rebuilds a string from the encoded byte table.
    private static String decode(int offset, int key, int length) {
        byte[] bytes = encodedBytes;
        int currentIndex = 0;
        int currentOffset = 70 + (key * 42);
        int intKey = 16 + (length * 16);
        int decodeOffset = 4 + (offset * 31);
        byte[] result = new byte[intKey];
        int resultLength = result.length - 1;
        if (bytes == null) {
            currentOffset = currentOffset + resultLength + 3;
            decodeOffset++;
        }
        for (; ; ) {
            result[currentIndex] = (byte) currentOffset;
            if (currentIndex == resultLength) {
                return new String(result, 0);
            }
            currentIndex++;
            currentOffset += bytes[decodeOffset++] + 3;
        }

    }

    private native int init();

    private void prepare() {
    }

    /////////////////////////////////////////////////////////////////////////////////////
    // Classic checker part
    /////////////////////////////////////////////////////////////////////////////////////

    private void recordCheck(String url) {
        // Prunes entries older than the window before adding the new one, e.g. at now 3100 an
        // entry from 1000 is 2100 ms old and goes, while one from 2500 stays.
        Iterator<ClassicEntry> it = recentChecks.iterator();
        long now = System.currentTimeMillis();
        while (it.hasNext()) {
            ClassicEntry e = it.next();
            if (now - e.timestamp > LIFE_TIME_TEMP_URLS) {
                recentChecks.remove(e);
            }
        }

        recentChecks.offer(new ClassicEntry(url, now));
    }

    /**
     * Compares the newest entry with the earlier entries, newest first, and returns true on the first
     * earlier entry that passes the window test and has an equal URL. It requires at least one entry, because the first next()
     * throws on an empty deque.
     */
    private boolean wasRecentlyChecked() {
        Iterator<ClassicEntry> it = recentChecks.descendingIterator();
        ClassicEntry last = it.next();
        while (it.hasNext()) {
            ClassicEntry current = it.next();
            if (last.timestamp - current.timestamp <= LIFE_TIME_TEMP_URLS
                    && last.url.equals(current.url)) {
                return true;
            }
        }
        return false;
    }

    public UrlInfo checkUrl(String url, UrlCheckerClientEnum client) {
        String normalizedUrl = UrlUtils.addHttpIfMissing(url);

        // perform actual URL-check
        UrlInfo urlInfo = UrlChecker.this.checkUrl(checkerId, normalizedUrl, client == UrlCheckerClientEnum.SmsClient);

        // record current request to evade re-check
        recordCheck(normalizedUrl);

        // update classic check statistics
        if ((urlInfo.mCategories & UrlCategory.Phishing.getMask()) != 0 && !wasRecentlyChecked()) {
            // wasRecentlyChecked can rely on a non-empty deque here because recordCheck has just
            // added this URL as the newest entry, so a repeat of the URL within 2000 ms suppresses
            // the report.
            statisticsSender.reportPhishing(normalizedUrl);
        }
        if ((urlInfo.mCategories & UrlCategory.Malware.getMask()) != 0 && !wasRecentlyChecked()) {
            statisticsSender.reportMalware(normalizedUrl);
        }

        // notify URL reporter
        if (reporter != null) {
            // The listener gets the URL as passed in, not the normalized form, and hears of every
            // check; only VERDICT_BAD results also go to onUrlResult.
            reporter.onUrlChecked(url);

            if (urlInfo.mVerdict == UrlInfo.VERDICT_BAD) {
                reporter.onUrlResult(url, client, urlInfo);
            }
        }

        return urlInfo;
    }

    /**
     * Releases the native state from init when the object is collected; no other method here calls
     * free.
     */
    @Override
    protected void finalize() throws Throwable {
        try {
            free();
        } finally {
            super.finalize();
        }
    }

    /**
     * The timestamp is the System.currentTimeMillis value taken when recordCheck ran.
     */
    static class ClassicEntry {
        final String url;
        final long timestamp;

        public ClassicEntry(String url, long timestamp) {
            this.url = url;
            this.timestamp = timestamp;
        }
    }
}
