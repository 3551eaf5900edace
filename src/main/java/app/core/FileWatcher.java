/*
 * Base for a watcher of one path with an event mask, registered with a single MultiObserverThread
 * that is shared by every instance and started when the class loads. watchId holds the
 * registration id, or -1 when not registered, so startWatching and stopWatching act only on a
 * change of state. Subclasses receive changes through onEvent.
 */
package app.core;

import com.norsavia.filemultiobserver.MultiObserverThread;

public abstract class FileWatcher {
   private static MultiObserverThread observerThread;
   private int mask;
   private String path;
   private boolean watching;
   private Integer watchId;


   static {
      observerThread = new MultiObserverThread();
      observerThread.start();
   }

   public FileWatcher(String path, int mask) {
      this.path = path;
      this.mask = mask;
      this.watchId = Integer.valueOf(-1);
   }

   @Override
   protected void finalize() {
      this.stopWatching();
   }

   public void startWatching() {
      if(this.watchId.intValue() < 0) {
         this.watching = true;
         this.watchId = Integer.valueOf(observerThread.startWatching(this));
      }

   }

   public abstract void onEvent(int event, String fileName);

   public String getPath() {
      return this.path;
   }

   public void stopWatching() {
      if(this.watchId.intValue() >= 0) {
         this.watching = false;
         observerThread.stopWatching(this.watchId);
         this.watchId = Integer.valueOf(-1);
      }

   }

   public int getMask() {
      return this.mask;
   }

   public boolean isWatching() {
      return this.watching;
   }
}
