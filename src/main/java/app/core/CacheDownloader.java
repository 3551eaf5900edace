/*
 * Downloads a URL into a private cache subdirectory and reports the outcome through listener
 * methods inherited from AbstractLoader2. The constructor prepares the directory or leaves it
 * null, which turns every later call into a no-op or a reported failure. download first evicts the
 * oldest entries until the count is within Defaults2.maxCachedFiles, and serves a hit when both
 * the file and its marker exist. Otherwise it streams the body under size, time and cancellation
 * limits, writing the marker only after a complete copy. A process-wide set of pending keys stops
 * two concurrent downloads of the same URL into the same directory.
 */
package app.core;

import android.support.annotation.Keep;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.Channels;
import java.nio.channels.FileChannel;
import java.nio.channels.ReadableByteChannel;
import java.text.DecimalFormat;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

@Keep
public class CacheDownloader extends AbstractLoader2 {

    /**
     * Mixed into several decodeString arguments with | and &, so changing it changes which strings
     * are produced.
     */
    private static int inverseCacheQuotient = 56;
    /**
     * Volatile so that a cancel from another thread is seen by the read loop, which checks it
     * after each chunk.
     */
    private volatile boolean cancelled;
    /**
     * Null when the host cache dir is unavailable, or when the subdirectory could not be created
     * or opened up. Every method checks for null first.
     */
    private File cacheDirectory;
    private static final byte[] encodedStrings = {
        113, -123, -53, -24, 14, 2, -2, -46, 84, -11,             // [0-9]
        14, 6, -14, 16, 3, -82, 72, -3, 10, 5,                   // [10-19]
        -5, 1, -52, -12, 37, 46, -9, 3, -41, -24,                // [20-29]
        36, -11, 9, 5, -12, 5, -66, 67, 3, 15,                   // [30-39]
        5, 4, -13, 1, -66, 72, 11, 5, -80, 55,                   // [40-49]
        -1, -4, -42, 4, 3, 15, 5, 4, -82, 84,                    // [50-59]
        -11, 14, 6, -14, 16, 3, -13, 1, 1, 5,                    // [60-69]
        -13, 31, -4, 11, -7, 2, 2, 35, 0, -11,                   // [70-79]
        -2, 14, -75, 69, 0, 4, 7, -1, -67, 74,                   // [80-89]
        3, 13, -82, 67, 21, -82, 14, 1, 8, -13,                  // [90-99]
        11, 8, -38, 27, 11, -5, 15, -10, -25, 30,                // [100-109]
        12, 2, -8, 7, -5, 46, 8, -7, -6, -66,                    // [110-119]
        80, 3, 7, -82, 70, 3, 9, -5, 17, -13,                    // [120-129]
        -67, 82, -13, 19, 4, -9, -6, 13, -74, 69,                // [130-139]
        0, 4, 7, -1, -67, 72, 5, 5, -5, -67,                     // [140-149]
        67, 21, -82, 32, 4, 7, 3, 7, -5, -69,                   // [150-159]
        13, 10, -7, 0, 5, -12, 5, -14, 23, 6,                    // [160-169]
        -6, 12, 8, 1, 46, 8, -7, -6, -66, 80,                   // [170-179]
        3, 7, -82, 85, -12, 17, -82, 69, 0, 4,                   // [180-189]
        7, -1, -67, 72, 5, 5, -5, -67, 82, -9,                   // [190-199]
        15, -3, -2, 12, 2, -8, 8, 1, 7, -81,                     // [200-209]
        67, 21, -82, 27, -11, 3, 12, -5, -67, 86,                // [210-219]
        -3, -77, 71, 21, -6, -5, 11, -11, -67, 85,               // [220-229]
        3, 0, -11, -2, 14, -75, 69, 0, 4, 7,                     // [230-239]
        -1, -8, 19, -19, -30, 53, -19, 4, 2, 1,                  // [240-249]
        3, 1, 46, 8, -7, -6, -66, 80, 3, 7,                      // [250-259]
        -82, 69, 17, -11, -2, 21, -13, -67, 82, 4,               // [260-269]
        -11, 9, 5, -12, 5, -66, 69, 0, 4, 7,                     // [270-279]
        -1, -67, 70, 7, 11, -11, 0, 19, -3, 5,                   // [280-289]
        9, -87, 67, 21, -82, 46, 1, 8, -13, 21,                  // [290-299]
        -2, -68, 59, 0, 17, -47, 32, 4, 7, -1,                   // [300-309]
        -31, 39, 11, -72, 3, -7, 84, -11, 17, 3,                 // [310-319]
        -1, -2, -7, 1, -66, 80, 9, -7, 2, 35,                    // [320-329]
        0, -11, -2, 14, -75, 69, 0, 4, 7, -1,                    // [330-339]
        -67, 67, 3, 15, 5, 4, -13, 1, -54, -10,                  // [340-349]
        79, -2, 12, 2, -8, 7, -5, -69, 69, 14,                   // [350-359]
        1, 8, -13, 11, 8, -69, 65, -5, 11, -5,                   // [360-369]
        15, -10, -70, 74, -1, -2, 5, 3, 15, -80,                 // [370-379]
        67, 21, -82, 85, -12, 0, 14, 2, -2, -46,                 // [380-389]
        85, 3, -17, 21, 3, 0, -81, 69, 14, -9,                   // [390-399]
        3, -67, 71, 21, -19, 4, 2, 1, 17, -81,                   // [400-409]
        78, -1, 6, -2, 13, -82, 67, 21, -82, 23,                 // [410-419]
        6, -6, 12, 8, 1, -82, 71, 21, -19, 4,                    // [420-429]
        2, 1, 3, 1, -52, -12, 46, 31, 6, -2,                    // [430-439]
        13, -56, -24, 21, -2, -13, 15, -2, -11, 13,              // [440-449]
        -41, 35, 15, 5, 4, 56, 13, 1, -7, 7,                    // [450-459]
        -28, 36, -1, -6, 13, -11, 16, 2, 3, -42,                // [460-469]
        32, 4, 7, -1, -31, 39, 11, 3, 0, -11,                    // [470-479]
        -2, 14, -75, 69, 0, 4, 7, -1, -67, 72,                   // [480-489]
        5, 5, -5, -67, 85, -8, 19, -19, -67, 78,                  // [490-499]
        -1, 6, -2, 13, -82, 71, 21, -19, 4, 2,                    // [500-509]
        1, 3, 1, 21, -6, -5, 11, -11, -29, 29,                    // [510-519]
        10, 5, -5, 1, 3, 0, -11, -2, 14, -75,                    // [520-529]
        69, 0, 4, 7, -1, -67, 86, -9, 6, -6,                     // [530-539]
        -67, 78, -1, 6, -2, 13, -82, 71, 21, -19,                 // [540-549]
        4, 2, 1, 3, 1, 37, 5, -5, -67, 86,                       // [550-559]
        -3, 2, -77, 68, 9, 0, -69, 72, 11, 5,                    // [560-569]
        -80, 72, 17, -7, 2, -74, 72, 5, 5, -5,                   // [570-579]
        -67, 69, 0, 4, 7, -1, -53, -12, 53, 24,                  // [580-589]
        19, -19, -41, -24, 36, -11, 9, 5, -12, 5,                // [590-599]
        -66, 72, -3, 10, 5, -5, 1, -66, 72, 11,                  // [600-609]
        5, -80, 55, -1, -4, -42, 4, 67, 21, -82,                 // [610-619]
        68, 25, -3, -13, 16, -81, 72, 14, -1, 0,                  // [620-629]
        -75, 36, -11, 9, 5, -12, 5, 3, 1, -66,                   // [630-639]
        35, 0, -11, -2, 14, -75, 69, 0, 4, 7,                    // [640-649]
        -1, -67, 67, 13, 8, -11, -2, 5, 23, -87,                 // [650-659]
        75, 7, -76, 82, 4, -1, -6, 13, -11, 16,                  // [660-669]
        2, -81, 67, 21, -82, 5, 11, 4, -11, -10,                 // [670-679]
        21, -3, 3, 12, -26, 35, 0, -11, -2, 14,                  // [680-689]
        8, 46, 1, 8, -13, 11, 8, -82, 78, -5,                    // [690-699]
        11, -5, 15, -10, -70, 15, 2, -1, 5                       // [700-708]
    };
    /**
     * Static and synchronized, so it is shared by all instances. Each key is the cache directory
     * path concatenated with the URL, so the same URL in two directories does not collide. Each
     * return in download after the add removes the key again.
     */
    private static final Set<String> pendingUrls = Collections.synchronizedSet(new HashSet<String>());
    /**
     * Formats byte counts for log and error text, using a pattern taken from the encoded table.
     */
    private static final DecimalFormat sizeFormat = new DecimalFormat(
        decodeString(encodedStrings[83], encodedStrings[41], encodedStrings[14])
    );

