package app.core;

import com.norsavia.filemultiobserver.MultiObserverThread;

public class WatchTask implements Runnable {
   final MultiObserverThread.u96e3u7d93u672cu7fa9 target;
   final MultiObserverThread.u96e3u7d93u672cu7fa9u5377u4e0a listener;

   public WatchTask(MultiObserverThread.u96e3u7d93u672cu7fa9 target, MultiObserverThread.u96e3u7d93u672cu7fa9u5377u4e0a listener) {
      this.target = target;
      this.listener = listener;
   }

   @Override
   public void run() {
      // Passes the target's value, read through the static accessor, together with the listener to
      // the static MultiObserverThread method.
      MultiObserverThread.難經本義(MultiObserverThread.u96e3u7d93u672cu7fa9.難經本義(this.target), this.listener);
   }
}
