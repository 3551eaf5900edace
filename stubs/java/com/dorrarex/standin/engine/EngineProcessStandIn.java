package com.dorrarex.standin.engine;

import com.norsavia.antivirus.impl.NativeEngine;
import com.norsavia.antivirus.impl.NativeQuarantine;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.Channels;
import java.nio.channels.Pipe;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import com.dorrarex.standin.fileobserver.InotifyStandIn;

import app.core.AbstractValueWriter;
import app.core.Cancelable;
import app.core.HandleInfo;
import app.core.HandleInfoReader;
import app.core.Protocol2;

/**
 * Stand-in (see README) for the native engine process, which cannot be had. It listens on the
 * local socket paths it is started on (the SDK folder that EngineConfig names) and answers the
 * engine IPC of app.core (StreamSink): frames of a 24-byte header and values in the app's own
 * encoding (read with HandleInfoReader, written with AbstractValueWriter).
 * A connection asks for one service; the services' names are hidden in the clients, so the
 * service a connection gets is the one of the client class that opened it (LocalSocketStandIn
 * tells): ScanEngine gets the quarantine (NativeQuarantine), FileStore the bases store (the
 * scanning stand-in's patterns, NativeEngine), ServiceClient2 the real-time monitor (the kernel's
 * file watch stand-in, InotifyStandIn, and NativeEngine); any other client is refused.
 */
public final class EngineProcessStandIn {
    public static final String QUARANTINE = "app.core.ScanEngine";
    public static final String BASES = "app.core.FileStore";
    public static final String MONITOR = "app.core.ServiceClient2";

    /** The socket paths the engine listens on, each with the storage root it was started with ("" for none). */
    private static final Map<String, String> listening = new ConcurrentHashMap<>();

    private final DataInputStream in;
    private final OutputStream out;
    private final String client;
    private final String storageRoot;
    private final Map<Integer, Service> services = new HashMap<>();
    private int nextHandle = 1;

    private EngineProcessStandIn(InputStream in, OutputStream out, String client, String storageRoot) {
        this.in = new DataInputStream(in);
        this.out = out;
        this.client = client;
        this.storageRoot = storageRoot;
    }

    /** The engine listens on the path from now on; its monitor watches the storage root ("" for none). */
    public static void start(String socketPath, String storageRoot) {
        listening.put(socketPath, storageRoot);
    }

    public static void stop(String socketPath) {
        listening.remove(socketPath);
    }

    /**
     * Connects a client to the engine listening on the path.
     * @return the client's input and output streams
     */
    static Object[] connect(String socketPath, String client) throws IOException {
        String storageRoot = listening.get(socketPath);
        if (storageRoot == null) {
            throw new IOException("Connection refused");
        }
        Pipe toEngine = Pipe.open();
        Pipe toClient = Pipe.open();
        EngineProcessStandIn engine = new EngineProcessStandIn(Channels.newInputStream(toEngine.source()),
                Channels.newOutputStream(toClient.sink()), client, storageRoot);
        Thread thread = new Thread(engine::serve, "engine-stand-in");
        thread.setDaemon(true);
        thread.start();
        return new Object[]{Channels.newInputStream(toClient.source()), Channels.newOutputStream(toEngine.sink())};
    }

    private void serve() {
        try {
            byte[] head = new byte[Protocol2.MessageHeader.PacketHeaderSize];
            while (true) {
                in.readFully(head);
                ByteBuffer header = ByteBuffer.wrap(head).order(ByteOrder.LITTLE_ENDIAN);
                header.getInt();
                int id = header.getInt();
                int param = header.getInt();
                boolean flag = header.getInt() != 0;
                int sequence = header.getInt();
                byte[] body = new byte[header.getInt()];
                in.readFully(body);
                // Frames with id 1 answer the callbacks this engine sends; it sends them without
                // waiting, so there is nothing to do with them.
                if (id == 0) {
                    Writer reply = new Writer();
                    HandleInfoReader request = new HandleInfoReader(ByteBuffer.wrap(body).order(ByteOrder.LITTLE_ENDIAN));
                    if (param == 0) {
                        control(request, reply);
                    } else {
                        Service service = services.get(param);
                        if (service == null) {
                            reply.writeInt(-1);
                        } else {
                            service.call(request.getSize(), request, reply);
                        }
                    }
                    if (sequence != 0) {
                        send(new Protocol2.MessageHeader(sequence, 1, param, flag), reply);
                    }
                }
            }
        } catch (IOException e) {
            // the client closed its socket
        }
    }