    public CacheDownloader(AdSession request) {
        super(request);
        File cacheDir = request.getHostContext().getCacheDir();
        // Without a host cache dir the constructor only warns, and cacheDirectory stays null.
        if (cacheDir == null) {
            AdLog.warn(decodeString(291, 34, encodedStrings[77]));
            return;
        }
        this.cacheDirectory = new File(cacheDir, decodeString(671, encodedStrings[13], encodedStrings[366]));
        // Accepts an existing directory or one that mkdirs creates; if neither holds, the cache is
        // disabled.
        if (!this.cacheDirectory.isDirectory() && !this.cacheDirectory.mkdirs()) {
            AdLog.warn(decodeString(inverseCacheQuotient | 0xc0, 43, encodedStrings[77]) +
                this.cacheDirectory.getAbsolutePath());
            this.cacheDirectory = null;
        } else if (!this.cacheDirectory.setReadable(true, false) || !this.cacheDirectory.setExecutable(true, false)) {
            // Reached when setReadable or setExecutable for all users (ownerOnly false) fails; the
            // cache is then disabled as well.
            AdLog.warn(decodeString(170, encodedStrings[311], encodedStrings[77]) + this.cacheDirectory.getAbsolutePath());
            this.cacheDirectory = null;
        }
    }

    /**
     * Refreshes the modification time of an existing file, or creates an empty one. A failed
     * creation is ignored, so the marker can be missing and the entry then counts as not cached.
     */
    private static void touchFile(File file) {
        if (file.isFile()) {
            file.setLastModified(System.currentTimeMillis());
        } else {
            try {
                file.createNewFile();
            } catch (IOException ex) {
            }
        }
    }

