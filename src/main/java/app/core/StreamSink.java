/*
 * Multiplexes calls in both directions over one StreamSource. receiveBytes parses each frame's
 * little-endian header and switches on its id. Id 0 is an incoming request: a control frame (param
 * 0) creates or releases a service handler, and any other request is forwarded to a registered
 * ResultHandler2. Ids 1 and 2 are replies, matched by sequence number first against waiters for
 * requestService and otherwise against pendingCalls for PendingCall. Callers block with wait on a
 * per-call monitor, the receiving thread delivers the reply and calls notify, and shutdown wakes
 * every blocked caller.
 */
package app.core;

import com.norsavia.remoting.protocol.WrongCastException;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.HashMap;
import java.util.Map;

public class StreamSink implements Connection {

    private StreamSource transport = null;

    /**
     * Starts at 1; a sequence of 0 means that no reply is sent back, as in forwardToHandler.
     */
    private int nextSequenceId = 1;

    /**
     * Ids for locally created service handlers. This is guarded by requestIdLock rather than this,
     * because requestService keeps this locked while it waits for the receiving thread.
     */
    private int nextRequestId = 1;

    private final Object requestIdLock = new Object();

    /**
     * Blocking PendingCall requests keyed by their frame id; each entry is removed by the thread
     * that delivers its reply.
     */
    private HashMap<Integer, Transport> pendingCalls = new HashMap();

    private ReferenceTable handlers;
    private FallbackRouter router;

    /**
     * Monitors of requestService callers keyed by sequence; a reply whose sequence is found here
     * is treated as a service reply.
     */
    private HashMap<Integer, Object> waiters = new HashMap<Integer, Object>();

    /**
     * Single slot through which the receiving thread passes a SessionTask to the requestService
     * caller it wakes; requestService holds this for its whole exchange, so only one request uses
     * the slot at a time.
     */
    private SessionTask lastReply;

    private StreamManager resolver;

    private ArgumentSerializer argSerializer = new ArgumentSerializer(this);

    public StreamSink(StreamSource sock, ReferenceTable indexer, StreamManager resolver, HandleTable handleInfoMap) {
        transport = sock;
        handlers = new ReferenceTable(indexer);
        router = new FallbackRouter(handleInfoMap);
        this.resolver = resolver;
    }

    private int nextRequestId() {
        synchronized (requestIdLock) {
            return nextRequestId++;
        }
    }

    /**
     * Replies with id 1 go to requestService if a waiter is registered under the sequence, and
     * otherwise to a PendingCall.
     */
    private void dispatchReply(ByteBuffer payload, Protocol2.MessageHeader header) {
        if (waiters.get(header.sequence) != null) {
            completeSyncCall(payload, header);
        } else {
            completePendingCall(payload, header);
        }
    }

    private void handleControlFrame(ByteBuffer payload, Protocol2.MessageHeader header) {
        try {
            HandleInfoReader hir = new HandleInfoReader(payload);
            // Selector 0 asks for a service to be created from a class name, and selector 1
            // releases a handle; other values are ignored.
            switch (hir.getSize()) {
                case 0:
                    createServiceHandler(hir.getName(), header);
                    break;
                case 1:
                    finishCall(hir.getPayload());
                    break;
                default:
                    break;
            }
        } catch (WrongCastException e) {
            e.printStackTrace();
        }
    }

    private void completeSyncCall(ByteBuffer payload, Protocol2.MessageHeader header) {

        Object waiter;

        synchronized (waiters) {
            waiter = waiters.get(header.sequence);
        }

        // A WrongCastException leaves lastReply null and the waiter still in the map, but notify
        // runs in finally, so the caller is woken either way.
        if (waiter != null) {
            lastReply = null;
            try {
                HandleInfoReader hir = new HandleInfoReader(payload);
                lastReply = new SessionTask(StreamSink.this, hir.getPayload());
                waiters.remove(header.sequence);
            } catch (WrongCastException e) {
                e.printStackTrace();
            } finally {
                synchronized (waiter) {
                    waiter.notify();
                }
            }
        }
    }

    private void completeSyncAck(ByteBuffer payload, Protocol2.MessageHeader header) {
        Object waiter = waiters.get(header.sequence);
        if (waiter != null) {
            lastReply = null;
            try {
                HandleInfoReader hir = new HandleInfoReader(payload);

                // Id-2 replies to requestService never produce a SessionTask: lastReply stays null
                // on every branch, so the caller gets null.
                switch (hir.getSize()) {
                    case 1:
                        lastReply = null;
                        break;

                    default:
                        break;
                }
                waiters.remove(header.sequence);
            } catch (WrongCastException e) {
                e.printStackTrace();
            } finally {
                synchronized (waiter) {
                    waiter.notify();
                }
            }
        }
    }

