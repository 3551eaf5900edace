/*
 * Runnable that, while holding the lock object returned by a static zzi accessor, takes a zzn from
 * the owner and stores a weak reference to it back on the owner. It then feeds the zzn a series of
 * values read from the owner, and params last.
 */
package app.core;

import com.google.android.gms.ads.internal.zzi;
import com.google.android.gms.ads.internal.zzn;

import java.lang.ref.WeakReference;

public class AdLoaderTask implements Runnable {
    final zzi owner;
    final ParcelData2 params;

    public AdLoaderTask(zzi manager, ParcelData2 callback) {
        this.owner = manager;
        this.params = callback;
    }

    public void run() {
        synchronized (zzi.難經本義(this.owner)) {
            zzn net = this.owner.難經本義卷上();
            // The weak reference is set before any values are passed in, all inside the same
            // synchronized block.
            zzi.難經本義(this.owner, new WeakReference(net));
            net.難經本義(zzi.僅輸入原文(this.owner));
            net.難經本義(zzi.難經本義卷上(this.owner));
            net.難經本義(zzi.一難(this.owner));
            net.難經本義(zzi.論寸口脈與經經脈榮衛度數(this.owner));
            net.僅輸入原文(zzi.二難(this.owner));
            net.難經本義(zzi.論尺寸為脈之大要會(this.owner));
            net.難經本義(zzi.三難(this.owner));
            net.難經本義(this.params);
        }
    }
}
