/*
 * Runnable that gives MultiObserverThread.dispatchEvent the owner obtained from the stored
 * scheduler together with the stored pending event, so the dispatch can be run later on whatever
 * executes it.
 */
package app.core;

import com.norsavia.filemultiobserver.MultiObserverThread;

public class WatchTask implements Runnable {
   final MultiObserverThread.EventScheduler target;
   final MultiObserverThread.PendingEvent listener;

   public WatchTask(MultiObserverThread.EventScheduler target, MultiObserverThread.PendingEvent listener) {
      this.target = target;
      this.listener = listener;
   }

   @Override
   public void run() {
      MultiObserverThread.dispatchEvent(MultiObserverThread.EventScheduler.getOwner(this.target), this.listener);
   }
}
