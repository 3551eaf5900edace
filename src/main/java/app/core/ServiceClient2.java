/*
 * Client for a remote monitoring service. create builds an instance, and initialize opens the
 * channel, obtains a SessionTask, and sends the folder path as command 0. If that succeeds, it
 * runs an initial scan. Option and mode settings are then sent as long as the service exists.
 * Every other method opens a Transport session, sets a command code, adds parameters and calls
 * getChannel. The list queries throw RuntimeException when the reply status is nonzero, and
 * finalize cancels the service and shuts down the handle and the resolver.
 */
package app.core;

import com.norsavia.antivirus.MonitorItem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

final class ServiceClient2 {
    private static final byte[] dataTable =       {27, -125, -24, 8, -24, 4, -2, 0, -7, 10, 79, -68, -12, 1, 4, -2, 83, -72, -4, 79, -83, 13, 4, 70, -77, 14, -18, 12, -12, 18, 70, -79, 16, -16, -1, -11, 3, 64, -60, 11, -20, 4, 16, -6, 62, -50, -12, -5, 12, -12, 14, -8, -2, 3, 70, -35, -33, 5, 36, -33, 2, 6, -10, 6, -2};
    private static int codeSeed = 194;
    private StreamSink handle;
    private StreamManager resolver;
    private SessionTask service;

    /**
     * Instances come only from create, so any client that is returned has passed initialize.
     */
    private ServiceClient2() {}

    private boolean initialize(ChannelFactory channelFactory, String folderPath, ResultHandler2 scanResult, StringDecoder StringFactory, int extra, int option, int type) {
        boolean mReady = false;
        this.resolver = new StreamManager(null);
        // Uses StringDecoder entry 0 as the channel name, whereas ScanEngine uses entry 5.
        StreamSource mChannel = channelFactory.createChannel(StringFactory.decodeString(0), this.resolver);
        if (mChannel != null) {
            this.handle = (StreamSink) this.resolver.open(mChannel);
            byte monitor = dataTable        [12+1];
            this.service = (SessionTask) this.handle.requestService(decodeText(monitor, monitor, dataTable[7]).intern());
            SessionTask mService = this.service;
            if (mService != null) {
                Transport transport = mService.createSession();
                transport.setCode(0);
                transport.addParam (folderPath);
                ScanResult2 response = transport.getChannel();
                if (response.isReady() && response.getSize() == 0) {
                    // The initial scan finishes its round trip before initialize goes on to the
                    // settings.
                    runScan( scanResult);
                    mReady = true;
                }
                // These run even when command 0 failed, and create then still returns null.
                // setOption receives extra and type, and setMode receives option.
                setOption( extra,  type);
                setMode( option);
            }
        }
        return mReady;
    }

    // Decodes a string from the obfuscated data table.
    private static String decodeText(  int maxLength, int minLength, int length) {
        // The first byte is 85 plus 14*maxLength, the output has 32 minus minLength bytes, and
        // reading starts at index 35 minus 31*length; each step subtracts a table entry and adds
        // 1.
        byte[] table = dataTable;                    int value =   85 +   (maxLength *   14);
        int length2 =   32 - minLength;             int pos0  =  35 -   (31 *   length);

        byte[] buf = new byte[length2];               int index = 0;              int buf_last_index = length2 - 1;

        if (table == null) {
            value = pos0 + (-value) + 1;    pos0 ++;
        }
        while (true) {
            buf[index] = (byte) value;
            if (index == buf_last_index) {
                return new String(buf, 0);
            }
            int pos1 = pos0;                        index++;
            pos0++;
            value =  + (  value + (-table[pos1 ]) +1) ;
        }
    }

    public static ServiceClient2 create(ChannelFactory channelFactory, String folderPath, ResultHandler2 scanResult, StringDecoder StringFactory, int extra, int option, int type) {
        ServiceClient2 monitor = new ServiceClient2();
        if (!monitor.initialize( channelFactory,  folderPath,  scanResult,  StringFactory,  extra,  option,  type)) {
            return null;
        }
        return monitor;
    }

    /**
     * Each resource is released only if initialize created it, so instances that failed part way
     * are cleaned up too.
     */
    @Override
    protected void finalize() {
        if (this.service != null) {
            this.service.cancel();
        }
        if (this.handle != null) {
            this.handle.shutdown();
        }
        if (this.resolver != null) {
            this.resolver.shutdown();
        }
    }

