package app.core;

/**
 * Finishes the activity held by its ShutdownTask2, on the UI thread.
 */
class FinishActivityTask implements Runnable {

   final ShutdownTask2 parent;

   FinishActivityTask(ShutdownTask2 parent) {
      this.parent = parent;
   }

   @Override
   public void run() {
      this.parent.activity.finish();
   }
}