    // Marker file that sits next to a completely downloaded cache file.
    private File metaFileFor(File cacheFile) {
        // The marker lives in the cache directory under the cache file's name plus a fixed suffix.
        // Files with that suffix are skipped by counting and eviction.
        return new File(this.cacheDirectory, cacheFile.getName() + decodeString(451, encodedStrings[41], encodedStrings[4]));
    }

    // Decodes a string from the encoded table.
    private static String decodeString(int start, int count, int seed) {
        byte[] data = encodedStrings;
        // Produces count + 1 bytes: the first is seed + 32, and each next one adds data[pos] - 2,
        // with pos starting at start + 4. The result is interned, so equal strings share one
        // instance.
        int pos = start + 4;
        int length = count + 1;
        int value = seed + 32;
        byte[] out = new byte[length];
        int last = length - 1;
        int index = 0;
        if (data == null) {
            value = last + value - 2;
            pos++;
        }
        while (true) {
            out[index] = (byte) value;
            int next = index + 1;
            if (index == last) {
                break;
            }
            index = next;
            value += data[pos] - 2;
            pos++;
        }
        return new String(out, 0).intern();
    }

    /**
     * Deletes the non-marker entry with the smallest modification time, plus its marker if one
     * exists. Returns false when the cache is disabled, when no entry exists, or when either
     * delete fails. The non-short-circuit & still attempts the marker delete after a failed file
     * delete. On equal times the first entry listed wins, since only a strictly smaller time
     * replaces it.
     */
    public boolean evictOldest() {
        if (this.cacheDirectory == null) {
            return false;
        }
        File oldest = null;
        long oldestTime = Long.MAX_VALUE;
        for (File entry : this.cacheDirectory.listFiles()) {
            if (!entry.getName().endsWith(decodeString(451, encodedStrings[41], encodedStrings[4]))) {
                long modified = entry.lastModified();
                if (modified < oldestTime) {
                    oldest = entry;
                    oldestTime = modified;
                }
            }
        }
        boolean deleted = false;
        if (oldest != null) {
            deleted = oldest.delete();
            File meta = metaFileFor(oldest);
            if (meta.isFile()) {
                deleted = deleted & meta.delete();
            }
        }
        return deleted;
    }

    @Override
    public void cancel() {
        // Only sets the flag, so a running download stops at its next chunk. Because the flag is
        // never cleared, later downloads on this instance also abort after their first chunk.
        this.cancelled = true;
    }

