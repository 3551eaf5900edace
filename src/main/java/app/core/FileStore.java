/*
 * Keeps one storage directory together with a service session used to validate it, exposed through
 * a static instance. create opens a channel from the supplied factory, requests the service and
 * checks the directory, and publishes the instance only if all of these succeed; otherwise it
 * returns an error string. Each service query opens a fresh session, writes an int command (0, 1
 * or 2) followed by its arguments, and reads the reply's ready flag and size. buildStats combines
 * the size of the directory's included files with dates and counts read through UpdateInfo.
 */
package app.core;

import java.io.File;
import java.util.Date;

public final class FileStore {

    /**
     * Set by create on success and lazily by getInstance; a failed create resets it to null.
     */
    private static FileStore instance = null;

    /**
     * Declared volatile so getDirectory sees a value written under setDirectory's lock without
     * taking that lock.
     */
    private volatile File directory;

    private StreamManager loader;
    private StreamSink cacheHandle;
    private SessionTask store;

    /**
     * Read only by decodeText as successive differences; some entries are also passed back to it
     * as numeric arguments.
     */
    private static final byte[] encodedTable = {43, -35, -23, -53, -14, 0, 61, -63, 8, -23, 1, 13, -9, 59, -53, -15, -8, 9, -15, 11, -11, -5, 0, 67, -22, -33, -20, 12, -16, 30, -35, 3, -5, 15, -8, 0, -80, -3, -7, 82, -75, -7, 3, -13, 9, 6, -13, 1, -19, 19, -1, -32, -15, -2, -3, -7, 82, -73, 0, -17, 82, -69, -14, -1, -2, 7, 0, -19, 9, -8, -1, -32, -15, -2, -3, -7, 82, -69, -17, 11, 2, -21, 13, 67, -70, -7, -11, -3, 55, 24, -32, -15, -2, -3, -7, 82, -69, -17, 11, 2, -21, 13, 67, -82, -4, 1, -11, -3, -32, -15, -2, -3, -7, 82, -78, -5, 12, -5, 66, -68, -1, -20, 12, -16, 55, 24};
    private static int blockSize = 26;

    /**
     * Только для внутреннего использования
     */
    private FileStore() {
    }

    @SuppressWarnings("WeakerAccess")
    public static class StorageStats {

        /**
         * Stored in milliseconds; getTimeSeconds truncates, so 1999 ms gives 1.
         */
        private final long timeMillis;
        private final int entryCount;
        private final long fileSize;
        private final long space;

        @SuppressWarnings("WeakerAccess")
        public StorageStats(Date time, int count, long fileSize, long space) {
            // A null date throws NullPointerException here.
            this.timeMillis = time.getTime();
            this.entryCount = count;
            this.fileSize = fileSize;
            this.space = space;
        }

        public long getFileSize() {
            return fileSize;
        }

        public boolean hasEntries() {
            return entryCount > 0;
        }

        public long getTimeSeconds() {
            return timeMillis/1000;
        }

        public long getSpace() {
            return space;
        }

        public long getTimeMillis() {
            return timeMillis;
        }

        public int getEntryCount() {
            return entryCount;
        }
    }

    /**
     * Sends command 0 with the key and time; a reply that is not ready gives -3. Its low byte is
     * 0xFD, so setDirectory treats -3 as an error.
     */
    private int runQuery(String key, long timeSeconds) {
        Transport sess = store.createSession();
        sess.writeInt(0);
        sess.writeString(key);
        sess.writeLong(timeSeconds);
        ScanResult2 stat = sess.getChannel();
        return stat.isReady() ? stat.getSize() : -3;
    }

    private String initStore(ChannelFactory fabric, String path, StringDecoder decoder) {
        // The three resources are opened in this order, and release undoes them in reverse. On any
        // failure, create calls release to close whatever was opened.
        loader = new StreamManager(null);
        // If the factory returns no channel, only the loader exists and an error string is
        // returned.
        StreamSource proto = fabric.createChannel(decoder.decodeString(2), loader);
        if (proto != null) {
            cacheHandle = (StreamSink) loader.open(proto);
            store = (SessionTask) cacheHandle.requestService(decodeText(blockSize << 2, encodedTable[5], encodedTable[5]));
            if (store != null) {
                return setDirectory(new File(path));
            } else {
                return decodeText(blockSize & 119, -encodedTable[51], -encodedTable[4]);
            }
        } else {
            return decodeText(57, -encodedTable[51], encodedTable[27]);
        }
    }

    private long totalFileSize() {
        long totalSize = 0L;
        // With no directory, or when listFiles returns null, the total is 0.
        if (directory != null && directory.listFiles() != null) {
            ArchiveWriter cw = new ArchiveWriter(directory.getAbsolutePath());
            for (File f : directory.listFiles()) {
                // Subdirectories are skipped and only names accepted by ArchiveWriter count, so
                // files in nested folders are not summed.
                if (!f.isDirectory() && cw.isIncluded(f.getName())) {
                    totalSize += f.length();
                }
            }
        }
        return totalSize;
    }

    // Восстанавливает строку из закодированной таблицы
    private static String decodeText(int off, int blockSize, int key) {
        byte[] payload = encodedTable;
        // The result has 33 - key bytes. The first byte is 99 - blockSize, and each later one is
        // the previous value minus payload[pos] minus 2, with pos starting at 108 - off. The
        // parameter blockSize hides the static field of the same name.
        int mod = 99 - blockSize;
        int pos = 108 - off;
        int len = 33 - key;
        byte[] buffer = new byte[len];
        int counter = 0;
        int limit = len - 1;
        if (null == payload) {
            mod = mod + (-pos++) - 2;
        }
        while (true) {
            buffer[counter] = (byte) mod;
            if (counter == limit) {
                break;
            }
            counter++;
            mod = mod + (-payload[pos++]) - 2;
        }
        return new String(buffer, 0).intern();
    }

