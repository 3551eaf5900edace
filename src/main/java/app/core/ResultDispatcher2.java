/*
 * Runnable that passes the stored AdLoadResult to owner's 難經本義 method while holding the owner's
 * 難經本義卷上 lock.
 */
package app.core;

import com.google.android.gms.internal.zzgf;

public class ResultDispatcher2 implements Runnable {
   final zzgf owner;
   final AdLoadResult result;

   public ResultDispatcher2(zzgf owner, AdLoadResult result) {
      this.owner = owner;
      this.result = result;
   }

   @Override
   public void run() {
      synchronized(this.owner.難經本義卷上) {
         this.owner.難經本義(this.result);
      }
   }
}