    /**
     * Counterpart to the two registrations made in createServiceHandler, driven by control
     * selector 1.
     */
    private void finishCall(HandleInfo handleInfo) {
        handlers.release(handleInfo);
        router.removeByInfo(handleInfo);
    }

    private void forwardToHandler(ByteBuffer payload, Protocol2.MessageHeader header) {
        // The header's param and flag name the local handle that the call targets.
        HandleInfo info = new HandleInfo(header.param, header.flag);
        ResultHandler2 receiver = handlers.lookup(info);
        if (receiver == null) {
            // An unknown handle gets an error reply with status 0.
            sendErrorReply(header, 0);
        } else {
            HandleInfoWriter hiw = new HandleInfoWriter(this);
            HandleInfoReader hir = new HandleInfoReader(payload);

            receiver.onResult(hir, hiw);

            // Only requests with a nonzero sequence get a reply, sent as id 1 with the same
            // sequence and handle fields so that the caller can match it.
            if (header.sequence != 0) {
                hiw.setEncoder(new Protocol2.MessageHeader(header.sequence, 1, header.param, header.flag));
                byte[] bytes = hiw.toBytes();
                transport.send(bytes);
            }
        }
    }

    private void completePendingCall(ByteBuffer payload, Protocol2.MessageHeader header) {

        Transport entry;

        synchronized (pendingCalls) {
            entry = pendingCalls.get(header.sequence);
        }

        if (entry != null) {

            // The entry's monitor is held while the entry is removed, filled and notified, so a
            // caller waiting on it resumes only after write has stored the payload.
            synchronized (entry) {

                synchronized (pendingCalls) {
                    pendingCalls.remove(header.sequence);
                }

                entry.write(payload);

                entry.notify();
            }
        }
    }

    private void routeFrame(ByteBuffer payload, Protocol2.MessageHeader header) {
        if (header.param == 0) {
            handleControlFrame(payload, header);
        } else {
            forwardToHandler(payload, header);
        }
    }

