/*
 * Connects stream sources to sinks and tracks registered result handlers. open gives each source
 * its own StreamSink and a thread running a StreamPump, which feeds every received chunk to the
 * sink until the source returns null or an empty array, or throws IOException. register gives each
 * handler a new id, files its HandleRef in the HandleTable and its key in the ReferenceTable, and
 * every sink is handed both tables. onDisconnected and shutdown take down the per-source entries.
 */
package app.core;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;

public class StreamManager implements Connection, ServiceHost{
    private final HandleTable registry = new HandleTable();
    private final ReferenceTable refTable = new ReferenceTable();
    private HashMap<StreamSource, Thread> threads = new HashMap<StreamSource, Thread>();
    private HashMap<StreamSource, StreamSink> sessions = new HashMap<StreamSource, StreamSink>();
    private int nextId = 1;
    private final static String TAG = StreamManager.class.getSimpleName();

    public StreamManager(StreamConfig streamConfig){

    }
    /**
     * Synchronized so that concurrent register calls never get the same id. Ids start at 1.
     */
    private synchronized int allocateId(){
        return nextId++;
    }

    static class StreamPump implements Runnable{
        StreamSource source;
        StreamSink sink;

        public StreamPump(StreamSource stream, StreamSink sink){
            this.source = stream;
            this.sink = sink;
        }

        @Override
        public void run(){
            try{
                for(;;){
                    synchronized (this){
                        byte[] data = source.receive();
                        if(data == null || data.length == 0){
                            break;
                        }

                        sink.receiveBytes(data);
                    }
                }
            }
            catch(IOException e){
            }
        }
    }

    public HandleInfo findKey(Cancelable cancelable){
        return registry.findInfo(cancelable);
    }

    @Override
    public void onDisconnected(StreamSource source){
        // Only sources passed to open have a sink here. For any other source the sink is null.
        StreamSink sink = sessions.get(source);
        sink.close();
        sessions.remove(source);
        threads.remove(source);
    }

    public Connection open(StreamSource source){
        StreamSink sink = new StreamSink(source, refTable, this, registry);
        sessions.put(source, sink);

        Thread thread = new Thread(new StreamPump(source, sink));
        thread.start();
        threads.put(source, thread);

        return sink;
    }

    public Cancelable register(ResultHandler2 handler){
        int id = allocateId();
        HandleInfo key = new HandleInfo(id, true);

        // The HandleRef is both the Cancelable handed back to the caller and the registry key, so
        // findKey and unregister need that same object.
        HandleRef streamHandler = new HandleRef(this, id, handler);
        registry.put(streamHandler, key);
        refTable.add(key, handler);

        return streamHandler;
    }

    /**
     * Tables are cleared first. Then disconnect is called on each source, ignoring IOException, and
     * its sink is shut down. The maps are null afterwards, so this manager cannot be used again.
     */
    public void shutdown(){
        refTable.clear();
        registry.clear();

        Iterator<StreamSource> it = threads.keySet().iterator();
        while(it.hasNext()){
            StreamSource source = it.next();
            try{
                source.disconnect();
            }
            catch(IOException e){

            }
            StreamSink sink = sessions.get(source);
            sink.shutdown();
        }
        threads = null;
        sessions = null;
    }


    public void unregister(Cancelable cancelable){
        registry.remove(cancelable);
    }

    /**
     * Drops the key whatever its count, unlike ReferenceTable.release, which only decrements.
     */
    public void release(HandleInfo key){
        refTable.remove(key);
    }
}
