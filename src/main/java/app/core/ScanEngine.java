/*
 * Wraps a remote scanning service reached through a channel. open binds the engine to a database
 * directory, and initialize obtains a SessionTask. Each instance operation then opens a Transport
 * session, sets a numeric command code, adds parameters, and reads a ScanResult2 from getChannel.
 * Most replies that are not ready become -3, and copyFile and restoreFile return 28 without
 * sending anything when free space is short. finalize cancels the service and shuts down the
 * handle and the resolver.
 */
package app.core;

import android.text.TextUtils;

import java.io.File;

final class ScanEngine {
    private static final byte[] dataTable =       {41, -25, 48, 45, -24, 4, -2, 0, -7, 10, 79, -68, -12, 1, 4, -2, 83, -72, -4, 79, -83, 13, 4, 70, -77, 14, -18, 12, -12, 18, 70, -79, 16, -16, -1, -11, 3, 64, -60, 11, -20, 4, 16, -6, 62, -50, -12, -5, 12, -12, 14, -8, -2, 3, 70, -34, -35, 21, -16, 18, -12, -5, 12, -4, 10};
    private static int retryLimit = 250;
    private StreamSink dbHandle;
    private final File databaseFile;
    private StreamManager resolver;
    private SessionTask service;

    private ScanEngine(File file) {
        this.databaseFile = file;
    }

    /**
     * Command 5; a reply that is not ready yields -3, which getDbVersion turns into 0.
     */
    private long queryDbVersion() {
        Transport transport = this.service.createSession();
        transport.setCode(5);
        ScanResult2 response = transport.getChannel();
        if (response.isReady()) {
            return response.getTimestamp();
        }
        return -3;
    }

    // Decodes a string from the obfuscated data table.
    private static String decodeText(int index, int count, int seed) {
        // The first byte is seed plus 46, the output has count+1 bytes, and reading starts at
        // index 35 minus 31*index; each step subtracts a table entry and adds 1.
        byte[] table = dataTable;        int value =   seed + 46;
        int charCount = count + 1;       int pos0 =    35 -   (31 *   index);
        byte[] buf = new byte[charCount];      int index2 = 0;

        if (table == null) {
            pos0++;
            value = (value + -charCount) + 1;
        }
        while (true) {
            buf[index2++] = (byte) value;
            if (index2 == charCount) {
                return new String(buf, 0);
            }
            int pos1 = pos0;
            pos0++;
            value =  + (  value + (-table[pos1 ]))   + 1;
        }
    }

    /**
     * Returns null when initialize fails, so callers must check for null; the directory is only
     * stored here, never created.
     */
    public static ScanEngine open(ChannelFactory channelFactory, String storagePath, StringDecoder StringFactory) {
        ScanEngine scanner = new ScanEngine(new File(storagePath));
        if (!scanner.initialize( channelFactory,  StringFactory)) {
            return null;
        }
        return scanner;
    }

    private static boolean hasEnoughSpace(File source, File target) {
        // Free space must be strictly more than the source length plus 512 KiB. For example, a 1
        // MiB source needs more than 1,572,864 free bytes. A missing source has length 0.
        return target.getFreeSpace() > source.length() +   524288L;
    }

    private boolean initialize(ChannelFactory channelFactory, StringDecoder StringFactory) {
        boolean mReady = false;
        this.resolver = new StreamManager(null);
        // The channel name is entry 5 of the StringDecoder; a null channel leaves service unset,
        // and initialize returns false.
        StreamSource mChannel = channelFactory.createChannel(StringFactory.decodeString(5), this.resolver);
        if (mChannel != null) {
            this.dbHandle = (StreamSink) this.resolver.open(mChannel);
            byte SCANENGINE = dataTable[7];
            // A null SessionTask means the requested service is not available, and initialize then
            // fails.
            this.service = (SessionTask) this.dbHandle.requestService(decodeText(SCANENGINE, SCANENGINE | 30, 53).intern());
            if (this.service != null) {
                Transport transport = this.service.createSession();
                // Command 0 sends the absolute database path; the engine is ready only if the
                // reply is ready and its size is 0.
                transport.setCode(0);
                transport.addParam(this.databaseFile.getAbsolutePath());
                ScanResult2 response = transport.getChannel();
                mReady = response.isReady() && response.getSize() == 0;
            }
        }
        return mReady;
    }