    private void createServiceHandler(String name, Protocol2.MessageHeader header) {
        Object serviceHandler = null;
        try {
            // The class is loaded without running its static initialisers and is instantiated only
            // if it is a ResultHandler2; any reflection failure is printed and falls through to
            // the error reply.
            Class serviceClass = Class.forName(name, false, StreamSink.class.getClassLoader());
            if (ResultHandler2.class.isAssignableFrom(serviceClass)) {
                serviceHandler = serviceClass.newInstance();
            }
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

        if (serviceHandler != null && serviceHandler instanceof ResultHandler2) {

            // The new handler is registered as not owned under a fresh id, both in router against
            // a ServiceProxy and in handlers, and the reply carries that ServiceProxy encoded as a
            // handle.
            int handleId = nextRequestId();

            HandleInfo key = new HandleInfo(handleId, false);

            ServiceProxy info = new ServiceProxy((ResultHandler2) serviceHandler);

            router.put(info, key);
            handlers.add(key, (ResultHandler2) serviceHandler);

            HandleInfoWriter hiw = new HandleInfoWriter(this);
            hiw.setEncoder(new Protocol2.MessageHeader(header.sequence, 1, 0, false));

            hiw.writeHandle(info);

            transport.send(hiw.toBytes());
        } else {
            // Status 1 reports that no handler could be created.
            sendErrorReply(header, 1);
        }
    }

    /**
     * Replies with id 2 use the same waiter test as dispatchReply but are routed to the ack and
     * async paths.
     */
    private void routeReply(ByteBuffer payload, Protocol2.MessageHeader header) {
        if (waiters.get(header.sequence) != null) {
            completeSyncAck(payload, header);
        } else {
            completeAsyncCall(payload, header);
        }
    }

    private void sendErrorReply(Protocol2.MessageHeader header, int status) {
        Protocol2.SizedPacket packet = PacketFactory.create(header.sequence, status, header.param, header.flag);
        // Error replies go out as the ArgumentSerializer encoding of the packet's fields rather
        // than through a HandleInfoWriter.
        transport.send(argSerializer.serializeArgs(packet.toArray()));
    }

    private synchronized int nextSequenceId() {
        return nextSequenceId++;
    }

    /**
     * Works like completePendingCall but calls reset before notify, which makes PendingCall report
     * status 0.
     */
    private void completeAsyncCall(ByteBuffer payload, Protocol2.MessageHeader header) {
        Transport s;
        synchronized (pendingCalls) {
            s = pendingCalls.get(header.sequence);
        }
        if (s != null) {

            s.write(payload);
            s.reset();

            synchronized (s) {
                synchronized (pendingCalls) {
                    pendingCalls.remove(header.sequence);
                }
                s.notify();
            }
        }
    }

    @Override
    protected void finalize() throws Throwable {
        try {
            shutdown();
        } finally {
            super.finalize();
        }
    }

    public HandleInfo lookupCallId(Cancelable iface) {
        HandleInfo key = router.findInfo(iface);
        return key;
    }

    public void close() {
        shutdown();
    }

    /**
     * Each call gets its own sequence number, which becomes its frame id and its pendingCalls key.
     */
    public MessageWriter createCall(HandleInfo key) {
        MessageWriter cfs = new PendingCall(this, key, transport, nextSequenceId());
        return cfs;
    }

    /**
     * Sends a control frame holding 0 and the service name, the layout that handleControlFrame
     * reads as a create request, then blocks until a reply arrives. Returns null if the reply was
     * an id-2 ack, failed to parse, the wait was interrupted or shutdown woke the caller.
     */
    public Cancelable requestService(String key) {

        // This local named transport shadows the field, so the send below uses this.transport.
        SessionTask transport = null;

        synchronized (this) {

            int sequence = nextSequenceId();

            HandleInfoWriter hiw = new HandleInfoWriter(this);

            Protocol2.MessageHeader header = new Protocol2.MessageHeader(sequence, 0, 0, false);

            Object waiter = new Object();

            // The waiter's monitor is taken before registering and sending, and the receiving
            // thread needs it to notify, so the notify cannot happen before wait releases it.
            synchronized (waiter) {
                try {
                    hiw.setEncoder(header);

                    int valueId = 0;

                    hiw.writeInt(valueId);
                    hiw.writeString(key);

                    byte[] bytes = hiw.toBytes();

                    synchronized (waiters) {
                        waiters.put(sequence, waiter);
                        this.transport.send(bytes);
                    }

                    waiter.wait();

                    transport = lastReply;

                    if (transport != null) {
                        // A successful reply registers the returned SessionTask in router under
                        // its config, so it can be written as a handle later.
                        router.put(transport, transport.getConfig());
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

        return transport;
    }

    public void shutdown() {
        // handlers is set to null at the end, so a second call does nothing.
        if (handlers != null) {

            for (Map.Entry<Integer, Object> entry : waiters.entrySet()) {
                synchronized (entry.getValue()) {
                    entry.getValue().notify();
                }
            }

            for (Map.Entry<Integer, Transport> entry : pendingCalls.entrySet()) {
                synchronized (entry.getValue()) {
                    entry.getValue().notify();
                }
            }

            handlers = null;
        }
    }

    /**
     * Called by ArgumentSerializer after it writes an owned handle. Looks the handle up through
     * resolver and passes its key to handlers.acquire, doing nothing when resolver has no key for
     * it.
     */
    public void unregisterRemote(Cancelable iface) {
        HandleInfo info = resolver.findKey(iface);
        if (info != null) {
            handlers.acquire(info);
        }
    }

    public void sendAndWait(Transport s, byte[] bytes, Runnable runnable) {

        // Registration and send happen under one pendingCalls lock, so the receiving thread cannot
        // look up the reply's sequence before the entry exists.
        synchronized (pendingCalls) {
            pendingCalls.put(s.size(), s);
            transport.send(bytes);
        }

        // The optional runnable runs after the request is sent and before the caller starts
        // waiting.
        if (runnable != null) {
            runnable.run();
        }

        synchronized (s) {
            try {
                s.wait();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    public void receiveBytes(byte[] bytes) {

        Protocol2.MessageHeader header = new Protocol2.MessageHeader();

        ByteBuffer payload = ByteBuffer.wrap(bytes);
        payload.order(ByteOrder.LITTLE_ENDIAN);

        // HeaderParser fills the header from the buffer, and the same buffer is then passed on as
        // the payload.
        HeaderParser.parseHeader(header, payload);

        switch (header.id) {

            case 0: {
                routeFrame(payload, header);
                break;
            }

            case 1: {
                dispatchReply(payload, header);
                break;
            }

            case 2:
                routeReply(payload, header);
                break;

            default:
                break;
        }
    }
}