    /**
     * Each call builds a fresh instance; a null return means success, and the new instance
     * replaces whatever getInstance returned before.
     */
    public static synchronized String create(ChannelFactory fabric, String path, StringDecoder decoder) {
        FileStore cache = new FileStore();
        String summary = cache.initStore(fabric, path, decoder);
        if (summary != null) {
            cache.release();
        }
        instance = summary != null ? null : cache;
        return summary;
    }

    private StorageStats buildStats(boolean loadCount) {
        long size = totalFileSize();

        UpdateInfo parser = UpdateInfo.create(directory);
        // The value from getThreatsCount is passed as the space argument of StorageStats.
        long ageSeconds = parser.getThreatsCount();
        // When UpdateInfo has a source, its date and count are used and no service query is made.
        if (parser.hasSource()) {
            return new StorageStats(parser.getSourceDate(), parser.getSourceCount(), size, ageSeconds);
        }

        int entries;
        // With loadCount false, no session is opened and the count is 0; getStats passes true.
        if (loadCount) {
            entries = getCount();
        } else {
            entries = 0;
        }

        return new StorageStats(parser.getIndexDate(), entries, size, ageSeconds);
    }

    @SuppressWarnings("unused")
    public static synchronized FileStore getInstance() {
        // Without a prior successful create, this yields an instance with no store or directory;
        // on it, getCount returns 0 and checkPath throws.
        if (null == instance) {
            instance = new FileStore();
        }
        return instance;
    }

    /**
     * Releases in reverse of initStore order and clears the fields, so a later finalize does
     * nothing.
     */
    private void release() {
        if (store != null) {
            store.cancel();
            store = null;
        }
        if (cacheHandle != null) {
            cacheHandle.close();
            cacheHandle = null;
        }
        if (loader != null) {
            loader.shutdown();
            loader = null;
        }
    }

    @Override
    protected void finalize() {
        release();
    }

    public StorageStats getStats() {
        return buildStats(true);
    }

    public int getCount() {
        // Sends command 2. A missing store, or a reply that is null or not ready, gives 0.
        if (store != null) {
            Transport e = store.createSession();
            e.writeInt(2);
            ScanResult2 report = e.getChannel();
            if (report != null && report.isReady()) {
                return report.getSize();
            }
        }
        return 0;
    }

    @SuppressWarnings("WeakerAccess")
    public int checkPath(String alternatePath) {
        // A directory must be set first; otherwise IllegalStateException is thrown.
        if (null == directory) {
            throw new IllegalStateException(FileStore.class.getSimpleName() + decodeText(72, encodedTable[23], -encodedTable[59]));
        }
        int resultCode = 0;
        // submitQuery needs a store, and the time comes from stats built without a count query.
        int taskResult = submitQuery(directory.getAbsolutePath(), buildStats(false).getTimeSeconds());
        boolean analyzerState = SignatureBaseLookup.getInstance().init();
        // Bits 8-15 of the result, or a failed lookup init, give 32; bits 0-7 then turn 32 into 6,
        // or on their own give 33. For example, 0x0101 gives 6, 0x0005 with init true gives 33, -3
        // (0xFFFFFFFD) gives 6, and 0x10000 gives 0.
        if (0 != taskResult || !analyzerState) {
            if (((taskResult >> 8) & 0xff) != 0 || !analyzerState) {
                resultCode = 32;
            }
            if ((taskResult & 0xff) != 0) {
                if (32 == resultCode) {
                    resultCode = 6;
                } else {
                    resultCode = 33;
                }
            }
        }
        return resultCode;
    }

    public int submitQuery(String key, long timeSeconds) {
        // Sends command 1 with the key and time. Like runQuery, it needs a store and returns -3
        // when the reply is not ready.
        Transport serv = store.createSession();
        serv.writeInt(1);
        serv.writeString(key);
        serv.writeLong(timeSeconds);
        ScanResult2 stat = serv.getChannel();
        return stat.isReady() ? stat.getSize() : -3;
    }

    public String setDirectory(File baseDir) {
        String error = null;

        // Locking on this keeps the directory change and its check query together when callers run
        // concurrently.
        synchronized (this) {

            if (baseDir.exists()) {
                if (baseDir.isDirectory()) {
                    directory = baseDir;

                    StorageStats stats = buildStats(false);
                    // Only the low byte of the status counts as an error, and the message ends
                    // with the full status value.
                    int returnStatus = runQuery(directory.getAbsolutePath(), stats.getTimeSeconds());

                    if ((returnStatus & 0xff) != 0) {
                        error = decodeText(encodedTable[5], -encodedTable[51], -encodedTable[4]) + returnStatus;
                    }
                }
            } else {
                // A missing path is created and gets no check query. If mkdirs fails, directory is
                // left unchanged and the message ends with the path.
                if (baseDir.mkdirs()) {
                    directory = baseDir;
                } else {
                    error = decodeText(37, -encodedTable[51], encodedTable[11]) + baseDir;
                }
            }

        }

        return error;
    }

    public File getDirectory() {
        return directory;
    }
}