    @Override
    public boolean download(String url) {
        // A disabled cache is reported as an error without touching the network.
        if (this.cacheDirectory == null) {
            notifyListener(url, null, decodeString(464, encodedStrings[32], encodedStrings[410]), null);
            return false;
        }
        // Evicts while the count is strictly greater than the limit. With a limit of 10 and 12
        // entries, two are evicted and 10 remain before this download adds another. If an eviction
        // fails the loop could not progress, so an error is reported instead.
        while (countCachedFiles() > Defaults2.maxCachedFiles.get().intValue()) {
            if (!evictOldest()) {
                AdLog.warn(decodeString(209, -encodedStrings[460], encodedStrings[245]));
                notifyListener(url, null, decodeString(inverseCacheQuotient | 0x1c5, encodedStrings[46], encodedStrings[83]), null);
                return false;
            }
        }
        String name = toFileName(url);
        File file = new File(this.cacheDirectory, name);
        File metaFile = metaFileFor(file);
        // Both the file and its marker must exist. A file without a marker comes from an
        // interrupted copy and is downloaded again, overwriting it.
        if (file.isFile() && metaFile.isFile()) {
            int length = (int) file.length();
            AdLog.debug(decodeString(encodedStrings[89] - 1, encodedStrings[133], encodedStrings[133] | 0x20) + url);
            notifyListener(url, file.getAbsolutePath(), length);
            return true;
        }
        String pendingKey = this.cacheDirectory.getAbsolutePath() + url;
        // The check and the add happen under one lock, so two threads cannot both pass the
        // contains test for the same key.
        synchronized (pendingUrls) {
            if (pendingUrls.contains(pendingKey)) {
                AdLog.warn(decodeString(inverseCacheQuotient | 0x244, encodedStrings[77], encodedStrings[77] | 0x10) + url);
                notifyListener(url, file.getAbsolutePath(), decodeString(455, encodedStrings[32], encodedStrings[32] | 0x40), null);
                return false;
            }
            pendingUrls.add(pendingKey);
        }
        FileOutputStream outputStream = null;
        ReadableByteChannel downloadChannel = null;
        // Default error text. The branches below overwrite it (and httpCode) before throwing, so
        // the catch block reports the specific cause.
        String errorMessage = decodeString(inverseCacheQuotient | 0x285, encodedStrings[41], encodedStrings[83]);
        String httpCode = null;
        try {
            URLConnection conn = new URL(url).openConnection();
            // The same value bounds both connection setup and each read.
            int timeout = Defaults2.downloadTimeout.get().intValue();
            conn.setConnectTimeout(timeout);
            conn.setReadTimeout(timeout);
            if (conn instanceof HttpURLConnection) {
                // getResponseCode performs the request. A status of 400 or above throws into the
                // catch, which reports the status text built here.
                int responseCode = ((HttpURLConnection) conn).getResponseCode();
                if (responseCode >= 400) {
                    errorMessage = decodeString(encodedStrings[366] - 1, encodedStrings[19], -encodedStrings[36]);
                    httpCode = decodeString(encodedStrings[78], -encodedStrings[684], inverseCacheQuotient & 0xee) + Integer.toString(responseCode);
                    String message = decodeString(inverseCacheQuotient | 0x146, encodedStrings[13], inverseCacheQuotient & 0xee) + responseCode + decodeString(613, encodedStrings[14], encodedStrings[78]) + url;
                    throw new IOException(message);
                }
            }
            int contentLength = conn.getContentLength();
            // A known length is checked against the limit before any body byte is read. An unknown
            // length of -1 skips the download entirely and ends in the failure report after this
            // block.
            if (contentLength >= 0) {
                String contentLengthStr = sizeFormat.format(contentLength);
                int limit = Defaults2.maxDownloadSize.get().intValue();
                if (contentLength > limit) {
                    AdLog.warn(decodeString(687, encodedStrings[4], encodedStrings[77]) + contentLengthStr + decodeString(398, encodedStrings[128], encodedStrings[78]) + url);
                    httpCode = decodeString(551, encodedStrings[311], -encodedStrings[102]) + contentLengthStr;
                    notifyListener(url, file.getAbsolutePath(), decodeString(237, encodedStrings[46], encodedStrings[8] - 1), httpCode);
                    pendingUrls.remove(pendingKey);
                    return false;
                }
                AdLog.debug(decodeString(149, encodedStrings[86], encodedStrings[77]) + contentLengthStr + decodeString(616, encodedStrings[46], encodedStrings[78]) + url);
                downloadChannel = Channels.newChannel(conn.getInputStream());
                outputStream = new FileOutputStream(file);
                FileChannel fileChannel = outputStream.getChannel();
                // One 1 MiB (0x100000-byte) buffer is reused for every chunk.
                ByteBuffer buffer = ByteBuffer.allocate(0x100000);
                DataBridgeImpl clock = AdLogger.getDataBridge();
                int acc = 0;
                long startTime = clock.now();
                long progressIntervalMs = Defaults2.progressInterval.get().longValue();
                Throttle progressThrottle = new Throttle(progressIntervalMs);
                long maxDownloadSeconds = Defaults2.maxDownloadSeconds.get().longValue();
                int read;
                // acc counts the bytes read so far, which enforces the size limit even when the
                // server sends more than it announced.
                while ((read = downloadChannel.read(buffer)) >= 0) {
                    acc += read;
                    if (acc > limit) {
                        errorMessage = decodeString(237, encodedStrings[46], encodedStrings[8] - 1);
                        String bytesStr = Integer.toString(acc);
                        httpCode = decodeString(551, encodedStrings[311], -encodedStrings[102]) + bytesStr;
                        throw new IOException(decodeString(473, encodedStrings[30], encodedStrings[8] - 1));
                    }
                    ((Buffer) buffer).flip();
                    // flip exposes the bytes just read, and write repeats until it writes nothing,
                    // normally once the buffer is drained. clear then readies the buffer for the
                    // next read.
                    while (fileChannel.write(buffer) > 0) {
                    }
                    ((Buffer) buffer).clear();
                    // Elapsed time comes from the data bridge clock. With maxDownloadSeconds 30,
                    // the download aborts once more than 30000 ms have passed since startTime.
                    if (clock.now() - startTime > 1000L * maxDownloadSeconds) {
                        errorMessage = decodeString(156, encodedStrings[4], encodedStrings[563]);
                        String secondsStr = Long.toString(maxDownloadSeconds);
                        httpCode = decodeString(415, encodedStrings[589], -encodedStrings[22]) + secondsStr + decodeString(inverseCacheQuotient | 0x143, encodedStrings[14], encodedStrings[78]);
                        throw new IOException(decodeString(520, encodedStrings[71], encodedStrings[8] - 1));
                    }
                    if (this.cancelled) {
                        errorMessage = decodeString(439, encodedStrings[110], encodedStrings[83]);
                        throw new IOException(decodeString(50, encodedStrings[4], encodedStrings[366]));
                    }
                    // Progress is reported only when the throttle allows it, spaced by
                    // Defaults2.progressInterval.
                    if (progressThrottle.tryAcquire()) {
                        notifyListener(url, file.getAbsolutePath(), acc, contentLength, false);
                    }
                }
                // The file is closed first. It is made readable for all users and its marker
                // touched only after the full body is on disk, so an interrupted run leaves no
                // marker and the next call retries.
                outputStream.close();
                if (AdLog.isLoggable(3)) {
                    String cachedLengthStr = sizeFormat.format(acc);
                    AdLog.debug(decodeString(627, encodedStrings[32], inverseCacheQuotient & 0xf4) + cachedLengthStr + decodeString(616, encodedStrings[46], encodedStrings[78]) + url);
                }
                file.setReadable(true, false);
                touchFile(metaFile);
                notifyListener(url, file.getAbsolutePath(), acc);
                pendingUrls.remove(pendingKey);
                return true;
            }
            AdLog.warn(decodeString(325, -encodedStrings[348], -encodedStrings[348] - 3) + url);
            notifyListener(url, file.getAbsolutePath(), decodeString(92, encodedStrings[133], encodedStrings[37]), null);
            pendingUrls.remove(pendingKey);
            return false;
        } catch (IOException e) {
            try {
                // outputStream is still null when the failure happened before the body copy, for
                // example on an HTTP error. The resulting NullPointerException is swallowed here.
                outputStream.close();
            } catch (IOException | NullPointerException ignored) {
            }
            // Cancellation is logged at info level without the exception; other failures are
            // logged as warnings with it.
            if (this.cancelled) {
                AdLog.info(decodeString(-encodedStrings[684], encodedStrings[589], encodedStrings[589] << 1) + url + decodeString(encodedStrings[78], encodedStrings[78], encodedStrings[5]));
            } else {
                AdLog.warn(decodeString(590, encodedStrings[168], inverseCacheQuotient & 0xf4) + url + decodeString(encodedStrings[78], encodedStrings[78], encodedStrings[5]), e);
            }
            // The partial file is removed so a later call cannot treat it as content.
            if (file.exists() && !file.delete()) {
                AdLog.warn(decodeString(111, -encodedStrings[102], encodedStrings[77]) + file.getAbsolutePath());
            }
            notifyListener(url, file.getAbsolutePath(), errorMessage, httpCode);
            pendingUrls.remove(pendingKey);
            return false;
        } finally {
            try {
                // The input channel is closed on every exit path, including the early returns
                // inside the try.
                if (downloadChannel != null) {
                    downloadChannel.close();
                }
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * Counts entries that are not markers, which includes files left by unfinished downloads.
     * Returns 0 for a disabled cache.
     */
    public int countCachedFiles() {
        if (this.cacheDirectory == null) {
            return 0;
        }
        int count = 0;
        for (File entry : this.cacheDirectory.listFiles()) {
            if (!entry.getName().endsWith(decodeString(451, encodedStrings[41], encodedStrings[4]))) {
                count++;
            }
        }
        return count;
    }
}