    public List<MonitorItem> getMonitorItems() {
        Transport transport = this.service.createSession();
        transport.setCode(15);
        // Starts with an empty Vector, so a reply that is not ready gives an empty list.
        Vector items = new Vector();
        ScanResult2 result = transport.getChannel();
        if (result.isReady()) {
            int ret = result.getSize();
            // A nonzero status throws a RuntimeException whose message is built by decodeText.
            if (ret != 0) {
                byte monitor = dataTable[7];
                throw new RuntimeException(decodeText(monitor, monitor, dataTable[13]).intern());
            }
            items = result.getItems();
        }
        List<MonitorItem> mEntries = new ArrayList(items.size());
        Iterator it = items.iterator();
        while (it.hasNext()) {
            ObjectList objectList = (ObjectList) it.next();
            // Each element must be an ObjectList holding a String path at index 0 and an Integer
            // at index 1; any other shape throws ClassCastException.
            mEntries.add(new MonitorItem((String) objectList.items[0], ((Integer) objectList.items[1]).intValue()));
        }
        return mEntries;
    }

    public void removeMonitorPath(String path) {
        Transport transport = this.service.createSession();
        transport.setCode(13);
        transport.addParam(path);
        transport.getChannel();
    }

    public boolean isMonitoring() {
        Transport transport = this.service.createSession();
        transport.setCode(5);
        ScanResult2 result = transport.getChannel();
        // True only when the reply is ready.
        return result.isReady() ? result.isReady() : false;
    }

    public void release() {
        Transport transport = this.service.createSession();
        transport.setCode(2);
        transport.getChannel();
    }

    public void addMonitorPath(String path) {
        Transport transport = this.service.createSession();
        transport.setCode(10);
        transport.addParam(path);
        transport.getChannel();
    }

    public List<String> getExclusions() {
        Transport transport = this.service.createSession();
        transport.setCode(16);
        Vector items = new Vector();
        ScanResult2 result = transport.getChannel();
        if (result.isReady()) {
            int ret = result.getSize();
            if (ret != 0) {
                byte monitor = dataTable[7];
                throw new RuntimeException(decodeText(monitor, monitor, dataTable[13]).intern());
            }
            items = result.getItems();
        }
        // The raw elements are copied into a new list, and their types are not checked here.
        return new ArrayList(items);
    }

    public void addExclusion(String path) {
        Transport transport = this.service.createSession();
        transport.setCode(14);
        transport.addParam(path);
        transport.getChannel();
    }

    public int getStatus() {
        Transport transport = this.service.createSession();
        transport.setCode(1);
        ScanResult2 result = transport.getChannel();
        // Returns the size of a ready reply, or -3 when the reply is not ready.
        return result.isReady() ? result.getSize() : -3;
    }

    public void setWatchPath(String path) {
        Transport transport = this.service.createSession();
        transport.setCode(9);
        transport.addParam(path);
        transport.getChannel();
    }

    public void setWatchPathMode(String path, int type) {
        Transport transport = this.service.createSession();
        transport.setCode(11);
        transport.addParam(path);
        // Command 11 sends the path followed by the type.
        transport.addParam(type);
        transport.getChannel();
    }

    public void setMode(int type) {
        Transport transport = this.service.createSession();
        transport.setCode(4);
        transport.addParam(type);
        transport.getChannel();
    }

    public void setOption(int extra, int option) {
        Transport transport = this.service.createSession();
        transport.setCode(3);
        transport.addParam(extra);
        transport.addParam(option);
        transport.getChannel();
    }
    /**
     * The handler is registered with the resolver, sent as a Cancelable, and cancelled once the
     * reply returns; unlike ScanEngine.scanAll, this method is not synchronized.
     */
    public void runScan(ResultHandler2 scanResult) {
        Transport transport = this.service.createSession();
        transport.setCode(6);
        Cancelable cancellationSignal = this.resolver.register(scanResult);
        transport.addParam (cancellationSignal);
        transport.getChannel();
        cancellationSignal.cancel();
    }

    public void stop() {
        Transport transport = this.service.createSession();
        transport.setCode(8);
        transport.getChannel();
    }

    public void removeExclusion(String path) {
        Transport transport = this.service.createSession();
        transport.setCode(12);
        transport.addParam (path);
        transport.getChannel();
    }
}
