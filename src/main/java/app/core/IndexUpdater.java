/*
 * Downloads an index of entries from one or more update URLs and compares it with the index saved
 * under workDir. It fetches each outdated entry into a per-component folder of cacheDir, verifies
 * it against the remote index and writes the merged index to cacheDir. updateForced drives a run:
 * it resolves the URL list, loads the local index once, then tries URLs in order. It reports
 * progress through reportStatus and per-entry results through reportEntry. The listener field is
 * set at the start of each run and is called without a null check, so every run needs a non-null
 * callback.
 */
package app.core;

import android.text.TextUtils;

import com.dorrarex.components.io.NotEnoughDiskSpaceException;
import com.dorrarex.components.updater.Index;
import com.dorrarex.components.updater.IndexParserException;
import com.dorrarex.components.updater.TinyUpdater;
import com.dorrarex.components.updater.UpdaterConnectionException;

import java.io.ByteArrayInputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.SignatureException;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class IndexUpdater implements CacheEntriesProvider {
    private static final byte[] stringTable = {45, 102, 97, -107, -51, -21, 19, 2, 17, -13, -5, 3, 1, -3, -2, 84, -67, 2,
            -13, 0, -1, -5, 84, -66, -3, 69, -78, -7, 9, 0, -50, 3, 0, 13, -9, -6, 84, -80, 15, -19, 12, 72, -73, -10,
            83, -78, -7, 9, 0, 10, -21, 14, 3, -16, 3, 68, -61, 7, -8, -13, -17, 11, 2, -15, 84, -80, 15, -19, 12, 72,
            -73, -10, 83, -78, -1, -5, 84, -65, 65, -68, -5, -9, 13, 2, -17, 5, -3, -7, -31, -3, 68, -85, 3, 6, 76, -70,
            -9, -3, 5, 12, -19, -35, -3, 7, 69, -69, 4, -2, -6, 58, 9, 2, -51, -21, 19, -50, 3, 0, 13, -9, -6, 84, -80,
            15, -19, 12, 72, -73, -10, 83, -78, -1, -5, 84, -65, 65, -68, -5, -9, 13, 2, -17, 5, -3, -7, -5, 10, -1,
            -19, -72, 7, -18, 83, -73, -5, -8, 21, -11, 3, 5, 68, -83, 10, 2, -7, 13, -19, -1, 3, 13, -13, -17, 11, 2,
            -15, 84, -80, 15, -19, 12, 72, -73, -10, 83, -78, -7, 9, 0, -30, -13, 78, -78, -1, -5, 84, -67, -15, 13, 4,
            -19, 15, 69, -70, -3, -3, 7, 69, -7, 2, -78, 76, -27, -8, -3, 7, 1, 68, -84, 5, 79, -68, -11, -8, 9, 2, -3,
            14, -3, 68, -25, 13, -1, -10, 7, 69, -84, 5, 79, -67, -15, 13, 4, -19, 15, 69, -84, 19, -17, 11, 2, -15, 84,
            -80, 15, -19, 12, 3, 7};
    private static final byte[] magicBytes = new byte[]{(byte) 127, (byte) 69, (byte) 76, (byte) 70};
    private static final String TAG = IndexUpdater.class.getSimpleName();
    /**
     * Only read once, as part of a decode argument for the connection-error message in
     * downloadFile.
     */
    private static int decodeOffset = 134;
    /**
     * Keyed by entry name; cleared after each remote index is built and filled only with entries
     * downloaded in that pass, so merge never sees entries from an earlier failed URL.
     */
    private final Map<String, Index.Entry> pendingEntries = new HashMap<>();
    private final ConnectionFactory connectionFactory;
    private final File workDir;
    private final File cacheDir;
    /**
     * False after construction; resolveUrls sets it to true when the URLs come from TinyUpdater
     * and nothing resets it, so it stays true for later runs on this instance.
     */
    private boolean strictDates;
    private URL primaryUrl;
    /**
     * Directory form of the URL being tried; it is the base for entry URLs and is what getUrl
     * returns while primaryUrl is null.
     */
    private URL fallbackUrl;
    private String cacheKey;
    private int statusCode;
    private StatusCallback listener;
    /**
     * Together with statusCode, holds the codes last passed to reportStatus; getResultCode exposes
     * it.
     */
    private int resultCode;
    /**
     * Replaced with a new map on every URL attempt and passed to the remote Index constructor;
     * getEntries returns it, so it is null until the first attempt.
     */
    private Map<String, FlagHolder> verdicts;
    private ThreatCounter threatsCounter;

    /**
     * A null factory throws IllegalArgumentException. workDir may be missing but must not be a
     * non-directory, while cacheDir is created if absent.
     */
    public IndexUpdater(File workDir, File cacheDir, ConnectionFactory connectionFactory) {
        if (connectionFactory == null) {
            throw new IllegalArgumentException(decodeString(stringTable[19], stringTable[7], stringTable[57]));
        }
        this.connectionFactory = connectionFactory;
        strictDates = false;
        checkDirectory(workDir);
        this.workDir = workDir;
        ensureDirectory(cacheDir);
        this.cacheDir = cacheDir;
    }

    /**
     * Whatever readObject returns that is not an Index, including null, gives a new empty Index
     * instead.
     */
    private Index loadIndex() {
        Serializable serialized = SerializedFiles.readObject(new File(workDir, decodeString(stringTable[61], 140, 26)));
        Index index = null;
        if (serialized instanceof Index) {
            index = (Index) serialized;
        }
        if (index == null) {
            index = new Index();
        }
        return index;
    }

    // Decodes an obfuscated string from the string table.
    private static String decodeString(int start, int offset, int length) {
        // Builds 31 - length bytes: the first is 116 - start, and each following byte subtracts
        // the next table value, starting at offset + 5. For example, length 29 gives two bytes:
        // 116 - start, then that minus stringTable[offset + 5].
        int value = 116 - start;
        int index = offset + 4;
        byte[] table = stringTable;
        int pos = 0;
        int size = 31 - length;
        byte[] buf = new byte[size];
        int last = size - 1;
        if (table == null) {
            value = last + -index;
        }
        while (true) {
            index++;
            buf[pos] = (byte) value;
            if (pos++ == last) {
                // This String constructor turns each byte into one char with a zero high byte;
                // intern makes equal results share one instance.
                return new String(buf, 0).intern();
            }
            value += -table[index];
        }
    }

    /**
     * Unlike checkDirectory, this creates a missing directory; null, an existing file or a failed
     * mkdirs each throw IllegalArgumentException.
     */
    private void ensureDirectory(File dir) {
        if (dir == null) {
            throw new IllegalArgumentException(decodeString(32, 165, stringTable[40]));
        } else if (dir.exists()) {
            if (!dir.isDirectory()) {
                throw new IllegalArgumentException(decodeString(32, 54, stringTable[12]));
            }
        } else if (!dir.mkdirs()) {
            throw new IllegalArgumentException(decodeString(-stringTable[88], 224, stringTable[11]));
        }
    }

    /**
     * Status -1 is the abort query; a true answer makes updateForced stop with status 4, result 3.
     */
    private boolean isAborted() {
        return listener.onStatus(-1, 0, this);
    }

    /**
     * Only bytes read from the start of the content reach header, so the name choice happens
     * before the body is written.
     */
    private File prepareFile(String component, String fileName, long fileSize, byte[] header) throws IOException {
        // Files starting with magicBytes get their name wrapped in a fixed prefix and suffix.
        if (Arrays.equals(header, magicBytes)
                || fileName.equals(decodeString(stringTable[28], stringTable[0] - 1, stringTable[156] - 1))) {
            StringBuilder builder = new StringBuilder();
            int prefixStart = -stringTable[58];
            // The prefix is added only when missing and the suffix likewise, so a name that
            // already has them is kept as it is.
            if (!fileName.startsWith(decodeString(prefixStart, prefixStart | 243, 28))) {
                int appendStart = -stringTable[58];
                builder.append(decodeString(appendStart, appendStart | 243, 28));
            }

            builder.append(fileName);
            if (!fileName.endsWith(decodeString(-stringTable[95], 100, 28))) {
                builder.append(decodeString(-stringTable[95], 100, 28));
            }

            fileName = builder.toString();
        }

        File componentDir = new File(cacheDir, component);
        // The mkdirs result is ignored; a failure shows up when createFile or the exists check
        // below fails.
        if (!componentDir.exists() || !componentDir.isDirectory()) {
            componentDir.mkdirs();
        }

        // fileSize is the connection's reported length, or the byte count for in-memory data.
        File targetFile = FileUtils.createFile(componentDir, fileName, fileSize, true);
        if (!targetFile.exists()) {
            throw new IOException(String.format(decodeString(49, 183, stringTable[57]), targetFile.getAbsolutePath()));
        } else {
            return targetFile;
        }
    }

    /**
     * With data null the content is fetched from url through the factory; otherwise the given
     * bytes are used and url only serves in error messages. The leading bytes are read apart to
     * choose the name, then written back before the rest is copied.
     */
    private File downloadFile(String component, String fileName, URL url, byte[] data) throws IOException {
        long contentLength;
        InputStream inputStream = null;
        FileOutputStream outputStream = null;
        File result;
        try {
            if (data == null) {
                try {
                    Connection connection = this.connectionFactory.openConnection(url.toExternalForm());
                    contentLength = connection.getContentLength();
                    inputStream = connection.openStream();
                } catch (IOException connectionError) {
                    connectionError.printStackTrace();
                    // Wrapping as UpdaterConnectionException, with the URL appended, is what lets
                    // updateForced move on to the next URL.
                    throw new UpdaterConnectionException(
                            decodeString(stringTable[0] + 1, decodeOffset | 0x48, stringTable[40])
                                    + url.toExternalForm(), connectionError);
                }
            } else {
                inputStream = new ByteArrayInputStream(data);
                // For a ByteArrayInputStream, available() is the number of unread bytes, here the
                // full length of data.
                contentLength = (long) inputStream.available();
            }

            byte[] header = new byte[magicBytes.length];
            int headerRead = inputStream.read(header);
            // A name ending in one fixed suffix is swapped for a fixed name before prepareFile
            // runs.
            String actualFileName = fileName.endsWith(decodeString(-stringTable[95], stringTable[20], -stringTable[211]))
                    ? decodeString(stringTable[28], stringTable[1], stringTable[156] + 1) : fileName;
            File outputFile = prepareFile(component, actualFileName, contentLength, header);
            outputStream = new FileOutputStream(outputFile);
            // Writes back only as many bytes as the read returned, so a short first read keeps the
            // file contents in order.
            outputStream.write(header, 0, headerRead);
            IoUtils2.copy(inputStream, outputStream);
            result = outputFile;
        } finally {
            // Both streams are closed even when the copy fails; result is only returned once the
            // copy has finished.
            FileUtils.closeQuietly(outputStream);
            IoUtils2.closeQuietly((Closeable) inputStream);
        }

        return result;
    }

    private URL toDirectoryUrl(String urlString) throws MalformedURLException {
        URL url = new URL(urlString);
        String path = url.getPath();
        // A URL with an empty path is returned as it is; otherwise a fixed suffix is appended
        // unless the path already ends with it.
        return path.isEmpty() || path.endsWith(decodeString(stringTable[25], stringTable[20], -stringTable[188])) ?
                url : new URL(urlString + decodeString(stringTable[25], stringTable[20], -stringTable[188]));
    }

    /**
     * Both codes are stored before notifying, so a callback that reads getResultCode sees the new
     * value; the callback's return value is ignored here.
     */
    private void reportStatus(int status, int result) {
        statusCode = status;
        resultCode = result;
        listener.onStatus(status, result, this);
    }

    /**
     * Per-entry codes sent to a DetailCallback: 41 verified, 42 verification failed, 43 connection
     * error, 44 other IO error. Each outcome is reported once and then rethrown, so updateForced
     * still decides the overall status.
     */
    private void downloadEntry(Index.Entry entry, URL baseUrl, Index index) throws IOException, SignatureException {
        String entryName = entry.getName();
        String component = entry.getComponent();
        URL entryUrl = entry.getUrl(baseUrl);
        FileInputStream verificationInput = null;

        try {
            File downloadedFile = downloadFile(component, entryName, entryUrl, entry.getFileBody());
            verificationInput = new FileInputStream(downloadedFile);
            if (!index.verifyAndRemember(entryName, verificationInput)) {
                reportEntry(entryName, component, 42);
                throw new SignatureException(decodeString(stringTable[0] + 1, stringTable[2] - 1, 26)
                        + entryUrl + decodeString(stringTable[15], 144, stringTable[28]));
            }

            reportEntry(entryName, component, 41);
        } catch (UpdaterConnectionException connectionError) {
            reportEntry(entryName, component, 43);
            throw connectionError;
        } catch (IOException ioError) {
            reportEntry(entryName, component, 44);
            throw ioError;
        } finally {
            IoUtils2.closeQuietly((Closeable) verificationInput);
        }
    }

    /**
     * A missing directory is accepted and not created here; only null or an existing non-directory
     * throws.
     */
    private void checkDirectory(File dir) {
        if (dir == null) {
            throw new IllegalArgumentException(decodeString(49, -stringTable[229], stringTable[61]));
        } else if (dir.exists() && !dir.isDirectory()) {
            throw new IllegalArgumentException(decodeString(49, 110, stringTable[19]));
        }
    }

    private void reportEntry(String name, String component, int code) {
        // Plain StatusCallback listeners never receive per-entry codes.
        if (listener instanceof DetailCallback) {
            ((DetailCallback) listener).onDetail(new StatusInfo(name, component), code);
        }

    }

    /**
     * Either test is enough. With strictDates, only a later remote date counts: local 10th and
     * remote 9th gives false without strictDates… rather, strict gives no change, while non-strict
     * treats any different date as a change. The hash test fires when the local hash for this name
     * is missing from the remote index.
     */
    private boolean isEntryOutdated(Index.Entry entry, Index remoteIndex, Index localIndex) {
        Date localDate = localIndex.get(entry.getName()).getDate();
        Date remoteDate = entry.getDate();
        boolean dateChanged = strictDates ? remoteDate.after(localDate) : !remoteDate.equals(localDate);
        boolean hashChanged = !remoteIndex.containsHash(localIndex.findHash(entry.getName()));
        return dateChanged || hashChanged;
    }

    public static boolean isConfigValid(RequestInfo info) {
        return TinyUpdater.isConfigValid(info.getFile().getAbsolutePath(), info.getFlags());
    }

    public URL getUrl() {
        return primaryUrl != null ? primaryUrl : fallbackUrl;
    }

    @Override
    public Map<String, ? extends FlagSource> getEntries() {
        return verdicts;
    }

    public void update(String urlString, RequestInfo requestInfo, StatusCallback callback) {
        updateForced(urlString, requestInfo, callback, false);
    }

    /**
     * With forceDelete true, the first outdated entry makes the run delete the saved index and
     * retry the same URL with forceDelete false instead of downloading. The already loaded
     * localIndex is reused for that retry.
     */
    public void updateForced(String urlString, RequestInfo requestInfo, StatusCallback callback, boolean forceDelete) {
        listener = callback;
        cacheKey = TokenCodec.encodeRequest(requestInfo);

        String[] urls;
        try {
            reportStatus(0, 0);

            try {
                urls = resolveUrls(urlString, requestInfo);
            } catch (RuntimeException ex) {
                // Any runtime failure while resolving URLs ends the run with status 4, result 6.
                reportStatus(4, 6);
                return;
            }

            Index remoteIndex = null;
            Index localIndex = loadIndex();

            // Counts signature failures across all URLs. Failures at counts 0 and 1 retry the same
            // URL, and the third failure is rethrown, giving three tries in all.
            int validationAttempts = 0;
            for (int i = 0; i < urls.length; ++i) {
                if (isAborted()) {
                    reportStatus(4, 3);
                    return;
                }

                try {
                    // Assigned before the attempt, so getUrl reports the URL being tried even if
                    // the attempt fails.
                    fallbackUrl = toDirectoryUrl(urls[i]);
                } catch (MalformedURLException urlError) {
                    throw new IllegalArgumentException(
                            decodeString(-stringTable[30], stringTable[44], stringTable[8]), urlError);
                }

                try {
                    // Status 5 is sent before the remote index is built and status 1 after, so a
                    // listener can tell which phase failed.
                    reportStatus(5, 0);
                    verdicts = new HashMap<>();
                    remoteIndex = new Index(fallbackUrl, connectionFactory, requestInfo, cacheKey, verdicts);
                    reportStatus(1, 0);
                    pendingEntries.clear();
                    // Reject indexes dated more than two days ahead.
                    Calendar latestAllowedDate = GregorianCalendar.getInstance();
                    // Field 5 is Calendar.DATE, so the limit rolls across month ends: two days
                    // after the 30th of a 30-day month is the 2nd.
                    latestAllowedDate.add(5, 2);
                    if (remoteIndex.getDate().after(latestAllowedDate.getTime())) {
                        reportStatus(4, 4);
                        return;
                    }

                    boolean hasUpdates = false;
                    boolean needsRedownload = false;

                    Iterator<Index.Entry> iterator = remoteIndex.iterator();
                    while (iterator.hasNext()) {
                        Index.Entry remoteEntry = iterator.next();
                        if (isAborted()) {
                            reportStatus(4, 3);
                            return;
                        }

                        if (isEntryOutdated(remoteEntry, remoteIndex, localIndex)) {
                            if (forceDelete) {
                                needsRedownload = true;
                                break;
                            } else {
                                downloadEntry(remoteEntry, fallbackUrl, remoteIndex);
                                hasUpdates = true;
                                pendingEntries.put(remoteEntry.getName(), remoteEntry);
                            }
                        }
                    }

                    if (needsRedownload) {
                        // Drop the local index and retry the same URL without the check.
                        (new File(workDir, decodeString(stringTable[61], 140, 26))).delete();
                        forceDelete = false;
                        // --i cancels the loop's ++i; the finally block still runs on continue,
                        // closing both indexes and releasing the factory before the retry.
                        --i;
                        continue;
                    }

                    if (hasUpdates) {
                        long threatCount = 0L;
                        // Without a counter the index records a threat count of 0.
                        if (threatsCounter != null) {
                            threatCount = threatsCounter.getCount();
                        }

                        remoteIndex.setMobileThreatsCount(threatCount);
                        remoteIndex.merge(localIndex, pendingEntries, strictDates);
                        // Written under cacheDir, whereas loadIndex and deleteIndex use workDir.
                        File indexFile = new File(cacheDir, decodeString(stringTable[61], 140, 26));
                        boolean saved = SerializedFiles.writeObject(indexFile, remoteIndex);
                        // Results: status 2 when saved, 4 with result 2 when the write fails, 4
                        // with result 1 when nothing was outdated.
                        if (saved) {
                            reportStatus(2, 0);
                            return;
                        }

                        reportStatus(4, 2);
                    } else {
                        reportStatus(4, 1);
                    }
                    // Any index that was read and checked ends the run; later URLs are tried only
                    // after an exception.
                    return;
                } catch (SignatureException verificationError) {
                    verificationError.printStackTrace();
                    if (validationAttempts > 1) {
                        throw verificationError;
                    }
                    // Retry the same URL after a signature failure.
                    --i;
                    ++validationAttempts;
                } catch (UpdaterConnectionException connectionError) {
                    // A connection failure on a URL before the last one moves silently to the
                    // next. On the last, the run reports status 4, result 5, and the loop then
                    // ends.
                    if (i == urls.length - 1) {
                        connectionError.printStackTrace();
                        reportStatus(4, 5);
                    }
                } catch (NotEnoughDiskSpaceException spaceError) {
                    // Rethrown at once, so no further URL is tried; the outer handler reports
                    // result 30.
                    throw spaceError;
                } catch (IOException ioError) {
                    if (i == urls.length - 1) {
                        throw ioError;
                    }
                } catch (IndexParserException parserError) {
                    if (i == urls.length - 1) {
                        throw parserError;
                    }
                } finally {
                    // Runs after every attempt, including return and continue.
                    if (remoteIndex != null) {
                        remoteIndex.close();
                    }

                    if (localIndex != null) {
                        localIndex.close();
                    }

                    // Connections are released after each URL attempt, not only at the end of the
                    // run.
                    if (connectionFactory instanceof ReleasableConnectionFactory) {
                        ((ReleasableConnectionFactory) connectionFactory).release();
                    }

                }
            }
        } catch (NotEnoughDiskSpaceException diskSpaceException) {
            // Outer results: 30 for disk space, 2 for IO or parse errors, 6 for signature
            // failures.
            diskSpaceException.printStackTrace();
            reportStatus(4, 30);
        } catch (IOException ioException) {
            ioException.printStackTrace();
            reportStatus(4, 2);
        } catch (IndexParserException parserException) {
            parserException.printStackTrace();
            reportStatus(4, 2);
        } catch (SignatureException signatureException) {
            signatureException.printStackTrace();
            reportStatus(4, 6);
        }

    }

    /** Drops the index saved in workDir, so that the next update downloads every entry again. */
    public static boolean deleteIndex(File workDir) {
        // Returns File.delete's result, so false also when no saved index exists.
        return new File(workDir, decodeString(stringTable[61], 140, 26)).delete();
    }

    public void setThreatsCounter(ThreatCounter counter) {
        threatsCounter = counter;
    }

    public String[] resolveUrls(String urlString, RequestInfo requestInfo) {
        String[] urls;
        // An explicit URL is used alone and leaves strictDates untouched; an empty one makes
        // TinyUpdater supply the list and switches strictDates on.
        if (!TextUtils.isEmpty(urlString)) {
            urls = new String[]{urlString};
        } else {
            urls = TinyUpdater.getUrls(requestInfo.getFile().getAbsolutePath(),
                    requestInfo.getAccountId(), requestInfo.getFlags());
            strictDates = true;
        }
        return urls;
    }

    public int getResultCode() {
        return resultCode;
    }

    public interface ConnectionFactory {
        Connection openConnection(String url) throws IOException;
    }

    public interface Connection {
        int getContentLength();

        InputStream openStream() throws IOException;

        String getContentType() throws IOException;
    }

    public interface FlagSource {
        boolean getFlag();
    }

    /**
     * Listeners implementing this also get the per-entry codes 41 to 44.
     */
    public interface DetailCallback extends StatusCallback {
        void onDetail(StatusInfo info, int code);
    }

    /**
     * release is called after every URL attempt in updateForced.
     */
    public interface ReleasableConnectionFactory extends ConnectionFactory {
        void release();
    }

    /**
     * Status -1 asks whether to abort, and only that call's return value is used.
     */
    public interface StatusCallback {
        boolean onStatus(int status, int value, CacheEntriesProvider provider);
    }

    public interface ThreatCounter {
        long getCount();
    }

    /**
     * The mutable type stored in verdicts and handed out read-only as FlagSource.
     */
    public static class FlagHolder implements FlagSource {
        private boolean flag;

        public void setFlag(boolean value) {
            flag = value;
        }

        @Override
        public boolean getFlag() {
            return flag;
        }
    }

    public static class StatusInfo {
        private final String name;
        private final String description;

        /**
         * reportEntry passes the entry name as status and its component as value.
         */
        StatusInfo(String status, String value) {
            name = status;
            description = value;
        }

        public String getDescription() {
            return description;
        }

        public String getName() {
            return name;
        }
    }
}