    /** Request 0 opens a service by name and answers its handle; request 1 releases a handle. */
    private void control(HandleInfoReader request, Writer reply) {
        switch (request.getSize()) {
            case 0:
                request.getName();
                Service service = QUARANTINE.equals(client) ? new Quarantine() : BASES.equals(client) ? new Bases()
                        : MONITOR.equals(client) ? new Monitor() : null;
                if (service == null) {
                    // not a handle: the client's reader fails and it gets no service
                    reply.writeInt(0);
                } else {
                    int handle = nextHandle++;
                    services.put(handle, service);
                    reply.writeHandle(new Handle(new HandleInfo(handle, false)));
                }
                break;
            case 1:
                services.remove(request.getPayload().handleId);
                break;
            default:
                break;
        }
    }

    private synchronized void send(Protocol2.MessageHeader header, Writer body) throws IOException {
        byte[] values = body.toBytes();
        header.setLength(values.length);
        byte[] frame = new byte[Protocol2.MessageHeader.PacketHeaderSize + values.length];
        System.arraycopy(header.toBytes(), 0, frame, 0, Protocol2.MessageHeader.PacketHeaderSize);
        System.arraycopy(values, 0, frame, Protocol2.MessageHeader.PacketHeaderSize, values.length);
        out.write(frame);
        out.flush();
    }

    private interface Service {
        void call(int code, HandleInfoReader request, Writer reply) throws IOException;
    }

    /**
     * The quarantine: 0 opens its folder, 1 removes an entry, 2 empties it, 3 adds a file (path,
     * threat name), 4 restores an entry into a folder, 5 counts, 6 checks for an error, 8 tells whether it is open, 7 lists
     * count entries from a position, one callback to the client's handler each.
     */
    private final class Quarantine implements Service {
        private NativeQuarantine store;

        @Override
        public void call(int code, HandleInfoReader request, Writer reply) throws IOException {
            switch (code) {
                case 0:
                    store = new NativeQuarantine(new File(request.getName()));
                    reply.writeInt(0);
                    break;
                case 1:
                    reply.writeInt(store.remove(request.getName()));
                    break;
                case 2:
                    store.clear();
                    break;
                case 3:
                    reply.writeInt(store.add(request.getName(), request.getName()));
                    break;
                case 4:
                    reply.writeInt(store.restore(request.getName(), request.getName()));
                    break;
                case 5:
                    reply.writeLong(store.count());
                    break;
                case 7:
                    HandleInfo handler = request.getPayload();
                    int count = request.getSize();
                    int from = request.getSize();
                    List<String[]> items = store.list();
                    for (int i = from; i < items.size() && i < from + count; i++) {
                        String[] item = items.get(i);
                        Writer entry = new Writer();
                        // file name, folder, threat name, quarantine name, time in seconds
                        entry.writeString(item[1]);
                        entry.writeString(item[2]);
                        entry.writeString(item[3]);
                        entry.writeString(item[0]);
                        entry.writeInt(Integer.parseInt(item[4]));
                        send(new Protocol2.MessageHeader(0, 0, handler.handleId, handler.owned), entry);
                    }
                    reply.writeInt(0);
                    break;
                case 8:
                    reply.writeBoolean(store != null);
                    break;
                default:
                    reply.writeInt(0);
                    break;
            }
        }
    }

    /**
     * The bases store: 0 and 1 open or check the bases folder (key) with its index time, 0 when
     * the folder is there and 2 when it is not; 2 counts the threat records the engine holds.
     */
    private static final class Bases implements Service {
        @Override
        public void call(int code, HandleInfoReader request, Writer reply) throws IOException {
            switch (code) {
                case 0:
                case 1:
                    reply.writeInt(new File(request.getName()).isDirectory() ? 0 : 2);
                    break;
                case 2:
                    reply.writeInt(NativeEngine.get().count());
                    break;
                default:
                    reply.writeInt(0);
                    break;
            }
        }
    }

