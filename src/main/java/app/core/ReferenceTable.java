/*
 * Keeps a reference count and a ResultHandler2 for each HandleInfo key. add stores a new key with
 * count 1 or increments an existing one, release decrements and drops the entry at zero, and
 * remove drops it at any count. A table built with a parent ignores the handler it is passed and
 * only accepts keys the parent already holds, taking the parent's handler for them.
 */
package app.core;

import java.util.HashMap;

/**
 * Counts references per HandleInfo and drops a handler when its count reaches zero.
 */
public class ReferenceTable{
    private final static String TAG = ReferenceTable.class.getSimpleName();
    private ReferenceTable parent;
    private final HashMap<HandleInfo, RefCounted> refs = new HashMap<>();


    public ReferenceTable(){

    }

    public ReferenceTable(ReferenceTable parentTable){
        this.parent = parentTable;
    }

    /**
     * The count starts at 1 because an entry is only created by its first add.
     */
    static class RefCounted{
        public int refCount;
        public ResultHandler2 handler;
        public RefCounted(ResultHandler2 resultHandler){
            handler = resultHandler;
            refCount = 1;
        }
    }

    private RefCounted find(HandleInfo info){
        return refs.get(info);
    }


    /**
     * Returns true only when this call removed the entry. Unknown keys return false, and since an
     * entry is dropped at zero its count never goes negative.
     */
    public boolean release(HandleInfo info){
        boolean shutdown = false;
        RefCounted ref = refs.get(info);
        if(ref != null){
            ref.refCount--;
            if(ref.refCount == 0){
                refs.remove(info);
                shutdown = true;
            }
        }
        return shutdown;
    }

    public void remove(HandleInfo info){
        refs.remove(info);
    }


    public ResultHandler2 lookup(HandleInfo info){
        RefCounted ref = refs.get(info);
        return ref != null ? ref.handler : null;
    }


    public void clear(){
        refs.clear();
    }

    public void add(HandleInfo info, ResultHandler2 handler){
        RefCounted ref = find(info);
        if(ref != null){
            ref.refCount++;
        }
        else{
            // with a parent table, only handlers known to the parent are taken over
            if(parent != null){
                // If the parent has no handler for this key, nothing is stored, so a later release
                // of the key returns false.
                handler = parent.lookup(info);

                if(handler != null){
                    ref = new RefCounted(handler);
                    refs.put(info, ref);
                }
            }
            else{
                ref = new RefCounted(handler);
                refs.put(info, ref);
            }
        }
    }


    /**
     * Passes a null handler. Without a parent, a new key is therefore stored with a null handler,
     * and lookup returns null for it.
     */
    public void acquire(HandleInfo info){
        add(info, null);
    }
}
