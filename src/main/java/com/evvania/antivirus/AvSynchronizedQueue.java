/*
 * A ScanItem queue on top of ConcurrentLinkedQueue whose poll blocks while the queue is empty and
 * active. Calling setActive(false) wakes every waiter and makes add refuse new items, so consumers
 * can drain what is left and then receive null.
 */
package com.evvania.antivirus;

import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicBoolean;

import app.core.ScanItem;

public class AvSynchronizedQueue extends ConcurrentLinkedQueue<ScanItem> {
    private static final long serialVersionUID = -6384190667072089072L;

    private AtomicBoolean mActive = new AtomicBoolean(true);
    
    public void setActive(boolean isActive) {
    	synchronized (this) {
    	    mActive.set(isActive);
    	    // Wakes any thread waiting in poll so it re-checks the active flag.
    	    notifyAll();
    	}
    }

    @Override
    public synchronized ScanItem poll() {
        // Waits in a loop, so a thread proceeds only once an item exists or the queue is inactive;
        // an interrupt just re-checks the condition.
        while (size() == 0 && mActive.get()) {
            try {
                wait();
            } catch (InterruptedException e) {
            }
        }
        // Returns null only when the queue is inactive and empty.
        return super.poll();
    }
    
    @Override
    public synchronized boolean add(ScanItem e) {
        if (mActive.get()) {
            boolean r = super.add(e);
            if (r) {
                notifyAll();
            }
            return r;
        } else {
            return false;
        }
    }
}