    /**
     * Each resource is released only if initialize got far enough to create it, so partly opened
     * engines are also cleaned up.
     */
    @Override
    protected void finalize() {
        if (this.service != null) {
            this.service.cancel();
        }
        if (this.dbHandle != null) {
            this.dbHandle.shutdown();
        }
        if (this.resolver != null) {
            this.resolver.shutdown();
        }
    }

    public void checkError() {
        Transport transport = this.service.createSession();
        transport.setCode(6);
        ScanResult2 response = transport.getChannel();
        // A negative size from command 6 throws a RuntimeException; a reply that is not ready
        // passes silently.
        if (response.isReady() && response.getSize() < 0) {
            byte SCANENGINE = dataTable[13];
            throw new RuntimeException(decodeText(SCANENGINE, SCANENGINE | 30, 39).intern());
        }
    }

    public int copyFile(String name, String destDir) {
        // Checks whether the named file in the database directory fits into destDir; if not, 28 is
        // returned before any command is sent.
        File result = new File(this.databaseFile, name);
        File resultDirectory = new File(destDir);
        if (!hasEnoughSpace(result, resultDirectory)) {
            return 28;
        }
        Transport transport = this.service.createSession();
        transport.setCode(4);
        transport.addParam(name);
        // An empty destDir is replaced by a string from decodeText before it is sent.
        if (TextUtils.isEmpty(destDir)) {
            byte SCANENGINE = dataTable[13];
            byte SCANENGINE2 = dataTable[7];
            destDir = decodeText(SCANENGINE, SCANENGINE2, SCANENGINE2).intern();
        }
        transport.addParam(destDir);
        ScanResult2 response = transport.getChannel();
        return response.isReady() ? response.getSize() : -3;
    }

    public boolean isInitialized() {
        Transport transport = this.service.createSession();
        transport.setCode(8);
        ScanResult2 response = transport.getChannel();
        if (response.isReady()) {
            return response.isReady();
        }
        return false;
    }

    public int scanPath(String path) {
        Transport transport = this.service.createSession();
        transport.setCode(1);
        transport.addParam(path);
        ScanResult2 response = transport.getChannel();
        return response.isReady() ? response.getSize() : -3;
    }

    public int restoreFile(String source, String destination) {
        File result = new File(source);
        // Here the direction is reversed: the source file must fit into the database directory.
        if (!hasEnoughSpace(result, this.databaseFile)) {
            return 28;
        }
        Transport transport = this.service.createSession();
        transport.setCode(3);
        transport.addParam(source);
        transport.addParam(destination);
        ScanResult2 response = transport.getChannel();
        return response.isReady() ? response.getSize() : -3;
    }

    public void release() {
        Transport transport = this.service.createSession();
        transport.setCode(2);
        transport.getChannel();
    }

    /**
     * Synchronized, so only one scanAll runs at a time on each engine. The handler is registered
     * with the resolver, sent as a Cancelable, and cancelled once getChannel returns.
     */
    public synchronized void scanAll(ResultHandler2 scanResult, int timeout, int options) {
        Transport transport = this.service.createSession();
        Cancelable cancelable = this.resolver.register(scanResult);
        transport.setCode(7);
        transport.addParam(cancelable);
        // The service receives options before timeout, the reverse of this method's parameter
        // order.
        transport.addParam(options);
        transport.addParam(timeout);
        ScanResult2 response = transport.getChannel();
        cancelable.cancel();
        if (response.isReady() && response.getSize() < 0) {
            byte SCANENGINE = dataTable[13];
            throw new RuntimeException(decodeText(SCANENGINE, SCANENGINE | 30, 39).intern());
        }
    }

    public long getDbVersion() {
        long version = queryDbVersion();
        // Negative results, including -3 for a reply that is not ready, are reported as 0.
        return version < 0 ? 0 : version;
    }
}