    /**
     * The real-time monitor: 0 opens it on the app's data folder, 6 hands it the client's handler
     * for what it finds and starts it, 3 and 4 set its options and mode, 11 watches a folder with a
     * mode, 14 excludes a path, 8 stops it and gives the handler back. While it runs it watches the
     * folders given and the storage root the engine was started with, with each folder under it
     * (one made later too, whose files are scanned when it is found). A file written in a watched
     * folder, outside the exclusions, is scanned at once; a threat goes to the handler as its path,
     * threat name and file name.
     */
    private final class Monitor implements Service, Runnable {
        private final Map<String, Integer> folders = new ConcurrentHashMap<>();
        private final Set<String> exclusions = ConcurrentHashMap.newKeySet();
        private final Map<String, Long> reported = new ConcurrentHashMap<>();
        /** The watch ids of the storage root's folders. */
        private final Set<Integer> tree = ConcurrentHashMap.newKeySet();
        private volatile HandleInfo handler;
        private volatile InotifyStandIn watcher;

        @Override
        public void call(int code, HandleInfoReader request, Writer reply) throws IOException {
            switch (code) {
                case 6:
                    handler = request.getPayload();
                    Thread thread = new Thread(this, "engine-stand-in-monitor");
                    watcher = InotifyStandIn.open(thread);
                    for (String folder : folders.keySet()) {
                        watch(folder);
                    }
                    watchTree(new File(storageRoot), false);
                    thread.start();
                    break;
                case 11:
                    String folder = request.getName();
                    folders.put(folder, request.getSize());
                    watch(folder);
                    break;
                case 14:
                    exclusions.add(request.getName());
                    break;
                case 8:
                    stop();
                    break;
                default:
                    reply.writeInt(0);
                    break;
            }
        }

        /** The watch id of the folder, -1 for none. */
        private int watch(String folder) {
            InotifyStandIn current = watcher;
            return current != null && new File(folder).isDirectory()
                    ? current.watch(folder, InotifyStandIn.CREATE | InotifyStandIn.CLOSE_WRITE) : -1;
        }

        /** Watches the folder and each one under it; with scan, their files are scanned too. */
        private void watchTree(File folder, boolean scan) throws IOException {
            int id = watch(folder.getPath());
            File[] entries = folder.listFiles();
            if (id < 0 || entries == null) {
                return;
            }
            tree.add(id);
            for (File entry : entries) {
                if (entry.isDirectory()) {
                    watchTree(entry, scan);
                } else if (scan) {
                    check(entry);
                }
            }
        }

        private void stop() throws IOException {
            InotifyStandIn current = watcher;
            watcher = null;
            if (current != null) {
                current.close();
            }
            HandleInfo current2 = handler;
            handler = null;
            if (current2 != null) {
                Writer release = new Writer();
                release.writeInt(1);
                release.writeHandle(new Handle(current2));
                send(new Protocol2.MessageHeader(0, 0, 0, false), release);
            }
        }

        /** Until it is stopped: a file written is scanned, a folder made under the storage root watched. */
        @Override
        public void run() {
            InotifyStandIn current = watcher;
            if (current == null) {
                return;
            }
            current.read((id, event, folder, name) -> {
                try {
                    if (event == InotifyStandIn.CLOSE_WRITE) {
                        check(folder.resolve(name).toFile());
                    } else if (tree.contains(id)) {
                        watchTree(folder.resolve(name).toFile(), true);
                    }
                } catch (IOException e) {
                    // the file went before it was read, or the client closed
                }
            });
        }

        private void check(File file) throws IOException {
            HandleInfo target = handler;
            if (target == null || !file.isFile()) {
                return;
            }
            for (String exclusion : exclusions) {
                if (file.getPath().startsWith(exclusion)) {
                    return;
                }
            }
            String threat;
            try (InputStream content = new FileInputStream(file)) {
                threat = NativeEngine.get().scan(content);
            }
            // a file is reported once for each version of it that holds a threat
            Long version = file.lastModified() ^ file.length();
            if (threat != null && !version.equals(reported.put(file.getPath(), version))) {
                Writer found = new Writer();
                found.writeString(file.getPath());
                found.writeString(threat);
                found.writeString(file.getName());
                send(new Protocol2.MessageHeader(0, 0, target.handleId, target.owned), found);
            }
        }
    }

    /** A handle this engine hands out. */
    private static final class Handle implements Cancelable {
        final HandleInfo info;

        Handle(HandleInfo info) {
            this.info = info;
        }

        @Override
        public void cancel() {
        }
    }

    /** Values in the app's encoding; a handle as its id and ownership. */
    private static final class Writer extends AbstractValueWriter {
        @Override
        protected void writeObject(ByteBuffer buffer, Cancelable object) {
            HandleInfo info = ((Handle) object).info;
            buffer.putInt(9);
            buffer.putInt(8);
            buffer.putInt(info.handleId);
            buffer.putInt(info.owned ? 1 : 0);
        }
    }
}
